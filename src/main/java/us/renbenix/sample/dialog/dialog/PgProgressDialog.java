package us.renbenix.sample.dialog.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's progress dialog: a spinner or a bar with a title and a message. */
public class PgProgressDialog extends ProgressDialog {

	public PgProgressDialog(Context context) {
		super(context);
	}

	public PgProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
