/*
 * Backs a Gallery with one ImageView per photo timestamp, decoding each preview synchronously in
 * getView from the project's share file or, failing that, share_org. PhotoLoader is a Runnable
 * doing the same load. It caches the bitmap in mPhotoes and, unless interrupted, refreshes the
 * adapter and notifies the listener on mHandler's thread.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import renbenix.common.api.ProjectManager;
import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.Interfaces.InterruptAble;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.GPhoto.MyLog;

public class PhotoBrowseAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Long> mPhotoList;
	/**
	 * One slot per photo, sized at construction; filled only by PhotoLoader and returned by
	 * getItem, so an entry is null until its load finishes.
	 */
	private Bitmap[] mPhotoes;
	/**
	 * Bound to the thread that creates the adapter, where PhotoLoader posts its results.
	 */
	private Handler mHandler = new Handler();
	private OnPhotoLoadListener mListener;

	public PhotoBrowseAdapter(Context context, ArrayList<Long> photoList) {
		mContext = context;
		mPhotoList = photoList;
		mPhotoes = new Bitmap[mPhotoList.size()];
	}

	public int getCount() {
		return mPhotoList.size();
	}

	public Object getItem(int position) {
		return mPhotoes[position];
	}

	/**
	 * The id is the photo timestamp itself.
	 */
	public long getItemId(int position) {
		return mPhotoList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = null;
		// Reuses the recycled view when given; otherwise creates a centered ImageView filling the
		// Gallery cell.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (ImageView) convertView;
		}

		long timeStamp = mPhotoList.get(position);
		File preFile = ProjectManager.getProjectFile(timeStamp,
				SandBox.Type.share);
		// A null or absent share file falls back to share_org; if both are missing the bitmap
		// stays null and the view is cleared.
		if (preFile == null || !preFile.exists()) {
			preFile = ProjectManager
					.getProjectFile(timeStamp, SandBox.Type.share_org);
		}
		Bitmap preBitmap = null;
		if (preFile != null && preFile.exists()) {
			preBitmap = BitmapUtils.loadBitmapFromJpegFile(preFile
					.getAbsolutePath());
		}
		imageView.setImageBitmap(preBitmap);
		return imageView;
	}

	class Holder {
		PhotoLoader photoLoader;
	}

	class PhotoLoader implements Runnable, InterruptAble {
		private final long mTimeStamp;
		private final int mPosition;
		private boolean mIsInterrupt = false;

		PhotoLoader(int position, long timeStamp) {
			mPosition = position;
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

			// The slot is written even when interrupted; only the refresh and callback are
			// skipped.
			mPhotoes[mPosition] = preBitmap;
			if (isInterrupt() == false) {
				final Bitmap bitmap = preBitmap;
				mHandler.post(new Runnable() {
					public void run() {
						PhotoBrowseAdapter.this.notifyDataSetChanged();
						if (mListener != null) {
							mListener.onPhotoLoad(mPosition, bitmap);
						}
					}

				});
			}

		}

		public void interrupt() {
			MyLog.i(" interrupt PhotoLoader ..");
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
