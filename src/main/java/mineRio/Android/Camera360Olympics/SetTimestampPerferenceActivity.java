/*
 * Shows the timestamp settings (whether to add a timestamp, 24-hour mode, format and position) and
 * keeps them in the private preferences file named SHARE_PREFERENCE_NAME. onCreate inflates the
 * preference XML, looks up the four preferences, builds the format list from the stored 24-hour
 * flag and then installs change listeners that keep the list summaries and format choices current.
 * The current locale, as "language-country", is stored under NOW_LANGUAGE_KEY. When it differs
 * from the stored one, the settings are reset to defaults, and onResume then copies the stored
 * values back onto the widgets.
 */
package mineRio.Android.Camera360Olympics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.Date;
import java.util.Locale;

import mineRio.Android.Camera360Olympics.Bean.TimeStampManger;

/**
 * 时间戳PreferenceActivity
 * 
 * @description 时间戳PreferenceActivity
 */

public class SetTimestampPerferenceActivity extends PreferenceActivity {

	/**
	 * These fields are filled by intiUI, which must run before setListener and onResume use them.
	 */
	public CheckBoxPreference	addTimestamp;
	public CheckBoxPreference	use24Type;
	public ListPreference		typeOfTheTiemstamp;
	public ListPreference		placeShowTimestamp;
	public static final String	SHARE_PREFERENCE_NAME	= "SetTimestampPerferenceActivity";
	public static final String	NOW_LANGUAGE_KEY		= "now_language";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before intiUI looks them up by key.
		addPreferencesFromResource(R.xml.preference);
		PreferenceManager preferenceManager = getPreferenceManager();
		preferenceManager.setSharedPreferencesName(SHARE_PREFERENCE_NAME);
		intiUI();
		setListener();
	}
		
	/**
	 * 初始化UI
	 */
	private void intiUI() {

		addTimestamp = (CheckBoxPreference) findPreference("addTimestamp");
		use24Type = (CheckBoxPreference) findPreference("use24Type");
		typeOfTheTiemstamp = (ListPreference) findPreference("typeOfTheTiemstamp");
		placeShowTimestamp = (ListPreference) findPreference("placeShowTimestamp");
		
		// Format entries depend on the 24-hour flag, so they are built before any summary is
		// computed from them.
		showTypeOfTimeStamp(getSharedPreferences().getBoolean(use24Type.getKey(), false));

		// A missing stored language also fails this equals test, so the first run applies defaults
		// too.
		if (!getNowLanguage().equals(getSharedPreferences().getString(NOW_LANGUAGE_KEY, null))) {
			setDefaultSetCheckbox(addTimestamp);
			setDefaultSetCheckbox(use24Type);
			setDefaultSetList(typeOfTheTiemstamp);
			setDefaultSetList(placeShowTimestamp);
		}

		setListPreferenceSummary(typeOfTheTiemstamp, null);
		setListPreferenceSummary(placeShowTimestamp, null);

	}

	@Override
	protected void onResume() {

		// First run: only the language is recorded, since intiUI already applied the defaults.
		if (getSharedPreferences().getString(NOW_LANGUAGE_KEY, null) == null) {
			setNowLanguage();
		} else if (!getNowLanguage().equals(getSharedPreferences().getString(NOW_LANGUAGE_KEY, null))) {
			setDefaultSetCheckbox(addTimestamp);
			setDefaultSetCheckbox(use24Type);
			setDefaultSetList(typeOfTheTiemstamp);
			setDefaultSetList(placeShowTimestamp);

			setListPreferenceSummary(typeOfTheTiemstamp, null);
			setListPreferenceSummary(placeShowTimestamp, null);

			setNowLanguage();
		}

		// Copies stored values onto the widgets so they match what the file holds.
		resetSelectOfCheck(addTimestamp);
		resetSelectOfCheck(use24Type);
		resetSelectOfListPre(typeOfTheTiemstamp);
		resetSelectOfListPre(placeShowTimestamp);
		super.onResume();
	}

	/**
	 * Sets the widget only when the stored string equals one of the current entry values;
	 * otherwise the value is left unchanged.
	 */
	private void resetSelectOfListPre(ListPreference listPreference) {
		CharSequence[] entryValues = listPreference.getEntryValues();
		for(int i = 0;i<entryValues.length;i++)
		{
			if(entryValues[i].equals(getSharedPreferences().getString(listPreference.getKey(), null)))
			{
				listPreference.setValue(entryValues[i].toString());
			}
		}
		
	}

	private void resetSelectOfCheck(CheckBoxPreference checkBoxPreference) {
		checkBoxPreference.setChecked(getSharedPreferences().getBoolean(checkBoxPreference.getKey(), false));
		
	}

	private void setNowLanguage() {
	
		getSharedPreferences().edit().putString(NOW_LANGUAGE_KEY, getNowLanguage()).commit();
	}
	/**
	 * For example, a Chinese (China) locale yields "zh-CN", which showTypeOfTimeStamp checks for.
	 */
	private String getNowLanguage(){
		Locale locale = Locale.getDefault();
		String en = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
		return en;
	}	

	/**
	 * Both branches store the first entry value, which becomes the default and is also set on the
	 * widget.
	 */
	private void setDefaultSetList(ListPreference listPreference) {
		CharSequence[] chars = listPreference.getEntryValues();
		if (listPreference == typeOfTheTiemstamp) {
			getSharedPreferences().edit().putString(listPreference.getKey(), (String)chars[0]).commit();
		} else {
			getSharedPreferences().edit().putString(listPreference.getKey(), (String)chars[0]).commit();			
		}
		listPreference.setValue(chars[0].toString());
	}

	/**
	 * Writes back the stored boolean, false when absent, so the key exists afterwards without an
	 * existing value being changed.
	 */
	private void setDefaultSetCheckbox(CheckBoxPreference checkBoxPreference) {
		getSharedPreferences().edit()
				.putBoolean(checkBoxPreference.getKey(), getSharedPreferences().getBoolean(checkBoxPreference.getKey(), false)).commit();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		typeOfTheTiemstamp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				setListPreferenceSummary(typeOfTheTiemstamp, newValue);
				return true;
			}
		});
		placeShowTimestamp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				setListPreferenceSummary(placeShowTimestamp, newValue);
				return true;
			}
		});
		use24Type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The change listener runs before the new value is saved, so the stored flag is
				// the old state and its negation is the new one.
				boolean isFirstClick = getSharedPreferences().getBoolean(use24Type.getKey(), false);
				showTypeOfTimeStamp(!isFirstClick);
				// Format entries were just replaced, so the format summary is recomputed from the
				// stored value.
				setListPreferenceSummary(typeOfTheTiemstamp, null);
				return true;
			}
		});

	}

	private void setListPreferenceSummary(ListPreference listPreference, Object newValue) {
		CharSequence[] entries = listPreference.getEntries();
		CharSequence[] entryValues = listPreference.getEntryValues();
		// A null newValue means the stored value is used; during a change the new value is not yet
		// stored, so it is passed in.
		if (newValue == null) {
			for (int i = 0; i < entries.length; i++) {
				if (entryValues[i].equals(getSharedPreferences().getString(listPreference.getKey(), null))) {
					listPreference.setSummary(entries[i].toString());
				}
			}
		} else {
			for (int i = 0; i < entries.length; i++) {
				if (String.valueOf(newValue.toString()).equals(entryValues[i])) {
					listPreference.setSummary(entries[i].toString());
				}
			}
		}

	}

	/**
	 * Uses the same file name given to the PreferenceManager, so the widgets and this code share
	 * one store.
	 */
	public SharedPreferences getSharedPreferences() {
		SharedPreferences shp = getSharedPreferences(SHARE_PREFERENCE_NAME, MODE_PRIVATE);
		return shp;
	}

	private void printLog(SharedPreferences shp) {
		Log.i("PreferenceActivity", "是否添加时间戳:" + shp.getBoolean("addTimestamp", false));
		Log.i("PreferenceActivity", "是否使用24小时制:" + shp.getBoolean("use24Type", false));
		Log.i("PreferenceActivity", "时间戳格式:" + shp.getString("typeOfTheTiemstamp", "null"));
		Log.i("PreferenceActivity", "时间戳显示位置:" + shp.getString("placeShowTimestamp", "null"));
	}

	private void showTypeOfTimeStamp(boolean isFirstClick) {
		Locale locale = Locale.getDefault();
		String en = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
		String[] types;
		// The parameter is the 24-hour flag: true picks the 24-hour labels, false the 12-hour
		// ones.
		if(isFirstClick){
			types = getResources().getStringArray(R.array.types_of_timestamp_24);
		}else{
			types = getResources().getStringArray(R.array.types_of_timestamp_12);			
		}
		String[] strings = getResources().getStringArray(R.array.types_of_timestamp_value);		
		String[] entries;
		String[] entryValues;
		// zh-CN shows the first two formats; other locales take three starting at index 2, so each
		// array needs at least five items.
		if(en.equals("zh-CN")){
			entries = new String[2];
			entryValues = new String[2];
			System.arraycopy(types,0, entries, 0, 2);
			// Values are sliced at the same offsets as the labels, so each label stays paired with
			// its value.
			System.arraycopy(strings,0, entryValues, 0, 2);
		}else{
			entries = new String[3];
			entryValues = new String[3];
			System.arraycopy(types,2, entries, 0, 3);
			System.arraycopy(strings,2, entryValues, 0, 3);
		}
		typeOfTheTiemstamp.setEntries(entries);
		typeOfTheTiemstamp.setEntryValues(entryValues);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * 测试
	 */
	public void test() {
		TimeStampManger timeStampManger = TimeStampManger.getInstance(this);
		printLog(getSharedPreferences());
		System.out.println(use24Type.getKey());
		System.out.println("24小时：" + getSharedPreferences().getBoolean(use24Type.getKey(), false));

		System.out.println("时间格式：" + timeStampManger.getFormatType());

		System.out.println(timeStampManger.getString((new Date()).getTime(), timeStampManger.getFormatType()));
	}

}
