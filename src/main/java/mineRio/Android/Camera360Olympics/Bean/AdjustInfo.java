/*
 * Holds degree offsets for one camera type. The constructor loads the picture and preview deltas
 * from that type's adjust preferences, and each defaults to 0 when its key is absent. The current
 * display degree starts at 0 and changes only through its setter. Setters change memory only, and
 * nothing here writes back to preferences.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.content.Context;
import android.content.SharedPreferences;

import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.GPhoto.MyLog;

/**
 * 
 * 调整模式实体类
 * 
 *
 */
public class AdjustInfo
{
	public static enum AdjustType
	{
		PREVIEW, PICTURE, CANCEL
	}
	private int fontCameraCurrDegree; // 最终完整显示出预览图片需要旋转的角度
	private int fontCameraDeltaDegree; // 需要调整的偏差角度
	/**
	 * Picture-side counterpart of the preview delta, loaded from the delta_pic_degree key.
	 */
	private int fontPicDeltaDegree;

	public AdjustInfo(Context context, CameraTools.Type type)
	{
		SharedPreferences adustPref = CameraTools.getAdjustPref(context, type);
		fontPicDeltaDegree = adustPref.getInt("delta_pic_degree", 0);
		fontCameraDeltaDegree = adustPref.getInt("delta_preview_degree", 0);
		MyLog.camera("---- load : CameraDeltaDegree = " + fontCameraDeltaDegree);
	}

	public int getFontCameraCurrDegree()
	{
		return fontCameraCurrDegree;
	}

	public void setFontCameraCurrDegree(int fontCameraCurrDegree)
	{
		this.fontCameraCurrDegree = fontCameraCurrDegree;
	}

	public int getFontCameraDeltaDegree()
	{
		return fontCameraDeltaDegree;
	}

	public void setFontCameraDeltaDegree(int fontCameraDeltaDegree)
	{
		this.fontCameraDeltaDegree = fontCameraDeltaDegree;
	}

	public int getFontPicDeltaDegree()
	{
		return fontPicDeltaDegree;
	}

	public void setFontPicDeltaDegree(int fontPicDeltaDegree)
	{
		this.fontPicDeltaDegree = fontPicDeltaDegree;
	}

}
