/*
 * Provides factory methods that return Runnables for background or handler-posted work. The tasks
 * copy a bundled asset to storage, create a no-media marker, clear temporary thumbnails, dismiss a
 * popup, and find the latest photo. FindLastPhotoRuner loads the thumbnail of the newest sandbox
 * project, rounds its corners, and posts the result through the given Handler. onLastPhotoFound
 * therefore runs on the handler's looper thread, and it receives null when no thumbnail file
 * exists.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.Bean.Values;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Tools.DrawableConverter;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;

public class GPhotoMainRunnable
{
	public static Runnable obatinCreateNoMedia()
	{
		return new CreateNoMedia();
	}

	public static Runnable obatinDeleteGridThumbFile()
	{
		return new DeleteGridThumbFile();
	}

	public static CopyImageFile obtainCopyImageFileRunner(Activity ac)
	{
		return new CopyImageFile(ac);
	}

	public static Runnable obatinWindowDismissRunner(PopupLayout<?> window)
	{
		return new WindowDismissRunner(window);
	}

	public static Runnable obatinFindLastPhotoRuner(Handler handler, AbsGPhotoCamera main)
	{
		return new FindLastPhotoRuner(handler, main);
	}

	static class CopyImageFile implements Runnable
	{
		public Activity mAc;

		public CopyImageFile(Activity ac)
		{
			mAc = ac;
		}

		public void run()
		{
			// The asset is copied only when the destination is missing, so an existing file is
			// never overwritten and repeat runs do no copying. An IOException is logged and not
			// rethrown.
			String strDataPath = "/sdcard/Camera360/Data/";

			File myFile = new File(strDataPath);
			if (!myFile.exists())
			{
				myFile.mkdirs();
			}
			try
			{
				copyAssetFile("test_old.png", strDataPath + "test_old.png");
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
				MyLog.err(exception);
			}
		}

		private void copyAssetFile(String AssetFileName, String DstFileName) throws IOException
		{
			File myFile = new File(DstFileName);
			if (!myFile.exists())
			{
				AssetManager am = mAc.getAssets();
				InputStream is = am.open(AssetFileName);

				FileOutputStream fos = new FileOutputStream(DstFileName);
				byte[] buf = new byte[4096];

				while (true)
				{
					// Copies in 4096-byte chunks until read returns -1 at end of stream.
					int iReadNum = is.read(buf);
					if (iReadNum == -1)
					{
						break;
					}
					fos.write(buf, 0, iReadNum);
				}
				fos.flush();
				fos.close();
				is.close();
				System.gc();
			}
		}
	}

	private static class CreateNoMedia implements Runnable
	{
		public void run()
		{
			FileTool.createNoMedia();
		}
	}

	private static class DeleteGridThumbFile implements Runnable
	{
		public void run()
		{
			File tempRoot = new File(Values.EC_TEMP_PATH);
			// listFiles returns null when the directory is missing. Only direct entries are
			// deleted, and File.delete removes a directory only when it is empty.
			File[] fileList = tempRoot.listFiles();
			if (fileList == null || fileList.length <= 0)
			{
				return;
			}
			for (int i = 0; i < fileList.length; i++)
			{
				fileList[i].delete();
			}
		}
	}

	private static class WindowDismissRunner implements Runnable
	{
		private PopupLayout<?> mWindow;

		public WindowDismissRunner(PopupLayout<?> window)
		{
			mWindow = window;
		}

		public void run()
		{
			// The isShowing check makes it harmless to post this runnable after the window has
			// already closed.
			if (mWindow.isShowing())
			{
				mWindow.dissMiss();

			}
		}
	}

	static class FindLastPhotoRuner implements Runnable
	{
		private Handler mHandler;
		AbsGPhotoCamera mMain;

		private FindLastPhotoRuner(Handler handler, AbsGPhotoCamera main)
		{
			mHandler = handler;
			mMain = main;
		}

		public void run()
		{
			Runnable findLastRunnable;
			File path = searchFromSandbox();

			if (path != null && path.exists())
			{
				Bitmap lastPhoto = BitmapFactory.decodeFile(path.getAbsolutePath());

				// An undecodable file returns without posting anything, so onLastPhotoFound is not
				// called in this case. A missing file, by contrast, posts null.
				if (lastPhoto == null)
				{
					MyLog.sandbox(" not find last Photo .. ");
					return;
				}

				// The corner radius is 7 dp in pixels; at density 2.0 that is 14 px.
				final Bitmap cornerPhoto = DrawableConverter.toRoundCorner(lastPhoto, 7.0f * mMain.getDisMetrics().density);
				MyLog.sandbox(" find last Photo ");
				findLastRunnable = new Runnable()
				{
					public void run()
					{
						mMain.onLastPhotoFound(cornerPhoto);
					}
				};
			}
			else
			{
				findLastRunnable = new Runnable()
				{
					public void run()
					{
						mMain.onLastPhotoFound(null);
					}
				};
			}

			mHandler.post(findLastRunnable);

		}

		private File searchFromSandbox()
		{
			SandBox.PhotoProject p = null;
			try
			{
				// Any failure in the query is logged and treated as having no project.
				p = SandBoxSql.getNew(mMain).getMaxPhotoProject();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MyLog.err(e);
			}
			if (p == null)
			{
				return null;
			}
			// Builds the path of the thumb-type sandbox file keyed by the project's token millis.
			return new File(SandBox.getSandBoxPath(SandBox.Type.thumb, p.getTokenMillis()));
		}

		private File searchFromSystem()
		{
			FileFilter jpgFilter = new FileFilter()
			{
				public boolean accept(File pathname)
				{
					String name = pathname.getAbsolutePath();
					// Matches ".jpg" or ".jpeg" anywhere after the first character of the full
					// path, not only at the end.
					return (name.indexOf(".jpg") > 0 || name.indexOf(".jpeg") > 0);
				}
			};

			File photoDir = new File(FileTool.SYSTEM_PHOTO_PATH);
			File[] picArray;
			if (photoDir.exists() && (picArray = photoDir.listFiles(jpgFilter)) != null && picArray.length > 0)
			{
				Arrays.sort(picArray, initComparator());
				return picArray[0];
			}

			return null;
		}

		private Comparator<File> initComparator()
		{
			Comparator<File> comparator = new Comparator<File>()
			{
				public int compare(File lhs, File rhs)
				{
					// Sorts newer files first. Mapping the sign avoids narrowing the long
					// difference to int. With lhs at 2000 and rhs at 1000, the result of 1000
					// gives -1, so lhs sorts first.
					long result = lhs.lastModified() - rhs.lastModified();
					return result != 0 ? (result > 0 ? -1 : 1) : 0;
				}
			};
			return comparator;
		}

	}
}
