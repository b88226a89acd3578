/*
 * Shows a sandbox's photo projects one at a time in a swipeable gallery and lets the user rotate,
 * share, delete or re-apply an effect to the current photo. BigAdapter holds two maps keyed by
 * gallery position: arraypp for projects and arraypb for bitmaps. GalleryThreadBig fills them for
 * the position asked of it through stardload. In effect mode the UI thread queues PrecessStep
 * values into mySetEffectThread, which drives the one shared GPhotoJNI preview session in this
 * order: begin, thumbnails, render, end. Each result is posted back to mHandler so views change
 * only on the UI thread. SaveThread and CopyThread write results on their own threads and report
 * through the same handler.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.Controller.ExchangeDataRequestListener;
import com.exchange.Controller.ExchangeDataService;
import com.exchange.Public.ExchangeConstants;
import com.exchange.View.ExchangeViewManager;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import renbenix.common.api.MathUitls;
import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.SandBox.SharedInfo;
import renbenix.common.api.system.SysIntent;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;

import mineRio.Android.Camera360Olympics.EffectParamFactory;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector.EffectAdapter;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector.EffectAdapter.EffectType;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.HorizentalListView;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.CameraParamTools;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.LocaleInfo;
import mineRio.Android.Camera360Olympics.Views.TextToast;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.PlusEffectSmallImage.EffectParam;
import mineRio.Android.Camera360Olympics.sharelook.thread.DownLoadHandler;
import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class BigActivity extends Activity implements OnClickListener {
	/**
	 * Index into the current effect's variant list (effectParamNow.methods/texts). It is set by
	 * thumbnail clicks and onSelectEffect and reset to 0 when a class is picked in the popup;
	 * mprocess and setTitle read it.
	 */
	public static int effectPosition = 0;

	/**
	 * Title restored by hideViewForEffect when effect mode is left.
	 */
	public  static String effectNameNotTemp = "";
	
	/**
	 * One native processor shared by all instances; only the effect worker thread issues begin,
	 * process and end calls on it, so a preview session is never driven from two threads.
	 */
	public static GPhotoJNI gphoto = new GPhotoJNI();
	
	// display
	public ViewGroup middlelayout;
	/**
	 * Raw display size in pixels; getScreenLonger passes the larger side to the native decoder.
	 */
	public int screenWidth;
	public int screenHeight;
	public BigAdapter mBigAdapter;
	private ImageSwitcher mSwitcher;
	public ImageGallery mImageGallery;
	public int igBackColor;
	
	public ViewGroup layout_title;
	public ViewGroup layout_buttons;
	
	private ProgressBar mProgessBar;

	/**
	 * Handed to GalleryThreadBig when it is created.
	 */
	private int mId;
	
	ImageView rotate;
	/**
	 * Cleared while a rotate is handled so a repeated tap or long press is ignored; every rotate
	 * path sets it back.
	 */
	public boolean canRotate = true;
	
	
	// downlaod
	private GalleryThreadBig mThreadBigGallery;
	private ProgressDialog pdialog;
	/**
	 * The "nowcount" extra, counted from 1; the gallery selects mCurrCount - 1.
	 */
	private int mCurrCount;

    /**
     * False while SaveThread runs; the edit button ignores taps until it is true again.
     */
    public static boolean canEffect = true;
    
	private Button mShareBtn;
	private Button mShootBtn;
	private Button mDeleteBtn;
	
	private Button mOutPutBtn;
	
	 private HorizentalListView mEffectGallery;

	 private Button mEffectEditBtn;
	 private Button mEffectChangeBtn;
	 private Button mPicSaveBtn;
	 private Button mPicSaveAsBtn;
	 private Button saveButton;
	 
	 /**
	  * State of the delete dialog's single checkbox, passed to ProjectManager.deleteDICM.
	  */
	 private boolean muiltiChecked = false;

	 private RelativeLayout mProgressLayout;
	 private TextView mTvTitle;
	 /**
	  * Message code 1 for mHandler; toastString(int) sends it with a string id in arg1.
	  */
	 public final int toastString = 1;

	 SeekBar mSeekBar;
	 TextView mProgressTxt;
	 PlusEffectSmallImage plusEffectSmallImage;
	 
	 
	 
	 enum EffectName{
		 TILF,GHOST,BIG_HEAD,NORMAL
	 }
	 /**
	  * Chooses the title override and whether before/after compare is allowed in setTitle.
	  */
	 private EffectName mEffectNameType = EffectName.NORMAL;
	 
	 /**
	  * True while the effect controls are shown; onKeyDown then swallows keys.
	  */
	 public boolean setEffectViews;
	
	private String effectName;
	
	mySetEffectThread reSetEffectThread;

	/**
	 * Param string of the last rendered preview. It is null outside effect mode, and SaveThread
	 * treats null or an unchanged value as "nothing to save".
	 */
	private String method;
	/**
	 * Picker position last used; it avoids repeating a random pick, and setTitle and save-as read
	 * its effect type.
	 */
	private int renewtemp = 0;
	/**
	 * Whether a ZeroPrepare step has been queued for the current image; reset on every gallery
	 * selection so a new image opens a new native session.
	 */
	private boolean firstEffect = false;
	/**
	 * Native preview size from the last successful prepare; mprocess allocates its output at this
	 * size.
	 */
	int bmpWidth, bmpHeight;
	/**
	 * Edge of the square effect thumbnails, read from a dimension resource in prepareing.
	 */
	int thumbWH;

	 @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	    // The share click disables the button before leaving for the share screen; it is
	    // re-enabled here on return.
	    mShareBtn.setClickable(true);
	}


	@Override
	protected void onPause() {
	    	super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Read before setContentView so sizes are known when the gallery is built.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		MobclickAgent.onEvent(this, "b3000");
		setContentView(R.layout.sandboxbig);
		
		
		// Started before init so any step queued by the UI already has a consumer; with an empty
		// queue the thread just waits.
		reSetEffectThread  = new mySetEffectThread();
		reSetEffectThread.start();

		init();
		
		VersionControl.setConfiguration(this, R.id.newgrid);
		
		if (VersionControl.HANWANG_A116) {
			View view = findViewById(R.id.gridmiddle);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			mlp.leftMargin = 38;
			mlp.topMargin = 18;
			view.setLayoutParams(mlp);
		}
		
		// Created after init; the listeners set up in init look up mBigAdapter only when clicked,
		// so the order is safe for them.
		mBigAdapter = new BigAdapter(this);
		
		mImageGallery = new ImageGallery(this, mBigAdapter);
		mImageGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Alpha 0, so the gallery background is fully transparent.
		igBackColor = Color.argb(0, 245, 245, 245);//0 245 245 245
		mImageGallery.setBackgroundColor(igBackColor);
		
		// Must follow adapter creation because it sets the adapter's item count from the intent.
		getparams();

		mImageGallery.setAdapter(mBigAdapter);

		middlelayout = (ViewGroup)findViewById(R.id.middlelayout);
		
		rotate = (ImageView) findViewById(R.id.rotate);
		
		// checkImage(true) gives checkNull with no project (nothing done), checkRotateQingjing for
		// camera mode 1 (rotateImage(false)), checkNotOK for an editable photo with its source
		// file (rotateImage(true)), and checkOK after a toast when rotation is refused.
		rotate.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				if (canRotate) {
					canRotate = false;
					CheckImageType check=checkImage(true);
					if (check==CheckImageType.checkNull) {
						canRotate = true;
					}else{
						if (check==CheckImageType.checkNotOK) {
							mImageGallery.rotateImage(true);
						}else if(check==CheckImageType.checkRotateQingjing){
							mImageGallery.rotateImage(false);
						}
						canRotate = true;
					}
				}
			}

			
		});

		// Same handling as a click; returning true keeps a plain click from firing after the long
		// press.
		rotate.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (canRotate) {
					canRotate = false;
					CheckImageType check=checkImage(true);
					if (check==CheckImageType.checkNull) {
						canRotate = true;
					}else{
						if (check==CheckImageType.checkNotOK) {
							mImageGallery.rotateImage(true);
						}else if(check==CheckImageType.checkRotateQingjing){
							mImageGallery.rotateImage(false);
						}
						canRotate = true;
					}
				}
				return true;
			}
		});
		
		
		
		// Index 0 puts the gallery under the title and the spinner that is added later.
		middlelayout.addView(mImageGallery,0);

		mImageGallery.setSpacing(10);
		mImageGallery.setFadingEdgeLength(0);
		mShootBtn.setOnClickListener(this);

		// A 50x50 px spinner centred over the gallery, shown only while a processing message
		// carries a non-null object.
		mProgessBar = new ProgressBar(this);
		RelativeLayout.LayoutParams paraProgress = new RelativeLayout.LayoutParams(50, 50);
		paraProgress.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgessBar.setLayoutParams(paraProgress);
	    mProgessBar.setVisibility(View.INVISIBLE);
		middlelayout.addView(mProgessBar);
		
		// Background loader that fetches bitmaps into mBigAdapter for each position passed to
		// stardload.
		final DownLoadHandler dlh = new DownLoadHandler(this);
		mThreadBigGallery = new GalleryThreadBig(this, mId, mBigAdapter, dlh);
		mThreadBigGallery.start();

		layout_title = (ViewGroup)findViewById(R.id.layout_title);
		layout_buttons = (ViewGroup)findViewById(R.id.layout_buttons);
		mShareBtn = (Button) findViewById(R.id.sandboxbig_shareiv);
		// Checks in order: the project exists, its image file exists, shared info is reloaded if
		// it was shared before, and the bitmap is loaded. Each failure shows a toast and
		// re-enables the button at once.
		mShareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mShareBtn.setClickable(false);

				PhotoProject pp = (PhotoProject) mBigAdapter.getArraypp().get(
						mBigAdapter.getMposition());
				if(pp!= null){
					File file = new File(GalleryThreadBig.getPath(pp));
					if (!file.exists()) {
						Common.showToast(BigActivity.this, R.string.no_image_no_share);
						mShareBtn.setClickable(true);
					}else{
				if (pp.hasShared) {
					{
						try {
							// Refreshes the project's earlier share records from the sandbox
							// database so the share screen sees them.
							SharedInfo si[] = SandBoxSql.getNew(BigActivity.this).getSharedInto(pp);
							pp.setShareInfo(si);
						} catch (Exception e) {
							e.printStackTrace();
							MyLog.err(e);
						}
					}
				}

				Bitmap tempbitmap = (Bitmap) mBigAdapter.getArraypb().get(
						mBigAdapter.getMposition());
				if (tempbitmap != null) {
					Intent intent = new Intent(BigActivity.this, Share_Main.class);
					intent.putExtra("PhotoProject", pp);
					// The image is written for sharing before Share_Main starts; request code 1
					// brings control back to onActivityResult, which reloads the current position.
					BitmapUtils.saveBitmapForShare(tempbitmap, pp);
					BigActivity.this.startActivityForResult(intent, 1);

					// Neighbour bitmaps are taken out of the map first, then the adapter is
					// notified and only then are they recycled, so no view is still bound to a
					// recycled bitmap.
					Bitmap leftb = (Bitmap)mBigAdapter.getArraypb().get(mBigAdapter.getMposition()-1);
					Bitmap rightb = (Bitmap)mBigAdapter.getArraypb().get(mBigAdapter.getMposition() + 1);
					mBigAdapter.getArraypb().remove(mBigAdapter.getMposition()-1);
					mBigAdapter.getArraypb().remove(mBigAdapter.getMposition() + 1);

					// 最后是在onResume中将mShareBtn setClickable为true
					
					if (mBigAdapter != null) mBigAdapter.notifyDataSetChanged();
					if (leftb != null) leftb.recycle();
					if (rightb != null) rightb.recycle();
				} else {
					Common.showToast(BigActivity.this,R.string.bigactivity_share_loading_image);
					mShareBtn.setClickable(true);
				}
					}
				}else{
					Common.showToast(BigActivity.this,R.string.bigactivity_share_loading_image);
					mShareBtn.setClickable(true);
				}
			}
		});

		// Example: nowcount 3 selects index 2.
		mImageGallery.setSelection(mCurrCount - 1);

		mImageGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			// -1 means nothing loaded yet, so the first settled selection always triggers a load.
			private int showingIndex = -1;

			private int toShowIndex = 0;

			private static final int TIME_OUT_DISPLAY = 300;

			// Debounce: every selection records toShowIndex and starts a thread that sleeps 300
			// ms. Only a thread whose index is still current posts to the handler, and the handler
			// loads unless that index is already shown. Example: flinging 4, 5, 6 within 300 ms
			// makes the threads for 4 and 5 see 6 and stay quiet; the thread for 6 loads 6 once.
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				// A new image needs a new native session, so the next effect request must queue
				// ZeroPrepare again.
				firstEffect = false;
				Log.w("L", "onItemSelected  "+position);
				mBigAdapter.alpha = 255;
				mSeekBar.setProgress(0);
				mBigAdapter.setMposition(position);
				toShowIndex = position;

				// load only once the selection has stayed put for TIME_OUT_DISPLAY ms
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
							mThreadBigGallery.stardload(showingIndex);
						}
					}

				};

				Thread checkChange = new Thread() {
					@Override
					public void run() {
						int myIndex = toShowIndex;
						try {
							sleep(TIME_OUT_DISPLAY);

							if (myIndex == toShowIndex) {
								handler.sendEmptyMessage(0);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							MyLog.err(e);
						}
					}
				};

				checkChange.start();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		mDeleteBtn = (Button) findViewById(R.id.sandboxbig_deleteiv);

		mDeleteBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				System.out
						.println("-------------------------->deleted");


				// A null project means the slot is not loaded yet, so nothing is deleted.
				final PhotoProject pro = (PhotoProject) mBigAdapter
						.getArraypp().get(mBigAdapter.getMposition());

				
				if (pro == null)return;
				// Stays disabled until the dialog is answered; after "yes" it is re-enabled once
				// the delete thread has started.
				mDeleteBtn.setClickable(false);
				muiltiChecked = false;
				
				// new boolean[1] makes the one checkbox start unchecked, matching muiltiChecked
				// reset just above.
				new PgAlertDialog.Builder(BigActivity.this)
						.setTitle(R.string.scene_dialog_delete_msg)
						.setMultiChoiceItems(new String[] { getString(R.string.plus_sandbox_delete_checkbox) }, new boolean[1], new DialogInterface.OnMultiChoiceClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								muiltiChecked = isChecked;
							}
						})
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										dialog.cancel();
										// Non-cancelable so the user cannot act while entries are
										// being removed; the finally block below always dismisses
										// it.
										pdialog = new ProgressDialog(
												BigActivity.this);
										pdialog.setMessage(getText(R.string.deleting_wait));
										pdialog.setCancelable(false);
										pdialog.show();

										Thread mythread = new Thread() {
											public void run() {
												try {
													final PhotoProject photoProject = (PhotoProject) mBigAdapter
															.getArraypp()
															.get(mBigAdapter
																	.getMposition());

													if (photoProject != null) {
														
														
														// The database row goes first; the maps, sandbox
														// files and the copy handled by deleteDICM follow.
														SandBoxSql.getNew(BigActivity.this).delete(photoProject);
														
														Bitmap tempb = (Bitmap) mBigAdapter
														.getArraypb()
														.get(mBigAdapter
																.getMposition());
														Bitmap tempb2 = (Bitmap) mBigAdapter
														.getArraypb()
														.get(mBigAdapter
																.getMposition()
																+ 1);
														
														// Drops every project whose key is at or after the
														// deleted position so later items reload under their
														// shifted positions. Example: deleting position 2 of
														// 5 removes keys 2, 3 and 4.
														delete(mBigAdapter.getArraypp(), mBigAdapter
																.getMposition());
														
														// Removes the current and next bitmaps; tempb and
														// tempb2 still hold them and are recycled later.
														mBigAdapter.getArraypb().remove(mBigAdapter
																.getMposition());
														mBigAdapter.getArraypb().remove(mBigAdapter
																.getMposition()+1);
														
														// A project's sandbox folder is SandBox.ROOT plus
														// its token time; its files are deleted first
														// because File.delete does not remove a non-empty
														// directory.
														StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
														pathsb.append(photoProject.getTokenMillis());
														File f = new File(pathsb.toString());
														if (f.exists()) {
															for (File file : f.listFiles()) {
																file.delete();
															}
															f.delete();
														}

														ProjectManager.deleteDICM(photoProject,muiltiChecked);
														
														// Asks for a media rescan of external storage
														// after the deletion.
														SysIntent.notifyMountedSdcard(BigActivity.this);
														
														// Shrinks the adapter by one before the refresh that
														// NOTIFY triggers.
														mBigAdapter
																.setMcount(mBigAdapter
																		.getCount() - 1);

														// Example: with 5 items and position 4 deleted, the
														// count becomes 4; tempp 4 is not below it, so
														// position 3 is loaded instead.
														int tempp = mBigAdapter
																.getMposition();
														// Messages run in order on the UI thread: the list
														// refreshes, then SUC closes the dialog and shows
														// the toast, then the bitmaps are recycled.
														h
																.sendEmptyMessage(NOTIFY);
														h
																.sendEmptyMessage(SUC);

														// Recycled on the UI thread after NOTIFY has
														// rebuilt the views, as the share button does.
														h.post(new Runnable() {
															public void run() {
																if (tempb != null) tempb.recycle();
																if (tempb2 != null) tempb2.recycle();
															}
														});
														if (tempp >= mBigAdapter
																.getCount()) {
															int 	tmp = tempp-1;
															mThreadBigGallery
																	.stardload(tmp);
														} else {
															mThreadBigGallery
																	.stardload(tempp);
														}

														System.gc();

													}
												} catch (Exception e) {
													e.printStackTrace();
													MyLog.err(e);
													h
															.sendEmptyMessage(FAIL);
												} finally {
													// Runs on success and on failure; after FAIL the
													// handler cancels the same dialog again.
													pdialog.dismiss();
												}

											}
										};
										mythread.start();
										mDeleteBtn.setClickable(true);
									}

								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										
										mDeleteBtn.setClickable(true);
									}
								})
						.create().show();

			}
		});
		
		// Exchange ad views are added only when this build flag is set.
		if (VersionControl.PUSH_AD) {
			setAdvertisement(this);
		}
		
	}
	/**
	 * Finds the effect-mode controls and wires their listeners. The listeners read mBigAdapter and
	 * ea only when clicked, so both may still be unset while this runs.
	 */
	private void init() {
		// One reused toast; mHandler cancels it before changing its text, so rapid messages
		// replace each other instead of piling up.
		toaststring = Common.makeToast(this, "", 0);
		effectName = "";
		mProgressLayout = (RelativeLayout)findViewById(R.id.sandboxbig_layout_progress);
        mSeekBar = (SeekBar)findViewById(R.id.sandboxbig_progress_bar);
        mProgressTxt = (TextView)findViewById(R.id.sandboxbig_progress_txt);
        
		mEffectGallery = (HorizentalListView)findViewById(R.id.sandboxbig_effect_gallery);
		mEffectChangeBtn = (Button)findViewById(R.id.sandboxbig_change_eff);
		mPicSaveBtn = (Button)findViewById(R.id.sandboxbig_save_iv);
		mPicSaveAsBtn = (Button)findViewById(R.id.sandboxbig_saveas_iv);
		saveButton = (Button)findViewById(R.id.sandboxbig_replace_iv);
		mOutPutBtn = (Button)findViewById(R.id.sandboxbig_output);
		mOutPutBtn.setVisibility(View.GONE);
		mShareBtn = (Button) findViewById(R.id.sandboxbig_shareiv);
		mEffectEditBtn = (Button)findViewById(R.id.sandboxbig_editiv);
		mDeleteBtn = (Button) findViewById(R.id.sandboxbig_deleteiv);
		mShootBtn = (Button)findViewById(R.id.sandboxbig_shootiv);

		mEffectEditBtn.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// No-op while a save is running; entering effect mode is then decided by
				// checkImage inside hideViewForEffect.
				if (canEffect) {
					PhotoProject pro = (PhotoProject)mBigAdapter.arraypp.get(mBigAdapter.mposition);
					if (pro!=null) {
						hideViewForEffect(true,false);
					}
					Log.e("edit effect", "000000000000000000000000000000");
				}
			}
		});
		
		mOutPutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copying the original image does file work, so it runs on its own thread and
				// reports through SAVEOUT_END.
				new CopyThread().start();
			}
		});

		plusEffectSmallImage = new PlusEffectSmallImage();
		
		// Picking a variant only re-renders; thumbnails and the native session stay as they are.
		mEffectGallery.setOnItemClickListener(new HorizentalListView.HorizentalListViewOnImtemClickListener() {
			@Override
			public void OnImtemClick(int position) {
				effectPosition = position;
				addNewEffecting(PrecessStep.OneChange);
			}
		});
		// The popup and its grid listener are built once and reused on every click.
		setEffectChangeDialog();
		mEffectChangeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("1111111111111111111111111111","11111111111111111111111111111");
				// Anchored under the title, 8 px right and shifted up by the estimated status bar
				// height.
				mWindowEffects.show(mTvTitle,8,0,-getstatuBarTopDP());
				mWindowEffects.layout.textEffect.setVisibility(View.VISIBLE);
				mWindowEffects.layout.topHolder.setVisibility(View.GONE);
			}
		});
		
		// SaveThread type: 0 = save, 1 = save as, 2 = replace
		mPicSaveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveThread st = new SaveThread(R.string.plus_sandbox_toast_saved,
						0);				
				st.start();
			}
		});
		
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveButton.setClickable(false);
				SaveThread st = new SaveThread(R.string.sandboxbig_text_replace_success,
						2);				
				st.start();
			}
		});
		
		mPicSaveAsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveThread st = new SaveThread(R.string.sandboxbig_text_saveas_success,
						1);				
				st.start();
			}
		});
	}


	/**
	 * Assumes a 25 dp status bar and converts it to pixels. Example: density 1.5 gives 37.
	 */
	protected int getstatuBarTopDP() {
		 DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         
		return (int) (25 * dm.density);
	}
	
	public static String getBigDesPath(long timestamp){
		String des = SandBox.getOrgPhotoPath(timestamp);
		return des;
	}
	   public static String getDCIMeffect(long timestamp)
	    {
	        String des = SandBox.getManualPath(timestamp);
	        return des;
	    }
	public static String getBigSourcePath(long timestamp){
		// Full-size original in the sandbox; notOldVersion and the older branch of prepareing look
		// for it.
		String re = SandBox.getSandBoxPath(SandBox.Type.photo_org, timestamp);
		return re;
	}
	
	public static String getPrevSourcePath(long timestamp){
		// Same share_org path as getPrevShareORGPath; isNewVersion decides by whether this file
		// exists.
		String re = SandBox.getSandBoxPath(SandBox.Type.share_org, timestamp);
		return re;
	}
	
	public static String getPrevSharePath(long timestamp){
		String re = SandBox.getSandBoxPath(SandBox.Type.share, timestamp);
		return re;
	}
	

	public static String getPrevShareORGPath(long timestamp){
		String re = SandBox.getSandBoxPath(SandBox.Type.share_org, timestamp);
		return re;
	}
	
	/**
	 * Message codes handled by mHandler.
	 */
	private final int notify_Adapter=0;
	/**
	 * SAVEOUT_END carries a string id in arg1 for a plain toast.
	 */
	public final int SAVEOUT_END = 3;
	private final int notifyEffectings = 0x04;
	private final int endProcess = 0x05;
	private final int backToGallery = 6;
	private final int processing = 7;
	private final int hideEffectViews = 8;
	private final int fileDestroiedOrCreating = 9;
	private final int CLICKABLE_EFFECT_GRID = 10;
	 /**
	  * Created on the main thread with the activity, so every case here runs on the UI thread even
	  * when the worker, SaveThread or CopyThread sends it.
	  */
	 public  Handler mHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	switch (msg.what) {
				case notify_Adapter:
					// Puts the new render in first and only then recycles the old bitmap, so the
					// adapter never returns a recycled one.
					Bitmap newBmp = (Bitmap)msg.obj;
					Bitmap tempBmp = mBigAdapter.arraypb.get(mBigAdapter.mposition);
					mBigAdapter.arraypb.put(mBigAdapter.mposition, newBmp);
					if (tempBmp != null) tempBmp.recycle();
					setTitle();
					mBigAdapter.notifyDataSetChanged();                    
					break;
				case CLICKABLE_EFFECT_GRID:
					mEffectChangeBtn.setClickable(true);
					break;
				case notifyEffectings:
					// Thumbnails made by setEffects; null means the effect has no variants, so the
					// strip is hidden.
					Bitmap[] bmps = effectParamNow.bmps;
		                
	                if(bmps != null){
	                	mEffectGallery.addViews(effectParamNow);
	                	mEffectGallery.setVisibility(View.VISIBLE);
	                }else{
	                	mEffectGallery.setVisibility(View.INVISIBLE);
	                }
	                
	                setTitle();
	                break;
	                
				case toastString:
					toaststring.cancel();
					toaststring.setText(msg.arg1);
					toaststring.show();
					break;
				case SAVEOUT_END:
					Common.showToast(BigActivity.this, msg.arg1);
                    Log.w("L", "SAVEOUT_END");
					break;
				case endProcess:
					// Native session is over: drop the thumbnails and release the original preview
					// captured in prepareing.
					mEffectGallery.removeViews();
					
					if (mBigAdapter.oldBmp!=null&&!mBigAdapter.oldBmp.isRecycled()) {
						mBigAdapter.oldBmp.recycle();
						mBigAdapter.oldBmp = null;
					}
					
					effectParamNow.bmps = null;
					break;
				case backToGallery:
					hideViewForEffect(false,false);
					break;
				case processing:
					// A non-null obj means a step started; isEffecting then keeps the back key
					// from queueing a return.
					if (msg.obj!=null) {
						mProgessBar.setVisibility(View.VISIBLE);
						isEffecting = true;
					}else{
						mProgessBar.setVisibility(View.INVISIBLE);
						isEffecting = false;
					}
					break;
				case hideEffectViews:
					hideViewForEffect(false,true);
					break;
				case fileDestroiedOrCreating:
					Common.showToast(BigActivity.this, R.string.file_destroied_or_creating);
					break;
				default:
					break;
				}
	        }
	    };
	    
	    /**
	     * Posts through mHandler so worker threads can show toasts.
	     */
	    private void toastString(int stringId)
	    {
	    	Message m = new Message();
            m.what = toastString;
            m.arg1 = stringId;
            mHandler.sendMessage(m);
	    }
	    
		Toast toaststring;
	    PopupLayout<EffectSelector>mWindowEffects;
	    private EffectSelector effect;

	    
	    /**
	     * Popup height fills the screen minus a 46 dp bar and the status bar. Example: 800 px at
	     * density 1.5 gives 800 - 69 - 37 = 694.
	     */
	    private void setEffectChangeDialog(){
	    	effect= new EffectSelector(this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            int height = Math.round(dm.heightPixels -46*dm.density-getstatuBarTopDP());
            
            
            mWindowEffects = new PopupLayout<EffectSelector>(this, effect, ViewGroup.LayoutParams.FILL_PARENT,
            		height);
            mWindowEffects.layout.eftSelectBottomHolder.setBackgroundResource(R.drawable.camera_effect_select_bg_bottom_right);
            
            ea = (EffectAdapter) effect.eftGrid.getAdapter();
            // The picker adapter is trimmed by removeTilf before its positions are used anywhere
            // in this class.
            ea.removeTilf();
            
            effect.eftGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					mWindowEffects.popWindow.dismiss();
					effectPosition = 0;
					// position 1 picks a random effect
					if (position == 1) {
						int iCount = ea.getCount();
		    			position = (int)(Math.random()*(iCount-1))+1;
		    			if (position == renewtemp) {
		    				position = (int)(Math.random()*(iCount-1))+1;
		    			}
		    			if (position==0||position==1) {
		    				position = 2;
		    			}
		    			renewtemp = position;
					}
					setEffectByPosition(position,PrecessStep.ThreeChangeFromClass);
				}
			});

	    }

	    
	    
		/**
		 * Finds the picker entry whose parameters hold the project's stored effect param,
		 * defaulting to position 0 and stopping at once when the project has none. For an entry
		 * with variants, an exact match sets both position and effectPosition; otherwise "ghost"
		 * maps to 13, "tiltshift" only flags TILF, an exact method match wins, and big-head
		 * entries flag BIG_HEAD.
		 */
		private void onSelectEffect() {
			PhotoProject pro = (PhotoProject) mBigAdapter.getArraypp().get(mBigAdapter.getMposition());
			String oldparam = pro.getEftParam();
			Log.w("L", oldparam+"    "+pro.getEftClassIndex()+"    "+pro.getEftIndex());
			int position = 0;
			mEffectNameType = EffectName.NORMAL;
			for (int i = 0; i < ea.getmData().size(); i++) {
				if (oldparam==null) {
					break;
				}
				String string = ea.getEffectParam(i);
				String title = ea.getEffectName(i);
				EffectParam effectParamTemp = plusEffectSmallImage.getEffceParamsByString(this, string, title);
				Log.w("L", oldparam+".........xx    "+title+"  "+effectParamTemp.method);
				if (effectParamTemp.methods != null) {
					boolean findItem = false;
					for (int x = 0; x < effectParamTemp.methods.length; x++) {
						if (effectParamTemp.methods[x].equals(oldparam)) {
							position = i;
							effectPosition = x;
							findItem = true;
							break;
						}
					}
					if (findItem) {
						break;
					}
				}else{
					Log.w("L", oldparam+".........xxxx    "+title+"  "+effectParamTemp.method);
					if (oldparam.indexOf("ghost") != -1) {
						position = 13;
						Log.w("L", oldparam+".........xx    "+title+"  "+effectParamTemp.method);
						break;
					}
					if (oldparam.indexOf("tiltshift") != -1) {
						mEffectNameType = EffectName.TILF;
						
						continue;
					}
					if (effectParamTemp.method.equals(oldparam)) {
						position = i;
						Log.w("L", oldparam+".........xx    "+title+"  "+effectParamTemp.method);
						break;
					}
					
					if (CameraParamTools.isDatou(effectParamTemp.method)) {
						mEffectNameType = EffectName.BIG_HEAD;
					}
				}
			}
			// Makes the queued ThreeChangeFromClass step build thumbnails without re-rendering, so
			// the photo opens showing its stored effect.
			inNotChangeEffect = true;
			setEffectByPosition(position,PrecessStep.ThreeChangeFromClass);
		}

		private EffectAdapter ea;
	    private EffectParam effectParamNow;
	    /**
	     * Ghost and tilt-shift entries get their params from EffectParamFactory instead of the
	     * adapter string; the parsed params become effectParamNow before the step is queued.
	     */
	    private void setEffectByPosition(int position,PrecessStep prepare){
	    	String title = ea.getEffectName(position);
			String string = ea.getEffectParam(position);
			try {
				if (ea.getEffectType(position)==EffectType.ghost) {
					string = EffectParamFactory.MakeGhostParam(0,this);
				}else if(ea.getEffectType(position)==EffectType.tilf_shift){
					string = EffectParamFactory.MakeTiltShiftParam(0, 30, 10);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			effectName = ea.getEffectName(position);
			effectParamNow = plusEffectSmallImage.getEffceParamsByString(this, string, title);
			renewtemp = position;
			addNewEffecting(prepare);
			Log.e("?????????????????", "~~~~~~~~~~ string:"+string+",title:"+title);
			Log.e("LLLLLLLLLLLLLLLL", effectName+"    "+effectParamNow.method);
			
			System.gc();
	    }

		/**
		 * True when the full-size sandbox original exists; checkImage refuses editing without it.
		 */
		private boolean notOldVersion() {
			boolean re = false;
			long timestamp = mBigAdapter.arraypp
			.get(mBigAdapter.mposition).getTokenMillis();
			
			String path = BigActivity.getBigSourcePath(timestamp);
			
			if(hasPrev(path)){
				re =  true;
			}
			
			return re;
		}
		
		/**
		 * True when the share_org preview exists; prepareing then begins from it instead of the
		 * full-size file.
		 */
		private boolean isNewVersion(){
			boolean re = false;
			long timestamp = mBigAdapter.arraypp
			.get(mBigAdapter.mposition).getTokenMillis();
			
			String path = BigActivity.getPrevSourcePath(timestamp);
			
			if(hasPrev(path)){
				re =  true;
			}
			
			return re;
		}
		
		
		enum CheckImageType{
			checkOK,checkRotateQingjing,checkNotOK,checkNull
		}
		
			/**
			 * Order matters: empty slot, camera mode 1, not yet editable, missing source. Only
			 * checkNotOK allows editing. From rotate, mode 1 returns checkRotateQingjing;
			 * otherwise it toasts and returns checkOK.
			 */
			public CheckImageType checkImage(boolean fromRotate) {
				if (mBigAdapter.arraypp.get(mBigAdapter.mposition)==null) {
					return CheckImageType.checkNull;
				}else{
				if (mBigAdapter.arraypp.get(mBigAdapter.mposition).getCameraModeIndex() == 1) {
		            if (fromRotate) {
						return CheckImageType.checkRotateQingjing;
					}else{
						toastString(R.string.plus_sandbox_toast_qingjing_not_surpport);
						return CheckImageType.checkOK;
					}
		            
		        } else if (!SandBox.isEditable(mBigAdapter.arraypp.get(
		                mBigAdapter.mposition).getTokenMillis()))
		        {
		            // 没有编辑过则可能存在还在后台处理，为统一起见，直接提示
		            toastString(R.string.plus_sandbox_toast_processing);
		            
		            return CheckImageType.checkOK;
		        } else if (!notOldVersion())
		        {
		            toastString(R.string.plus_sandbox_toast_bigimage_notfound);
		            return CheckImageType.checkOK;
		        }else{
		        	return CheckImageType.checkNotOK;
		        }
			}
		}
	    
	    /**
	     * Turns effect mode on or off. Entering needs checkImage to return checkNotOK, swaps the
	     * buttons and queues the steps. Leaving restores the buttons, restores the original bitmap
	     * unless coming from a save, and queues TwoEnd.
	     */
	    private void hideViewForEffect(boolean effect,boolean fromSave)
	    {
	    	if (effect) {
				CheckImageType check=checkImage(false);
				switch (check) {
				case checkNull:
					return;
				case checkOK:
					return;
				default:
					break;
				}
	        	
	        	rotate.setVisibility(View.GONE);
	        	
				mEffectGallery.setVisibility(View.INVISIBLE);
				mEffectChangeBtn.setVisibility(View.VISIBLE);
				mPicSaveBtn.setVisibility(View.GONE);
				mPicSaveAsBtn.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				saveButton.setClickable(true);
				mOutPutBtn.setVisibility(View.GONE);
				
				mEffectEditBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mShootBtn.setVisibility(View.GONE);
				mTvTitle.setText(effectName);
				// When a session was already prepared for this image, ZeroPrepare is queued again;
				// when it was not, addProcess inserts it ahead of the ThreeChangeFromClass step
				// that onSelectEffect queues. Either way the native source is open before
				// thumbnails are made.
				if (firstEffect) {
					setEffectByPosition(renewtemp,PrecessStep.ZeroPrepare);
					Log.w("L", "firstEffect............................");
				}
                 onSelectEffect();

	        }else{
	        	rotate.setVisibility(View.VISIBLE);
				mEffectGallery.setVisibility(View.GONE);
				mEffectChangeBtn.setVisibility(View.GONE);
				mPicSaveBtn.setVisibility(View.GONE);
				mPicSaveAsBtn.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				mOutPutBtn.setVisibility(View.GONE);
				mEffectEditBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mShootBtn.setVisibility(View.VISIBLE);
				
				mTvTitle.setText(effectNameNotTemp);
				
				// Cleared so a later save sees no pending change.
				method = null;
				// A save keeps the rendered bitmap on screen; cancelling puts the original back.
				if (!fromSave) {
					mBigAdapter.backToOldBmp();
				}
				Bitmap tempbitmap = (Bitmap) mBigAdapter.getArraypb().get(mBigAdapter.getMposition());
				Log.w("L", tempbitmap.getConfig()+"    xxxxx");
				
					// Ends the native session; the endProcess message then releases the thumbnails
					// and oldBmp.
					reSetEffectThread.addProcess(PrecessStep.TwoEnd);
				
				effectName = "";
		
	        }
	        setEffectViews = effect;
	    }
	    /**
	     * When true, the next ThreeChangeFromClass step skips rendering once and then resets it.
	     */
	    private boolean inNotChangeEffect = true;
	    
		/**
		 * With variant thumbnails the variant text is the title; without them the effect name is
		 * used, blanked for ghost and replaced for tilt-shift and big head. Compare is turned off
		 * for ghost and big head only.
		 */
		private void setTitle() {
			if (effectParamNow.bmps != null) {
				 effectName = effectParamNow.texts[effectPosition];
				 mTvTitle.setText(effectName);
				 mEffectNameType = EffectName.NORMAL;
			}else{
				mTvTitle.setText(effectName);
				if (ea.getEffectType(renewtemp)==EffectType.ghost) {
					mTvTitle.setText("");
					mEffectNameType = EffectName.GHOST;
				}else if(mEffectNameType == EffectName.TILF){
					mTvTitle.setText(R.string.camode_TiltShift);
					 mEffectNameType = EffectName.NORMAL;
				}else if(mEffectNameType==EffectName.BIG_HEAD){
					mTvTitle.setText(R.string.effect_datou_title);
				}else{
					mEffectNameType = EffectName.NORMAL;
				}
			}
			
			switch (mEffectNameType) {
			case GHOST:
			case BIG_HEAD:
				mImageGallery.enableCompare(false);
				break;

			default:
				mImageGallery.enableCompare(true);
				checkOldEffect();
				break;
			}
		}
		
		/**
		 * When the stored param matches an entry of the sketch_class_params_3x0 array, ignoring
		 * case, the title is replaced with the About360 string.
		 */
		public void checkOldEffect(){
			PhotoProject pro = (PhotoProject) mBigAdapter.getArraypp().get(mBigAdapter.getMposition());
			String oldparam = pro.getEftParam();
			String[] paramsArray = getResources().getStringArray(R.array.sketch_class_params_3x0);
			for (int i = 0; i < paramsArray.length; i++) {
				if (paramsArray[i].equalsIgnoreCase(oldparam)) {
					Log.e("~~~~~~~~~~~~~", "~~~~~~~~~~: bingo");
					String oldName = getResources().getString(R.string.About360);
					mTvTitle.setText(oldName);
				}
			}
		}

		private boolean hasPrev(String path) {
			boolean re = false;
			File file = new File(path);
			if (file.exists()) {
				re = true;
			}
			return re;
		}
	    
		 public int getScreenLonger() {
			 int re = screenHeight;
			 if (re<screenWidth) {
				re = screenWidth;
			 }
			 return re;
		}
		 
		 public int getScreenLongerThumb() {
				 int re = (int) getResources().getDimension(R.dimen.plus_sandbox_effects_thumbWH);
				 
				 return re;
		}

	enum PrecessStep{
		 ZeroPrepare,OneChange,TwoEnd,ThreeChangeFromClass,FourBackToGallery
	}
	/**
	 * Single consumer of effect steps. The UI thread and this thread add to linkedList under its
	 * lock, and this thread removes from the head, so steps run one at a time in the order queued.
	 */
	class mySetEffectThread extends Thread{
		boolean dead = false;
		private LinkedList<PrecessStep>linkedList = new LinkedList<PrecessStep>();
  
		/**
		 * The first class change since firstEffect was cleared gets ZeroPrepare ahead of it. The
		 * interrupt wakes a waiting thread; if the thread is busy, the interrupt flag makes its
		 * next wait() throw at once, so the queue is drained again and no step is missed.
		 */
		void addProcess(PrecessStep prepare){
			synchronized (linkedList) {
			if (!firstEffect&&prepare==PrecessStep.ThreeChangeFromClass) {
				linkedList.add(PrecessStep.ZeroPrepare);
				firstEffect = true;
				Log.e("L", "firstEffect=true..........."+prepare);
			}
				linkedList.add(prepare);
			}
				Log.e("L", "firstEffect=true   else   ..........."+prepare);
				// wake the thread from wait()
				if (!isInterrupted()) {
					this.interrupt();
				}
		}
		/**
		 * Drains the queue, showing the spinner around each step, then waits until addProcess or
		 * destroyThread interrupts it; dead ends the loop.
		 */
		public void run() {
			super.run();
			while(!dead){
				while(linkedList.size()>0){
					showProgressBar(true);
					PrecessStep prepare;
					synchronized (linkedList) {
						prepare = linkedList.getFirst();
						linkedList.removeFirst();
					}
					Log.w("L", "prepare .......proccess"+prepare);
					switch (prepare) {
					
					case ZeroPrepare:
						// If the native source cannot be opened, pending steps are dropped and
						// FourBackToGallery is queued so effect mode closes after a toast.
						boolean begin = prepareing();
						if (!begin) {
							Message m = new Message();
				            m.what = fileDestroiedOrCreating;
				            mHandler.sendMessage(m);
				            synchronized (reSetEffectThread.linkedList) {
				            	reSetEffectThread.linkedList.clear();
				            }
				            reSetEffectThread.addProcess(PrecessStep.FourBackToGallery);
						}
						break;
						
					case OneChange:
						mprocess();
						break;
						
					case TwoEnd:
						mend();
						break;
						
					case ThreeChangeFromClass:
						setEffects();
						// Thumbnails only; the stored effect shown on entry is kept.
						if (inNotChangeEffect) {
							inNotChangeEffect = false;
							Log.w("L", "inNotChangeEffect...");
						}else{
							Log.w("L", "inNotChangeEffect...xxx");
							mprocess();
						}
						break;
						
					case FourBackToGallery:
						Message m = new Message();
			            m.what = backToGallery;
			            mHandler.sendMessage(m);
						break;
					}
					showProgressBar(false);
				}
				
				
				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						MyLog.err(e);
					}
				}
			}
		}
		
		
		/**
		 * Opens the native session for the current photo. New projects use the share_org preview
		 * at thumbnail size; older ones decode the full-size original with the angle derived from
		 * its stored device orientation, sized to the longer screen side. On success the previous
		 * oldBmp is recycled and replaced by an ARGB_8888 copy of the original preview.
		 */
		private boolean prepareing() {
			Log.w("L", "ba....."+mBigAdapter+"  "+mBigAdapter.mposition+"  "+mBigAdapter.arraypp.size());
			long timestamp = mBigAdapter.arraypp
					.get(mBigAdapter.mposition).getTokenMillis();
			thumbWH = getScreenLongerThumb();
			String path;
			boolean begin = false;
			if (isNewVersion()) {
				path = BigActivity.getPrevSourcePath(timestamp);
				begin = gphoto.BeginProcessPrevImageFromOrgPrevImgFile(path, thumbWH);
			}else{
				path = BigActivity.getBigSourcePath(timestamp);
				int iDegree = mBigAdapter.arraypp
						.get(mBigAdapter.mposition).getDirect();
				int iAngle = MathUitls.getAngleFromDeviceDegree(iDegree);
				begin = gphoto.BeginProcessPrevImageFromFile(path, iAngle,getScreenLonger(),thumbWH);
			}
			
			if (begin) {
				if (mBigAdapter.oldBmp != null) {
					mBigAdapter.oldBmp.recycle();
					mBigAdapter.oldBmp = null;
				}
				
				bmpWidth = gphoto.getPreviewWidth();
				bmpHeight = gphoto.getPreviewHeight();
				Bitmap newBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
				gphoto.GetOrgPrevImageEX(newBmp);
				mBigAdapter.oldBmp = newBmp;
			}
			return begin;
		}

		/**
		 * One thumbWH square thumbnail per variant, rendered with mode 1. With no variants bmps
		 * stays null, which tells mHandler to hide the strip.
		 */
		private void setEffects() {
			int length = 0;
			Bitmap[] bmps = null;
			if (effectParamNow.methods != null) {
				length = effectParamNow.methods.length;
			}
			
            if (length != 0)
            {
                bmps = new Bitmap[length];
                for (int i = 0; i < length; i++)
                {
                    Bitmap newBmpEff = Bitmap.createBitmap(thumbWH, thumbWH, Config.ARGB_8888);
                    gphoto.ProcessPrevImageEX(newBmpEff, effectParamNow.methods[i], 1);
                    bmps[i] = newBmpEff;
                }
            }
            
            effectParamNow.bmps = bmps;
			Message m = new Message();
            m.what = notifyEffectings;
            mHandler.sendMessage(m);
		}

		/**
		 * Renders the chosen effect at full preview size with mode 0 and records it in method,
		 * which the save check compares later. The bitmap passes to the UI thread, which swaps it
		 * into the adapter.
		 */
		private void mprocess() {
			if(effectParamNow.bmps == null){
				method = effectParamNow.method;
			}else{
	 			method = effectParamNow.methods[effectPosition];
			}
			
			
			Bitmap newBmp = Bitmap.createBitmap(bmpWidth,bmpHeight , Config.ARGB_8888);
			gphoto.ProcessPrevImageEX(newBmp, method, 0);
			
			Message m = new Message();
            m.what = notify_Adapter;
            m.obj = newBmp;
            mHandler.sendMessage(m);
		}
		/**
		 * Ends the session and clears native temp data before the UI thread frees the Java-side
		 * bitmaps.
		 */
		private void mend() {
			gphoto.EndProcessPrevImage();
			gphoto.ClearEffectTempData();
			 Message m = new Message();
	         m.what = endProcess;
	         mHandler.sendMessage(m);
		}
		
		
		
	}
	
	 /**
	  * Mirrors the spinner state; set only by the processing message.
	  */
	 private boolean isEffecting;
	private void addNewEffecting(PrecessStep prepare) {
		reSetEffectThread.addProcess(prepare);
	}

	/**
	 * A non-null obj means show; null means hide.
	 */
	private void showProgressBar(boolean show){
    	Message m = new Message();
        m.what = processing;
    	if (show) {
    		m.obj = new Object();
    	}
        mHandler.sendMessage(m);
    }

	/**
	 * Result code from saveOutOrgImg: 0 copy failed, 1 copied, 2 old-version photo that cannot be
	 * saved out.
	 */
	class CopyThread extends Thread{
		
		@Override
		public void run() {
			super.run();
			
			int re = ImageGallery.saveOutOrgImg(BigActivity.this,(PhotoProject)mBigAdapter.getArraypp()
					.get(mBigAdapter.getMposition()));
			Message m = new Message();
            m.what = SAVEOUT_END;
			switch (re) {
			case 0:
				m.arg1 = R.string.plus_sandbox_toast_copy_fail;
				break;
			case 1:
				m.arg1 = R.string.plus_sandbox_toast_copy_success;
				break;
			case 2:
				m.arg1 = R.string.scene_dialog_old_version_photo_cannot_saveout;
				break;
			}
            mHandler.sendMessage(m);
		}
	}
    
    public void onItemSelected(AdapterView parent, View v, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView parent) {

	}

	/**
	 * Opaque black, fill-parent view that scales the image to fit inside without cropping.
	 */
	public View makeView() {
		ImageView i = new ImageView(BigActivity.this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	/**
	 * True for a "zh" locale key, for a user the paid verifier reports as in China, or when the
	 * build flag is set.
	 */
	public static boolean canUseShare(Activity a) {

		boolean isSimpleCn = LocaleInfo.getCurrKey().equals("zh");
		GPaidVerify verify = new GPaidVerify(a);
		
		boolean isChinaUser = verify.IsChinaUser();
		
		return isSimpleCn || isChinaUser || VersionControl.DIANXIN_PAD_CIG;
	}

	public void getparams() {
		mTvTitle = (TextView) findViewById(R.id.sandboxbig_gridmiddle);
		
		Intent i = getIntent();
		// -1 when the extra is missing.
		int allcount = i.getIntExtra("allcount", -1);
		mBigAdapter.setMcount(allcount);
		mBigAdapter.notifyDataSetChanged();

		mCurrCount = i.getIntExtra("nowcount", -1);

		if (mCurrCount > 0 && allcount > 0) {
			
			mTvTitle = (TextView) findViewById(R.id.sandboxbig_gridmiddle);
		}

	}

	/**
	 * Under the bitmap map's lock, recycles and removes every non-null bitmap and removes the
	 * project under the same key, then refreshes the adapter.
	 */
	public void recycle() {

		Map<Integer, Bitmap> m = mBigAdapter.getArraypb();
		synchronized (m) {
			Iterator<Integer> iterator = m.keySet().iterator();
			while (iterator.hasNext()) {
				int i = iterator.next();
				if (m.get(i) != null) {
					m.get(i).recycle();
					iterator.remove();
				}
				mBigAdapter.getArraypp().remove(i);

			}
		}
		System.gc();

		mBigAdapter.notifyDataSetChanged();

	}
	/**
	 * Stops both worker threads: dead plus an interrupt ends the effect loop, and setStop plus an
	 * interrupt stops the gallery loader.
	 */
	private void destroyThread(){
		if (reSetEffectThread != null) {
			reSetEffectThread.dead = true;
			if (!reSetEffectThread.isInterrupted()) {
				reSetEffectThread.interrupt();
			}
		}
		if (mThreadBigGallery!=null) {
			mThreadBigGallery.setStop(true);
			 if(!mThreadBigGallery.isInterrupted()){
		    	 mThreadBigGallery.interrupt();
		     }
		}
	}

	/**
	 * Returns RESULT_CANCELED with "result_five" set and frees the bitmaps 1.5 s later through
	 * message 11 on h.
	 */
	public void myFinish() {
		destroyThread();
		Intent i = new Intent();
		i.putExtra("result_five", true);
		setResult(RESULT_CANCELED, i);
		finish();
		h.sendEmptyMessageDelayed(11,1500);
	}

	
	private ExchangeViewManager myevm;
	/**
	 * Only unpaid installs request ad data, keyed "cn" or "en" by locale. A non-zero status adds
	 * up to 5 ad views to the newgrid container; onKeyDown closes that panel on back if it is
	 * open.
	 */
	public void setAdvertisement(final Activity activity) {

		if (!VersionControl.isPaid(activity)) {
			ExchangeConstants.ONLY_CHINESE = false;
			if (LocaleInfo.isChinese()) {
				ExchangeDataService.setKeywords("cn");
			}else{
				ExchangeDataService.setKeywords("en");
			}
			
			
			ExchangeDataService.requestDataAsyn(activity,new ExchangeDataRequestListener() {
				
				@Override
				public void dataReceived(int status) {
					if (status != 0) {
						myevm = new ExchangeViewManager();
						myevm.addView(activity, ((ViewGroup)activity.findViewById(R.id.newgrid)), 5);
					}else {
						Log.i("exchange", "failed to get request data");
					}
				}
			});
		}
	}

	/**
	 * In effect mode every key is consumed, and back returns to the gallery unless a step is
	 * running. Otherwise, if the gallery's fullScreen is GONE any key triggers doubleClick; else a
	 * first back press closes an open ad panel or finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (setEffectViews) {
			if (!isEffecting && keyCode == KeyEvent.KEYCODE_BACK) {
				reSetEffectThread.addProcess(PrecessStep.FourBackToGallery);
			}
			return true;
		}else{
			if (mImageGallery.fullScreen==View.GONE) {
				mImageGallery.doubleClick();
			}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)  
	         {  
				if (myevm!=null && myevm.isOpen()) {
					myevm.toggle();
				}else{
				myFinish();
				}
			}
		}
		return false;  
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current position after any returning activity; the share path recycled the
		// neighbour bitmaps before leaving.
		mThreadBigGallery.stardload(mBigAdapter.getMposition());
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	 private final int FAIL = 0x02;
	 private final int SUC = 0x01;
	 private final int NOTIFY = 0x03;

	 /**
	  * Handles the delete thread's messages and the delayed recycle posted by myFinish; it is
	  * created on the main thread, so each case runs there.
	  */
	 private Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case NOTIFY:
					mBigAdapter.notifyDataSetChanged();
					break;
					
				case FAIL:
					pdialog.cancel();
					Common.showToast(BigActivity.this, R.string.scene_toast_delele_fail);
					break;

				case SUC:
					pdialog.cancel();
					TextToast tt = new TextToast(BigActivity.this);
					tt.setText(R.string.scene_toast_delele_success);
					tt.setDuration(Toast.LENGTH_LONG);
					tt.show();
					break;
					
				case 11:
					recycle();
					break;

				}
			}
		};
		
		 /**
		  * Removes every key at or after p while holding the map's lock; the iterator's remove
		  * keeps the loop valid while the map shrinks.
		  */
		 public void delete(Map<Integer, PhotoProject> m, int p) {
				
				synchronized (m) {
					Iterator<Integer> iterator = m.keySet().iterator();
					while (iterator.hasNext()) {
						int i = iterator.next();
						if (i >= p) {
							iterator.remove();
						}
					}
				}
				System.gc();
			 
				}
		public static boolean sdCardExist(){
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}

		@Override
		public void onClick(View v) {
			// Only the shoot button uses this listener; the "result_camera" extra asks the caller
			// to reopen the camera, and the threads are stopped after finish is called.
			if (v.equals(mShootBtn)) {
				Intent intent = new Intent();
				intent.putExtra("result_camera", true);
				setResult(RESULT_CANCELED, intent);
				finish();
				destroyThread();
			}
		}
		
		/**
		 * Saves the rendered effect off the UI thread. type picks save-as (1) or replace (2), and
		 * toastStringID is shown when the sandbox write succeeds.
		 */
		class SaveThread extends Thread{
			int toastStringID;
			int type;
			
			SaveThread(int toastStringID,int type)
			{
				this.toastStringID = toastStringID;
				this.type = type;
			}
			@Override
			public void run() {
				super.run();
					showProgressBar(true);
					saveEffectBmp(toastStringID,type);
					showProgressBar(false);
			}
			
			private void saveEffectBmp(int toastStringID,int type)
			{
			    // Blocks entering effect mode until the save ends.
			    canEffect = false;
			    Log.e("save", "222222222222222222222222222222222222222222");
			    
			    Bitmap bitmap = (Bitmap)(mBigAdapter.getArraypb().get(mBigAdapter.getMposition()));
				if (bitmap!=null) {
					PhotoProject pp =(PhotoProject)mBigAdapter.getArraypp().get(mBigAdapter.getMposition());
					Log.w("L", method+"    equals   "+pp.getEftParam());
					// Saves only a real change: method is non-null and differs from the stored
					// param. Example: opening effect mode and saving at once finds method still
					// null, because the entry step skips rendering, so "not changed" is shown.
					if ((method!=null&&!method.equals(pp.getEftParam()))) {
						switch (type) {
						case 1:
							pp.setPreviewEft(bitmap);
							
							// Save as stores a new project keyed by the current time, with the
							// rendered method and the picker's effect type. The text this thread
							// was given tells that the save worked.
							if (SandBox.saveAs(System.currentTimeMillis(), method, ea.getEffectType(renewtemp), pp, BigActivity.this))
								toastString(toastStringID);
							break;
						case 2:
							// Writes the image file before replaceEffect updates the project
							// record.
							mImageGallery.savefile((PhotoProject)mBigAdapter.getArraypp().get(mBigAdapter.getMposition()), bitmap, false, true);
							pp.setPreviewEft(bitmap);
							
							if (SandBox.replaceEffect(pp, method, BigActivity.this))
								toastString(toastStringID);
							// Makes the effect-change button clickable again once the replace is
							// done.
							Message m = new Message();
				            m.what = CLICKABLE_EFFECT_GRID;
				            mHandler.sendMessage(m);
							break;
						}
					}else{
						toastString(R.string.sandboxbig_text_effect_not_changed);
					}
					
					 // Leaves effect mode with fromSave true so the saved render stays on screen
					 // and the original is not restored.
					 Message m1 = new Message();
					 m1.what = hideEffectViews;
				     mHandler.sendMessage(m1);
				} else {
					// The current bitmap has not loaded yet, so nothing is saved.
					toastString(R.string.bigactivity_share_loading_image);
				}
				Log.e("save end", "33333333333333333333333333333333333333333333");
				canEffect = true;
			}
		}
	
}
