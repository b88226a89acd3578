/*
 * Builds the screen that previews an effect result over the original image by inflating a layout
 * and keeping public references to its widgets for callers to wire up. A seek bar sets the effect
 * image's opacity from 0 to 100 percent and mirrors the value in a text label. A horizontal
 * gallery of effect classes is created in code and placed in a holder frame. Other methods toggle
 * parts of the screen, start a shared rotation animation on the bottom buttons, and open or close
 * a progress dialog.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.Interfaces.AnimRotatable;
import mineRio.Android.Camera360Olympics.R;

public class CameraShowEffect extends AbsLayout implements SeekBar.OnSeekBarChangeListener, AnimRotatable{

	public ImageView previewEft;
	public ImageView previewOrg;
	public ViewGroup shareFarther;
	public ViewGroup changeEftHolder;
	public SeekBar seekBar;
	public Button btnCancle;
	public Button btnShare;
	public Button btnChangeEft;
	public Button btnSave;
	public HorStillGallery gridClassEft;
	public TextView alphaInfo;
	public TextView topTitile;
	
	private FrameLayout	 galleryHolder;
	private PgProgressDialog mDialog;
	private ProgressBar mProgressBar;
	public CameraShowEffect(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflate) {
		ViewGroup view = (ViewGroup)inflate.inflate(R.layout.camera_show_effect, null);
		topTitile = (TextView)view.findViewById(R.id.csel_top_titile);
		previewEft = (ImageView)view.findViewById(R.id.csel_preview_eft);
		previewOrg = (ImageView)view.findViewById(R.id.csel_preview_org);
		seekBar = (SeekBar)view.findViewById(R.id.csel_seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		
		shareFarther = (ViewGroup)view.findViewById(R.id.csel_bottom_btn_share_farther);
		btnShare = (Button)view.findViewById(R.id.csel_bottom_left);
		btnChangeEft = (Button)view.findViewById(R.id.csel_bottom_middle);
		changeEftHolder = (ViewGroup)view.findViewById(R.id.csel_bottom_change_effect_holder);
		btnSave = (Button)view.findViewById(R.id.csel_bottom_right);
		// The gallery is built in code rather than inflated. Its root view goes into galleryHolder
		// below, and getEffectClassRootView hands out that same root.
		gridClassEft = new HorStillGallery(context);
		gridClassEft.setBackground(R.color.plus_sandbox_effects_bg);
		galleryHolder = (FrameLayout)view.findViewById(R.id.csel_effect_class_holder);
		galleryHolder.addView(gridClassEft.getRootView());
		
		btnCancle = (Button)view.findViewById(R.id.csel_bottom_cancle);
		alphaInfo = (TextView)view.findViewById(R.id.csel_seek_bar_text);
		mProgressBar = (ProgressBar)view.findViewById(R.id.preview_make_progress_bar);
		// The whole screen starts invisible, so a caller has to make it visible.
		view.setVisibility(View.INVISIBLE);
		// This must run after seekBar, previewEft and alphaInfo are assigned, because resetAlpha
		// touches all three.
		resetAlpha();
		
		return view;
	}
	
	
	
	public void hideEftImg(){
		previewEft.setVisibility(View.INVISIBLE);
	}
	
	public void showEftImg(){
		previewEft.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Maps percent 0–100 to alpha 0–255. For example, 50 gives 127 (127.5 truncated) and 100
		// gives 255. fromUser is not checked, so programmatic progress changes take the same path.
		int alpha = (int)(progress * 2.55f);
		previewEft.setAlpha(alpha);
		alphaInfo.setText(String.valueOf(progress) + " %");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void resetAlpha(){
		// The explicit alpha and label below keep the screen at full opacity even when progress
		// was already 100. In that case SeekBar fires no change callback.
		seekBar.setProgress(100);
		previewEft.setAlpha(255);
		alphaInfo.setText("100 %");
	}

	public void hideEftClass(){
		galleryHolder.setVisibility(View.GONE);
	}
	
	public void showEftClass(){
		galleryHolder.setVisibility(View.VISIBLE);
	}
	
	public void setTopTitile(String title){
		topTitile.setText(title);
	}

	@Override
	public void rotate(Animation anim) {
		btnCancle.startAnimation(anim);
		btnSave.startAnimation(anim);
		btnShare.startAnimation(anim);
		// The change-effect button may be hidden, so it is animated only while visible.
		if (btnChangeEft.getVisibility() == View.VISIBLE) {
			btnChangeEft.startAnimation(anim);
		}
	}


	public ViewGroup getEffectClassRootView() {
		return gridClassEft.getRootView();
	}

	/**
	 * 通过意图保存时，不能到分享
	 * @param pkgName
	 */
	public void setUiForIntent(String pkgName) {
		// Hides the whole share group and relabels the save button with an intent-specific string.
		shareFarther.setVisibility(View.GONE);
		btnSave.setText(R.string.eff_show_bottom_btn_intent);
	}
	
	public void hideProcessBar(){
		// The null check makes repeated calls harmless. Clearing the field means the next
		// showProcessBar starts from a fresh dialog.
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	public void showProcessBar(){
		// Uses the context of the root view held by AbsLayout. The dialog is kept in mDialog so
		// hideProcessBar can cancel it.
		mDialog = new PgProgressDialog(mRoot.getContext());
		mDialog.setProgressStyle(4);
		mDialog.show();
	}
}
