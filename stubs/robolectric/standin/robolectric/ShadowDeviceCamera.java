/*
 * Stand-in for the camera device behind android.hardware.Camera, built on Robolectric's
 * ShadowCamera: a back camera (id 0) and a front camera (id 1) with their CameraInfo and the
 * parameters of a plain phone (sizes, flash, focus, zoom, white balance, exposure, scene modes,
 * colour effects, ISO). getParameters gives a copy that setParameters stores. While the preview
 * runs, the preview callbacks get NV21 frames of a generated view ten times a second, on the
 * looper that opened the camera (the buffer form fills the buffers that the app adds);
 * autoFocus answers a success; takePicture stops the preview and gives the jpeg callback a real
 * JPEG of the same view at the set picture size and JPEG quality.
 */
package standin.robolectric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
	private static final String BACK = "preview-size=640x480;preview-size-values=1280x720,800x480,640x480,352x288,320x240;"
			+ "picture-size=1600x1200;picture-size-values=1600x1200,1280x960,1024x768,640x480;"
			+ "flash-mode=off;flash-mode-values=off,auto,on,torch;"
			+ "focus-mode=auto;focus-mode-values=auto,infinity,macro;max-num-focus-areas=1;max-num-metering-areas=1;"
			+ "zoom=0;max-zoom=4;zoom-ratios=100,125,150,175,200;zoom-supported=true;smooth-zoom-supported=false;"
			+ "focal-length=4.0;horizontal-view-angle=60;vertical-view-angle=47;";
	private static final String FRONT = "preview-size=640x480;preview-size-values=640x480,320x240;"
			+ "picture-size=640x480;picture-size-values=640x480,320x240;"
			+ "focus-mode=fixed;focus-mode-values=fixed;max-num-focus-areas=0;max-num-metering-areas=0;"
			+ "zoom-supported=false;focal-length=2.0;horizontal-view-angle=55;vertical-view-angle=42;";
	private static final String BOTH = "preview-format=yuv420sp;preview-format-values=yuv420sp;"
			+ "picture-format=jpeg;picture-format-values=jpeg;jpeg-quality=95;"
			+ "preview-frame-rate=30;preview-frame-rate-values=15,30;"
			+ "preview-fps-range=15000,30000;preview-fps-range-values=(15000,30000);"
			+ "whitebalance=auto;whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight;"
			+ "exposure-compensation=0;max-exposure-compensation=2;min-exposure-compensation=-2;"
			+ "exposure-compensation-step=1;effect=none;effect-values=none,mono,negative,sepia;"
			+ "scene-mode=auto;scene-mode-values=auto,night,portrait,landscape,sports;"
			+ "antibanding=auto;antibanding-values=off,50hz,60hz,auto;iso=auto;iso-values=auto,100,200,400;"
			+ "max-num-detected-faces-hw=0;max-num-detected-faces-sw=0;rotation=0";
	private static final int FRAME_MILLIS = 100;

	@RealObject
	private Camera mCamera;
	private int mId;
	private String mParameters;
	private Handler mHandler;
	private boolean mPreviewing;
	private Camera.PreviewCallback mPreviewCallback;
	private boolean mOneShot;
	private boolean mWithBuffer;
	private final LinkedList<byte[]> mBuffers = new LinkedList<byte[]>();
	private byte[] mFrame;
	private String mFrameSize;
	private Camera.AutoFocusCallback mFocusCallback;

	@Implementation
	protected static Camera open() {
		return open(0);
	}

	@Implementation
	protected static Camera open(int cameraId) {
		if (cameraId < 0 || cameraId >= 2) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		Camera camera = Shadow.newInstanceOf(Camera.class);
		ShadowDeviceCamera shadow = Shadow.extract(camera);
		shadow.mId = cameraId;
		shadow.mParameters = (cameraId == 0 ? BACK : FRONT) + BOTH;
		Looper looper = Looper.myLooper();
		shadow.mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
		return camera;
	}

	@Implementation
	protected static int getNumberOfCameras() {
		return 2;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
		if (cameraId < 0 || cameraId >= 2) {
			throw new RuntimeException("Unknown camera ID");
		}
		cameraInfo.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		cameraInfo.orientation = cameraId == 0 ? 90 : 270;
		cameraInfo.canDisableShutterSound = true;
	}

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ReflectionHelpers.ClassParameter.from(Camera.class, mCamera));
		parameters.unflatten(mParameters);
		return parameters;
	}

	@Implementation
	protected void setParameters(Camera.Parameters params) {
		mParameters = params.flatten();
	}

	@Implementation
	protected void startPreview() {
		super.startPreview();
		if (!mPreviewing) {
			mPreviewing = true;
			mHandler.postDelayed(mSendFrame, FRAME_MILLIS);
		}
	}

	@Implementation
	protected void stopPreview() {
		super.stopPreview();
		mPreviewing = false;
		mHandler.removeCallbacks(mSendFrame);
	}

	@Implementation
	protected void release() {
		stopPreview();
		cancelAutoFocus();
		super.release();
	}

	@Implementation
	protected void setPreviewCallback(Camera.PreviewCallback cb) {
		super.setPreviewCallback(cb);
		setCallback(cb, false, false);
	}

	@Implementation
	protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
		super.setOneShotPreviewCallback(cb);
		setCallback(cb, true, false);
	}

	@Implementation
	protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback cb) {
		super.setPreviewCallbackWithBuffer(cb);
		setCallback(cb, false, true);
	}

	private void setCallback(Camera.PreviewCallback cb, boolean oneShot, boolean withBuffer) {
		mPreviewCallback = cb;
		mOneShot = oneShot;
		mWithBuffer = withBuffer;
	}

	@Implementation
	protected void addCallbackBuffer(byte[] callbackBuffer) {
		super.addCallbackBuffer(callbackBuffer);
		if (callbackBuffer != null) {
			mBuffers.add(callbackBuffer);
		}
	}

	private final Runnable mSendFrame = new Runnable() {
		public void run() {
			if (!mPreviewing) {
				return;
			}
			mHandler.postDelayed(this, FRAME_MILLIS);
			Camera.PreviewCallback callback = mPreviewCallback;
			if (callback == null) {
				return;
			}
			byte[] frame = frame();
			byte[] data;
			if (mWithBuffer) {
				// a frame is dropped while no buffer of its size is free
				if (mBuffers.isEmpty() || mBuffers.getFirst().length < frame.length) {
					return;
				}
				data = mBuffers.removeFirst();
				System.arraycopy(frame, 0, data, 0, frame.length);
			} else {
				data = frame.clone();
			}
			if (mOneShot) {
				mPreviewCallback = null;
			}
			callback.onPreviewFrame(data, mCamera);
		}
	};

	/** The view at the preview size, as NV21. */
	private byte[] frame() {
		Camera.Size size = getParameters().getPreviewSize();
		String key = size.width + "x" + size.height;
		if (!key.equals(mFrameSize)) {
			mFrame = ImageEngine.toNv21(view(size.width, size.height));
			mFrameSize = key;
		}
		return mFrame;
	}

	/**
	 * A sky over green ground with a sun in the upper left, as the sensor sees it while the phone
	 * is held upright: turned so that the camera's orientation (90 back, 270 front) turns it
	 * upright again. The front camera sees it warmer.
	 */
	private Bitmap view(int width, int height) {
		Bitmap view = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(view);
		if (mId == 0) {
			canvas.translate(0, height);
			canvas.rotate(-90);
		} else {
			canvas.translate(width, 0);
			canvas.rotate(90);
		}
		// the upright scene is height wide and width high
		float w = height;
		float h = width;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int sky = mId == 0 ? Color.rgb(90, 150, 230) : Color.rgb(230, 160, 120);
		paint.setShader(new LinearGradient(0, 0, 0, h * 0.6f, sky, Color.WHITE, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h * 0.6f, paint);
		paint.setShader(null);
		paint.setColor(Color.rgb(60, 140, 60));
		canvas.drawRect(0, h * 0.6f, w, h, paint);
		paint.setColor(Color.rgb(250, 220, 60));
		canvas.drawCircle(w * 0.2f, h * 0.2f, Math.min(w, h) * 0.1f, paint);
		return view;
	}

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		mHandler.removeCallbacks(mFocused);
		mFocusCallback = callback;
		mHandler.post(mFocused);
	}

	private final Runnable mFocused = new Runnable() {
		public void run() {
			Camera.AutoFocusCallback callback = mFocusCallback;
			mFocusCallback = null;
			if (callback != null) {
				callback.onAutoFocus(true, mCamera);
			}
		}
	};

	@Implementation
	protected void cancelAutoFocus() {
		mFocusCallback = null;
		mHandler.removeCallbacks(mFocused);
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		takePicture(shutter, raw, null, jpeg);
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
			final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
		stopPreview();
		Camera.Parameters parameters = getParameters();
		Camera.Size size = parameters.getPictureSize();
		final byte[] picture = ImageEngine.encode(view(size.width, size.height), parameters.getJpegQuality());
		mHandler.post(new Runnable() {
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (raw != null) {
					raw.onPictureTaken(null, mCamera);
				}
				if (postview != null) {
					postview.onPictureTaken(null, mCamera);
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(picture, mCamera);
				}
			}
		});
	}
}
