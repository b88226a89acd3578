package renbenix.common.api.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class SysIntent {

	/** Asks the media scanner to read the whole storage again. */
	public static void notifyMountedSdcard(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
}
