/*
 * Writes one bitmap to a file on a background thread. It waits 500 ms, then compresses the bitmap
 * at quality 85 through BitmapUtils. If that fails, it waits again and deletes any partial file,
 * so no broken image is left at the path.
 */
package mineRio.Android.Camera360Olympics.Thread;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import mineRio.Android.Camera360Olympics.Bean.Values;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.GPhoto.MyLog;

public class SaveGridThumbFile extends Thread
{
	private String mPath;
	private Bitmap mBitmap;

	public SaveGridThumbFile(String path, Bitmap bitmap)
	{
		mPath = path;
		mBitmap = bitmap;
	}

	@Override
	public void run()
	{
		wait500Millis();

		if (!BitmapUtils.compress(mBitmap, mPath, 85))
		{
			wait500Millis();

			// save file error, delete failed file
			File file = new File(mPath);

			// Only the target path is removed; other files are left alone.
			if (file.exists())
				file.delete();
		}

	}

	/**
	 * An interrupt is logged and swallowed, so run() continues with a shorter wait; the thread's
	 * interrupt status is cleared.
	 */
	private void wait500Millis()
	{
		try
		{
			Thread.sleep(500);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
			MyLog.err(e);
		}
	}

	/**
	 * Deletes each entry directly inside Values.EC_TEMP_PATH. listFiles() returns null when the
	 * path is not a directory or cannot be read, which the check below covers; a non-empty
	 * subdirectory is not removed.
	 */
	private void deleteTempFile()
	{
		File file = new File(Values.EC_TEMP_PATH);
		File[] listFiles = file.listFiles();

		if (listFiles != null && listFiles.length > 0)
		{
			for (int i = 0; i < listFiles.length; i++)
			{
				listFiles[i].delete();
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 after a 500 ms sleep; any exception deletes the file
	 * at path.
	 */
	private void saveTempFile(Bitmap bitmap, String path)
	{
		FileOutputStream fos;

		try
		{
			Thread.sleep(500);

			fos = new FileOutputStream(path);
			if (fos != null)
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

				fos.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			MyLog.err(e);

			// save file error, delete failed file
			File file = new File(path);

			if (file.exists())
				file.delete();
		}
	}
}
