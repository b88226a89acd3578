/*
 * Shows a full-screen web page whose URL arrives in the "path" extra, and watches the pages it
 * loads for a six-digit code. onCreate sets up the window and layout, and onStart wires the
 * WebView once. After each page finishes, its markup is pushed back through a JavaScript bridge
 * named "Methods" into JavaScriptInterface.getHTML. When that markup holds either of two marker
 * strings, the first six-digit run goes to the static mCallBack, which also hears each page start
 * and a null code when the user leaves with Back.
 */
package us.dormelia.android.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.dormelia.android.share.util.GetIndexUtil;

public class WebViewActivity extends Activity {
	private WebView wv;
	/**
	 * Intent extra key; when true, the activity asks for landscape if the screen is currently
	 * taller than it is wide.
	 */
	public static final String LANDSCAPE = "landscape";
	/**
	 * Static, so one receiver is shared by every instance of this activity and outlives it; it
	 * must be set before pages load to hear page starts, the code and the Back report, and null
	 * silences all three.
	 */
	public static CallBack mCallBack;
	/**
	 * Resolves layout and view ids by name; it is set in onCreate, which onStart depends on.
	 */
	private  GetIndexUtil mGIU;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGIU = GetIndexUtil.getInstance(this);
		// The title must be removed before setContentView, or the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mGIU.getLayoutIndex("share_webview"));
		boolean landscape = getIntent().getBooleanExtra(LANDSCAPE, false);
		if (landscape) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Only a portrait reading switches, e.g. 720x1280 becomes landscape while 1280x720 is
			// left alone; a square screen also stays as it is.
			if (height > width) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again on each return to the foreground; this guard keeps the WebView from
		// being set up twice and the URL from reloading.
		if (wv != null) {
			return;
		}
		wv = (WebView) findViewById(mGIU.getIdIndex("share_webview"));
		Intent intent = getIntent();
		// Without an intent, nothing loads and the settings stay default, but the bridge and
		// client below are still installed.
		if (intent != null) {
			String url = intent.getStringExtra("path");
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setSupportZoom(true);
			wv.requestFocusFromTouch();
			wv.getSettings().setBuiltInZoomControls(true);
			wv.loadUrl(url);
		}
		// The name "Methods" must match the window.Methods call injected after each page finishes.
		wv.addJavascriptInterface(new JavaScriptInterface(), "Methods");
		WebViewClient wvc = null;
		// Both branches build the same client, except that only the SDK 8 and later one overrides
		// onReceivedSslError, which cancels the load on any certificate error.
		if (Build.VERSION.SDK_INT >= 8) {
			wvc = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Once a page finishes, share_webviewfy turns white and share_pgll is hidden;
					// this repeats for every finished page, redirects included.
					findViewById(mGIU.getIdIndex("share_webviewfy")).setBackgroundColor(Color.WHITE);
					findViewById(mGIU.getIdIndex("share_pgll")).setVisibility(View.GONE);
					// Page script wraps the html element's inner markup in '<head>' and '</head>'
					// and hands the string to getHTML.
					view.loadUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					super.onPageFinished(view, url);

				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel();

				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// wv, not view, is passed on; they are the same WebView, since this client is
					// only set on wv.
					if (mCallBack != null) {
						mCallBack.isUrl(wv, url, WebViewActivity.this);
					}
					super.onPageStarted(view, url, favicon);
				}
			};
		} else {
			wvc = new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					findViewById(mGIU.getIdIndex("share_webviewfy")).setBackgroundColor(Color.WHITE);
					findViewById(mGIU.getIdIndex("share_pgll")).setVisibility(View.GONE);
					view.loadUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					if (mCallBack != null) {
						mCallBack.isUrl(wv, url, WebViewActivity.this);
					}
					super.onPageStarted(view, url, favicon);
				}

			};
		}
		wv.setWebViewClient(wvc);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the page before the site redirects wakes the bind that waits for it, with no
		// code, so that bind ends and reports.
		if (mCallBack != null) {
			mCallBack.callback(null, this);
		}
	}

	/**
	 * Its methods are called from page script through the "Methods" bridge, on a thread other than
	 * the UI thread.
	 */
	class JavaScriptInterface {

		public void getHTML(String html) {
			// Pages without either marker report nothing. A matching page with no six digits
			// reports "", not null.
			if (html.indexOf("授权码") != -1 || html.indexOf("授權碼") != -1) {
				String pin = getPin(html);
				if (mCallBack != null) {
					mCallBack.callback(pin, WebViewActivity.this);
				}
			}

		}

		/**
		 * Returns the first run of six digits anywhere in the markup, or "" if none; e.g. "code
		 * 1234567" yields "123456", because the pattern has no word bounds and also matches digits
		 * in scripts or attributes that come first.
		 */
		public String getPin(String html) {
			String ret = "";
			String regEx = "[0-9]{6}";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(html);
			boolean result = m.find();
			if (result) {
				ret = m.group(0);
			}
			return ret;
		}
	}

	/**
	 * Receiver for this activity's events: callback gets the code, or null on Back, and isUrl gets
	 * each URL as a page starts loading, together with the WebView and activity.
	 */
	public interface CallBack {
		public void callback(String pin, Activity activity);

		public void isUrl(WebView wv, String url, Activity activity);
	}
}
