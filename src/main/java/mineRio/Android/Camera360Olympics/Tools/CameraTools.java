/*
 * Opens the front or back camera, works out preview and picture rotation, keeps per-camera
 * calibration preferences, and sets vendor parameters for spot metering and focus points. For the
 * back camera, setCameraDisplayOrientation may set the shared static ROTATE_TYPE. getPicDegree
 * reads that value, so its CHACHA branch only applies after the orientation has been set.
 * Calibration values are kept in two SharedPreferences files, chosen by Type. SUPPORT_FRONT and
 * ROTATE_2x3 are worked out once, when the class loads.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mineRio.Android.Camera360Olympics.Bean.AdjustInfo;
import mineRio.Android.Camera360Olympics.Bean.Setting.AutoOffBoolSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;
import mineRio.Android.GPhoto.MyLog;

@SuppressWarnings("deprecation")
public class CameraTools
{
    /**
     * Stays null until setCameraDisplayOrientation sets CHACHA. No method in this class clears it,
     * so once set it stays set.
     */
    private static RotateType ROTATE_TYPE;

    /**
     * 相机类型
     * 
     */
    public static enum Type
    {
        FRONT,
        BACK;
    }

    /**
     * Camera.getNumberOfCameras and CameraInfo need API 9. The && short-circuits, so older devices
     * never call it.
     */
    public static boolean SUPPORT_FRONT = Build.VERSION.SDK_INT > 8 && Camera.getNumberOfCameras() > 1;
    /**
     * The same API 9 gate, used to decide whether CameraInfo.orientation can be read.
     */
    public static final boolean ROTATE_2x3 = Build.VERSION.SDK_INT > 8;

    public static Camera open(Type type)
    {
        Camera camera = null;
        // Without multi-camera support, type is ignored and Camera.open() opens the default
        // back-facing camera.
        if (SUPPORT_FRONT)
        {
            switch (type)
            {
                case FRONT:
                    camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
                    break;
                default:
                    camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
                    ;
                    break;
            }
        }
        else
        {
            camera = Camera.open();
        }
        return camera;
    }

    /**
     * Returns the first camera id whose facing matches.
     */
    private static int findCameraId(int facing)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
            {
                return i;
            }
        }
        return facing;
    }

    /**
     * In the CHACHA branch, 270 is added with no modulo, so 90 gives 360. For a non-back camera,
     * angles near 90 or 270 (exclusive ±45) are kept and all others get 180 added and wrapped.
     * Examples: 10 gives 190, 100 stays 100, and 45 gives 225.
     */
    public static int getPicDegree(int screenDegree,
            Type cameraType)
    {
        if (getRotateType() == RotateType.CHACHA)
        {
            screenDegree += 270;
            cameraType = Type.FRONT;
        } else if (cameraType != Type.BACK)
        {
            // 270±45、90±45 以外的角度加 180
            if (screenDegree < 315 && screenDegree > 225)
            {

            } else if (screenDegree < 135 && screenDegree > 45)
            {

            } else
            {
                MyLog.camera(" add -degree 180 ------------------------- screenDegree : " + screenDegree);
                screenDegree += 180;
            }

            screenDegree = screenDegree % 360;
        }
        return screenDegree;
    }

    public static RotateType getRotateType()
    {
        return ROTATE_TYPE;
    }

    /**
     * Maps the display rotation to degrees and, on API 9 or later, combines it with the sensor
     * orientation. It then may replace the result for the back camera or for one device model,
     * applies it with deltaDegree, and returns it without deltaDegree.
     */
    public static int setCameraDisplayOrientation(android.hardware.Camera camera,
            Activity activity,
            CameraTools.Type cameraType,
            int deltaDegree)
    {
        MyLog.i(" set orientation ..");

        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenRotation = display.getRotation();
        MyLog.camera(" screen rotation ： "
                + screenRotation);

        int degrees = 0;
        switch (screenRotation)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = degrees;

        if (ROTATE_2x3)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();

            if (cameraType == CameraTools.Type.FRONT)
            {
                Camera.getCameraInfo(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT), info);
                // The front camera is mirrored, so the summed angle is negated. Example:
                // orientation 270 and display 0 give 270, then (360-270)%360 = 90.
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360; // compensate the mirror
            } else
            { // back-facing
                Camera.getCameraInfo(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK), info);
                MyLog.camera(" info.orientation : "
                        + info.orientation);
                // For the back camera the display angle is subtracted, with 360 added to keep it
                // non-negative. Example: orientation 90 and display 0 give 90.
                result = (info.orientation - degrees + 360) % 360;
            }
        }

        // For the back camera this loop overwrites the earlier result, stepping the display angle
        // by 90 until it is 90 or 270. Traces: rotation 0 gives 90 after 1 step, 180 gives 270
        // after 1 step, 90 gives 270 after 2 steps, and 270 gives 90 after 2 steps. Two steps
        // means a landscape rotation and sets CHACHA.
        if (cameraType == Type.BACK)
        {
            // 旋转到第一个竖直方向（90 或 270）
            int index = 0;
            do
            {
                index++;
                degrees += 90;
                if (degrees >= 360)
                {
                    degrees = degrees % 360;
                }
                result = degrees;
            } while (index <= 5 && (degrees == 0 || degrees == 180));

            if (index == 2)
            {
                ROTATE_TYPE = RotateType.CHACHA;
            }

            MyLog.camera(" adjust degree , screenRotation = "
                    + screenRotation);
        }

        // One device model always gets 180, overriding all earlier results.
        if ("m9".equals(Build.MODEL.toLowerCase()))
        {
            result = 180;
        }

        MyLog.camera("setDisplayOrientation, result = "
                + result
                + ", deltaDegree = "
                + deltaDegree);
        // setDisplayOrientation accepts only 0, 90, 180 or 270, so deltaDegree must keep the sum a
        // multiple of 90. A negative sum stays negative after %.
        camera.setDisplayOrientation((result + deltaDegree) % 360);

        return result;
    }

    /**
     * 重置相机的校正设置，重新进行较准
     * 
     * @param context
     * @param type type
     */
    public static void resetAdustSetting(Context context,
            CameraTools.Type type)
    {
        // Writes the flag only into the file for the given type. isEnableAdjustSetting reads only
        // the FRONT file, so a BACK flag is not seen there.
        SharedPreferences pref = getAdjustPref(context, type);
        pref.edit().putBoolean("adjust_settings", true).commit();
    }

    /**
     * 关闭对校正设置，将不进行自动校正
     * 
     * @param context
     * @param type type
     */
    public static void disableAdjustSetting(Context context,
            CameraTools.Type type)
    {
        SharedPreferences pref = getAdjustPref(context, type);
        pref.edit().putBoolean("adjust_settings", false).commit();
    }

    public static void saveAdjustSetting(Context context,
            AdjustInfo info,
            CameraTools.Type type)
    {
        SharedPreferences pref = getAdjustPref(context, type);
        // Both deltas are written in one editor and commit() writes them synchronously.
        pref.edit().putInt("delta_preview_degree", info.getFontCameraDeltaDegree())
                .putInt("delta_pic_degree", info.getFontPicDeltaDegree())
                .commit();
        MyLog.camera("---- save : fontCameraDeltaDegree = " + info.getFontCameraDeltaDegree());
    }

    public static SharedPreferences getAdjustPref(Context context,
            CameraTools.Type type)
    {
        // Mode 0 is Context.MODE_PRIVATE. FRONT and BACK use separate files, so calibrating one
        // camera does not affect the other.
        SharedPreferences pref = type == Type.FRONT ? context.getSharedPreferences("pref_adjust_pref", 0)
                : context.getSharedPreferences("pref_adjust_pref_back", 0);
        return pref;
    }

    public static void resetCameraPref(Context context)
    {
        // Clearing happens before the GREEN_HAND setting is saved back as disabled. In the other
        // order the clear would erase it.
        SharedPreferences pref = context.getSharedPreferences("GPhoto_PREF_3x0", 0);
        // 清空pref
        pref.edit().clear().commit();
        AutoOffBoolSetting handSetting = new AutoOffBoolSetting(1, SettingBean.Type.GREEN_HAND, pref);
        handSetting.setEnable(false);
        handSetting.savePref(pref);

        // A second preferences file is also emptied, without writing anything back.
        context.getSharedPreferences("pref_camera_3.0_beta2", 0).edit().clear().commit();
    }

    /**
     * 是否可进行校正
     * 
     * @param context
     * @return
     */
    public static boolean isEnableAdjustSetting(Context context)
    {
        // Reads the FRONT file and defaults to true when the flag has never been written.
        return context.getSharedPreferences("pref_adjust_pref",
                0).getBoolean("adjust_settings", true);
    }

    /**
     * Sorts by area, largest first. MIN_COM below sorts smallest first.
     */
    private static final Comparator<? super Size> MAX_COM = new Comparator<Camera.Size>() {
        @Override
        public int compare(Size lhs,
                Size rhs)
        {
            return rhs.width * rhs.height - lhs.width * lhs.height;
        }
    };
    private static final Comparator<? super Size> MIN_COM = new Comparator<Camera.Size>() {
        @Override
        public int compare(Size lhs,
                Size rhs)
        {
            return lhs.width * lhs.height - rhs.width * rhs.height;
        }
    };

    public static Camera.Size getSuitablePictureSize(List<Size> picSizes)
    {

        return null;
    }

    public static enum RotateType
    {
        CHACHA,
        NORMAL,
        M9,
        ETON;
    }

    /**
     * Sets the vendor key touch-aec to on. setParameters throws a RuntimeException if the driver
     * rejects it, and then the method returns false.
     */
    public static boolean enableSpotMeter(Camera camera)
    {
        boolean result = true;

        try
        {
            Camera.Parameters param = camera.getParameters();
            param.set("touch-aec", "on");
            camera.setParameters(param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyLog.err(e);
            result = false;
        }
        return result;
    }

    public static void setSpotPoint(Camera camera,
            int x,
            int y, DisplayMetrics disMetrics)
    {
        try
        {
            String p1Str = null;
            // Sent as "y,x". If either coordinate is not positive the screen centre is used
            // instead, e.g. 1080x1920 gives "960,540".
            if (x > 0 && y > 0)
            {
                p1Str = y + "," + x;
            } else
            {
                int screenHeight = disMetrics.heightPixels;
                int halfH = screenHeight >> 1;

                int screenW = disMetrics.widthPixels;
                int halfW = screenW >> 1;

                p1Str = halfH + "," + halfW;
            }

            Camera.Parameters param = camera.getParameters();
            MyLog.camera(" touch aec : "
                    + p1Str);
            param.set("touch-focus", p1Str);
            camera.setParameters(param);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyLog.err(e);
        }
    }

    public static Size getFrontCameraPictureSize(Camera camera,
            int uselessSize)
    {
        Size result = null;
        Camera.Parameters param = camera.getParameters();
        List<Size> picSizes = param.getSupportedPictureSizes();
        // Sorts the list returned by getParameters in place, smallest area first.
        Collections.sort(picSizes, MIN_COM);

        // Takes the smallest size strictly larger than uselessSize, or the largest size if none
        // is. Example: with 320x240, 640x480 and 1280x960 and a limit of 300,000, 640x480
        // (307,200) wins. An empty list makes get(-1) throw.
        for (Camera.Size tmp : picSizes)
        {
            if (tmp.height * tmp.width > uselessSize)
            {
                result = tmp;
                break;
            }
        }
        if (result == null)
        {
            int MAX_SIZE = picSizes.size() - 1;
            result = picSizes.get(MAX_SIZE);
        }

        return result;
    }

    /**
     * 是否可以拍摄大头贴
     * 
     * @param deltaDegree
     * @return
     */
    public static boolean canTakeTatouPic(int deltaDegree)
    {
        // True within 30° of 0, i.e. 331–359 or 0–29. Exactly 30 and 330 give false.
        return deltaDegree > 330 || deltaDegree < 30;
    }
}
