/*
 * Callbacks for a location lookup: a failure with timeout and network-error flags, two ways of
 * delivering parsed location beans, or a no-connection report.
 */
package mineRio.Android.Camera360Olympics.Gps;

public interface GpsFinish {
	public void fail(boolean timeout, boolean network_error);
	public void finishOutThread(GetLocationSax.LocationBean[] locations);
	public void finishInThread(GetLocationSax.LocationBean[] locations);
	public void noConnect(boolean network_not_analyse);
}
