/*
 * Holds string settings as plain mutable properties, each a private field with a matching getter
 * and setter, with no validation, defaults or derived values. Every field starts null until it is
 * set, and each getter returns exactly what was last stored there.
 */
package us.dormelia.android.share.bean;

public class SharePropertiesBean {
	private String geturl;
	private String saveurl;
	private String sinakey;
	private String sinasecret;
	private String sinacameraid;
	private String sinarequest;
	private String qzonesercet;
	private String qzonekey;
	private String renrenkey;
	private String renrensecret;
	private String qqkey;
	private String qqcameraid;
	private String qqsecret;
	private String kaixinid;
	private String kaixinkey;
	private String kaixinsecret;
	private String project;
	private String setkey;
	private String pinguosoft;
	private String mpinguo_flag;

	private String socketaddress;

	private String facebookkey;
	private String flickrkey;
	/**
	 * The accessors for the fields spelled "sercet" keep that spelling (getFlickrsercet,
	 * setQzonesercet and so on), so any code or mapping that finds them by name must use it too.
	 */
	private String flickrsercet;
	private String twitterkey;
	private String twittersercet;
	private String jiepangkey;
	private String jiepangsercet;

	public String getPinguosoft() {
		return pinguosoft;
	}

	public void setPinguosoft(String pinguosoft) {
		this.pinguosoft = pinguosoft;
	}

	public String getSetkey() {
		return setkey;
	}

	public void setSetkey(String setkey) {
		this.setkey = setkey;
	}

	public String getGeturl() {
		return geturl;
	}

	public void setGeturl(String geturl) {
		this.geturl = geturl;
	}

	public String getSaveurl() {
		return saveurl;
	}

	public void setSaveurl(String saveurl) {
		this.saveurl = saveurl;
	}

	public String getSinakey() {
		return sinakey;
	}

	public void setSinakey(String sinakey) {
		this.sinakey = sinakey;
	}

	public String getSinasecret() {
		return sinasecret;
	}

	public void setSinasecret(String sinasecret) {
		this.sinasecret = sinasecret;
	}

	public String getSinacameraid() {
		return sinacameraid;
	}

	public void setSinacameraid(String sinacameraid) {
		this.sinacameraid = sinacameraid;
	}

	public String getRenrenkey() {
		return renrenkey;
	}

	public void setRenrenkey(String renrenkey) {
		this.renrenkey = renrenkey;
	}

	public String getQqkey() {
		return qqkey;
	}

	public void setQqkey(String qqkey) {
		this.qqkey = qqkey;
	}

	public String getQqsecret() {
		return qqsecret;
	}

	public void setQqsecret(String qqsecret) {
		this.qqsecret = qqsecret;
	}

	public String getQqcameraid() {
		return qqcameraid;
	}

	public void setQqcameraid(String qqcameraid) {
		this.qqcameraid = qqcameraid;
	}

	public String getKaixinid() {
		return kaixinid;
	}

	public void setKaixinid(String kaixinid) {
		this.kaixinid = kaixinid;
	}

	public String getKaixinkey() {
		return kaixinkey;
	}

	public void setKaixinkey(String kaixinkey) {
		this.kaixinkey = kaixinkey;
	}

	public String getKaixinsecret() {
		return kaixinsecret;
	}

	public void setKaixinsecret(String kaixinsecret) {
		this.kaixinsecret = kaixinsecret;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getSinarequest() {
		return sinarequest;
	}

	public void setSinarequest(String sinarequest) {
		this.sinarequest = sinarequest;
	}

	/**
	 * The accessor keeps the underscore, so bean introspection names this property mpinguo_flag.
	 */
	public String getMpinguo_flag() {
		return mpinguo_flag;
	}

	public void setMpinguo_flag(String mpinguo_flag) {
		this.mpinguo_flag = mpinguo_flag;
	}

	public String getRenrensecret() {
		return renrensecret;
	}

	public void setRenrensecret(String renrensecret) {
		this.renrensecret = renrensecret;
	}

	public String getSocketaddress() {
		return socketaddress;
	}

	public void setSocketaddress(String socketaddress) {
		this.socketaddress = socketaddress;
	}

	public String getFacebookkey() {
		return facebookkey;
	}

	public void setFacebookkey(String facebookkey) {
		this.facebookkey = facebookkey;
	}

	public String getFlickrkey() {
		return flickrkey;
	}

	public void setFlickrkey(String flickrkey) {
		this.flickrkey = flickrkey;
	}

	public String getFlickrsercet() {
		return flickrsercet;
	}

	public void setFlickrsercet(String flickrsercet) {
		this.flickrsercet = flickrsercet;
	}

	public String getTwitterkey() {
		return twitterkey;
	}

	public void setTwitterkey(String twitterkey) {
		this.twitterkey = twitterkey;
	}

	public String getTwittersercet() {
		return twittersercet;
	}

	public void setTwittersercet(String twittersercet) {
		this.twittersercet = twittersercet;
	}

	public String getJiepangkey() {
		return jiepangkey;
	}

	public void setJiepangkey(String jiepangkey) {
		this.jiepangkey = jiepangkey;
	}

	public String getJiepangsercet() {
		return jiepangsercet;
	}

	public void setJiepangsercet(String jiepangsercet) {
		this.jiepangsercet = jiepangsercet;
	}

	public String getQzonekey() {
		return qzonekey;
	}

	public void setQzonekey(String qzonekey) {
		this.qzonekey = qzonekey;
	}

	public String getQzonesercet() {
		return qzonesercet;
	}

	public void setQzonesercet(String qzonesercet) {
		this.qzonesercet = qzonesercet;
	}
}
