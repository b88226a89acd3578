/*
 * Answers per-device questions (shortcut creation, photo save path, compatibility mode, sound,
 * frame, scene) by matching the build model or display string against fixed lists. Some checks
 * take the model as an argument and lower-case it or ignore case when comparing. The checks with
 * no argument read the cached MODEL. getPhotoSavePreAdapter returns a holder that is filled on
 * only one model.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.GPhoto.MyLog;

//最后都需要通过此类返回结果，而不是在各个activity判断属性
public class PrivateSetting {

    public static final String MODEL = android.os.Build.MODEL;

    static {
        // Runs once, when the class is first loaded, so the model is logged a single time per
        // process.
        MyLog.i(" MODEL = " + MODEL);
    }

    public static final String MEIZU_M9 = "meizu_m9";

    public static boolean shouldCreateShortCut(String model) {
        // The M9 check is case-sensitive, while the A116CBCN check ignores case. The result is
        // true only when neither matches and the ROM is not MIUI.
        return !MEIZU_M9.equals(model) && false == isMiuiRom() && !"A116CBCN".equalsIgnoreCase(model);
    }

    public static boolean isMiuiRom() {
        String DISPLAY_XIAOMI = "MIUI";
        // Only the all-upper and all-lower prefixes match, so a display string starting "Miui"
        // gives false. A null DISPLAY also gives false.
        return Build.DISPLAY != null && (Build.DISPLAY.startsWith(DISPLAY_XIAOMI) || Build.DISPLAY.startsWith(DISPLAY_XIAOMI.toLowerCase()));
    }

    static final String[] COMPATIBLE_MODEL_UI_DEVICES = {
        "u20i", "x10i", "e15i", "mt15i"
    };

    public static boolean isPrivatePhotoSavePath(String model) {
        return false;
    }

    public static PrePhotoSaveAdapter getPhotoSavePreAdapter(String model, Context context) {
        PrePhotoSaveAdapter adapter = new PrePhotoSaveAdapter();
        // Starts from the external storage root, which becomes root + "/Camera/" on an M9.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Matches the device's own Build.MODEL exactly, not the model argument. On every other
        // device, path and title stay null.
        if (Build.MODEL.equals(MEIZU_M9)) {
            path = path + "/Camera/";
            adapter.path = path;
            adapter.title = context.getResources().getStringArray(R.array.pref_photo_save_path_list);
        }
        return adapter;
    }

    public static class PrePhotoSaveAdapter {
        public String path;
        public String[] title;
    }

    public static void getSceneModeDataType() {
    }

    static final String[] LIMITED_PRIVIEW_SIZE = {
        "defy"
    };

    static final String[] SETTING_SOUND = {
        "SH8158U"
    };

    static final String[] SETTING_FRAME = {
        "SH8158U"
    };

    static final String[] SCENE_MODE = {
        "SH8158U"
    };

    public static boolean needCompatibleModeUICheckBox(String model) {
        for (int i = 0; i < COMPATIBLE_MODEL_UI_DEVICES.length; i++) {
            // Both sides are lower-cased, so "X10i" matches "x10i". A null model throws
            // NullPointerException.
            if (COMPATIBLE_MODEL_UI_DEVICES[i].toLowerCase().equals(model.toLowerCase())) {
                MyLog.i(" needCompatibleModeUI , model = " + model, MyLog.getTraceInfo());
                return true;
            }
        }
        return false;
    }

    public static boolean needCompModeHardware(String model) {
        // A null model throws NullPointerException here.
        return model.toLowerCase().equals("mb525");
    }

    public static boolean needDisableSound() {
        for (int i = 0; i < SETTING_SOUND.length; i++) {
            // Compares the cached MODEL ignoring case, so "sh8158u" also disables sound.
            if (SETTING_SOUND[i].equalsIgnoreCase(MODEL)) {
                return true;
            }
        } return false;
    }

    public static boolean needDisableFrame() {
        for (int i = 0; i < SETTING_FRAME.length; i++) {
            if (SETTING_FRAME[i].equalsIgnoreCase(MODEL)) {
                return true;
            }
        } return false;
    }

    public static boolean needDefaultScene() {
        for (int i = 0; i < SCENE_MODE.length; i++) {
            if (SCENE_MODE[i].equalsIgnoreCase(MODEL)) {
                return true;
            }
        } return false;
    }
}
