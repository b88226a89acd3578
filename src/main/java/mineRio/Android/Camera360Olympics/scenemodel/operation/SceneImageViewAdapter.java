/*
 * Feeds a list view with SceneImageView items, returning each stored item itself as its row view.
 * Three static bitmaps are shared by every adapter, and each setter recycles the bitmap it
 * replaces. enableUseDelete and disableUseDelete switch delete mode, which getView reads to choose
 * between a plain draw and a draw with a delete button.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;

public class SceneImageViewAdapter extends BaseAdapter {
	private List<SceneImageView> mList;
	
	private AbsListView.LayoutParams mLayout;
	private static Bitmap bitmapDel = null;
	private static Bitmap bitmapDelSel = null;
	private static Bitmap bitmapError = null;
	private boolean bUseDelete = false;
	private String strSelect = "";
	/**
	 * Recycles the previous bitmap unless it is the same object, so nothing may keep drawing the
	 * old bitmap once it is replaced.
	 */
	public static void setBitmapDel(Bitmap bitmap) {
		if (bitmapDel != null && bitmapDel != bitmap && !bitmapDel.isRecycled()) {
			bitmapDel.recycle();
		}
		bitmapDel = bitmap;
	}
	public static Bitmap getBitmapDel() {
		return bitmapDel;
	}
	public static void setBitmapDelSel(Bitmap bitmap) {
		if (bitmapDelSel != null && bitmapDelSel != bitmap && !bitmapDelSel.isRecycled()) {
			bitmapDelSel.recycle();
		}
		bitmapDelSel = bitmap;
	}
	public static Bitmap getBitmapDelSel() {
		return bitmapDelSel;
	}
	public static void setBitmapError(Bitmap bitmap) {
		if (bitmapError != null && bitmapError != bitmap && !bitmapError.isRecycled()) {
			bitmapError.recycle();
		}
		bitmapError = bitmap;
	}
	public static Bitmap getBitmapError() {
		return bitmapError;
	}
	public SceneImageViewAdapter(List<SceneImageView> list, AbsListView.LayoutParams layout) {
		mList = list;
		mLayout = layout;
	}
	public void enableUseDelete() {
		bUseDelete = true;
	}
	public void disableUseDelete() {
		bUseDelete = false;
	}
	public void add(SceneImageView image) {
		mList.add(image);
	}
	/**
	 * Puts the image first, and once the size passes maxCount + 1 it removes the second-to-last
	 * item, keeping the last: with maxCount 3 and [a,b,c,d], inserting x gives [x,a,b,d].
	 */
	public void insert(SceneImageView image, int maxCount) {
		mList.add(0, image);
		if (mList.size() > maxCount + 1) {
			mList.remove(mList.size() - 2);
		}
	}
	public void clear() {
		mList.clear();
	}
	public boolean isExists(SceneImageView image) {
		return mList.contains(image);
	}
	public List<SceneImageView> getList() {
		return mList;
	}
	public void remove(SceneImageView image) {
		mList.remove(image);
	}
	public void remove(int position) {
		mList.remove(position);
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SceneImageView getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across inserts and removals.
		return position;
	}
	
	public void setSelect(String select) {
		strSelect = select;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, because each position already owns its view object.
		SceneImageView image = mList.get(position);
		// Draws plainly when delete mode is off, the childid is -1, the name is null, or it is the
		// sample template; parseInt runs first and throws on a non-numeric childid.
		if (!bUseDelete || Integer.parseInt(image.getChildID()) == -1
				|| image.getFileName() == null
				|| image.getFileName().equals("test_template_ef.jpg")) {
			image.draw();
		} else if (image.getFileName().equals(strSelect)) {
			if (image.getDelSelect()) {
				image.drawDeleteBtn(bitmapDelSel);
			} else {			
				image.drawDeleteBtn(bitmapDel);
			}
		} else {
			if (image.getDelSelect()) {				
				image.drawDeleteBtn(bitmapDelSel);
			} else {
				image.drawDeleteBtn(bitmapDel);
			}
		}
		// Each view gets the shared layout, so every cell has the same size.
		image.setLayoutParams(mLayout);
		return image;
	}
}
