/*
 * Row of four shoot-mode buttons: normal, burst, anti-shake and timer. One shared click handler
 * maps the clicked button's id to a ShootMode, moves the selection highlight to it, reports the
 * old and new mode to the listener, then records the new mode as current. setShootMode and
 * resetToNoraml reuse that handler. getShootMode, getIndex and initState all use the same index
 * order: 0 NORMAL, 1 BRUST, 2 ANTI, 3 TIMER.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import mineRio.Android.Camera360Olympics.Abs.AbsSettingLayout;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.R;

public class ShootModeSelector extends AbsSettingLayout {

	public static enum ShootMode {
		NORMAL, BRUST, ANTI, TIMER
	}

	public static interface OnModeSelectedListener {
		public void onSelected(ShootMode oldMode, ShootMode newMode);
	}

	private OnModeSelectedListener mListener;
	private Button btnNormal;
	private Button btnBurst;
	private Button btnAnti;
	private Button btnTimer;
	/**
	 * Mode last reported. It stays null until a click or setShootMode, so if only initState has
	 * run, the first listener call gets a null oldMode.
	 */
	private ShootMode mCurrMode;

	private View.OnClickListener mClickLisitener;
	private Button selectedBtn;

	public ShootModeSelector(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		mClickLisitener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShootMode mode;
				switch (v.getId()) {
				case R.id.csml_shoot_normal:
					mode = ShootMode.NORMAL;

					break;
				case R.id.csml_shoot_burst:
					mode = ShootMode.BRUST;
					break;
				case R.id.csml_shoot_anti:
					mode = ShootMode.ANTI;
					break;
				case R.id.csml_shoot_timer:
					mode = ShootMode.TIMER;
					break;

				default:
					mode = ShootMode.NORMAL;
					break;
				}
				// Moves the highlight only for a button not already selected, because setSelection
				// would otherwise select and then deselect the same button. The listener is still
				// called on a repeat click, with oldMode equal to newMode.
				if (!v.isSelected()) {
					setSelection((Button) v);
				}
				if (mListener != null) {
					mListener.onSelected(mCurrMode, mode);
				}
				mCurrMode = mode;
			}
		};
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.camera_shoot_mode, null);
		btnNormal = (Button) root.findViewById(R.id.csml_shoot_normal);
		btnNormal.setOnClickListener(mClickLisitener);
		btnBurst = (Button) root.findViewById(R.id.csml_shoot_burst);
		btnBurst.setOnClickListener(mClickLisitener);
		btnAnti = (Button) root.findViewById(R.id.csml_shoot_anti);
		btnAnti.setOnClickListener(mClickLisitener);
		btnTimer = (Button) root.findViewById(R.id.csml_shoot_timer);
		btnTimer.setOnClickListener(mClickLisitener);
		return root;
	}

	public void setOnShootModeChangeListener(OnModeSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Records mode before running the click handler directly on its button, so the listener
	 * receives the same mode as both old and new.
	 */
	public void setShootMode(ShootMode mode) {
		mCurrMode = mode;
		Button btn;
		switch (mode) {
		case NORMAL:
			btn = btnNormal;
			break;
		case BRUST:
			btn = btnBurst;
			break;
		case ANTI:
			btn = btnAnti;
			break;
		case TIMER:
			btn = btnTimer;
			break;
		default:
			btn = btnNormal;
			break;
		}
		mClickLisitener.onClick(btn);
	}

	public int getIconRes(ShootMode mode) {
		// R.drawable.icon is returned only if no case below matches.
		int resId = R.drawable.icon;
		switch (mode) {
		case NORMAL:
			resId = R.drawable.icon_shoot_mode_normal;
			break;
		case BRUST:
			resId = R.drawable.icon_shoot_mode_brust;
			break;
		case ANTI:
			resId = R.drawable.icon_shoot_mode_antishake;
			break;
		case TIMER:
			resId = R.drawable.icon_shoot_mode_timer;
			break;

		default:
			break;
		}
		return resId;
	}

	/**
	 * Selects the new button first, then clears the previously tracked one.
	 */
	private void setSelection(Button btn) {
		btn.setSelected(true);
		if (selectedBtn != null) {
			selectedBtn.setSelected(false);
		}
		selectedBtn = btn;
	}

	/**
	 * Highlights the button for the stored shoot-mode index, treating any index outside 0 to 3 as
	 * NORMAL. Unlike setShootMode, it neither calls the listener nor sets the current mode.
	 */
	@Override
	public void initState(SettingFactory.SettingSet set) {
		Button selected;
		switch (set.shootMode.getIndex()) {
		case 0:
			selected = btnNormal;
			break;
		case 1:
			selected = btnBurst;
			break;
		case 2:
			selected = btnAnti;
			break;
		case 3:
			selected = btnTimer;
			break;

		default:
			selected = btnNormal;
			break;
		}
		selected.setSelected(true);
		selectedBtn = selected;
	}

	public ShootMode getShootMode(int index) {
		ShootMode mode;
		switch (index) {
		case 0:
			mode = ShootMode.NORMAL;
			break;
		case 1:
			mode = ShootMode.BRUST;
			break;
		case 2:
			mode = ShootMode.ANTI;
			break;
		case 3:
			mode = ShootMode.TIMER;
			break;

		default:
			mode = ShootMode.NORMAL;
			break;
		}
		return mode;
	}

	public int getIndex(ShootMode mode) {
		int i;
		switch (mode) {
		case NORMAL:
			i = 0;
			break;
		case BRUST:
			i = 1;
			break;
		case ANTI:
			i = 2;
			break;
		case TIMER:
			i = 3;
			break;

		default:
			i = 0;
			break;
		}
		return i;
	}

	/**
	 * Goes through performClick, so the shared handler runs and the listener is notified.
	 */
	public void resetToNoraml() {
		btnNormal.performClick();
	}

}
