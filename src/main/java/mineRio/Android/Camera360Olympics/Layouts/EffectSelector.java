/*
 * Builds the camera's effect chooser panel: a grid of effects, a scene-mode button and a pair of
 * radio buttons where the right one opens the scene-mode screen. onInitLayout inflates the views,
 * wires their listeners and fills the grid from EffectAdapter.newAdapter, which turns each
 * EffectInfo into a map keyed by the TEXT, ICON, PARAM and EFFECT_TYPE constants. The adapters
 * read those maps back by position. SketchEffectAdapter also remembers the sketch item's view and
 * index and forwards clicks on it to the grid. The listeners use the GPhotoMain held in mAc for
 * toasts, the front-camera check and starting the scene activity with request code 100.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renbenix.common.api.EffectInfo;
import renbenix.common.api.EffectInfoFactory;

import mineRio.Android.Camera360Olympics.Abs.AbsCommonAdapter;
import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.scenemodel.activity.SceneModelActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.BigActivity;
import mineRio.Android.GPhoto.MyLog;

public class EffectSelector extends AbsLayout {
	
	public ViewGroup topHolder;
	public TextView textEffect;
	public Button textSenceCam;
	public GridView eftGrid;
	
	public ViewGroup eftSelectBottomHolder;
	
	public RadioButton mBtnLeft,mBtnRight;
	
	private GPhotoMain mAc;
	
	public EffectSelector(Context context) {
		super(context);
		// mAc is set only when the context really is a GPhotoMain.
		if(context instanceof GPhotoMain)
			mAc = (GPhotoMain) context;
	}

	public EffectSelector(BigActivity context) {
		super(context);
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.camera_effects_selector, null);
		this.topHolder = (ViewGroup)root.findViewById(R.id.camera_eff_holder);
		this.textEffect = (TextView)root.findViewById(R.id.tv_effect);
		this.textSenceCam = (Button)root.findViewById(R.id.tv_scene);
		this.eftGrid = (GridView) root.findViewById(R.id.grid_effects);
		this.eftSelectBottomHolder = (ViewGroup) root.findViewById(R.id.camera_effect_select_bottom);
		mBtnLeft = (RadioButton) root.findViewById(R.id.camera_eff_left);
		mBtnRight = (RadioButton) root.findViewById(R.id.camera_eff_right);
		
		
		textSenceCam.setText(R.string.camera_scene_mode);	
		
		// Without external storage only a toast is shown; otherwise the scene screen is started
		// with request code 100.
		textSenceCam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(PhoneInfo.noSDCard()) {
					Common.showToast(mAc, R.string.scene_no_sdcard);
					return ;
				}
				Intent intent = new Intent(mAc,SceneModelActivity.class);
				mAc.startActivityForResult(intent, 100);
				
			}
		});

		SketchEffectAdapter adapter = EffectAdapter.newAdapter(inflater.getContext());

		eftGrid.setAdapter(adapter);
		// The sketch item forwards its clicks through this parent, so this must run before the
		// grid is touched.
		adapter.setParent(eftGrid);

		// The panel starts with the left (effects) button checked.
		mBtnLeft.setChecked(true);
		mBtnRight.setChecked(false);
		
		mBtnRight.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				
				// Without mounted storage, or with the front camera, the switch to the scene
				// screen is refused. With no storage the left button is checked again.
				if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					
					if(mAc.isFrontCamera()){
						Common.showToast(mAc, R.string.frontcamera_scene_not_surpport);
					}else {
						// DOWN and any other action except UP check the right button, and only UP
						// starts the scene activity, so one tap starts it once.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mBtnLeft.setChecked(false);
							mBtnRight.setChecked(true);
							break;
						case MotionEvent.ACTION_UP: {
							Intent intent = new Intent(mAc, SceneModelActivity.class);
							mAc.startActivityForResult(intent, 100);
							break;
						}
						default:
							mBtnLeft.setChecked(false);
							mBtnRight.setChecked(true);
							break;
						}
					}
				} else {
					Common.showToast(mAc, R.string.scene_no_sdcard);
					mBtnLeft.setChecked(true);
					mBtnRight.setChecked(false);
				}
				
				// Returning false leaves the event unconsumed, so the radio button's own touch
				// handling still runs.
				return false;
			}
		});
		
		return root;
	}
	
	public void hideRightButton () {
		textEffect.setVisibility(View.VISIBLE);
		topHolder.setVisibility(View.GONE);
		
	}
	
	public void removeTilfShift() {
		((EffectAdapter) eftGrid.getAdapter()).removeTilf();
	}
	
	public void changeBottomBg(boolean isCenter){
		if(isCenter)
			eftSelectBottomHolder.setBackgroundResource(R.drawable.camera_effect_select_bg_bottom_center);
		else
			eftSelectBottomHolder.setBackgroundResource(R.drawable.camera_effect_select_bg_bottom);
	}
	
	public void selectLeftTopButton(){
		mBtnLeft.setChecked(true);
		mBtnRight.setChecked(false);
	}
	
	public void selectRightTopButton(){
		mBtnLeft.setChecked(false);
		mBtnRight.setChecked(true);
	}

	/**
	 * Binds effect maps to grid cells and reads an item's name, parameter or type back by
	 * position.
	 */
	public static class EffectAdapter extends AbsCommonAdapter {
		public enum EffectType {
			effect,
			funny,
			tilf_shift,
			ghost,
			none,
			da_tou;
		};
		
		final static String TEXT = "effect_text";
		final static String ICON = "effect_icon";
		final static String PARAM = "effect_param";
		final static String EFFECT_TYPE = "effect_type";

		public EffectAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		protected boolean adaptiveData2View(Object data, String text, View v, View body) {
			boolean ret = true;
			if (v instanceof TextView) {
				if (data instanceof String) {
					((TextView) v).setText(text);
				} else {
					ret = false;
				}
			} else if (v instanceof ImageView) {
				if (data instanceof Drawable) {
					((ImageView) v).setImageDrawable((Drawable) data);
				} else if (data instanceof Integer) {
					((ImageView) v).setImageResource((int) Integer.parseInt(text));
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
			return ret;
		}

		public String getEffectParam(int position) {
			// String.valueOf turns a missing key into the text "null" instead of throwing.
			return String.valueOf(getItem(position).get(PARAM));
		}

		public String getEffectName(int position) {
			return String.valueOf(getItem(position).get(TEXT));
		}

		public EffectType getEffectType(int position) {
			return (EffectType) getItem(position).get(EFFECT_TYPE);
		}
		
		/**
		 * Removes the tilt shift effect and the big head effect from the list.
		 */
		public void removeTilf() {
			// Reads the last item first, so the list must hold at least one entry. Each pass
			// removes only the first match. It removes one tilt-shift item, then one item whose
			// parameter CameraParamTools.isDatou accepts.
			int i=0;
			if(getEffectType(mData.size() - 1) != EffectType.tilf_shift) {
				
				for(i=0; i<mData.size(); ++i) {
					if(getEffectType(i) == EffectType.tilf_shift) {
						mData.remove(i);
						MyLog.i(" remove tilf shift by index : " + i);
						break;
					}
				}
				 
			} else { // tilf shift is last item
				mData.remove(mData.size() - 1);
				MyLog.i(" remove tilf shift from last ..");
			}
			// remove datou
			for(i=0; i<mData.size(); ++i) {
				if(CameraParamTools.isDatou(getEffectParam(i))) {
					mData.remove(i);
					MyLog.i(" remove datou by index : " + i);
					break;
				}
			}
			
			// Refreshes the grid after the removals.
			notifyDataSetChanged();
		}
		
		public static SketchEffectAdapter newAdapter(Context context) {
			ArrayList<HashMap<String, ?>> data = new ArrayList<HashMap<String, ?>>();
			HashMap<String, Object> map;
			EffectType type;
			// TEXT is bound to eft_item_text and ICON to eft_item_icon, in that order. PARAM and
			// EFFECT_TYPE are kept only for lookups.
			String[] from = { TEXT, ICON };
			int[] to = { R.id.eft_item_text, R.id.eft_item_icon };

			ArrayList<EffectInfo> effectArray = EffectInfoFactory.obtainMain(context);
			for (EffectInfo ei : effectArray) {
				map = new HashMap<String, Object>();

				// Only ghost, funny and tilf_shift are mapped specially. Every other id becomes
				// effect, so none and da_tou are never produced here.
				switch (ei.id) {
				case GOHST: {
					type = EffectType.ghost;
				} break;
				case CLASS_FUNNY: {
					type = EffectType.funny;
				} break;
				case TILF_SHIFT:
					type = EffectType.tilf_shift;
					break;
				default:
					type = EffectType.effect;
					break;
				}
				map.put(EFFECT_TYPE, type);
				map.put(ICON, ei.icon);
				map.put(TEXT, ei.name);
				map.put(PARAM, ei.param);
				data.add(map);
			}
			return new SketchEffectAdapter(context, data, R.layout.camera_eft_item, from, to);
		}
	}
	
	/**
	 * Gives the sketch effect's cell its own click handler that replays a grid item click.
	 */
	public static class SketchEffectAdapter extends EffectAdapter {
		
		/**
		 * Set through setParent. Clicks on the sketch cell do nothing while it is null.
		 */
		AdapterView<?> mParent;
		private View mSketchView;
		private int mSektchIndex;
		
		public SketchEffectAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			
		}
		
		
		
		public View getSketchView() {
			return mSketchView;
		}



		public int getSketchIndex() {
			return mSektchIndex;
		}

		

		public void setParent(AdapterView<?> parent) {
			mParent = parent;
		}

		@Override
		protected void bindView(int position, View body) {
			super.bindView(position, body);
			
			final int index = position;
			
			String param = String.valueOf(mData.get(position).get(PARAM));
			final View view = body;
			// If several items pass isSketch, the last one bound is the one remembered in the
			// fields.
			if (CameraParamTools.isSketch(param)) {
				mSketchView = body;
				mSektchIndex = position;
				body.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mParent != null) {
							// The position is passed as both position and row id.
							mParent.performItemClick(view, index, index);
						}
						
					}
				});
			}
		}
	}

}
