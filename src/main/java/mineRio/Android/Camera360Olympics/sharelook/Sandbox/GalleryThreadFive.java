/*
 * Loads list-row thumbnails on a background thread. The list calls loadImage(first, count) as it
 * scrolls, which records the position and direction and wakes the worker. The worker walks the
 * rows near that position, decodes or builds each missing thumbnail, and stores the bitmaps in the
 * adapter's static row map. Redraw requests go back through the handler to the thread that built
 * this object, recycle drops rows far from the position, and close ends the loop.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Adapter;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;
import mineRio.Android.GPhoto.MyLog;

public class GalleryThreadFive extends Thread {
    private static final int CHANGE = 1;
    private static final int CLERA = 2;
    private static final int TOAST = 3;
    private BaseAdapter madpater;
    private volatile boolean mWait = true;
    private UI_Sandbox mUI;
    private int mUpDwon;
    private volatile int mFirst;
    private int mCount;
    private boolean mIsClose;
    private Activity mcontext;
    public static boolean isThumb = false;

    /**
     * Handler() binds to the looper of the constructing thread, so this object must be built on
     * the UI thread for notifyDataSetChanged and the toast to run there; the worker only sends
     * messages.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE:
                    madpater.notifyDataSetChanged();
                    break;
                // CLERA expects msg.obj to be a Bitmap array and recycles each live bitmap in it.
                case CLERA:
                    madpater.notifyDataSetChanged();
                    Bitmap[] array = (Bitmap[]) msg.obj;
                    for (Bitmap bitmap : array) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    System.gc();
                    break;
                case TOAST:
                    Common.showToast(mcontext, R.string.sandbox_makeing_thumb);
                    break;
            }
        }
    };

    public GalleryThreadFive(Activity context, UI_Sandbox ui_Sandbox) {
        mcontext = context;
        madpater = ui_Sandbox.mAdapter;
        mUI = ui_Sandbox;
    }

    /**
     * A first row at or below the previous one means loading downward (2), otherwise upward (1).
     * The worker is interrupted only while idle; while busy, its loop rereads mFirst itself.
     */
    public void loadImage(int first, int count) {
        if (first >= mFirst)
            mUpDwon = 2;
        else
            mUpDwon = 1;
        mFirst = first;
        mCount = count;
        if (mWait)
            this.interrupt();
    }

    /**
     * Keeps rows from 2*count above to 3*count below the first visible row, so with mFirst 10 and
     * mCount 4 rows 2 to 22 stay and the rest leave the map. Bitmaps are recycled only when
     * stopOnScroll is true, and then the walk also stops once the position moves.
     */
    public void recycle(boolean stopOnScroll) {
        int tempfirst = mFirst;
        int tempstart = mFirst - mCount - mCount;
        if (tempstart < 0)
            tempstart = 0;
        int tempend = mFirst + mCount + mCount + mCount;
        if (UI_Sandbox_ListView_Adapter.mGetviewmap.keySet() != null) {
            Iterator<Integer> iterator = UI_Sandbox_ListView_Adapter.mGetviewmap.keySet().iterator();
            while (iterator.hasNext() && ((!stopOnScroll || mFirst == tempfirst))) {
                int temprow = iterator.next();
                if (temprow < tempstart || temprow > tempend) {
                    Bitmap[] temparray = UI_Sandbox_ListView_Adapter.mGetviewmap.get(temprow);
                    // Removing through the key-set iterator deletes the map entry without breaking
                    // the walk.
                    iterator.remove();
                    if (temparray != null && stopOnScroll) {
                        for (Bitmap bitmap : temparray) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    }
                }
            }
        }
        myHandler.sendEmptyMessage(CHANGE);
    }

    @Override
    public void run() {
        // The MAX_VALUE sleep is an idle wait that only an interrupt ends; an interrupt landing
        // mid-load leaves the interrupt status set, so the next sleep throws at once and another
        // pass runs.
        do {
            try {
                Thread.sleep(Integer.MAX_VALUE);
            } catch (InterruptedException e) {

            }
            loadImage();
        } while (!mIsClose);
    }

    private void loadImage() {
        int tempfirst;
        // While this is false, loadImage(first, count) skips the interrupt; the pass notices new
        // positions by comparing tempfirst with mFirst.
        mWait = false;
        while (true) {
            // With false, rows outside the kept window leave the map unrecycled, and the whole key
            // set is walked.
            if (UI_Sandbox_ListView_Adapter.mGetviewmap.size() > 30)
                recycle(false);
            tempfirst = mFirst;// 这里先保存一下
            int updown = mUpDwon;
            int start = 0, end = 0;
            // Upward with tempfirst 10 and mCount 5 loads rows 3 to 10, and near the top end rises
            // to two past the screen row count; downward loads rows 10 to 17.
            if (updown == 1) {
                start = tempfirst - mCount - 2 /* 预加载 */;
                if (start < 0)
                    start = 0;
                end = tempfirst;
                if (end < SandBoxFiveActivity.screenrow)
                    end = SandBoxFiveActivity.screenrow + 2 /* 预加载 */;
            } else if (updown == 2) {
                start = tempfirst;
                end = tempfirst + mCount + 2 /* 预加载 */;
            }

            for (int i = start; i <= end && tempfirst == mFirst; i++) {
                // 开始做每一项
                TimeandCountBean tcb = UI_Sandbox_ListView_Adapter.mAllmap.get(i);
                if (tcb == null || tcb.getWeek() != null || tcb.getArraypp() == null)
                    continue;
                Bitmap[] arrayb = UI_Sandbox_ListView_Adapter.mGetviewmap.get(i);
                // Reusing the stored array fills only its null slots, so a pass cut short by
                // scrolling resumes where it stopped.
                if (arrayb == null)
                    arrayb = new Bitmap[tcb.getArraypp().size()];
                for (int j = 0; j < arrayb.length && tempfirst == mFirst; j++) {
                    Bitmap b = null;
                    if (arrayb[j] == null) {
                        b = getBitmap((SandBox.PhotoProject) tcb.getArraypp().get(j));
                        arrayb[j] = b;
                        // Storing after each bitmap lets the adapter show a row partly filled.
                        UI_Sandbox_ListView_Adapter.mGetviewmap.put(i, arrayb);
                        if (i >= mFirst && i <= mFirst + mCount) {
                            // 如果这一行是当前可见的行，那么就绘图
                            myHandler.sendEmptyMessage(CHANGE);
                        }
                    }
                }
            }
            // Leave only after a full pass at an unchanged position; otherwise restart at the new
            // one.
            if (tempfirst == mFirst)
                break;
        }
        mWait = true;
        // A scroll that arrived before the idle flag was set did not interrupt, so wake now.
        if (tempfirst != mFirst)
            this.interrupt();
        myHandler.sendEmptyMessage(CHANGE);
    }

    /**
     * A cached thumb file is decoded directly; otherwise one is built at the list's density and
     * written as JPEG quality 90 to that path for later calls. The built bitmap is returned even
     * if the write fails.
     */
    private Bitmap getBitmap(SandBox.PhotoProject pp) {
        Bitmap b;
        File file = new File(SandBox.getSandBoxPath(SandBox.Type.thumb,
                pp.getTokenMillis()));
        if (file.exists()) {
            b = BitmapFactory.decodeFile(SandBox.getSandBoxPath(SandBox.Type.thumb,
                    pp.getTokenMillis()));
        } else {
            // This class never sets the static flag back to false, so the toast shows once.
            if (!isThumb) {
                myHandler.sendEmptyMessage(TOAST);
                isThumb = true;
            }
            b = SandBox.makeThumb(pp.getTokenMillis(),
                    SandBoxFiveActivity.density);
            if (b == null)
                return null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(SandBox.getSandBoxPath(
                        SandBox.Type.thumb, pp.getTokenMillis()));
                b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.err(e);
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MyLog.err(e);
                    }
            }
        }
        return b;
    }

    /**
     * The flag is set before the interrupt, so the woken loop runs one last pass and then exits.
     */
    public void close() {
        mIsClose = true;
        this.interrupt();
    }
}
