package us.dormelia.android.share.xml;

import java.io.Serializable;

/** The refreshable token of a site: access and refresh token, bind time and lifetime in seconds. */
public class RefreshInfo implements Serializable {
	private String access;
	private String refresh;
	private long bindtime;
	private long expires;

	public String getAccess() {
		return access;
	}

	public void setAccess(String access) {
		this.access = access;
	}

	public String getRefresh() {
		return refresh;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}

	public long getBindtime() {
		return bindtime;
	}

	public void setBindtime(long bindtime) {
		this.bindtime = bindtime;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}
}
