/*
 * Holds debug switches and helpers that show internal state in dialogs. Every flag is a
 * compile-time false, so code guarded by one, such as the native decode branch in showBitmap, does
 * not run as built. takePicture chains a capture into showBitmap, then a handler message, then a
 * delayed toast and a callback. blackScreen checks three views after preview starts and reports
 * their state through addInfo. PARAM holds a sample camera parameter list made of
 * semicolon-separated key=value pairs.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import mineRio.Android.Camera360Olympics.Bean.PreviewInfo;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Views.TextToast;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.SimperPictureMaker;

public class DebugTools {
	/**
	 * Being static final constants, these switches let guarded branches be removed at compile
	 * time.
	 */
	public final static boolean INTENT = false; // 意图
	public final static boolean BALCK_SCREEN = false;// 黑屏测试？
	public final static boolean DEBUG_PARAM = false; // 偷偷输出参数
	public final static boolean ADJUST_PIC_DEGREE = false;// 矫正图片

	public final static boolean ALWAYS_ADJUST = false;// 矫正图片
	/** 如果没找到缩略图，就用高清图缩放后代替 */
	public final static boolean NO_FOUND_EFFECT_PIC = false;
	/** 自动发送日志 */
	public final static boolean AUTO_SEND_LOG = false;

	public final static boolean GREEN_HAND = false;// 绿色的手

	public final static boolean BITMAP_JNI = false;
	public final static boolean TAKE_PIC = false;
	public final static boolean DATOU = false;

	public final static boolean START_PREVIEW_BY_MENU = false;

	public final static boolean PUSH_MSG = false;// 推送消息

	public final static String PARAM = "nv-video-stabilization-values=off,on;rotation-values=0,90,180,270;zoom=0;nv-flip-mode-values=off,vertical,horizontal,both;zoom-supported=true;whitebalance=auto;scene-mode=auto;jpeg-quality=100;nv-exif-model=p999bn;camera-sensor-values=0,1;preview-format-values=yuv420i,yuv420sp;rotation=0;jpeg-thumbnail-quality=90;preview-format=yuv420sp;video-size-values=176x144,320x240,352x288,640x480,720x480,720x576,1280x720;nv-picture-iso-values=auto,100,200,400,800;preview-size=640x480;focal-length=4.490;nv-contrast-values=lowest,low,normal,high,highest;nv-flip-mode=off;nv-manual-focus-values=0-100;nv-manual-focus=50;flash-mode-values=off,on,auto,torch;preview-frame-rate-values=5,7,10,12,15,20,24,25,30;arc-camera=-1;preview-frame-rate=30;focus-mode-values=auto,infinity,macro,fixed,manual;nv-zoom-step=0.5;jpeg-thumbnail-width=320;video-size=1920x1088;scene-mode-values=auto,action,portrait,landscape,beach,candlelight,fireworks,night,night-portrait,party,snow,sports,steadyphoto,sunset,theatre,barcode;preview-fps-range-values=(10000,30000);jpeg-thumbnail-size-values=0x0,320x240;nv-image-stabilization-values=off,on;zoom-ratios=100,125,150,175,200,225,250,275,300,325,350,375,400,425,450,475,500,525,550,575,600,625,650,675,700,725,750,775,800;nv-mode-hint=no-hint;preview-size-values=176x144,320x240,352x288,480x480,640x360,640x480,720x480,720x576,800x448,800x480,1280x720,1600x1200;picture-size-values=320x240,480x480,640x480,800x480,1024x768,1280x960,1600x1200,2048x1536,2560x1920,3264x2448;nv-picture-iso=auto;preview-fps-range=10000,30000;min-exposure-compensation=-10;antibanding=60hz;vertical-view-angle=50.100;nv-continuous-zoom-step-values=1,0.5,0.25;horizontal-view-angle=65.300;nv-timestamp-mode-values=off,on;nv-burst-picture-count=1;brightness=0-200;nv-mode-hint-values=no-hint,still,video;jpeg-thumbnail-height=240;smooth-zoom-supported=true;focus-mode=auto;nv-burst-picture-count-values=0,1,3,6,9;nv-sensor-mode=0x0x0;nv-areas-to-focus=0;camera-sensor=0;picture-format-values=jpeg,jfif,exif;nv-video-stabilization=off;nv-image-stabilization=off;max-exposure-compensation=10;exposure-compensation=0;exposure-compensation-step=0.3;nv-strobing-torch=off,on;flash-mode=off;effect-values=mono,negative,none,posterize,sepia,solarize,nv-emboss,nv-vivid,nv-blue,nv-negative-sepia;nv-exif-make=lg electronics;picture-size=3264x2448;max-zoom=28;effect=none;whitebalance-values=auto,incandescent,fluorescent,warm-fluorescent,daylight,cloudy,shade,twilight;picture-format=jpeg;focus-distances=0.95,1.9,infinity;nv-timestamp-mode=off;nv-sensor-mode-values=0x0x0,1632x1224x30,3264x2448x15;nv-contrast=normal;nv-zoom-speed=99;nv-max-areas-to-focus=800;antibanding-values=off,auto,50hz,60hz";

	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.yes, null).show();
	}

	private static Bitmap decodeBitmapJni(byte[] data, int w, int h, int degree) {
		SimperPictureMaker gpj = new SimperPictureMaker(data, w, h, degree);
		return gpj.getBitMapFromJni();
	}

	/**
	 * The first decode sets inJustDecodeBounds, so it only fills in the image size for the log and
	 * the native decoder and allocates no pixels.
	 */
	public static void showBitmap(byte[] data, Context context, int degree) {
		ImageView iv = new ImageView(context);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		MyLog.camera(" one shot prevew size : " + opts.outWidth + " x " + opts.outHeight);
		Bitmap bmp;
		if (BITMAP_JNI) {
			bmp = decodeBitmapJni(data, opts.outWidth, opts.outHeight, degree);
		}
		else {
			opts.inJustDecodeBounds = false;
			// Asks for a reduced decode so the preview dialog does not hold a full-resolution
			// photo.
			opts.inSampleSize = 3;
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		iv.setImageBitmap(bmp);
		new AlertDialog.Builder(context).setView(iv).show();
	}

	public static void takePicture(final Camera camera, final Context context, final Handler handler, final Runnable runner, final int degree) {
		// Only the JPEG callback is supplied; the shutter and raw callbacks are null.
		camera.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				showBitmap(data, context, degree);
				// The handler receives what = 3 with a list of two decoded effect icons, so its
				// receiver must cast obj back to an ArrayList of Bitmap.
				Message msg = new Message();
				ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
				bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_icons_lomo));
				bitmaps.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.effect_icons_magic_skin));
				msg.obj = bitmaps;
				msg.what = 3;
				handler.sendMessage(msg);
				Runnable r = new Runnable() {
					@Override
					public void run() {
						TextToast text = new TextToast(context);
						text.setGravity(Gravity.CENTER, 0, 0);
						text.setText("已启动预览");
						text.show();
						runner.run();
					}
				};
				// The toast and the caller's runner fire two seconds after the picture arrives, on
				// the handler's thread.
				handler.postDelayed(r, 2000);
			}
		});

	}

	/** 启动预览后三秒钟 查看是否黑屏 */
	public static void blackScreen(final SurfaceView cameraSurface, final View bodyBlack, final View sceneView, Handler handler, final PreviewInfo previewInfo) {
		// Runs three seconds after the call, so the views have had time to lay out before their
		// sizes are read.
		Runnable r = new Runnable() {

			@Override
			public void run() {

				StringBuilder sb = new StringBuilder();

				addInfo(cameraSurface, sb, "相机视图");
				addInfo(bodyBlack, sb, "黑色视图");
				addInfo(sceneView, sb, "情景视图");

				sb.append(previewInfo.toString());
				MyLog.camera(sb.toString());
				// The dialog uses bodyBlack's context, so that view must belong to a live window
				// when the runnable fires.
				new AlertDialog.Builder(bodyBlack.getContext()).setTitle("测试代码").setMessage(sb.toString()).setPositiveButton(R.string.yes, null).show();
			}
		};
		handler.postDelayed(r, 3000);
	}

	/**
	 * Appends a visibility line and a width x height line for one view and returns the same
	 * builder. A view that has not been laid out yet reports 0 x 0.
	 */
	public static StringBuilder addInfo(View vCamera360Preview, StringBuilder sb, String cameraView) {
		sb.append("\n").append(cameraView).append("可见：").append(vCamera360Preview.isShown() ? "是" : "否").append("\n----尺寸：")
				.append(vCamera360Preview.getWidth()).append(" x ").append(vCamera360Preview.getHeight());
		return sb;
	}

	/**
	 * Restarts preview and confirms it with a toast, for triggering preview by hand.
	 */
	public static void startPreview(Camera camera, Context context) {
		camera.startPreview();
		new TextToast(context).show("启动预览");
	}

	public static void dialogNotifyDatou(Context context) {
		new AlertDialog.Builder(context).setTitle("版本说明").setMessage("此版本为 嘻哈大头 测试专用版本，任意特效都会追加嘻哈大头的效果，以方便公司的同事试用各种特效下的大头。")
				.setPositiveButton("喔，耶~", null).show();
	}

	/**
	 * Reads the current preview size from the camera parameters, for example "640 x 480".
	 */
	public static String sizeToString(Camera camera) {
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		String previewSizeString = "preview siez : " + previewSize.width + " x " + previewSize.height;
		return previewSizeString;
	}

}
