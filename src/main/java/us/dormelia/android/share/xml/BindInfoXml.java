/*
 * A plain serializable bean holding one device's share-binding settings; callers fill and read it
 * only through its paired getters and setters, which add no checks.
 */
package us.dormelia.android.share.xml;

import java.io.Serializable;
import java.util.EnumMap;

import us.dormelia.android.share.bind.Bind;

public class BindInfoXml implements Serializable {
	private String uniqueid;
	private String imei;
	private Bind.WebSite mainweb;
	/**
	 * Maps each Bind.WebSite to a string; the getter and setter pass this same map object through,
	 * so changes a caller makes to it show up here.
	 */
	private EnumMap<Bind.WebSite, String> enummap;
	private String sharename;
	/**
	 * Stays 0 until setSharetime is called.
	 */
	private int sharetime;

	public String getUniqueid() {
		return uniqueid;
	}

	public void setUniqueid(String uniqueid) {
		this.uniqueid = uniqueid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	

	public Bind.WebSite getMainweb() {
		return mainweb;
	}

	public void setMainweb(Bind.WebSite mainweb) {
		this.mainweb = mainweb;
	}

	public EnumMap<Bind.WebSite, String> getEnummap() {
		return enummap;
	}

	public void setEnummap(EnumMap<Bind.WebSite, String> enummap) {
		this.enummap = enummap;
	}

	public String getSharename() {
		return sharename;
	}

	public void setSharename(String sharename) {
		this.sharename = sharename;
	}

	public int getSharetime() {
		return sharetime;
	}

	public void setSharetime(int sharetime) {
		this.sharetime = sharetime;
	}

}
