/*
 * Shows the saved photo projects in a swipeable gallery and lets the user edit one photo's effect
 * and rotation, compare it with the original, share it, delete it or go back to the camera.
 * onCreate runs InitRunner on the UI thread, which builds the layout, the UI manager and a single
 * PhotoBrowseEnvent, then fills the gallery from ProjectManager's project stamps and selects the
 * index passed in the intent. User actions arrive as PhotoBrowseEventPoint values at
 * PhotoBrowseEnvent.onEnent. Disk, database and preview work runs on the cached thread pool, and
 * screen updates are posted back through mHandler. Edit state (the preview bitmaps, the original
 * file, the rotation, and the original and current effect params) lives in the event object and is
 * shared by its runners. finish hands the share path and the back-to-camera flag to the caller.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import renbenix.common.api.EffectInfo;
import renbenix.common.api.EffectInfoFactory;
import renbenix.common.api.EffectInfoFactory.EffectSearchRuslt;
import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;
import renbenix.common.api.SandBox.PhotoProject;
import renbenix.common.api.system.SysIntent;
import renbenix.common.api.utils.DoubleClickTool;
import renbenix.common.api.view.RotateImageView;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.Bean.EnumSet;
import mineRio.Android.Camera360Olympics.Bean.EnumSet.PhotoBrowseEventPoint;
import mineRio.Android.Camera360Olympics.EffectParamFactory;
import mineRio.Android.Camera360Olympics.Interfaces.BaseEventInterface;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector;
import mineRio.Android.Camera360Olympics.Layouts.EffectSelector.EffectAdapter;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery;
import mineRio.Android.Camera360Olympics.Layouts.HorStillGallery.HorScrollAdapter;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Sandbox.PreviewMaker.PreviewImage;
import mineRio.Android.Camera360Olympics.ShareNew.Share_Main;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.PhoneInfo;
import mineRio.Android.Camera360Olympics.Views.NoFilingGallery;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.MyLog;

public class PhotoBrowseActivityBase extends Activity {
    /**
     * Back-reference and flags shared by the inner classes; it is passed to the UI manager in
     * initUi, and finish reads its share path and camera flag.
     */
    private PhotoBrowseContext mContextInfo = new PhotoBrowseContext();
    protected PhotoBrowseUiManager mUiManager;
    protected Activity mActivity;

    private PopupLayout<EffectSelector> mWindowEffects;
    private PhotoBrowseEnvent mEnvent;
    /**
     * Created while the activity is being constructed on the main thread, so every runnable posted
     * here runs on the main thread.
     */
    protected Handler mHandler = new Handler();
    private SandBox.PhotoProject mCurrProject;
    protected Executor mThreadPool = Executors.newCachedThreadPool();
    private boolean mIsFullScreen = false;
    /**
     * View.setTag(int, Object) only accepts application resource ids as keys, so a layout id
     * serves as the key under which each button stores its event point; onClick reads it back with
     * the same key.
     */
    public static final int TAG_EVENT_POINT = R.layout.sandbox_browse_main;

    /**
     * Shared builder for the title text; setTitileCount empties it after every use.
     */
    private StringBuilder mSBuilder;
    /**
     * One-based index of the selected photo. onItemSelected sets it to position + 1, and
     * initGalleryState selects position mCurrIndex - 1.
     */
    private int mCurrIndex;
    /**
     * Total shown in the title; onDeleteStart lowers it by one for each delete.
     */
    private int mAllCount;
    private PhotoBrowseAdapterEasy mGalleryAdapter;
    private long[] mProjectArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContextInfo.activity = this;
        // When true, sharing returns the preview path to the caller through finish instead of
        // opening the share screen.
        mContextInfo.isFromIntent = getIntent().getBooleanExtra("is_from_intent", false);
        // Run directly rather than posted, so the layout, UI manager and listeners exist before
        // onResume touches mUiManager.
        new InitRunner().run();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share action disables this button; coming back from the share screen resumes the
        // activity and turns it back on.
        mUiManager.enableShareBtn();
    }

    /**
     * The gallery's item ids are project timestamps: onItemSelected passes them to getProjectFile
     * as tokens. The selected id therefore finds the project row. The result is also kept in
     * mCurrProject, which the save and share code read, and this method is called from pool
     * threads as well as the UI thread.
     */
    protected SandBox.PhotoProject getCurrProject()throws Exception {
        mCurrProject = SandBoxSql.getNew(mContextInfo.activity).getPhotoProjectForTime(mUiManager.mImageGallery.getSelectedItemId());
        return mCurrProject;
    }


    @Override
    public void finish() {
        // Every exit, the back key included, passes through here. The caller always gets
        // photo_path (null unless a share started from an intent set it) and result_camera, even
        // though the result code is RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("result_five", true);
        intent.putExtra("photo_path", mContextInfo.mSharePhotoPath);
        intent.putExtra("result_camera", mContextInfo.mIsBackToCamera);
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    private void initGalleryState() {
        Intent intent = getIntent();
        // Both extras default to -1. The title is written only when both are positive; for
        // example, nowcount 3 and allcount 10 show "(3/10)".
        mAllCount = intent.getIntExtra("allcount", -1);
        mCurrIndex = intent.getIntExtra("nowcount", -1);
        if (mCurrIndex > 0 && mAllCount > 0) {
            refreshTitleCount();
        }
        try {
            // The adapter is built from every project stamp, and PhotoBrowseAdapterEasy's item ids
            // are what getCurrProject looks up.
            mGalleryAdapter = new PhotoBrowseAdapterEasy(mActivity, ProjectManager.getAllProjectStamp(mActivity));
            mUiManager.mImageGallery.setAdapter(mGalleryAdapter);
            // nowcount is one-based and gallery positions are zero-based, so nowcount 3 selects
            // position 2.
            mUiManager.mImageGallery.setSelection(mCurrIndex - 1);
            mGalleryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTitleCount() {
        // Uses mCurrIndex, which onItemSelected keeps current. Exiting edit and finishing a delete
        // call this to replace the effect name or the old total.
        setTitileCount(mCurrIndex);
    }

    private void setTitileCount(int currCount) {
        // With mCurrIndex 3 and mAllCount 10, this builds the picture label followed by "(3/10)".
        mSBuilder.append(getString(R.string.sandboxbig_text_mypicture)).append("(")
                .append(currCount).append("/")
                .append(String.valueOf(mAllCount)).append(")");
        mUiManager.setTitle(mSBuilder.toString());
        mSBuilder.setLength(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed in this order: leave the edit page, then leave full screen.
                // Only when neither applies does the default handling run.
                if (mUiManager.mLayoutEdit.isShown()) {
                    mEnvent.onEnent(EnumSet.PhotoBrowseEventPoint.EXIT_EDIT);
                } else if (mIsFullScreen) {
                    swapFullScreen();
                }
                else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Toggled by the back key and by a double click on the gallery. The flag tracks which layout
     * the UI manager is showing.
     */
    void swapFullScreen() {
        if (mIsFullScreen) {
            mUiManager.exitFullScreen();
            mIsFullScreen = false;
        } else {
            mUiManager.fullScreen();
            mIsFullScreen = true;
        }
    }

    public void showEffectSelector(View v) {
            // The popup is built once and reused. Clicks in its effect grid go to mEnvent's
            // AdapterView onItemClick.
            if (mWindowEffects == null) {
                DisplayMetrics dm = PhoneInfo.obtainDisplayMetrics(mActivity);
                EffectSelector effect = new EffectSelector(mActivity);
                effect.removeTilfShift();
                effect.hideRightButton();
                // With density 2 and heightPixels 1280, stateBarHeight is 50 and the height is
                // 1280 - 92 - 50 = 1138 pixels.
                int stateBarHeight = (int) (25 * dm.density);
                int height = Math.round(dm.heightPixels - 46 * dm.density - stateBarHeight);
                mWindowEffects = new PopupLayout<EffectSelector>(mActivity, effect, -1, height);
                mWindowEffects.layout.eftSelectBottomHolder.setBackgroundResource(R.drawable.camera_effect_select_bg_bottom_right);
                mWindowEffects.layout.eftGrid.setOnItemClickListener(mEnvent);
            }
            // v is the view whose click raised EFFECT, which onClick remembers in mClickView.
            mWindowEffects.showAtTopOf(v);
        }

    protected class PhotoBrowseContext {
        protected PhotoBrowseActivityBase activity;
        protected PhotoBrowseUiManager uiManager;
        protected boolean mIsBackToCamera = false;
        /**
         * Set only when a share happens after launch from an intent; finish returns it as
         * photo_path.
         */
        protected String mSharePhotoPath;
        protected boolean isFromIntent;
    }

    /**
     * One instance is registered for every listener role: button clicks, touches on the preview,
     * gallery selection, clicks in the effect grid and in the effect class strip, rotate callbacks
     * and gallery double clicks. It also owns the edit-page state that the runners below share.
     */
    public class PhotoBrowseEnvent implements BaseEventInterface<PhotoBrowseEventPoint>,
            View.OnClickListener, View.OnTouchListener,
            AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, HorStillGallery.OnItemClickListener,
            RotateImageView.RotateFunction, NoFilingGallery.OnDoubleClickListener {
        boolean mNeedRefreshThumbs = false;
        /**
         * mBtmPreEft is the edit preview with the effect and mBtmPreOrg is the one without.
         * Compare works only while both are non-null, and releaseEditPageRes clears them.
         */
        private Bitmap mBtmPreEft;
        private Bitmap mBtmPreOrg;
        private EffectSearchRuslt mEftSearchReslt;
        private View mClickView;
        private PgProgressDialog mDialog;
        private Dialog mDlgDelete;
        /**
         * Holds the effect param the edit started with and the latest choice. SAVE_PROJECT uses
         * them to decide whether the photo's effect must be replaced.
         */
        private ProjectSaveRunner mProjecEditRuner = new ProjectSaveRunner();
        /**
         * The project's share_org file, set by EDIT. PreviewMakeRunner builds every preview and
         * thumbnail from it, so EDIT must run before any preview is made.
         */
        private File mOrgFile;
        /**
         * Edit rotation in degrees, always one of 0, 90, 180 or 270. It is reset to 0 when the
         * edit page is released.
         */
        private int mRotateDegree = 0;
        /**
         * Passed to deleteDICM. It is reset to true each time the delete dialog opens, to match
         * the checkbox's initial state.
         */
        private boolean mIsDeleteOrg = true;
        private DoubleClickTool mDelayTool = new DoubleClickTool(500);

        private TitleRunner mTitleRunner = new TitleRunner();
        private PreviewMakeRunner mPreviewMakeRunner = new PreviewMakeRunner();

        /**
         * The blocking progress dialog stays up while ProjectSaveRunner works; its posted callback
         * calls onSaveProjectStop.
         */
        public void onSaveProjectStart() {//TODO:使用loading
            showFullScreenDlg();
        }

        public void onSaveProjectStop() {//TODO:使用loading
            dismissFullScreenDlg();
        }

        @Override
        public void onEnent(PhotoBrowseEventPoint event) {
            switch (event) {
                case EDIT:
                    onEditPrepareStart();
                    // The database lookup and the JPEG decoding run on a pool thread after the
                    // progress dialog is shown. Every branch posts onEditPrepareEnd to close it
                    // again.
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SandBox.PhotoProject project = getCurrProject();
                                // && binds tighter than ||, so a photo can be edited when its
                                // effect param is non-empty and non-null, or when it was taken in
                                // burst mode. Any other photo only gets a toast.
                                if (!"".equals(project.getEftParam()) && project.getEftParam() != null
                                        || project.isBrustMode()) {
                                    File preFile = ProjectManager.getProjectFile(project.getTokenMillis(), SandBox.Type.share);
                                    // mOrgFile is set here and read later by PreviewMakeRunner.
                                    File preOrgFile = mOrgFile = ProjectManager.getProjectFile(project.getTokenMillis(), SandBox.Type.share_org);
                                    if (preFile != null && preFile.exists()) mBtmPreEft = BitmapUtils.loadBitmapFromJpegFile(preFile.getAbsolutePath());
                                    if (preOrgFile != null && preOrgFile.exists()) {
                                        mBtmPreOrg = BitmapUtils.loadBitmapFromJpegFile(preOrgFile.getAbsolutePath());
                                    }
                                    // The search resolves the stored param to its effect info and,
                                    // when the effect belongs to a class, to that class and the
                                    // index in it. The result is handed to the preview runner, so
                                    // the runner reuses the class rather than looking it up again.
                                    mEftSearchReslt = EffectInfoFactory.search(project.getEftParam(), mActivity);
                                    mEnvent.mPreviewMakeRunner.setEftSearchResult(mEftSearchReslt);
                                    String param;
                                    if (mEftSearchReslt.eftClass == null) {
                                        param = mEftSearchReslt.eftInfo.param;
                                    } else {
                                        param = mEftSearchReslt.currClassEftInfo.param;
                                        // The flags mean: lay out the class strip, make no new
                                        // preview (the bitmaps were just loaded from disk) and
                                        // build thumbnails. Because makePreview is false, no
                                        // dialog is created from this pool thread.
                                        mEnvent.startMakePreview(param, true, false, true);
                                    }
                                    // The starting parameter is recorded as both the original and
                                    // the current one, so that isEftChanged tells whether a save
                                    // must replace this photo's effect.
                                    mProjecEditRuner.setParamOrg(param);
                                    mProjecEditRuner.setmParamCurr(param);
                                    // Screen changes are posted because this code runs on a pool
                                    // thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Falls back to the original when no share file
                                            // existed. mEnvent is passed as the RotateFunction, so
                                            // its startRotate and endRotate lock the rotate button
                                            // while the image turns.
                                            mUiManager.mIvPhotoPre.setImageBitmap((mBtmPreEft == null) ? mBtmPreOrg : mBtmPreEft, mEnvent);
                                            mUiManager.setTitle(mEftSearchReslt.eftInfo.name);
                                            mUiManager.enterEditPage();
                                            mEnvent.onEditPrepareEnd();
                                        }
                                    });
                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mEnvent.onEditPrepareEnd();
                                            Common.showToast(mContextInfo.activity, R.string.photo_browse_photo_can_not_edit);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitEditPage(true);
                                        Common.showToast(mActivity, R.string.plus_sandbox_toast_qingjing_not_surpport);
                                        mEnvent.onEditPrepareEnd();
                                    }
                                });
                            }
                        }
                    });

                    break;
                case EDIT_ROTATE:
                    // Adding 90 and taking the remainder cycles the value through 0, 90, 180, 270;
                    // for example, 270 + 90 = 360 becomes 0.
                    mRotateDegree += 90;
                    mRotateDegree %= 360;
                    mUiManager.mIvPhotoPre.setDegree(mRotateDegree);
                        // The class strip turns by the same angle as the preview.
                        mUiManager.mEeffectClass.rotate(mRotateDegree);
                    break;
                case EXIT_EDIT:
                    exitEditPage(true);
                    break;
                case COMPARE_START:
                    // The original is shown while a finger is down on the preview; COMPARE_END
                    // puts the effect preview back.
                    if (mBtmPreOrg != null) mUiManager.mIvPhotoPre.setImageBitmap(mBtmPreOrg);
                    break;
                case COMPARE_END:
                    mUiManager.mIvPhotoPre.setImageBitmap(mBtmPreEft);
                    break;

                case DELETE:
                    // The box starts checked in every dialog, and so does the choice it stands for.
                    mIsDeleteOrg = true;
                    // The dialog has a single checkbox whose state drives mIsDeleteOrg; Yes starts
                    // the delete through onDeleteStart.
                    new PgAlertDialog.Builder(mActivity)
                            .setTitle(R.string.scene_dialog_delete_msg)
                            .setMultiChoiceItems(new String[]{getString(R.string.plus_sandbox_delete_checkbox)}, new boolean[]{true}, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    // There is only one item, so which is always 0.
                                    mIsDeleteOrg = isChecked;
                                }
                            }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            mEnvent.onDeleteStart();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                    break;
                case SAVE_PROJECT:
                    // With no effect change and no rotation there is nothing to save. A synthetic
                    // back key press reaches onKeyDown, and because the edit layout is showing,
                    // that becomes EXIT_EDIT.
                    if (!mProjecEditRuner.isEftChanged() && mRotateDegree == 0) {
                        //EditPage 点击保存按钮
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    } else {
                        // Otherwise the save runs on the pool; its posted callback closes the edit
                        // page and dismisses the dialog.
                        mThreadPool.execute(mProjecEditRuner);
                        onSaveProjectStart();
                    }
                    break;
                case SHARE:
                    try {
                        // SHARE takes the project and the bitmap currently on screen. If that
                        // fails, the method returns early and the sharing block below is skipped.
                        mCurrProject = getCurrProject();
                        mBtmPreEft = mUiManager.getCurrBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
                // Inside the edit page, mCurrProject and mBtmPreEft are already loaded, so only
                // the shared sharing block runs.
                case SHARE_IN_EDIT:
                    break;
                case BACK_CAMERA:
                    // finish returns this flag as result_camera.
                    mContextInfo.mIsBackToCamera = true;
                    mContextInfo.activity.finish();
                    break;
                case EFFECT:
                    showEffectSelector(mClickView);
                    break;

                default:
                    break;
            }
            // Share the current photo, or hand its preview path back to the calling app
            if (event == PhotoBrowseEventPoint.SHARE || event == PhotoBrowseEventPoint.SHARE_IN_EDIT) {
                // The button stays disabled until onResume enables it again.
                mContextInfo.activity.mUiManager.disableShareBtn();
                if (mContextInfo.isFromIntent) {
                    // When launched from an intent, the project's preview path is returned through
                    // finish and no share screen opens.
                    mContextInfo.mSharePhotoPath = ProjectManager.getPreviewPath(mCurrProject.getTokenMillis());
                    mContextInfo.activity.finish();
                } else {
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The fields are copied into locals when the task starts. The bitmap
                            // is turned by the edit rotation when that is not 0, for example 90
                            // after one rotate tap.
                            Bitmap tempbitmap = mBtmPreEft;
                            PhotoProject project = mCurrProject;
                            if (tempbitmap != null) {
                                if (mRotateDegree != 0) {
                                    tempbitmap = BitmapUtils.rotateBitmap(tempbitmap, mRotateDegree);
                                }
                                final Intent intent = new Intent(mActivity, Share_Main.class);
                                intent.putExtra("PhotoProject", project);
                                // The bitmap is saved for the project before Share_Main starts,
                                // and the activity is started on the main thread.
                                BitmapUtils.saveBitmapForShare(tempbitmap, project);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // With no bitmap to share, only a loading toast is shown.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Common.showToast(mActivity, R.string.bigactivity_share_loading_image);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        /**
         * Leaves the edit layout, drops the edit bitmaps and puts the count title back in place of
         * the effect name.
         */
        private void exitEditPage(boolean commit) {
            mUiManager.exitEditPage();
            releaseEditPageRes(commit);
            refreshTitleCount();
        }

        /**
         * With commit true, the effect bitmap is only dereferenced, not recycled; the original is
         * recycled either way. Every call in this class passes true.
         */
        private void releaseEditPageRes(boolean commit) {
            // Back to 0, so the next edit starts unrotated and SAVE_PROJECT's no-change test holds
            // again.
            mRotateDegree = 0;
            mUiManager.mEeffectClass.reset();
            if (mBtmPreEft != null && !mBtmPreEft.isRecycled() && !commit) mBtmPreEft.recycle();
            mBtmPreEft = null;
            if (mBtmPreOrg != null && !mBtmPreOrg.isRecycled()) mBtmPreOrg.recycle();
            mBtmPreOrg = null;
        }

        @Override
        public void onClick(View v) {
            // Remembered so that EFFECT can anchor its popup at the button that was pressed.
            mClickView = v;
            PhotoBrowseEventPoint evtPoint = (PhotoBrowseEventPoint) v.getTag(TAG_EVENT_POINT);
            MyLog.i(" evt : " + evtPoint);
            onEnent(evtPoint);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The original is shown only on the preview view and only while both bitmaps exist.
            // The method returns true in every case, so all touches on views using this listener
            // are consumed.
            if (v.equals(mUiManager.mIvPhotoPre) && canCompare()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        onEnent(PhotoBrowseEventPoint.COMPARE_START);
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        onEnent(PhotoBrowseEventPoint.COMPARE_END);
                    }
                    break;
                }
            }
            return true;
        }

        private boolean canCompare() {
            return mBtmPreEft != null && mBtmPreOrg != null;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, final View view, final int position, long id) {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    File preFile = ProjectManager.getProjectFile(mGalleryAdapter.getItemId(position), SandBox.Type.share);
                    if (preFile == null || !preFile.exists()) {
                        preFile = ProjectManager.getProjectFile(mGalleryAdapter.getItemId(position), SandBox.Type.share_org);
                    }
                    Bitmap preBitmap = null;
                    if (preFile != null && preFile.exists()) preBitmap = BitmapUtils.loadBitmapFromJpegFile(preFile.getAbsolutePath());
                    mGalleryAdapter.setPhoto(position, preBitmap);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGalleryAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            mTitleRunner.mPosition = position;
            mContextInfo.activity.mCurrIndex = position + 1;
            mHandler.postDelayed(mTitleRunner, 300);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EffectSelector.EffectAdapter effectAdapter = (EffectAdapter) parent.getAdapter();
            String currParam = effectAdapter.getEffectParam(position);
            mPreviewMakeRunner.setEftSearchResult(null);
            startMakePreview(currParam, true, true, true);
            mWindowEffects.dissMiss();
            mUiManager.setTitle(effectAdapter.getEffectName(position));
        }

        void onMakePreStart(EffectInfo effectInfo) {
            showFullScreenDlg();
        }

        void onMakePreEnd(EffectInfo effectInfo) {
            mUiManager.mIvPhotoPre.setImageBitmap(mBtmPreEft);
            dismissFullScreenDlg();
        }

        void onEditPrepareStart() {
            showFullScreenDlg();
        }

        void onEditPrepareEnd() {
            dismissFullScreenDlg();
        }

        /**
         * A new non-cancelable dialog is created on each call and replaces the previous reference,
         * so dismissFullScreenDlg dismisses only the one shown most recently.
         */
        private void showFullScreenDlg() {
            mDialog = new PgProgressDialog(mContextInfo.activity);
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(4);
            mDialog.show();
        }

        private void dismissFullScreenDlg() {
            if (mDialog != null) mDialog.dismiss();
        }

        @Override
        public void onItemClick(int position, View v, HorStillGallery viewParent) {
            HorScrollAdapter adapter = (HorScrollAdapter) viewParent.getAdapter();
            String eftParam = adapter.getEffParam(position);
            mContextInfo.activity.mEnvent.mPreviewMakeRunner.setEftSearchResult(null);
            startMakePreview(eftParam, false, true, false);
            mUiManager.setTitle(adapter.getText(position));
        }

        /**
         * Records param as the current save param before the runner starts; the runner may later
         * change it to the first entry of a class it looks up. The progress dialog opens only when
         * a preview is to be made.
         */
        private void startMakePreview(String param, boolean controlLayout, boolean makePreview, boolean makeThumb) {
            if (makePreview) onMakePreStart(null);
            mPreviewMakeRunner.setParam(param, controlLayout, makeThumb);
            mPreviewMakeRunner.setMakePreview(makePreview);
            mProjecEditRuner.setmParamCurr(param);
            mThreadPool.execute(mPreviewMakeRunner);
        }

        /**
         * The total shown is lowered before the delete runs. A single delete progress dialog is
         * created once and shown again on later deletes.
         */
        public void onDeleteStart() {
            mNeedRefreshThumbs = true;
            mAllCount--;
            if (mDlgDelete == null) { //删除的loading
                mDlgDelete = PgProgressDialog.show(
                        mContextInfo.activity, getString(R.string.tips),
                        getString(R.string.deleting_wait), true, false);
            }
            else {
                mDlgDelete.show();
            }
            mThreadPool.execute(new DeletePhotoRunner());

        }

        /**
         * Closes the delete dialog, notifies the system through SysIntent and redraws the title
         * with the lowered total.
         */
        public void onDeleteFinish(boolean success) {

            mDlgDelete.cancel();
            SysIntent.notifyMountedSdcard(mContextInfo.activity);
            refreshTitleCount();
        }

        @Override
        public void startRotate() {
            mUiManager.mBtnRotatePhoto.setClickable(false);
        }

        @Override
        public void endRotate() {
            mUiManager.mBtnRotatePhoto.setClickable(true);
        }

        @Override
        public void onDoubleClick(View v) {
            // Only a double click on the photo gallery toggles full screen.
            if (v.equals(mUiManager.mImageGallery)) {
                mContextInfo.activity.swapFullScreen();
            }
        }

        /**
         * A single runnable reused for every preview. The setters configure it before each
         * execute, and its run reads mOrgFile and writes the event's preview bitmaps.
         */
        class PreviewMakeRunner implements Runnable {
            private String mParam;
            private boolean mControlLayout;
            private boolean mIsMakePreview;
            private PreviewMaker mPreviewMaker = new PreviewMaker();
            private EffectSearchRuslt mEftSearchResult;
            private boolean mMakeThumb = false;
            private int mLastRandomValue;

            public void setMakePreview(boolean makerPreview) {
                this.mIsMakePreview = makerPreview;
            }

            public void setEftSearchResult(EffectSearchRuslt mEftSearchResult) {
                this.mEftSearchResult = mEftSearchResult;
            }

            public void setParam(String param, boolean controlLayout, boolean makeThumb) {
                this.mParam = param;
                this.mControlLayout = controlLayout;
                this.mMakeThumb = makeThumb;
            }

            /**
             * Chooses an entry from the effect grid adapter, so the popup must already have been
             * built. With 10 entries, Math.random() * 9 gives 0 to 8, and adding 1 gives 1 to 9.
             * The draw is retried once if it equals mLastRandomValue, and a result of 0 or 1
             * becomes 2, so indexes 0 and 1 are never returned.
             */
            private EffectInfo getRandomEffect() {
                EffectSelector selector = (EffectSelector) mWindowEffects.getLayout();
                EffectAdapter ea = (EffectAdapter) selector.eftGrid.getAdapter();
                EffectInfo ei;
                int iCount = ea.getCount();
                int iRandom = (int) (Math.random() * (iCount - 1)) + 1;
                if (iRandom == mLastRandomValue) iRandom = (int) (Math.random() * (iCount - 1)) + 1;
                if (iRandom == 0 || iRandom == 1) iRandom = 2;
                ei = new EffectInfo();
                ei.param = ea.getEffectParam(iRandom);
                ei.name = ea.getEffectName(iRandom);
                return ei;
            }

            @Override
            public void run() {
                boolean isEftClass = false;
                EffectInfo random = null;
                // A random param is replaced by a concrete effect before any preview is made from
                // it.
                if (EffectInfoFactory.isRandom(mParam)) {
                    random = getRandomEffect();
                    mParam = random.param;
                }

                mPreviewMaker.setPhoto(mOrgFile.getAbsolutePath(), 80);
                ArrayList<EffectInfo> eftClass = null;
                int defClsIndex = 0;
                // Without a search result, the class is looked up from the param, and when one is
                // found its entry 0 becomes the param to save. With a search result, the class and
                // index found by EDIT are used as they are.
                if (mEftSearchResult == null) {
                    eftClass = EffectInfoFactory.obtainEffectClass(mActivity, mParam);
                    if (eftClass != null)
                        mEnvent.mProjecEditRuner.setmParamCurr(eftClass.get(defClsIndex).param);
                } else {
                    eftClass = mEftSearchResult.eftClass;
                    defClsIndex = mEftSearchResult.clsIndex;
                }

                isEftClass = eftClass != null;
                if (mIsMakePreview) {
                    PreviewImage images = null;
                    if (isEftClass) {
                        images = mPreviewMaker.makePreview(eftClass.get(defClsIndex).param);
                    } else {
                        // A ghost param is rebuilt through MakeGhostParam; if that throws, the old
                        // param is kept.
                        if (EffectInfoFactory.isGhost(mParam)) {
                            try {
                                mParam = EffectParamFactory.MakeGhostParam(0, mContextInfo.activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        images = mPreviewMaker.makePreview(mParam);
                    }
                    // Both preview bitmaps are replaced, so compare switches between the new pair.
                    mBtmPreOrg = images.org;
                    mBtmPreEft = images.eft;
                }
                final boolean isEftClassFinal = isEftClass;
                final int defClsIndexFinal = defClsIndex;
                // On the main thread, the dialog opened by startMakePreview is closed only when a
                // preview was requested. When layout control is asked for, the strip is shown at
                // the class index or hidden.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsMakePreview) onMakePreEnd(null);
                        if (mControlLayout) {
                            if (isEftClassFinal) {
                                mUiManager.mEeffectClass.setSelection(defClsIndexFinal);
                                mUiManager.showEftClass();
                            } else {
                                mUiManager.hideEftClass();
                            }
                        }
                    }
                });
                // Thumbnails are built only for an effect class and only when the caller asked for
                // them.
                if (isEftClass && mMakeThumb) {
                    setEffectClassUi(eftClass, defClsIndex);
                }
            }

            /**
             * Runs on the pool thread. An existing strip adapter is refilled with refreshAdapter,
             * while a new one is attached on the main thread. The strip's title and selection are
             * then set to the class index, and thumbnails follow one per entry.
             */
            private void setEffectClassUi(ArrayList<EffectInfo> eftClass, final int defClsIndex) {
                boolean isNewAdapter = mUiManager.mEeffectClass.getAdapter() == null;
                HorScrollAdapter adapter;
                if (isNewAdapter) adapter = HorScrollAdapter.obtainRotatable(eftClass, mActivity);
                else {
                    adapter = (HorScrollAdapter) mUiManager.mEeffectClass.getAdapter();
                    HorScrollAdapter.refreshAdapter(eftClass, adapter);
                }
                final boolean isNewAdapterFinal = isNewAdapter;
                final HorScrollAdapter adapterToShow = adapter;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNewAdapterFinal) adapterToShow.recountAdapter();
                        else mUiManager.mEeffectClass.setAdapter(adapterToShow);
                        HorScrollAdapter ad = (HorScrollAdapter) mUiManager.mEeffectClass.getAdapter();
                        mUiManager.setTitle(ad.getText(defClsIndex));
                        mUiManager.mEeffectClass.setSelection(defClsIndex);
                    }
                });

                final Runnable refreshAdaper = new Runnable() {
                    @Override
                    public void run() {
                        adapterToShow.notifyDataSetChanged();
                    }
                };
                // Entries are paired by position: data entry i receives the thumbnail made from
                // eftClass entry i. A refresh is posted after each one, so the strip fills in as
                // the thumbnails are made.
                ArrayList<HashMap<String, Object>> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    Bitmap thumb = mPreviewMaker.makeThumb(eftClass.get(i).param);
                    data.get(i).put("icon", thumb);
                    mHandler.post(refreshAdaper);
                }
            }
        }

        /**
         * The save runner for the edit page. It uses the event's bitmaps, rotation and
         * mCurrProject as they are when it runs.
         */
        class ProjectSaveRunner implements Runnable {
            private String mParamOrg = "";
            private String mParamCurr = "";

            public void setParamOrg(String paramOrg) {
                this.mParamOrg = paramOrg;
            }

            public void setmParamCurr(String paramCurr) {
                mParamCurr = paramCurr;
            }

            public String getParamCurr() {
                return mParamCurr;
            }

            public boolean isEftChanged() {
                // With original "A", current "B" returns true; current "A" returns false; current
                // "" or null also returns false.
                return (!"".equals(mParamCurr) && mParamCurr != null && !mParamOrg.equals(mParamCurr));
            }

            @Override
            public void run() {
                // The project files are rotated on every save, even when only the effect changed
                // and mRotateDegree is 0.
                ProjectManager.rotateProjectFiles(mRotateDegree, mBtmPreOrg, mBtmPreEft, mCurrProject);
                if (isEftChanged()) {
                    mCurrProject.setPreviewEft(mBtmPreEft);
                    // The stored direction just has the edit rotation added, with no remainder
                    // taken; for example, 90 + 180 gives 270.
                    mCurrProject.setDirect(mCurrProject.getDirect() + mRotateDegree);
                    SandBox.replaceEffect(mCurrProject, mProjecEditRuner.getParamCurr(), mActivity);
                } else {
                    // When only the rotation changed, the DCIM copy is rotated instead of the
                    // effect being replaced.
                    ProjectManager.rotateDCIMFile(mRotateDegree, mCurrProject, mActivity);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mUiManager.setGalleryBitmap(null);
                        // Running the selection handler again reloads the saved preview into the
                        // gallery; it does not read the null view.
                        mEnvent.onItemSelected(mUiManager.mImageGallery, null,
                                mUiManager.mImageGallery.getSelectedItemPosition(), mUiManager.mImageGallery.getSelectedItemId());

                        exitEditPage(true);
                        onSaveProjectStop();
                    }
                });
            }

        }

        class TitleRunner implements Runnable {
            private int mPosition;

            @Override
            public void run() {
                // mPosition is zero-based, so position 4 shows 5 in the title.
                setTitileCount(mPosition + 1);
            }
        }

    }

    /**
     * Runs on the pool. It deletes the project's folder under SandBox.ROOT, then the DCIM files
     * (including the original only when mIsDeleteOrg is true), then the database row, then the
     * adapter entry. Its finally block always posts onDeleteFinish, so the delete dialog closes
     * even after an exception.
     */
    public class DeletePhotoRunner implements Runnable {
        boolean mDeleteSucces = true;

        @Override
        public void run() {
            mDeleteSucces = true;
            final PhotoBrowseAdapterEasy pba = mGalleryAdapter;
            try {
                PhotoProject pp = getCurrProject();
                if (pp != null) {
                    StringBuilder pathsb = new StringBuilder(SandBox.ROOT);
                    pathsb.append(pp.getTokenMillis());
                    // & keeps the flag false once any step has failed.
                    mDeleteSucces = mDeleteSucces & (FileTool.deleteDir(pathsb.toString()));
                    ProjectManager.deleteDICM(pp, mEnvent.mIsDeleteOrg);
                    SandBoxSql.getNew(mActivity).delete(pp);
                    pba.removeItemAt(mUiManager.mImageGallery.getSelectedItemPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.err(e);
                mDeleteSucces = false;
            } finally {
                // Posted whether the delete succeeded or failed, so the dialog is closed and the
                // gallery redraws in both cases.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEnvent.onDeleteFinish(mDeleteSucces);
                        pba.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    class InitRunner implements Runnable {

        @Override
        public void run() {
            // The order matters: the layout must exist before the UI manager looks up views, the
            // context needs uiManager before initUi, the event object is created after the UI so
            // initLogic can register it, and gallery setup comes last because it uses the gallery
            // and mSBuilder.
            PhotoBrowseActivityBase.this.setContentView(R.layout.sandbox_browse_main);
            // ProjectManager receives the display metrics before any project file is loaded.
            ProjectManager.setDisplayMetrics(PhoneInfo.obtainDisplayMetrics(mActivity));
            mSBuilder = new StringBuilder();
            mUiManager = new PhotoBrowseUiManager();
            mContextInfo.uiManager = mUiManager;
            mUiManager.initUi(mContextInfo);
            mEnvent = new PhotoBrowseEnvent();
            mUiManager.initLogic(mEnvent);
            initGalleryState();
        }
    }
}
