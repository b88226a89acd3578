/*
 * Gathers app-wide constants: image quality and layout numbers, camera timing, preference keys,
 * request and result codes, storage paths and effect-class keys. Primitive and string fields with
 * literal values are compile-time constants, so Java copies them into each class that reads them
 * and a change needs those classes recompiled too; code guarded by the two boolean flags is
 * likewise fixed at compile time.
 */
package mineRio.Android.Camera360Olympics.Bean;

import android.os.Environment;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

public class Values
{
    public static final int DEFAULT_EFFECT_INDEX = 1;
    public final static int AREA_SIZE = 128;
    public final static int SAND_BOX_PREVIEW_QULITY = 95; // 沙漏模型中预览的图片压缩质量
    public static final int BITMAP_COMPREE_QUALITY = 85;
    // Scheme 中使用;
    public static final int FACE_WEIGHT = 1000; // 脸部权重
    public static final int THUMB_COUNT = 5;
    public final static boolean SWAP_SIZE = true; // 宽高是否对换.
    public final static boolean SWAP_RGB_RB = false; // 颜色是否调换
    public static final String RANDOM = "random";
    public static final String MARKET_TYPE = "1";
    public static final float SAND_ICON_CORNER = 7; // 大图标的圆角度
    public static final int SANDBOX_LINE_COUNT = 4; // 沙漏模块中默认显示的条目
    // Camera 相关;
    public static final double NONE = -9999;
    /**
     * Read as milliseconds by their names: 4000 is a 4 s gap and 2000 a 2 s settling time.
     */
    public static final long AUTO_FOCUS_DELTA_MILLILS = 4000;
    public static final long AUTO_FOCUS_STABILIZE_MILLILS = 2000;
    public static final float AUTO_FOCUS_TOLERANCE = 1.5f;
    public static final int THREAD_COUNT_CAMERA = 2;
    // 最大定位时间  5分钟
    public static final int MAX_LOCATION_TIME = 5 * 60 * 1000;

    //字体大小
    public static final int FONT_MINI_SIZE = 18;
    public static final int FONT_STANDARD = 28;

    //SDcard 最小空间
    public static final int MIN_SD_SIZE = 20; //20M


    // Preferences
    public static final String PREF_CAMERA_3x0 = "pref_camera_3.0_beta2"; // 实际的相机参数保存。
    public static final String PRFE_ADJUST_PREF = "pref_adjust_pref"; // 调整界面的参数保存。
    public static final String PRFE_ADJUST_PREF_BACK = "pref_adjust_pref_back"; // 调整界面的参数。
    public static final int DEAD_LINE = 201201029;
    public static final String FIRST_USE = "first_use_3x0_155"; // 第一次启动，需要记录。

    /**
     * These hold R resource ids, so they only have meaning together with this app's generated
     * resources.
     */
    public static final int ACTIVITY_ANIM_BACK_TO_CAMERA = R.anim.slide_from_top_out_slow;
    public static final int ACTIVITY_ANIM_COME_FROM_CAMERA = R.anim.slide_from_top_in_slow;

    // 正背景切换时间
    public static final long SWITCH_CAMERA_DELAY_MILLIS = 1000;

    // 界面加载延迟
    public static final long ACTIVT_LOAD_DELAY_MILLIS = 10;

    public static final int REQUEST_CODE_SHARED_INFO = 99;
    public static final int RESULT_CODE_DATA_SHARED_INFO = 101;
    public static final String RESULT_DATA_SHARED_INFO = "result_data";

    public static final String HELP_PREF = "helper";
    
    public static final String URL_USER_MANUAL = "http://en.manual.example/guider/index.php?l=zh-cn&v=camera360_android_3.2";

    // 用于临时保存的特效资源文件；
    public static final String EC_TEMP_PATH = FileTool.CAMERA360_ROOT + "/TempData/EffectClass";

    /**
     * Directory paths here end with a slash so a file name can be appended directly; EC_TEMP_PATH
     * above has no trailing slash and needs one added.
     */
    public static final String PATH_TEMP_DATA = FileTool.CAMERA360_ROOT + "/TempData/";

    public static final String PATH_GHOST_DIR = FileTool.CAMERA360_ROOT + "/ghost/";

    /**
     * Calls Environment when this class loads, so it fixes the external storage directory as it
     * was at that moment.
     */
    public static final String PATH_LOG_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/c360_log.txt";

    // 开启相机的最开始两个预览帧——时间间隔。
    public static final int PREVIEW_DELAY = 100;
    public static final int FIRST_PREVIEW_DELAY = 700;

    // 面部识别的焦点感知延迟
    public static final long FACE_FACUS_DELAY = 3000;

    // 人脸检测的次数：
    public static final int CHACHA_ROTATE_COUNT = 2;
    public static final int CHACHA_ADD_DEGREE = 270;

    // 前置照相机的过滤比例
    public static final int FRONT_CAMERA_PIC_SIZE = 700000;

    /* 稳定性判断时长 */
    public static final long AUTO_STABILITY_MILISS = 2000;

    // jniToolkit 预处理字段:
    public static final String EC_JIT_INDEX = "_render_index";
    public static final String EC_PARAMS = "_params";
    public static final String EC_TEXT = "_texts";
    public static final String EC_ICONS = "_icons";

    /**
     * Ends with an equals sign so a value can be appended to form a key=value pair.
     */
    public static final String EFFECT_CLASS = "effect_class=";

    // 需要初始化的步进点位;
    public static final int STEP_VALUE_LOW = 20; // 低于20设置为20；
    public static final int STEP_VALUE_MIDDLE = 50; // 低于50设置为50；
    public static final int STEP_VALUE_HIGH = 80; // 低于80设置为80；；
}
