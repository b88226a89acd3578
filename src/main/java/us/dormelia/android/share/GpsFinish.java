/*
 * Callbacks through which GpsHelper reports a lookup: the coordinates in use, place results on the
 * worker and main threads, failure with provider states, or no network.
 */
package us.dormelia.android.share;

import us.dormelia.android.share.sax.GetLocationSax;

public interface GpsFinish {
	
	/**位置获取完成（主线程回调）*/
	public abstract void finishOutThread(GetLocationSax.LocationBean[] arrayLB);
	/**位置获取完成（工作线程回调）*/
	public abstract void finishInThread(GetLocationSax.LocationBean[] arrayLB);
	/**gps失败*/
	public abstract void fail(boolean hasNetwork, boolean hasGps);
	/**用户没有网络*/
	public abstract void noConnect();
	/**由经纬度获取到的默认位置*/
	public abstract void getLatLon(String lat,String lon);

}
