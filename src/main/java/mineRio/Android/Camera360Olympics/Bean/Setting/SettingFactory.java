/*
 * Creates, once per process, the full set of camera and app settings, each loading its stored
 * index from the given preferences as it is built. SettingSet keeps them in a list so saveAll can
 * write all of them in one commit, and reloadSetting pushes the stored image-tuning values into
 * camera parameters. Settings built from schemes take their value arrays from the SchemeSet; the
 * rest are plain indexes.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import static mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.OFF;
import static mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.ON;
import static mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.RUN_TIME;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Bean.Schemes.AbsScheme;
import mineRio.Android.Camera360Olympics.Bean.Schemes.SchemeSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.CollectionTools;
import mineRio.Android.GPhoto.MyLog;

public final class SettingFactory {

	private static SettingSet SETTING_SET;

	/**
	 * Settings read and write this one private preferences file; isSaveOrgPhotoEnable also reads
	 * it directly.
	 */
	public static SharedPreferences getMainPref(Context context) {
		return context.getSharedPreferences("pref_camera_3.0_beta2",
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call builds the set, so later arguments are ignored; getSettingSet returns
	 * null until then.
	 */
	public static SettingSet getSettings(SharedPreferences pref,
			SchemeSet schemeSet, Context context) {
		if (SETTING_SET == null) {
			synchronized (SettingFactory.class) {
				if (SETTING_SET == null) {
					SETTING_SET = new SettingSet(pref, schemeSet, context);
				}
			}
		}
		return SETTING_SET;
	}

	public static SettingSet getSettingSet() {
		return SETTING_SET;
	}

	public static final class SettingSet {
		
		public static final int SYSTEM_PATH = 0;

		/**
		 * Every setting built below is added here; saveAll walks this list, so a new setting must
		 * be added to be saved.
		 */
		private final LinkedList<SettingBean> mSettingList = new LinkedList<SettingBean>();

		public final CameraSetting<String> focusMode;
		public final CameraSetting<String> meter;
		
		public final CameraSetting<String> brightness;
		public final CameraSetting<String> contranst;
		public final CameraSetting<Integer> exposure;
		public final CameraSetting<String> flash;
		public final CameraSetting<Size> picSize;
		public final CameraSetting<String> saturtion;
		public final CameraSetting<String> sharpness;
		public final CameraSetting<String> whiteBalance;
		public final CameraSetting<String> iso;
		public final CameraSetting<Integer> zoom;
		public final CameraSetting<Size> previewSize;

		public final SettingBean framing;
		public final SettingBean gps;
		public final SettingBean composition;
		public final SettingBean picQuality;
		public final SettingBean savePath;
		public final SettingBean shootMode;
		public final SettingBean sound;
		public final SettingBean touchTaking;
		public final SettingBean vibrate;
		public final SettingBean saveOrgPhoto;
		public final TimerSaver timerSave;
		public final SettingBean soundKeySupport;
		public final AutoOffBoolSetting greenHand;

		private final SharedPreferences mPref;

		/**
		 * Each constructor call below reads its stored index right away, so pref must be the file
		 * the values were saved to.
		 */
		private SettingSet(SharedPreferences pref, SchemeSet schemeSet,
				Context context) {
			mPref = pref;

			// OFF as a default index means the first value of the scheme.
			focusMode = new CameraSetting<String>(OFF,
					Type.FOCUS_MODE, schemeSet.focusMode ,pref);
			mSettingList.add(focusMode);
			
			meter = new CameraSetting<String>(OFF,
					Type.METER, schemeSet.meter ,pref);
			mSettingList.add(meter);

			// Default is the position of the scheme's default value in its values, found by
			// CollectionTools.searchAuto.
			int brightness_defindex = getDefIndex(schemeSet.brightness);
			brightness = new CameraSetting<String>(brightness_defindex, 
					Type.BRIGHTNESS, schemeSet.brightness ,pref);
			mSettingList.add(brightness);
			
			int contranst_defindex = getDefIndex(schemeSet.contrast);
			contranst = new CameraSetting<String>(contranst_defindex, Type.CONTRANST,
					schemeSet.contrast ,pref);
			mSettingList.add(contranst);
		
			// Exposure values are Integers, so its default position comes from the generic
			// getIndex, which gives -1 if the default is absent.
			int exposure_defindex = getIndex(schemeSet.exposure.getDefValue(), schemeSet.exposure.getValse());
			exposure = new CameraSetting<Integer>(exposure_defindex,
					Type.EXPOSURE, schemeSet.exposure ,pref);
			mSettingList.add(exposure);

			flash = new CameraSetting<String>(OFF, Type.FLASH,
					schemeSet.flahsMode ,pref);
			mSettingList.add(flash);

			picSize = new CameraSetting<Size>(RUN_TIME,
					Type.PIC_SIZE, schemeSet.picSize ,pref);
			mSettingList.add(picSize);

			int saturtion_defindex = getDefIndex(schemeSet.saturation);
			saturtion = new CameraSetting<String>(saturtion_defindex, Type.SATURTION,
					schemeSet.saturation ,pref);
			mSettingList.add(saturtion);
			
			int sharpness_defindex = getDefIndex(schemeSet.sharpness);
			sharpness = new CameraSetting<String>(sharpness_defindex,
					Type.SHARPNESS, schemeSet.sharpness ,pref);
			mSettingList.add(sharpness);

			whiteBalance = new CameraSetting<String>(OFF,
					Type.WHTIE_BALANCE, schemeSet.whiteBalance ,pref);
			mSettingList.add(whiteBalance);

			iso = new CameraSetting<String>(OFF,
					Type.ISO, schemeSet.iso, pref);
			mSettingList.add(iso);

			zoom = new CameraSetting<Integer>(OFF, 
					Type.ZOOM, schemeSet.zoom ,pref);
			mSettingList.add(zoom);

			previewSize = new CameraSetting<Size>(OFF,
					Type.PREVIEW_SIZE, schemeSet.previewSize ,pref);
			mSettingList.add(previewSize);
			
			
			
			// Plain settings use OFF and ON as indexes 0 and 1.
			framing = new SettingBean(OFF, Type.FRAMING ,pref);
			mSettingList.add(framing);

			gps = new SettingBean(ON, Type.GPS ,pref);
			mSettingList.add(gps);
			
			composition = new SettingBean(OFF, Type.COMPOSITION ,pref);
			mSettingList.add(composition);

			picQuality = new SettingBean(2, Type.PIC_QUALITY ,pref);
			mSettingList.add(picQuality);
			
			savePath = new SettingBean(SYSTEM_PATH, Type.SAVE_PATH ,pref);
			mSettingList.add(savePath);
			
			shootMode = new SettingBean(OFF, Type.SHOOT_MODE ,pref);
			mSettingList.add(shootMode);

			sound = new SettingBean(ON, Type.SOUND ,pref);
			mSettingList.add(sound);
			
			touchTaking = new SettingBean(OFF, Type.TOUCH_TAKING ,pref);
			mSettingList.add(touchTaking);
			
			vibrate = new SettingBean(OFF, Type.BUTTON_VIBRATE ,pref);
			mSettingList.add(vibrate);
			
			saveOrgPhoto = new SettingBean(ON, Type.SAVE_ORG_PHOTO ,pref);
			mSettingList.add(saveOrgPhoto);
			
			Resources res = context.getResources();
			// Seconds for each timer option, paired by index with the titles array; index 0 means
			// no timer, which is why TimerSaver treats any index above 0 as enabled.
			int[] countArray = new int[]{0,1,3,5,10};
			timerSave = new TimerSaver(OFF, Type.TIMER_SAVE, pref, res.getStringArray(R.array.pref_timer_save_titles), countArray);
			mSettingList.add(timerSave);
			
			soundKeySupport = new SettingBean(OFF, Type.SOUND_KEY_SUPPORT ,pref);
			mSettingList.add(soundKeySupport);
			
			// ON by default, so the first isEnable returns true once, then it stores OFF itself.
			greenHand = new AutoOffBoolSetting(ON, Type.GREEN_HAND, pref);
			mSettingList.add(greenHand);
		}
		

		/**
		 * Only these five image-tuning settings are pushed; the others are not applied here.
		 */
		public void reloadSetting(Parameters params) throws Exception {
			reload(exposure, params);
			reload(brightness, params);
			reload(contranst, params);
			reload(sharpness, params);
			reload(saturtion, params);
		}

		/**
		 * Unsupported settings are skipped, and a failure is logged rather than thrown, so one
		 * rejected value does not stop the rest.
		 */
		private <T> void reload(CameraSetting<T> setting,Parameters params) {
			if (setting.isSupport()) {
				try {
					setting.getScheme().setParams(params, setting.getCurrValue());
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.cameraErr("set param fail , tyep = "+setting.getType());
				}
			}
		}
		
		/**
		 * Adds every setting to one editor and commits once; self-saving settings are left out
		 * because they commit on their own.
		 */
		public void saveAll() {
			SharedPreferences.Editor editor = mPref.edit();
			for (SettingBean setting : mSettingList) {
				if ( !(setting instanceof AbsAutoSaveSetting) ) {
					setting.savePrefs(editor);
				}
			}
			editor.commit();
		}

		public int getDefIndex(AbsScheme<String> scheme) {
			int index = CollectionTools.searchAuto(scheme.getValse(), scheme.getDefValue());
			return index;

		}
		
		/**
		 * Returns the first position whose element equals value, e.g. 0 in {-2,-1,0,1,2} gives 2;
		 * a null value or array, or no match, gives -1.
		 */
		public <T> int getIndex(T value, T[] array) {
			if (value != null && array != null) {
				for(int i = 0; i < array.length;i++){
					T t = array[i];
					if(value.equals(t)){
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Builds a throwaway bean on the main preferences, so the stored flag can be read without
		 * the shared SettingSet; default is ON.
		 */
		public static boolean isSaveOrgPhotoEnable(Context context) {
			return new SettingBean(ON, Type.SAVE_ORG_PHOTO, SettingFactory.getMainPref(context)).isEnable();
		}

	}

}
