/*
 * Runs as an Android service that turns queued photo projects into saved JPEG files in the
 * background. A single static worker thread wakes every five seconds and calls makeProjectList.
 * That method loads every project in the waiting state from SandBoxSql and publishes the list in
 * PROJCET_LIST, where isEditable and the count methods read it. Each project then gets up to three
 * attempts through makProject, and its final state is written back to the database. makProject
 * either copies the original photo with EXIF data written by GPhotoJNI, or has the native library
 * render an effect image. New or deleted files are announced to the media scanner, and a broadcast
 * receiver lets other components change the worker thread's priority.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;

import renbenix.common.api.MathUitls;
import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Bean.TimeStampManger;
import mineRio.Android.Camera360Olympics.Push.PushMessageTools;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.Tools.FontSizeTools;
import mineRio.Android.Camera360Olympics.Tools.ProgressInfo;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhoto.GPhotoJNI;
import mineRio.Android.GPhoto.MyLog;

public class GPhotoService extends Service {
	private final String TAG = "GPhoto";
	/**
	 * Pending projects from the latest scan. makeProjectList puts the scanned list itself here, so
	 * removing a project while processing also shrinks what getProjectCount and isEditable see.
	 */
	private static LinkedList<SandBox.PhotoProject> PROJCET_LIST = new LinkedList<SandBox.PhotoProject>();

	/**
	 * Values for the withEffect argument of saveOrgPhoto.
	 */
	static final boolean NO_EFFECT = false;
	static final boolean WITH_EFFECT = !NO_EFFECT;

	static {
		System.loadLibrary("gphoto");
	}

	private Notification mNotify;
	private PendingIntent mNotifyIntent;
	private NotificationManager mNotifyManager;
	private GPhotoJNI mGPhotoJNI;
	
	public static String _GPhoto_Service_Action = "_GPhoto_Service_Action";
	public static String _GS_Thread_Level = "_GS_Thread_Level";
	private CommandReceiver mCommandReceiver = null;
	/**
	 * Static, so only one worker thread exists per process, even when the service is created
	 * again.
	 */
	private static Thread mRunProjectThread = null;
	Thread myThread = null;
	
	private void LogI(String msg)
	{
		Log.i(TAG, msg);
	}
	@Override
	public IBinder onBind(Intent intent) {
		LogI("onBind");
		return null;
	}
	
	@Override
	public void onCreate()
	{
		GLog.i("Service onCreate");
		mGPhotoJNI = new GPhotoJNI();
		
		try {
			mNotifyManager=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotify = new Notification(R.drawable.icon, 
					getResources().getString(R.string.notify_saving_title),
					System.currentTimeMillis());
			mNotifyIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
			mNotify.setLatestEventInfo(this, getResources().getString(R.string.notify_saving_title),
					getResources().getString(R.string.notify_saving_desc), mNotifyIntent);
		}catch (Exception e) { e.printStackTrace(); MyLog.err(e); }
		
		// The thread loops forever and never stops itself; the only exit shown is the process kill
		// in makeProjectList when no work is left.
		if (GPhotoService.mRunProjectThread == null)
		{
			GLog.i("Create New Run Project Thread");
			mRunProjectThread = new Thread()
			{				
				@Override
				public void run()
				{
					this.setName("GThread, mRunProjectThread");
					while(true) {
						try {
							Thread.sleep(5000);
							makeProjectList();
						} catch (Exception e) { e.printStackTrace(); MyLog.err(e); }
					}
				}
			};
			mRunProjectThread.start();
		} else {
			GLog.i("Project Thread Exist");
		}
		
		if (mCommandReceiver == null) 
		{
			LogI("Init mCommandReceiver");
			mCommandReceiver = new CommandReceiver();
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction(_GPhoto_Service_Action);
			registerReceiver(mCommandReceiver, filter1);
		}
		super.onCreate();
	}
	
	
	@Override
	public void onDestroy()
	{
		//service is kill
		LogI("Service onDestroy");

		// Uses the same notification id as ShowSavingNotify, so this removes the saving
		// notification.
		mNotifyManager.cancel(R.drawable.app_start);
		unregisterReceiver(mCommandReceiver);
		mCommandReceiver = null;
		
		// Marks the quit as clean in the shared preferences file, so the next start can tell a
		// normal destroy from a crash or a kill.
		SharedPreferences setting = this.getSharedPreferences("GPhoto_PREF_3x0", 0);
		setting.edit().putBoolean("mSetting_IsSafeQuit", true).commit();
		
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		LogI("Service onStart");
		if (mRunProjectThread != null )
		{			
			// On SDK versions above 3, lowers the worker to one below normal priority (5 - 1 = 4)
			// so it competes less with the UI thread.
			if (GLog.GetSDKVer() > 3)
				mRunProjectThread.setPriority(Thread.NORM_PRIORITY - 1);
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogI("Service onUnbind");
		return super.onUnbind(intent);
	}


    /**
     * The context argument is not used; the result is the size of the last scanned list.
     */
    public static int getWatingCount(Context context) {
        return PROJCET_LIST.size();
    }

	public static int getProjectCount()
	{
		return PROJCET_LIST.size();
	}
	
	/**
	 * Returns false while a project with this token time is still queued or being processed; locks
	 * the same monitor as the removal in makeProjectList.
	 */
	public static boolean isEditable(long timestap)
	{
		boolean isEditable = true;
		synchronized (GPhotoService.class) {
        for(SandBox.PhotoProject project : PROJCET_LIST) {
            if (project.getTokenMillis() == timestap) {
                isEditable = false;
                break;
            }
        }
		}
        return isEditable;
	}

	/**
	 * Runs on the worker thread: loads all waiting projects (count -1) and processes them from the
	 * end of the list. If the query throws, projectList stays null and the call takes the
	 * empty-queue path. When the queue is empty and every activity has been destroyed, the push
	 * download is started and the process is killed.
	 */
	private void makeProjectList()
	{
		MyLog.i(" start scan projects , thread id = " + Thread.currentThread().getId());
        LinkedList<SandBox.PhotoProject> projectList = null;

        try {
            projectList = (LinkedList<SandBox.PhotoProject>) SandBoxSql.getNew(this).selectForSatateAndCount(SandBox.PhotoProject.ProjectState.waiting, -1);
            PROJCET_LIST = projectList;
        }catch (Exception e) {e.printStackTrace(); MyLog.err(e);}

        if (projectList == null || projectList.size() == 0) {
            MyLog.i(" no project, waiting for scan ..");
            cancelNotify();
			
			//no project => has all activity is destroy =? exit service 
            if (ProgressInfo.hasAllActivityDestroy(this))
            {
            	//无任务时退出程序
    	        PushMessageTools.getInstance(this).download(
    	    			PushMessageTools.SCREEN_WIDTH, PushMessageTools.SCREEN_HEIGHT);
            	stopForeground(true);
            	stopSelf();
    	    	android.os.Process.killProcess(android.os.Process.myPid());
            }
            
            return ;
        }
        do {
            ShowSavingNotify();

            SandBox.PhotoProject project;
            synchronized (GPhotoService.class) {
                // Taken from the end under the class lock, so isEditable never walks the shared
                // list while it changes.
                project = projectList.removeLast();
            }
            project.setProjectStateForEnum(SandBox.PhotoProject.ProjectState.editing);
            boolean isDBDone = false;
            try {
                // The state is moved to editing before any work starts, so the next scan does not
                // pick this project up again.
                isDBDone = SandBoxSql.getNew(this).updateProjectState(SandBox.PhotoProject.ProjectState.editing, project.getId());
            } catch (Exception e) {e.printStackTrace(); MyLog.err(e);}
            MyLog.i(" set project state editing : "  + isDBDone);
            project.setModel(Build.MODEL);
            boolean isPGMSDone = false;
            int tryCount = 0;
            // An attempt counts whether makProject returns false or throws. A success on the third
            // try leaves tryCount at 2, so the project is marked finished. Three failures bring
            // tryCount to 3, and the project is then marked broken.
            do {
                try {
                    isPGMSDone = makProject(project);
                    if (isPGMSDone) {
                        project.setProjectStateForEnum(SandBox.PhotoProject.ProjectState.finished);
                        break;
                    } else {
                        int failCount = tryCount + 1;
                        project.setFailCount(failCount);
                        SandBoxSql.getNew(this).updateFailCount(project.getFailCount(), project.getId());
                        MyLog.i(" set project fail count : " + failCount);
                        Thread.sleep(1000);
                    }

                } catch (Exception e) {e.printStackTrace(); MyLog.err(e);}
            } while (++tryCount < 3);
            if (tryCount >= 3){
                project.setProjectStateForEnum(SandBox.PhotoProject.ProjectState.broken);
            }
            try {
                // Saves all project fields at once, including state, fail count, size and cost
                // time.
                isDBDone = SandBoxSql.getNew(this).updateMoreValues(project);
            } catch (Exception e) {e.printStackTrace(); MyLog.err(e);}
            MyLog.i(" set project all info : " + isDBDone);
        }
        while (!projectList.isEmpty());
	}
	
	/**
	 * Returns false when the original file is missing. The effect parameter counts as "no effect"
	 * when it is "none", empty or null. In that case, or in burst mode, the original is only
	 * copied. Otherwise the effect image is rendered, and a copy of the original is also kept when
	 * the save-original setting is on; if that copy fails the whole project fails.
	 */
	private boolean makProject(SandBox.PhotoProject project) throws Exception{
		File orgPhoto = ProjectManager.getProjectFile(project.getTokenMillis(), SandBox.Type.photo_org);
		boolean isDown = false;
        project.setOrgPhotoSavePath(SandBox.getOrgPhotoPath(project));

		if (orgPhoto != null && orgPhoto.exists()) {
			// Old output from an earlier attempt is deleted first, so a retry never leaves stale
			// files registered.
			deletePhotoes(project);//如果存在已删除
			boolean isSaveOrg = SettingFactory.SettingSet.isSaveOrgPhotoEnable(this);
			boolean isNoEffect = "none".equals(project.getEftParam()) || "".equals(project.getEftParam()) || project.getEftParam() == null;
			//无效果或Brust%模式，全部拷贝处理
			if (isNoEffect || project.isBrustMode()) {
				isDown = saveOrgPhoto(project, orgPhoto, NO_EFFECT);
			}else {
				isDown = makeEftPhoto(project, orgPhoto);
				if (isDown && isSaveOrg) {
                    boolean isSaveDone = isDown && saveOrgPhoto(project, orgPhoto, WITH_EFFECT);
					isDown = isSaveDone ? true : false;
				}
			}
		}else {
			MyLog.i(" no such photo : " + orgPhoto);
		}
		return isDown;
	}
	

	private void deletePhotoes(SandBox.PhotoProject project) {
		deletePhoto(new File(project.getOrgPhotoSavePath()));
		deletePhoto(new File(project.getEffectPhotoSavePath()));
	}

	private void deletePhoto(File photo) {
		if (photo.exists()) {
			if (photo.delete()) {
				MyLog.sandbox("delete old photo : " + photo.getAbsolutePath());
				// Scanning a deleted path tells the media store to drop its entry.
				scanFile(photo.getAbsolutePath());
			}
		}
	}	
	
	private boolean deleteCacheInMedia(String filePath){
		ContentResolver mResolver = getContentResolver();
		String[] mIds = getPhotoId(filePath,  mResolver);
		
		String thumbPath = getThumbPath( mResolver,  mIds);
		deleteThumb(new File(thumbPath));
		return true;
	}

	/**
	 * Returns the DATA path of the last matching thumbnail row, or "" when no row matches.
	 */
	private String getThumbPath(ContentResolver mResolver, String[] mIds) {
		Cursor mThumbCursor = mResolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Thumbnails.IMAGE_ID + "=?", mIds,
				MediaStore.Images.Thumbnails.IMAGE_ID + " ASC");
		mThumbCursor.moveToFirst();
		String thumbPath = "";
		while (!mThumbCursor.isAfterLast()) {
			thumbPath = mThumbCursor.getString(
					mThumbCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			mThumbCursor.moveToNext();
		}
		mThumbCursor.close();
		return thumbPath;
	}

	private void deleteThumb(File  thumbFile) {
		if (thumbFile.exists()) {
			if (deleteCacheInMedia(thumbFile.getAbsolutePath())) {
				if (thumbFile.delete()) {
					MyLog.sandbox("delete thumb photo : " + thumbFile.getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Looks up the media store id of the photo at the given path.
	 */
	private String[] getPhotoId(String filePath, ContentResolver mResolver) {
		int id  = 0;		
		final String[] image_args = { filePath };
		Cursor cursorImage = mResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Images.Media.DATA + "=?", image_args, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		cursorImage.moveToFirst();
		while (!cursorImage.isAfterLast()) {
			id = cursorImage.getInt(0);
			cursorImage.moveToNext();
		}
		cursorImage.close();
		return new String[]{Integer.toString(id)};
	}
	
	
	public GPhotoService() {
	}
	
	public class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Priority comes from the _GS_Thread_Level extra. A missing extras bundle or a
				// value outside Thread's 1-10 range throws, and the catch below swallows it.
				int iThreadLevel = intent.getExtras().getInt(_GS_Thread_Level);
				if (mRunProjectThread != null ) {
					if (GLog.GetSDKVer() > 3){
						LogI("set Project Maker thread level :" + iThreadLevel);
						mRunProjectThread.setPriority(iThreadLevel);
					}
				}
			}catch (Exception e) {e.printStackTrace(); MyLog.err(e);}

		}
	}

	/**
	 * The 200 ms pause happens before the copy. Note the target choice: NO_EFFECT copies to the
	 * effect save path, and WITH_EFFECT copies to the original save path beside the rendered
	 * effect image. It returns true only when both the copy and the native EXIF write succeed, and
	 * only then is the file registered.
	 */
	protected boolean saveOrgPhoto(SandBox.PhotoProject project, File orgPhoto, boolean withEffect) {
        String topPhoto = null;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {e.printStackTrace(); MyLog.err(e);}
        if (withEffect) {
            topPhoto = project.getOrgPhotoSavePath();
        }else {
            topPhoto = project.getEffectPhotoSavePath();
        }
		boolean isCopy = FileTool.copyFile(orgPhoto.getAbsolutePath(), topPhoto);
        JpegExifMaker orgExifMaker = new JpegExifMaker();
        orgExifMaker.addAll(project, this);
        boolean isExifSave = isCopy && mGPhotoJNI.WriteExifToJpeg(topPhoto, orgExifMaker.mData, orgExifMaker.mData.length);

        if (isExifSave) {
            SandBox.registToSystem(topPhoto, this);
        }
		return isExifSave ? true : false;
	}
	
	protected boolean makeEftPhoto(SandBox.PhotoProject project, File orgPhoto){
        String orgPhotoPath = orgPhoto.getPath();
        GLog.i("Start Make:" + orgPhotoPath);
        BitmapFactory.Options sizeOpt = new BitmapFactory.Options();
        // Decodes only the header to read width and height without loading pixels. These sizes set
        // the project's dimensions and the font size of the timestamp.
        sizeOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(orgPhotoPath, sizeOpt);
        project.setWidth(sizeOpt.outWidth);
        project.setHeight(sizeOpt.outHeight);
        boolean isDone = false;
        long start = System.currentTimeMillis();
        int adjustedVal  = MathUitls.getAngleFromDeviceDegree(project.getDirect());
        JpegExifMaker jMaker = new JpegExifMaker();
        // The EXIF block gives the upright orientation, 1: the rotation is passed to
        // MakeEffectImageEX as adjustedVal, which turns the pixels.
        jMaker.addAllExceptDirect(project, this);

        String savePath = project.getEffectPhotoSavePath();
        TimeStampManger timeStampManger = TimeStampManger.getInstance(this);
        // The native side keeps the date overlay as state, so it is cleared when timestamps are
        // off, so an earlier project's overlay is not reused.
        if (timeStampManger.isEnable()) {
            String timeFormat = timeStampManger.getString(project.getTokenMillis(), timeStampManger.getFormatType());
            Bitmap timeBitmap = BitmapUtils.makeTextBitmap(timeFormat, FontSizeTools.adjustAll(sizeOpt.outWidth, sizeOpt.outHeight));
            mGPhotoJNI.setDateBitmap(timeBitmap, timeStampManger.getPositionType());
        }else {
            mGPhotoJNI.clearDataInfo();
        }

        // Renders the effect from the original into savePath with the EXIF block and rotation
        // angle; cost time and registration happen only on success.
        isDone = mGPhotoJNI.MakeEffectImageEX(orgPhotoPath, savePath, project.getEftParam(),
                jMaker.mData, jMaker.mData.length, adjustedVal);
        if (isDone){
            project.setCostMillis(System.currentTimeMillis() - start);
            RegistPictureToSystem(savePath);
        }
        return isDone;
	}
	
	private void saveCache(String topPhoto) {
	}
	
	private void makeCache() {
	}
	
	private void cancelNotify()
	{
		mNotifyManager.cancel(R.drawable.app_start);
	}
	private void ShowSavingNotify()
	{
		mNotifyManager.notify(R.drawable.app_start, mNotify);
	}
	
	private void RegistPictureToSystem(String strFileName)
	{
        File myFile = new File(strFileName);
        if( myFile.exists() )
            scanFile(strFileName);
	}
	
	/**
	 * Broadcasts a media scanner request for one file so the gallery picks up new files and drops
	 * deleted ones.
	 */
	private void scanFile(String strFileName)
	{
	      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	      Uri uri = Uri.fromFile(new File(strFileName));
	      intent.setData(uri);
	      this.sendBroadcast(intent);
	}
}
