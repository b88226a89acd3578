/*
 * Guides the user through checking the front camera's orientation in two flows, one for the live
 * preview and one for a captured photo, and stores the chosen 90-degree corrections in an
 * AdjustInfo. A single reused Dialog shows numbered screens built by getDialog, while getPopUp
 * shows a small bottom PopupWindow that either confirms the preview or counts down to a shot; both
 * inflate into the shared menuView. The photo flow runs from the countdown timer to the handler,
 * then the camera callback, then a worker thread, and back to the handler, which opens the review
 * screen. Results go out through FrontSetOK, so the listener, AdjustInfo, preview size and
 * FrontTakeFinishInterface must be set before the step that uses them runs.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.SimperPictureMaker;

public class FrontCheckView {
	private final int dialogWidth = 250;
	private final int dialogPersongWidth = 150;
	/**
	 * Screen ids for getDialog and getPopUp: getDialog builds 0, 1, 2, 4, 5, 6 and 8, and getPopUp
	 * builds 3 and 7. They are compile-time constants, which lets them serve as case labels.
	 */
	public final int frontSet_00 = 0;
	private final int frontSet_01 = 1;
	public final int frontSet_orientation_01 = 2;
	private final int frontSet_orientation_02 = 3;
	private final int frontSet_orientation_03 = 4;
	private final int frontSet_orientation_04 = 5;
	public final int frontSet_pic_01 = 6;
	private final int frontSet_pic_02 = 7;
	private final int frontSet_pic_03 = 8;
	
	private Dialog frontDialog;
	private AbsGPhotoCamera context;
	/**
	 * Passed unchanged to SimperPictureMaker when a captured JPEG is turned into a bitmap.
	 */
	private int frontVilocityAngle;
	private FrontSetOK frontSetOK;

	public void setFrontVilocityAngle(int frontVilocityAngle) {
		this.frontVilocityAngle = frontVilocityAngle;
	}

	public void setfrontSetOK(FrontSetOK frontSetOK) {
		this.frontSetOK = frontSetOK;
	}

	/**
	 * Holds the last inflated layout, whether it went into the dialog or into the popup.
	 */
	private View menuView;
	private PopupWindow popupWindow;

	/**
	 * Builds the dialog and shows screen 0 at once, so setfrontSetOK should be called right after
	 * construction, before the user can press a button or Back.
	 */
	public FrontCheckView(AbsGPhotoCamera context) {
		super();
		this.context = context;
		frontDialog = new Dialog(context,R.style.FullHeightDialog);
		frontDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Acts on key release only, so one press reports one cancel; returning false
				// leaves the key to the dialog's own Back handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					frontSetOK.cancelCheck();
				}
				return false;
			}
		});
		getDialog(0);
	}

	/**
	 * Inflates the layout for the given screen id, wires its buttons, then puts it into the one
	 * reused Dialog and shows it. Each button dismisses the dialog before it opens the next screen
	 * or reports to frontSetOK, so only one screen is visible at a time.
	 */
	public void getDialog(final int whichWindow) {

		switch (whichWindow) {
		case 0:// 自拍设置提示开始
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_00, null);
			Button image = (Button) menuView.findViewById(R.id.front_set_00_i_see);
			image.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					frontDialog.dismiss();
					frontSetOK.cancelCheck();
				}
			});
			Button image_go = (Button) menuView.findViewById(R.id.front_set_00_go);
			image_go.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					 frontDialog.dismiss();
					 // The adjustment screen opens as a separate activity, and its result returns
					 // to the host activity with request code 2100, not to this class.
					 enterAdjustSetting();
				}
			});
			break;
		case 1://自拍快速调节界面
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_01, null);
			View front_set_01_go_ori = menuView
					.findViewById(R.id.front_set_01_go_ori);
			front_set_01_go_ori.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					frontDialog.dismiss();
					getDialog(frontSet_orientation_01);
				}
			});
			View front_set_01_go_pic = menuView
					.findViewById(R.id.front_set_01_go_pic);
			front_set_01_go_pic.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					frontDialog.dismiss();
					getDialog(frontSet_pic_01);
				}
			});
			break;

		// Both explanations share one layout. whichWindow, captured by the listeners, decides
		// which popup comes next, and for the photo flow the texts below are swapped for the photo
		// wording.
		case 2:// 改变预览角度说明
		case 6:// 改变照片角度说明
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_orientation_01, null);
			View front_set_orientation_01_go = menuView
					.findViewById(R.id.front_set_orientation_01_go);
			front_set_orientation_01_go
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							if (frontSet_pic_01==whichWindow) {
								getPopUp(frontSet_pic_02);
							}else {
								getPopUp(frontSet_orientation_02);
							}
							// beginCheck is reported after the popup is shown; for id 6, for
							// example, countdown popup 7 is already up and its timer has started.
							frontSetOK.beginCheck();
						}
					});
			View front_set_orientation_01_close = menuView
					.findViewById(R.id.front_set_orientation_01_close);
			front_set_orientation_01_close
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							frontDialog.dismiss();
							frontSetOK.cancelCheck();
						}
					});
			if (frontSet_pic_01==whichWindow) {
				TextView front_set_orientation_01_ori_wrong = (TextView) menuView
						.findViewById(R.id.front_set_orientation_01_ori_wrong);
				TextView front_set_orientation_01_ori_right = (TextView) menuView
						.findViewById(R.id.front_set_orientation_01_ori_right);
				front_set_orientation_01_ori_right.setText(R.string.front_set_orientation_01_ori_right);
				front_set_orientation_01_ori_wrong.setText(R.string.front_set_orientation_01_ori_wrong);
				TextView front_set_orientation_01_ori_content = (TextView) menuView
						.findViewById(R.id.front_set_orientation_01_ori_content);
				front_set_orientation_01_ori_content.setText(R.string.front_set_pic_01_ori_content);
			}
			break;
		// Reached on the fourth Wrong tap in the preview popup. Redo reopens the preview popup,
		// which resets the tap count.
		case 4:// 反馈
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_orientation_03, null);
			View front_set_orientation_03_close = menuView
					.findViewById(R.id.front_set_orientation_03_close);
			front_set_orientation_03_close
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							frontDialog.dismiss();
							frontSetOK.cancelCheck();
						}
					});
			View front_set_orientation_03_go_feedback = menuView
					.findViewById(R.id.front_set_orientation_03_go_feedback);
			front_set_orientation_03_go_feedback
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							doEmailReport(context);
						}
					});
			View front_set_orientation_03_go_redo = menuView
					.findViewById(R.id.front_set_orientation_03_go_redo);
			front_set_orientation_03_go_redo
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							getPopUp(frontSet_orientation_02);
						}
					});
			break;
		case 5:// 反馈
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_orientation_04, null);
			View front_set_orientation_04_feedback = menuView
					.findViewById(R.id.front_set_orientation_04_feedback);
			front_set_orientation_04_feedback
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							frontSetOK.cancelCheck();
						}
					});
			break;
		// Review screen: this sets front_set_pic_03_imageview, which the handler fills with bmp
		// right after this call, and Wrong rotates the photo once per tap.
		case frontSet_pic_03:// 拍照结束确认图片方向
			wrongTime = 0;
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_pic_03, null);
			front_set_pic_03_imageview = (ImageView) menuView.findViewById(R.id.front_set_pic_03_imageview);
			
			View front_set_pic_03_close = menuView
					.findViewById(R.id.front_set_pic_03_close);
			front_set_pic_03_close
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							frontSetOK.cancelCheck();
						}
					});
			
			View front_set_pic_03_right = menuView
					.findViewById(R.id.front_set_pic_03_right);
			front_set_pic_03_right
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							frontDialog.dismiss();
							toastString(R.string.front_set_pic_03_ori_success);
							if (frontSetOK!=null) {
								frontSetOK.picCheckOK();
							}
						}
					});
			View front_set_pic_03_wrong = menuView
					.findViewById(R.id.front_set_pic_03_wrong);
			front_set_pic_03_wrong
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							picRotate();
						}
					});
			break;
		default:
			break;
		}
		// Shared by every screen: the chosen layout replaces the dialog content, and the width is
		// converted from 250 dp, which gives 500 px at density 2.0.
		frontDialog.setContentView(menuView);
		WindowManager.LayoutParams lp = frontDialog.getWindow().getAttributes();
		lp.width = dp2px(dialogWidth, context);
		frontDialog.show();
	}

	/**
	 * Shows a bottom popup 100 dp above the bottom edge, for id 3 (preview confirmation) or id 7
	 * (photo countdown). The popup is not focusable and does not take outside touches, so the
	 * camera preview stays usable behind it, and in this class it closes through its buttons or
	 * the countdown.
	 */
	private void getPopUp(final int whichWindow) {

		switch (whichWindow) {
		case frontSet_orientation_02:// 预览确认
			wrongTime = 0;
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_orientation_02, null);
			View front_set_orientation_02_right = menuView
					.findViewById(R.id.front_set_orientation_02_right);
			front_set_orientation_02_right
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							popupWindow.dismiss();
							toastString(R.string.front_set_orientation_02_success);
							frontSetOK.previewCheckOK();
						}
					});
			View front_set_orientation_02_wrong = menuView
					.findViewById(R.id.front_set_orientation_02_wrong);
			front_set_orientation_02_wrong
			.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// wrongTime counts Wrong taps since the popup opened. Taps at counts 0, 1 and
					// 2 each rotate the preview by 90 degrees, which covers all four orientations;
					// the fourth tap, at count 3, closes the popup and opens feedback screen 4
					// instead.
					if (wrongTime==3) {
						popupWindow.dismiss();
						getDialog(frontSet_orientation_03);
					}
					else{
						previewRotate();
					}					
					wrongTime++;
				}
			});
			break;
		case frontSet_pic_02:// 拍照

			// Capture is re-enabled each time the countdown starts. A caller can clear it through
			// setI_can_take_picture so the countdown ends without a shot.
			i_can_take_picture = true;
			menuView = LayoutInflater.from(context).inflate(
					R.layout.front_set_pic_02, null);
			front_set_pic_02_sec = (TextView)menuView
					.findViewById(R.id.front_set_pic_02_sec);
			timer = new Timer();
			// Fires at once and then every 1000 ms. time_sec starts at 4, so the label shows 3, 2,
			// 1, 0 and the shot is taken about 3 seconds after the popup appears. The timer thread
			// only posts to the handler, which changes the count and updates the label on the main
			// thread.
			timer.schedule(new TimerTask() {
				public void run() {
					Message m = new Message();
					m.what = UPDATE_TIME;
					handler.sendMessage(m);
				}
				}, 0, 1000);
			break;
		default:
			break;
		}

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(menuView);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setFocusable(false);
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, dp2px(100, context));

	}

	/**
	 * Tap counter for the preview Wrong button, reset whenever screen 3 or screen 8 is built.
	 */
	private int wrongTime = 0;
	
	/**
	 * Adds 90 degrees to the stored preview delta, wrapping at 360, and applies delta plus the
	 * current degree as the display orientation; for example, delta 270 and current 90 give delta
	 * 0 and orientation 90. The preview is stopped around the change and then started again.
	 */
	private void previewRotate(){
		
		context.mCamera.stopPreview();
		mAdjustInfo.setFontCameraDeltaDegree((mAdjustInfo.getFontCameraDeltaDegree()+90)%360);
		context.mCamera.setDisplayOrientation((mAdjustInfo.getFontCameraDeltaDegree() + mAdjustInfo.getFontCameraCurrDegree()) % 360);
		context.mCamera.startPreview();
	}

	private ImageView front_set_pic_03_imageview;
	private void picRotate(){
		
		// The stored delta and the displayed bitmap are turned 90 degrees together, so the saved
		// value matches what the user last saw.
		// Clear the view first, because rotate() recycles the old bitmap when it makes a new one,
		// and the view must not draw a recycled bitmap.
		front_set_pic_03_imageview.setImageBitmap(null);
		Bitmap rotated = rotate(bmp, 90);
		// The delta advances only when rotate returned a new bitmap, so a failed allocation leaves
		// the stored degree and the shown image in step.
		if (rotated != bmp) {
			mAdjustInfo.setFontPicDeltaDegree((mAdjustInfo.getFontPicDeltaDegree()+90)%360);
		}
		bmp = rotated;
		front_set_pic_03_imageview.setImageBitmap(bmp);
		front_set_pic_03_imageview.invalidate();
	}
	
	/**
	 * Returns b rotated about its centre, or b itself when degrees is 0, b is null or the copy
	 * cannot be allocated. When a new bitmap is made the input is recycled, so callers must drop
	 * every reference to it. A 90-degree turn swaps the sides, so 640x480 becomes 480x640.
	 */
	private Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), m, true);
				if (b != b2) {
					b.recycle();
					b = b2;
				}
			} catch (OutOfMemoryError ex) {

			}
		}
		return b;
	}
	
	private TextView front_set_pic_02_sec;

	/**
	 * Message codes: UPDATE_TIME comes from the timer thread once a second, and PIC_GET_OK comes
	 * from TakePictureThread when the bitmap is ready.
	 */
	private final int UPDATE_TIME = 10;
	private final int PIC_GET_OK = 11;
	/**
	 * Created on the thread that constructs this object, so its messages are handled there; every
	 * view change started by the timer or the worker thread goes through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case UPDATE_TIME:
				time_sec--;
				front_set_pic_02_sec.setText(new StringBuilder().append(time_sec).toString());
				front_set_pic_02_sec.invalidate();
				// The countdown ends when the count reaches 0. The shot is taken only while capture
				// is still allowed; otherwise the count goes back to its start.
				if (time_sec == 0) {
					popupWindow.dismiss();
					timer.cancel();
					if (i_can_take_picture) {
						takePicture();
					} else {
						time_sec = time_sec_total;
					}
				}
				break;	
			// Builds review screen 8 first, because that assigns the image view, and then shows
			// bmp in it. The preview is started again because taking a picture stops it.
			case PIC_GET_OK:
				getDialog(frontSet_pic_03);
				front_set_pic_03_imageview.setImageBitmap(bmp);
				Log.w("L", "....."+bmp.getWidth()+"   "+bmp.getHeight());
				front_set_pic_03_imageview.invalidate();
				context.mCamera.startPreview();
				break;
			default:
				break;
			}
		}
		
	};
	
	private Bitmap bmp;
	private AdjustInfo mAdjustInfo;
	private int mEftWidth;
	private int mEftHeight;
	
	/**
	 * On failure the user sees an error toast, the count goes back to its start so
	 * isLastTimeTaking turns false, and the preview restarts.
	 */
	private void takePicture() 
	{
		try {
			context.mCamera.takePicture(null, null, jpg);
		} catch (Exception e) {
			toastString(R.string.front_set_error);
			time_sec = time_sec_total;
			context.mCamera.startPreview();
		}
	}
 
	 /**
	  * Only the JPEG callback is passed. It resets the count to its start at once and hands the
	  * bytes to a worker thread, so decoding does not run in the callback.
	  */
	 Camera.PictureCallback jpg = new Camera.PictureCallback()
	 {
		       public void onPictureTaken(byte[] data, Camera camera)
		       {
		    	   time_sec = 4;
		    	   new TakePictureThread(data).start();
		       }
		      };
		      
		      /**
		       * Runs off the main thread. It notifies frontTakeFinishInterface, then builds a
		       * bitmap from the JPEG using the size from setPreviewSize and frontVilocityAngle. It
		       * applies the stored photo delta so the review already shows the saved correction,
		       * then posts PIC_GET_OK. bmp is written here and read by the handler after that
		       * message.
		       */
		      private class TakePictureThread extends Thread {
		    	  byte[] data;
		    	  TakePictureThread(byte[] data) {
		    		  this.data = data;
		    	  }
		    	  @Override
		    	public void run() {
		    		  super.run();
		    		  frontTakeFinishInterface.frontTakeFinish();
		    		  Camera.Parameters parameters = context.mCamera.getParameters();
		    	   Camera.Size picsize = parameters.getPictureSize();
					SimperPictureMaker simperPictureMaker = new SimperPictureMaker(data,mEftWidth,mEftHeight,frontVilocityAngle);
					bmp = simperPictureMaker.getBitMapFromJni();
					bmp=rotate(bmp,mAdjustInfo.getFontPicDeltaDegree());
					Message m = new Message();
					m.what = PIC_GET_OK;
					handler.sendMessage(m);
		    	  }
		      }
		private Timer timer;
		/**
		 * The count's start value. time_sec equals it whenever no countdown or capture is pending,
		 * which isLastTimeTaking relies on.
		 */
		private final int time_sec_total = 4;
		private int time_sec = 4;
		private boolean i_can_take_picture = true;
		
		private void toastString(int strId){
			Common.showToast(context, strId);
		}
		
		/**
		 * Rounds to the nearest pixel: 250 dp at density 1.5 gives 375.5, which the cast cuts to
		 * 375.
		 */
		private int dp2px(int dip, Context context) {
			float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dip * scale + 0.5f);
		}
		
		private FrontTakeFinishInterface frontTakeFinishInterface;
		public void setFrontTakeFinishInterface(
				FrontTakeFinishInterface frontTakeFinishInterface) {
			this.frontTakeFinishInterface = frontTakeFinishInterface;
		}
	
		/**
		 * Called from TakePictureThread before the bitmap is built, so implementations run off the
		 * main thread.
		 */
		public interface FrontTakeFinishInterface{
		public void frontTakeFinish();

	}

		/**
		 * Results of the check flows: cancelCheck for Back or a close button, beginCheck when a
		 * preview or photo popup opens, and previewCheckOK or picCheckOK when the user confirms an
		 * orientation.
		 */
		public interface FrontSetOK{

		public void cancelCheck();

		public void beginCheck();

		public void previewCheckOK();

		public void picCheckOK();
	}
	
	/**
	 * Collects the device's build fields into a plain-text body and makes a subject from the app
	 * version name, the model and the report title, then asks a mail app to compose the message.
	 * If the package lookup fails, the version reads "unknow". The calling activity is finished
	 * right after the intent is started.
	 */
	public static void doEmailReport(Activity context) {
        String strMsg = "";
        
        strMsg += "Product: " + android.os.Build.PRODUCT;
        strMsg += "\n, CPU_ABI: " + android.os.Build.CPU_ABI;
        strMsg += "\n, TAGS: " + android.os.Build.TAGS;
        strMsg += "\n, VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
        strMsg += "\n, MODEL: " + android.os.Build.MODEL;
        strMsg += "\n, SDK: " + android.os.Build.VERSION.SDK;
        strMsg += "\n, VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
        strMsg += "\n, DEVICE: " + android.os.Build.DEVICE;
        strMsg += "\n, DISPLAY: " + android.os.Build.DISPLAY;
        
        strMsg += "\n, BRAND: " + android.os.Build.BRAND;
        strMsg += "\n, BOARD: " + android.os.Build.BOARD;
        strMsg += "\n, FINGERPRINT: " + android.os.Build.FINGERPRINT;
        strMsg += "\n, ID: " + android.os.Build.ID;
        strMsg += "\n, MANUFACTURER: " + android.os.Build.MANUFACTURER; 
        strMsg += "\n, USER: " + android.os.Build.USER;
        
        String versionName = "unknow";
        try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			MyLog.err(e);
		} 
        
        String strTitle = "v " + versionName + " - " + android.os.Build.MODEL + " - " + context.getString(R.string.report_title);
        
        Intent it = new Intent(Intent.ACTION_SENDTO);
        it.setData(Uri.parse("mailto:report@feedback.example"));
        it.putExtra(Intent.EXTRA_SUBJECT,strTitle);  
        it.putExtra(Intent.EXTRA_TEXT, strMsg);
        context.startActivity(it); 
        context.finish();
    }
	
	private void enterAdjustSetting() {
		
		Intent intent = new Intent(context, GPrefAdjust.class);
		context.startActivityForResult(intent, 2100);
		
	}
		
	
	/**
	 * Only the dialog is dismissed; the popup and the countdown timer are not touched here.
	 */
	public void interuppt(){
		frontDialog.dismiss();
	}

	/**
	 * Kept for the next capture and passed to SimperPictureMaker as its width and height.
	 */
	public void setPreviewSize(int eftImgWidth, int eftImgHeight) {
		this.mEftWidth = eftImgWidth;
		this.mEftHeight = eftImgHeight;
	}
	
	/**
	 * True from the first countdown tick until the JPEG arrives or the count is reset, so callers
	 * can tell that a shot is pending.
	 */
	public boolean isLastTimeTaking(){
		return !(time_sec == time_sec_total);
	}

	public boolean isI_can_take_picture() {
		return i_can_take_picture;
	}

	/**
	 * Also resets the count to its start, so a countdown that is running starts over at 3 on its
	 * next tick.
	 */
	public void setI_can_take_picture(boolean i_can_take_picture) {
		time_sec = time_sec_total;
		this.i_can_take_picture = i_can_take_picture;
	}

	/**
	 * Must be set before any rotation or capture, since previewRotate, picRotate and
	 * TakePictureThread read and write its delta degrees.
	 */
	public void setAdjustInfo(AdjustInfo mAdjustInfo) {
		this.mAdjustInfo = mAdjustInfo;
	}

	public AdjustInfo getAdjustInfo() {
		return mAdjustInfo;
	}

	
}
