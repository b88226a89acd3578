/*
 * Builds the camera shooting screen by inflating its layout and keeping public references to its
 * buttons and panels, plus show and hide methods for each. initState, hideViewsByFront and
 * showViewsByFront read a SettingFactory.SettingSet to decide which of the flash, swap and zoom
 * controls appear and where the options button sits. Two fade animations drive the top options
 * panel. This class listens to both, so the panel's visibility changes at the right moment of each
 * fade. The zoom seek bar also gets an enlarged touch area once it has been laid out.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Interfaces.AnimRotatable;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Views.SeekBarView;

public class CameraTaking extends AbsLayout implements Animation.AnimationListener, AnimRotatable{

	public ImageButton btnTakePic;
	public ImageButton btnEffects;
	public ImageButton btnSandBox;
	public ImageButton btnSettings;
	public ImageButton btnShootMode;
	public ImageButton btnOptions;
	
	public ImageButton btnFlash;
	public ImageButton btnSwapCamera;
	public ImageButton btnTiltShift;
	public ImageButton btnZoomControl;
	public ImageButton btnEftClassControl;
	public ImageView btnAdjust;
	
	public ViewGroup optionsHolder;
	private TextView topTitile;
	
	public TextView zoomText;
	public ViewGroup zoomLayoutGroup;
	public ViewGroup zoomHolder;
	public SeekBarView zoomSeekBar;
	
	private Animation mAnimIn;
	private Animation mAnimOut;

	public CameraTaking(Context context) {
		super(context);
	}
	
	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.camera_taking_part, null, false);
		btnTakePic = (ImageButton) view.findViewById(R.id.ctl_take_pic);
		btnEffects = (ImageButton) view.findViewById(R.id.ctl_effects);
		btnSandBox = (ImageButton) view.findViewById(R.id.ctl_sand_box);
		btnSettings = (ImageButton) view.findViewById(R.id.ctl_settings);
		btnShootMode = (ImageButton) view.findViewById(R.id.ctl_shoot_mode);
		optionsHolder = (ViewGroup)view.findViewById(R.id.ctpl_option_holder);
		btnOptions = (ImageButton) view.findViewById(R.id.ctpl_btn_option);
		topTitile = (TextView)view.findViewById(R.id.ctl_top_titile);
		btnFlash = (ImageButton) view.findViewById(R.id.ctpl_btn_falsh);
		btnSwapCamera = (ImageButton) view.findViewById(R.id.ctpl_btn_swap_camera);
		btnTiltShift = (ImageButton) view.findViewById(R.id.ctpl_camera_shift);
		btnEftClassControl = (ImageButton) view.findViewById(R.id.cpcl_btn_effect_class_control);
		zoomLayoutGroup = (ViewGroup)view.findViewById(R.id.ctpl_zoom_holder);
		zoomHolder = (ViewGroup)view.findViewById(R.id.ctlp_zoom_holder);
		zoomText = (TextView)view.findViewById(R.id.ctlp_zoom_progress);
		zoomSeekBar = (SeekBarView)view.findViewById(R.id.ctlp_zoom);
		// Final copies let the anonymous Runnable below reach the bar and its parent.
		final SeekBarView delegate = zoomSeekBar;
		final View parent = (View)delegate.getParent();
		// enlarge the zoom seek bar's touch area once it has been laid out
		parent.post(new Runnable() {
			public void run() {
				 final Rect bounds = new Rect();
				  delegate.getHitRect(bounds);
				  // Grows the hit rectangle by 100 pixels on each side. For example, a bar at
				  // (0,0,400,40) in parent coordinates gets bounds (-100,-100,500,140), and the
				  // parent forwards touches there to the bar. A view holds a single TouchDelegate,
				  // so this replaces any other delegate set on the parent.
				  bounds.top-=100;
				  bounds.bottom+=100;
				  bounds.left-=100;
				  bounds.right+=100;
				  parent.setTouchDelegate(new TouchDelegate(bounds,delegate));
			}
		});
		btnAdjust = (ImageView) view.findViewById(R.id.ctpl_btn_adjust_camera);
		
		mAnimIn = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.alpha_in);
		mAnimOut = AnimationUtils.loadAnimation(inflater.getContext(), R.anim.alpha_out);
		// Both animations report to this class. onAnimationStart and onAnimationEnd compare
		// against these exact instances to choose what to do.
		mAnimIn.setAnimationListener(this);
		mAnimOut.setAnimationListener(this);
		btnZoomControl = (ImageButton)view.findViewById(R.id.ctpl_zoom_control);
		btnZoomControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// Only VISIBLE counts as shown here. A holder in any other state, including GONE,
				// becomes VISIBLE on the next click.
				if(zoomHolder.getVisibility() == View.VISIBLE)
					zoomHolder.setVisibility(View.INVISIBLE);
				else
					zoomHolder.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}
	
	public void initState(SettingFactory.SettingSet settings){
		boolean isSupportFlash = settings.flash.isSupport();
		// Swap support comes from a static flag in CameraTools, not from the passed settings.
		boolean isSupportSwap = CameraTools.SUPPORT_FRONT;
		btnFlash.setVisibility(isSupportFlash ? View.VISIBLE : View.INVISIBLE);
		btnSwapCamera.setVisibility(isSupportSwap ? View.VISIBLE : View.INVISIBLE);
		// Neither supported or only flash puts the options button on the right, and only swap puts
		// it on the left. When both are supported, no rule is added and the layout file's position
		// stands.
		if(!isSupportFlash && !isSupportSwap)
			setBtnOptionPosition(RelativeLayout.ALIGN_PARENT_RIGHT);
		else if(!isSupportFlash && isSupportSwap)
			setBtnOptionPosition(RelativeLayout.ALIGN_PARENT_LEFT);
		else if(isSupportFlash && !isSupportSwap)
			setBtnOptionPosition(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	private void setBtnOptionPosition(int posotion){
		// Edits the button's current layout params in place and also pins it to the parent's top.
		// setLayoutParams then makes the view request a new layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)btnOptions.getLayoutParams();
		lp.addRule(posotion, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		btnOptions.setLayoutParams(lp);
	}
	
	public enum FlashMode {off, auto, on, torch}
	public void setShootIcon(ShootModeSelector.ShootMode shootMode) {
		
	}
	
	public void setFlashIcon(FlashMode mode) {
		
	}

	public void hideAdjustButton(){
		btnAdjust.setVisibility(View.INVISIBLE);
	}
	
	public void showAdjustButton(){
		btnAdjust.setVisibility(View.VISIBLE);
		// The cast expects the adjust image's drawable to be an AnimationDrawable. Its frames are
		// started each time the button is shown.
		AnimationDrawable anim = (AnimationDrawable) btnAdjust.getDrawable();
		anim.start();
	}
	
	
	public void hideSwitchCamera(){
		btnSwapCamera.setVisibility(View.INVISIBLE);
	}
	
	public void showSwitchCamera(){
		btnSwapCamera.setVisibility(View.VISIBLE);
	}

	
	public void setEffetcTitile(String titile) {
		topTitile.setText(titile);
	}

	public void hideEftClassControl() {
		btnEftClassControl.setVisibility(View.INVISIBLE);
	}
	
	public void showEffectClassControl(){
		btnEftClassControl.setVisibility(View.VISIBLE);
	}

	public void hideBtnTiltShift() {
		btnTiltShift.setVisibility(View.INVISIBLE);
	}
	
	public void showBtnTiltShift(){
		btnTiltShift.setVisibility(View.VISIBLE);
	}

	public void hideZoomLayout(){
		zoomLayoutGroup.setVisibility(View.INVISIBLE);	
	}
	
	public void showZoomLayout() {
		zoomLayoutGroup.setVisibility(View.VISIBLE);
	}
	
	public void hideZoom(){
		zoomHolder.setVisibility(View.INVISIBLE);
	}
	
	public void showZoom(){
		zoomHolder.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		// The fade-in shows the panel at its start so the fade is seen. The fade-out below hides
		// it only at its end, after the fade has played, so the panel does not reappear once the
		// animation ends.
		if(animation.equals(mAnimIn)){
			showTop();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation.equals(mAnimOut)){
			hideTop();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	public void hideTopAnim() {
		// hideTopAnim and showTopAnim fade the panel through the listener above, while hideTop and
		// showTop switch it at once.
		optionsHolder.startAnimation(mAnimOut);
	}


	public void showTopAnim() {
		optionsHolder.startAnimation(mAnimIn);
	}

	public void hideTop(){
		optionsHolder.setVisibility(View.INVISIBLE);
	}
	
	public void showTop(){
		optionsHolder.setVisibility(View.VISIBLE);
	}

	public void setZoomText(String zoom) {
		zoomText.setText(zoom);
	}

	@Override
	public void rotate(Animation anim) {
		// Only these five buttons turn with the rotation animation.
		btnTakePic.startAnimation(anim);
		btnEffects.startAnimation(anim);
		btnSandBox.startAnimation(anim);
		btnShootMode.startAnimation(anim);
		btnSettings.startAnimation(anim);
	}

	public void hideViewsByFront(SettingFactory.SettingSet settings) {
		// For the front camera, flash, options and the zoom layout are hidden regardless of
		// settings.
		btnFlash.setVisibility(View.INVISIBLE);
		btnOptions.setVisibility(View.INVISIBLE);
		hideZoomLayout();
	}

	public void showViewsByFront(SettingFactory.SettingSet settings) {
		// Options always returns, but flash and zoom return only when the settings report support.
		// The swap button is not touched here.
		btnOptions.setVisibility(View.VISIBLE);
		if(settings.flash.isSupport())
			btnFlash.setVisibility(View.VISIBLE);
		if(settings.zoom.isSupport())
			showZoomLayout();
	}


}
