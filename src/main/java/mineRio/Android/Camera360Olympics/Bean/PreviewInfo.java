/*
 * Public mutable fields hold screen, surface, preview and effect-view geometry plus orientation
 * and touch state, with no checks on the values set. toString lists every field this class
 * declares by reflection, so a newly added field shows up in the output with no other edit.
 */
package mineRio.Android.Camera360Olympics.Bean;

import java.lang.reflect.Field;

import mineRio.Android.GPhoto.MyLog;

/**
 * 所有与预览有关的数据都在这个里面
 * 
 * 
 */
public class PreviewInfo
{
	/**
	 * 屏幕宽度
	 */
	public int screenWidth;

	/**
	 * 屏幕高度
	 */
	public int screenHeight;

	/**
	 * SurfaceView的位置
	 */
	public int surfaceHeight, surfaceWidth, surfaceLeft, surfaceTop;

	/**
	 * 预览图片的大小
	 */
	public int previewWidth, previewHeight;

	/**
	 * 滤镜预览画面的位置
	 */
	public int eftViewLeft, eftViewTop, eftViewHeight, eftViewWidth;

	/**
	 * 滤镜图片的大小
	 */
	public int eftImgWidth, eftImgHeight;

	/**
	 * 当前屏幕角度
	 */
	public int screenDegree;

	/**
	 * 当前屏幕方向
	 */
	public int screenDirect;

	/**
	 * 触摸点坐标
	 */
	public float touchX, touchY;

	/**
	 * 当前倾斜角度值
	 */
	public int tilfDirect;

	/**
	 * 当前缩略图大小
	 */
	public int thumbSize;

	@Override
	public String toString()
	{
		StringBuilder info = new StringBuilder();
		// getDeclaredFields gives only this class's own fields, in no guaranteed order, so the
		// output order may differ from the source order.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			fields[i].setAccessible(true);
			try
			{
				Object value = fields[i].get(PreviewInfo.this);

				// Each entry starts with a newline and four spaces, so the result begins with a
				// line break, e.g. "\n    screenWidth = 720".
				info.append("\n    " + fields[i].getName() + " = " + value);
			}
			catch (Exception e)
			{
				// A field that cannot be read is logged and left out of the output, and the loop
				// moves on to the next field.
				e.printStackTrace();
				MyLog.err(e);
			}

		}
		return info.toString();
	}
}
