package us.dormelia.android.share.xml;

import java.io.Serializable;
import us.dormelia.android.share.bind.Bind;

/** A bound site as stored in the site map file: token, secret, nickname and whether sharing to it is on. */
public class WebSiteXml implements Serializable {
	private String token;
	private String secret;
	private String nickname;
	private Bind.WebSite web;
	private boolean activate;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Bind.WebSite getWeb() {
		return web;
	}

	public void setWeb(Bind.WebSite web) {
		this.web = web;
	}

	public boolean getActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}
}
