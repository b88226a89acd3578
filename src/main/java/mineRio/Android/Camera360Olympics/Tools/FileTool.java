/*
 * Defines the app's folders under external storage and common file operations. createNoMedia
 * manages .nomedia marker files, which tell the media scanner to skip a folder. saveImageJni
 * writes a JPEG and then rewrites its EXIF through native code. copyFile and write report failure
 * by returning false, and each stream is released through closeQuietly.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import mineRio.Android.Camera360Olympics.JpegExifMaker;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class FileTool {

	public final static String	SDCARD_ROOT					= Environment.getExternalStorageDirectory().getAbsolutePath();
	public final static String	CAMERA360_ROOT				= SDCARD_ROOT + "/Camera360";
	public final static String	LOG_DIR						= SDCARD_ROOT + "/Camera360/logs";
	/** 临时数据放哪？ */
	public final static String	TEMP_DATA					= CAMERA360_ROOT + "/TempData";
	/** 沙盒 */
	public final static String	SAND_BOX					= CAMERA360_ROOT + "/TempData/.sandbox";

	public final static String	NO_MEDIA_PATH				= CAMERA360_ROOT + "/.nomedia";
	public final static String	NO_MEDIA_PATH_TEMP_DATA		= CAMERA360_ROOT + "/TempData/.nomedia";
	public final static String	NO_MEDIA_PATH_TEMPLATE		= CAMERA360_ROOT + "/Template/.nomedia";
	public final static String	NO_MEDIA_PATH_DATA			= CAMERA360_ROOT + "/Data/.nomedia";

	/**
	 * A fixed path, not built from SDCARD_ROOT like the other constants.
	 */
	public final static String	SCENE_STRTEMPLATECHILD		= "/sdcard/Camera360/Template/";

	public final static String	SYSTEM_PHOTO_PATH			= SDCARD_ROOT + "/DCIM/Camera/";

	/** 删除根目录下的.nomedia文件，并在各数据目录下创建.nomedia文件 */
	public static void createNoMedia() {
		// Deleting the root marker makes the Camera360 folder visible to the media scanner again,
		// while its data subfolders stay hidden.
		File file = new File(NO_MEDIA_PATH);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		doCreateNoMedia(NO_MEDIA_PATH_DATA);

		doCreateNoMedia(NO_MEDIA_PATH_TEMP_DATA);

		doCreateNoMedia(NO_MEDIA_PATH_TEMPLATE);
	}

	private static void doCreateNoMedia(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// Parent folders are created first, because createNewFile fails if its directory
				// is missing.
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				File.createTempFile(file.getAbsolutePath(), "");
			}
			catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}

	/** 保存图像并用 jni 写入EXIF。 发生异常时返回false */
	public static boolean saveImageJni(String strFileName, Bitmap bmp, int  takedDirect) {
		// Default JPEG quality is 80.
		if (FileTool.saveImageJni(strFileName, bmp, 80, takedDirect)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Photo保存路径，品质（0-100）
	 * */
	public static boolean saveImageJni(String strFileName, Bitmap myBitmap, int quality, int takedDirect) {
		boolean result = false;
		Matrix m=new Matrix();
		m.preRotate(90);
		// When takedDirect is 1 the bitmap is rotated 90 degrees into a new bitmap; any other
		// value saves it as it is.
		if(takedDirect==1){
			
			myBitmap= Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), m, true);
		}
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(strFileName);
				// The result is true only if compress succeeds; an exception leaves it false.
				if (myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout)) {
					// The stream is closed before the native EXIF write, so the native code sees
					// the finished file.
					fout.flush();
					fout.close();

					// 在这里重写EXIF
					File myFile = new File(strFileName);
					if (myFile.exists()) {
						JpegExifMaker jMaker = new JpegExifMaker();
						GPhotoJNI gphotoJNI = new GPhotoJNI();
						gphotoJNI.WriteExifToJpeg(strFileName, jMaker.mData, jMaker.mData.length);
					}
					result = true;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			finally {
				closeQuietly(fout);
			}
		return result;
	}

	public static boolean copyFile(String orgPath, String copyPath) {
		FileInputStream inStream = null;
		FileOutputStream fs = null;
		boolean ok = false;
		try {
			inStream = new FileInputStream(orgPath); // 读入原文件
			fs = new FileOutputStream(copyPath);
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			byte[] buffer = new byte[1024];
			int length;
			for (;;) {
				length = inStream.read(buffer);
				if (length == -1) {
					break;
				}
				fs.write(buffer, 0, length);
			}
			ok = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		finally {
			closeQuietly(inStream);
			closeQuietly(fs);
		}
		return ok;
	}

	/***
	 * 按正则拆分内容，排序后逐行写入文件（跳过空行）。
	 * */
	public static boolean write(String filePathAndName, String fileContent, String exString) {
		boolean writeSucess = false;
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePathAndName)));
			// exString is a regex; for example "b,a,,c" split on "," and sorted gives the lines a,
			// b and c, with the empty piece skipped.
			String[] array = fileContent.split(exString);
			Arrays.sort(array);
			for (String string : array) {
				if (string != null && string.length() > 0) {
					out.write(string);
					out.newLine();
				}
			}
			out.flush(); // 把缓存区内容压入文件
			out.close(); // 最后记得关闭文件
			writeSucess = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		finally {
			closeQuietly(out);
		}
		return writeSucess;
	}

	/**
	 * 写入 byte[] 到指定文件。
	 * */
	public static boolean write(byte[] jpegData, String path) throws FileNotFoundException {
		boolean ok = false;
		// Opening happens outside the try block, so a bad path throws FileNotFoundException to the
		// caller, while write errors only return false.
		FileOutputStream fout = new FileOutputStream(path);

		try {
			fout.write(jpegData);
			fout.flush();
			ok = true;
		}
		catch (Exception e2) {
			e2.printStackTrace();
			MyLog.err(e2);
		}
		finally {
			if (fout != null) {
				try {
					fout.close();
				}
				catch (IOException e) {
					e.printStackTrace();
					MyLog.err(e);
				}
			}
		}
		return ok;
	}

	/** 删除文件夹下所有文件及文件夹本身 */
	public static boolean deleteDir(String dirPath) {
		boolean ok = true;
		File file = new File(dirPath);
		if (file.exists()) {
			File[] files = file.listFiles();
			// Only direct children are deleted. A non-empty subdirectory fails to delete, which
			// turns ok false. A missing folder returns true.
			for (File file2 : files) {
				ok &= file2.delete();
			}
			ok &= file.delete();
		}
		return ok;
	}

	/** Closes c unless it is null; a failure to close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}
}
