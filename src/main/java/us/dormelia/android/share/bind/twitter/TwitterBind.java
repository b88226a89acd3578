/*
 * Posts a status with a photo to Twitter in one multipart request. Only the oauth_* fields are
 * signed, from an empty parameter list, because multipart fields stay out of an OAuth 1.0
 * signature. Those fields are then moved from the query string built by getOauthUrl into an
 * Authorization header, while the status text and the photo go in the body.
 */
package us.dormelia.android.share.bind.twitter;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;

import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bind.qq.OAuth;
import us.dormelia.android.share.bind.qq.QParameter;
import us.dormelia.android.share.net.contentProducer;
import us.dormelia.android.share.util.MyURLUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * twitter的直接上传: 带图片的微博, OAuth 1.0签名放在Authorization头里 (签名不含表单)
 */
public class TwitterBind {
	public static final String TWITTER = "twitter";
	private static final String UPLOAD = "https://upload.twitter.com/1/statuses/update_with_media.json";

	/**
	 * @return 服务器的回复; 出错时为"twitter异常"
	 */
	public static String uploadImage(byte[] image, WebSiteXml site, String text, Context context) {
		String result;
		try {
			SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
			StringBuffer sb = new StringBuffer();
			new OAuth().getOauthUrl(UPLOAD, "POST", spb.getTwitterkey(), spb.getTwittersercet(), site.getToken(),
					site.getSecret(), null, null, new ArrayList<QParameter>(), sb);
			contentProducer cp = new contentProducer();
			cp.AddString("status", text);
			cp.AddFlie("media[]", "photo.jpg", image, image.length, "image/jpeg");
			HttpPost httppost = new HttpPost(UPLOAD);
			// Each name=value item becomes name="value", joined by ", "; "OAuth " is six
			// characters long, so the first item gets no comma, and the values stay
			// percent-encoded as they were signed.
			StringBuilder header = new StringBuilder("OAuth ");
			for (String item : sb.toString().split("&")) {
				int eq = item.indexOf('=');
				if (header.length() > 6) {
					header.append(", ");
				}
				header.append(item.substring(0, eq)).append("=\"").append(item.substring(eq + 1)).append('"');
			}
			httppost.setHeader("Authorization", header.toString());
			httppost.setHeader("Content-Type", "multipart/form-data;boundary=" + contentProducer.BOUNDARY);
			httppost.setEntity(new EntityTemplate(cp));
			result = MyURLUtil.postForHeaderandSSL(httppost, 40000, 60000, null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, a null site or image among them, gives this fixed string instead of a
			// reply.
			result = TWITTER + "异常";
		}
		return result;
	}
}
