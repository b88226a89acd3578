/*
 * Keeps its own list of inflated item views, ignoring the recycled view Android passes, and ties
 * each to a ViewHolder carrying the PhotoLoader for the timestamp it shows. getView takes a pooled
 * view that has no parent and cancels that holder's loader if it belongs to another photo. It then
 * queues a new loader on the static pool. The loader decodes share, then share_org, and posts the
 * bitmap through the supplied Handler, which must run on the UI thread since it touches views.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.Interfaces.InterruptAble;
import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.GPhoto.MyLog;

/**
 * Loads previews on one pool of PHOTO_BROWSE_THREAD_COUNT threads, shared by every adapter, and
 * writes results straight into pooled item views.
 */
public class PhotoBrowseAdapterEx extends BaseAdapter {
	private Context mContext;
	private ArrayList<Long> mPhotoList;
	private Handler mHandler;

	private static Executor mThreadPool = Executors
			.newFixedThreadPool(PhotoBrowseConfig.PHOTO_BROWSE_THREAD_COUNT);
	private OnPhotoLoadListener mListener;
	private LayoutInflater mInflater;
	/**
	 * Grows by one each time no detached view is free; entries are never removed.
	 */
	private LinkedList<View> mConverViews ;

	public PhotoBrowseAdapterEx(Context context, ArrayList<Long> photoList,
			Handler handler) {
		mContext = context;
		mPhotoList = photoList;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
		mConverViews = new LinkedList<View>();
	}

	public int getCount() {
		return mPhotoList.size();
	}

	public Object getItem(int position) {
		return mPhotoList.get(position);
	}

	public long getItemId(int position) {
		return mPhotoList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final long photoTakenMillis = mPhotoList.get(position);
		View convertView2 = getConvertView();
		ViewHolder holder = null;
		if(convertView2==null){
			convertView2 = mInflater.inflate(R.layout.sandbox_browse_grallery_item,
					null);
			// Added to the list before use so later getView calls can find it once it is detached.
			mConverViews.add(convertView2);
			
			holder = new ViewHolder();
			
			holder.imageView = (ImageView) convertView2.findViewById(R.id.preview);
			holder.progressBar = (ProgressBar) convertView2.findViewById(R.id.progres_bar);			
			convertView2.setTag(holder);
			
			MyLog.i(" ----   新建 position = " + position);
		} else{
			holder = (ViewHolder) convertView2.getTag();
			MyLog.i(" ----  复用  position = " + position);
		}
		
		if(holder.photoLoader!=null ){
			// Same timestamp: the loader is kept, whether still running or already done, so
			// nothing is reloaded and the progress bar is hidden below.
			if(holder.photoLoader.mTimeStamp != photoTakenMillis){
				holder.photoLoader.interrupt();
				holder.photoLoader = null;
				MyLog.i(" ----   中断任务 position = " + position);
			} else{
				MyLog.i(" ----   继续任务 position = " + position);
			}
		}
		
		if(holder.photoLoader == null){	
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.photoLoader = new PhotoLoader( holder,photoTakenMillis);
			mThreadPool.execute(holder.photoLoader);
			MyLog.i(" ----  新开任务  position = " + position);
		} else{
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		return convertView2;
	}

	private View getConvertView() {
		
		MyLog.i(" mConverViews size = " + mConverViews.size() );
		for (View v : mConverViews) {
			// A view with no parent is not attached anywhere, so it can be rebound; the first
			// match in insertion order wins.
			if (v.getParent() == null) {
				 return v;
			}
		}
		return null;
	}
	
	
	static  class ViewHolder{
		ImageView  imageView ;
		PhotoLoader photoLoader;
		ProgressBar progressBar ;
	}


	class PhotoLoader implements Runnable, InterruptAble {
		private final long mTimeStamp;
		private  ViewHolder mHolder;
		/**
		 * volatile because interrupt() runs on the UI thread while run() reads the flag on a pool
		 * thread.
		 */
		private volatile boolean mIsInterrupt = false;

		PhotoLoader(ViewHolder holder, long timeStamp) {
			mHolder = holder;
			mTimeStamp = timeStamp;
		}

		@Override
		public void run() {
			File preFile = ProjectManager.getProjectFile(mTimeStamp,
					SandBox.Type.share);
			if (preFile == null || !preFile.exists()) {
				preFile = ProjectManager.getProjectFile(mTimeStamp,
						SandBox.Type.share_org);
			}
			Bitmap preBitmap = null;
			if (preFile != null && preFile.exists()) {
				preBitmap = BitmapUtils.loadBitmapFromJpegFile(preFile
						.getAbsolutePath());
			}

			if (isInterrupt() == false) {
				final Bitmap bitmap = preBitmap;
				mHandler.post(new Runnable() {
					public void run() {
						// Checked again on the UI thread, because the holder may have been rebound
						// to another photo after the post and writing then would show the wrong
						// image.
						if (isInterrupt()) {
							return;
						}
						mHolder.imageView.setImageBitmap(bitmap);
						mHolder.progressBar.setVisibility(View.INVISIBLE);
					}
				});
			}

		}

		public void interrupt() {
			MyLog.i(" ---interrupt PhotoLoader ..");
			mIsInterrupt = true;
		}

		public boolean isInterrupt() {
			return mIsInterrupt;
		}

	}

	public void setOnPhotoLoadListener(OnPhotoLoadListener listener) {
		mListener = listener;
	}

	public interface OnPhotoLoadListener {

		void onPhotoLoad(int position, Bitmap bitmap);

	}

	public void removeItemAt(int index) {
		mPhotoList.remove(index);
	}

}
