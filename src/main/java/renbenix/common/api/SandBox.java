/*
 * Builds the storage layout for each captured photo and saves it, then records the photo as a
 * PhotoProject row through SandBoxSql. Every capture gets a folder under ROOT named by its
 * tokenMillis, holding share, share_org, thumb and photo_org JPEGs; album paths are named from the
 * same token, formatted as a timestamp. saveProject writes those files in a fixed order, stops the
 * chain at the first failed step, and writes the database row only when every step succeeded.
 * saveAs copies an existing project to a new token, and replaceEffect rewrites only the row.
 * Camera mode indices and effect indices are turned into effect parameter strings through the
 * EFFECT_VALUES and FUNNY_VALUES tables, and getIndex turns a string back into its index.
 */
package renbenix.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import mineRio.Android.Camera360Olympics.AbsGPhotoCamera;
import mineRio.Android.Camera360Olympics.GPhotoService;
import mineRio.Android.Camera360Olympics.JpegExifMaker;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.CameraTools;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class SandBox {

    /*
     * misc
     */
    public static final String SCENE = "scene";
    public static final String NORMAL = "normal";
    /**
     * Returned by obtainParams for unmapped modes and by getValue for an index outside its table.
     */
    public static final String UNKNOW = "unknow";
    public static final int ALL = -1;

    public static final String DB_PATH = FileTool.SAND_BOX + "/" + "sandbox.db";
    /**
     * Every sandbox file path starts here, followed by the token folder.
     */
    public static final String ROOT = FileTool.SAND_BOX + "/";

    public static final String SUFFIX_JPG = ".jpg";

    /**
     * Passed as the takedDirect flag to the image save and thumbnail calls. saveProject picks
     * DO_RORATE only for back-camera burst shots and NOT_ROTATE for everything else.
     */
    static final int DO_RORATE = 1;
    static final int NOT_ROTATE = 0;
    /*
     * intent extra keys
     */
    public static final String INTENT_LOCATION = "location";
    public static final String INTENT_DESC = "description";

    /**
     * PhotoProject, SharedInfo and SharedWeb all implement Serializable, so an instance can be put
     * as an Intent extra under a key like this one.
     */
    public static final String INTENT_DATA_OBJECT = "PhotoProject";

    public static final String INTENT_LAT = "lat";
    public static final String INTENT_LON = "lon";
    public static final String INTENT_TAKED_TIME = "taked_time";

    public static final String INTENT_HAS_DATA = "has_data";
    public static final String INTENT_EFFECT_PARAM = "effect_param";
    public static final String INTENT_SHARE_STYLE_INDEX = "share_style_index";

    public static final String SHIFT_COLOR = "effect=colorup";
    /**
     * Same literal that both obtainParams overloads return for camera mode 5.
     */
    public static final String TILT_SHIFT = "effect=tiltshift";
    public static final String SHARE_FILE = "share_file";
    /**
     * Position in this array is the effect index for camera mode 0. For example, obtainParams(0,
     * 1) returns "effect_class=skin_class", and getIndex maps that string back to 1. The array has
     * 15 entries, so valid indices are 0 to 14.
     */
    public static final String[] EFFECT_VALUES = { "random", "effect_class=skin_class", "effect_class=magic_colours_class", "effect_class=retro_class",
            "effect_class=lightcolor_class", "effect_class=enhance_class", "effect=blackwhite", "effect_class=lomo_class", "effect=fakehdr",
            "effect=fakehdr_enhance", "effect=antinight","effect=dream" ,
            "effect=backto1839,/sdcard/Camera360/Data/test_old.png", "effect=highblackwhite", "effect=colorful"};
    /**
     * Negative camera mode index that marks burst shots. isBrustMode and saveProject compare
     * against it. It is public and not final, so any caller can reassign it.
     */
    public static int SHOOT_MODE_BRUST = -11;

    /**
     * Effect table for camera mode 2, indexed the same way as EFFECT_VALUES. For example, index 4
     * is "effect=fisheye".
     */
    public static final String[] FUNNY_VALUES = { "effect=sketch", "effect=colorsketch", "effect=linesketch", "effect=fourcolor",
            "effect=fisheye", "effect=ghost", "effect=bottom_symmetry", "effect=top_symmetry", "effect=left_symmetry", "effect=right_symmetry",
            "effect=infraredheat" };

    /**
     * saveAs and saveProject write the share, share_org, thumb and photo_org kinds. The
     * lower-cased constant name becomes the file name, so share_org is stored as share_org.jpg.
     */
    public enum Type {
        share, share_org, thumb, photo, photo_org;
    }

    /**
     * Modes 0 and 2 pass the caller's string through unchanged, mode 1 gives SCENE, and mode 5
     * gives the tilt-shift literal. Any other mode gives UNKNOW, so obtainParams(3, "x") returns
     * "unknow".
     */
    public static String obtainParams(int cameraModeIndex, String effectParam) {
        String eftParam;
        switch (cameraModeIndex) {
        case 0:
            // effect
            eftParam = effectParam;
            break;
        case 1:
            // scene
            eftParam = SCENE;
            break;
        case 2:
            // fun effect
            eftParam = effectParam;
            break;
        case 5:
            // tilt shift
            eftParam = "effect=tiltshift";
            break;
        default:
            eftParam = UNKNOW;
            break;
        }
        return eftParam;
    }

    /**
     * Same mode mapping as the String overload, but modes 0 and 2 look the index up in their
     * table. For example, obtainParams(2, 4) returns "effect=fisheye", and obtainParams(0, 15)
     * returns "unknow" because EFFECT_VALUES ends at index 14.
     */
    public static String obtainParams(int cameraModeIndex, int eftIndex) {
        String eftParam;
        switch (cameraModeIndex) {
        case 0:
            // effect
            eftParam = getValue(eftIndex, EFFECT_VALUES);
            break;
        case 1:
            // scene
            eftParam = SCENE;
            break;
        case 2:
            // fun effect
            eftParam = getValue(eftIndex, FUNNY_VALUES);
            break;
        case 5:
            // tilt shift
            eftParam = "effect=tiltshift";
            break;
        default:
            eftParam = UNKNOW;
            break;
        }
        return eftParam;
    }

    /**
     * Range check: a negative index or one at or past the array length leaves the default UNKNOW.
     */
    private static String getValue(int eftIndex, String[] strs) {
        String eftParam = UNKNOW;
        if (eftIndex < strs.length && eftIndex >= 0 && strs != null) {
            eftParam = strs[eftIndex];
        }
        return eftParam;
    }

    /**
     * Linear search that returns the first matching position, or -2 when nothing matches. That
     * keeps a not-found result apart from the -1 saveProject uses for modes other than 0 and 2. A
     * null eftParam throws NullPointerException as soon as the array has an entry.
     */
    public static int getIndex(String eftParam, String[] strs) {
        int eftIndex = -2;
        for (int i = 0; i < strs.length; i++) {
            if (eftParam.equals(strs[i])) {
                eftIndex = i;
                break;
            }
        }
        return eftIndex;
    }

    /**
     * Example: tokenMillis 1000 with Type.share_org gives ROOT + "1000/share_org.jpg", so all four
     * kinds of one capture share a folder.
     */
    public static String getSandBoxPath(Type type, long tokenMillis) {
        return ROOT + tokenMillis + "/" + type.toString().toLowerCase() + SUFFIX_JPG;
    }

    /**
     * The formatted time has a space between date and time, and doPathFilte turns it into a
     * hyphen. The result is C360_<yyyy-MM-dd>-<HH-mm-ss>.jpg under the camera save folder.
     */
    public static String getManualPath(long tokenMillis) {
        String curTime = formatDate(tokenMillis);
        String path = AbsGPhotoCamera.SAVE_FILE_PATH + "C360_" + curTime + ".jpg";
        path = doPathFilte(path);
        return path;
    }

    /**
     * Same naming as getManualPath, but in the system photo folder. refreshProjectInfo stores this
     * as the effect save path, and saveProject writes scene shots here.
     */
    public static String getSysemPath(long tokenMillis) {
        String curTime = formatDate(tokenMillis);
        String path = FileTool.SYSTEM_PHOTO_PATH + "C360_" + curTime + ".jpg";
        path = doPathFilte(path);
        return path;
    }

    /**
     * Adds an _org suffix to the getManualPath name; getOrgPhotoPath(long) builds the identical
     * string.
     */
    public static String getManualOrgPath(long tokenMillis) {
        String curTime = formatDate(tokenMillis);
        String path = AbsGPhotoCamera.SAVE_FILE_PATH + "C360_" + curTime + "_org.jpg";
        path = doPathFilte(path);
        return path;
    }

    public static String getSysemOrgPath(long tokenMillis) {
        String curTime = formatDate(tokenMillis);
        String path = FileTool.SYSTEM_PHOTO_PATH + "C360_" + curTime + "_org.jpg";
        path = doPathFilte(path);
        return path;
    }

    public static String getOrgPhotoPath(long tokenMillis) {
        String curTime = formatDate(tokenMillis);
        String path = AbsGPhotoCamera.SAVE_FILE_PATH + "C360_" + curTime + "_org.jpg";
        path = doPathFilte(path);
        return path;
    }

    /**
     * Puts the _org file beside the project's effect photo, in the same directory. If any step
     * throws, it returns null; for example, a null effect save path makes the File constructor
     * throw.
     */
    public static String getOrgPhotoPath(PhotoProject project) {
        String path;
        try {
            String curTime = formatDate(project.getTokenMillis());
            path = new File(project.getEffectPhotoSavePath()).getParent() + File.separator + "C360_" + curTime + "_org.jpg";
            path = doPathFilte(path);
        } catch (Exception e) {
            path = null;
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Replaces every space. In paths built here, the only space comes from formatDate's pattern.
     */
    private static String doPathFilte(String path) {
        path = path.replaceAll(" ", "-");
        return path;
    }

    /**
     * Hour, minute and second are joined with hyphens, so no colon reaches a file name. A new
     * formatter is built on each call and uses the default locale and time zone.
     */
    private static String formatDate(long tokenMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date date = new Date();
        date.setTime(tokenMillis);
        String curTime = format.format(date);
        return curTime;
    }

    /**
     * takedDirect is DO_RORATE or NOT_ROTATE from this class; the write itself happens in
     * FileTool.
     */
    public static boolean savePreImage(String pathName, Bitmap bitmap, int takedDirect) {
        return FileTool.saveImageJni(pathName, bitmap, takedDirect);
    }

    public static boolean savePreImage(String pathName, Bitmap bitmap, int quality, int takedDirect) {
        return FileTool.saveImageJni(pathName, bitmap, quality, takedDirect);
    }

    /**
     * Prefers the effect share image and falls back to share_org when share.jpg is absent. If
     * decoding yields null, the thumbnail step throws on it, and the catch returns null.
     */
    public static Bitmap makeThumb(long tokenMillis, DisplayMetrics dm) {
        Bitmap picture = null;

        String file = getSandBoxPath(Type.share, tokenMillis);
        if (!new File(file).exists()) {
            file = getSandBoxPath(Type.share_org, tokenMillis);
        }
        try {
            picture = BitmapFactory.decodeFile(file);
            picture = zoomThumbByDensity(picture, dm);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.err(e);
            picture = null;
        }

        return picture;
    }

    public static boolean isEditable(long tokenMillis) {
        return GPhotoService.isEditable(tokenMillis);
    }

    /**
     * Decodes twice. The first pass reads only the bounds, from which MathUitls picks a sample
     * size against the screen size; the second pass decodes the reduced bitmap. That bitmap is
     * saved as share_org with no effect bitmap and an empty effect value. The raw bytes become
     * photo_org. saveProject sets the state again on success, and because burst mode is not 1 it
     * sets waiting.
     */
    public static Bitmap savePorjectInBrust(PhotoProject project, byte[] orgImage, Context context, DisplayMetrics dm) {
        project.setProjectStateForEnum(PhotoProject.ProjectState.finished);
        project.setCameraModeIndex(SandBox.SHOOT_MODE_BRUST);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(orgImage, 0, orgImage.length, opts);
        opts.inSampleSize = MathUitls.getLimitSizeTime(opts.outWidth, opts.outHeight, dm.widthPixels, dm.heightPixels);
        opts.inJustDecodeBounds = false;
        Bitmap sharePhoto = BitmapFactory.decodeByteArray(orgImage, 0, orgImage.length, opts);
        return saveProject(project, null, sharePhoto, orgImage, "", context, dm);
    }

    /**
     * Copies an existing project to a new token. It writes the in-memory effect preview as share
     * and thumb, then copies share_org and photo_org from the old token folder. Only if all four
     * succeed does it move the project to the new token, reset its effect info and insert a new
     * database row. context must be an Activity, or the cast for the display metrics throws.
     */
    public static boolean saveAs(long tokenMillis, String eftParam, EffectSelector.EffectAdapter.EffectType effectType, PhotoProject project,
            Context context) {
        boolean makeSuccess = true;
        // save share photo file to sdcard.
        String photoPath = SandBox.getSandBoxPath(Type.share, tokenMillis);
        // Creates the new token folder before the first write into it.
        makeDirs(photoPath);
        makeSuccess = saveBitmap(project.getPreviewEft(), NOT_ROTATE, photoPath, false);
        // save thumb photo file to sdcard.
        Bitmap thumbBitmap = makeThumb(project.getPreviewEft(), PhoneInfo.obtainDisplayMetrics((Activity) context), NOT_ROTATE);
        String thumbPath = SandBox.getSandBoxPath(Type.thumb, tokenMillis);
        // The && keeps a failure from the share write even when the thumbnail write succeeds.
        makeSuccess = saveBitmap(thumbBitmap, NOT_ROTATE, thumbPath, false) && makeSuccess;

        // Drops the transient preview reference once both files are written.
        project.setPreviewEft(null);
        // copy share org file to sandbox.
        if (makeSuccess
                && FileTool.copyFile(getSandBoxPath(Type.share_org, project.getTokenMillis()), getSandBoxPath(Type.share_org, tokenMillis))) {
            makeSuccess = true;
        } else {
            makeSuccess = false;
        }
        // copy photo org file to sandbox.
        if (makeSuccess
                && FileTool.copyFile(getSandBoxPath(Type.photo_org, project.getTokenMillis()), getSandBoxPath(Type.photo_org, tokenMillis))) {
            makeSuccess = true;
        } else {
            makeSuccess = false;
        }

        if (makeSuccess) {
            // From here on the project describes the copy. insert adds a new row rather than
            // updating the source project's row.
            project.setTokenMillis(tokenMillis);
            refreshProjectInfo(tokenMillis, eftParam, project);
            try {
                // updata to db.
            	makeSuccess = SandBoxSql.getNew(context).insert(project);
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.err(e);
                makeSuccess = false;
            }
        }
        return makeSuccess;
    }

    /**
     * Changes only in-memory fields: it sets state to waiting and the effect path to the album
     * name for this token. It writes no file.
     */
    private static void refreshProjectInfo(long tokenMillis, String eftParam, PhotoProject project) {
        project.setEftParam(eftParam);
        project.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
        project.setEffectPhotoSavePath(getSysemPath(tokenMillis));
    }

    /**
     * Keeps the token and files. It updates the existing row through updateMoreValues and returns
     * false if that throws.
     */
    public static boolean replaceEffect(PhotoProject project, String eftParam, Context context) {
        refreshProjectInfo(project.getTokenMillis(), eftParam, project);
        boolean makeSuccess = true;
        try {
            makeSuccess = SandBoxSql.getNew(context).updateMoreValues(project);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.err(e);
            makeSuccess = false;
        }
        return makeSuccess;
    }

    /**
     * Broadcasts a media scan request only for a file that exists, so a missing path sends
     * nothing.
     */
    public static void registToSystem(String filePath, Context context) {
        File myFile = new File(filePath);
        if (myFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Writes a new capture's sandbox files and then its database row. It returns the thumbnail on
     * full success and null if any file or database step fails. eftBitmap may be null, as in burst
     * saves, and then orgBitmap feeds the thumbnail. Files written before a failure remain on
     * disk.
     */
    public static Bitmap saveProject(PhotoProject project, Bitmap eftBitmap, Bitmap orgBitmap, byte[] data, String effectValue,
            Context context, DisplayMetrics displayMetrics) {

        MyLog.i("Sandbox", "begin save project, state = " + project.getProjectState());
        long tokenMillis = project.getTokenMillis();
        // save share photo file to sdcard.
        boolean makeSuccess = false;
        String photoPath = SandBox.getSandBoxPath(Type.share, tokenMillis);
        makeDirs(photoPath);

        // Burst shots are rotated one of two ways. For back-camera shots, takedDirect becomes
        // DO_RORATE and is passed to the share_org save and the thumbnail. For front-camera shots,
        // the bitmaps are turned by project.getDirect() before anything is written. Non-burst
        // shots get neither.
        boolean isBrust = project.getCameraModeIndex() == SHOOT_MODE_BRUST;
        boolean needRotate = isBrust && project.getCameraType() == CameraTools.Type.BACK;
        int takedDirect = needRotate ? DO_RORATE : NOT_ROTATE;
        if (project.getCameraType() == CameraTools.Type.FRONT && isBrust) {
            if (eftBitmap != null) {
                eftBitmap = BitmapUtils.rotateBitmap(eftBitmap, project.getDirect());
            }
            if (orgBitmap != null) {
                orgBitmap = BitmapUtils.rotateBitmap(orgBitmap, project.getDirect());
            }
        }
        // makeSuccess starts false here, so after this call it only says whether the effect share
        // was written.
        if (eftBitmap != null) {
            makeSuccess = saveBitmap(eftBitmap, NOT_ROTATE, photoPath, makeSuccess, 95);
        }

        // save share org file to sandbox.
        photoPath = SandBox.getSandBoxPath(Type.share_org, tokenMillis);
        // The current flag goes in as the fallback value, so if all three share_org attempts fail,
        // the result is whatever the effect save left.
        makeSuccess = saveBitmap(orgBitmap, takedDirect, photoPath, makeSuccess, 95);

        // save thumb photo file to sdcard.
        Bitmap thumbBitmap;
        // Uses the effect image for the thumbnail when there is one, otherwise the original.
        if (eftBitmap == null) {
            thumbBitmap = makeThumb(orgBitmap, displayMetrics, takedDirect);
        } else {
            thumbBitmap = makeThumb(eftBitmap, displayMetrics, takedDirect);
        }
        photoPath = SandBox.getSandBoxPath(Type.thumb, tokenMillis);
        // Passes false as the fallback and joins with &&, so a failed thumbnail write fails the
        // whole save.
        makeSuccess = saveBitmap(thumbBitmap, NOT_ROTATE, photoPath, false) && makeSuccess;

        // save photo org file to sdcard.
        photoPath = SandBox.getSandBoxPath(Type.photo_org, tokenMillis);

        // photo_org is written from the raw bytes in data, together with EXIF built from the
        // project. The short-circuit skips the native write once an earlier step has failed. A
        // null data array throws here, and the catch turns that into a failure.
        GPhotoJNI gPhotoJNI = new GPhotoJNI();
        // make exif data.
        JpegExifMaker exifMaker = new JpegExifMaker();
        try {
            exifMaker.addAll(project, context);
            MyLog.sandbox(" !! begin ---------------- ");
            // save exif data to jpeg file.
            if (makeSuccess && gPhotoJNI.SaveJpegWithExif(photoPath, data, data.length, exifMaker.mData, exifMaker.mData.length)) {
                makeSuccess = true;
            } else {
                makeSuccess = false;
            }
            MyLog.sandbox(" !! end ---------------- ");
        } catch (Exception e1) {
            e1.printStackTrace();
            MyLog.err(e1);
            makeSuccess = false;
        }

        // save scence photo to album.
        if (project.getCameraModeIndex() == 1) {
            photoPath = SandBox.getSysemPath(project.tokenMillis);
            makeSuccess = saveBitmap(eftBitmap, NOT_ROTATE, photoPath, false) && makeSuccess;
            if (makeSuccess) {
                SandBox.registToSystem(photoPath, context);
            }
        }

        // Any file failure returns null without touching the database.
        if (!makeSuccess) {
            thumbBitmap = null;
            MyLog.i("Sandbox", " save project files fail ,  return ");
        } else {
            // done, update status.
            int cameraModeIndex = project.getCameraModeIndex();
            // eftIndex stays -1 for modes other than 0 and 2, and becomes -2 when effectValue is
            // not in the table. For example, mode 2 with "effect=fisheye" stores 4.
            int eftIndex = -1;
            if (cameraModeIndex == 0) {
                eftIndex = getIndex(effectValue, EFFECT_VALUES);
            } else if (cameraModeIndex == 2) {
                eftIndex = getIndex(effectValue, FUNNY_VALUES);
            }
            project.setEftIndex(eftIndex);
            // The effect class index is kept only for mode 0 and reset to -1 for every other mode.
            int eftClassIndex = project.getEftClassIndex();
            if (cameraModeIndex != 0) {
                eftClassIndex = -1;
            }
            project.setEftClassIndex(eftClassIndex);
            MyLog.i("effectValue = " + project.getEftParam() + ", eftClassIndex = " + eftClassIndex + ", cameraMode = " + cameraModeIndex
                    + ", short param = " + effectValue);

            // Scene shots are already saved to the album, so they finish here; every other mode
            // stays waiting.
            if (project.getCameraModeIndex() == 1) {
                project.setProjectStateForEnum(PhotoProject.ProjectState.finished);
            } else {
                project.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
            }
            // Setting the share info back onto the project leaves it unchanged. A non-empty share
            // array picks insertPhotoProject, and null or empty picks insert.
            SharedInfo sharedInfos[] = project.getShareInfo();
            if (sharedInfos != null && sharedInfos.length > 0) {
                project.setShareInfo(sharedInfos);
                try {
                    makeSuccess = SandBoxSql.getNew(context).insertPhotoProject(project);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.err(e);
                    makeSuccess = false;
                }
            } else {
                try {
                    makeSuccess = SandBoxSql.getNew(context).insert(project);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.err(e);
                    makeSuccess = false;
                }
            }
            // A database failure also nulls the thumbnail, even though every file was written.
            if (makeSuccess) {
                MyLog.i("Sandbox", "save project success, state = " + project.getProjectState());
            } else {
                MyLog.i("Sandbox", " insert project to DB fail .");
                thumbBitmap = null;
            }
        }
        return thumbBitmap;
    }

    /**
     * The thumbnail side is a quarter of the shorter screen side; for example, a 1080x1920 display
     * gives 270. A centred square from MathUitls is cropped and then scaled to that size.
     */
    private static Bitmap zoomThumbByDensity(Bitmap bitmap, DisplayMetrics displayMetrics) {
        int size = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        size = size / 4;
        Bitmap thumbBitmap;
        MathUitls.ClipInfo clipIno = MathUitls.getCenterClipInfo(bitmap.getWidth(), bitmap.getHeight());
        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, clipIno.x, clipIno.y, clipIno.size, clipIno.size);
        thumbBitmap = BitmapUtils.zoom(clipBitmap, size, size);
        return thumbBitmap;
    }

    /**
     * Same crop and size as zoomThumbByDensity, but scaling also applies the needRotate flag.
     */
    private static Bitmap makeThumb(Bitmap bitmap, DisplayMetrics displayMetrics, int needRotate) {
        int size = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        size = size / 4;
        Bitmap thumbBitmap;
        MathUitls.ClipInfo clipIno = MathUitls.getCenterClipInfo(bitmap.getWidth(), bitmap.getHeight());
        Bitmap clipBitmap = Bitmap.createBitmap(bitmap, clipIno.x, clipIno.y, clipIno.size, clipIno.size);
        thumbBitmap = BitmapUtils.zoomAndRotate(clipBitmap, size, size, needRotate);
        return thumbBitmap;
    }

    /**
     * Makes up to three attempts and sleeps 100 ms after each failure, including the last, so a
     * failing save blocks the thread for about 300 ms plus the write time. It returns true on the
     * first success; otherwise it returns the incoming makeSuccess unchanged.
     */
    private static boolean saveBitmap(Bitmap bitmap, int takedDirect, String photoPath, boolean makeSuccess) {
        for (int i = 0; i < 3; i++) {
            if (savePreImage(photoPath, bitmap, takedDirect)) {
                makeSuccess = true;
                break;
            }
            MyLog.exception(" save project image fail, count = " + i);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                MyLog.err(e);
            }
        }
        return makeSuccess;
    }

    /**
     * Same retry rule as the four-argument overload, with an explicit JPEG quality; saveProject
     * passes 95.
     */
    private static boolean saveBitmap(Bitmap bitmap, int takedDirect, String photoPath, boolean makeSuccess, int quility) {
        for (int i = 0; i < 3; i++) {
            if (savePreImage(photoPath, bitmap, quility, takedDirect)) {
                makeSuccess = true;
                break;
            }
            MyLog.exception(" save project image fail, count = " + i);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                MyLog.err(e);
            }
        }
        return makeSuccess;
    }

    /**
     * Returns true when the parent folder already exists or mkdirs creates it. A path with no
     * parent gives a null from getParentFile and throws.
     */
    public static boolean makeDirs(String photoPath) {
        File dir = new File(photoPath).getParentFile();
        boolean exist = true;
        if (!dir.exists()) {
            exist = dir.mkdirs();
        }

        return exist;
    }

    /**
     * Holds the per-share settings attached to a project. saveProject uses a non-empty array of
     * these to choose insertPhotoProject.
     */
    public static class SharedInfo implements Serializable {
        private int id;
        private String shareDesrc;
        private String location;
        private String tags;
        private int eftParamIndex;
        private int shareStyleIndex;
        private SharedWeb[] sharedWebs;

        /**
         * Defaults: style index -1 and effect parameter index 0; id, description, location, tags
         * and webs stay unset.
         */
        public SharedInfo() {
            shareStyleIndex = -1;
            eftParamIndex = 0;
        }

        /**
         * Calling this() first keeps the style default of -1 while the effect index is overridden.
         */
        public SharedInfo(int eftParamIndex) {
            this();
            this.eftParamIndex = eftParamIndex;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShareDesrc() {
            return shareDesrc;
        }

        public void setShareDesrc(String shareDesrc) {
            this.shareDesrc = shareDesrc;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public int getEftParamIndex() {
            return eftParamIndex;
        }

        public void setEftParamIndex(int eftParamIndex) {
            this.eftParamIndex = eftParamIndex;
        }

        public int getShareStyleIndex() {
            return shareStyleIndex;
        }

        public void setShareStyleIndex(int shareStyleIndex) {
            this.shareStyleIndex = shareStyleIndex;
        }

        public SharedWeb[] getSharedWebs() {
            return sharedWebs;
        }

        public void setSharedWebs(SharedWeb[] sharedWebs) {
            this.sharedWebs = sharedWebs;
        }

    }

    /**
     * Holds one share target as a name id plus an id that stays 0 until setId.
     */
    public static class SharedWeb implements Serializable {

        private int id;
        private int nameId;

        public SharedWeb(int nameId) {
            this.nameId = -1;
            this.nameId = nameId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNameId() {
            return nameId;
        }

        public void setNameId(int nameId) {
            this.nameId = nameId;
        }
    }

    /**
     * Holds one capture's state, which is written to and read from SandBoxSql. The bitmaps and
     * cameraType are transient, so a serialized copy loses them; after that, getCameraType returns
     * null and saveProject's front and back checks are both false.
     */
    public static class PhotoProject implements Serializable {
        /**
         * older_3x0 is also the fallback that getProjectState and setProjectState use for a null
         * or unknown state.
         */
        public enum ProjectState {
            editing, waiting, making, broken, finished, older_3x0;
        }

        private ProjectState projectState;
        private int id;
        private int cameraModeIndex;
        private String eftParam;
        private int eftIndex;
        private int eftClassIndex;
        private int direct;
        private long tokenMillis;
        private String effectPhotoSavePath;

        private int failCount;
        private String exif;

        private int width;
        private int height;
        private long costMillis;
        private String model;
        private SharedInfo[] shareInfo;
        /**
         * Holds the in-memory effect preview. saveAs writes it out and then clears it.
         */
        private transient Bitmap previewEft;

        private transient Bitmap previewOrg;
        private double lat;
        private double lon;
        private String orgPhotoSavePath;
        private transient CameraTools.Type cameraType;
        private int projectVersionCode;
        // extra info
        private String jsonExpand;

        /**
         * Public scratch fields that nothing in this class reads or writes.
         */
        public int tempCount;
        public boolean tempchecked;
        
        public int tempRow;
        
        public boolean hasShared;
        
        /**
         * -1 marks an unset id, mode, index or token. -9999 marks missing GPS for isGpsValid. New
         * projects start at version code 140 and state waiting.
         */
        public PhotoProject() {
            id = -1;
            cameraModeIndex = -1;
            eftIndex = -1;
            eftClassIndex = -1;
            tokenMillis = -1;
            lat = -9999;
            lon = -9999;
            hasShared = false;
            projectVersionCode =140 ;
            projectState = ProjectState.waiting;
        }

        public PhotoProject(long tokenMillis, int cameraModeIndex) {
            this();
            this.tokenMillis = tokenMillis;
            setCameraModeIndex(cameraModeIndex);
        }

        public PhotoProject(long tokenMillis, int cameraModeIndex, double lat, double lon) {
            this();
            this.tokenMillis = tokenMillis;
            this.lat = lat;
            this.lon = lon;
            setCameraModeIndex(cameraModeIndex);
        }

        /**
         * Returns "none" instead of null, so log lines and callers always get a string.
         */
        public String getEftParam() {
            return eftParam == null ? "none" : eftParam;
        }

        public void setEftParam(String eftParam) {
            this.eftParam = eftParam;
        }

        public Bitmap getPreviewOrg() {
            return previewOrg;
        }

        public void setPreviewOrg(Bitmap previewOrg) {
            this.previewOrg = previewOrg;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getEftIndex() {
            return eftIndex;
        }

        public void setEftIndex(int eftIndex) {
            this.eftIndex = eftIndex;
        }

        public int getEftClassIndex() {
            return eftClassIndex;
        }

        public void setEftClassIndex(int eftClassIndex) {
            this.eftClassIndex = eftClassIndex;
        }

        public long getTokenMillis() {
            return tokenMillis;
        }

        public void setTokenMillis(long tokenMillis) {
            this.tokenMillis = tokenMillis;
        }

        public Bitmap getPreviewEft() {
            return previewEft;
        }

        public void setPreviewEft(Bitmap previewEft) {
            this.previewEft = previewEft;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setCameraModeIndex(int cameraModeIndex) {
            this.cameraModeIndex = cameraModeIndex;
        }

        public boolean isBrustMode() {
            return SHOOT_MODE_BRUST == cameraModeIndex;
        }

        public int getCameraModeIndex() {
            return cameraModeIndex;
        }

        public void setShareInfo(SharedInfo[] shareInfo) {
            this.shareInfo = shareInfo;
        }

        public SharedInfo[] getShareInfo() {
            return shareInfo;
        }

        public int getDirect() {
            return direct;
        }

        /**
         * Keeps the angle within one turn; for example, 450 becomes 90. A negative input stays
         * negative, so -90 remains -90.
         */
        public void setDirect(int direct) {
            this.direct = direct % 360;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public String getExif() {
            return exif;
        }

        public void setExif(String exif) {
            this.exif = exif;
        }

        /**
         * Returns the state's name, or older_3x0 when none is set.
         */
        public String getProjectState() {
            return projectState != null ? projectState.name() : ProjectState.older_3x0.name();
        }

        public ProjectState getProjectStateForEnum() {
            return projectState;
        }

        /**
         * valueOf throws for an unknown name or for null; both cases are caught and the state
         * becomes older_3x0.
         */
        public void setProjectState(String projectState) {
            try {
                this.projectState = ProjectState.valueOf(projectState);
            } catch (Exception e) {
                this.projectState = ProjectState.older_3x0;
                e.printStackTrace();
                MyLog.err(e);
            }
        }

        public void setProjectStateForEnum(ProjectState projectState) {
            this.projectState = projectState;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public long getCostMillis() {
            return costMillis;
        }

        public void setCostMillis(long costMillis) {
            this.costMillis = costMillis;
        }

        public String getModel() {
            return model;
        }

        /**
         * Strings longer than 50 characters are cut to their first 49, so a 60-character model is
         * stored as 49 characters; null is kept.
         */
        public void setModel(String model) {
            if (model != null && model.length() > 50) {
                model = model.substring(0, 49);
            }
            this.model = model;
        }

        public String getEffectPhotoSavePath() {
            return effectPhotoSavePath;
        }

        public void setEffectPhotoSavePath(String effectPhotoSavePath) {
            this.effectPhotoSavePath = effectPhotoSavePath;
        }

        /**
         * GPS counts as valid only when both coordinates differ from the -9999 set by the
         * constructor.
         */
        public boolean isGpsValid() {
            return lat != -9999 && lon != -9999;
        }

        public String getOrgPhotoSavePath() {
            return orgPhotoSavePath;
        }

        public void setOrgPhotoSavePath(String orgPhotoSavePath) {
            this.orgPhotoSavePath = orgPhotoSavePath;
        }

        public CameraTools.Type getCameraType() {
            return cameraType;
        }

        public void setCameraType(CameraTools.Type cameraType) {
            this.cameraType = cameraType;
        }

        public int getProjectVersionCode() {
            return projectVersionCode;
        }

        public void setProjectVersionCode(int projectVersionCode) {
            this.projectVersionCode = projectVersionCode;
        }
        public String getJsonExpand() {
			return jsonExpand;
		}

		public void setJsonExpand(String jsonExpand) {
			this.jsonExpand = jsonExpand;
		}
    }

}
