/*
 * Converts theme template lists between JSON text, a flat XML file and lists of ThemeXMLStruct
 * records. The JSON loaders take a top-level array, either from a file or from a string, and wrap
 * it in an object under a "data" key so org.json can parse it. The XML loader drives the inner SAX
 * handler, which appends to a list the caller supplies. A "theme_sel" file under
 * ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH holds the selected template id as decimal text:
 * setSelect writes it, and getFirstInformation reads it back to pick a template, falling back to
 * DEFAULT_ID. Loaders catch their checked exceptions and return whatever records they had
 * finished, so a failure gives an empty or partial list.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import mineRio.Android.GPhoto.MyLog;

public class ThemeXMLConsole {

	/**
	 * Set by getFirstInformation so the anonymous thread there can build a ThemeNetConsole with
	 * it.
	 */
	private Context mContext;
	
	/**
	 * Element names used both for writing and for matching in XMLHandler. The handler lowercases
	 * incoming names before comparing them, so these values must stay lowercase.
	 */
	private String tagTemplate = "template";
	private String tagId = "id";
	private String tagTitle = "title";
	private String tagUrlPrefix = "url_prefix";
	private String tagSmall = "small";
	private String tagPreviewName = "preview_name";
	private String tagPriviewUrl = "preview_url";
	private String tagActivity = "activity";
	private String tagTag = "tag";
	private String tagDefault = "default";
	private String tagTemplateName = "template_name";
	/**
	 * Matched by the handler, but saveXMLFile writes no element with this name.
	 */
	private String tagUpdateTime = "update_time";
	
	private String XML_Head = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>";
	private String XML_Root = "root";
	
	/**
	 * Template id chosen when theme_sel is absent or empty.
	 */
	private static final int DEFAULT_ID = 76;	
	
	/**
	 * 保存JSON文件
	 * @param path
	 * @param data
	 */
	public void saveJSONFile(String path, String data){
		// FileOutputStream truncates an existing file, so data replaces the old content. getBytes
		// uses the platform default charset, and errors are only printed.
		try {
			File f = new File(path);			
			if(!f.exists()){
				f.createNewFile();
			}
			OutputStream output = new FileOutputStream(f);
			output.write(data.getBytes());
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存XML文件
	 * @param doc 文件内容
	 * @param path 保存路径
	 */
	public boolean saveXMLFile(List<ThemeXMLStruct> doc, String path){		
		// Returns false if the file can't be created, opened or written, and true once the closing
		// root tag is flushed.
		File f = new File(path);		
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
				return false;
			}
		}
		try{
			OutputStream output = new FileOutputStream(f); 
			output.write(XML_Head.getBytes());
			// Lines end with CRLF, and each record is indented with one tab per child element.
			String strTemp = "\r\n<" + XML_Root + ">\r\n";
			output.write(strTemp.getBytes());
			int nSz = doc.size();
			for(int i = 0;i < nSz;++ i){
				ThemeXMLStruct struct =  doc.get(i);
				// Each record becomes one template element with one child per field, in this fixed
				// order. Int getters are concatenated as decimal text.
				String strTemp1 = "<" + tagTemplate + ">\r\n";
				strTemp1 += "\t<" + tagId + ">" + struct.getId() + "</" + tagId + ">\r\n";
				strTemp1 += "\t<" + tagTitle +  ">" + struct.getTitle() + "</" + tagTitle +  ">\r\n";
				strTemp1 += "\t<" + tagSmall +  ">" + struct.getSmall() + "</" + tagSmall +  ">\r\n";
				strTemp1 += "\t<" + tagUrlPrefix + ">" + struct.getUrlPrefix() + "</" + tagUrlPrefix + ">\r\n";
				strTemp1 += "\t<" + tagPreviewName +  ">" + struct.getPreviewName() + "</" + tagPreviewName +  ">\r\n";
				strTemp1 += "\t<" + tagPriviewUrl + ">" + struct.getPreviewUrl() + "</" + tagPriviewUrl + ">\r\n";
				strTemp1 += "\t<" + tagActivity + ">" + struct.getActivity() + "</" + tagActivity + ">\r\n";
				// An empty tag is written as the literal text "null", so the element never has
				// empty content. On reload, the handler's length check keeps those four
				// characters, and getTag returns "null".
				strTemp1 += "\t<" + tagTag +  ">" + (struct.getTag().isEmpty() ? "null" : struct.getTag()) + "</" + tagTag +  ">\r\n";
				strTemp1 += "\t<" + tagDefault + ">" + struct.getDefault() + "</" + tagDefault + ">\r\n";
				// The template field is stored under template_name rather than under its own field
				// name.
				strTemp1 += "\t<" + tagTemplateName +  ">" + struct.getTemplate() + "</" + tagTemplateName +  ">\r\n"; 
				strTemp1 += "</" + tagTemplate + ">\r\n";
				output.write(strTemp1.getBytes());
			}
			strTemp = "</" + XML_Root + ">";
			output.write(strTemp.getBytes());
			output.flush();
			output.close();
		}catch(FileNotFoundException e){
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
	 * 加载JSON文件
	 * @param strJSONData
	 * @return
	 */
	public ThemeXMLStruct getDefaultInformation(String strJSONData){
		// Parses the string through the two-argument loadJSONFile. It returns the first record
		// whose trimmed default value is anything other than "0", or null if none qualifies. For
		// example, defaults "0", "1", "1" pick the second record. An empty default also qualifies,
		// because "" is not "0".
		List<ThemeXMLStruct> templates = loadJSONFile(strJSONData, 0);
		ThemeXMLStruct mResult = null;
		for(ThemeXMLStruct info : templates){
			if(!info.getDefault().trim().equals("0")){					
				mResult = info;
				break;
			}
		}	
		return mResult;
	}

	/**
	 * 加载本地的默认模板
	 * @return
	 */
	public ThemeXMLStruct getDefaultInformation(List<ThemeXMLStruct> templates){
		// Applies the same selection rule as the string overload to a list that has already been
		// parsed.
		ThemeXMLStruct mResult = null;
		for(ThemeXMLStruct info : templates){
			if(!info.getDefault().trim().equals("0")){					
				mResult = info;
				break;
			}
		}
		return mResult;
	}

	/**
	 * Returns null when the local template file is missing, fails to parse, or has no entries.
	 */
	public ThemeXMLStruct getFirstInformation(Context context){
		List<ThemeXMLStruct> templates = loadJSONFile(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME);
		if(templates == null || templates.size() == 0){
			return null;
		}
		
		
		int id = DEFAULT_ID;
		
		// The stored selection is read from theme_sel as decimal text.
		File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/theme_sel");
		if(f.exists()){
			InputStream input = null;
			try {
				input = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			// Reads at most 1024 bytes in one call. Text that isn't a plain integer makes
			// Integer.parseInt throw NumberFormatException out of this method.
			byte[] buffer = new byte[1024];
			int length = 0;
			try {
				length = input.read(buffer);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			// An empty file, where read returns -1 or 0, falls back to DEFAULT_ID.
			if(length <= 0){
				id = DEFAULT_ID;
			}else{
				id = Integer.parseInt(new String(buffer, 0, length));
			}
			
			// If the stored id matches no template, control falls through to the first-entry
			// fallback below.
			for(ThemeXMLStruct iStruct : templates){
				if(id == iStruct.getId()){
					return iStruct;
				}
			}			
		}else{
			// With no selection file, only a template whose id equals DEFAULT_ID is returned here.
			for(ThemeXMLStruct iStruct : templates){
				if(DEFAULT_ID == iStruct.getId()){
					return iStruct;
				}
			}
		}
		
		mContext = context;		
		// Kept final so the anonymous thread can compare the network default against the first
		// local template.
		final ThemeXMLStruct mPrev = templates.get(0); 

		// The run body asks ThemeNetConsole for the network default. When that id differs from
		// mPrev's, it stores the id with setSelect for later lookups by this method. A null on
		// either side, or equal ids, leaves theme_sel unchanged.
		new Thread(){
			@SuppressWarnings("static-access")
			public void run() {
				ThemeNetConsole mTNC = new ThemeNetConsole(mContext);
				ThemeXMLStruct netInfo = mTNC.getNetDefaultInformation();
				if(netInfo == null || mPrev == null || netInfo.getId() == mPrev.getId()){	
					Log.e("E", "Theme not need update");
				}else{
					ThemeXMLConsole.setSelect(netInfo.getId());
					Log.e("E", "Theme need update");
				}
			};
		}; 
		
		// Fallback result: the first local template.
		return templates.get(0);
	}
	
	/**
	 * Replaces theme_sel with the id as decimal text. For example, 76 is written as the two bytes
	 * "76". The length passed equals the byte count because digits and a minus sign are
	 * single-byte characters.
	 */
	public static void setSelect(int nid){		
		try {
			File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/theme_sel");
			if(!f.exists()){
				f.createNewFile();
			}
			OutputStream output = new FileOutputStream(f);
			
			String idString = String.valueOf(nid);
			output.write(idString.getBytes(), 0, idString.length());
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {			
			e.printStackTrace();
			MyLog.err(e);
		} catch(Exception e){
			e.printStackTrace();
			MyLog.err(e);
		}
	}
	
	/**
	 * 加载JSON文件
	 * @param path
	 * @return
	 */
	public List<ThemeXMLStruct> loadJSONFile(String path){
		// Reads the whole file in 8 KB chunks into memory. bytes.toString decodes it with the
		// platform default charset.
		List<ThemeXMLStruct> list = new ArrayList<ThemeXMLStruct>();
		try {
			File f = new File(path);
			if(f.exists()){
				InputStream input = new FileInputStream(f);
				byte[] buffer = new byte[1024 * 8];
				int nLoadLength = 0;			
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while((nLoadLength = input.read(buffer)) != -1){
					bytes.write(buffer, 0, nLoadLength);
				}
				input.close();
				String strJSON = bytes.toString();
				// The file holds a bare JSON array. For example, [{...}] becomes {"data":[{...}]},
				// so the array can be fetched by key.
				strJSON = "{\"data\":" + strJSON.trim() + "}";
				JSONObject mainObject = new JSONObject(strJSON);
				JSONArray json = mainObject.getJSONArray("data");
				for(int i = 0, nSz = json.length();i < nSz;++ i){
					// Every listed key is required. A missing key or an empty preview array throws
					// JSONException, which stops the loop while keeping the records already added.
					// Only the first preview entry is used, "name" fills the title, and tag and
					// default are stored untrimmed.
					JSONObject jsonData = json.getJSONObject(i);
					ThemeXMLStruct struct = new ThemeXMLStruct();
					struct.setId(jsonData.getInt("id"));
					struct.setUrlPrefix(jsonData.getString("url_prefix").trim());
					struct.setSmall(jsonData.getString("small").trim());
					struct.setTitle(jsonData.getString("name").trim());
					JSONArray jsonPreview = jsonData.getJSONArray("preview");
					JSONObject jsonPreviewData = jsonPreview.getJSONObject(0);
					struct.setPreviewName(jsonPreviewData.getString("name").trim());
					struct.setPreviewUrl(jsonPreviewData.getString("url").trim()); 
					struct.setActivity(jsonData.getInt("activity_id"));
					struct.setTag(jsonData.getString("tag")); 
					struct.setDefault(jsonData.getString("default"));
					struct.setUpdate(jsonData.getString("update_time").trim());
					list.add(struct);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 加载JSON数据
	 * @param data
	 * @param type
	 * @return
	 */
	public List<ThemeXMLStruct> loadJSONFile(String data, int type){
		// Same field mapping as the file overload, applied directly to the given string.
		List<ThemeXMLStruct> list = new ArrayList<ThemeXMLStruct>();
		try {
			String strJSON;
			strJSON = "{\"data\":" + data.trim() + "}";
			JSONObject mainObject = new JSONObject(strJSON);
			JSONArray json = mainObject.getJSONArray("data");
			for(int i = 0, nSz = json.length();i < nSz;++ i){
				JSONObject jsonData = json.getJSONObject(i);
				ThemeXMLStruct struct = new ThemeXMLStruct();
				struct.setId(jsonData.getInt("id"));
				struct.setUrlPrefix(jsonData.getString("url_prefix").trim());
				struct.setSmall(jsonData.getString("small").trim());
				struct.setTitle(jsonData.getString("name").trim());
				JSONArray jsonPreview = jsonData.getJSONArray("preview");
				JSONObject jsonPreviewData = jsonPreview.getJSONObject(0);
				struct.setPreviewName(jsonPreviewData.getString("name").trim());
				struct.setPreviewUrl(jsonPreviewData.getString("url").trim()); 
				struct.setActivity(jsonData.getInt("activity_id"));
				struct.setTag(jsonData.getString("tag")); 
				struct.setDefault(jsonData.getString("default"));
				struct.setUpdate(jsonData.getString("update_time").trim());
				list.add(struct);
			}
		}catch (JSONException e) {
			e.printStackTrace();
			MyLog.err(e);
		} 
		return list;
	}
	
	/**
	 * 加载XML文件
	 * @param path
	 * @return
	 */
	public List<ThemeXMLStruct> loadXMLFile(String path){
		List<ThemeXMLStruct> list = new ArrayList<ThemeXMLStruct>();
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader reader = sp.getXMLReader();
			// keep external entities out of the parse where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// parser does not support these features
			}
			// The handler appends each completed template into list, which is what this method
			// returns.
			XMLHandler handler = new XMLHandler(list);
			
			reader.setContentHandler(handler);
			
			File f = new File(path);
			// A missing file skips parsing and yields an empty list.
			if(f.exists()){
				InputStream input  = new FileInputStream(f);
				reader.parse(new InputSource(input));
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (SAXException e) {
			e.printStackTrace();
			MyLog.err(e);
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}
		return list;
	}	
	
	/**
	 * Tracks which child element is open with one flag each. characters then routes text into the
	 * matching field of mStruct. String fields are appended rather than set because SAX may
	 * deliver one element's text in several calls.
	 */
	private class XMLHandler extends DefaultHandler{
		private boolean inTemplate = false;
		private boolean inId = false;
		private boolean inTitle = false;
		private boolean inUrlPrefix = false;
		private boolean inSmall = false;
		private boolean inPreviewName = false;
		private boolean inPreviewUrl = false;	
		private boolean inActivity = false;
		private boolean inTag = false;
		private boolean inDefault = false;
		private boolean inUpdateTime = false;
		private boolean inTemplateName = false;
		/**
		 * Record being filled; a new one is created at each opening template tag.
		 */
		private ThemeXMLStruct mStruct = null; 
		private List<ThemeXMLStruct> mList = null;
		
		public XMLHandler(List<ThemeXMLStruct> list){
			mList = list;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) { 
			// Falls back to qName when localName is empty, which is what a parser that isn't
			// namespace-aware reports.
			String tagName = localName.length() != 0 ? localName : qName;
			tagName = tagName.toLowerCase().trim();
			if(tagName.equals(tagTemplate)){
				mStruct = new ThemeXMLStruct();
				inTemplate = true;
			}
			// Child flags are raised only inside a template element, so same-named elements
			// elsewhere are ignored.
			if(inTemplate){
				if(tagName.equals(tagId)){
					inId = true;
				}else if(tagName.equals(tagTitle)){
					inTitle = true;
				}else if(tagName.equals(tagUrlPrefix)){
					inUrlPrefix = true;
				}else if(tagName.equals(tagSmall)){
					inSmall = true;
				}else if(tagName.equals(tagPreviewName)){
					inPreviewName = true;
				}else if(tagName.equals(tagPriviewUrl)){
					inPreviewUrl = true;
				}else if(tagName.equals(tagActivity)){
					inActivity = true;
				}else if(tagName.equals(tagTag)){
					inTag = true;
				}else if(tagName.equals(tagDefault)){
					inDefault = true;
				}else if(tagName.equals(tagTemplateName)){
					inTemplateName = true;
				}else if(tagName.equals(tagUpdateTime)){
					inUpdateTime = true;
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String tagName = localName.length() != 0 ? localName : qName;
			tagName = tagName.toLowerCase().trim();
			if(inTemplate){
				if(tagName.equals(tagId)){
					inId = false;
				}else if(tagName.equals(tagTitle)){
					inTitle = false;
				}else if(tagName.equals(tagUrlPrefix)){
					inUrlPrefix = false;
				}else if(tagName.equals(tagSmall)){
					inSmall = false;
				}else if(tagName.equals(tagPreviewName)){
					inPreviewName = false;
				}else if(tagName.equals(tagPriviewUrl)){
					inPreviewUrl = false;
				}else if(tagName.equals(tagActivity)){
					inActivity = false;
				}else if(tagName.equals(tagTag)){
					inTag = false;
				}else if(tagName.equals(tagDefault)){
					inDefault = false;
				}else if(tagName.equals(tagTemplateName)){
					inTemplateName = false;
				}else if(tagName.equals(tagUpdateTime)){
					inUpdateTime = false;
				}
			}
			// Checked after the child flags, so a closing template tag stores the finished record
			// in the list and stops collecting.
			if(tagName.equals(tagTemplate)){
				mList.add(mStruct);
				inTemplate = false;
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) { 
			// Id and activity are parsed from each chunk on its own rather than appended. A chunk
			// with surrounding whitespace makes parseInt throw.
			if(inId){
				mStruct.setId(Integer.parseInt(new String(ch, start, length)));
			}else if(inTitle){
				mStruct.setTitle(mStruct.getTitle() + new String(ch, start, length));
			}else if(inUrlPrefix){
				mStruct.setUrlPrefix(mStruct.getUrlPrefix() + new String(ch, start, length));
			}else if(inSmall){
				mStruct.setSmall(mStruct.getSmall() + new String(ch, start, length));
			}else if(inPreviewName){
				mStruct.setPreviewName(mStruct.getPreviewName() + new String(ch, start, length));
			}else if(inPreviewUrl){
				mStruct.setPreviewUrl(mStruct.getPreviewUrl() + new String(ch, start, length));
			}else if(inActivity){
				mStruct.setActivity((Integer.parseInt(new String(ch, start, length))));
			}else if(inTag){
				// Chunks of one character or fewer, such as a lone newline, are dropped from the
				// tag.
				if(length > 1){
					mStruct.setTag(mStruct.getTag() + new String(ch, start, length));
				}
			}else if(inDefault){
				mStruct.setDefault(mStruct.getDefault() + new String(ch, start, length));
			}else if(inTemplateName){
				mStruct.setTemplate(mStruct.getTemplate() + new String(ch, start, length));
			}else if(inUpdateTime){
				mStruct.setUpdate(mStruct.getUpdate() + new String(ch, start, length));
			}
		}
	}
}
