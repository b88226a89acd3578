/*
 * Shows the sandbox photo projects in a list and lets the user select entries, then export them or
 * delete them. Thumbnails are loaded by a GalleryThreadFive worker, which is started in onCreate
 * and told which rows to load by each scroll event. Export runs on CopyThread and deletion on
 * DeleteThread; both walk the adapter's pp_selected map and post messages to myHandler, so the
 * shared progress dialog is only touched on the main thread. Leaving goes through myFinish, which
 * closes the loader and posts a delayed RECYCLE message that frees the bitmaps held in the
 * adapter's static map.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;

import com.exchange.Controller.ExchangeDataRequestListener;
import com.exchange.Controller.ExchangeDataService;
import com.exchange.Public.ExchangeConstants;
import com.exchange.View.ExchangeViewManager;
import com.mobclick.android.MobclickAgent;

import java.util.Iterator;
import java.util.Map;

import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;
import renbenix.common.api.system.SysIntent;

import us.renbenix.sample.dialog.dialog.PgAlertDialog;
import us.renbenix.sample.dialog.dialog.PgProgressDialog;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.ShareNew.AdvertisingActivity;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox;
import mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI.UI_Sandbox_ListView_Adapter;
import mineRio.Android.Camera360Olympics.Tools.Common;
import mineRio.Android.Camera360Olympics.Tools.LocaleInfo;
import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

/**
 * Implements View.OnClickListener only for the camera and advertising buttons; the export and
 * delete buttons get anonymous listeners in setSaveOutAndDelet.
 */
@SuppressWarnings("deprecation")
public class SandBoxFiveActivity extends Activity implements View.OnClickListener
{	
	/** 退出后延迟回收位图的时间(毫秒)*/
	public static final int DELAYED = 1500;
	/**
	 * First visible position and visible count from the latest onScroll call, reused to reload the
	 * same window after a child result or a deletion.
	 */
	private int mFirst,mCount;
	/**
	 * First visible position that was last loaded. It starts at -1 so the first onScroll always
	 * triggers a load, even at position 0.
	 */
	public int lastint = -1;
	/**5个图片adapter*/
	public UI_Sandbox_ListView_Adapter mFiveAdapter;
	/**5个图片控制*/
	public UI_Sandbox ui_Sandbox;
	/**
	 * Intent extra keys. A true RESULT_CAMERA in a returned result closes this screen, and a true
	 * RESULT_FIVE reloads the list.
	 */
	public static final String IS_CAMERA = "is_camera";
	public static final String RESULT_CAMERA = "result_camera";
	public static final String RESULT_FIVE = "result_five";
	/**广告视图*/
	private ExchangeViewManager myevm;
	/**是否由外部Intent启动*/
	private boolean mIsFromIntent;
	/**导出询问窗口*/
	private PgAlertDialog dialogSaveOut;
	/**
	 * Taken from ui_Sandbox and shared by export and delete, so the handler cases below drive it
	 * for both.
	 */
	PgProgressDialog copyDialog;
	
	/**
	 * Number of rows that fill the screen; it is used as the load count whenever onScroll reports
	 * zero visible items.
	 */
	public static int screenrow;
	public static DisplayMetrics density;
	
	/**获取图片线程*/
    private GalleryThreadFive gtf;
	/**删除线程*/
	private DeleteThread deleteThread;

	/**
	 * Message codes for myHandler. COPY_PROGRESS carries the 1-based count of processed items in
	 * arg1, and SAVEOUT_START carries the total, which becomes the dialog maximum.
	 */
	public final int COPY_PROGRESS = 1;
	public final int SAVEOUT_START = 2;
	public final int SAVEOUT_END = 3;
	public final int DELETE_END = 5;
	public static final int RECYCLE = 11;
	/**
	 * Created during field initialisation on the main thread, so worker threads post here instead
	 * of touching views themselves.
	 */
	public Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case COPY_PROGRESS:
				copyDialog.setProgress(msg.arg1);
				
				break;
				
			case SAVEOUT_START:
				copyDialog.show();
				copyDialog.setMax(msg.arg1);
				copyDialog.setProgress(0);
				break;
			case SAVEOUT_END:
				copyDialog.dismiss();				
				// For SAVEOUT_END, obj holds the finished result text built by CopyThread.
				toastString(msg.obj.toString(),SandBoxFiveActivity.this);				
				break;
			case DELETE_END:
				copyDialog.dismiss();
				mFiveAdapter.notifyDataSetChanged();
				break;
			 // obj is the adapter's static map of Bitmap arrays. Each non-null bitmap that is not
			 // yet recycled is recycled, every entry is removed, and then the list is redrawn.
			 case RECYCLE:
				 if(msg.obj != null)
				 {
					 @SuppressWarnings("unchecked")
					 Map<Integer, Bitmap[]> map = (Map<Integer, Bitmap[]>)msg.obj;
					 Iterator<Integer> iterator = map.keySet().iterator();
					 while(iterator.hasNext())
					 {
						 int i = iterator.next();
						 if(map.get(i) != null)
						 {
							 for(Bitmap b : map.get(i))
							  {
								  if(b != null && !b.isRecycled())
								  {
									   b.recycle();
								  }
							   }
						 }
						 
						 // Removing through the iterator keeps the key-set iteration valid while
						 // the map shrinks.
						 iterator.remove();
						 map.remove(i);
					 }
					 
					 if(mFiveAdapter != null)
					 {
						 mFiveAdapter.notifyDataSetChanged();
					 }
					 
					System.gc();
				 }
				 break;
			}
		};
	};
	
    protected void onResume() 
    {	
    	super.onResume();
    	// Paired with the call in onPause so MobclickAgent sees each visible session.
    	MobclickAgent.onResume(this);
    };
    protected void onPause() 
    {	
    	super.onPause();
    	MobclickAgent.onPause(this);
   };
   
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
        // Must come before setContentView below; requesting a window feature after content is set
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When true, a result that carries a photo_path is passed back to the caller (see
        // onActivityResult).
        mIsFromIntent = getIntent().getBooleanExtra("is_from_intent", false);
		MobclickAgent.onEvent(this, "b2000");
		DisplayMetrics dm  = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
	
		density = dm;
		
		try 
		{
			// Called before the UI is built and again before every reload. A failure is only
			// logged, and the screen is still built.
			SandBoxSql.getNew(this).gettimeandcount();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			MyLog.err(e);	
		}	
		
		ui_Sandbox = new UI_Sandbox(this,mIsFromIntent);
		setContentView(ui_Sandbox.mainBody);
		mFiveAdapter = ui_Sandbox.mAdapter;
		
	    copyDialog = ui_Sandbox.copyDialog;
	    
	    // Back on the progress dialog is consumed, so the dialog stays up until DELETE_END
	    // dismisses it. During deletion it also asks the thread to stop after its current item;
	    // during export it does nothing else.
	    copyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		  {
			
			public boolean onKey(DialogInterface dialog, int keycode, KeyEvent event) 
			{
				boolean b = false;
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{					
					// 导出时也使用这个进度框，此时没有删除线程
					if(deleteThread != null)
					{
						deleteThread.stopDelete();
					}
					b = true;
				}
				
				return b;
			}
		});

		// The worker is started before its first request, which loads rows 0 to screenrow.
		gtf = new GalleryThreadFive(this,ui_Sandbox);
	    gtf.start();
	    
	    screenrow = ui_Sandbox.getscreenListNum();
	    gtf.loadImage(0,screenrow);
	    
		//绑定fastScrollView滑动事件
		ui_Sandbox.listview.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState)
				{
				//当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					System.out.println("已经停止");
					ui_Sandbox.list_content_text_fastscroll.hideThumb();
					ui_Sandbox.list_content_text_fastscroll.showTip(false);
					// When scrolling stops, the worker is told to recycle.
					gtf.recycle(true);
					break;
				//正在滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					System.out.println("正在滚动");
					break;
				//开始滚动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					System.out.println("开始滚动");
					ui_Sandbox.list_content_text_fastscroll.showThumb(ui_Sandbox.listview.getHeight());
					ui_Sandbox.list_content_text_fastscroll.showTip(true);
					break;
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
			{ 
				mFirst = firstVisibleItem;
				mCount = visibleItemCount;				
				
				// Loads only when the first visible row changes. visibleItemCount can be 0 before
				// layout, and then screenrow is used instead.
				if (lastint != firstVisibleItem) 
				{
				     if (visibleItemCount == 0)   		    	 	 
				    	 gtf.loadImage(firstVisibleItem,screenrow);
				      else
				    	  gtf.loadImage(firstVisibleItem,visibleItemCount);
		    	  lastint = firstVisibleItem;   		    	  
		    }
	     	//通过要显示数据的index调整FastScrollView位置！！！
	    
			float scrollY = ui_Sandbox.getListViewScrollY();
			float contentHeight = ui_Sandbox.getListViewContentHeightForFastScroll();
			ui_Sandbox.list_content_text_fastscroll.reDrawViewFromList(scrollY,contentHeight,ui_Sandbox.itemHeight);
			// Tip shows roughly the middle row; with first 10 and 7 visible, 7/2 + 10 = 13.
			int approximateNum = (visibleItemCount/2) + firstVisibleItem;
			ui_Sandbox.list_content_text_fastscroll.setTip(approximateNum);	
	 	}
	});
	 	
	    setSaveOutAndDelet();	    
	   //广告 
	   if(VersionControl.PUSH_AD)
	   {
	    	setAdvertisement(this);  
	   }
	   
	   ui_Sandbox.plus_sandbox_btn_camera.setOnClickListener(this);	
	   ui_Sandbox.advertising_good.setOnClickListener(this);

	}
	
	/**
	 * Must match the box below, which every delete dialog shows checked, since the listener is
	 * not called unless the user toggles it: each dialog sets it back to true.
	 */
	private boolean muiltiChecked = true;
	/**
	 * The export confirmation is built once here, while the delete confirmation is rebuilt on each
	 * press so its checkbox starts checked again.
	 */
	private void setSaveOutAndDelet()
	{
     //导出图片的询问窗口		
	dialogSaveOut = new PgAlertDialog.Builder(this)
	.setTitle(R.string.scene_dialog_saveout_msg)
	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			// After YES, the export runs off the main thread on a new CopyThread.
			dialog.cancel();
			
			//点击YES导出图片
			new CopyThread().start();
			
		}
	})
	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.cancel();
		}
	})
	.create();
	
	
	//复制按钮
	ui_Sandbox.plus_sandbox_btn_saveout.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// An empty selection only shows a toast; no dialog opens and no thread starts.
			if(!mFiveAdapter.pp_selected.isEmpty())
			{
				dialogSaveOut.show();
			}
			else
			{
				toastString(R.string.plus_sandbox_toast_array_empty,SandBoxFiveActivity.this);
			}
			
		}
	});
	
	
	//删除按钮
	ui_Sandbox.plus_sandbox_btn_delete.setOnClickListener(new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(!mFiveAdapter.pp_selected.isEmpty())
			{
				muiltiChecked = true;
				new PgAlertDialog.Builder(SandBoxFiveActivity.this).setTitle(R.string.scene_dialog_delete_msg)
                .setMultiChoiceItems(new String[]{getString(R.string.plus_sandbox_delete_checkboxs)},
            		    new boolean[]{true}, new DialogInterface.OnMultiChoiceClickListener() 
            			{
						public void onClick(DialogInterface dialog, int which,boolean isChecked) 
						{
							muiltiChecked = isChecked;
						}
						})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.cancel();						
						// Kept in a field so the progress dialog's back-key listener can stop it.
						deleteThread = new DeleteThread();
						deleteThread.start();						
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				}).show();
			}
			else
			{
				toastString(R.string.plus_sandbox_toast_array_empty,SandBoxFiveActivity.this);
			}
		}
	});
	
 }
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,Intent data)
	 {
		 // A child that returns no Intent is ignored entirely.
		 if (data != null) 
		 {
			 // Closing here does not end the method; the checks that follow still run on the same
			 // data.
			 if (data.getBooleanExtra(RESULT_CAMERA, false)) 
			 {
				 	myFinish();
			 }
			 
	
			 if (data.getBooleanExtra(RESULT_FIVE, false)) 
			 {			 
				try 
				{
					SandBoxSql.getNew(this).gettimeandcount();
					gtf.loadImage(mFirst,mCount);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					MyLog.err(e);
				}
			 }
			 
			 // When launched by an external Intent, a non-empty photo_path is forwarded to the
			 // caller with the same resultCode, and this screen closes.
			 if (mIsFromIntent) 
			 {
				 String path = data.getStringExtra("photo_path");
				 if (path != null && !"".equals(path)) 
				 {
					 this.setResult(resultCode,data);
					 myFinish();					
				 }					
			 }
		 }
	 }//end activity result


	public void onConfigurationChanged(Configuration newConfig)
	{	
		super.onConfigurationChanged(newConfig);
	};
	
	/**广告*/
	public void setAdvertisement(Activity activity)
	   {
	    // Ads are requested only for unpaid versions, with keywords chosen by locale. The view is
	    // added to the top area only if some data arrives.
	    if (!VersionControl.isPaid(activity))
	    {	
	    	ExchangeConstants.ONLY_CHINESE = false;	    	    
			if (LocaleInfo.isChinese())
			{
			  ExchangeDataService.setKeywords("cn");
			}
			else
			{
			  ExchangeDataService.setKeywords("en");
			}
			
			ExchangeDataService.requestDataAsyn(activity, new ExchangeDataRequestListener()
			{
		
				public void dataReceived(int dataCount)
				{
					if (dataCount == 0)
					{
						Log.i("exchange", "failed to get request data");
					}
					else
					{
						 myevm = new ExchangeViewManager();
						 myevm.addView(activity, (ViewGroup)ui_Sandbox.plus_sandbox_five_top,5);
					}
				}
			});
		}
	}
	
	
	/**
	 * While in edit mode, any key cancels editing. Otherwise back first closes an open ad view
	 * and, if none is open, finishes. The method always returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		

		if(UI_Sandbox.isEdit)
		{ 	
			ui_Sandbox.cancelEdit();
		}
		else
		{		
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
	        {
		  	     if ( myevm!= null && myevm.isOpen()) 
		  	     {
			         myevm.toggle();
			    } 
		  	     else 
		  	     {
	        	     myFinish();
		         }
		    }
		}
		
		return false;
	};
	
	
	/**
	 * Finishes, closes the loader and resets the static edit flag, then waits DELAYED (1500 ms)
	 * before recycling the list's bitmaps instead of freeing them at once while the screen is
	 * closing.
	 */
	public void myFinish()
	{
		 finish();
		 if(gtf != null)
		 {
			 gtf.close();			 
		 }
			 
		 UI_Sandbox.isEdit = false;
		 //延迟回收列表中的位图
		 Message message = myHandler.obtainMessage();
		 // Passes the adapter's static map itself, so the handler empties the same map the adapter
		 // uses.
		 message.obj = UI_Sandbox_ListView_Adapter.mGetviewmap;
		 message.what = RECYCLE;
		 myHandler.sendMessageDelayed(message, DELAYED);
	 }
	
	public void finish() 
		{
			super.finish();
			// Must follow super.finish() to replace the default exit transition.
			overridePendingTransition(0, R.anim.slide_from_top_out_slow);
			
		};
	/** 显示text */
	private void toastString(String string,Context context)
	{	
		Common.showToast(context, string);
	};
	private void toastString(int stringId,Context context)
	{	
		Common.showToast(context, stringId);
	};
	
		  public void onClick(View v) 
		  {	
			  if(v.equals(ui_Sandbox.plus_sandbox_btn_camera))
			  {
				  myFinish();		  
			  }
			  else if(v.equals(ui_Sandbox.advertising_good))
			  {
				  Intent intent = new Intent();
					intent.setClass(this, AdvertisingActivity.class);
					startActivity(intent);
			  } 
	  };
	    
	    /**
	     * Counts as a success each project for which saveOutOrgImg returns 1. For example, with 5
	     * selected and 3 successes, the message is the fail text followed by 2.
	     */
	    class CopyThread extends Thread
	    {
	    	public void run() 
	    	{
				super.run();
				int successNum = 0;
				int totalNum = 0;
				// With nothing selected, no progress start is sent, only an end message with the
				// empty-selection text.
				int x = mFiveAdapter.pp_selected.size();
				if(x != 0)
				{					
					Log.w("L", "copy size    "+x);
					totalNum = x;
					
					Message mstart = new Message();
					mstart.what = SAVEOUT_START;
					mstart.arg1 = x;
					myHandler.sendMessage(mstart);
					
					Iterator<Map.Entry<Long, SandBox.PhotoProject>> iter = mFiveAdapter.pp_selected.entrySet().iterator();
					int j = 0;
					while(iter.hasNext())
					{	
						j = j +1;
						Map.Entry<Long, SandBox.PhotoProject> entry = iter.next(); 
						Object key = entry.getKey();
						SandBox.PhotoProject pp =  mFiveAdapter.pp_selected.get(key);
						if(ImageGallery.saveOutOrgImg(SandBoxFiveActivity.this, pp) == 1)
						{
							successNum = successNum +1;
						}	
						
						Message m = new Message();
						m.what = COPY_PROGRESS;
						m.arg1 = j;
						myHandler.sendMessage(m);
					}
					
					Message m = new Message();
					m.what = SAVEOUT_END;
					String reString;
					if(totalNum == successNum)
					{
						reString = getString(R.string.plus_sandbox_toast_savelots_success);
					}
					else
					{
						reString = getString(R.string.plus_sandbox_toast_savelots_fail)+(totalNum - successNum);
					}
					m.obj = reString;
					myHandler.sendMessage(m);					
				}
				else
				{
					 Message m = new Message();
					 m.what = SAVEOUT_END;
					 String reString = getString(R.string.plus_sandbox_toast_array_empty);
					 m.obj = reString;
					 myHandler.sendMessage(m);
				}
	    	};
	    }
	   
	    /**
	     * Deletes every selected project, passing muiltiChecked to each call, then clears the
	     * selection, reloads the visible window and finally recycles every cached bitmap.
	     */
	    class DeleteThread extends Thread
	    {
	    	/**
	    	 * Set from the main thread's back-key listener and checked after each item, so the
	    	 * item in progress always completes.
	    	 */
	    	private boolean stop = false;
	    	
	    	void stopDelete()
	    	{
	    		stop = true;
	    	}
	    	
	    	public void run()
	    	{
	    		super.run();	 
	    		 int x = mFiveAdapter.pp_selected.size();
				 Log.w("L", "copy size    "+x);
				 int successNum = 0;
				 int totalNum = 0;	
				 totalNum = x;
				 Message mstart = new Message();
				 mstart.what = SAVEOUT_START;
				 mstart.arg1 = x;
				 myHandler.sendMessage(mstart);
				 
				 // Holds the static bitmap map from before deletion; its bitmaps are recycled at
				 // the end, after the sleep.
				 Map<Integer, Bitmap[]> tempmap = UI_Sandbox_ListView_Adapter.mGetviewmap;
				 
			     //删除图片
				 Iterator<Map.Entry<Long, SandBox.PhotoProject>> iter = mFiveAdapter.pp_selected.entrySet().iterator();
				 int j = 0;
				 while(iter.hasNext())
				 {	
					  j = j + 1;
					  Map.Entry<Long, SandBox.PhotoProject> entry = iter.next(); 
					  Object key = entry.getKey();
					  SandBox.PhotoProject pp =  mFiveAdapter.pp_selected.get(key);
					  ProjectManager.deletePhotoProject(pp, SandBoxFiveActivity.this, muiltiChecked);
	                 //这个可以看到删除的过程
					  Message m = new Message();
					  m.what = COPY_PROGRESS;
					  m.arg1 = j;
					  myHandler.sendMessage(m);	
					  
	                  // Checked only after the progress message, so at least one project is
	                  // deleted when any are selected.
	                  if (stop)
	                  {
	                      break;
	                  } 
				 }
				
				//让相册更新
				 SysIntent.notifyMountedSdcard(SandBoxFiveActivity.this);
			     
				 //清空选定的图片地址和id
				 mFiveAdapter.pp_selected.clear();
				 
				 // The selection has already been cleared, and the window last reported by
				 // onScroll is reloaded.
				 try 
				 {
					 SandBoxSql.getNew(SandBoxFiveActivity.this).gettimeandcount();
					 gtf.loadImage(mFirst,mCount);
				 } 
				 catch (Exception e) 
				 {
					 e.printStackTrace();
					 MyLog.err(e);
				 }
				 
				 Message m = new Message();
				 m.what = DELETE_END;
				 String reString = "failed:  " + (totalNum - successNum);				
				 m.obj = reString;
				 // Posted 500 ms later; the handler then dismisses the dialog and redraws the
				 // list.
				 myHandler.sendMessageDelayed(m, 500);
				 
				 try 
				 {
					// The bitmaps below are recycled only after this two-second wait, and their
					// map entries are left in place.
					Thread.sleep(2000);
				 } 
				 catch (InterruptedException e) 
				 {		 
					e.printStackTrace();
					MyLog.err(e);
				 }
				 
				  Iterator<Bitmap[]> iterator = tempmap.values().iterator();
				  while(iterator.hasNext())
			     {
					Bitmap[] temparray = iterator.next();
					if(temparray != null)
					{
						for(Bitmap b : temparray)
						{
							if(b != null && !b.isRecycled())
							{
								b.recycle();
							}
						}
					}
			     }				
	       }
	    }
}
