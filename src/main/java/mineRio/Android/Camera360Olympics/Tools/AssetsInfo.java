/*
 * Reads package metadata from Info.xml in the app's assets and collects template base names from
 * the asset root, both once in the constructor, so the public fields and the list reflect the
 * assets at construction time. GetInfo builds a tag-to-text map through SAX listeners that
 * readXMLFile registers with GetXmlProperty, then picks the Chinese or default name by locale.
 * GetValidTemplateFiles keeps each .xml base name that has matching .png and _ef.jpg files, and
 * getCount and getBaseName index that list. CopyFile and getStreamFromFile give access to single
 * asset files.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import mineRio.Android.GPhoto.MyLog;

public class AssetsInfo {

	private final String TAG = "GSceneInstall";
	private final String tag_root = "info";
	private final String tag_name = "name";
	private final String tag_name_cn = "name_cn";
	private final String tag_path = "path";
	private final String tag_desc = "desc";
	private final String tag_author = "author";
	private final String tag_ver = "ver";

	/**
	 * These "test" defaults are overwritten by GetInfo even when parsing fails, because
	 * readXMLFile handles its own errors and a missing tag makes Map.get return null, so these
	 * fields can end up null.
	 */
	public String mTag_TypeName = "test";
	public String mTag_TypePath = "test";
	public String mTag_Desc = "test";
	public String mTag_Author = "test";
	public String mTag_Ver = "test";

	/**
	 * Asset Manager
	 */
	private AssetManager mAssManager;

	/** 主类实例 */
	private Context mContext;

	/** 全局的基础文件列表 */
	private ArrayList<String> mBaseFileList;

	/**
	 * 记日志的函数
	 * 
	 * @param msg
	 */
	private void LogI(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 记日志的函数
	 * 
	 * @param msg1
	 * @param msg2
	 */
	private void LogI(String msg1, String msg2) {
		LogI(msg1 + ":" + msg2);
	}

	/**
	 * 构造函数
	 */
	public AssetsInfo(Context context) {

		mContext = context;
		mAssManager = mContext.getAssets();
		// The list must exist before GetValidTemplateFiles runs, because that method adds to it.
		mBaseFileList = new ArrayList<String>();
		GetInfo();
		GetValidTemplateFiles();

	}

	/**
	 * 读取 Info.xml 中的包信息
	 */
	private void GetInfo() {

		String strFileName = "Info.xml";
		try {
			Map<String, String> myInfo = new HashMap<String, String>();
			readXMLFile(strFileName, myInfo);

			Locale locale = Locale.getDefault();
			// Locale.CHINA is zh_CN and Locale.CHINESE is zh with no country; any other Chinese
			// locale, such as zh_TW, falls through to the default "name" tag.
			if (locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
				mTag_TypeName = myInfo.get(tag_name_cn);
			} else {
				mTag_TypeName = myInfo.get(tag_name);
			}
			mTag_TypePath = myInfo.get(tag_path);
			mTag_Desc = myInfo.get(tag_desc);
			mTag_Author = myInfo.get(tag_author);
			mTag_Ver = myInfo.get(tag_ver);
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}

	}

	/**
	 * 解析 asset 中的 XML 文件，将各属性存入 myInfo
	 */
	private void readXMLFile(String xmlFile, final Map<String, String> myInfo) {
		LogI("read xml");
		// Only direct children of <info> with the six registered tag names are captured; each
		// listener stores the element's text under its tag name, so a repeated tag keeps its last
		// value.
		RootElement root = new RootElement(tag_root);
		GetXmlProperty(root, tag_name, myInfo);
		GetXmlProperty(root, tag_name_cn, myInfo);
		GetXmlProperty(root, tag_path, myInfo);
		GetXmlProperty(root, tag_desc, myInfo);
		GetXmlProperty(root, tag_author, myInfo);
		GetXmlProperty(root, tag_ver, myInfo);

		try {
			// 创建 XML 读取器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			// A missing Info.xml or a parse error is logged below and not rethrown, leaving myInfo
			// with whatever entries were stored before the failure.
			InputStream ins = mAssManager.open(xmlFile);
			try {
				InputSource is = new InputSource(ins);
				reader.parse(is);
			} finally {
				ins.close();
			}

		} catch (Exception e) {
			Log.e(TAG, xmlFile + ":" + e.toString());
			e.printStackTrace();
			MyLog.err(e);
		}
	}

	private void GetXmlProperty(RootElement root, final String tag, final Map<String, String> myInfo) {
		Element elementNameCN = root.getChild(tag);

		elementNameCN.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				myInfo.put(tag, body);
				LogI(tag, body);
			}
		});

	}

	/**
	 * 从 asset 中取出当前可用的模版
	 */
	private void GetValidTemplateFiles() {

		try {
			// list("") returns only the names at the asset root, not the names inside subfolders.
			String[] arrAllList = mAssManager.list("");
			if (arrAllList != null) {
				for (int i = 0; i < arrAllList.length; i++) {
					String strBaseFile = arrAllList[i];
					boolean bOK = strBaseFile.toLowerCase().endsWith(".xml");
					if (bOK) {
						// Removing four characters drops the ".xml" extension in any letter case,
						// e.g. "Sky.XML" becomes "Sky"; Info.xml is handled the same way and only
						// counts if Info.png and Info_ef.jpg also exist.
						strBaseFile = strBaseFile.substring(0, strBaseFile.length() - 4);
						if (IsValidTemplateFile(strBaseFile, arrAllList)) {
							mBaseFileList.add(strBaseFile);
							Log.i(TAG, strBaseFile);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}
	}

	private boolean IsValidTemplateFile(String strBaseFile, String[] arrAllList) {

		boolean bOK = false;
		// Matching is case-insensitive on both sides, so for base "Sky" the names "sky.png" and
		// "SKY_EF.JPG" both qualify.
		String strPngFile = strBaseFile.toLowerCase() + ".png";
		String strJpgFile = strBaseFile.toLowerCase() + "_ef.jpg";

		boolean bFindPng = false;
		boolean bFindJpg = false;
		String strFileName;
		int iCount = arrAllList.length;

		for (int i = 0; i < iCount; i++) {
			strFileName = arrAllList[i].toLowerCase();
			if (strFileName.equals(strPngFile))
				bFindPng = true;
			if (strFileName.equals(strJpgFile))
				bFindJpg = true;

			// The loop stops as soon as both companion files are found, because later names cannot
			// change the result.
			if (bFindPng && bFindJpg)
				break;
		}

		bOK = bFindPng && bFindJpg;
		return bOK;
	}

	/**
	 * 将 asset 中的文件复制到指定路径
	 */
	public boolean CopyFile(String strSrcFile, String strDstFile) {

		boolean bOK = true;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = mAssManager.open(strSrcFile);

			File dstFile = new File(strDstFile);
			// Any existing destination file is deleted first, so the copy replaces it.
			if (dstFile.exists()) {
				dstFile.delete();
			}
			fos = new FileOutputStream(strDstFile);
			byte[] buf = new byte[4096];
			int iLength;
			// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the asset.
			while ((iLength = is.read(buf)) != -1) {
				fos.write(buf, 0, iLength);
			}

			fos.flush();
			fos.close();
			is.close();

			buf = null;
			System.gc();
		} catch (Exception e) {
			// Any failure while opening, reading or writing makes the method return false.
			bOK = false;
			e.printStackTrace();
			MyLog.err(e);
		} finally {
			// On success the streams were already closed above; these calls cover exceptions
			// thrown before that point.
			FileTool.closeQuietly(fos);
			FileTool.closeQuietly(is);
		}

		return bOK;
	}

	/** 获取文件列表的个数 */
	public int getCount() {
		return mBaseFileList.size();
	}

	/**
	 * 获取 BaseName 文件名
	 * 
	 * @param Index
	 * @return
	 */
	public String getBaseName(int Index) {
		String strResult = null;
		// An index outside 0..size-1 returns null instead of throwing.
		if (Index >= 0 && Index < mBaseFileList.size()) {
			strResult = mBaseFileList.get(Index);
		}
		return strResult;
	}

	/**
	 * 获取 asset 中的文件
	 * 
	 * @param strFileName
	 * @return
	 */
	public InputStream getStreamFromFile(String strFileName) {
		InputStream ins = null;

		try {
			// Returns null when the asset cannot be opened; on success the caller owns the stream
			// and must close it.
			ins = mAssManager.open(strFileName);
		} catch (IOException e) {

			e.printStackTrace();
			MyLog.err(e);
		}

		return ins;
	}

}
