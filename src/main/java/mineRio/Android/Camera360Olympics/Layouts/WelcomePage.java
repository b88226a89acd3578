/*
 * Splash-screen layout holding a single image. Pages are built only through AdFactory.newLayout.
 * It shows a startup bitmap fetched from PushMessageTools for the screen size, logging an
 * analytics event when one is newly loaded, and falls back to the bundled app_start drawable
 * otherwise.
 */
package mineRio.Android.Camera360Olympics.Layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;

import java.io.UnsupportedEncodingException;

import mineRio.Android.Camera360Olympics.Abs.AbsLayout;
import mineRio.Android.Camera360Olympics.Push.PushMessageTools;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.GPhoto.MyLog;

public class WelcomePage extends AbsLayout {

	private ImageView mAppImage;

	private WelcomePage(Context context) {
		super(context);
	}

	@Override
	protected ViewGroup onInitLayout(LayoutInflater inflater) {
		ViewGroup body = (ViewGroup) inflater.inflate(R.layout.app_start, null);
		mAppImage = (ImageView) body.findViewById(R.id.iv_welcome);
		return body;
	}

	public void setWelcomeIamge(Bitmap image) {
		mAppImage.setImageBitmap(image);
	}

	public void setWelcomeImage(int resId) {
		mAppImage.setImageResource(resId);
	}

	public static class AdFactory{

		/**
		 * Process-wide cache of the startup bitmap. Once loaded, every later page reuses it until
		 * releadBitmap clears it.
		 */
		private static Bitmap APP_START;

		public static void releadBitmap() {
			APP_START = null;
		}

		public static WelcomePage newLayout(Context context, DisplayMetrics disMetrics) {
			WelcomePage welcomePage = new WelcomePage(context);
			// Any failure while choosing the image is logged and swallowed, so the page is still
			// returned, possibly with no image set.
			try {
				setWelcome(context, disMetrics, welcomePage);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.err(e);
			}
			return welcomePage;
		}

		private static void setWelcome(Context context, DisplayMetrics disMetrics, WelcomePage welcomePage)
				throws UnsupportedEncodingException {
			PushMessageTools pmt = PushMessageTools.getInstance(context);
			// The app name, a space and the version name, passed along with the screen's pixel
			// width and height.
			String appName = new StringBuilder(context.getString(R.string.app_name)).append(" ")
					.append(context.getString(R.string.app_version_name)).toString();
			if (APP_START == null) {
				MyLog.camera(" cost enter load ");
				APP_START = pmt.getStartupBitmap(FileTool.TEMP_DATA, appName,
						disMetrics.widthPixels, disMetrics.heightPixels, null);
				if (APP_START != null) {
					// Fires only on a fresh load, not when the cached bitmap is reused.
					MobclickAgent.onEvent(context, "AD_" + pmt.getAdvID());
				}
			}
			if (APP_START != null) {
				welcomePage.setWelcomeIamge(APP_START);
			} else {
				welcomePage.setWelcomeImage(R.drawable.app_start);
			}
		}
	}
}
