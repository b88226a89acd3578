/*
 * Background service that checks a remote server for a newer app version and for a pushed template
 * message, then posts notifications. onStart does nothing offline; otherwise it reads two
 * preference flags. With both off it cancels the alarm PendingIntent aimed at this service, else
 * it starts a CheckUpdate thread unless one is alive. The thread records the day, runs the enabled
 * checks, which read the first XML record and store the last seen version or push id, and hands
 * results to mHandler. The handler, built with the service, posts notifications and stops the
 * service. The mPushApp* fields, mUrlUpdate and mSupportAutoSearch are written on the worker
 * thread and read in the handler.
 */
package mineRio.Android.Camera360Olympics.Service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import mineRio.Android.Camera360Olympics.GPhotoMain;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.HttpHelper;
import mineRio.Android.Camera360Olympics.Tools.LocaleInfo;
import mineRio.Android.Camera360Olympics.Tools.NetInfo;
import mineRio.Android.Camera360Olympics.Tools.ProgressInfo;
import mineRio.Android.Camera360Olympics.Tools.TDomXmlControl;
import mineRio.Android.GPhoto.MyLog;

public class UpdateCheckService extends Service
{
    /**
     * Server endpoints queried through HttpHelper with form parameters: the first for template
     * pushes, the second for app versions.
     */
    private static final String URL_PUSH = "http://template.photo-service.example/GetPushMessageXML.aspx";
    private static final String URL_PUSH_APK = "http://template.photo-service.example/GetVerstionAlterXML.aspx";

    /**
     * Codes the worker thread sends to mHandler.
     */
    private static final int MSG_STOP_SERVICE = 99;
    private static final int MSG_NOTIFY_NEW_APP = 100;
    private static final int MSG_NOTIFY = 110;

    /**
     * Id for template notifications; the new-version notification uses R.drawable.icon as its id
     * instead.
     */
    private static final int NOTIFY_ID_TEMPLATE = 1;
    
    /**
     * Set from preferences on each onStart and read by the worker thread.
     */
    private boolean mAutoPushApk = false;
    private boolean mAutoPushTemplate = false;
    private boolean mAutoPushWelcome = false;
    
    /**
     * Filled by checkNewApk before it sends MSG_NOTIFY_NEW_APP, and used only by the handler.
     */
    private String mUrlUpdate = "";
    private String mMarketAppName = "";
    private boolean mSupportAutoSearch = false;
    
    /**
     * Notification text for a new version, written on the worker thread and read in the handler.
     */
    private String mPushAppMsg = "";
    private String mPushAppTitle = "";
    private String mPushAppUrl = "";
    private String mPushMaketName = "";

    private Context mContext;

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        mContext = this;
    }

    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // When offline, nothing else runs in this call, including stopSelf.
        if (NetInfo.isNetConnect(mContext))
        {
            //Read preferences.
            SharedPreferences settings = getPreferences();

            // App checking defaults to off and template checking to on.
            mAutoPushApk = settings.getBoolean("auto_check_app", false);
            mAutoPushTemplate = settings.getBoolean("auto_check_template", true);

            // With both checks off, the alarm is cancelled. AlarmManager.cancel removes only
            // alarms whose intent matches this one, so the scheduling code must use an equal
            // intent.
            if (false == mAutoPushApk && false == mAutoPushTemplate)
            {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent2 = new Intent(mContext, UpdateCheckService.class);
                PendingIntent sender = PendingIntent.getService(mContext, -1, intent2, 0);
                alarmManager.cancel(sender);
            }
            else
            {
                // Repeated onStart calls during a check do not start a second concurrent thread.
                if (null == mThread || false == mThread.isAlive())
                {
                    mThread = new CheckUpdate();
                    mThread.start();
                }
            }
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    class CheckUpdate extends Thread
    {
        @Override
        public void run()
        {
            SharedPreferences setting = getPreferences();

            // The stored value is an eight-digit day number (year×10000 + month×100 + day), not
            // milliseconds, whatever the key says.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            long date = Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));

            setting.edit().putLong("last_start_millis", date).commit();

            // checkNewApk catches its own errors, so it never skips the template check; errors
            // from checkTemplate land here.
            try
            {
                if (mAutoPushApk)
                {
                    checkNewApk();
                }
                if (mAutoPushTemplate)
                {
                    checkTemplate();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                MyLog.err(e);
            }
            // Messages that the checks queued earlier are handled before this one, so their
            // notifications go out before stopSelf. If checkNewApk failed, it has already sent
            // this message once.
            mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
            // Cleared so the next onStart can start a new check.
            mThread = null;

            // Ends the whole process when ProgressInfo reports that no activity is alive.
            boolean autoExit = ProgressInfo.hasAllActivityDestroy(mContext);
            if (autoExit)
            {
                System.exit(0);
            }
        }
    }

    /**
     * The stored last_ver defaults to the installed versionCode. Example: installed 12 with
     * nothing stored sends versionid=12; a server ver of 13 passes 13 > 12, stores 13 and
     * notifies; the next run sends 13, and 13 > 13 fails, so the notice is not repeated.
     */
    private void checkNewApk()
    {
        try
        {
            SharedPreferences setting = getPreferences();
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            int lastVerCode = setting.getInt("last_ver", versionCode);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("versionid", String.valueOf(lastVerCode)));
            params.add(new BasicNameValuePair("type", "1"));
            HttpResponse response = HttpHelper.getResponse(URL_PUSH_APK, params);
            // A non-200 response ends the check silently.
            if (response.getStatusLine().getStatusCode() == 200)
            {
                InputStream is = response.getEntity().getContent();

                TDomXmlControl xmlReader = new TDomXmlControl();
                boolean isSuccess = xmlReader.LoadXmlFromInputStream(is);
                if (isSuccess)
                {
                    Element er = xmlReader.GetNodeWithNameFromRoot("verstions");
                    NodeList nodes = er.getElementsByTagName("verstion");
                    // Only the first verstion element is read. An empty list gives null here, and
                    // the resulting exception is caught below, which also stops the service.
                    NamedNodeMap attr = nodes.item(0).getAttributes();

                    int currentVerCode = Integer.valueOf(attr.getNamedItem("ver").getNodeValue());
                    if (currentVerCode > lastVerCode)
                    {
                        // A "zh" locale key selects title and mess, and any other key selects
                        // entitle and enmess.
                        String lang = LocaleInfo.getCurrKey();
                        if (lang.equals("zh"))
                        {
                            mPushAppTitle = attr.getNamedItem("title").getNodeValue();
                            mPushAppMsg = attr.getNamedItem("mess").getNodeValue();
                        }
                        else
                        {
                            mPushAppTitle = attr.getNamedItem("entitle").getNodeValue();
                            mPushAppMsg = attr.getNamedItem("enmess").getNodeValue();
                        }
                        // Boolean.valueOf gives true only for the text "true", so any other value
                        // leaves the VIEW intent without the market URL.
                        mSupportAutoSearch = Boolean.valueOf(attr.getNamedItem("autosearch").getNodeValue().toLowerCase());
                        mUrlUpdate = attr.getNamedItem("marketurl").getNodeValue();

                        // The notification is sent only after the new version is stored, with up
                        // to three commit attempts 10 s apart. If all three fail, nothing is shown
                        // and the same version is offered again on a later run.
                        for (int i = 0; i < 3; i++)
                        {
                            boolean success = setting.edit().putInt("last_ver", currentVerCode).commit();
                            if (success)
                            {
                                mHandler.sendEmptyMessage(MSG_NOTIFY_NEW_APP);
                                MyLog.i(" Notify User new version", MyLog.getTraceInfo());
                                break;
                            }
                            else
                            {
                                try
                                {
                                    Thread.sleep(10 * 1000);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                    MyLog.err(e);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MyLog.err(e);
            mHandler.sendEmptyMessage(MSG_STOP_SERVICE);
        }
    }

    /**
     * packageName + "_preferences" is the file name PreferenceManager uses for default
     * preferences, so this reads the same values a settings screen writes.
     */
    private SharedPreferences getPreferences()
    {
        return getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Only pushes of type "1" produce a notification and advance the stored pushid; for any other
     * type, including "0", pushid stays unchanged, so the server is asked with the same id next
     * time.
     */
    private void checkTemplate() throws IllegalStateException, IOException
    {
        SharedPreferences setting = getPreferences();
        String lastId = setting.getString("pushid", "-1");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pushid", lastId));
        HttpResponse response = HttpHelper.getResponse(URL_PUSH, params);
        if (response.getStatusLine().getStatusCode() == 200)
        {
            InputStream is = response.getEntity().getContent();

            TDomXmlControl xmlReader = new TDomXmlControl();
            boolean isSuccess = xmlReader.LoadXmlFromInputStream(is);
            if (isSuccess)
            {
                Element ePushMessage = xmlReader.GetNodeWithNameFromRoot("pushmessages");
                NodeList nodes = ePushMessage.getElementsByTagName("pushmessage");
                // As with versions, only the first pushmessage element is used, and an empty list
                // throws; here the exception reaches CheckUpdate.run.
                NamedNodeMap attr = nodes.item(0).getAttributes();

                String msgType = attr.getNamedItem("type").getNodeValue();
                String currId = attr.getNamedItem("ID").getNodeValue();
                if ("1".equals(msgType))
                {
                    String templateParam = attr.getNamedItem("params").getNodeValue();
                    String title = "";
                    String content = "";
                    String lang = LocaleInfo.getCurrKey();
                    if (lang.equals("zh"))
                    {

                        title = attr.getNamedItem("title").getNodeValue();
                        content = attr.getNamedItem("content").getNodeValue();
                    }
                    else
                    {

                        title = attr.getNamedItem("entitle").getNodeValue();
                        content = attr.getNamedItem("encontent").getNodeValue();
                    }

                    Notification notify = new Notification();
                    notify.icon = R.drawable.icon;
                    notify.tickerText = title;
                    notify.defaults = Notification.DEFAULT_SOUND;
                    notify.flags = Notification.FLAG_AUTO_CANCEL;

                    Intent intent = new Intent(mContext, GPhotoMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("pushed_tempate_params", templateParam);
                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping opens
                    // GPhotoMain with the newest template parameters, not stale extras.
                    PendingIntent appIntent = PendingIntent.getActivity(mContext, -1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notify.setLatestEventInfo(mContext, title, content, appIntent);

                    // The notification is built here but posted from the handler. arg1 carries its
                    // id, though the handler uses NOTIFY_ID_TEMPLATE directly.
                    Message msg = new Message();
                    msg.what = MSG_NOTIFY;
                    msg.obj = notify;
                    msg.arg1 = NOTIFY_ID_TEMPLATE;
                    mHandler.sendMessage(msg);

                    // The push id is stored after the notification is queued, whether or not it is
                    // later shown.
                    setting.edit().putString("pushid", currId).commit();
                }
                else
                    if ("0".equals(msgType))
                    {
                    }
            }
        }
    }

    /**
     * Written by onStart on the main thread and cleared by the worker thread when it finishes.
     */
    private CheckUpdate mThread;

    /**
     * Created when the service object is constructed, so messages run on that thread's looper, the
     * main thread, where notifications are posted and stopSelf is called.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_STOP_SERVICE:
                {
                    stopSelf();
                    break;
                }
                case MSG_NOTIFY_NEW_APP:
                {

                    NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notify = new Notification();
                    notify.icon = R.drawable.icon;
                    notify.tickerText = mPushAppTitle;
                    notify.defaults = Notification.DEFAULT_SOUND;
                    notify.flags = Notification.FLAG_AUTO_CANCEL;
                    String notifyMsg = mPushAppMsg;
                    String notifyTitle = mPushAppTitle;
                    PendingIntent appIntent;

                    // With auto-search, tapping opens the market URL from the server; otherwise
                    // the VIEW intent carries an empty Uri.
                    if (mSupportAutoSearch)
                    {
                        Uri uri = Uri.parse(mUrlUpdate);
                        Intent notifiyIntent = new Intent(Intent.ACTION_VIEW, uri);
                        notifiyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent = PendingIntent.getActivity(mContext, 0, notifiyIntent, 0);
                    }
                    else
                    {
                        Uri uri = Uri.parse("");
                        Intent notifiyIntent = new Intent(Intent.ACTION_VIEW, uri);
                        notifiyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent = PendingIntent.getActivity(mContext, 0, notifiyIntent, 0);
                    }
                    notify.setLatestEventInfo(mContext, notifyTitle, notifyMsg, appIntent);
                    // Posted under R.drawable.icon as its id, so a later version notice replaces
                    // an earlier one.
                    notifyManager.notify(R.drawable.icon, notify);

                    break;
                }
                case MSG_NOTIFY:
                {
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notice = (Notification) msg.obj;
                    // The fixed id makes each new template notification replace the previous one.
                    manager.notify(NOTIFY_ID_TEMPLATE, notice);
                    break;
                }
            }
        }
    };
}
