package us.dormelia.android.share.bean;

/** One share waiting in ShareListService's queue; nothing reads a member of it. */
public class ShareListBean {
}
