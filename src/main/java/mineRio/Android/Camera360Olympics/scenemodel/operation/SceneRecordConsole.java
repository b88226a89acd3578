/*
 * Stores template-usage rows in a text file, one line per row in the form
 * childid,templateid,file,count ended by CRLF, and keeps them in a static list shared by all
 * instances. The constructor creates a missing file and loads the list only while the static list
 * is still null, and reload re-reads it. Rows are sorted when loaded. saveFile rewrites the whole
 * file from the list, insertData appends a single line, and addCount increments one count and then
 * rewrites the file.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mineRio.Android.GPhoto.MyLog;

public class SceneRecordConsole {
	/**
	 * Static, so the first instance's file and nSelect decide the loaded order for all instances
	 * until reload.
	 */
	private static List<Map<String, String>> mList = null;
	private String  strFileName;
	/**
	 * True only when the constructor created a new file; stays false if the file already existed
	 * or creation failed.
	 */
	private boolean bExists = false;
	private int nSelect = 0;
	
	/**
	 * Orders rows as follows: the row whose childid equals nSelect first, then higher count, then
	 * higher childid. Both rows are tested against nSelect.
	 */
	private class myComparator implements Comparator<Map<String, String>> {
		@Override
		public int compare(Map<String, String> object1, Map<String, String> object2) {			
			// Integer.valueOf throws NumberFormatException on a non-numeric field, and it escapes
			// the sort out of getData. Example with nSelect 5 and rows (id 2, count 9), (id 5,
			// count 1), (id 7, count 9): the order is 5, 7, 2.
			int count_1 = Integer.valueOf(object1.get("count"));
			int count_2 = Integer.valueOf(object2.get("count"));
			
			int id_1 = Integer.valueOf(object1.get("childid"));
			int id_2 = Integer.valueOf(object2.get("childid"));
			
			if(id_1 == nSelect && id_2 != nSelect){
				return -1;
			} else if(id_2 == nSelect && id_1 != nSelect){
				return 1;
			} else if(count_1 > count_2){
				return -1;
			} else if(count_1 == count_2){
				if(id_1 > id_2) {
					return -1;
				} else if(id_1 == id_2){
					return 0;
				} else {
					return 1;
				}
			} else {
				return 1;
			}
		}			
	}
	public SceneRecordConsole(String fileName, int select) {
		strFileName = fileName;
		nSelect = select;
		File file = new File(strFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
				bExists = true;
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		// Later instances skip loading and share the list loaded by the first one, even when they
		// were given a different file.
		if( null == mList ){
			mList = getData();
		}
	}
	public boolean isExists() {
		return bExists;
	}
	/**
	 * Truncates the file and rewrites every row; it returns true only when writing and closing
	 * succeed, and a null field is written as the text "null".
	 */
	public boolean saveFile() {
		boolean result = false;
		File file = new File(strFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		
		try {
			OutputStream output = new FileOutputStream(file);
			try {
			int nSz = mList.size();
			for(int i = 0; i < nSz; ++i) {
				Map<String, String> map = mList.get(i);
				String strChildId = map.get("childid");
				String strTemplateId = map.get("templateid");
				String strFile = map.get("file");
				String strCount = map.get("count");
				String line = strChildId + "," + strTemplateId + "," + strFile + "," + strCount + "\r\n";
				
				output.write(line.getBytes());
			}
		
			output.flush();
			} finally {
				output.close();
			}
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return result;
	}
	/**
	 * A missing file is logged and gives an empty list, and so does an empty file. Every line must
	 * have at least four comma-separated fields, otherwise ArrayIndexOutOfBoundsException escapes;
	 * bytes are decoded with the default charset.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		File file = new File(strFileName);
		try {
			InputStream input = new FileInputStream(file);
			try {
			int nSzRead = (int)file.length();
			byte[] buffer = new byte[nSzRead];
			input.read(buffer);
			String strBuffer = new String(buffer);
			if(!strBuffer.equals("")) {
				String strArray[] = strBuffer.split("\r\n");
				for(String str : strArray) {
					Map<String, String> map = new HashMap<String, String>();
					String strTempArray[] = str.split(",");
					map.put("childid", strTempArray[0]);
					map.put("templateid", strTempArray[1]);
					map.put("file", strTempArray[2]);
					map.put("count", strTempArray[3]);
					list.add(map);
				}
				
				// Only lists with two or more rows need sorting.
				if(list.size() > 1){
					Collections.sort(list, new myComparator());	
				}
			}
			} finally {
				input.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return list;
	}
	public void reload(){
		mList = getData();
	}
	/**
	 * Returns the shared list itself, so changes by the caller show up in every instance and in
	 * the next saveFile.
	 */
	public List<Map<String, String>> getDataInformation() {
        return mList;
	}
	/**
	 * Adds the row at the end of the list without re-sorting it, then appends the same line to the
	 * file.
	 */
	public void insertData(String strChildId, String strTemplateId, String strFile, String strCount) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("childid", strChildId);
		map.put("templateid", strTemplateId);
		map.put("file", strFile);
		map.put("count", strCount);
		
		mList.add(map);
		
		File file = new File(strFileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		try {
			// Opens the file in append mode, so existing rows are kept.
			OutputStream output = new FileOutputStream(file, true);
			try {
			String line = strChildId + "," + strTemplateId + "," + strFile + "," + strCount + "\r\n";
			output.write(line.getBytes());
			output.flush();
			} finally {
				output.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	
	/**
	 * Returns childids in the current list order; a non-numeric childid throws.
	 */
	public int[] getExistsList() {
		int list[] = new int[mList.size()];
		int nSz = list.length;
		for(int i = 0; i < nSz; ++i) {
			list[i] = Integer.valueOf(mList.get(i).get("childid"));
		}
		return list;
	}
	
	/**
	 * Changes only the first row with a matching childid and rewrites the whole file; if no row
	 * matches, nothing happens. The order stays unchanged until the next load.
	 */
	public void addCount(int nChildId) {
		int nSz =  mList.size();
		for(int i = 0; i < nSz; ++i){			
			int id =Integer.valueOf(mList.get(i).get("childid"));
			if(id == nChildId) {
				int nCount = Integer.valueOf(mList.get(i).get("count")) + 1;
				String countText = String.valueOf(nCount);
				mList.get(i).put("count", countText);	
				saveFile();
				break;
			}
		}
	}	
}
