/*
 * Keeps one integer selection as text in a file. The constructor creates the file if it is
 * missing, or otherwise reads and parses it, and -1 means no selection. setSelect overwrites the
 * file and the cached value.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mineRio.Android.GPhoto.MyLog;

public class SceneSelConsole {
	private String strFileName;
	private int    nSel = -1;
	
	public SceneSelConsole(String fileName) {		
		strFileName = fileName;
		File file = new File(strFileName);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}else{
			try {
				InputStream input = new FileInputStream(file);
				// Only the first 32 bytes are read; unused bytes stay zero, and trim removes them
				// because it strips characters up to the space character.
				int nSzRead = 32;
				byte[] buffer = new byte[nSzRead];
				try {
					input.read(buffer);
				} finally {
					input.close();
				}
				String sel = new String(buffer);
				sel = sel.trim();
				if(!sel.equals("")) {
					// Text that is not numeric throws NumberFormatException, which these catch
					// blocks do not handle.
					nSel = Integer.valueOf(sel);
				} else {
					nSel = -1;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyLog.err(e);
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}
	/**
	 * If the file is missing it is only created; the value is not written and nSel keeps its old
	 * value.
	 */
	public void setSelect(int select) {
		File file = new File(strFileName);
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		} else {
			try {
				// Opening without append truncates the file, so it holds only the new number.
				OutputStream output = new FileOutputStream(file);
				try {
					String text = String.valueOf(select);
					output.write(text.getBytes());
					output.flush();
				} finally {
					output.close();
				}
				nSel = select;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyLog.err(e);
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
	}
	public int getSelect() {
		return nSel;
	}
}
