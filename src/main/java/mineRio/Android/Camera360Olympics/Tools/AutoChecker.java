/*
 * Schedules or cancels a daily repeating wake-up alarm that starts UpdateCheckService, driven by
 * app and template auto-check switches in the app's default preferences. setAutoCheck cancels the
 * alarm when both switches are off and otherwise schedules it only when the "has_bind_auto_update"
 * flag says no alarm is bound, so repeated calls do not reschedule. setAutoUpdateService chooses
 * the first start from a random hour and whether today's check has already happened, then repeats
 * every 24 hours.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import mineRio.Android.Camera360Olympics.Service.UpdateCheckService;
import mineRio.Android.GPhoto.MyLog;

/**
 * 专门用作自动检查功能的类
 */
public class AutoChecker {


    /**
     * 从 0 点算起的开始时刻
     */
    private static final int HOUR_START = 8;

    /**
     * 截止时刻是 20 点
     */
    private static final int HOUR_END = 20;

    /**
     * 随机开始时刻的取值范围（小时数）
     */
    private static final int DURATION = 13;


        /**
         * 背景循环自动推荐的工作
         */
        public static void setAutoCheck(Context context) {
            // The package name followed by "_preferences" is the file that Android's default
            // shared preferences use.
            String prefSet = context.getPackageName() + "_preferences";
            SharedPreferences settings = context.getSharedPreferences(prefSet, Context.MODE_PRIVATE);
            boolean hasBindAutoCheck = settings.getBoolean("has_bind_auto_update", false);
            boolean autoPushApp = settings.getBoolean("auto_check_app", false);
            // With these defaults (app checks off, template checks on), a fresh install goes on to
            // schedule the alarm.
            boolean autoPushTemplate = settings.getBoolean("auto_check_template", true);
            if (!autoPushApp && !autoPushTemplate) {
                if(hasBindAutoCheck){
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context, UpdateCheckService.class);
                    // The intent, the request code -1 and the flag match those used in
                    // setAutoUpdateService, so this PendingIntent matches the scheduled one and
                    // cancel can remove it.
                    PendingIntent sender = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.cancel(sender);
                    settings.edit().putBoolean("has_bind_auto_update", false).commit();
                }
                return;
            }

            // When an alarm is already bound nothing is rescheduled, so its existing start time
            // and 24-hour cycle are kept.
            if(!hasBindAutoCheck){
                setAutoUpdateService(context);
                settings.edit().putBoolean("has_bind_auto_update", true).commit();
            }
        }

        /**
         * 设置自动服务
         */
        public static void setAutoUpdateService(Context context) {

            String prefSet = context.getPackageName()+ "_preferences";
            SharedPreferences settings = context.getSharedPreferences(prefSet, Context.MODE_PRIVATE);


            long now = System.currentTimeMillis();

            Calendar nowDate = Calendar.getInstance();
            nowDate.setTimeInMillis(now);
            int hourNow = nowDate.get(Calendar.HOUR_OF_DAY);        // 获取当前的小时数 ( 24 小时制 )
            // nextInt(13) yields 0..12, so the random start hour is between 8 and 20 inclusive.
            int hourStart = (new Random()).nextInt(DURATION) + HOUR_START;

            // The stored value is compared with today's date as an eight-digit yyyyMMdd number;
            // the default 19700000 matches no real day, so a missing key counts as not yet checked
            // today.
            long lastCheckDate = settings.getLong("last_start_millis", 19700000);
            Date dataNow = new Date(System.currentTimeMillis());//获取当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            boolean hasCheck = (Long.parseLong(sdf.format(dataNow)) == lastCheckDate);  // 是否已经做了更新检查

            long nextStartTime;     // 需要延时的时间
            int hourDelta;



            // 通过比较今天是否已经检查过
            // 已经检查过了
            if(hasCheck) {
                // Already checked today: start tomorrow at the random hour; e.g. at 15h with
                // hourStart 10, delta = 10 + 24 - 15 = 19 hours.
                hourDelta = hourStart + 24 - hourNow;
                MyLog.i(" has check today, do task tomorrow.");
            }else {
                // 在 8 点之前，检查今天
                int nowHour = nowDate.get(Calendar.HOUR_OF_DAY);
                if(nowHour < HOUR_START) {
                    // Before 8h: start later today at the random hour; e.g. at 6h with hourStart
                    // 14, delta is 8 hours.
                    hourDelta = hourStart - hourNow;
                    MyLog.i(" check today..");
                }else if(nowHour < HOUR_END){
                    int availableHour = HOUR_END - nowHour;
                    // Between 8h and 19h: the delay is random in 0..(20 - hour) hours; e.g. at
                    // 17h, availableHour is 3 and delta is 0..3, so the latest start is about 20h.
                    hourDelta = (new Random()).nextInt(availableHour + 1);
                    MyLog.i(" check today, in, availableHour = "+availableHour);
                }
                // 在 20 点之后，检查明天
                else {
                    // At 20h or later, delta is counted as for a check that has already been done,
                    // placing the start at the random hour tomorrow.
                    hourDelta = hourStart + 24 - hourNow;
                    MyLog.i(" after 20 oclock, check tomorrow");
                }
            }
            // The current minutes are not cleared and ten minutes are added, e.g. 6:40 with delta
            // 8 gives 14:50; a delta of 0 still starts ten minutes from now.
            nextStartTime = hourDelta * 60 * 60 * 1000L + now + 10 * 60 * 1000L;    // 延时是 XX 小时后开始
            long delay24H = 24 * 60 * 60 * 1000L;    // 24 小时的间隔

            String logInfo = new Date(nextStartTime).toLocaleString();
            logInfo = logInfo.replace("上午", "am").replace("下午", "pm");
            MyLog.i(" next start time: "+logInfo.toString()+", start hour :"+hourStart);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, UpdateCheckService.class);
            PendingIntent sender = PendingIntent.getService(context, -1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP fires at wall-clock time even when the device is asleep, and the alarm
            // repeats every 24 hours after the first start.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextStartTime, delay24H, sender);

            // 将下次启动的时间存入 preference 中
            nowDate.setTimeInMillis(nextStartTime);
            // The next start time is saved as a readable locale string; nothing in this class
            // reads it back.
            settings.edit().putString("auto_checker_time", nowDate.getTime().toLocaleString()).commit();

        }

}
