/*
 * Sends usage and timing events through the MobclickAgent analytics library: Page logs which
 * screen opened under one module event, UserAction logs launch hour and shooting mode, and
 * Performance stores start times in static fields, then logs the elapsed time as a coarse bucket
 * label. Each finish must follow its start, since it reads the time that start stored.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.content.Context;

import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

import mineRio.Android.Camera360Olympics.Layouts.ShootModeSelector;

public class Umeng
{
    //友盟统计：
    public static class Page
    {
        public static void camera(Context context)
        {
            // Every Page method sends the same event id with a screen label, so screens are told
            // apart only by that label.
            MobclickAgent.onEvent(context, "模块", "相机");
        }

        public static void sceneMain(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "情景-主页面");
        }

        public static void sceneMore(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "情景-主页面");
        }

        public static void share(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "分享");
        }

        public static void theme(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "主题模板");
        }

        public static void browseThumb(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "相册小图");
        }

        public static void browseLarge(Context context)
        {
            MobclickAgent.onEvent(context, "模块", "相册大图");
        }
    }

    // Umeng 事件:
    private static String getEventTimeByHour()
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Labels by local hour on the 24-hour clock: a launch at 14:30 becomes 14点.
        return new StringBuilder().append(cal.get(Calendar.HOUR_OF_DAY)).append("点").toString();
    }

    private static String getTimeCostLabInSec(long startTimeMillis)
    {
        // Math.abs keeps a clock moved backwards from giving a negative time; seconds are
        // truncated, so 12.9 s counts as 12 and lands in the 10 to 20 second bucket.
        long spendTimeMills = Math.abs(System.currentTimeMillis() - startTimeMillis);
        String des = null;
        long spendSec = spendTimeMills / 1000;
        // Bounds are checked from the top down, so each lower bound is inclusive: exactly 30 s is
        // labelled over 30, and 4.9 s under 5.
        if (spendSec >= 30)
        {
            des = "大于30秒";
        } else if (spendSec >= 20)
        {
            des = "20至30秒";
        } else if (spendSec >= 10)
        {
            des = "10至20秒";
        } else if (spendSec >= 5)
        {
            des = "5至10秒";
        } else
        {
            des = "小于5秒";
        }
        return des;
    }

    private static String getTimeCostLabInSecLittle(long startTimeMillis)
    {
        // Finer buckets for shorter waits, with the same truncation and top-down checks: 6.5 s
        // counts as 6 and is labelled 5 to 7 seconds.
        long spendTimeMills = Math.abs(System.currentTimeMillis() - startTimeMillis);
        String des = null;
        long spendSec = spendTimeMills / 1000;
        if (spendSec >= 10)
        {
            des = "大于10秒";
        } else if (spendSec >= 7)
        {
            des = "7至10秒";
        } else if (spendSec >= 5)
        {
            des = "5至7秒";
        } else if (spendSec >= 3)
        {
            des = "3至5秒";
        } else
        {
            des = "小于3秒";
        }
        return des;
    }

    public static class UserAction
    {
        // 启动相机的时间:
        public static void lauchCamera(Context context)
        {
            MobclickAgent.onEvent(context, "启动相机时间", getEventTimeByHour());
        }

        // 拍照的方向:
        public static void takePicDirection(Context context, int degree)
        {
            String eventLab = "";
            MobclickAgent.onEvent(context, "拍照方向", eventLab);
        }

        // 拍照的模式:
        public static void takePicShootMode(Context context, ShootModeSelector.ShootMode mode)
        {
            String strMode = null;
            // A null mode throws NullPointerException at the switch; a constant without a case
            // would leave the label null.
            switch (mode)
            {
                case NORMAL:
                    strMode = "普通";
                    break;
                case BRUST:
                    strMode = "连拍";
                    break;
                case TIMER:
                    strMode = "倒计时";
                    break;
                case ANTI:
                    strMode = "防抖动";
                    break;
            }
            MobclickAgent.onEvent(context, "拍摄模式", strMode);
        }
    }

    public static class Performance
    {
        /**
         * Set by onCameraStart and read by onCameraFinish; if start never ran it stays 0 and the
         * elapsed time lands in the top bucket.
         */
        private static long CAMERA_LOAD_MILLS;

        public static void onBindStart()
        {

        }

        public static void onBindFinish()
        {

        }

        public static void onShareStart()
        {
            // Each start overwrites it, so overlapping shares are timed from the latest start
            // only.
            RECORD_SHARE = System.currentTimeMillis();
        }

        public static void onShareFinish(Context context)
        {
            // A 25 s share is reported as 20 to 30 seconds.
            MobclickAgent.onEvent(context, "分享时长统计", getTimeCostLabInSec(RECORD_SHARE));
        }

        public static void onShareSuccess()
        {

        }

        public static void onShareFail()
        {

        }

        public static void onShareInterrupt()
        {

        }

        public static void onLoadStart()
        {

        }

        public static void onLoadFinish()
        {

        }

        public static void onCameraStart()
        {
            CAMERA_LOAD_MILLS = System.currentTimeMillis();
        }

        public static void onCameraFinish(Context context)
        {
            // Uses the finer 3/5/7/10-second buckets: a 4 s start-up is reported as 3 to 5
            // seconds.
            MobclickAgent.onEvent(context, "相机启动耗时", getTimeCostLabInSecLittle(CAMERA_LOAD_MILLS));
        }

        private static long RECORD_SHARE;
    }

    public static class Event
    {
        // 广告：
        public static final String KEY_AD = "AD_";
    }

}
