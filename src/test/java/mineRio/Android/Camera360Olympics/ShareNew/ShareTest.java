package mineRio.Android.Camera360Olympics.ShareNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import mineRio.Android.Camera360Olympics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renbenix.common.api.SandBox;
import standin.SignInSites;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private ShareWorld world;
	private Share_Main screen;
	private SignInSites.Account sina;
	private SignInSites.Account kaixin;

	@Before
	public void setUp() throws Exception {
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
		share("Once more");
		assertEquals(uploads + 1, world.server.uploads.size());
		assertEquals("Once more", kaixin.posts.get(1));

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
		world.sites.revoke("kaixin", kaixin.name);
		AlertDialog offer = share("Not everywhere");
		assertEquals("Share again?", shadowOf(offer).getTitle().toString());
		String message = shadowOf(offer).getMessage().toString();
		assertTrue(message, message.contains("Sina Weibo:Shared") && message.contains("Kaixin:Share failed"));
		assertEquals(Arrays.asList("Not everywhere"), sina.posts);
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		shadowOf((ConnectivityManager) world.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		int uploads = world.server.uploads.size();
		screen.findViewById(R.id.plus_share_share).performClick();
		assertEquals("No network connection.", ShareWorld.toast());
		assertEquals(uploads, world.server.uploads.size());
	}
}
