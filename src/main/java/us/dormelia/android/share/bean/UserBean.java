package us.dormelia.android.share.bean;

import us.dormelia.android.share.bind.Bind;

/** The bound user of a site as the share server stores it: nickname, face and whether the binding is forced. */
public class UserBean {
	private Bind.WebSite site;
	private String nickname;
	private String face;
	private boolean force;

	public Bind.WebSite getSite() {
		return site;
	}

	public void setSite(Bind.WebSite site) {
		this.site = site;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public boolean getForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
