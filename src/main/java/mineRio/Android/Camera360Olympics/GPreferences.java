/*
 * Builds the app's settings screen from a preference XML and binds each entry to a field of the
 * shared SettingFactory.SettingSet. List entries store their position as the value, so a choice
 * maps straight to a setting index, and checkboxes map to a setting's enable flag. The listeners
 * only change the in-memory settings, which onStop writes out through saveAll. The screen also
 * opens side screens (save path picker, front camera adjustment, timestamp, help page, sharing)
 * and runs the online update check, whose UpdateInterface callbacks close the progress dialog.
 * Intent extras supply the current save path and can disable or hide some entries.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.updateonline.UpdateInterface;
import us.dormelia.android.updateonline.UpdateManager;
import us.dormelia.android.updateonline.bean.UpdateReturnBean;

import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.Tools.AutoChecker;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.PreferenceUtils;
import mineRio.Android.Camera360Olympics.Tools.PrivateSetting;
import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.MyLog;

public class GPreferences extends PreferenceActivity  implements FilenameFilter, UpdateInterface {
	/**
	 * Passed as the request code when opening PicPathActivity; onActivityResult branches on the
	 * result code, not on this value.
	 */
	public static final int REQUEST_SAVE_PATH = 10;
	
	/**
	 * Created when the update entry is clicked; each update callback dismisses it and sets it back
	 * to null, so a later callback finds null and does nothing to it.
	 */
	private ProgressDialog mUpdatePD;
	/**
	 * Built on the first showAbout call and then reused.
	 */
	private Dialog mDlgAbout;
	private ListPreference mPrefListPicSavePath;
	private Activity mContext;
	private SettingFactory.SettingSet settings;
	private static final String HELP_DOCUMENT_URL="http://guide.example/guider/index.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		MobclickAgent.onEvent(this, "a1010");

		// The XML has to be loaded first because GetPreference searches the screen that it builds.
		addPreferencesFromResource(R.xml.main_pref);				
		Bundle bundle = this.getIntent().getExtras();
		settings = SettingFactory.getSettingSet();
		ContentSet contentSet = ContentSet.getContent();
		// The settings set comes from the factory, and the screen cannot bind its entries without
		// it, so the activity closes immediately.
		if(null == settings){
			finish();
			return;
		}
		
		// This is the default summary for the save path entry; a device model with a preset path
		// replaces it further down.
		String curr_savepath = bundle.getString("curr_savepath");

		final Camera.Size[] picSizeList = settings.picSize.getVaules();

		// The labels keep the order of picSizeList, so label i maps to size index i; for example,
		// a 1280 by 720 size becomes "1280 x 720".
		String[] picSizeArray = new String[picSizeList.length];
		int i=0;
		while (i < picSizeArray.length)
        {
	        Camera.Size size = picSizeList[i];
	        picSizeArray[i] = size.width + " x " + size.height;      
	        i++; 
        }

		
		CheckBoxPreference saveOrgPhoto = (CheckBoxPreference)GetPreference("pref_save_org_photo");
		saveOrgPhoto.setChecked(settings.saveOrgPhoto.isEnable());
		saveOrgPhoto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				try{
				// The string form of newValue is parsed into the flag; if an exception is thrown,
				// the option falls back to enabled.
				settings.saveOrgPhoto.setEnable(Boolean.valueOf(String.valueOf(newValue)));
				}catch(Exception e){
					e.printStackTrace();//此处有可能出错
					MyLog.err(e);
					settings.saveOrgPhoto.setEnable(true);
				}
				// Returning true lets the checkbox keep the new state on its own, unlike the
				// entries set up by initBoolPref.
				return true;
			}
		});
		
		// Each call fills one list entry from a title array and binds it to the matching setting's
		// index; the texts for the metering entry come from ContentSet, not from the settings set.
		initListPref(settings.timerSave.getTitleArray(), settings.timerSave, ("list_timer_save"));		

		initListPref(picSizeArray, settings.picSize, ("list_photosize"));
			
		initListPref(contentSet.meter.texts, settings.meter, ("list_meter"));	
		
		initListPref(settings.iso.getVaules(), settings.iso, ("list_iso"));	
		
		initListPref(getResources().getStringArray(R.array.pref_jpegquality_titles), settings.picQuality, ("list_photo_quality"));

		initBoolPref(settings.vibrate,"check_vibrate");
		
		initBoolPref(settings.gps,"check_gps");

		//支持变焦时音量键设置为列表，否则为开关
		if(settings.zoom.isSupport()){
			initListPref(getResources().getStringArray(R.array.pref_sound_key_support_title), settings.soundKeySupport, ("pref_sound_key_support"));	
			// Only one of the two volume key entries is kept, so the other entry is removed from
			// the screen.
			PreferenceUtils.removePref("pref_sound_key_support_boolean",this);
		}else{
			initBoolPref(settings.soundKeySupport, "pref_sound_key_support_boolean");
			PreferenceUtils.removePref("pref_sound_key_support",this);
		}	
		

		mPrefListPicSavePath = (ListPreference) GetPreference("list_savepath");		
		if (mPrefListPicSavePath != null){
			// find current save path
			mPrefListPicSavePath.setValueIndex(settings.savePath.getIndex());			
			String model = Build.MODEL;
			//部分机型采用预设的保存路径
			if (PrivateSetting.isPrivatePhotoSavePath(model))
			{
				// The preset adapter supplies both the path shown as the summary and the titles of
				// the entries.
				PrivateSetting.PrePhotoSaveAdapter preAdapter = PrivateSetting.getPhotoSavePreAdapter(model, mContext);
				curr_savepath = preAdapter.path;
				String[] tempPhotoSavesize = preAdapter.title;
				mPrefListPicSavePath.setEntries(tempPhotoSavesize);
				mPrefListPicSavePath.setEntryValues(R.array.pref_savepath_values);
			}
			else
			{
				mPrefListPicSavePath.setEntries(R.array.pref_savepath_titles);
				mPrefListPicSavePath.setEntryValues(R.array.pref_savepath_values);
			}
			mPrefListPicSavePath.setSummary(curr_savepath);
			mPrefListPicSavePath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					return true;
				}
			});
						
			mPrefListPicSavePath.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				 
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{					 
					// Value 6 opens the path picker and returns false, so the list selection does
					// not change until a result comes back; any other value resets the setting to
					// index 0 and shows the system photo path.
					if (Integer.parseInt(newValue.toString()) == 6)
					{
						Intent intent = new Intent(mContext, PicPathActivity.class);
						startActivityForResult(intent, REQUEST_SAVE_PATH);		
						return false;
					}
					else
					{						
						settings.savePath.setIndex(0);
						mPrefListPicSavePath.setValueIndex(0);;
						mPrefListPicSavePath.setSummary(FileTool.SYSTEM_PHOTO_PATH);
						return true;
					}
				}
			});
		}
		
		
		CheckBoxPreference checkTemplate = (CheckBoxPreference) GetPreference("auto_check_template");
		if (checkTemplate != null) {
			checkTemplate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The shared preferences file is named after the package name followed
							// by "_preferences", and the box's current checked state is written
							// under the "auto_check_template" key.
							String prefSet = getPackageName() + "_preferences";
							SharedPreferences settings = getSharedPreferences(prefSet, 0);
							if (checkTemplate.isChecked()) {
								settings.edit().putBoolean("auto_check_template", true).commit();
							} else {
								settings.edit().putBoolean("auto_check_template", false).commit();
							}
							return false;
						}
					});
		}

		Preference share_setting = GetPreference("share_setting");
		Preference update = GetPreference("update_check");
		Preference about = GetPreference("main_pref_about");
		Preference guide = GetPreference("main_pref_guide");

		// One listener serves four entries and tells them apart by comparing the clicked
		// preference with each one.
		Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {

				if (preference.equals(about)) {
					showAbout();
				} else if (preference.equals(guide)) {
						// With no network, a toast is shown and the help page is not opened.
						if (!ToolUtil.hasNet(mContext)) {
							Common.showToast(mContext,R.string.share_netisok);
							return false;
						}
						
						// The URL carries the language, country and version, as built in
						// getHelpDocumentURL.
						String strURLPath = getHelpDocumentURL();
						Log.e("I", strURLPath);

						Uri uri = Uri.parse(strURLPath);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						
						startActivity(intent);
				} else if (preference.equals(share_setting)) {
					showShareSetting();
				} else if (preference.equals(update)) {
					// The dialog is shown before the update starts; whichever UpdateInterface
					// callback runs first dismisses it.
					mUpdatePD = new ProgressDialog(mContext);
					mUpdatePD.setMessage(getString(R.string.update_updating));
					mUpdatePD.show();
					new UpdateManager(GPreferences.this, GPreferences.this).update();
				}
				return false;
			}
		};
		about.setOnPreferenceClickListener(listener);
		guide.setOnPreferenceClickListener(listener);
		share_setting.setOnPreferenceClickListener(listener);
		update.setOnPreferenceClickListener(listener);

		
		// This runs after the list entries are set up, so it overrides the enabled state and
		// summary that initListPref gave them.
		if( bundle.getBoolean("is_support_front",false)){
			disablePrefs();
		}
		
		// 前置摄像头调节
		Preference pref = GetPreference("list_front_camera_settings");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				
				Intent intent = new Intent(GPreferences.this, GPrefAdjust.class);
				intent.putExtra("is_start_activity_from_pref", true);
				// Request code 2100; when the adjustment screen returns result code 2100,
				// onActivityResult passes it on to this activity's caller.
				GPreferences.this.startActivityForResult(intent, 2100);	
				return false;
			}
		});
		
		// 时间戳
		pref = GetPreference("pref_timestamp");
		pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				
				Intent intent = new Intent(GPreferences.this, SetTimestampPerferenceActivity.class);
				startActivity(intent);	
				return true;
			}
		});
		
		// When this screen is opened with isFromIntent set, the sharing entry is removed.
		boolean isFromIntent = bundle.getBoolean("isFromIntent",false);
		if (isFromIntent) {
			PreferenceUtils.removePref("share_setting",this);
		}
	}
	
	private void disablePrefs(){
		disablePref("list_photosize",R.string.pref_front_camera_not_support);
		disablePref("list_iso",R.string.pref_front_camera_not_support);
		
	}
	
	/**
	 * With the default locale set to language "zh" and country "CN", the query starts "?l=zh-cn";
	 * an empty country gives "zh-". The trimmed app version name is appended after
	 * "camera360_android_".
	 */
	private String getHelpDocumentURL(){
    	String strVersion = getResources().getString(R.string.app_version_name).trim();

    	 Locale l= Locale.getDefault();
		return HELP_DOCUMENT_URL + "?l=" +String.format("%s-%s",l.getLanguage().toLowerCase().trim(),l.getCountry().toLowerCase().trim())+"&v=camera360_android_"+strVersion;
	}
	
	/**
	 * A missing key is logged and skipped; a found entry is greyed out and given the summary for
	 * the string resource.
	 */
	private void disablePref(String prefKey, int summaryId){
		Preference pref = GetPreference(prefKey);
		if(pref == null){
			MyLog.i("Can not find pref :　"+ prefKey );
			return;
		}
		pref.setEnabled(false);
		pref.setSummary(summaryId);
	}
	
	/**
	 * The checkbox shows the setting's flag. On a change, the listener sets both the setting and
	 * the checkbox itself, then returns false so the framework does not apply newValue a second
	 * time.
	 */
	private void initBoolPref(final SettingBean setting, String key) {
		CheckBoxPreference pref = (CheckBoxPreference) GetPreference(key);
		pref.setChecked(setting.isEnable());

		pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean enalbed   = Boolean.valueOf(String.valueOf(newValue));
				setting.setEnable(enalbed);
				pref.setChecked(enalbed);
				return false;
			}
		});
	}

	/**
	 * The entry values are the indices as strings, so with three titles the values are "0", "1"
	 * and "2", and choosing the second title gives newValue "1", which becomes setIndex(1). For a
	 * CameraSetting that reports no support, or when textArray is null, the entry is disabled
	 * instead.
	 */
	public void initListPref(String[] textArray, final SettingBean setting, String key) {
		final ListPreference picSizePref = (ListPreference) GetPreference(key);
		boolean isSupport = true;
		if (setting instanceof CameraSetting) {
			isSupport = ((CameraSetting) setting).isSupport();
		}
		if (textArray != null && isSupport) {
			String[] picSizeValues = new String[textArray.length];
			for (int i = 0; i < textArray.length; i++) {
				picSizeValues[i] = Integer.toString(i);
			}
			picSizePref.setEntries(textArray);
			picSizePref.setEntryValues(picSizeValues);
			picSizePref.setValueIndex(setting.getIndex());
			Preference.OnPreferenceChangeListener onChanegeListener = new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					int index = Integer.parseInt(String.valueOf(newValue));
					setting.setIndex(index);
					picSizePref.setValueIndex(index);

					// The index has already been applied to the setting and the list above, so
					// returning false stops the framework from applying newValue again.
					return false;
				}
			};
			picSizePref.setOnPreferenceChangeListener(onChanegeListener);
		} else {
			picSizePref.setEnabled(false);
			picSizePref.setSummary(R.string.setting_pref_not_support);
		}
	}


	/**
	 * The title depends on whether GPaidVerify reports a paid user. It is chosen only when the
	 * dialog is first built, and the same dialog is shown again on later calls.
	 */
	private void showAbout() 
	{
		if (mDlgAbout == null)
		{
			String strMsg = getString(R.string.About360);
			String strTitle;
			GPaidVerify pv = new GPaidVerify(this);
			if (pv.GetUserType() == GPaidVerify.EnumUserType.emUserPaid)
				strTitle = getString(R.string.about_title_pro);
			else
				strTitle = getString(R.string.about_title_lite);
		
			mDlgAbout = new AlertDialog.Builder(this)
				.setTitle(strTitle)
				.setMessage(strMsg)
				.setPositiveButton(R.string.yes, null)
				.show();
		}
		
		if (!mDlgAbout.isShowing())
			mDlgAbout.show();
	}

	private void showShareSetting() {
		Share_Main.bindWebsite(mContext, null);

	}
	/**
	 * Ignores the file name: it accepts any name whenever dir exists and is a directory.
	 */
	@Override
	public boolean accept(File dir, String filename) 
	{
		return (dir.exists() && dir.isDirectory());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_PIC_SAVE_PATH carries the chosen path under "pic_save_path". Index 1 is the custom
		// path entry.
		if (resultCode == PicPathActivity.RESULT_PIC_SAVE_PATH)
		{
			String picSavePath = data.getStringExtra("pic_save_path");
			mPrefListPicSavePath.setSummary(picSavePath);
			mPrefListPicSavePath.setValueIndex(1);
		}
		else if(resultCode == 2100)
		{
			// Passes the adjustment screen's result and data back to this activity's caller, then
			// closes this screen.
			setResult(2100, data);
			finish();
		}
		
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Searches two levels, the root screen and then each category's direct children, and returns
	 * the first entry whose key matches, or null when none does.
	 */
	private Preference GetPreference(String key)
	{
		PreferenceScreen root = this.getPreferenceScreen();
		Preference retPreference = null;
		
		for (int i=0; i<root.getPreferenceCount(); ++i)
		{
			// The cast requires every top-level item on the screen to be a PreferenceCategory.
			PreferenceCategory ppc = (PreferenceCategory)root.getPreference(i);
			for (int j=0; j<ppc.getPreferenceCount(); ++j)
			{
				Preference ppIn = ppc.getPreference(j);
				String strKey = ppIn.getKey();
				if (strKey!=null && strKey.equals(key))
				{
					retPreference = ppIn;
					Log.i("GPhoto", "find:" + key);
					break;
				}
			}
			if (retPreference != null)
				break;
		}
		
		return retPreference;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session, then calls AutoChecker.setAutoCheck every time the screen
		// is paused.
		MobclickAgent.onPause(this);
		AutoChecker.setAutoCheck(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	 

	/*
	 * UpdateInterface implemented
	 */
	@Override
	public void beforeShow() {
		
		// The progress dialog is dismissed before the update manager shows its own content.
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
	}

	@Override
	public void fail() {
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
		
		// The failure dialog is shown only while the activity is not finishing; otherwise a
		// message is printed instead.
		if (isFinishing()) {
			System.out.print("Activity is finish, the Dialog not coming");
		} else {
			new AlertDialog.Builder(GPreferences.this)
					.setTitle(R.string.update_update_fail)
					.setMessage(R.string.no_connect)
					.setPositiveButton(R.string.yes, null).create().show();
		}
	}

	@Override
	public void noUpdateInThread() {
		System.out.println("noUpdateInThread");
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
	}

	@Override
	public void noUpdateOutThread() {
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
		// Reports that the app is already up to date; the progress dialog is closed first so the
		// two do not overlap.
		new AlertDialog.Builder(GPreferences.this)
			.setMessage(R.string.update_isMostUpdate)
			.setNegativeButton(R.string.yes, null).create().show();
	}

	@Override
	public void noWifi() {
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
		// Closes the progress dialog, then shows the message about Wi-Fi.
		new AlertDialog.Builder(GPreferences.this)
				.setMessage(R.string.update_nowifi_usewifi)
				.setNegativeButton(R.string.yes, null).create().show();
	}

	@Override
	public void updateInThread(UpdateReturnBean arg0) {
		System.out.println("updateInThread");
		// This callback only closes the progress dialog; it does not read the returned
		// UpdateReturnBean.
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
	}

	@Override
	public void updateOutThread(UpdateReturnBean arg0) {
		System.out.println("updateOutThread");
		if (mUpdatePD != null) {
			mUpdatePD.dismiss();
			mUpdatePD = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the forwarding path in onActivityResult, uses this slide-out
		// animation.
		overridePendingTransition(0, R.anim.slide_from_top_out_slow);
	}

	@Override
	protected void onStop() {
		// The listeners only change the in-memory settings, so this is where those changes get
		// saved.
		settings.saveAll();
		super.onStop();
	}
}
