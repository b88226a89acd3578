/*
 * Turns a project's JPEG files one quarter turn per call by rewriting the EXIF orientation tag,
 * cycling 1 to 6 to 3 to 8 and back to 1, while the pixels stay untouched. The rest of the EXIF is
 * rebuilt from the project each time. rotateDCIMJPG handles gallery copies; rotateProject also
 * stores the new direction in the database and turns the project's own files.
 */
package renbenix.common.api;

import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import renbenix.common.api.SandBox.PhotoProject;
import mineRio.Android.Camera360Olympics.JpegExifMaker;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;

public class SandBoxManager {

	/** 旋转存储卡dcim中的图片 */
	public static void rotateDCIMJPG(PhotoProject pp, String filePath,
			Context context) {
		// A null path or an absent file writes nothing.
		if (filePath == null || !new
						File(filePath)
				.exists()){
			return;
		}
		ExifInterface exif;
		GPhotoJNI gphotojni = new GPhotoJNI();
	    // A missing, undefined or unreadable tag counts as upright, so it turns to 6. If the file
	    // cannot be read, the exception is swallowed and 0 is written as the orientation.
	    int orientation = 0;
			try {
				exif = new ExifInterface(filePath);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				// Mirrored orientations (2, 4, 5, 7) match no case and are written back unchanged.
				switch (orientation) {
				// 0, 90, 180, 270
				case ExifInterface.ORIENTATION_ROTATE_90: // 6 (90)-> 3(180)
					orientation = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180: // 3 (180)->
															// 8(270)
					orientation = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270: // 8 (270)->
															// 1(0)
					orientation = ExifInterface.ORIENTATION_NORMAL;
					break;
				case ExifInterface.ORIENTATION_UNDEFINED: // 0, read for a missing tag
				case ExifInterface.ORIENTATION_NORMAL: // 1 (0)-> 6(90)
					orientation = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The file is registered with the system even when the EXIF write fails, since that
			// result is ignored.
			JpegExifMaker jem = new JpegExifMaker();
			jem.addAllForEdit(pp, context);
			jem.AddDirect(orientation);
			gphotojni.WriteJpegExifInfo(filePath, jem.mData, jem.mData.length);
			SandBox.registToSystem(filePath, context);
	}

	/** 旋转数据存储卡project */
	public static void rotateProject(PhotoProject pp, Context context, int rotateDegree) throws Exception {
		// Direction accumulates without wrapping, so 270 plus 90 stores 360. The database is
		// updated before any file is touched, so an IOException from a file leaves the new
		// direction already saved.
		int theDegree = pp.getDirect()+rotateDegree;
		pp.setDirect(theDegree);
		SandBoxSql.getNew(context).updateDirect(String.valueOf(theDegree),
				String.valueOf(pp.getId()));
		String pathEffect = pp.getEffectPhotoSavePath();
		String pathOrigin = SandBox.getOrgPhotoPath(pp);
		GPhotoJNI gphotojni = new GPhotoJNI();
		// Each file gets exactly one quarter turn whatever rotateDegree is. The edited file goes
		// first, so an IOException there leaves the original unrotated.
		rotateByExif(pathEffect, pp, context, gphotojni);
		rotateByExif(pathOrigin, pp, context, gphotojni);
		
	}

	/** 旋转具体数据存储卡内的图片 */
	private static void rotateByExif(String filePath ,PhotoProject pp, Context context, GPhotoJNI gphotojni) throws IOException {
		// Unlike rotateDCIMJPG, read failures throw IOException instead of being swallowed, and
		// the file is registered only when the EXIF write returns true.
		if(filePath==null||!new File(filePath).exists()){
			return;
		}
		ExifInterface exif = new ExifInterface(filePath);
		// A missing, undefined or unreadable tag counts as upright.
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
		// 0, 90, 180, 270
		case ExifInterface.ORIENTATION_ROTATE_90: // 6 (90)-> 3(180)
			orientation = ExifInterface.ORIENTATION_ROTATE_180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180: // 3 (180)-> 8(270)
			orientation = ExifInterface.ORIENTATION_ROTATE_270;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270: // 8 (270)-> 1(0)
			orientation = ExifInterface.ORIENTATION_NORMAL;
			break;
		case ExifInterface.ORIENTATION_UNDEFINED: // 0, read for a missing tag
		case ExifInterface.ORIENTATION_NORMAL: // 1 (0)-> 6(90)
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
			break;
		}

		JpegExifMaker jem = new JpegExifMaker();
		jem.addAllForEdit(pp, context);
		jem.AddDirect(orientation);
		if(gphotojni.WriteJpegExifInfo(filePath, jem.mData, jem.mData.length)){
			SandBox.registToSystem(filePath, context);
		}
	}
}
