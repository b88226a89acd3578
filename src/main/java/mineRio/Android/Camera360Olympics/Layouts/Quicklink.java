/*
 * Quick-settings panel shown over the camera screen. Its five buttons toggle sound, composition
 * and touch-to-shoot, cycle the focus mode, or open the full settings activity. initState must run
 * before any click, because it stores the SettingSet that every click handler reads and copies
 * each setting's enabled state into its button's selected state. A focus click steps to the next
 * entry of the host's focus ParamContent, applies it to the camera through the setting's scheme,
 * and reports it to the optional listener. Only after that does it store the index and redraw the
 * button. Toggle clicks flip the setting and the button together so the two stay equal.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mineRio.Android.Camera360Olympics.Abs.AbsSettingLayout;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ParamContent;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.GPreferences;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.GPhoto.MyLog;

public class Quicklink extends AbsSettingLayout implements View.OnClickListener {

	private OnQuickSettingChangeLisitener mOnQuickSettingChangeLisitener;
	private FocusMode currFMode = FocusMode.NORAML;
	/**
	 * Host activity. The constructor casts the Context to GPhotoMain, so passing any other Context
	 * fails with ClassCastException.
	 */
	private GPhotoMain mAc;

	/**
	 * Null until initState runs; onClick, initFocusModeUi and setFocusMode all dereference it.
	 */
	private SettingFactory.SettingSet mSettings;
	private Button sound;
	private Button composition;
	private Button touch;
	private Button focusMode;
	private Button enterSettings;

	public Quicklink(Context context) {
		super(context);
		mAc = (GPhotoMain) context;
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.camera_quicklink, null);
		sound = (Button) root.findViewById(R.id.camera_quicklink_sound);
		sound.setOnClickListener(this);
		composition = (Button) root.findViewById(R.id.camera_quicklink_composition);
		composition.setOnClickListener(this);
		touch = (Button) root.findViewById(R.id.camera_quicklink_touch);
		touch.setOnClickListener(this);
		focusMode = (Button) root.findViewById(R.id.camera_quicklink_focusmode);
		focusMode.setOnClickListener(this);
		enterSettings = (Button) root.findViewById(R.id.camera_quicklink_more);
		enterSettings.setOnClickListener(this);
		return root;
	}

	/**
	 * Sets the focus button's top icon and label from a fixed resource pair for each mode, without
	 * touching the ParamContent arrays that the click path uses. NORAML and any value not listed
	 * fall through to the last branch.
	 */
	public void setFocusMode(FocusMode mode) {
		switch (mode) {
		case MACRO:
			Drawable drawable1 = mAc.getResources().getDrawable(R.drawable.camera_quicklink_endness); // 返回一个Drawable对象
			focusMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
			focusMode.setText(R.string.camera_quicklink_focusmode_endness_txt);
			break;
		case INFINITY:
			Drawable drawable2 = mAc.getResources().getDrawable(R.drawable.camera_quicklink_person); // 返回一个Drawable对象
			focusMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			focusMode.setText(R.string.camera_quicklink_focusmode_person_txt);
			break;

		case FACE_DETECT:
			Drawable drawable3 = mAc.getResources().getDrawable(R.drawable.camera_quicklink_auto); // 返回一个Drawable对象
			focusMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);
			focusMode.setText(R.string.camera_quicklink_focusmode_auto_txt);
			break;
		case NORAML:
		default:
			Drawable drawable4 = mAc.getResources().getDrawable(R.drawable.camera_quicklink_micr); // 返回一个Drawable对象
			focusMode.setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);
			focusMode.setText(R.string.camera_quicklink_focusmode_micr_txt);
			break;
		}
	}


	public void setComposition(Composition type) {
		switch (type) {
		case NONE:

			break;
		case CLASSICAL:

			break;
		case MODERN:

			break;
		default:
			break;
		}
	}

	public enum Composition {
		NONE, CLASSICAL, MODERN
	}

	public enum FocusMode {
		NORAML, MACRO, INFINITY, FACE_DETECT
	}

	/**
	 * Callback for quick-setting changes. In this class it is only fired with FOCUS_MODE and the
	 * camera parameter string just applied.
	 */
	public static interface OnQuickSettingChangeLisitener {
		public void onSettingChange(SettingBean.Type type, String arg1);
	}

	/**
	 * Launches GPreferences for a result with request code 10. It passes the current save path (or
	 * the no-SD-card tip text when getSavePath returns null), whether the host was started from an
	 * intent, and whether the active camera is the front one.
	 */
	private void enterSettings(GPhotoMain ac) {
		Intent intent = new Intent(ac, GPreferences.class);
		Bundle bundle = new Bundle();
		Camera.Size[] picSize = mSettings.picSize.getVaules();
		String[] picSizeArray = new String[picSize.length];
		for (int i = 0; i < picSize.length; i++) {
			Camera.Size s = picSize[i];
			picSizeArray[i] = new StringBuilder(Integer.toString(s.width)).append(" x ")
					.append(Integer.toString(s.height)).toString();
		}

		String savePath = ac.getSavePath();
		if (savePath != null) {
			bundle.putString("curr_savepath", savePath);
		} else {
			bundle.putString("curr_savepath", mAc.getString(R.string.taking_pic_tips_no_sdcard));
		}
		bundle.putBoolean("isFromIntent", ac.getIsFromIntent());
		bundle.putBoolean("is_support_front", ac.getCameraType() == CameraTools.Type.FRONT);
		intent.putExtras(bundle);
		ac.startActivityForResult(intent, 10);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(focusMode)) {

			CameraSetting<String> focus = mSettings.focusMode;
			if (!focus.isSupport()) {
				MyLog.cameraSetting(" focus not support , return from cilck logic");
				return;
			}

			ParamContent<String> focusContent = mAc.getContentSet().focusMode;
			// The next mode wraps around the list: with 3 params and a current index of 2, (2 + 1)
			// % 3 = 0 returns to the first mode.
			int index = focus.getIndex();
			index += 1;
			index = index % focusContent.params.length;
			// setFocusMode runs first. If it throws, initFocusModeUi is skipped, so the stored
			// index and the button keep the previous mode instead of showing one the camera never
			// took.
			try {
				setFocusMode(index);
				initFocusModeUi(index);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		} else if (v.equals(sound)) {
			// The button's selected state mirrors the enable flag: the setting gets the negation
			// of the current selection, and then the button is flipped to match.
			mSettings.sound.setEnable(!v.isSelected());
			v.setSelected(!v.isSelected());
		} else if (v.equals(composition)) {
			mSettings.composition.setEnable(!v.isSelected());
			v.setSelected(!v.isSelected());
			// Forces the top view to redraw after the composition flag changes.
			mAc.getTopView().invalidate();
		} else if (v.equals(touch)) {
			mSettings.touchTaking.setEnable(!v.isSelected());
			v.setSelected(!v.isSelected());
		} else if (v.equals(enterSettings)) {
			enterSettings(mAc);
			// The quicklink window is dismissed through the host's handler 50 ms after the
			// settings activity is requested, not in the same call.
			mAc.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mAc.getQuicklinkWindow().dissMiss();
				}
			}, 50);
		}
	}

	/**
	 * Stores index as the focus setting's current index and shows icons[index] and texts[index].
	 * These arrays are indexed in parallel with params, so index must be valid for all three.
	 * Returns without change when focus is unsupported.
	 */
	private void initFocusModeUi(int index) {
		CameraSetting<String> focus = mSettings.focusMode;
		if (!focus.isSupport()) {
			MyLog.cameraSetting(" focus is not supported , return from initFrocus");
			return;
		}
		ParamContent<String> focusContent = mAc.getContentSet().focusMode;
		focus.setIndex(index);
		focusMode.setCompoundDrawablesWithIntrinsicBounds(null, focusContent.icons[index], null, null);
		focusMode.setText(focusContent.texts[index]);
	}

	/**
	 * Applies params[index] to the host's camera through the focus setting's scheme, then notifies
	 * the listener. An exception from setParam propagates to the caller before the listener is
	 * told.
	 */
	private void setFocusMode(int index) throws Exception {
		CameraSetting<String> focus = mSettings.focusMode;
		ParamContent<String> focusContent = mAc.getContentSet().focusMode;
		String value = focusContent.params[index];
		focus.getScheme().setParam(mAc.getCamera(), value);
		if (mOnQuickSettingChangeLisitener != null) {
			mOnQuickSettingChangeLisitener.onSettingChange(SettingBean.Type.FOCUS_MODE, value);
		}
	}

	@Override
	public void initState(SettingFactory.SettingSet set) {
		mSettings = set;
		sound.setSelected(set.sound.isEnable());
		touch.setSelected(set.touchTaking.isEnable());
		composition.setSelected(set.composition.isEnable());
		// The focus button is disabled outright when focus is unsupported. In that case
		// initFocusModeUi returns early, leaving the layout's default icon and text.
		focusMode.setEnabled(set.focusMode.isSupport());
		initFocusModeUi(set.focusMode.getIndex());
	}

	/**
	 * Restores clickability only when focus is supported, so an unsupported focus button stays
	 * unclickable.
	 */
	public void enableFocuse(SettingFactory.SettingSet set) {
		focusMode.setClickable(set.focusMode.isSupport());
	}

	public void disableFocuse(SettingFactory.SettingSet set) {
		focusMode.setClickable(false);
	}

	public void setOnQuickSettingChangeLisitener(OnQuickSettingChangeLisitener onQuickSettingChangeLisitener) {
		mOnQuickSettingChangeLisitener = onQuickSettingChangeLisitener;
	}

}
