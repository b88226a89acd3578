package mineRio.Android.Camera360Olympics.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import mineRio.Android.Camera360Olympics.Device;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShortCutSandBoxTest {

	/** The launcher asks for a shortcut; the one it gets back opens the gallery. */
	@Test
	public void givesTheLauncherAShortcutThatOpensTheGallery() {
		Device.start();
		ShortCutSandBox activity = Robolectric.buildActivity(ShortCutSandBox.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(activity.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SandBoxFiveActivity.class.getName(), open.getComponent().getClassName());

		SandBoxFiveActivity gallery = Robolectric.buildActivity(SandBoxFiveActivity.class, open).setup().get();
		assertTrue(gallery.findViewById(R.id.list_content).isShown());
	}
}
