/*
 * Cycles through a string-array resource of tips and stores the last shown index in
 * SharedPreferences under a per-prefix key, so the rotation continues across launches. Instances
 * come from Factory.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import mineRio.Android.Camera360Olympics.R;

public class TipInfo {
    private static final String PREF_NAME = "tips_camera360";
    private static final String PERFER_TIPS_LAST = "last_index";

    private int mLastIndex;
    private String mPrefKeyLastIndex = PERFER_TIPS_LAST;
    private String[] mTipArray;
    private SharedPreferences mPreferences;

    private Context mContext;

    public String getNextTip() {
	// Wraps to 0 after the last entry: with three tips, index 2 goes to 0 and 0 goes to 1. An
	// empty array throws on the lookup below.
	if (this.mLastIndex >= this.mTipArray.length - 1)
	    this.mLastIndex = 0;
	else {
	    this.mLastIndex++;
	}
	this.mPreferences.edit().putInt(this.mPrefKeyLastIndex, this.mLastIndex).commit();
	return this.mTipArray[this.mLastIndex];
    }

    private void init(int array) {
	this.mPreferences = this.mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	this.mTipArray = this.mContext.getResources().getStringArray(array);

	// A stored value that is out of range resets to 0. Because 0 counts as already shown, the
	// first tip returned is index 1.
	int index = this.mPreferences.getInt(this.mPrefKeyLastIndex, 0);

	if ((index < 0) || (index >= this.mTipArray.length)) {
	    index = 0;
	}
	this.mLastIndex = index;
    }

    private TipInfo(Context c, int array, String prefix) {
	this.mContext = c;
	this.mPrefKeyLastIndex = prefix + "_" + PERFER_TIPS_LAST;
	init(array);
    }

    public static class Factory {
	public static TipInfo getCameraTip(Context context) {
	    // The key becomes "camera_last_index" in the tips_camera360 preferences file.
	    return new TipInfo(context, R.array.tips_camera360_knowledge_arrary, "camera");
	}

	public static TipInfo getShareTip(Context context) {
	    return null;
	}
    }
}
