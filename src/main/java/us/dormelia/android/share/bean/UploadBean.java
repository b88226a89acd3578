/*
 * Carries the details of one item for upload as a Serializable bean of private fields with getters
 * and setters. Most fields start null, but iscn starts true, v starts "unknow", and lon, lat and
 * locationId start empty, so readers see those values even when nothing was set.
 */
package us.dormelia.android.share.bean;

import java.io.Serializable;

public class UploadBean implements Serializable {
	/**
	 * This field name is capitalized, yet its accessors expose it as sharedatetime; the setter can
	 * assign without this because the parameter name differs in case.
	 */
	private long Sharedatetime;
	private String location;
	private String picdes;
	private String effect;
	private String style;
	private String styleid;

	private String devicename;
	private String tag;
	private String at;
	private String catalog;
	private String media;
	private boolean iscn = true;
	private String picid;
	private String v = "unknow";
	private String lon = "";
	private String lat = "";
	private String locationId = "";
	/**
	 * setArray and getArray store and return this array by reference, so later changes to the
	 * caller's array show through the bean.
	 */
	private byte[] array;

	public long getSharedatetime() {
		return Sharedatetime;
	}

	public void setSharedatetime(long sharedatetime) {
		Sharedatetime = sharedatetime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPicdes() {
		return picdes;
	}

	public void setPicdes(String picdes) {
		this.picdes = picdes;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public boolean getIscn() {
		return iscn;
	}

	public void setIscn(boolean iscn) {
		this.iscn = iscn;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public byte[] getArray() {
		return array;
	}

	public void setArray(byte[] array) {
		this.array = array;
	}

	public String getStyleid() {
		return styleid;
	}

	public void setStyleid(String styleid) {
		this.styleid = styleid;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getAt() {
		return at;
	}

	public void setAt(String at) {
		this.at = at;
	}
}
