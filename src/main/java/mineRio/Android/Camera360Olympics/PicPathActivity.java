/*
 * Lets the user browse the non-hidden directories under external storage and pick one as the
 * folder for saved pictures. enterDir builds one ListView per directory through obtainListView and
 * tags it with that directory. getPath, the title, the item click handler and the Back key all
 * read that tag as the current location. Tapping an entry descends into it, while the "......."
 * entry or Back goes up one level. The select button opens a confirmation dialog, and its Yes runs
 * usePath, which returns the chosen path as the activity result, stores it in shared preferences
 * and finishes.
 */
package mineRio.Android.Camera360Olympics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import mineRio.Android.Camera360Olympics.Bean.FileExplorerAdapter;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;
import mineRio.Android.Camera360Olympics.Tools.Common;

public class PicPathActivity extends Activity {

	/**
	 * Root of browsing: isRootDir compares against this path, and enterDir strips it from the
	 * title shown below the root.
	 */
	public static final String	SD_CARD_PATH	= Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String	ROOT_PATH		= Environment.getRootDirectory().getAbsolutePath();
	public static final String	PIC_SAVE_PATH	= "pic_save_path";
	/**
	 * Result code handed to setResult together with the PIC_SAVE_PATH extra.
	 */
	public static final int	RESULT_PIC_SAVE_PATH	= 1;

	/**
	 * Written by enterDir and read by onKeyDown, so Back only climbs while below the storage root.
	 */
	private boolean mIsRoot = true;
	private FrameLayout mListBody;
	private TextView mTextView;
	private ListView mCurrListView;
	private Button mBtnSelect;
	/**
	 * Written by the long-click handler with the pressed entry's directory; getPath reads the
	 * list's tag instead.
	 */
	private File mSelectedFile;
	/**
	 * Built once in onCreate; its message is replaced before every show so it names the directory
	 * being viewed then.
	 */
	private AlertDialog mDlgNotifyEixt;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_save_path_main);
		mListBody = (FrameLayout) this.findViewById(R.id.save_path_list_body);
		mTextView = (TextView) this.findViewById(R.id.save_path_text);
		mBtnSelect = (Button) this.findViewById(R.id.save_path_select);

		android.content.DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				usePath();
			}
		};
		// A null negative listener makes Cancel just dismiss the dialog.
		mDlgNotifyEixt = new AlertDialog.Builder(this).setTitle(R.string.tips).setPositiveButton(R.string.yes, listener)
				.setNegativeButton(R.string.cancel, null).create();
		mBtnSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing guard keeps repeated taps from stacking shows, and the message is
				// rebuilt here because the current directory changes between taps.
				if (!mDlgNotifyEixt.isShowing()) {
					mDlgNotifyEixt.setMessage(getDlgMessage());
					mDlgNotifyEixt.show();
				}
			}
		});

		// Starting at the external storage root means isRootDir is true, so the first list has no
		// up entry and the select button is hidden.
		File root = Environment.getExternalStorageDirectory();

		enterDir(root);
	}
	

	private String getDlgMessage() {
		return getString(R.string.pic_save_dlg_notify_use_path) + getPath();

	}

	/**
	 * Uses the current list's tag, so the result is the directory being viewed, with a separator
	 * appended once, e.g. "/sdcard/DCIM" becomes "/sdcard/DCIM/".
	 */
	private String getPath() {
		File parent = (File) mCurrListView.getTag();
		String selectedPath = parent.getAbsolutePath();
		if (!selectedPath.endsWith(File.separator)) {
			selectedPath += (File.separator);
		}

		return selectedPath;
	}

	private void usePath() {
		String selectedPath = getPath();

		Intent data = new Intent();

		// Sets index 1 on the savePath setting before reporting the chosen path.
		SettingFactory.SettingSet settings = SettingFactory.getSettingSet();
		settings.savePath.setIndex(1);
		data.putExtra(PIC_SAVE_PATH, selectedPath);
		
		// setResult must come before finish so the caller receives code 1 with the path extra.
		setResult(RESULT_PIC_SAVE_PATH, data);		
		
		// The path is also kept under "manual_pic_save_path"; commit writes synchronously before
		// the activity finishes.
		SharedPreferences pref = getSharedPreferences("GPhoto_PREF_3x0", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("manual_pic_save_path", selectedPath);
		editor.commit();
		
		finish();

	}

	private void enterDir(File dir) {

		// Only one list is attached at a time; the old one is discarded together with its
		// directory tag.
		mListBody.removeAllViews();
		boolean isRoot = isRootDir(dir);
		mIsRoot = isRoot;
		// The assignment also replaces mCurrListView, which getPath and onKeyDown read afterwards.
		mListBody.addView(mCurrListView = obtainListView(this, dir, isRoot));

		if (isRoot) {
			mTextView.setText(dir.getName());
		} else {
			File parent = (File) mCurrListView.getTag();
			// Title is the path relative to the storage root, e.g. with root "/sdcard",
			// "/sdcard/DCIM/Camera" shows "/DCIM/Camera".
			mTextView.setText(parent.getAbsolutePath().replaceFirst(SD_CARD_PATH, ""));
		}

		// The root itself can never be chosen because its select button is hidden.
		mBtnSelect.setVisibility(isRoot ? View.GONE : View.VISIBLE);
	}

	private boolean isRootDir(File dir) {
		// Only an exact, case-insensitive match counts as root; the list offers no way above it,
		// since no up entry is added and Back is passed on there.
		return dir.getAbsolutePath().equalsIgnoreCase(SD_CARD_PATH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Below the root, Back moves up to the parent of the directory held in the list's tag.
		// At the root, Back falls through to the default handling. Menu is always swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mIsRoot) {
			enterDir(((File) mCurrListView.getTag()).getParentFile());
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// menu key is consumed

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	AdapterView.OnItemLongClickListener	mItemLongClick	= new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			// Each item is one of the maps built in obtainListView, with "name" and "path" keys.
			HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
			String info = String.valueOf(data.get("name"));
			mSelectedFile = (File) data.get("path");

			Common.showToast(PicPathActivity.this, info);

			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	AdapterView.OnItemClickListener	mOnItemClick	= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
			File dir = (File) data.get("path");

			// A null "path" marks the "......." up entry; parent here is the ListView, whose tag
			// is the directory it lists.
			if (dir == null) {
				dir = (File) parent.getTag();
				dir = dir.getParentFile();
				enterDir(dir);
			} else {
				enterDir(dir);
			}
		}
	};

	static FileFilter	mFielFilter		= new FileFilter() {

												@Override
												public boolean accept(File pathname) {
													// Only directories whose names do not start with a
													// dot are listed.
													return pathname.isDirectory() && !pathname.getName().startsWith(".");
												}
											};
	/**
	 * Orders entries by name: first characters compared case-insensitively, ties broken
	 * case-sensitively with lowercase first, then the rest of the names.
	 */
	static Comparator<HashMap<String, Object>>	mFileComparator	= new Comparator<HashMap<String, Object>>() {
													@Override
													public int compare(HashMap<String, Object> object1, HashMap<String, Object> object2) {
														return compare(object1.get("name").toString(), object2.get("name").toString());
													}

													public int compare(String name1, String name2) {
														int ret = 1;
														char chs1[] = name1.toLowerCase().toCharArray();
														char chs2[] = name2.toLowerCase().toCharArray();

														// A positive com means name1's first letter comes
														// earlier, e.g. "Android" vs "DCIM": 'd'-'a' = 3, so
														// ret = -1; a negative com keeps ret = 1.
														int com = chs2[0] - chs1[0];

														if (com >= 0) {

															if (com == 0) {

																chs1 = name1.toCharArray();
																chs2 = name2.toCharArray();

																// Same letter ignoring case: 'a' (97) against 'A'
																// (65) gives 65-97 < 0, so the lowercase name sorts
																// first.
																int result = chs2[0] - chs1[0];

																if (result < 0) {
																	ret = -1;
																} else if (result == 0) {
																	// When one name runs out, the shorter sorts first;
																	// two equal one-character names keep ret = 1.
																	if (name1.length() == 1 || name2.length() == 1) {
																		if (name1.length() < name2.length()) {
																			ret = -1;
																		}

																	} else {
																		ret = compare(name1.substring(1), name2.substring(1));
																	}
																}
															} else {
																ret = -1;
															}

														}

														return ret;
													}
												};

	private ListView obtainListView(Context ctxt, File dir, boolean isRoot) {
		// The filter returns subdirectories only; an unreadable directory gives null, handled
		// below.
		File[] files = dir.listFiles(mFielFilter);
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map;
		File file;
		// Only below the root is an up entry added; its null path is what the click handler tests.
		if (!isRoot) {
			map = new HashMap<String, Object>();
			map.put("name", ".......");
			map.put("path", null);
			list.add(map);
		}

		// listFiles returns null when the directory cannot be read
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				file = files[i];
				map = new HashMap<String, Object>();
				map.put("name", file.getName());
				map.put("path", file);

				list.add(map);
			}
		}

		// "......." starts with '.', code 46, below digits and letters, so it sorts ahead of names
		// starting with those.
		Collections.sort(list, mFileComparator);
		ListView listView = new ListView(ctxt);
		listView.setAdapter(FileExplorerAdapter.obtain(ctxt, list));
		listView.setOnItemClickListener(mOnItemClick);
		listView.setOnItemLongClickListener(mItemLongClick);

		// This tag is the single record of which directory the list shows.
		listView.setTag(dir);
		return listView;
	}

}
