/*
 * Extends an EnumMap keyed by Bind.WebSite with two counters, personal and traditional, which the
 * map itself never updates; the caller keeps them in step with the entries it puts, as
 * ShareInfoUtil.getActivatewebMap does for each activated site.
 */
package us.dormelia.android.share.util;

import java.util.EnumMap;

import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * 该类主要是对EnumMap进行拓展。
 * 		主要的拓展是在EnumMap的基础上增加了个性化和传统的数目。
 * 		这样的设置主要是结合显示的排序而来。
 *
 */
public class MyEnumMap extends EnumMap<Bind.WebSite,WebSiteXml>
{

	private static final long serialVersionUID = 1L;
	
	private int personalCount;
	
	private int traditionalCount;

	
	public MyEnumMap(Class<Bind.WebSite> keyType) {
		super(keyType);
	}

	public int getPersonalCount() {
		return personalCount;
	}

	public void setPersonalCount(int personalCount) {
		this.personalCount = personalCount;
	}

	public int getTraditionalCount() {
		return traditionalCount;
	}

	public void setTraditionalCount(int traditionalCount) {
		this.traditionalCount = traditionalCount;
	}
	
}
