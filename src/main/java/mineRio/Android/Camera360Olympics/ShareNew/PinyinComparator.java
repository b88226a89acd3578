package mineRio.Android.Camera360Olympics.ShareNew;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AttentionBean> {
	// SKELETON: the area issue writes this body
	public int compare(AttentionBean a, AttentionBean b) {
		return 0;
	}
}
