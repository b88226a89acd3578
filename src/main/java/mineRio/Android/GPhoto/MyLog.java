/*
 * Static helpers that send messages to Android's Log under several fixed tags, and for the
 * sandbox, camera and error paths also append each line to one shared in-memory LogWriter. The
 * call-site overloads of i() take a StackTraceElement, usually from getTraceInfo(), and log under
 * the simple class name taken from it. write() saves the buffered lines to a timestamped file
 * under FileTool.LOG_DIR, and wirteInThread() runs write() on a new thread. The class also exposes
 * compile-time boolean flags that other code can test.
 */
package mineRio.Android.GPhoto;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;

import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.LogWriter;
import mineRio.Android.Camera360Olympics.Tools.TimeUtils;
import mineRio.Android.Camera360Olympics.Tools.ToString;

public class MyLog {
    public static final boolean LOG = false;
    public static final boolean COOPERATIVE = false;
    public static final boolean DEBUG = false;
    public static final boolean S_DEBUG = false;
    public static final boolean PAID_DEBUG = false;
    public static final boolean DEBUG_LOOP = false;
    /**
     * The one buffer filled by sandbox(), camera(), cameraErr() and err(); in this class only
     * write() saves it to disk.
     */
    private static LogWriter mLogWriter = new LogWriter();

    private static final String SAND_BOX = "sandbox";
    private static final String CAMERA = "camera-360";

    public static final boolean SINA_SHARE = false;

    public static final boolean WILL_DO = true;

    /**
     * && binds tighter than ||, so this reads (WILL_DO && S_DEBUG) || false, which is false with
     * the values above.
     */
    public static final boolean SHARE_DEBUG = WILL_DO && (S_DEBUG)
            || false;

    /**
     * Starts empty, so the first call to i(String, StackTraceElement) always prints its call-site
     * header.
     */
    private static String LAST_TRACE_INFO = "";
    /**
     * Index 0 of the new Throwable's stack is getTraceInfo itself, so index 1 is the method that
     * called it.
     */
    public static StackTraceElement getTraceInfo(){
        Throwable e = new Throwable();
        return e.getStackTrace()[1];
    }

    public static void i(String msg, StackTraceElement traceInfo){
        String TAG = traceInfo.getClassName();
        // Keeps the text after the last dot, so "a.b.Foo" gives "Foo"; with no dot, lastIndexOf
        // returns -1 and the whole name is kept.
        String className = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length());

        String info = "<--- " + traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber();

        // only print the call site when it changes
        if(!LAST_TRACE_INFO.equals(info)){
            Log.i(className, info);
            LAST_TRACE_INFO = info;
        }

        // The message line is logged on every call, even when the header above was skipped.
        info = "  >> info: " + msg;
        Log.i(className, info);
    }

    /**
     * Unlike the message-only overload, this one logs the call-site header on every call.
     */
    public static void i(Exception e, StackTraceElement traceInfo){
        String TAG = traceInfo.getClassName();
        String className = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length());

        String info = "< --- " + traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber();
        Log.i(className, info);

        String msg = "Exception: " + e
                + "\n msg:  " + e.getMessage()
                + "\n Cause: " + e.getCause();

        info = ">>>> info: " + msg;
        Log.i(className, info);
    }

    public static void i(String msg, Exception e, StackTraceElement traceInfo){
        String TAG = traceInfo.getClassName();
        String className = TAG.substring(TAG.lastIndexOf(".") + 1, TAG.length());
        String info = "< --- " + traceInfo.getClassName() + "." + traceInfo.getMethodName() + "():" + traceInfo.getLineNumber();
        Log.i(className, info);

        info = "  --- " + msg;
        Log.i(className, info);

        String Estr = "Exception: " + e
                + "\n msg:  " + e.getMessage()
                + "\n Cause: " + e.getCause();

        info = ">>>> info: " + Estr;
        Log.i(className, info);
    }

    public static void i(String msg){
        String TAG = "GPhoto";
        // String.valueOf turns a null msg into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        String TAG = "GPhoto";
        Log.e(TAG, String.valueOf(msg));
    }

    public static void exception(String msg) {
        String TAG = "camera360exception";
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String TAG, String msg){
        Log.i(TAG, String.valueOf(msg));
    }

    public static void sandbox(String msg){
        // The buffered copy is prefixed with the tag, so the lines can still be told apart in the
        // saved file.
        Log.i(SAND_BOX,msg);
        mLogWriter.addLog(SAND_BOX + " : " + msg);
    }

    public static void cameraErr(String msg){
        Log.e(CAMERA,msg);
        mLogWriter.addLog(CAMERA + " : " + msg);
    }

    public static void camera(String msg){
        Log.i(CAMERA,msg);
        mLogWriter.addLog(CAMERA + " : " + msg);
    }

    /**
     * Goes only to the buffer, not to Logcat: the cause and message come first, then one entry per
     * stack frame in stack order.
     */
    public static void err(final Throwable e) {
        ToString.AutoNewLineStringBuilder builder = new ToString.AutoNewLineStringBuilder();
        builder.append(e.getCause()+ " : " + e.getMessage());
        StackTraceElement[] stackTraceArray = e.getStackTrace();
        for(StackTraceElement ste : stackTraceArray) {
            builder.append(".err at : "
                    + ste.getClassName()
                    + "." + ste.getMethodName()
                    + " (" + ste.getFileName() + " : " + ste.getLineNumber() + " )");
        }
        mLogWriter.addLog(builder.toString());
    }

    public static void rotate(String msg){
        Log.i("rotate", msg);
    }

    public static void cameraSetting(String msg){
        Throwable e = new Throwable();
        // Uses the same index-1 trick as getTraceInfo to find the caller, but logs only its method
        // name.
        StackTraceElement trace = e.getStackTrace()[1];
        String TAG = "camera-setting";
        String info =  msg + ", method : " + trace.getMethodName();

        Log.i(TAG, info);
    }

    public static void sceneView(String msg){
        Log.i("sceneView", msg);
    }

    public static void prevImageMaker(String msg){
        Log.i("prevImageMaker", msg);
    }

    /** The buffer that err(), camera() and sandbox() fill; GLogManager saves and clears it. */
    public static LogWriter getLogWriter(){
        return mLogWriter;
    }

    public static void write(){
        // The name is the current time as TimeUtils formats it, with spaces changed to hyphens,
        // followed by "_log.txt".
        File file = new File(FileTool.LOG_DIR
                + (File.separator)
                + TimeUtils.formatDate(System.currentTimeMillis()).replaceAll(" ", "-")
                + ("_log.txt"));

        i("log file name : " + file.getAbsolutePath());
        File dir = file.getParentFile();
        // The parent directories are created before LogWriter.write is called with the path.
        if(!dir.exists()) {
            dir.mkdirs();
        }
        mLogWriter.write(file.getAbsolutePath());

    }

    /**
     * The thread is started and not joined, so callers get no result and no error back.
     */
    public static void wirteInThread(){
        new Thread(){
            public void run(){
                MyLog.write();
            }
        }.start();
    }

    public static void showToast(final Context context, final String text){
		// Only shows the toast when the running package has exactly this name; in any other
		// package the call does nothing.
		if("mineRio.Android.Camera360Olympics".equals(context.getPackageName())){
            Common.showToast(context, text);
		}
    }

    public static void listFace(Camera.Face[] faces){
        // Logs one camera() line per face and then an end marker; an empty array logs only the
        // marker.
        for(Camera.Face face : faces) {
            camera( " face info : "
                    + ToString.face(face));
        }
        camera(" face info end ");
    }
}
