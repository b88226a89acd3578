/*
 * Extends Gallery for a full-size photo viewer driven by its BigActivity and BigAdapter. A fling
 * moves exactly one item, two taps within 500 ms toggle a full-screen mode, and in compare mode
 * touches toggle the adapter's pressed state. rotateImage turns the current bitmap by 90 degrees
 * and savefile persists it to the sandbox share files, the thumb file, the stored direction and
 * the DCIM copies. Two static helpers copy out the original image and read a file into bytes.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import renbenix.common.api.SandBox;
import renbenix.common.api.SandBoxManager;

import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Item_Content;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.GPhoto.MyLog;

public class ImageGallery extends Gallery {
    /**
     * One 90-degree rotation, set in the constructor and reused by every rotate in this class.
     */
    private Matrix matrix;
    private BigActivity mcontext;
    private BigAdapter mba;

    public ImageGallery(BigActivity context, BigAdapter ba) {
        super(context);
        matrix = new Matrix();
        this.mcontext = context;
        mba = ba;
        matrix.setRotate(90);
    }

    private boolean mCanCompare;

    public void enableCompare(boolean enable) {
        mCanCompare = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The compare handling runs before the normal gesture handling and does not consume the
        // event.
        if (mCanCompare) {
            comparePhotoes(event);
        }
        return super.onTouchEvent(event);
    }

    private volatile boolean doubleClick = false;

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    /**
     * Positive velocityX means the finger moved right, which maps to DPAD_LEFT, the previous item.
     * Returning true without calling super stops the free fling scroll, so a swipe steps one item;
     * the null event leaves onKeyDown only the key code.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int kEvent;
        if (velocityX > 0) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(kEvent, null);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // While effect views are set, dragging is refused and the gallery stays put.
        if (mba.bigActivity.setEffectViews)
            return false;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The first tap arms the flag and a Timer clears it after 500 ms; a second tap before then
        // runs doubleClick. Each armed tap starts a Timer thread that cancels itself when it
        // fires.
        if (!mcontext.setEffectViews) {
            if (doubleClick) {
                doubleClick = false;
                doubleClick();
            } else {
                doubleClick = true;
                final Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        doubleClick = false;
                        t.cancel();
                    }
                }, 500);
            }
        }
        return super.onSingleTapUp(e);
    }

    /**
     * Margins of the middle layout saved on entering full screen; the first exit always follows an
     * entry because fullScreen starts VISIBLE.
     */
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    public void doubleClick() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mcontext.middlelayout.getLayoutParams();
        mcontext.mImageGallery.setBackgroundColor(Color.RED);
        // GONE means full screen is on: restore the saved margins, background and window flags.
        // Otherwise save and zero the margins, paint black and force full screen.
        if (fullScreen == View.GONE) {
            fullScreen = View.VISIBLE;
            param.leftMargin = leftMargin;
            param.topMargin = topMargin;
            param.rightMargin = rightMargin;
            param.bottomMargin = bottomMargin;
            mcontext.mImageGallery.setBackgroundColor(mcontext.igBackColor);
            mcontext.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mcontext.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            leftMargin = param.leftMargin;
            topMargin = param.topMargin;
            rightMargin = param.rightMargin;
            bottomMargin = param.bottomMargin;
            param.leftMargin = 0;
            param.topMargin = 0;
            param.rightMargin = 0;
            param.bottomMargin = 0;
            mcontext.mImageGallery.setBackgroundColor(Color.BLACK);
            mcontext.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            mcontext.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreen = View.GONE;
        }
        // The same value hides or shows the buttons and title, so they are hidden exactly while
        // full screen is on.
        mcontext.layout_buttons.setVisibility(fullScreen);
        mcontext.layout_title.setVisibility(fullScreen);
    }

    /**
     * Holds the visibility of the title and buttons: VISIBLE in normal mode, GONE in full screen.
     */
    public int fullScreen = View.VISIBLE;

    public void rotateImage(boolean rotateOrg) {
        Bitmap b = (Bitmap) mba.getArraypb().get(mba.getMposition());
        if (b != null) {
            Bitmap rb = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                    b.getHeight(), matrix, true);
            // The rotated copy goes into the adapter's map before the old bitmap is recycled, so
            // the map never holds a recycled bitmap.
            mba.getArraypb().put(mba.getMposition(), rb);
            mba.notifyDataSetChanged();
            b.recycle();
            System.gc();
            savefile((SandBox.PhotoProject) mba.getArraypp().get(mba.getMposition()), rb, true, rotateOrg);
        }
        // The adapter's oldBmp, when present and live, is replaced by a rotated copy the same way.
        if (mba.oldBmp != null && !mba.oldBmp.isRecycled()) {
            Bitmap oldBmpTemp = mba.oldBmp;
            mba.oldBmp = Bitmap.createBitmap(oldBmpTemp, 0, 0, oldBmpTemp.getWidth(),
                    oldBmpTemp.getHeight(), matrix, true);
            oldBmpTemp.recycle();
        }
    }

    /**
     * @return 0 if copying failed, 1 if saved, 2 if the original cannot be saved out
     */
    public static int saveOutOrgImg(Context context, SandBox.PhotoProject pp) {
        // Copies the sandbox photo_org JPEG in the project's token folder to the path from
        // BigActivity.getBigDesPath.
        int re = 0;
        boolean cannot = UI_Sandbox_ListView_Item_Content.cannotSaveOut(context, pp);
        if (cannot) {
            re = 2;
        } else {
            StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
            pathsb.append(pp.getTokenMillis()).append("/").append(
                    SandBox.Type.photo_org).append(".jpg");
            String pathdes = BigActivity.getBigDesPath(pp.getTokenMillis());
            boolean ree = FileTool.copyFile(pathsb.toString(), pathdes);
            if (ree) {
                re = 1;
            } else {
                re = 0;
            }
        }
        return re;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; an empty file gives an empty array.
     */
    public static byte[] getfileByte(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[1024];
        int size = 0;
        while ((size = in.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        in.close();
        byte[] content = out.toByteArray();
        return content;
    }

    /**
     * Always writes b to share.jpg at quality 100 and then rebuilds the thumb. share_org.jpg, the
     * stored direction and the DCIM copies change only when that file exists, decodes, and both
     * rotate and rotateOrg are true.
     */
    public void savefile(SandBox.PhotoProject pp, Bitmap b, boolean rotate, boolean rotateOrg) {
        StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
        pathsb.append(pp.getTokenMillis()).append("/").append(
                SandBox.Type.share).append(".jpg");
        BitmapUtils.saveBitmapToJpegFile(b, pathsb.toString(), 100, pp);
        final StringBuilder path_org = new StringBuilder(SandBox.ROOT);
        path_org.append(pp.getTokenMillis()).append("/")
                .append(SandBox.Type.share_org).append(".jpg");
        File f_org = new File(path_org.toString());
        if (f_org.exists()) {
            Bitmap org_b = BitmapUtils.loadBitmapFromJpegFile(path_org
                    .toString());
            if (org_b != null && rotate) {
                if (rotateOrg) {
                    Bitmap org_tempb = Bitmap.createBitmap(org_b, 0, 0, org_b
                            .getWidth(), org_b.getHeight(), matrix, true);
                    BitmapUtils.saveBitmapToJpegFile(org_tempb, path_org
                            .toString(), 100, pp);
                    org_b.recycle();
                    org_tempb.recycle();
                    try {
                        // The direction advances by 90 and wraps, so 270 becomes 0; a failed
                        // database update is only printed and the DCIM rotation still runs.
                        int toDegree = (pp.getDirect() + 90) % 360;
                        pp.setDirect(toDegree);
                        SandBoxSql.getNew(mcontext).updateDirect(toDegree + "", pp.getId() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String fileDcimEffect = pp.getEffectPhotoSavePath();
                    String fileDcimOrg = pp.getOrgPhotoSavePath();
                    if (fileDcimOrg == null && fileDcimEffect != null) {
                        // Without a stored original path, it is derived by replacing the last four
                        // characters of the effect path, so a.jpg gives a_org.jpg.
                        fileDcimOrg = fileDcimEffect.substring(0, fileDcimEffect.length() - 4) + "_org.jpg";
                    }
                    SandBoxManager.rotateDCIMJPG(pp, fileDcimOrg, mcontext);
                    SandBoxManager.rotateDCIMJPG(pp, fileDcimEffect, mcontext);
                }
            }
        }
        FileOutputStream smallfos = null;
        try {
            // Overwrites the cached thumb file that GalleryThreadFive.getBitmap decodes. The
            // viewer's own screen sizes it: the list's static metrics are null until the list opens.
            Bitmap tempb = SandBox.makeThumb(pp.getTokenMillis(), PhoneInfo.obtainDisplayMetrics(mcontext));
            if (tempb != null) {
                smallfos = new FileOutputStream(SandBox.getSandBoxPath(
                        SandBox.Type.thumb, pp.getTokenMillis()));
                tempb.compress(Bitmap.CompressFormat.JPEG, 90, smallfos);
                tempb.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            MyLog.err(e);
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.err(e);
        } finally {
            if (smallfos != null)
                try {
                    smallfos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MyLog.err(e);
                }
        }
    }

    private boolean longPress;

    /**
     * Each press calls setPressed once on DOWN and again on UP; the flag keeps an UP without a
     * preceding DOWN from calling it.
     */
    private void comparePhotoes(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (longPress) {
                mba.setPressed();
                longPress = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPress = true;
            mba.setPressed();
        }
    }
}
