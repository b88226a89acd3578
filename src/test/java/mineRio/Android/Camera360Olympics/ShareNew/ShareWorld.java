package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;
import standin.ShareServer;
import standin.ShareTemplates;
import standin.SignInSites;
import standin.StandInServer;
import us.dormelia.android.share.Share;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.net.ServiceNet;
import us.dormelia.android.share.util.GetIndexUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;

/**
 * The share screens' outside world in a test: the stand-ins for the share server, the template
 * server and the sign-in sites started, the share properties (whose asset stays absent) pointed at
 * them through their setters, the share code's per-process caches emptied, and a photo handed over.
 */
public final class ShareWorld {
	public static final String KEY = "standin-share-key";
	public static final String[] SITES = { "sina", "qq", "renren", "kaixin", "jiepang", "qzone", "facebook", "flickr" };
	private static int sNext;

	public final Context context;
	public final SignInSites sites;
	public final ShareServer server;
	public final ShareTemplates templates;

	private ShareWorld() throws Exception {
		context = Device.start();
		Object[][] caches = { { ServiceNet.class, "mServiceNet", "mgeturlbean" }, { SharePropertiesUtil.class, "mSharePB" },
				{ ShareInfoUtil.class, "mShareInfo", "mEnumMap", "mBindInfo", "mRefreshMap" },
				{ GetIndexUtil.class, "mGetIndex" }, { Share.class, "lastmd5", "lastuploadbean" } };
		for (Object[] cache : caches) {
			for (int i = 1; i < cache.length; i++) {
				Field field = ((Class<?>) cache[0]).getDeclaredField((String) cache[i]);
				field.setAccessible(true);
				field.set(null, null);
			}
		}
		StandInServer core = StandInServer.start(new File("target/standin"));
		sites = SignInSites.start(core);
		server = ShareServer.start(core, KEY, sites);
		templates = ShareTemplates.start(core);
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
		spb.setGeturl("http://api.photoshare.example/geturl");
		spb.setSaveurl("http://api.photoshare.example/saveurl");
		spb.setSetkey(KEY);
		// the upload path that the code takes for this product: the name of the app's own folder
		spb.setProject(new File(FileTool.CAMERA360_ROOT).getName());
		spb.setSinakey("sina-key");
		spb.setSinasecret("sina-secret");
		spb.setSinacameraid("app_sina");
		spb.setQqkey("qq-key");
		spb.setQqsecret("qq-secret");
		spb.setQqcameraid("app_qq");
		spb.setRenrenkey("renren-key");
		spb.setRenrensecret("renren-secret");
		spb.setKaixinkey("kaixin-key");
		spb.setKaixinsecret("kaixin-secret");
		spb.setJiepangkey("jiepang-key");
		spb.setJiepangsercet("jiepang-secret");
		spb.setQzonekey("qzone-key");
		spb.setQzonesercet("qzone-secret");
		spb.setFacebookkey("facebook-key");
		spb.setFlickrkey("flickr-key");
		spb.setFlickrsercet("flickr-secret");
		for (String site : SITES) {
			sites.app(site, site + "-key", site + "-secret");
		}
		if (sites.account("sina", "app_sina") == null) {
			sites.addAccount("sina", "app_sina", "-", "App");
			sites.addAccount("qq", "app_qq", "-", "App");
		}
	}

	public static ShareWorld start() throws Exception {
		return new ShareWorld();
	}

	/** A name no earlier test has used: the sites keep their accounts for the whole run. */
	public static String unique(String name) {
		return name + (++sNext);
	}

	/** The photo as the camera or the browser hands it over: a JPEG at Share_Main.tempPath. */
	public static byte[] photo(int color) throws Exception {
		new File(Share_Main.tempPath).getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(Share_Main.tempPath);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return java.nio.file.Files.readAllBytes(new File(Share_Main.tempPath).toPath());
	}

	/** The share screen as the camera opens it after a shot. */
	public ActivityController<Share_Main> shareScreen(SandBox.PhotoProject project) throws Exception {
		photo(Color.rgb(200, 40, 40));
		return Robolectric.buildActivity(Share_Main.class,
				new Intent(context, Share_Main.class).putExtra("PhotoProject", project)).setup();
	}

	/** Runs the main looper until the condition holds (the share code works on its own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// the fake clock moves on too, for the messages that the code sends delayed
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, plain or the app's own (Common.showToast). */
	public static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
		return text != null ? ((TextView) text).getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a new alert dialog and returns it. */
	public static AlertDialog dialog(final AlertDialog before) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != before && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the grid cell of a site on the share screen. */
	public static void tapSite(Share_Main screen, String label) {
		GridView grid = (GridView) screen.findViewById(R.id.plus_share_share_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			TextView text = (TextView) ((android.view.ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1);
			if (label.equals(text.getText().toString())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError(label + " is not in the grid");
	}

	/** Fills in and sends the name and password dialog of a site, as the user does. */
	public static void signIn(AlertDialog dialog, String name, String password) {
		((TextView) dialog.findViewById(R.id.share_sinaname)).setText(name);
		((TextView) dialog.findViewById(R.id.share_sinapwd)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Binds a site that signs in by name and password, from its cell on the share screen. */
	public SignInSites.Account bindByPassword(Share_Main screen, String site, String label) throws Exception {
		return bindByPassword(screen, site, label, "secret");
	}

	public SignInSites.Account bindByPassword(Share_Main screen, String site, String label, String password) throws Exception {
		final SignInSites.Account account = sites.addAccount(site, unique("u"), password, unique("Nick"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tapSite(screen, label);
		signIn(dialog(before), account.name, account.password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareInfoUtil.getShareInfo(context).getWebSite(us.dormelia.android.share.bind.Bind.WebSite
						.valueOf(account.site)) != null;
			}
		});
		return account;
	}

}
