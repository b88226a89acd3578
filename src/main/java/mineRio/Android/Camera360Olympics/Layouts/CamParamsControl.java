/*
 * Shows a camera-parameter panel whose six icon buttons choose saturation, sharpness, brightness,
 * contrast, exposure or white balance, and applies the chosen values to the camera held by
 * GPhotoMain. A click on a numeric parameter shows a SeekBar whose positions are indexes into that
 * CameraSetting's value array, and onProgressChanged writes the value at that index through the
 * setting's scheme. White balance uses a HorStillGallery list instead, and onItemClick applies the
 * chosen entry. The reset and reset-all buttons go through reset(), which sets isRetsetAction so
 * the SeekBar callback that follows a programmatic setProgress is applied once instead of ignored.
 * initState should run after layout inflation to grey out unsupported parameters and sync the
 * white-balance selection.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ParamContent;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.GPhoto.MyLog;

public class CamParamsControl extends AbsLayout implements
		View.OnClickListener,SeekBar.OnSeekBarChangeListener,HorStillGallery.OnItemClickListener,View.OnTouchListener {
	/**
	 * Assigned from the context in onInitLayout, not in the constructor.
	 */
	private GPhotoMain mAc;
	
	/** 用于显示饱和度、锐度、亮度等参数的进度的 SeekBar */
	public SeekBar seekbar;
	/**
	 * Holds the SeekBar and its labels; shown for numeric parameters and hidden for white balance.
	 */
	public ViewGroup layoutSeekBar;
	/** SeekBar显示的进度值 */
	public TextView seekbar_progress;
	/** SeekBar显示的进度名称 */
	public TextView seekbar_params_name;
	
	/** 复位按钮 */
	public Button btnReset;
	private View btnHide;
	
	/** 参数控制图标按钮 */
	public ImageButton
		btnSaturtion,btnSharpness,btnBrightness,
		btnExposure,btnWhitebalance,btnContrast;
	
	/** 复位所有按钮 */
	public Button btnResetAll;
	
	
	/** 白平衡效果控件 及其父容器 */
	private HorStillGallery mWbControl;
	/**
	 * Container for the white-balance gallery; shown only while the white-balance button is
	 * selected.
	 */
	private ViewGroup mWhitleBalanceHolder;
	
	/**
	 * Row of top buttons, hidden whenever a parameter panel (SeekBar or white-balance list) is
	 * open.
	 */
	private ViewGroup mTopBtnHolder;
	
	/**
	 * Captured once at construction and used by the reset paths; getSetting and onProgressChanged
	 * fetch the set from mAc again on each call.
	 */
	final SettingFactory.SettingSet settings;
	
	public CamParamsControl(Context context) {
		super(context);
		settings = mAc.getSettingSet();
	}
	
	/**
	 * Finds every control in camera_params_control, routes clicks, touches and SeekBar changes to
	 * this object, and builds the white-balance gallery inside its holder.
	 */
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.camera_params_control,
				null);
		
		this.mAc = (GPhotoMain) super.context;
		
		btnSaturtion = (ImageButton) root.findViewById(R.id.cpcl_params_saturtion);
		btnSaturtion.setOnClickListener(this);
		// The touch listener is what lets a disabled (non-clickable) button still show a "not
		// supported" toast, see onTouch.
		btnSaturtion.setOnTouchListener(this);
		
		btnSharpness = (ImageButton) root.findViewById(R.id.cpcl_params_sharpness);
		btnSharpness.setOnClickListener(this);
		btnSharpness.setOnTouchListener(this);
		
		btnBrightness = (ImageButton) root.findViewById(R.id.cpcl_params_brightness);
		btnBrightness.setOnClickListener(this);
		btnBrightness.setOnTouchListener(this);
		
		btnContrast = (ImageButton) root.findViewById(R.id.cpcl_params_contrast);
		btnContrast.setOnClickListener(this);
		btnContrast.setOnTouchListener(this);
		
		btnExposure = (ImageButton)root.findViewById(R.id.cpcl_params_exposure);
		btnExposure.setOnClickListener(this);
		btnExposure.setOnTouchListener(this);
		
		btnWhitebalance = (ImageButton)root.findViewById(R.id.cpcl_params_whitebalance);
		btnWhitebalance.setOnClickListener(this);
		btnWhitebalance.setOnTouchListener(this);
		
		
		seekbar_progress = (TextView)root.findViewById(R.id.cpcl_seek_bar_progress);
		seekbar_params_name = (TextView)root.findViewById(R.id.cpcl_seek_bar_params_text);
		seekbar = (SeekBar)root.findViewById(R.id.cpcl_seek_bar);
		seekbar.setOnSeekBarChangeListener(this);
		
		btnResetAll = (Button)root.findViewById(R.id.cpcl_btn_reset_all);
		btnReset = (Button) root.findViewById(R.id.cpcl_btn_reset);
		btnHide = root.findViewById(R.id.cpcl_btn_hide);
		
		btnHide.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnResetAll.setOnClickListener(this);
		
		layoutSeekBar = (ViewGroup) root.findViewById(R.id.cpcl_layout_seek);
		mWhitleBalanceHolder = (ViewGroup) root.findViewById(R.id.cpcl_white_balance_holder);
		mTopBtnHolder = (ViewGroup) root.findViewById(R.id.cpcl_top_btn_holder);
		
		mWbControl = new HorStillGallery(mAc);
		mWbControl.setOnItemClickListener(this);
		mWhitleBalanceHolder.addView(mWbControl.getRootView());
		// The adapter is set after the gallery's root view is added to the holder, so the list is
		// built into a view already in the layout.
		mWbControl.setAdapter(this.initAdapter());
		
		return root;
	}
	
	/**
	 * 复位白平衡参数
	 */
	private void resetWb() {
		if (mWbControl.getAdapter().getCount()>0) {
            mWbControl.setSelection(0);
            try {
				reset(settings.whiteBalance,true);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * 初始化白平衡列表的适配器
	 */
	public HorStillGallery.HorScrollAdapter initAdapter(){
		ParamContent<String> wb = mAc.getContentSet().whiteBalance;
		
		ArrayList<HashMap<String, Object>> data 
			= new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for(int i=0;i<wb.params.length;i++){
			map=new HashMap<String, Object>();
			map.put("icon", wb.icons[i]);
			map.put("text", wb.texts[i]);
			map.put("param", wb.params[i]);
			data.add(map);
		}
		
		String[] from = {"icon","text"};
		return new HorStillGallery.HorScrollAdapter(
				mAc, 
				R.layout.camera_eft_class_item_jit,
				from,
				new int[]{R.id.eft_class_icon,R.id.eft_class_text},
				data);
	}
	
	/**
	 * 设置当前可用的参数
	 * @param settings
	 */
	@SuppressWarnings("deprecation")
	public void initState(SettingFactory.SettingSet settings) {
		// Each parameter gets the same two steps: clickable only when supported, and an "_invalid"
		// icon when not; unsupported buttons then reach the user only through onTouch.
		btnBrightness.setClickable(settings.brightness.isSupport());

		btnBrightness
				.setImageResource(settings.brightness.isSupport() ? R.drawable.camera_param_brightness
						: R.drawable.camera_param_brightness_invalid);

		btnContrast.setClickable(settings.contranst.isSupport());

		btnContrast
				.setImageResource(settings.contranst.isSupport() ? R.drawable.camera_param_contrast
						: R.drawable.camera_param_contrast_invalid);

		btnExposure.setClickable(settings.exposure.isSupport());

		btnExposure
				.setImageResource(settings.exposure.isSupport() ? R.drawable.camera_param_exposure
						: R.drawable.camera_param_exposure_invalid);

		btnSaturtion.setClickable(settings.saturtion.isSupport());

		btnSaturtion
				.setImageResource(settings.saturtion.isSupport() ? R.drawable.camera_param_saturtion
						: R.drawable.camera_param_saturtion_invalid);

		btnSharpness.setClickable(settings.sharpness.isSupport());

		btnSharpness
				.setImageResource(settings.sharpness.isSupport() ? R.drawable.camera_param_sharpness
						: R.drawable.camera_param_sharpness_invalid);

		btnWhitebalance.setClickable(settings.whiteBalance.isSupport());

		btnWhitebalance
				.setImageResource(settings.whiteBalance.isSupport() ? R.drawable.camera_param_whitebalance
						: R.drawable.camera_param_whitebalance_invalid);

		// Moves the gallery highlight to the setting's stored index so the list matches the
		// current camera state.
		if (settings.whiteBalance.isSupport()) {
			mWbControl.setSelection(settings.whiteBalance.getIndex());
		}
	}
	
	
	private void MyToast(int id) {
		Common.showToast(context, id);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(btnReset)) {// 单类复位
			doLogicReset();
		} 
		else if (v.equals(btnResetAll)) {
			MyToast(R.string.camera_params_retset_all_tips);
			try {// 复位所有
				runResetAllLogic();
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
		} 
		else if (v.equals(btnHide)) {// 隐藏
			// Dismisses the window through the activity handler 50 ms later instead of inside this
			// click callback.
			mAc.getHandler().postDelayed(mDisMissWindowRunner, 50);
		} 
		else{
			// Clearing the flag here keeps the setProgress call inside runParamsLogic, which is
			// not from the user, from being applied to the camera.
			isRetsetAction = false;// 当点击了某些按钮时，就绝对不是复位功能
			runParamsLogic(v);
		}
	}
	
	private Runnable mDisMissWindowRunner = new Runnable() {
		@Override
		public void run() {
			mAc.getWindowOption().dissMiss();
		}
	};
	
	private View mLastSelected;
	
	/**
	 * Resets only the parameter whose button is currently selected; if nothing is selected
	 * (mLastSelected is null) no branch matches and nothing happens. A thrown exception is
	 * reported with that parameter's "not supported" toast.
	 */
	private void doLogicReset() {
		if(btnBrightness.equals(mLastSelected)){
			try {
				reset(settings.brightness);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_brightness);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
		if(btnContrast.equals(mLastSelected)){
			try {
				reset(settings.contranst);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_contrast);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
		if(btnExposure.equals(mLastSelected)){
			try {
				reset(settings.exposure);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_exposure);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
		if(btnSaturtion.equals(mLastSelected)){
			try {
				reset(settings.saturtion);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_saturtion);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
		if(btnSharpness.equals(mLastSelected)){
			try {
				reset(settings.sharpness);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_sharpness);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
		if(btnWhitebalance.equals(mLastSelected)){
			try {
				reset(settings.whiteBalance);
			} catch (Exception e) {
				MyToast(R.string.camera_params_not_support_whitebalance);
				e.printStackTrace();
				MyLog.err(e);
			}
			return;
		}
	}
	

	
	/**
	 * Single-parameter reset: the SeekBar is moved to the reset index so its label and position
	 * follow.
	 */
	private <T> void reset(CameraSetting<T> cs) throws Exception {
		reset(cs, false);
	}
	
	/**
	 * Resets the five numeric settings without touching the SeekBar, then white balance through
	 * resetWb, which also moves the gallery to entry 0. An exception from one reset stops the
	 * remaining ones.
	 */
	private void runResetAllLogic() throws Exception {
		reset(settings.saturtion, true);
		reset(settings.sharpness, true);
		reset(settings.brightness, true);
		reset(settings.contranst, true);
		reset(settings.exposure, true);
		this.resetWb();
	}
	
	/**
	 * Set true just before a programmatic SeekBar move; onProgressChanged accepts one non-user
	 * change while it is true and then clears it.
	 */
	private boolean isRetsetAction = false;
	/**
	 * Unsupported settings are skipped silently. For white balance, or when resetting everything,
	 * the SeekBar is not moved, so only mAc.resetCameraParam changes the setting.
	 */
	private <T> void reset(CameraSetting<T> cs, boolean isResetAll)
			throws Exception {
		if (cs.isSupport()) {
			// 告诉改变进度时，事件是重置事件
			isRetsetAction = true;
			mAc.resetCameraParam(cs);
			if (cs.getType() != SettingBean.Type.WHTIE_BALANCE && !isResetAll){
				seekbar.setProgress(cs.getIndex());
			}
		}
	}
	
	
	/** 参数调整逻辑：<br>
	 * 如果再次点击已选中的按钮，则取消选中并将 mLastSelected 置空<br>
	 * 否则选中该按钮，白平衡显示列表，其他参数显示进度条<br>
	 * @param v 被点击的按钮<br>
	 */
	private void runParamsLogic(View v) {  
		// A second click on the selected button closes its panel and brings back the top button
		// row.
		if (v.isSelected()) {
			v.setSelected(false);
			layoutSeekBar.setVisibility(View.INVISIBLE);
			mWhitleBalanceHolder.setVisibility(View.INVISIBLE);
			mTopBtnHolder.setVisibility(View.VISIBLE);
			
			mLastSelected = null;
			return;
		} 
		
		// Only one parameter button stays selected: the previous one is cleared before this one is
		// marked.
		if(mLastSelected!=null){
			mLastSelected.setSelected(false);
		}
		v.setSelected(true);
		
		if (v.equals(btnWhitebalance)) {// 切换到白平衡
			layoutSeekBar.setVisibility(View.INVISIBLE);
			mWhitleBalanceHolder.setVisibility(View.VISIBLE);
			
			mTopBtnHolder.setVisibility(View.INVISIBLE);
		} 
		else {// 其他参数
			CameraSetting<?> cs = getSetting(v);// 得到对应于v的CameraSetting
			layoutSeekBar.setVisibility(View.VISIBLE);
			mTopBtnHolder.setVisibility(View.INVISIBLE);
			
			mWhitleBalanceHolder.setVisibility(View.INVISIBLE);
			// SeekBar positions map directly to value indexes: with 5 values, max is 4 and
			// progress 0..4 picks values[0]..values[4].
			seekbar.setMax(cs.getVaules().length-1);// 设置MAX
			// This programmatic move is ignored by onProgressChanged because onClick cleared
			// isRetsetAction; the label is set directly on the next line instead.
			seekbar.setProgress(cs.getIndex());
			setSeekBarText(String.valueOf(cs.getIndex()));
		}

		mLastSelected = v;

	}
	
	/**
	 * 获取跟当前v相关的CameraSetting
	 * @param v
	 * @return
	 */
	private CameraSetting<?> getSetting(View v) {
		SettingFactory.SettingSet settings = mAc.getSettingSet();
		CameraSetting<?> cs;
		if (v.equals(btnContrast)) {
			cs=settings.contranst;
			seekbar_params_name.setText(R.string.cpcl_seek_bar_params_text_contrast);
		} 
		else if (v.equals(btnWhitebalance)) {
			cs=settings.whiteBalance;
		}
		else if (v.equals(btnSaturtion)) {
			cs=settings.saturtion;
			seekbar_params_name.setText(R.string.cpcl_seek_bar_params_text_saturtion);
		}
		else if (v.equals(btnBrightness)) {
			cs=settings.brightness;
			seekbar_params_name.setText(R.string.cpcl_seek_bar_params_text_brightness);
		} 
		else if (v.equals(btnSharpness)) {
			cs=settings.sharpness;
			seekbar_params_name.setText(R.string.cpcl_seek_bar_params_text_sharpness);
		} 
		else {// 曝光度
			seekbar_params_name.setText(R.string.cpcl_seek_bar_params_text_exposure);
			cs=settings.exposure;
		}
		return cs;
	}
	
	
	
	
	
	
	
	/*--------------------------------------Seek Bar Listeners---------------------------------------*/
	@SuppressWarnings("deprecation")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes not made by the user are dropped unless a reset is in progress; either way the
		// reset flag is cleared so it covers only one callback.
		if(!fromUser && !isRetsetAction)// 既不是用户调整也不是复位时，不处理
			return ;
		else{
			isRetsetAction = false;
		}
		Camera camera  = mAc.getCamera();
		SettingFactory.SettingSet settings = mAc.getSettingSet();
		// Each branch stores progress as the setting's index, updates the label, then pushes the
		// value at that index to the camera; a failure in setParam is logged but the index is
		// already stored.
		if(btnContrast.equals(mLastSelected)){
			CameraSetting<String> cs = settings.contranst;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try { 
				cs.getScheme().setParam( camera, cs.getVaule(progress));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		if(btnWhitebalance.equals(mLastSelected)){
			CameraSetting<String> cs= settings.whiteBalance;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try {
				cs.getScheme().setParam(camera,  cs.getVaule(progress));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		if(btnSaturtion.equals(mLastSelected)){
			CameraSetting<String> cs = settings.saturtion;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try {
				cs.getScheme().setParam(camera,  cs.getVaule(progress));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		if(btnBrightness.equals(mLastSelected)){
			CameraSetting<String> cs = settings.brightness;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try {
				cs.getScheme().setParam(camera,  (cs.getVaule(progress)));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		if(btnSharpness.equals(mLastSelected)){
			CameraSetting<String> cs = settings.sharpness;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try {
				cs.getScheme().setParam(camera, (cs.getVaule(progress)));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		// 其余情况按曝光度处理
		{
			CameraSetting<Integer> cs = settings.exposure;
			cs.setIndex(progress);
			setSeekBarText(String.valueOf(progress));
			try {
				cs.getScheme().setParam(camera, cs.getVaule(progress));
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return ;
		}
		
	}
	private void setSeekBarText(String vaule){
		seekbar_progress.setText(vaule);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	/*--------------------------------------EOF Seek Bar Listeners---------------------------------------*/
	
	
	/*--------------------------------------Horizontal Gallery Listeners---------------------------------------*/
	
	@Override
	public void onItemClick(int position, View v, HorStillGallery viewParent) {
		// The clicked position's param string is sent to the camera first; the stored index is
		// updated only if setParam did not throw.
		String eff = viewParent.getAdapter().getEffParam(position);
		Camera camera = mAc.getCamera();
		try 
		{
			CameraSetting<String> cs = mAc.getSettingSet().whiteBalance;
			cs.getScheme().setParam(camera, eff);
			cs.setIndex(position);
		} 
		catch (Exception e) {
			e.printStackTrace();
			MyLog.err(e);
		}	
	}
	/*--------------------------------------EOF Horizontal Gallery Listeners---------------------------------------*/

	/*--------------------------------------Touch Listeners---------------------------------------*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Clickable buttons are left to onClick. Returning false in every case means the touch is
		// never consumed.
		if(v.isClickable())
			return false;
		
		if(event.getAction()==MotionEvent.ACTION_DOWN) // 不可用的按钮按下时提示不支持
			showNotSupportTips(v);
		
		return false;
	}
	/**
	 * 显示不支持tips
	 * @param v 当前点击的参数按钮
	 */
	private void showNotSupportTips(View v) {
		if(v.equals(btnContrast)){
			MyToast(R.string.camera_params_not_support_contrast);
		}
		else if(v.equals(btnExposure))
		{
			MyToast(R.string.camera_params_not_support_exposure);
		}
		else if(v.equals(btnBrightness))
		{
			MyToast(R.string.camera_params_not_support_brightness);
		}
		else if(v.equals(btnSaturtion))
		{
			MyToast(R.string.camera_params_not_support_saturtion);
		}
		else if(v.equals(btnSharpness))
		{
			MyToast(R.string.camera_params_not_support_sharpness);
		}
		else if(v.equals(btnWhitebalance))
			MyToast(R.string.camera_params_not_support_whitebalance);
	}
	/*--------------------------------------EOF Touch Listeners---------------------------------------*/
	
}
