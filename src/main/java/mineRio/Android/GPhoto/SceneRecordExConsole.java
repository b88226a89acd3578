/*
 * Keeps a list of scene-template records, each a string map with childid, templateid, file,
 * filepath and count, and saves it as a hand-written JSON file shaped like
 * {"data":[...],"select":"..."}. Construction and reload() read the saved file, add png templates
 * found under the scan path that have a matching .xml and _ef.jpg, sort the list and write it
 * back. Use counts and the selection change through addCount, and each change is saved at once.
 * The selection is a static field, so every instance shares it. The class also searches template
 * folders through a native method and computes MD5 hex strings of files.
 */
package mineRio.Android.GPhoto;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;

public class SceneRecordExConsole
{
	/**
	 * Static selection: getData replaces it with the saved "select" value, addCount(String) sets
	 * it to the chosen file, and the comparator puts the matching record first.
	 */
	private static String strSelect = "1q2w3e4r5t6y7u8i9o0p";
	private List<Map<String,String>> mList;
	private String strSaveFileName;
	private String strScanPath;
	/**
	 * Set to true only when the constructor had to create the save file.
	 */
	private boolean bExists = false;
	/**
	 * Set after each scan to the size of the whole list, so it counts saved records as well as
	 * newly found ones; it is static, so the last scan by any instance wins.
	 */
	private static int nLocalCount = 0;
	
	public SceneRecordExConsole(String savefile,String scanpath){
		mList = new ArrayList<Map<String,String>>();
		strSaveFileName = savefile;
		strScanPath = scanpath;
		mList.clear();
		File f = new File(strSaveFileName);
		if (!f.exists()) {
			try {
				f.createNewFile();

				bExists = true;
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}
		
		// Saved records are loaded before the scan so that isExistsByIndex can skip templates
		// already on record; the list is sorted before saving, so the file keeps the sorted order.
		// A new, empty file makes getData return at once.
		getData();
		readLocalSceneImageView();
		orderDesc();
		saveFile();
	}

	public static int getLocalCount()
	{
		return nLocalCount;
	}

	private void readLocalSceneImageView()
	{
		File dir = new File(strScanPath);
		File[] files = dir.listFiles();
		List<File> file_list = new ArrayList<File>();
		//scan all dir
		int nSz = files.length;
		// Only subdirectories of the scan path are queued; files lying directly in it are never
		// examined.
		for( int i = 0 ; i < nSz ; ++i )
			if( files[i].isDirectory() )file_list.add(files[i]);
		
		// index loop, since subdirectories are appended while scanning
		for( int d = 0 ; d < file_list.size() ; ++d )
		{
			dir = file_list.get(d);
			files = dir.listFiles();
			nSz = files.length;
			for( int i = 0 ; i < nSz ; ++i )
			{
				if( files[i].isDirectory() ) file_list.add(files[i]);
				else
				{
					String strFilePath = files[i].getPath();
					// Takes the text after the last dot and lowercases it, so "a/B.PNG" gives
					// "png".
					String strExt = strFilePath.substring(strFilePath.lastIndexOf('.') + 1,strFilePath.length()).toLowerCase().trim();
					if( strExt.equals("png") )
					{
						// For ".../tpl/abc.png" this gives the name "abc" and the folder
						// ".../tpl", and the record is added only if ".../tpl/abc.xml" and
						// ".../tpl/abc_ef.jpg" both exist.
						String strFileShortName = strFilePath.substring(strFilePath.lastIndexOf('/') + 1,strFilePath.lastIndexOf('.'));
						String strFileShortPath = strFilePath.substring(0,strFilePath.lastIndexOf('/'));
						File fXml = new File( strFileShortPath + "/" + strFileShortName + ".xml" );
						File fJpeg = new File( strFileShortPath + "/" + strFileShortName + "_ef.jpg" );
						if( fXml.exists() && fJpeg.exists() && !isExistsByIndex(fJpeg.getName()) )
						{
							Map<String,String> map = new HashMap<String,String>();
							// Found templates start with childid, templateid and count all "0";
							// the "index" key is kept only in memory, because saveFile does not
							// write it and getData does not read it.
							map.put("childid", "0");
							map.put("index", strFileShortName);
							map.put("templateid", "0");
							map.put("file", fJpeg.getName());
							map.put("filepath", strFileShortPath);
							map.put("count", "0");
							mList.add(map);
						}
					}
				}
			}
		}
		
		nLocalCount = mList.size();
	}
	
	/**
	 * Orders "test_template_ef.jpg" last and the selected file first, then count descending, then
	 * childid descending. For example, counts 5 and 2 put the count-5 record first, and equal
	 * counts put childid 3 before childid 1.
	 */
	private class myComparator implements Comparator<Map<String,String>>
	{
		public int compare(Map<String,String> object1, Map<String,String> object2)
		{
			int count_1 = 0,count_2 = 0;
			
			if( object1.get("file").equals("test_template_ef.jpg") ) return 1;
			if( object2.get("file").equals("test_template_ef.jpg") ) return -1;
			
			if( object1.get("file").equals(strSelect) ) return -1;
			if( object2.get("file").equals(strSelect) ) return 1;
			count_1 = Integer.valueOf(object1.get("count"));
			count_2 = Integer.valueOf(object2.get("count"));
			if( count_1 > count_2 ) return -1;
			else if( count_1 == count_2 )
			{
				int id_1 = Integer.valueOf(object1.get("childid"));
				int id_2 = Integer.valueOf(object2.get("childid"));
				if( id_1 > id_2 ) return -1;
				else if( id_1 == id_2 ) return 0;
				else return 1;
			}
			else return 1;
		}	
	}

	private void orderDesc()
	{
		Collections.sort(mList,new myComparator());
	}
	
	public boolean isExists()
	{
		return bExists;
	}

	public boolean isExistsByIndex( String file )
	{
		boolean bResult = false;
		// Removing "_ef" lets "abc_ef.jpg" match a record stored as "abc.jpg" and the reverse; the
		// loop stops at the first match.
		String strFile = file.replace("_ef", "");
		for( Map<String,String> m : mList )
		  if(m.get("file").equals(file)
				|| m.get("file").replace("_ef", "").equals(strFile))
		  {
			  bResult = true;
			  break;
		  }
		return bResult;
	}
	
	/**
	 * Records whose childid is -1 are left out, and any double quote inside a value is written
	 * with a backslash before it. A comma follows each record except the one at the last list
	 * index. Returns false when opening or writing the file fails.
	 */
	public boolean saveFile()
	{
		File f = new File(strSaveFileName);
		try {
		OutputStream output = new FileOutputStream(f);
		byte[] byteRead = new byte[0];
		
		String strTemp = "";
		
		byteRead = "{\"data\":[".getBytes();
		output.write(byteRead);
		
		int nEnd = mList.size() - 1;
		int nSz = mList.size();
		for( int i = 0 ; i < nSz ; ++i )
		{
			Map<String,String> map = mList.get(i);
			// parseInt throws NumberFormatException for a non-numeric childid, and this method
			// does not catch it.
			if( Integer.parseInt(map.get("childid")) != -1 )
			{
			strTemp = "{\"childid\":\""+map.get("childid").replace("\"", "\\\"")+"\",\"templateid\":\""+map.get("templateid").replace("\"", "\\\"")+"\",\"file\":\""+map.get("file").replace("\"", "\\\"")+"\",\"filepath\":\""+map.get("filepath").replace("\"", "\\\"")+"\",\"count\":\""+map.get("count").replace("\"", "\\\"")+"\"}";
			if( i != nEnd ) strTemp+=",";
			byteRead = strTemp.getBytes();
			output.write(byteRead);
			}
		}
		
		byteRead = ("],\"select\":\""+strSelect+"\"}").getBytes();
		output.write(byteRead);
		
		output.flush();
		output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		}
		return true;
	}

	/**
	 * Same layout, built from the given views and select value; the values are not escaped, and
	 * the static selection is not changed.
	 */
	public boolean saveFile( List<SceneImageView> list , String select )
	{
		File f = new File(strSaveFileName);
		try {
		OutputStream output = new FileOutputStream(f);
		byte[] byteRead = new byte[0];
		
		String strTemp = "";
		
		byteRead = "{\"data\":[".getBytes();
		output.write(byteRead);
		
		int nEnd = list.size() - 1;
		int nSz = list.size();
		for( int i = 0 ; i < nSz ; ++i )
		{
			SceneImageView m = list.get(i);
			if( Integer.parseInt(m.getChildID()) != -1 )
			{
			strTemp = "{\"childid\":\""+m.getChildID()+"\",\"templateid\":\""+m.getTemplateID()+"\",\"file\":\""+m.getFileName()+"\",\"filepath\":\""+m.getFilePath()+"\",\"count\":\""+m.getCount()+"\"}";
			if( i != nEnd ) strTemp+=",";
			byteRead = strTemp.getBytes();
			output.write(byteRead);
			}
		}
		
		byteRead = ("],\"select\":\""+select+"\"}").getBytes();
		output.write(byteRead);
		
		output.flush();
		output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		}
		return true;
	}

	public boolean isExistsDeleteList( List<String> array , String fileName )
	{
		boolean found = false;
		for( String s : array )
		{
			// Compares names after removing "_ef" and trimming, so "abc_ef.jpg " matches
			// "abc.jpg".
			if( s.replace("_ef", "").trim().equals(fileName.replace("_ef", "").trim()) ){ found = true;break;}
		}
		return found;
	}

	/**
	 * Writes the file without the records named in array and without childid -1, while mList
	 * itself is left unchanged. The comma is put before every record after the first one written,
	 * so a skipped record leaves no stray comma. Each name in array is also logged under the tag
	 * "I".
	 */
	public synchronized boolean saveFileEx( List<String> array , String select )
	{
		File f = new File(strSaveFileName);
		try {
		OutputStream output = new FileOutputStream(f);
		byte[] byteRead = new byte[0];
		
		String strTemp = "";
		
		byteRead = "{\"data\":[".getBytes();
		output.write(byteRead);
		
		int nEnd = mList.size() - 1;
		boolean bFirst = true;
		for( String mbug : array )Log.i("I",mbug);
		
		int nSz = mList.size();
		for( int i = 0 ; i < nSz ; ++i )
		{
			Map<String,String> map = mList.get(i);
			if( !isExistsDeleteList(array,map.get("file")) && Integer.parseInt(map.get("childid")) != -1 )
			{
			strTemp = "{\"childid\":\""+map.get("childid").replace("\"", "\\\"")+"\",\"templateid\":\""+map.get("templateid").replace("\"", "\\\"")+"\",\"file\":\""+map.get("file").replace("\"", "\\\"")+"\",\"filepath\":\""+map.get("filepath").replace("\"", "\\\"")+"\",\"count\":\""+map.get("count").replace("\"", "\\\"")+"\"}";
			if( !bFirst ) strTemp = "," + strTemp;
			bFirst = false;
			byteRead = strTemp.getBytes();
			output.write(byteRead);
			}
		}
		
		byteRead = ("],\"select\":\""+select+"\"}").getBytes();
		output.write(byteRead);
		
		output.flush();
		output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
			return false;
		}
		return true;
	}
	
	private void getData()
	{
		try {
			File f = new File(strSaveFileName);
			InputStream input = new FileInputStream(f);
			// The whole file is read in a single read() call; a short read or an empty file makes
			// the method return without changing anything.
			byte[] buffer = new byte[(int)f.length()];
			int nReadLength = input.read(buffer);
			if( nReadLength != f.length() || nReadLength == 0 || nReadLength == -1 )
				{
					input.close();return;
				}
			input.close();
			String strBuffer = new String(buffer);
			JSONObject jsonRoot = new JSONObject(strBuffer);
			JSONArray jsonData = jsonRoot.getJSONArray("data");
			// If "select" is missing, the JSONException is raised before any record is added; if a
			// later record fails, the records parsed before it stay in mList.
			strSelect = jsonRoot.getString("select");
			int nSz = jsonData.length();
			for(int i = 0 ; i < nSz ; ++i )
			{
				Map<String,String> map = new HashMap<String,String>();
				JSONObject jsonObject = jsonData.getJSONObject(i);
				map.put("childid", jsonObject.getString("childid"));
				map.put("templateid", jsonObject.getString("templateid"));
				map.put("file", jsonObject.getString("file"));
				map.put("filepath", jsonObject.getString("filepath"));
				map.put("count", jsonObject.getString("count"));
				mList.add(map);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	
	// Synchronized with the readers below: the picker reloads the records on its loader threads
	// while its screen lists them.
	public synchronized void reload()
	{
		// Clears the list so the records are not loaded twice, then runs the same steps as the
		// constructor.
		mList.clear();
		getData();
		readLocalSceneImageView();
		orderDesc();
		saveFile();
	}
	
	/**
	 * Returns a new list holding the same map objects, so changing a map still reaches this store.
	 */
	public synchronized List<Map<String,String>> getDataInformation(){ return new ArrayList<Map<String,String>>(mList); }
	public synchronized void insertData( String strChildId, String strTemplateId, String strFile, String strFilePath, String strCount )
	{
		Map<String,String> map = new HashMap<String,String>();
		map.put("childid", strChildId);
		map.put("templateid", strTemplateId);
		map.put("file", strFile);
		map.put("filepath", strFilePath);
		map.put("count", strCount);
		// Appended at the end without sorting and saved at once; the order is only redone by
		// reload.
		mList.add(map);
		saveFile();
	}
	public synchronized int[] getExistsList()
	{
		int[] list = new int[mList.size()];
		for( int i = 0 ;i < list.length ; ++i )
		{
			// Throws NumberFormatException if a childid is not numeric.
			list[i] = Integer.parseInt(mList.get(i).get("childid"));
		}
		return list;
	}
	
	public synchronized String[] getExistsStringList()
	{
		String[] list = new String[mList.size()];
		for( int i = 0 ;i < list.length ; ++i )
		{
			list[i] = mList.get(i).get("file");
		}
		return list;
	}
	
	/**
	 * Increments and saves only the first record with this childid; if none matches, nothing
	 * happens, and the selection is not changed.
	 */
	public synchronized void addCount( int nChildId )
	{
		for( Map<String,String> m : mList )
		{
			if( Integer.parseInt(m.get("childid")) == nChildId )
			{
				m.put("count", String.valueOf(Integer.parseInt(m.get("count")) + 1));
				saveFile();
				break;
			}
		}
	}

	public synchronized void addCount( String file )
	{
		for( Map<String,String> m : mList )
		{
			// The record's file must equal the trimmed argument, but setSelect below stores the
			// argument as passed, untrimmed.
			if( m.get("file").equals(file.trim()) )
			{
				setSelect(file);
				m.put("count", String.valueOf(Integer.parseInt(m.get("count")) + 1));
				saveFile();
				break;
			}
		}
	}

	private void setSelect( String sel )
	{
		strSelect = sel;
	}
	
	public static String getSelect()
	{
		return strSelect;
	}
	
	// native (JNI) traversal of all folders under the given path
	private native void showDir(String path,String filename,List<String> resultList);
	
	/**
	 * Splits each path returned by the native search into folder and name, then makes the .xml and
	 * .png names by replacing every case-insensitive "jpg" in the name and removing "_ef". For
	 * ".../Template/sub/abc_ef.jpg" it adds the jpg, ".../sub/abc.xml" and ".../sub/abc.png".
	 * Files directly in the Template root add only the xml and png paths.
	 */
	public List<String> foundFileName( String filename )
	{
		List<String> listJNIList = new ArrayList<String>();
		List<String> listResult = new ArrayList<String>(); 
		showDir("/sdcard/Camera360/Template",filename,listJNIList);
		for( String s : listJNIList )
		{
			String strPath = s.substring(0,s.lastIndexOf("/"));
			String strName = s.substring(s.lastIndexOf("/") + 1,s.length());
			
			String strJPGName = strName;
			String strXMLName = strName.replaceAll("(j|J)(p|P)(g|G)", "xml");
			String strPNGName = strName.replaceAll("(j|J)(p|P)(g|G)", "png");
			
			if( !strPath.equals("/sdcard/Camera360/Template") )
			{
				strXMLName = strXMLName.replace("_ef", "");
				strPNGName = strPNGName.replace("_ef", "");
				listResult.add(strPath + "/" + strJPGName);
				listResult.add(strPath + "/" + strXMLName);
				listResult.add(strPath + "/" + strPNGName);
			}
			else
			{
				strXMLName = strXMLName.replace("_ef", "");
				strPNGName = strPNGName.replace("_ef", "");
				listResult.add(strPath + "/" + strXMLName);
				listResult.add(strPath + "/" + strPNGName);
			}
			
		}
		return listResult;
	}

	public List<String> foundFileName( String filename , List<String> list )
	{
		List<String> listJNIList = new ArrayList<String>();
		List<String> listResult = new ArrayList<String>(); 
		showDir("/sdcard/Camera360/Template",filename,listJNIList);
		for( String s : listJNIList )
		{
			String strPath = s.substring(0,s.lastIndexOf("/"));
			String strName = s.substring(s.lastIndexOf("/") + 1,s.length());
			
			// Also appends each found bare file name to the caller's list.
			list.add(strName);
			
			String strJPGName = strName;
			String strXMLName = strName.replaceAll("(j|J)(p|P)(g|G)", "xml");
			String strPNGName = strName.replaceAll("(j|J)(p|P)(g|G)", "png");
			
			if( !strPath.equals("/sdcard/Camera360/Template") )
			{
				strXMLName = strXMLName.replace("_ef", "");
				strPNGName = strPNGName.replace("_ef", "");
				listResult.add(strPath + "/" + strJPGName);
				listResult.add(strPath + "/" + strXMLName);
				listResult.add(strPath + "/" + strPNGName);
			}
			else
			{
				strXMLName = strXMLName.replace("_ef", "");
				strPNGName = strPNGName.replace("_ef", "");
				listResult.add(strPath + "/" + strXMLName);
				listResult.add(strPath + "/" + strPNGName);
			}
			
		}
		return listResult;
	}

	static
	{
		// Loads the native library when the class is first used; if it cannot be found, class
		// setup fails with UnsatisfiedLinkError.
		System.loadLibrary("templatesupport");
	}
	
	/**
	 * One digest is shared by all calls; it stays null if MD5 is not available.
	 */
	protected static MessageDigest messageDigest = null;
	static 
	{
		try 
		{
			messageDigest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}
	
	protected static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static void appendHexPair(byte bt, StringBuffer stringbuffer)
	{
		// Writes the high nibble first, so the byte 0x3c gives "3c".
		char c0 = hexDigits[(bt & 0xf0) >> 4];
		char c1 = hexDigits[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}
	private static String bufferToHex(byte bytes[], int m, int n)
	{
		// m is the start index and n the byte count; the 16 bytes of an MD5 digest give 32
		// characters.
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++)
		{
			appendHexPair(bytes[l], stringbuffer);
		}
		return stringbuffer.toString();
	}

	public static String getFileMD5String(File file)
	{
		FileInputStream in = null;
		String strServerMD5 = "";
		try 
		{
			in = new FileInputStream(file);
			FileChannel ch = in.getChannel();
			// Maps the whole file read-only into one buffer; digest() returns the hash and resets
			// the shared digest for the next file. An I/O error makes the method return the empty
			// string it started with.
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file
					.length());
			messageDigest.update(byteBuffer);
			byte[] md5Bytes = messageDigest.digest();
			strServerMD5 = bufferToHex(md5Bytes,0,md5Bytes.length);
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( in != null )
			{
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return strServerMD5;
	}
	
}
