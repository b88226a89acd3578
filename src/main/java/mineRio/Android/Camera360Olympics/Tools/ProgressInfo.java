/*
 * Inspects the most recent running tasks to tell whether this app, or its sharelook part, still
 * has running activities. Each method stops at the first matching task and decides from that
 * task's numRunning count.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProgressInfo {

    public static boolean hasAllActivityDestroy(Context context) {
        boolean destroy = true;
        String pkg = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the three most recent tasks are checked. If none has a top activity from this
        // package, the result stays true.
        List<ActivityManager.RunningTaskInfo> rtis = am.getRunningTasks(3);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : rtis) {
            if (!runningTaskInfo.topActivity.getPackageName().equalsIgnoreCase(pkg)) {
                continue;
            }
            // Only the first task from this package decides, because the break skips any later
            // ones.
            if (runningTaskInfo.numRunning > 0) {
                destroy = false;
            } break;
        } return destroy;
    }

    public static boolean hassharelook(Context context) {
        boolean has = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> rtis = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : rtis) {
            // Matches on a substring of the top activity's short component string, so any activity
            // under that package path counts.
            if (runningTaskInfo.topActivity.toShortString().indexOf("mineRio.Android.Camera360Olympics.sharelook") == -1) {
                continue;
            }
            if (runningTaskInfo.numRunning > 0) {
                has = true;
            } break;
        } return has;
    }
}
