/*
 * Runs the main camera activity on top of AbsGPhotoCamera. onCreate installs the crash handler,
 * starts the background sync and repair work, and may ask the launcher once for a home-screen
 * shortcut. The getters expose base-class state such as the camera, settings, top view and popup
 * windows to other components. The base class calls back into onLastPhotoFound,
 * onEffectClassInitFinish and onAllFinishInit, and these update the shooting layout held in
 * taking. The animation callbacks show and hide the black body overlay, and closing the params
 * window replays the top animation through onDismiss.
 */
package mineRio.Android.Camera360Olympics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import us.dormelia.android.updateonline.UpdateManager;

import mineRio.Android.Camera360Olympics.Bean.Setting.CameraSetting;
import mineRio.Android.Camera360Olympics.Bean.Setting.ContentSet;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Layouts.CamParamsControl;
import mineRio.Android.Camera360Olympics.Layouts.PopupLayout;
import mineRio.Android.Camera360Olympics.Layouts.Quicklink;
import mineRio.Android.Camera360Olympics.Layouts.WelcomePage;
import mineRio.Android.Camera360Olympics.Push.PushMessageTools;
import mineRio.Android.Camera360Olympics.Tools.AppUpdateCheck;
import mineRio.Android.Camera360Olympics.Tools.PrivateSetting;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhoto.synchronize.RepairMotoBug;
import mineRio.Android.GPhoto.synchronize.SerachFile;

public class GPhotoMain extends AbsGPhotoCamera implements PopupWindow.OnDismissListener
{
	@Override
	public void onCreate(Bundle saved)
	{
		super.onCreate(saved);
		// The handler is installed before the sync and repair work starts, so any uncaught
		// exception from then on releases the camera before the previously installed default
		// handler runs.
		Thread.setDefaultUncaughtExceptionHandler( new GPhotoMainLogic.CameraExceptionHandler(this) );
		SerachFile.startSynchronize(this);
		RepairMotoBug.startRepair(this);
		
		if (VersionControl.SHORT_CUT)
		{
			disposableNotify(this);
		}
	}

	private void disposableNotify(Context context)
	{
		// Mode 0 is the private mode. The flag is written at the end whether or not the broadcast
		// was sent, so the shortcut request is attempted at most once per stored preferences, even
		// when the model check fails or a build flag forces hasShow.
		SharedPreferences setting = getSharedPreferences(PREF_SET, 0);
		boolean hasShow = setting.getBoolean("hasNotifyCreateShortCut", false);
		
		if (VersionControl.LENOVO_CIG)
		{
			hasShow = true;
		}
		
		String model = android.os.Build.MODEL;
		if (!hasShow && PrivateSetting.shouldCreateShortCut( model ) )
		{
			// The launcher install-shortcut broadcast. The "duplicate" extra set to false asks the
			// launcher not to add a second icon.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式的标题
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// Passing getIntent() makes the shortcut relaunch this activity with the same intent
			// that started it.
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getIntent());
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// 不允许重复创建
			shortcut.putExtra("duplicate", false);
			this.sendBroadcast(shortcut);
		}
		setting.edit().putBoolean("hasNotifyCreateShortCut", true).commit();
	}

	public Camera getCamera()
	{
		return mCamera;
	}

	public SettingFactory.SettingSet getSettingSet()
	{
		return mSettings;
	}

	public String getSavePath()
	{
		return SAVE_FILE_PATH;
	}

	public TopView getTopView()
	{
		return mTopView;
	}

	public ContentSet getContentSet()
	{
		return mContentSet;
	}


	public PopupLayout<Quicklink> getQuicklinkWindow()
	{
		return mWindowQuicklink;
	}

	@Override
	public void onLastPhotoFound(Bitmap lastPhoto)
	{
		// mLastPhoto keeps the real result, which may be null, while the thumbnail button falls
		// back to the camera_sandbox drawable. If taking is not built yet, only the field is
		// updated.
		mLastPhoto = lastPhoto;
		Bitmap small = lastPhoto;
		if (taking != null)
		{
			if (small == null)
			{
				BitmapFactory bf = new BitmapFactory();
				small = bf.decodeResource(getResources(), R.drawable.camera_sandbox);
			}
			taking.btnSandBox.setImageBitmap(small);
		}
	}

	public <T> void resetCameraParam(CameraSetting<T> set) throws Exception
	{
		// Resets the setting, then pushes the value at its current index to the camera. The index
		// must lie inside getVaules(), and any failure from setParam propagates to the caller.
		set.reset();
		set.getScheme().setParam(mCamera, set.getVaules()[set.getIndex()]);
	}

	@Override
	protected void onEffectClassInitFinish(boolean isclass)
	{
		if (isclass)
		{
			mLayoutShowEft.showEftClass();
		}
		else
		{
			mLayoutShowEft.hideEftClass();
		}
	}

	@Override
	protected void onAllFinishInit()
	{
		if (mSettings.zoom.isSupport())
		{
			taking.showZoomLayout();
		}
		else
		{
			taking.hideZoomLayout();
		}

		// Registering this activity means closing the params window calls onDismiss, which replays
		// the top animation.
		mWindowParamsControl.setOnWindowDissmissListener(this);

		WelcomePage.AdFactory.releadBitmap();

		PushMessageTools.setScreenSize(mDisMetrics.widthPixels, mDisMetrics.heightPixels);

		// The conditions short-circuit, so AppUpdateCheck runs only after the first two pass.
		// mIsNotify is required only when the JINLI_CIG flag is set.
		if (VersionControl.canUpdate(this) && (!VersionControl.JINLI_CIG || mIsNotify) && AppUpdateCheck.AppUpdateCheck(this))
		{
			UpdateManager manager = new UpdateManager(this, null);
			manager.update();
		}
	}

	@Override
	protected void onUiRunnerFinish()
	{
	}

	@Override
	public void onDismiss()
	{
		taking.showTopAnim();
	}

	public PopupLayout<CamParamsControl> getWindowOption()
	{
		return mWindowParamsControl;
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		// Every activity started for a result from here slides in from the top. The 0 means this
		// activity gets no exit animation.
		overridePendingTransition(R.anim.slide_from_top_in_slow, 0);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		// The fade-in shows the overlay at its start and the fade-out hides it at its end, so the
		// overlay stays visible for the full length of both animations.
		if (animation.equals(mBodyBlackAlphaInAnim))
		{
			showBodyBlack();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (animation.equals(mBodyBlackAlphaOutAnim))
		{
			mBodyBlack.setVisibility(View.INVISIBLE);
			MyLog.camera(" hide mBodyBlack");
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
