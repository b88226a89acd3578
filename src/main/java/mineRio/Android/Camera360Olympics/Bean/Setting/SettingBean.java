/*
 * Keeps one setting as an index persisted in SharedPreferences under a key built from its Type;
 * on/off settings use OFF or ON, and subclasses give the index other meanings.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.SharedPreferences;

import java.lang.reflect.Field;

import mineRio.Android.GPhoto.MyLog;

public class SettingBean {

	public static final int OFF = 0;
	public static final int ON = OFF + 1;
	public static final int RUN_TIME = -1;
	/**
	 * Key prefix; the key is this plus the lowercased type name, e.g. FLASH gives curr_indexflash.
	 */
	private final String KEY_CURR_INDEX = "curr_index";
	private final String key;
	protected final SharedPreferences mPref;

	private int currIndex;

	private int defIndex;
	private Type type;

	public enum Type {
		SOUND, FLASH, WHTIE_BALANCE, SAVE_ORG_PHOTO, 
		COMPOSITION, FRAMING, TOUCH_TAKING, FOCUS_MODE, 
		ZOOM, SHOOT_MODE, RIGHTNESS, CONTRANST, EXPOSURE, 
		SATURTION, SHARPNESS, PIC_SIZE,PIC_QUALITY, ISO, SAVE_PATH,
		BUTTON_VIBRATE, BRIGHTNESS,GPS, PREVIEW_SIZE, METER, TIMER_SAVE,SOUND_KEY_SUPPORT, GREEN_HAND;
	}

	public SettingBean(int defIndex, Type type ,SharedPreferences pref) {
		this.defIndex = defIndex;
		this.type = type;
		this.key = KEY_CURR_INDEX + type.toString().toLowerCase();
		mPref = pref;
		// Reads the stored index, or defIndex if none, before any subclass constructor body has
		// run.
		loadPref(pref);
	}

	public void setIndex(int index) {
		this.currIndex = index;
	}

	public int getIndex() {
		return currIndex;
	}
	
	public Type getType() {
		return type;
	}

	public void reset() {
		setIndex(defIndex);
	}

	/**
	 * Commits at once; savePrefs instead only adds to an editor the caller commits.
	 */
	public void savePref(SharedPreferences pref) {
		pref.edit().putInt(key, currIndex).commit();
	}

	public SharedPreferences.Editor savePrefs(SharedPreferences.Editor editor){
		return editor.putInt(key, currIndex);
	}
	
	public void loadPref(SharedPreferences pref) {
		setIndex(pref.getInt(key, defIndex));
	}

	/**
	 * 判断设置是否为打开状态
	 */
	public boolean isEnable() {
		// Only index 1 counts as on; any other value, negatives included, reads as off.
		return currIndex == ON;
	}

	/**
	 * 设置设置的状态为打开/关闭
	 */
	public void setEnable(boolean enable) {
		setIndex(enable ? ON : OFF);
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		// Lists only fields declared by the runtime class itself, so a CameraSetting shows its own
		// fields but not currIndex.
		Field[] fields = getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			try {
				Object value = fields[i].get(this);
				info.append("\n    " + fields[i].getName() + " = " + value);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		}

		return info.toString();
	}

}
