/*
 * Gallery adapter that inflates a fresh item view on every getView call. It shows the bitmap in
 * the matching slot of mBitmapList, or a progress bar while that slot is null. Bitmaps are stored
 * by the caller through setPhoto or setPreview.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import mineRio.Android.Camera360Olympics.R;

public class PhotoBrowseAdapterEasy extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Long> mPhotoList;
	private ArrayList<Bitmap> mBitmapList;

	public PhotoBrowseAdapterEasy(Context context, ArrayList<Long> photoList) {
		mPhotoList = photoList;
		mInflater = LayoutInflater.from(context);
		// Pre-filled with nulls so set(index) works for every position.
		mBitmapList = new ArrayList<Bitmap>(mPhotoList.size());
		for(Long photo : mPhotoList){
			mBitmapList.add(null);
		}
	}
	
	public void setPhoto(int index, Bitmap bitmap){
		mBitmapList.set(index, bitmap);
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
	
	public Bitmap getPhoto(int index){
		return mBitmapList.get(index);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View convertView2 = mInflater.inflate(R.layout.sandbox_browse_grallery_item, null);
		ImageView imageView = (ImageView) convertView2.findViewById(R.id.preview);
		ProgressBar progressBar = (ProgressBar) convertView2.findViewById(R.id.progres_bar);
		Bitmap preview = mBitmapList.get(position);
		if(preview ==null){
			progressBar.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(null);
		}else{
			imageView.setImageBitmap(preview);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		// Drops references two positions away to keep only nearby previews; e.g. with 10 photos at
		// position 5, slots 3 and 7 are cleared, while at position 2 slot 0 is kept.
		if(position > 2){
			mBitmapList.set(position - 2, null);
		}
		if(position < mBitmapList.size() - 2){
			mBitmapList.set(position + 2, null);
		}
		return convertView2;
	}
	
	public void setPreview(int index, Bitmap bitmap){
		mBitmapList.set(index, bitmap);
	}

	public void removeItemAt(int index) {
		// Both lists are removed at the same index so they stay aligned.
		mPhotoList.remove(index);
		mBitmapList.remove(index);
	}

}
