package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import renbenix.common.api.SandBox;
import standin.SignInSites;
import us.dormelia.android.share.Share;
import us.dormelia.android.share.ShareFinish;
import us.dormelia.android.share.WebViewActivity;
import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.bean.UploadBean;
import us.dormelia.android.share.bind.Bind.WebSite;
import us.dormelia.android.share.sax.ShareSax;
import us.dormelia.android.share.sax.UploadSax;
import us.dormelia.android.share.util.ShareInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private ShareWorld world;
	private Share_Main screen;
	private SignInSites.Account sina;
	private SignInSites.Account kaixin;

	/** A share screen with Sina Weibo and Kaixin bound through their sign-in dialogs. */
	private void twoSitesBound() throws Exception {
		world = ShareWorld.start();
		screen = world.shareScreen(new SandBox.PhotoProject()).get();
		sina = world.bindByPassword(screen, "sina", "Sina Weibo");
		kaixin = world.bindByPassword(screen, "kaixin", "Kaixin");
	}

	/** Presses Share with the text and waits for the dialog that ends the share. */
	private AlertDialog share(String text) throws Exception {
		((EditText) screen.findViewById(R.id.plus_share_edittext)).setText(text);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.plus_share_share).performClick();
		return ShareWorld.dialog(before);
	}

	@Test
	public void sharesThePhotoToEveryActiveSiteOnceUploaded() throws Exception {
		twoSitesBound();
		byte[] photo = Files.readAllBytes(new java.io.File(Share_Main.tempPath).toPath());
		int uploads = world.server.uploads.size();
		AlertDialog done = share("Hello from the lake");

		assertEquals("Shared", shadowOf(done).getTitle().toString());
		assertEquals(uploads + 1, world.server.uploads.size());
		String picid = "p" + world.server.uploads.size();
		assertArrayEquals(photo, Files.readAllBytes(world.server.upload(picid).toPath()));
		Map<String, String> call = world.server.shares.get(world.server.shares.size() - 1);
		assertEquals(picid, call.get("PICID"));
		assertEquals("sina,kaixin", call.get("sites"));
		assertEquals(Arrays.asList("Hello from the lake"), sina.posts);
		assertEquals(Arrays.asList("Hello from the lake"), kaixin.posts);

		// the same photo again: shared without a second upload
		share("Grüße aus Tallinn");
		assertEquals(uploads + 1, world.server.uploads.size());
		assertEquals("Grüße aus Tallinn", kaixin.posts.get(1));

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SandBox.PhotoProject back = (SandBox.PhotoProject) shadowOf(screen).getResultIntent().getSerializableExtra(
				"PhotoProject");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		SandBox.SharedInfo first = back.getShareInfo()[0];
		assertEquals("Hello from the lake", first.getShareDesrc());
		assertEquals(2, first.getSharedWebs().length);
	}

	@Test
	public void aSiteThatRefusesOffersToShareAgain() throws Exception {
		twoSitesBound();
		world.sites.revoke("kaixin", kaixin.name);
		AlertDialog offer = share("Not everywhere");
		assertEquals("Share again?", shadowOf(offer).getTitle().toString());
		String message = shadowOf(offer).getMessage().toString();
		assertTrue(message, message.contains("Sina Weibo:Shared") && message.contains("Kaixin:Share failed"));
		assertEquals(Arrays.asList("Not everywhere"), sina.posts);
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		twoSitesBound();
		shadowOf((ConnectivityManager) world.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		int uploads = world.server.uploads.size();
		screen.findViewById(R.id.plus_share_share).performClick();
		assertEquals("No network connection.", ShareWorld.toast());
		assertEquals(uploads, world.server.uploads.size());
	}

	/** Records which share told it that there is no network. */
	private static class Told implements ShareFinish {
		private final String name;
		private final List<String> told;

		Told(String name, List<String> told) {
			this.name = name;
			this.told = told;
		}

		public void noConnect() {
			told.add(name);
		}

		public void shareFinishInThred(UploadSax.UploadSaxBean sub, ShareSax.ShareSaxBean ssb) {
		}

		public void shareFinishOutThread() {
		}

		public void uploadFinish(UploadSax.UploadSaxBean sub) {
		}

		public void shareSuccess() {
		}
	}

	@Test
	public void aShareReportsToItsOwnScreenAfterAnotherShareBegan() throws Exception {
		world = ShareWorld.start();
		screen = world.shareScreen(new SandBox.PhotoProject()).get();
		List<String> told = new ArrayList<String>();
		Share first = new Share(screen, new Told("first", told), null, new SocketUploadFirstBean());
		new Share(screen, new Told("second", told), null, new SocketUploadFirstBean());
		shadowOf((ConnectivityManager) world.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		first.shareImage(new UploadBean());
		assertEquals(Arrays.asList("first"), told);
	}

	@Test
	public void sharesToFlickrAloneByItsOwnUpload() throws Exception {
		world = ShareWorld.start();
		screen = world.shareScreen(new SandBox.PhotoProject()).get();
		final Share_Main shown = screen;
		SignInSites.Account eve = world.sites.addAccount("flickr", ShareWorld.unique("eve"), "pw", "Eve");
		ShareWorld.tapSite(screen, "Flickr");
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(shown).peekNextStartedActivity() != null;
			}
		});
		Intent page = shadowOf(screen).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = (WebView) web.findViewById(R.id.share_webview);
		shadowOf(view).getWebViewClient().onPageStarted(view,
				world.sites.authorize(page.getStringExtra("path"), eve.name, "pw"), null);
		ShareWorld.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareInfoUtil.getShareInfo(shown).getWebSite(WebSite.flickr) != null;
			}
		});
		assertEquals("Eve", ShareInfoUtil.getShareInfo(screen).getWebSite(WebSite.flickr).getNickname());

		byte[] photo = Files.readAllBytes(new java.io.File(Share_Main.tempPath).toPath());
		AlertDialog done = share("Straight to Flickr");
		assertEquals("Shared", shadowOf(done).getTitle().toString());
		assertEquals(Arrays.asList("Straight to Flickr"), eve.posts);
		assertArrayEquals(photo, eve.photos.get(0));
	}
}
