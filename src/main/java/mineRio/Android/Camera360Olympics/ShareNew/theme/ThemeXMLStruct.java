/*
 * Holds one theme template record: the string and int fields ThemeXMLConsole fills from JSON or
 * XML, plus view references and status flags set by UI code. String fields start empty rather than
 * null. The XML handler relies on this when it appends text chunks to the current value, and
 * saveXMLFile relies on it when it calls isEmpty on the tag.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.widget.ImageView;
import android.widget.TextView;

public class ThemeXMLStruct {
	
	/**
	 * May stay null; enableThemeButton checks for that.
	 */
	private ThemeButton mButton;
	
	private ImageView mImageView;
	private TextView  mTextView;
	
	/**
	 * Stays 0 until setId is called.
	 */
	private int nId = 0;
	private String strTitle = "";
	private String strUrlPrefix = "";
	private String strSmall = ""; 
	private String strPreviewName = "";
	private String strPriviewUrl = "";
	private int nActivity = 0;
	private String strTag = "";
	/**
	 * getDefaultInformation treats "0" (after trimming) as "not default". Any other value,
	 * including the initial empty string, marks the record as a default.
	 */
	private String strDefault = "";
	private String strUpdate = ""; 
	private String strTemplate = "";
	
	/**
	 * Starts true and can only be cleared, by disneedUpdate. bDownloaded likewise can only be set,
	 * by setDownloaded.
	 */
	private boolean bNeedUpdate = true; 
	private boolean bLocalInfo = false;
	private boolean bDownloaded = false;
	
	public ThemeXMLStruct(){		
	}
	
	public void setLocalInfo(boolean localInfo){
		bLocalInfo = localInfo;
	}
	
	public boolean getLocalInfo(){
		return bLocalInfo;
	}
	
	public void disneedUpdate(){
		bNeedUpdate = false;
	}
	
	public boolean getNeedUpdate(){
		return bNeedUpdate; 		
	}
	
	public void setDownloaded(){
		bDownloaded = true;
	}
	
	public boolean getDownloaded(){
		return bDownloaded;
	}
		
	public void setId(int id){
		nId = id;
	}	
	
	public int getId(){
		return nId;
	}
	
	public void setTitle(String title){
		strTitle = title;
	}
	
	public String getTitle(){
		return strTitle;
	}
	
	public void setUrlPrefix(String urlPrefix){
		strUrlPrefix = urlPrefix;
	}
	
	public String getUrlPrefix(){
		return strUrlPrefix;
	}
	
	public void setSmall(String small){
		strSmall = small;
	}
	
	public String getSmall(){
		return strSmall;
	}
	
	public void setPreviewName(String previewName){
		strPreviewName = previewName;
	}
	
	public String getPreviewName(){
		return strPreviewName;
	}
	
	public void setPreviewUrl(String previewUrl){
		strPriviewUrl = previewUrl;
	}
	
	public String getPreviewUrl(){
		return strPriviewUrl;
	}
	
	public void setActivity(int activity){
		nActivity = activity;
	}
	
	public int getActivity(){
		return nActivity;
	}
	
	public void setTag(String tag){
		strTag = tag;
	}
	
	public String getTag(){
		return strTag;
	}
	
	public void setDefault(String defaultValue){
		strDefault = defaultValue;
	}
	
	public String getDefault(){
		return strDefault;
	}
	
	public void setUpdate(String update){
		strUpdate = update;
	}
	
	public String getUpdate(){
		return strUpdate;
	}
	
	public void setTemplate(String template){
		strTemplate = template;
	}
	
	public String getTemplate(){
		return strTemplate;
	}
	
	public void setImageView(ImageView imageView){
		mImageView = imageView;
	}	
	
	public ImageView getImageView(){
		return mImageView;
	}
	
	public void setTextView(TextView textView){
		mTextView = textView;
	}
	
	public TextView getTextView(){
		return mTextView;
	}
	
	public void setThemeButton(ThemeButton button){
		mButton = button;
	}
	
	/**
	 * Does nothing when no button has been set.
	 */
	public void enableThemeButton(){
		if(mButton != null){
			mButton.setClickable(true);
		}
	}
	
	public ThemeButton getThemeButton(){
		return mButton;
	}
}
