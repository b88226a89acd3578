package mineRio.Android.Camera360Olympics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;
import java.time.Duration;

import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.Helper;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import renbenix.common.api.SandBox;

/** The camera screen in a user's hand: opened as the app opens it, waited on, touched. */
final class CameraScreen<T extends GPhotoMain> {
	interface Check {
		boolean holds();
	}

	private static final long STEP = 50;
	/** What a thread of the app threw and nothing caught: the process would be gone. */
	private static volatile Throwable crash;

	final ActivityController<T> controller;
	final T activity;

	private CameraScreen(ActivityController<T> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/**
	 * The app as a new process on a phone with no photos finds it: the tests share one JVM, whose
	 * singletons an earlier test made.
	 */
	static Context newProcess() throws InterruptedException {
		Context context = Shots.startApp();
		// Robolectric's native graphics look up the java.nio buffer classes at their first
		// use, and a first use on one of the app's worker threads aborts the JVM
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		AbsGPhotoCamera.mCameraMode = 0;
		ReflectionHelpers.setStaticField(SettingFactory.class, "SETTING_SET", null);
		ReflectionHelpers.setStaticField(ContentSet.class, "CONTENT_SET", null);
		return context;
	}

	/**
	 * The end of the app's process: the crash handler that the camera screen installs for the
	 * whole process, and the renderer's worker, go with it.
	 */
	static void endProcess() throws InterruptedException {
		Thread.setDefaultUncaughtExceptionHandler(null);
		Shots.endRenderer();
	}

	/** Starts the screen as the launcher or another app starts it and waits for the preview. */
	static <T extends GPhotoMain> CameraScreen<T> open(Class<T> type, Intent intent) {
		crash = null;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crash = e;
			}
		});
		CameraScreen<T> screen = new CameraScreen<T>(Robolectric.buildActivity(type, intent).setup());
		screen.showSurface();
		return screen.waitForPreview();
	}

	static CameraScreen<GPhotoMain> open() {
		return open(GPhotoMain.class, null);
	}

	/** Another screen comes over the camera: it pauses and its preview surface goes. */
	void leave() {
		controller.pause().stop();
		ShadowSurfaceView.FakeSurfaceHolder holder = holder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		run(200);
	}

	/** Back from the screen started for a result: the result, the camera again, its surface. */
	void comeBack(Intent started, int resultCode, Intent result) {
		shadowOf(activity).receiveResult(started, resultCode, result);
		controller.restart().start().resume();
		showSurface();
		waitForPreview();
	}

	private ShadowSurfaceView.FakeSurfaceHolder holder() {
		return ((ShadowSurfaceView) Shadow.extract(view(R.id.SurfaceViewPreview))).getFakeSurfaceHolder();
	}

	/** What the display does once the preview's SurfaceView is in the window: makes its surface. */
	void showSurface() {
		waitUntil("the camera screen", new Check() {
			public boolean holds() {
				return view(R.id.SurfaceViewPreview) != null;
			}
		}, 10000);
		SurfaceView preview = (SurfaceView) view(R.id.SurfaceViewPreview);
		ShadowSurfaceView.FakeSurfaceHolder holder = holder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
		}
	}

	CameraScreen<T> waitForPreview() {
		until("the preview", new Check() {
			public boolean holds() {
				return previewing() && !view(R.id.body_black).isShown();
			}
		}, 10000);
		return this;
	}

	/** Runs the main looper for ms of the app's time while the worker threads go on. */
	void run(long ms) {
		idle(ms);
	}

	static void idle(long ms) {
		for (long t = 0; t < ms; t += STEP) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
			if (crash != null) {
				throw new AssertionError("the app crashed", crash);
			}
		}
	}

	/** Runs until the check holds; false when it still fails after ms of real time. */
	boolean until(String what, Check check, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (check.holds()) {
				return true;
			}
			run(STEP);
		}
		return check.holds();
	}

	/** Lets ms of real time pass with the app running. */
	void pass(long ms) {
		until("the time", new Check() {
			public boolean holds() {
				return false;
			}
		}, ms);
	}

	void waitUntil(String what, Check check, long ms) {
		assertTrue("waited for " + what, until(what, check, ms));
	}

	boolean previewing() {
		Camera camera = activity.getCamera();
		return camera != null && ((ShadowCamera) Shadow.extract(camera)).isPreviewing();
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	boolean shows(int id) {
		View v = view(id);
		return v != null && v.isShown();
	}

	/** A user's tap on the view: a view that is off or takes no taps ignores it. */
	void tap(View v) {
		assertTrue("a tap on a view the user sees", v.isShown());
		if (v.isEnabled() && v.isClickable()) {
			v.performClick();
		}
		run(200);
	}

	/** What a new user does first: pages through the help pages and skips the guide. */
	void closeIntroduction() {
		pageThroughHelp();
		tap(R.id.guide_btn_old);
	}

	/** Taps each help page (a tap shows the next one, and on the last closes them). */
	void pageThroughHelp() {
		Helper helper = (Helper) view(R.id.camera_helper);
		while (helper.isShown()) {
			helper.performItemClick(helper.getSelectedView(), helper.getSelectedItemPosition(), 0);
			run(500);
		}
	}

	/** A finger on the screen at x, y (in the window) and off again. */
	void touchScreen(float x, float y) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y, 0));
		run(200);
	}

	/** The text of the last tip (toast) that the screen showed. */
	String lastTip() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	void tap(int id) {
		tap(view(id));
	}

	/** Save on the effect page: back to the preview, and the photo's new project once stored. */
	SandBox.PhotoProject save() {
		final int before = projects();
		tap(R.id.csel_bottom_right);
		waitForPreview();
		waitUntil("the saved project", new Check() {
			public boolean holds() {
				return projects() > before;
			}
		}, 10000);
		try {
			return SandBoxSql.getNew(activity).getMaxPhotoProject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	int projects() {
		try {
			return SandBoxSql.getNew(activity).getCount();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shutter, then the effect page with the picture and the thumbnails of its effect class. */
	void shoot() {
		tap(R.id.ctl_take_pic);
		waitForEffectPage();
	}

	void waitForEffectPage() {
		waitUntil("the effect page", new Check() {
			public boolean holds() {
				return shows(R.id.csel_bottom_right) && !shows(R.id.ImgProgressBar) && thumbsMade();
			}
		}, 10000);
	}

	/** The class strip, when it shows, has a thumbnail on each of its effects. */
	boolean thumbsMade() {
		if (!shows(R.id.csel_effect_class_holder)) {
			return true;
		}
		HorStillGallery.HorScrollAdapter strip = activity.mLayoutShowEft.gridClassEft.getAdapter();
		for (int i = 0; strip != null && i < strip.getCount(); i++) {
			if (strip.getItem(i).get(HorStillGallery.HorScrollAdapter.ICON) == null) {
				return false;
			}
		}
		return strip != null;
	}
}
