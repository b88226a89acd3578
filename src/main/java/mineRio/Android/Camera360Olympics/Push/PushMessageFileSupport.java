/*
 * Wraps external-storage file work for the push feature: a mount and free-space check, existence
 * tests, whole-file text load and save, single-file delete, and pruning a directory down to a keep
 * list. loadData and saveData first require the SD card to be mounted. isEnoughSpace is static and
 * is called by PushMessageNetWork before a download is written. The instance methods keep no
 * state, so one object can serve any caller.
 */
package mineRio.Android.Camera360Olympics.Push;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PushMessageFileSupport {
	
	/**
	 * @Description 判断SD卡是否挂载 
	 * @return boolean sd卡为正常挂载：true，sd卡不存在或不能读写：false
	 */
	private static boolean isMountSdcard() {
		String sdcardStatus = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdcardStatus);		
	}
	
	/**
	 * @Description 判断SD卡空间是否满足 
	 * @param bigger-判断空间的参考值
	 * @return boolean 空间不足：false，空间充足：true
	 */
	public static boolean isEnoughSpace(long bigger) {
		if (!isMountSdcard()) {
			return false;
		}
		
		File sdcardDir = Environment.getExternalStorageDirectory();
		if (sdcardDir == null) {
			return false;
		}
		
		StatFs fs = new StatFs(sdcardDir.getPath());
		if (fs == null) {
			return false;
		}
		
		// Free bytes are available blocks times block size, widened to long before multiplying so
		// a large card does not overflow int; 1000 blocks of 4096 bytes give 4096000.
		long nAvailableSize = ((long) fs.getAvailableBlocks() * fs.getBlockSize());
		if (nAvailableSize < 0) {
			nAvailableSize = 0 - nAvailableSize;
		}
		
		// The comparison is strict, so a bigger equal to the free size gives false. A bigger of
		// -1, as passed for an unknown download length, passes whenever the card is mounted.
		if (nAvailableSize > bigger) {
			return true;
		}
		
		return false;
	}	
	
	public boolean isDir(String strDir) {
		if (strDir == null) {
			return false;
		}
		
		File f = new File(strDir);
		if (f.exists() && f.isDirectory()) {
			return true;
		}
		
		return false;
	}
	
	public boolean isFileExists(String file) {
		if (file == null) {
			return false;
		}
		
		File f = new File(file);
		if (f.exists()) {
			return true;
		}
		
		return false;
	}
	
	public void deleteFile(String fileName) {
		if (fileName == null) {
			return;
		}
		
		File f = new File(fileName);
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}
	
	/**
	 * Creates only the last path element, since mkdir makes no parents; an existing path of any
	 * kind returns false, as does a failed mkdir.
	 */
	public boolean createDir(String strDir) {
		File f = new File(strDir);
		if (!f.exists()) {
			return f.mkdir();
		}
		
		return false;
	}
	
	/**
	 * @Description 读取本地数据 
	 * @param strFilename - 文件名称
	 * @return String 返回文件内容
	 */
	public String loadData(String strFilename){
		if (!isMountSdcard() || strFilename == null) {
			return null;
		}
		
		File f = new File(strFilename);
		if (f == null || !f.exists()) {
			return null;
		}
		
		String strData = null;
		try {
			InputStream input = new FileInputStream(f);
			try {
			
			// The buffer is sized from the file length, and strData stays null unless one read
			// call fills it completely, so a short read also yields null.
			long nLength = f.length();
			byte[] buffer = new byte[(int) nLength];
			
			long nReadLength = input.read(buffer);
			if (nLength == nReadLength) {
				strData = new String(buffer);
			}
			} finally {
				input.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strData;
	}
	
	/**
	 * @Description 保存数据 
	 * @param strFilename - 文件名称
	 * @param strData - 保存的数据
	 * @return boolean 保存数据成功：true，失败：false
	 */
	public boolean saveData(String strFilename, String strData) {
		if (!isMountSdcard() || strData == null || strFilename == null) {
			return false;
		}
		
		// Surrounding whitespace is trimmed before writing, so a later loadData returns the
		// trimmed text.
		strData = strData.trim();
		try {
			File f2 = new File(strFilename);
			if (f2 == null) {
				return false;				
			}
			
			if (!f2.exists()) {
				f2.createNewFile();
			}

			OutputStream output = new FileOutputStream(f2);
			try {
				output.write(strData.getBytes());
				output.flush();
			} finally {
				output.close();	
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();			
		}
		
		return false;
	}
	
	public void clearDir(String strDir, List<String> file) {
		if (strDir == null) {
			return;
		}
		
		File f = new File(strDir);
		if (!f.exists() || !f.isDirectory()) {
			return;
		}
		
		File[] fList = f.listFiles();
		List<File> delFiles = new ArrayList<File>();
		for (int i = 0; i < fList.length; i++) {
			File deleteFile = fList[i];
			if (deleteFile == null || !deleteFile.isFile()) {
				continue;
			}
			
			// Paths are lowercased and trimmed before matching, so keep-list entries must be
			// lowercase absolute paths: an entry /sdcard/push/a.jpg keeps /sdcard/Push/A.jpg.
			// Subdirectories are skipped and never deleted.
			String strFileName = deleteFile.getAbsolutePath().toLowerCase().trim();
			boolean bResult = false;
			for (int j = 0; j < file.size(); j++) {
				if (strFileName.equals(file.get(j))) {
					bResult = true;
					break;
				}
			}
			
			if (!bResult) {
				delFiles.add(deleteFile);
			}
		}
		
		for (int i = 0; i < delFiles.size(); i++) {
			File file2delete = delFiles.get(i);
			if (file2delete != null) {
				deleteFile(file2delete.getAbsolutePath());
			}
		}
	}
}
