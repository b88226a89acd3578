/*
 * Checks a version server for a newer release and offers it in a dialog. update() reports fail at
 * once when no network is connected. Otherwise it starts a worker thread that reads the installed
 * versionCode, posts it to the server, and compares it with the server's ver attribute. Each
 * outcome reaches the listener twice: the *InThread call directly on the worker thread, then the
 * matching call posted through mHandler to the main looper, where the dialog is also built. The
 * download link opens only if the active network is Wi-Fi when the user taps update.
 */
package us.dormelia.android.updateonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Element;

import us.dormelia.android.updateonline.bean.UpdateReturnBean;
import us.renbenix.sample.dialog.R;

/**
 * Asks the version server whether a newer release of the app exists and offers it in a dialog.
 * The listener may be null; it hears the outcome, the *InThread calls on the worker thread and
 * the others on the UI thread.
 */
public class UpdateManager {
	private static final String URL_VERSION = "http://template.photo-service.example/GetVerstionAlterXML.aspx";

	private Activity mActivity;
	private UpdateInterface mListener;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread made
	 * this manager.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity, UpdateInterface listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * Needs any connected network here; Wi-Fi is required only when the user accepts the update.
	 */
	public void update() {
		if (!isNetConnect(false)) {
			if (mListener != null) {
				mListener.fail();
			}
			return;
		}
		// A new thread per call; calling update twice runs two checks and can show two dialogs.
		new Thread() {
			@Override
			public void run() {
				check();
			}
		}.start();
	}

	private void check() {
		int versionCode;
		final UpdateReturnBean bean;
		try {
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
			// Package lookup, network, non-200 status and parse errors all land in the catch
			// below.
			bean = askServer(versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors reach the listener only as fail on the UI thread; there is no worker-thread
			// counterpart.
			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.fail();
					}
				}
			});
			return;
		}

		// Strictly greater: a server reporting the installed version, for example 300 against 300,
		// takes the no-update branch.
		if (bean.versionCode > versionCode) {
			if (mListener != null) {
				// Runs on the worker thread before the UI post, so it may overlap with UI work.
				mListener.updateInThread(bean);
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.beforeShow();
					}
					// Order on the UI thread: beforeShow, then the dialog, then updateOutThread
					// after show() returns.
					showDialog(bean);
					if (mListener != null) {
						mListener.updateOutThread(bean);
					}
				}
			});
		} else {
			if (mListener != null) {
				mListener.noUpdateInThread();
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (mListener != null) {
						mListener.noUpdateOutThread();
					}
				}
			});
		}
	}

	/**
	 * The version protocol: a form post of versionid and type=1, answered with
	 * <r><verstions><verstion ver title mess entitle enmess autosearch marketurl/></verstions></r>.
	 */
	private UpdateReturnBean askServer(int versionCode) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("versionid", String.valueOf(versionCode)));
		params.add(new BasicNameValuePair("type", "1"));
		HttpPost post = new HttpPost(URL_VERSION);
		// Body sent as UTF-8 form data, for example versionid=300&type=1.
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		// A fresh client per request; the finally block shuts down its connection manager even
		// when parsing throws.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("version server: " + response.getStatusLine());
			}
			Element version = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(response.getEntity().getContent()).getElementsByTagName("verstion").item(0);
			// Compares language only, so any Chinese locale gets title and mess; all others get
			// entitle and enmess.
			boolean zh = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
			UpdateReturnBean bean = new UpdateReturnBean();
			// A missing attribute yields an empty string, which parseInt rejects with
			// NumberFormatException.
			bean.versionCode = Integer.parseInt(version.getAttribute("ver"));
			bean.title = version.getAttribute(zh ? "title" : "entitle");
			bean.message = version.getAttribute(zh ? "mess" : "enmess");
			bean.url = version.getAttribute("marketurl");
			return bean;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private void showDialog(final UpdateReturnBean bean) {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.update_dialog);
		((TextView) dialog.findViewById(R.id.update_titletv)).setText(bean.title);
		TableLayout table = (TableLayout) dialog.findViewById(R.id.update_table);
		// Each line of the message becomes its own row in the table.
		for (String line : bean.message.split("\n")) {
			TextView row = new TextView(mActivity);
			row.setText(line);
			table.addView(row);
		}
		dialog.findViewById(R.id.update_updateb).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Checked at tap time; on a non-Wi-Fi network the listener gets noWifi and no
				// browser opens.
				if (!isNetConnect(true)) {
					if (mListener != null) {
						mListener.noWifi();
					}
				} else {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
				}
			}
		});
		dialog.findViewById(R.id.update_returnb).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private boolean isNetConnect(boolean wifiOnly) {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With wifiOnly false any connected network passes; with true the type must also be Wi-Fi.
		return info != null && info.isConnected()
				&& (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
