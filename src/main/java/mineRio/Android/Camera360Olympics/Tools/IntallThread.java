/*
 * Copies bundled template assets to external storage on a worker thread. run stops early unless
 * storage is mounted, at least 10 MB is free and AssetsInfo supplied a type path. It then installs
 * each indexed template, then the two default share images, and last the default theme set.
 * Template files already present are skipped, and a marker file guards the theme copy.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mineRio.Android.Camera360Olympics.ShareNew.theme.ThemeNetConsole;
import mineRio.Android.GPhoto.MyLog;

public class IntallThread implements Runnable {

	private Context mContext = null;
	private AssetsInfo mAssetsInfo = null;

	/**
	 * Evaluated once, at class load, from the external storage root.
	 */
	public static final String TemplateBasePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Camera360/Template/";
	private String mTemplatePath = null;
	public IntallThread(Context context) {
		mContext = context;
		mAssetsInfo = new AssetsInfo(context);
		// A null type path leaves mTemplatePath null, which makes run skip all copying.
		if (mAssetsInfo.mTag_TypePath == null)
			mTemplatePath = null;
		else
			mTemplatePath = TemplateBasePath + mAssetsInfo.mTag_TypePath + "/";
	}

	@Override
	public void run() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				|| PhoneInfo.getSdCardAvailableSize(PhoneInfo.SizeType.M) < 10)
			return;

		if (mTemplatePath != null) {
			File file = new File(mTemplatePath);
			if ((file != null) && !file.exists())
				file.mkdirs();

			int iAllCount = mAssetsInfo.getCount();

			for (int i = 0; i < iAllCount; i++)
				InstallOne(i);
			
			InstDefaultShareTemp();
			// install default theme template
			InstallDefaultTempl();
		}
	}
	/** install default theme template */
	private void InstallDefaultTempl(){
		//is exist default theme
		File testFile = new File(DEFAULT_THEME_PATH);
		// DEFAULT_THEME_PATH is only a marker; if it exists, the theme set was copied before.
		if (testFile.exists()) 
			return;
		
		AssetManager am = mContext.getAssets();
		//copy from assets
		try {
			// Copies every asset under theme with overwrite on; a failure part way leaves the
			// files copied so far in place.
			assetsToSdcard(am, "theme", "*", "/sdcard/Camera360/Template", true);
		} catch (IOException e1) {
			e1.printStackTrace();
			MyLog.err(e1);
			return;
		}
		
		// just for create a marked file
		try {
			// The marker is created only when the copy above succeeded.
			testFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		
	}

	public static final String DEFAULT_THEME_PATH = "/sdcard/Camera360/c360_t_olympic";
	/**
	 * Copies the files listed under an asset folder whose extension matches ext in any case, or
	 * all of them for "*". The extension is the text after the last dot; a name with no dot is
	 * compared whole. Existing files are rewritten only when over is true. The first IOException
	 * ends the loop and propagates to the caller.
	 */
	public void assetsToSdcard(AssetManager m, String path, String ext,
			String savepath, boolean over) throws IOException {
		String[] mFileList = m.list(path);
		byte[] mBuffer = new byte[4096];
		int nReadLength = 0;
		String strExt = ext.toLowerCase();
		boolean bAll = ext.equals("*");

		// mkdir creates only the last directory, so the parent of savepath must already exist.
		File dir = new File(savepath);
		if (!dir.exists()) // 如果文件夹不存在
			dir.mkdir(); // 创建文件夹
		for (String str : mFileList)
			if (bAll
					|| strExt
							.equals(str.substring(str.lastIndexOf(".") + 1,
									str.length()).toLowerCase())) {
				File f = new File((savepath + "/") + str);
				if (!f.exists() || over) {
					if (!f.exists())
						f.createNewFile();
					InputStream input = m.open((path + "/") + str);
					try {
						OutputStream output = new FileOutputStream(f);
						try {
							// Copies in 4096-byte chunks until read returns -1; the finally blocks
							// close both streams even when a write fails.
							while (true) {
								nReadLength = input.read(mBuffer);
								if (nReadLength == -1)
									break;
								output.write(mBuffer, 0, nReadLength);
							}
							output.flush();
						} finally {
							output.close();
						}
					} finally {
						input.close();
					}
				}
			}
	}

	private void InstDefaultShareTemp()
	{
		String strBase = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH;
		String file_default_theme = "default_theme.jpg";
		String to_path_StrDstFile = strBase + "/" + file_default_theme;
		mAssetsInfo.CopyFile(file_default_theme, to_path_StrDstFile);
		
		String file_default_theme_s = "default_theme_s.jpg";
		String to_path_StrDstFile_s = strBase + "/" + file_default_theme_s;
		mAssetsInfo.CopyFile(file_default_theme_s, to_path_StrDstFile_s);
	}
	/**
	 * For base name b, copies b.xml, then b.png, then b_ef.jpg into mTemplatePath. A file that
	 * already exists is skipped. A failed copy stops the chain, and true is returned only when all
	 * three files end up present.
	 */
	private boolean InstallOne(int Index) {
		boolean bResult = false;

		String strBase = mAssetsInfo.getBaseName(Index);
		String strSrcFile = null;
		String strDstFile = null;

		if (strBase != null) {
			strSrcFile = strBase + ".xml";
			strDstFile = mTemplatePath + strSrcFile;
			if (new File(strDstFile).exists()
					|| mAssetsInfo.CopyFile(strSrcFile, strDstFile)) {
				strSrcFile = strBase + ".png";
				strDstFile = mTemplatePath + strSrcFile;
				if (new File(strDstFile).exists()
						|| mAssetsInfo.CopyFile(strSrcFile, strDstFile)) {
					strSrcFile = strBase + "_ef.jpg";
					strDstFile = mTemplatePath + strSrcFile;
					bResult = new File(strDstFile).exists()
							|| mAssetsInfo.CopyFile(strSrcFile, strDstFile);
				}
			}
		}

		return bResult;
	}

}
