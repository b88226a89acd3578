/*
 * Tells whether the device's API level is at least the given one; V_2x2 and V_4x0 name levels 8
 * and 14.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.os.Build;

public final class SDK {
    public static final int V_2x2 = 8;
    public static final int V_4x0 = 14;

    public static boolean isSafe(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }
}
