/*
 * Callbacks for reporting a site bind's result, a cleared site, or no connection.
 */
package us.dormelia.android.share.bind;

public interface BingFinish {
	public void finishForThread(Bind.WebSite web);
	public void finishOutThread(Bind.WebSite web);
	public void clearWebSite(Bind.WebSite web);
	public void noConnect();
}
