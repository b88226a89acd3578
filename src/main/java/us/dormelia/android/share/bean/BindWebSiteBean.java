package us.dormelia.android.share.bean;

/** What a site hands back on binding: the access token, its secret and the user id. */
public class BindWebSiteBean {
	private String token;
	private String secret;
	private String userid;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
