/*
 * Finds nearby places for the device position and reports them through a registered GpsFinish.
 * With network access, getGps first tries a GSM cell lookup on a worker thread and falls back to
 * the platform location providers. Handler h drives those providers as a timed sequence: network
 * provider, then GPS, then a final failure check. Coordinates go to getLocation on a worker
 * thread, which fetches places, puts the saved place first when within 50 km of the last position,
 * and saves the new coordinates. Handler h runs on the constructing thread, which therefore needs
 * a Looper.
 */
package us.dormelia.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.dormelia.android.share.net.ServiceNet;
import us.dormelia.android.share.sax.GetLocationSax;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.ToolUtil;

public class GpsHelper {
	private Activity mContext;
	private LocationManager mLM;
	private GpsFinish mGpsFinish;
	private LocationListener mLL;
	
	private boolean mHasnetwork;
	private boolean mHasGps;
	private String mLimit;
	private String mAcc;
	private Location mLocation;
	/**
	 * Set by the location listener when a fix arrives; the GPS and FAIL steps read it to decide
	 * whether to keep waiting or to report failure.
	 */
	private boolean mIsGetGps = false;
	private static final String GPS_INFO = "gps_info";
	private static final int NET = 1;
	private static final int GPS = 2;
	private static final int FAIL = 3;
	private static final int SUCCESS = 4;
	private static final int GPS_NOR = 5;
	private static final int CONNECT_TIME = 10;
	/**
	 * Static, so the latest result is shared by every GpsHelper instance and outlives this one.
	 */
	private static GetLocationSax.LocationBean[] mArrayLB;
	private static String mLac;
	private static String mLog;
	private TelephonyManager tm;

	public GpsHelper(Activity context) {
		this.mContext = context;
	}
	
	/**
	 * get实际的gps位置
	 * @param acc
	 * @param limit
	 */
	public void getGps(String acc, String limit){
		//检测网络的连通性
		if(!ToolUtil.hasNet(mContext)){
			if(mGpsFinish != null){
				mGpsFinish.noConnect();
			}
		}else{
			// acc and limit are kept for the place query in getLocation.
			mAcc = acc;
			mLimit = limit;
			//检查手机卡的状态
			tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cell = tm.getCellLocation();
			// SIM state 5 is TelephonyManager.SIM_STATE_READY; only a ready SIM on a GSM cell
			// tries the cell lookup, and anything else goes straight to the location providers.
			if(tm.getSimState() == 5 && cell instanceof GsmCellLocation)
				getGpsForCell();
			else
				getGpsFornormal();
		}
	}
	
	/**
	 * 直接用lac和log get位置
	 * @param acc
	 * @param limit
	 * @param lac
	 * @param log
	 */
	public void getGpsForLacLog(String acc, String limit, final String lac, final String log){
		//检测网络的连通性
		if(!ToolUtil.hasNet(mContext)){
			if(null != mGpsFinish){
				mGpsFinish.noConnect();
			}
		}else{
			mAcc = acc;
			mLimit = limit;
			//用得到的经纬度值去地点搜索
			Thread t = new Thread(){
				public void run() {
					try {
						// Cell and provider lookup are skipped: lac and log go unchanged to
						// getLocation as latitude and longitude, off the calling thread.
						getLocation(lac, log);
					} catch (Exception e) {
						e.printStackTrace();
						// arg1 1 makes FAIL report failure even if an earlier attempt set
						// mIsGetGps.
						h.sendMessage(h.obtainMessage(GpsHelper.FAIL, 1, 0));
					}
				}
			};
			t.start();
		}
	}
	
	/**
	 * 用基站实际的gps位置
	 */
	private void getGpsForCell(){
		// Posts the cell id, area code and operator codes as JSON to the location service and
		// reads latitude and longitude from its location object. Any exception, including a short
		// operator string, a reply without a location, or a failing getLocation, falls back to
		// getGpsFornormal on this thread.
		Thread t = new Thread(){
			public void run() {
				//通过基站换经纬度
				GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();
				int cid = gcl.getCid();
				int lac = gcl.getLac();
				try {
					// The operator string is 3 digits of MCC and then 2 or 3 of MNC, e.g. "31026"
					// gives 310 and 26, "310260" gives 310 and 260. A shorter string throws and
					// falls back below.
					int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
					int mnc = Integer.valueOf(tm.getNetworkOperator().substring(3));
					JSONObject holder = new JSONObject();
					holder.put("version", "1.1.0");
					holder.put("host", "maps.google.com");
					holder.put("request_address", true);

					JSONArray array = new JSONArray();
					JSONObject data = new JSONObject();
					data.put("cell_id", cid);
					data.put("location_area_code", lac);
					data.put("mobile_country_code", mcc);
					data.put("mobile_network_code", mnc);
					array.put(data);
					holder.put("cell_towers", array);
					HttpPost post = new HttpPost("http://www.google.com/loc/json");
					StringEntity entity = new StringEntity(holder.toString());
					post.setEntity(entity);
					DefaultHttpClient mHttpClient = new DefaultHttpClient();
					HttpResponse mHttpResponse = mHttpClient.execute(post);
					String result = EntityUtils.toString(mHttpResponse.getEntity());
					// The body is read into result first, because shutting down the connection
					// manager releases the connection.
					mHttpClient.getConnectionManager().shutdown();
					JSONObject jsonobject = new JSONObject(result);
					getLocation(jsonobject.getJSONObject("location").getString("latitude"),
							jsonobject.getJSONObject("location").getString("longitude"));
				} catch (Exception e) {
					e.printStackTrace();
					getGpsFornormal();
				}
			}
		};
		t.start();
	}
	/**
	 * 正常gps定位
	 */
	private void getGpsFornormal(){
		// Each attempt starts without a fix, so an earlier attempt's fix skips nothing here.
		mIsGetGps = false;
		// Only builds the listener; the requests are made when h handles NET, so callbacks arrive
		// on h's thread even when this runs on the cell-lookup thread.
		mLM = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mLL = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			@Override
			public void onLocationChanged(Location location) {
				// Each non-null fix marks success and starts its own lookup thread; with zero time
				// and distance limits, several fixes can arrive within one window.
				if(location != null){
					mLocation = location;
					mIsGetGps = true;
					//获得gps位置就开启默认位置环境
					Thread t = new Thread(){
						public void run(){
							try {
								getLocation(String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()));
							} catch (Exception e) {
								e.printStackTrace();
								// arg1 1 reports the failed lookup although a fix arrived.
								h.sendMessage(h.obtainMessage(GpsHelper.FAIL, 1, 0));
							}
						};
					};
					t.start();
				}
			}
		};
		h.sendEmptyMessage(GpsHelper.NET);
	}
	
	private Handler h = new Handler(){
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GpsHelper.NET:
				
				// Network step: if the network provider is enabled, listen to it for CONNECT_TIME
				// seconds; otherwise move on after 1 ms.
				mHasnetwork = mLM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				long time = 1;
				if(mHasnetwork){
					mLM.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLL);
					time = CONNECT_TIME * 1000;
				}
				sendEmptyMessageDelayed(GpsHelper.GPS, time);
				break;

			case GpsHelper.GPS:
				
				// GPS step: stop network updates; if there is no fix yet and GPS is enabled,
				// listen for another CONNECT_TIME seconds. With both providers enabled and no fix,
				// FAIL arrives 20 s after NET and reports fail(true, true).
				mLM.removeUpdates(mLL);
				time = 1;
				if(!mIsGetGps){
					mHasGps = mLM.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if(mHasGps){
						mLM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLL);
						time = CONNECT_TIME * 1000;
					}
				}
				// FAIL always follows; it removes updates and calls fail only if no fix arrived, or
				// if the lookup for a fix failed.
				sendEmptyMessageDelayed(GpsHelper.FAIL, time);
				break;

			case GpsHelper.FAIL:
				
				// mLM is still null when FAIL comes from a getGpsForLacLog lookup on a helper that
				// never ran the provider steps.
				if(mLM != null){
					mLM.removeUpdates(mLL);
				}
				if((!mIsGetGps || msg.arg1 == 1) && mGpsFinish!=null){
					mGpsFinish.fail(mHasnetwork, mHasGps);
				}
				break;

			case GpsHelper.SUCCESS:
				
				if(mGpsFinish!=null){
					// Delivers the same array that finishInThread received, now on h's thread.
					mGpsFinish.finishOutThread(mArrayLB);
				}
				break;
				
			case GpsHelper.GPS_NOR:
				
				getGpsFornormal();
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs on a worker thread and may throw; every caller turns an exception into FAIL or, on the
	 * cell path, into the provider fallback.
	 */
	private void getLocation(final String lat,String log) throws ClientProtocolException, IOException, JSONException {

		mGpsFinish.getLatLon(lat, log);
		String mDistance = null;
		// True only when saved coordinates exist and lie under 50 km from these; only then is the
		// saved value under the distance key read.
		boolean isDistance = isDistance(lat, log);
		if (isDistance) {
			mDistance = getDistance();
		}
		String result = ServiceNet.getInstance(mContext).getLocation(lat, log, mAcc, mLimit);
		MyLogUtil.logForShare("地理位置："+result);
		GetLocationSax getlocationsax = new GetLocationSax();
		ToolUtil.getResult(getlocationsax, result);
		List<GetLocationSax.LocationBean> list = getlocationsax.getList();
		mArrayLB = list.toArray(new GetLocationSax.LocationBean[list.size()]);
		if (mDistance != null) {
			//把上次保存的位置移到第一位
			for (int i = 0; i < mArrayLB.length; i++) {
				if (mDistance.equals(mArrayLB[i].getId())) {
					if (i != 0) {
						GetLocationSax.LocationBean templb = mArrayLB[0];
						mArrayLB[0] = mArrayLB[i];
						mArrayLB[i] = templb;
					}
					break;
				}
			}
		}
		// Saved after the list is built, so the next lookup compares against these coordinates.
		saveLatLon(lat, log);
		if(mGpsFinish!=null){
			mGpsFinish.finishInThread(mArrayLB);
		}
		h.sendEmptyMessage(SUCCESS);
	}
	
	public GetLocationSax.LocationBean[] getmArrayLB() {
		return mArrayLB;
	}

	public void removeGpsFinish(){
		this.mGpsFinish = null;
	}
	
	public void registerGpsFinish(GpsFinish gpsFinish){
		this.mGpsFinish = gpsFinish;
	}
	 
	private double rad(double d){
		return d * Math.PI / 180.0;
	}
 
	//地球的半径 单位KM
	private double EARTH_RADIUS = 6378.137;
	/**
	 * Haversine great-circle distance in km between two positions given in degrees; true when it
	 * is strictly under distance.
	 */
	public boolean GetDistance(double lat1, double lng1, double lat2, double lng2, double distance){
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		s = s * EARTH_RADIUS;
		// Math.round yields a long and the division is integral, so the distance is cut to whole
		// km: 12.345 becomes round(1234.5) = 1235, then 1235 / 100 = 12.
		s = Math.round(s * 100)/100;
		return s < distance;
	}
	
	
	/**
	 * Null arguments leave their keys as they were; commit writes synchronously.
	 */
	private void saveSharepre(String lat,String lon,String distance){
		SharedPreferences sp = mContext.getSharedPreferences(GPS_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if(distance!=null)
			editor.putString("distance", distance);
		if(lat!=null)
			editor.putString("lat", lat);
		if(lon!=null)
			editor.putString("lon", lon);
		editor.commit();
	}
	
	/**
	 * 保存位置
	 * @param distance
	 */
	public void savePosition(String distance){
		// The distance key stores whatever is passed here; getLocation compares it with
		// LocationBean ids to choose the first entry.
		saveSharepre(null, null, distance);
	}
	
	/**
	 * 保存gps
	 * @param lat
	 * @param lon
	 */
	public void saveLatLon(String lat,String lon){
		saveSharepre(lat, lon, null);
	}
	
	private boolean isDistance(String newlat,String newlon){
		boolean bool = false;
		SharedPreferences sp = mContext.getSharedPreferences(GPS_INFO, Context.MODE_PRIVATE);
		String oldlat = sp.getString("lat", null);
		String oldlon = sp.getString("lon", null);
		// Malformed stored strings make parseDouble throw, which the callers of getLocation catch.
		if(oldlat!=null && oldlon!=null)
			bool = GetDistance(Double.parseDouble(oldlat), Double.parseDouble(oldlon), Double.parseDouble(newlat),Double.parseDouble(newlon), 50);
		return bool;
	}
	
	private String getDistance(){
		String distance = null;
		SharedPreferences sp = mContext.getSharedPreferences(GPS_INFO, Context.MODE_PRIVATE);
		distance = sp.getString("distance", null);
		return distance;
	}
}
