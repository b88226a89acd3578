/*
 * Wraps camera features as option objects. checkSupport reads Camera.Parameters and sets the flags
 * that isSupport and the other methods rely on. AreaParam turns a view point into one focus and
 * metering area in the camera's -1000..1000 space and writes it back through setParameters.
 * checkSupport has to run first, because every flag starts false and AreaParam writes no areas
 * while they stay false.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.Parameters;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mineRio.Android.GPhoto.MyLog;

public class ICSCameraUtils {
	public interface OptionInterface {
		public boolean isSupport();

		public void checkSupport(Camera.Parameters param);
	}

	public static abstract class AbsOption implements OptionInterface {
		protected boolean mSupport = false;

		public boolean isSupport() {
			return mSupport;
		}
	}

	public static class FaceDetect extends AbsOption {
		// faceDetect
		private boolean mEnable = false;

		public void checkSupport(Camera.Parameters param) {
			if (SDK.isSafe(SDK.V_4x0))
				mSupport = param.getMaxNumDetectedFaces() > 0;
			else
				mSupport = false;
			mSupport = false;
		}

		/**
		 * mEnable holds the last requested state, so start or stop is issued only when the request
		 * changes; repeated calls with the same value do nothing.
		 */
		public void enableDetection(Camera camera, boolean enable) {

			if (mEnable != enable) {
				MyLog.camera(" control face detection : " + enable);
				mEnable = enable;
				if (enable)
					camera.startFaceDetection();
				else
					camera.stopFaceDetection();
			}
		}

		public void setFaceDetectionListener(Camera camera,
				Camera.FaceDetectionListener lisnter) {
			camera.setFaceDetectionListener(lisnter);
		}
	}

	public static class AreaParam extends AbsOption {
		private boolean mFocus = false;
		private boolean mMeter = false;
		private List<Camera.Area> mAreaList = new LinkedList<Camera.Area>();

		public List<Camera.Area> getAreaList() {
			return mAreaList;
		}

		public void checkSupport(Camera.Parameters param) {
			// Support needs both focus and metering areas. When SDK.isSafe(SDK.V_4x0) fails, all
			// three flags are cleared.
			if (SDK.isSafe(SDK.V_4x0)) {
				mFocus = param.getMaxNumFocusAreas() > 0;
				mMeter = param.getMaxNumMeteringAreas() > 0;
				mSupport = mFocus && mMeter;
			} else {
				mMeter = false;
				mFocus = false;
				mSupport = false;
			}
		}

		public void setArea(Camera camera, int x, int y, int halfLen,
				Point viewSize) {
			if (camera != null) {
				Camera.Parameters param = camera.getParameters();
				String currFocus = param.getFocusMode();
				// Areas are applied only in auto or macro focus mode; in any other mode, or with a
				// null camera, nothing happens.
				if (Parameters.FOCUS_MODE_AUTO.equals(currFocus)
						|| Parameters.FOCUS_MODE_MACRO.equals(currFocus))
					doSetArea(camera, x, y, halfLen, true, viewSize);
			}
		}

		private void doSetArea(Camera camera, int x, int y, int halfLen,
				boolean rotate, Point viewSize) {
			final int Width;
			final int Height;
			if (rotate) {
				// view is rotated relative to the sensor: swap axes
				Width = viewSize.y >> 1;
				Height = viewSize.x >> 1;

				// y = viewSize.x - x maps the view's x axis onto the sensor's y axis in reverse.
				int t = x;
				x = y;
				y = viewSize.x - t;
			} else {
				Width = viewSize.x >> 1;
				Height = viewSize.y >> 1;
			}

			// Example with rotate, viewSize (480, 800), a tap at (240, 400) and halfLen 100: Width
			// 400, Height 240, x becomes 400 and y becomes 240. Both offsets are then 0, so the
			// rect is (-100, -100, 100, 100), centred in the sensor space.
			final float divisionW = 1000f / Width;
			final float divisionH = 1000f / Height;

			int left = (int) ((x - Width) * divisionW) - halfLen;
			int top = (int) ((y - Height) * divisionH) - halfLen;
			int right = left + 2 * halfLen;
			int bottom = top + 2 * halfLen;
			// Only the outer edges are clamped, so a box near the border shrinks instead of
			// shifting and stays within -1000..1000.
			if (left < -1000)
				left = -1000;
			if (top < -1000)
				top = -1000;
			if (right > 1000)
				right = 1000;
			if (bottom > 1000)
				bottom = 1000;
			Log.i("I", "Rect:" + left + " " + top + " " + right + " " + bottom);
			Rect rect = new Rect(left, top, right, bottom);
			Log.i("I", "Width: " + Width + " Height:" + Height);
			ArrayList<Area> areaList = new ArrayList<Area>();
			// 1000 is the highest weight a Camera.Area accepts.
			Area targetArea = new Area(rect, 1000);
			areaList.add(targetArea);
			setArea(camera, areaList);
		}

		/**
		 * Writes the list to whichever of focus and metering is supported; if setParameters fails,
		 * the failure is logged and the change is not applied.
		 */
		public void setArea(Camera camera, List<Area> areaList) {
			Parameters param = camera.getParameters();
			if (mFocus)
				param.setFocusAreas(areaList);
			if (mMeter)
				param.setMeteringAreas(areaList);

			try {
				camera.setParameters(param);
			} catch (Exception e) {
				MyLog.cameraErr(" set area failed");
				MyLog.err(e);
				e.printStackTrace();
			}
		}

		/**
		 * Passing null drops the areas set earlier; failures are logged as in setArea.
		 */
		public void resetArea(Camera camera) {
			Parameters param = camera.getParameters();
			if (mFocus)
				param.setFocusAreas(null);
			if (mMeter)
				param.setMeteringAreas(null);
			try {
				camera.setParameters(param);
			} catch (Exception e) {
				MyLog.cameraErr(" set area failed");
				MyLog.err(e);
				e.printStackTrace();
			}
		}
	}
}
