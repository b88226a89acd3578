/*
 * Answers a launcher's create-shortcut request with a result describing the shortcut, or cancels
 * when started any other way. In both cases it then shows a dialog and finishes only when OK is
 * pressed, so the result reaches the caller at that point.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;

public class ShortCutSandBox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {// 需要加入一个shortcut
			// The label, icon and target intent travel as extras, and the target opens
			// SandBoxFiveActivity.
			Intent shortcutIntent = new Intent("com.android.intent.action.CREATE_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "看妹儿相册");
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			Intent callFirePolice = new Intent(this, SandBoxFiveActivity.class);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, callFirePolice);
			setResult(Activity.RESULT_OK, shortcutIntent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		// Shown on every start. Until OK is pressed the activity stays open and the result is not
		// delivered.
		new AlertDialog.Builder(this).setMessage("上个activity结束，回到这").setTitle("标题")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShortCutSandBox.this.finish();
					}
				}).create()
				.show();
	}
}
