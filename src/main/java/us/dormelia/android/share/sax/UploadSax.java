package us.dormelia.android.share.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @decription: 上传图片后服务器返回结果的解析器, e.g.
 *              &lt;rsp status="ok" code="0"&gt;&lt;suc picid="..." uid="..."/&gt;&lt;/rsp&gt;
 */
public class UploadSax extends DefaultHandler {
	private UploadSaxBean mBean = new UploadSaxBean();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equals("rsp")) {
			mBean.status = attributes.getValue("status");
			mBean.code = attributes.getValue("code");
		} else if (localName.equals("suc")) {
			mBean.picid = attributes.getValue("picid");
			mBean.uid = attributes.getValue("uid");
		}
	}

	public UploadSaxBean getUploadSaxBean() {
		return mBean;
	}

	/** The upload's status and error code, and on success the photo's id and the user's id on the server. */
	public static class UploadSaxBean {
		private String status;
		private String code;
		private String picid;
		private String uid;

		public String getStatus() {
			return status;
		}

		public String getCode() {
			return code;
		}

		public String getPicid() {
			return picid;
		}

		public String getUid() {
			return uid;
		}
	}
}
