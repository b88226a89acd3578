package us.dormelia.android.share.bean;

public class ShareListBean {
	// SKELETON: the area issue writes this body
}
