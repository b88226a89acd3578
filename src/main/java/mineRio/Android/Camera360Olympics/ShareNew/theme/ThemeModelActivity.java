/*
 * Shows a grid of theme templates and returns the one the user picks to the calling screen.
 * onCreate builds the wait dialog, the two consoles and the refresh button; the first onStart
 * loads the stored template list into the grid and starts downloadThemeList, which fetches the
 * list on a background thread and posts results to mHandler. mHandler runs on the main thread, and
 * background results reach the views only through it: list loads, per-thumbnail downloads and
 * preview downloads. A selection is started by a grid click or by ALERT_DIALOG_NET_WORK and
 * finished by DOWNLOAD_TEMPLATE_SUCCESS, which share mCurrentDownloadStruct and
 * nCurrentDownloadType to know which entry was picked and what to do with it.
 */
package mineRio.Android.Camera360Olympics.ShareNew.theme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import renbenix.common.api.view.RotateButton;

import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.GPhoto.MyLog;

/*******************************************************************************
 * 主题界面类
 */
public class ThemeModelActivity extends Activity {
    /**
     * Keys of the Intent extras that carry the chosen theme back to the caller; PATH holds the
     * thumbnail's file path inside the theme folder.
     */
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String TAG = "tag";
    public static final String DEFAULT = "default";
    public static final String THEME = "theme";
    public static final String PATH = "path";
    /* 通知更新列表 */
    private static final int DOWNLOAD_TEMPLATE_LIST_SUCCESS = 0x00010001;
    private static final int DOWNLOAD_TEMPLATE_LIST_FAIL = 0x00010002;
    private static final int DOWNLOAD_TEMPLATE_LIST_CANCEL = 0x00010003;

    private static final String strTemplateInformation = ThemeNetConsole.THEME_TEMPLATE_FILE_NAME;// 模板信息文件名
    private Context mContext;// 上下文句柄
    private GridView mGridView;// 网格视图
    private RotateButton mRefreshButton;// 刷新按钮

    private ThemeXMLConsole mXC = null;// 保存XML数据
    private ThemeNetConsole mTNC = null;// 主题网络接口
    private ThemeImageViewAdapter mAdapter = null;// 适配器
    private List<ThemeXMLStruct> mList = null;// 数据源
    private boolean bClick = false;// 是否在点击应用主题

    /* 当前需要下载的主题信息 */
    private ThemeXMLStruct mCurrentDownloadStruct = null;
    /**
     * 1 means the pick came from ALERT_DIALOG_NET_WORK and opens the preview screen; 2 means a
     * grid click that returns at once; any other value makes DOWNLOAD_TEMPLATE_SUCCESS build the
     * Intent and then do nothing with it.
     */
    private int nCurrentDownloadType = 0;

    /**
     * Fingerprints of a list: for each entry, its id, title, small name, URL prefix, preview name,
     * preview URL, activity, tag and default joined in that order, so id 3 with title "Sea" starts
     * the string with "3Sea". downloadThemeList compares the two to decide whether the grid must
     * be rebuilt.
     */
    private String strLocalString = "";// 本地数据
    private String strNetString = "";// 网络数据
    private PgProgressDialog mDownloadAlertDialog = null;
    /**
     * Keeps initDialog from building a second dialog when both onCreate and the first onStart call
     * it.
     */
    private boolean bInitDialgo = false;

    /**
     * The list read from the stored JSON file; it backs the first grid adapter built in init.
     */
    private List<ThemeXMLStruct> mTempList = null;
    /**
     * Set by init so that folder creation, list loading and click listener setup happen once per
     * activity instance.
     */
    private boolean bInit = false;
    private boolean bBtnClick = false;

    // 主题主界面接收的Message
    public static final int DOWNLOAD_CURRENT_SUCCESS = 0x00010004;
    public static final int DOWNLOAD_CURRENT_FAIL = 0x00010005;
    public static final int DOWNLOAD_CURRENT_CANCEL = 0x00010006;
    public static final int DOWNLOAD_CURRONT_PROCESS = 0x00010007;
    public static final int DOWNLOAD_CURRENT_START = 0x00010008;
    /**
     * Private: posted only by downloadThemeList, after mAdapter holds a rebuilt adapter.
     */
    private static final int UPDATE_GRID_VIEW = 0x00010009;

    /**
     * Asks for the big preview of the entry in msg.obj to be made available before the preview
     * screen opens.
     */
    public static final int ALERT_DIALOG_NET_WORK = 0x00010010;

    public static final int DOWNLOAD_TEMPLATE_SUCCESS = 0x00010011;
    public static final int DOWNLOAD_TEMPLATE_FAIL = 0x00010012;
    public static final int DOWNLOAD_TEMPLATE_CANCEL = 0x00010013;

    /**
     * Created while the activity is built on the main thread, so it handles messages there;
     * background threads post to it instead of touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_TEMPLATE_LIST_SUCCESS) {
                // A load that finds no change ends the refresh here, without rebuilding the grid.
                mRefreshButton.endRotate();
                mRefreshButton.setClickable(true);
            } else if (msg.what == DOWNLOAD_TEMPLATE_LIST_FAIL) {
                mRefreshButton.endRotate();
                mRefreshButton.setClickable(true);// 可以点击刷新
                showNewAlertInformation();
            } else if (msg.what == DOWNLOAD_TEMPLATE_LIST_CANCEL) {
                showNewAlertInformation();
            } else if (msg.what == UPDATE_GRID_VIEW) {

                // The refresh button's listener turns clickability off, so this toast shows only
                // for refreshes the user started; the load started by init finds the button still
                // clickable.
                if (!mRefreshButton.isClickable()) {
                    Common.showToast(mContext, R.string.tips_updata_OK);
                }
                mRefreshButton.endRotate();
                mRefreshButton.setClickable(true);// 可以点击刷新

                // mAdapter was built on the background thread in downloadThemeList and is attached
                // here on the main thread.
                mGridView.setAdapter(mAdapter);

            } else if (msg.what == DOWNLOAD_CURRENT_START) {

            } else if (msg.what == DOWNLOAD_CURRENT_SUCCESS) {
                // 设置下载成功
                ThemeXMLStruct m = (ThemeXMLStruct) msg.obj;
                m.setDownloaded();

                Bitmap bitmap = null;
                // The thumbnail is read from the theme folder under the entry's small name; a
                // missing file shows the failure drawable instead.
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + m.getSmall();
                File smallFile = new File(strFileName);
                if (smallFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(strFileName);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.theme_template_load_fail);
                }
                // An entry with no ImageView gets only its downloaded state changed.
                if (m.getImageView() != null) {
                    if (bitmap != null) {
                        m.getImageView().setImageBitmap(bitmap);
                    } else {
                        // Reached when the file exists but cannot be decoded: the failure image is
                        // shown, and the file is deleted only when isInThemeFolder places it
                        // inside the theme folder.
                        m.getImageView().setImageBitmap(BitmapFactory
                                .decodeResource(mContext.getResources(), R.drawable.theme_template_load_fail));
                        File file = new File(strFileName);
                        if (file.exists() && isInThemeFolder(strFileName)) {
                            file.delete();
                        }
                    }
                }
            } else if (msg.what == DOWNLOAD_CURRENT_FAIL) {
                // 设置下载失败
                ThemeXMLStruct m = (ThemeXMLStruct) msg.obj;
                m.setDownloaded();

                // A failed thumbnail download leaves the failure drawable in the cell, as a
                // cancelled one does below.
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.theme_template_load_fail);
                if (m.getImageView() != null) {
                    m.getImageView().setImageBitmap(bitmap);
                }

            } else if (msg.what == DOWNLOAD_CURRENT_CANCEL) {
                // 取消下载
                ThemeXMLStruct m = (ThemeXMLStruct) msg.obj;
                m.setDownloaded();

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.theme_template_load_fail);
                if (m.getImageView() != null) {
                    m.getImageView().setImageBitmap(bitmap);
                }
            } else if (msg.what == DOWNLOAD_CURRONT_PROCESS) {

            } else if (msg.what == ALERT_DIALOG_NET_WORK) {
                // Records the entry and type 1 so that DOWNLOAD_TEMPLATE_SUCCESS opens the preview
                // screen; the dialog stays up until a success, failure or cancel message hides it.
                mCurrentDownloadStruct = (ThemeXMLStruct) msg.obj;
                nCurrentDownloadType = 1;
                mDownloadAlertDialog.show();
                String strUrl = mCurrentDownloadStruct.getUrlPrefix() + mCurrentDownloadStruct.getPreviewUrl();
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/"
                        + mCurrentDownloadStruct.getPreviewUrl();
                // A preview name whose path resolves outside the theme folder is handled as a
                // failed download, and nothing is read or fetched.
                if (!isInThemeFolder(strFileName)) {
                    Message msg_fail = mHandler.obtainMessage(DOWNLOAD_TEMPLATE_FAIL);
                    mHandler.sendMessage(msg_fail);
                    return;
                }
                // inJustDecodeBounds reads only the image header; outWidth and outHeight are -1
                // when the file cannot be decoded, so a cached, readable preview skips the network
                // and goes straight to success.
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strFileName, option);
                if (new File(strFileName).exists() && option.outWidth != -1 && option.outHeight != -1) {
                    Message msg_success = mHandler.obtainMessage(DOWNLOAD_TEMPLATE_SUCCESS);
                    mHandler.sendMessage(msg_success);
                } else {
                    // Otherwise the net console fetches strUrl into strFileName, with mHandler
                    // passed in so the outcome can be posted back.
                    mTNC.getModel(mHandler, strUrl, strFileName);
                }

            } else if (msg.what == DOWNLOAD_TEMPLATE_SUCCESS) {
                // hide keeps the dialog for reuse; onDestroy is where it is dismissed.
                mDownloadAlertDialog.hide();
                if (null != mCurrentDownloadStruct) {
                    mCurrentDownloadStruct.enableThemeButton();
                }

                Intent intent = new Intent();
                // ID travels as a string, and setSelect records this id as the selected theme
                // before either branch below runs.
                intent.putExtra(NAME, mCurrentDownloadStruct.getTitle());
                intent.putExtra(ID, String.valueOf(mCurrentDownloadStruct.getId()));
                intent.putExtra(ACTIVITY_ID, mCurrentDownloadStruct.getActivity());
                intent.putExtra(TAG, mCurrentDownloadStruct.getTag());
                intent.putExtra(DEFAULT, mCurrentDownloadStruct.getDefault());
                intent.putExtra(PATH,
                        ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + '/' + mCurrentDownloadStruct.getSmall());
                intent.putExtra(THEME, true);
                ThemeXMLConsole.setSelect(mCurrentDownloadStruct.getId());
                // Example: a grid click sets type 2, so the Intent goes straight back to the
                // caller; ALERT_DIALOG_NET_WORK sets type 1, so the preview screen opens and its
                // result comes back through onActivityResult.
                switch (nCurrentDownloadType) {
                case 1:
                    // 打开主题预览界面
                    intent.putExtra("big_path", ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + '/'
                            + mCurrentDownloadStruct.getPreviewUrl());

                    intent.setClass(ThemeModelActivity.this, ThemeShowModelActivity.class);
                    startActivityForResult(intent, 0);

                    break;

                case 2:
                    // 直接返回所选主题
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    break;

                default:

                    break;
                }
            } else if (msg.what == DOWNLOAD_TEMPLATE_FAIL) {
                mDownloadAlertDialog.hide();
                showNewAlertInformation();
            } else if (msg.what == DOWNLOAD_TEMPLATE_CANCEL) {
                mDownloadAlertDialog.hide();
                Common.showToast(mContext, R.string.theme_tempate_download_cancel);
            }
        }
    };

    /**
     * 函数名称: onCreate
     * 功能描述: 组件创建时会触发此函数
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不需要标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
        setContentView(R.layout.theme_main);
        mContext = this;

        // 友盟统计模板
        MobclickAgent.onEvent(this, "c1010");

        /* 创建下载时的ALertDialog */
        initDialog();

        // The XML console reads and writes the stored list; the net console fetches lists and
        // images and holds the download queue that onPause stops and onStart resumes.
        mXC = new ThemeXMLConsole();
        mTNC = new ThemeNetConsole(this);
        /* 查找刷新按钮 */
        mRefreshButton = (RotateButton) findViewById(R.id.theme_main_refresh_btn);
        /* 设置刷新按钮点击事件 */
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clickability doubles as the busy flag: it is off from the tap until mHandler
                // ends the refresh, so taps during a load are ignored.
                if (mRefreshButton.isClickable()) {
                    mRefreshButton.setClickable(false);// 不能点击
                    mRefreshButton.startRotate();// 开始旋转
                    downloadThemeList();
                }

            }
        });

    }

    /**
     * 函数名称: onActivityResult
     * 功能描述: Activity返回时处理函数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with data from the preview screen ends this screen too, passing the same
        // extras back with RESULT_CANCELED; a result without data leaves the grid open.
        if (data != null) {
            setResult(RESULT_CANCELED, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 函数名称: onDestroy
     * 功能描述: 销毁时会触发此函数
     */
    public void onDestroy() {
        super.onDestroy();
        // Dismissing releases the dialog's window before the activity goes away.
        if (mDownloadAlertDialog != null) {
            mDownloadAlertDialog.dismiss();
        }
    }

    /**
     * 函数名称: onStart
     * 功能描述: 启动时会触发此函数
     */
    public void onStart() {
        super.onStart();
        // bInit makes dialog creation and list loading run on the first start only.
        if (!bInit) {
            initDialog();
            init();
        }
        // Downloads left queued in the console, also those that onPause stopped, are resumed.
        if (mTNC.getDownloadList().size() != 0) {
            mTNC.go(mHandler);
        }
    }

    /**
     * 函数名称: onResume
     * 功能描述: 恢复执行时会触发此函数
     */
    protected void onResume() {
        super.onResume();

        // 友盟统计模板
        MobclickAgent.onResume(this);
    }

    /**
     * 函数名称: onPause
     * 功能描述: 暂时退出时会触发此函数
     */
    public void onPause() {
        super.onPause();

        // 友盟统计模板
        MobclickAgent.onPause(this);

        // 停止下载线程
        mTNC.stop();

    }

    /**
     * 函数名称: onStop
     * 功能描述: 停止时会触发此函数
     */
    public void onStop() {
        super.onStop();
        // Lets initDialog build a fresh dialog the next time it is called.
        bInitDialgo = false;
    }

    /**
     * 函数名称: init
     * 功能描述: 初始化主界面，加载模板下载列表
     */
    private void init() {
        if (!bInit) {
            bInit = true;
            // 创建数据存储的路径
            File f = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH);
            if (!f.exists()) {
                f.mkdir();
            }
            // 主题数据源
            mList = new ArrayList<ThemeXMLStruct>();

            // 加载控件
            mGridView = (GridView) findViewById(R.id.theme_template_main_gird_view);
            // 读取配置文件
            mTempList = mXC.loadJSONFile(strTemplateInformation);
            for (int i = 0; i < mTempList.size(); i++) {
                mTempList.get(i).disneedUpdate();
                mTempList.get(i).setLocalInfo(true);
            }
            // 判断是否存在配置文件如果没有配置文件创造一个默认的路径和一个默认的图片
            if (mTempList.size() == 0) {
                // Fallback entry with id 0, pointing at the default_theme files in the theme
                // folder; an id of 0 later keeps downloadThemeList from saving a list led by such
                // an entry.
                ThemeXMLStruct m = new ThemeXMLStruct();
                m.setId(0);
                m.setTitle(mContext.getResources().getString(R.string.theme_default_template_name));
                m.setUrlPrefix("default_theme.jpg");
                m.setSmall("default_theme_s.jpg");
                m.setPreviewName("default_theme");
                m.setPreviewUrl("default_theme.jpg");
                m.setActivity(0);
                m.setTag("");
                m.setDefault("");
                m.setTemplate("");
                m.setUpdate("");
                m.setLocalInfo(true);
                mTempList.add(m);
            }

            // Only entries whose thumbnail exists and decodes join strLocalString, so a stored
            // list with a missing thumbnail never matches the fetched fingerprint, and the grid
            // gets rebuilt.
            for (ThemeXMLStruct i : mTempList) {
                String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH + "/" + i.getSmall();
                File fTest = new File(strFileName);
                if (fTest.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(strFileName);
                    if (bitmap != null) {
                        strLocalString += (i.getId() + i.getTitle() + i.getSmall() + i.getUrlPrefix()
                                + i.getPreviewName() + i.getPreviewUrl() + i.getActivity() + i.getTag() + i.getDefault());
                    }
                }
            }

            // The grid first shows the stored list; mList takes the same entries so that
            // downloadThemeList still has a list to show when there is no network.
            ThemeImageViewAdapter mTemplateAdapter = new ThemeImageViewAdapter(this, mHandler, mTempList);
            mGridView.setAdapter(mTemplateAdapter);
            mList.addAll(mTempList);

            // Runs after the adapter is set, so the stored list stays visible while the fetch
            // waits and runs.
            downloadThemeList();

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (!bClick) {
                        bClick = true;

                        // Type 2 makes DOWNLOAD_TEMPLATE_SUCCESS return this entry at once, with
                        // no preview download.
                        nCurrentDownloadType = 2;
                        mDownloadAlertDialog.show();

                        // The grid position indexes the list of the adapter that the grid shows.
                        mCurrentDownloadStruct = (ThemeXMLStruct) arg0.getItemAtPosition(arg2);
                        // The success message is posted rather than handled inline, so it runs
                        // after this listener returns.
                        Message msg_success = mHandler.obtainMessage(DOWNLOAD_TEMPLATE_SUCCESS);
                        mHandler.sendMessage(msg_success);
                        bClick = false;
                    }
                }
            });
        }
    }

    /**
     * 函数名称: initDialog
     * 功能描述: 创建下载时的等待对话框
     */
    private void initDialog() {
        if (!bInitDialgo) {
            bInitDialgo = true;
            createDownloadAlertDialog();
        }
    }

    /**
     * 函数名称: createDownloadAlertDialog
     * 功能描述: 创建下载时的等待对话框
     */
    private void createDownloadAlertDialog() {
        mDownloadAlertDialog = new PgProgressDialog(this);
        mDownloadAlertDialog.setTitle(getResources().getString(R.string.scene_down_load_alert_title));
        mDownloadAlertDialog.setMessage(getResources().getString(R.string.scene_down_load_alert_msg));
        mDownloadAlertDialog.setProgressStyle(3);

        mDownloadAlertDialog.setButton(getResources().getString(R.string.scene_down_load_btn),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the dialog's button and cancelling the dialog, for example with
                        // back, call cancelThread on the net console.
                        mTNC.cancelThread();
                    }
                });
        mDownloadAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mTNC.cancelThread();
            }
        });
    }

    private void setButton(String string, DialogInterface.OnClickListener onClickListener) {

    }

    private void showNewAlertInformation() {
        Common.showToast(mContext, R.string.scene_theme_net_alert_information);
    }

    /**
     * Resolves both paths canonically, which removes ".." parts and links, and requires the target
     * to start with the base plus a separator. Example: base /s/theme accepts /s/theme/a.jpg but
     * rejects /s/theme2/a.jpg and /s/theme/../x.jpg; any IOException counts as outside.
     */
    private static boolean isInThemeFolder(String strFileName) {
        try {
            String strBase = new File(ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH).getCanonicalPath();
            String strTarget = new File(strFileName).getCanonicalPath();
            return strTarget.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadThemeList() {
        // Runs off the main thread and reaches the views only through mHandler, while writing
        // mAdapter, mList, strNetString and strLocalString directly.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Waits one second before fetching; an interrupt is logged and the fetch goes
                    // on.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyLog.err(e);
                }
                // 更新列表
                String strJSON = null;
                // With net type 0 nothing is fetched, strJSON stays null, and mList keeps what
                // init or an earlier load put in it.
                if (mTNC.currentNetType() != 0) {
                    List<ThemeXMLStruct> mTempLoadingList = new ArrayList<ThemeXMLStruct>();

                    // The console fills mTempLoadingList and returns the raw JSON or null; the
                    // three codes passed in are the ones mHandler handles as list load outcomes.
                    strJSON = mTNC.getThemeInformation(mTempLoadingList, mHandler, DOWNLOAD_TEMPLATE_LIST_SUCCESS,
                            DOWNLOAD_TEMPLATE_LIST_FAIL, DOWNLOAD_TEMPLATE_LIST_CANCEL);

                    if (strJSON != null) {
                        // Each load builds its own fingerprint and list, so a refresh compares
                        // only what it fetched and the grid's list is never changed in place.
                        strNetString = "";
                        for (ThemeXMLStruct i : mTempLoadingList) {
                            strNetString += (i.getId() + i.getTitle() + i.getSmall() + i.getUrlPrefix()
                                    + i.getPreviewName() + i.getPreviewUrl() + i.getActivity() + i.getTag()
                                    + i.getDefault());
                        }
                        mList = mTempLoadingList;
                    }
                }

                // An empty list, for example from an empty fetch, gets one default entry with id
                // 0.
                if (mList.size() == 0) {
                    ThemeXMLStruct m = new ThemeXMLStruct();
                    m.setId(0);
                    m.setTitle(getResources().getString(R.string.theme_tempate_default));
                    m.setUrlPrefix("default_theme.jpg");
                    m.setSmall("default_theme_s.jpg");
                    m.setPreviewName("default_theme");
                    m.setPreviewUrl("default_theme.jpg");
                    m.setActivity(0);
                    m.setTag("");
                    m.setDefault("");
                    m.setTemplate("");
                    m.setUpdate("");
                    mList.add(m);
                }

                // Example: a stored list of themes 3 and 5 with readable thumbnails and a fetch of
                // the same two give equal strings, so only the refresh button is reset; any added,
                // removed or changed field changes the string.
                if (strLocalString.equals(strNetString)) {
                    Log.e("I", "No Change");
                    mHandler.sendEmptyMessage(DOWNLOAD_TEMPLATE_LIST_SUCCESS);
                } else {

                    Log.e("I", "Change");

                    // Built here but attached to the grid by the UPDATE_GRID_VIEW branch on the
                    // main thread.
                    mAdapter = new ThemeImageViewAdapter(ThemeModelActivity.this, mHandler, mList);

                    Message msg = mHandler.obtainMessage(UPDATE_GRID_VIEW);
                    mHandler.sendMessage(msg);
                    // The fetched JSON is saved only when this load fetched it and the list does
                    // not start with an id-0 entry; setSelect then marks the entry that
                    // getDefaultInformation returns, if any.
                    if (mList != null && mList.get(0) != null && mList.get(0).getId() != 0 && strJSON != null) {
                        mXC.saveJSONFile(ThemeNetConsole.THEME_TEMPLATE_FILE_NAME, strJSON);
                        // The stored list is now the fetched one, so the next refresh compares
                        // against it.
                        strLocalString = strNetString;

                        ThemeXMLStruct m = mXC.getDefaultInformation(mList);
                        if (m != null) {
                            ThemeXMLConsole.setSelect(m.getId());
                        }

                    }

                    // Starts the net console's queued downloads with mHandler; this runs on every
                    // detected change, also when this load fetched nothing.
                    mTNC.go(mHandler);
                }
            }// END Run
        };
        mThread.start();
    }

}
