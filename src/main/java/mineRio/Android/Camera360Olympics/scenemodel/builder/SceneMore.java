/*
 * Builds the grid of used templates from the record console's rows and handles deleting the
 * templates the user has marked. getRecord reloads the record, reads the saved selection, turns
 * each row into a SceneImageView and wraps the views in an adapter sized from dimension resources.
 * deleteSelectTemplate removes the marked views from the caller's list, saves the record through
 * the console, deletes the gathered files and updates the count label.
 */
package mineRio.Android.Camera360Olympics.scenemodel.builder;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneImageViewAdapter;
import mineRio.Android.Camera360Olympics.scenemodel.operation.SceneSelConsole;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;
import mineRio.Android.GPhoto.SceneRecordExConsole;

public class SceneMore {
	private SceneSelConsole mSSM;
	private SceneRecordExConsole mSRC;
	private Context mContext;
	int nSelect = 0;
	
	public SceneMore(Context context) {
		mContext = context;
		mSSM = new SceneSelConsole("/sdcard/Camera360/Template/sel.so");
		mSRC = new SceneRecordExConsole("/sdcard/Camera360/Template/record.so", "/sdcard/Camera360/Template");
	}	
	/**
	 * Makes one view per row, in row order; Integer.parseInt throws NumberFormatException if a
	 * row's count is missing or not numeric.
	 */
	private List<SceneImageView> buildImageView() {
		List<Map<String, String>> list = mSRC.getDataInformation();
		List<SceneImageView> mlist = new ArrayList<SceneImageView>();

		int nSz = list.size();
		for(int i = 0; i < nSz; ++i) {
			SceneImageView mImageView = new SceneImageView(mContext);
			String strChildId = list.get(i).get("childid");
			mImageView.setChildID(strChildId);
			mImageView.setTemplateID(list.get(i).get("templateid"));
			mImageView.setFileName(list.get(i).get("file"));
			mImageView.setFilePath(list.get(i).get("filepath"));
			mImageView.setCount(Integer.parseInt(list.get(i).get("count")));
			// The image path joins the directory and the file name with a slash, e.g. "a/b" and
			// "c.jpg" give "a/b/c.jpg".
			String mbitmap = list.get(i).get("filepath") + "/" + mImageView.getFileName();
			mImageView.setCurrentBitmap(mbitmap);

			mlist.add(mImageView);
		}
		return mlist;
	}
	public SceneImageViewAdapter getRecord() {		
		// Reloads first so the rows built below match the file as it is now.
		mSRC.reload();
		nSelect = mSSM.getSelect();
		List<SceneImageView> list = buildImageView();
		// getDimension returns pixels as a float, and the cast truncates the fraction.
		int nImageWidth = (int)mContext.getResources().getDimension(R.dimen.scene_main_news_image_width);
		int nImageHeight = (int)mContext.getResources().getDimension(R.dimen.scene_main_news_image_height);
		AbsListView.LayoutParams layout = new AbsListView.LayoutParams(nImageWidth, nImageHeight);
		SceneImageViewAdapter adapter = new SceneImageViewAdapter(list, layout);
		return adapter;
	}
	public void select(String file) {
		 mSRC.addCount(file);
	}
	/**
	 * Changes listParent in place, so an adapter holding the same list sees the removals.
	 */
	public void deleteSelectTemplate(List<SceneImageView> listParent, TextView textView) {
		String strSelect = SceneRecordExConsole.getSelect();
		boolean bIsSelect = false;
		List<String> mDelList = new ArrayList<String>();
		// Removes through the iterator, because removing from the list inside this loop would
		// throw ConcurrentModificationException.
		Iterator<SceneImageView> iterator = listParent.iterator();
		while (iterator.hasNext()) {
			SceneImageView image = iterator.next();
			// The sample template is never deleted, even when it is marked.
			if (!image.getFileName().equals(
							"test_template_ef.jpg")) {
				if (image.getDelSelect()) {
					List<String> mResult = mSRC.foundFileName(image.getFileName());
					int nSz = mResult.size();
					for (int i = 0; i < nSz; ++i) {
						mDelList.add(mResult.get(i));
					}
					if (image.getFileName().equals(strSelect)) {
						bIsSelect = true;
					}
					iterator.remove();
				}
			}
		}
		// When the current selection was among the deleted templates, a fixed marker string is
		// saved instead of that selection.
		if (bIsSelect) {
			mSRC.saveFile(listParent, "1q2w3e4r5t6y7u8i9o0p");
		} else {
			mSRC.saveFile(listParent, SceneRecordExConsole.getSelect());
		}
		
		// Files are deleted only after the record is saved, and paths that no longer exist are
		// skipped.
		for (String strDel : mDelList) {
			File file = new File(strDel);
			if (file.exists()) {
				file.delete();
			}
		}
		// The label shows how many templates remain after the deletion.
		textView.setText(mContext.getResources().getString(
				R.string.scene_main_shiyongguodemoban)
				+ "(" + listParent.size() + ")");
	}
	public String getSelectTemplate() {
		return SceneRecordExConsole.getSelect();
	}
}
