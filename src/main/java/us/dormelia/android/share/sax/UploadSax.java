package us.dormelia.android.share.sax;

import org.xml.sax.helpers.DefaultHandler;

public class UploadSax extends DefaultHandler {
	// SKELETON: the area issue writes this body
	private final UploadSaxBean mBean = new UploadSaxBean();

	public UploadSaxBean getUploadSaxBean() {
		return mBean;
	}

	public static class UploadSaxBean {
		public String getStatus() {
			return null;
		}

		public String getCode() {
			return null;
		}

		public String getPicid() {
			return null;
		}

		public String getUid() {
			return null;
		}
	}
}
