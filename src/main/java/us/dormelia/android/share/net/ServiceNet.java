/*
 * Handles the app's network calls to the photo-sharing server: registering a device, saving a
 * bound user, looking up locations, and uploading or sharing pictures. Uploads and shares go
 * either through a MySocket connection or as multipart HTTP posts. A single instance is built
 * once; its constructor derives a flag, its MD5-based ecg value and the version, and stores them
 * in static fields. These go into every request as the shared auth fields, through muserValue,
 * mflag_ecg, the socket maps and the parts. getInstance must succeed before any upload or share
 * method, because those read the mgeturlbean that getUrls fills. The socket methods also need
 * initSocket first, since mySocket starts null.
 */
package us.dormelia.android.share.net;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import us.dormelia.android.share.Share;
import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.bean.SocketUploadFirstBean;
import us.dormelia.android.share.bean.UploadBean;
import us.dormelia.android.share.bean.UserBean;
import us.dormelia.android.share.sax.GetUrlSax;
import us.dormelia.android.share.tool.DES;
import us.dormelia.android.share.tool.MD5;
import us.dormelia.android.share.util.MyEnumMap;
import us.dormelia.android.share.util.MyLogUtil;
import us.dormelia.android.share.util.ShareInfoUtil;
import us.dormelia.android.share.util.SharePropertiesUtil;
import us.dormelia.android.share.util.ToolUtil;
import us.dormelia.android.share.xml.BindInfoXml;

/**
 * 网络工具类 有上传，分享，绑定getUrls等网络方法
 */

public class ServiceNet {

	/**
	 * Context from the first getInstance call; later calls reuse it even when they pass another
	 * context.
	 */
	private Context mContext;
	/**
	 * Built on the first getInstance call and returned by every later one.
	 */
	private static ServiceNet mServiceNet;
	/**
	 * Set by the constructor from the package versionName with a fixed prefix; if the package
	 * lookup fails it keeps its earlier value, which is null on the first run.
	 */
	public static String version;
	/**
	 * MD5 of mpinguo_flag keyed with mpinguo_soft, sent as the ECG field alongside the flag.
	 */
	public static String mecg;
	/**
	 * Read from the preferences in init; when that gives null, the constructor makes one from the
	 * current time.
	 */
	public static String mpinguo_flag;
	/**
	 * Null until initSocket runs; uploadImage, shareImage and upload all call through it.
	 */
	public MySocket mySocket;
	/**
	 * Parsed reply of the address request; once non-null, getUrls returns at once, so the
	 * addresses are fetched only once per process.
	 */
	private static GetUrlSax.GetUrlBean mgeturlbean;
	/**
	 * Key and endpoint URLs copied from the preferences in init.
	 */
	private static String mpinguo_soft, mgeturl, msaveurl;
	/**
	 * RENBENIX_FLAG, ECG and V as form pairs, posted by getUrls and copied at the head of
	 * getUniqueid's form.
	 */
	public List<NameValuePair> muserValue;
	/**
	 * The same three values as a query-string fragment, placed after "?" in the GET URLs of
	 * saveUser and getLocation.
	 */
	private String mflag_ecg;

	/**
	 * Field names used both as SocketMap keys and as multipart part names.
	 */
	private static final String KEY_UID = "UID";
	private static final String KEY_PICID = "PICID";
	private static final String KEY_SERVERINFO = "SERVERINFO";
	private static final String KEY_ISCN = "ISCN";
	private static final String KEY_CNCMD = "CNCMD";
	private static final String KEY_UNIQUEID = "UNIQUEID";
	private static final String KEY_RENBENIX_FLAG = "RENBENIX_FLAG";
	private static final String KEY_ECG = "ECG";
	private static final String KEY_V = "V";
	private static final String KEY_SHAREDATETIME = "SHAREDATETIME";
	private static final String KEY_LOCATION = "LOCATION";
	private static final String KEY_PICDES = "PICDES";
	private static final String KEY_EFFECT = "EFFECT";
	private static final String KEY_DEVICENAME = "DEVICENAME";
	private static final String KEY_TAG = "TAG";
	private static final String KEY_AUTHOR = "AUTHOR";
	private static final String KEY_MEDIA = "MEDIA";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LON = "lon";
	private static final String KEY_STYLE = "STYLE";
	private static final String KEY_DESC = "DESC";

	/**
	 * 获取当前操作权
	 * 
	 * @param context
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static ServiceNet getInstance(Context context)
			throws ClientProtocolException, IOException {
		if (mServiceNet == null) {
			mServiceNet = new ServiceNet(context);
		}
		// Runs on every call, but it returns at once when the bean is cached; if it throws, the
		// instance is kept and the next call tries again.
		mServiceNet.getUrls();
		return mServiceNet;
	}

	private ServiceNet(Context context) throws ClientProtocolException,
			IOException {
		// Must come first: it sets mContext, mpinguo_soft and mpinguo_flag, which the steps below
		// read.
		init(context);
		try {
			String tempversion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			version =  "camera360_android_"+tempversion;
					
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if (mpinguo_flag == null) {
				// No stored flag: the current millisecond time is hashed with the key and only the
				// first 8 characters are kept as the flag.
				long time = System.currentTimeMillis();
				String str = String.valueOf(time);
				mpinguo_flag = MD5.RenbenixMD5(str, mpinguo_soft).substring(0, 8);
			}
			// Recomputed each time the instance is built, so it always matches the current flag
			// and key.
			mecg = MD5.RenbenixMD5(mpinguo_flag, mpinguo_soft);
			// Gives, for example, "renbenix_flag=<flag>&ecg=<ecg>&V=<version>", ready to follow
			// "?" in a URL.
			mflag_ecg = "renbenix_flag=" + mpinguo_flag + "&ecg=" + mecg + "&V="
					+ version;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Built last, after the flag, ecg and version have their final values.
		muserValue = new ArrayList<NameValuePair>();
		muserValue.add(new BasicNameValuePair(KEY_RENBENIX_FLAG, mpinguo_flag));
		muserValue.add(new BasicNameValuePair(KEY_ECG, mecg));
		muserValue.add(new BasicNameValuePair(KEY_V, version));
	}

	private void getUrls() throws ClientProtocolException, IOException {
		if (mgeturlbean != null) {
			return;
		}
		HttpPost httppost = new HttpPost(mgeturl);
		HttpParams params = new BasicHttpParams();
		// Connect and read timeouts of 20 seconds each for the address request.
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		httppost.setParams(params);
		httppost.setEntity(new UrlEncodedFormEntity(muserValue, "UTF-8"));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse mHttpResponse = httpClient.execute(httppost);
		String strResult = EntityUtils.toString(mHttpResponse.getEntity());
		// Each request uses its own client, shut down once the body has been read.
		httpClient.getConnectionManager().shutdown();
		MyLogUtil.logForBind("geturl:" + strResult);
		GetUrlSax geturlsax = new GetUrlSax();
		// The SAX handler parses the XML reply, and the bean is taken from it afterwards.
		ToolUtil.getResult(geturlsax, strResult);
		mgeturlbean = geturlsax.getGetUrlBean();
		// Stores the socket address from the reply in the shared properties.
		SharePropertiesUtil.getInstance(mContext).setSocketaddress(
				mgeturlbean.getSocket());
	}

	/**
	 * 获取唯一标识
	 * 
	 * @param imei
	 * @param site
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String getUniqueid(String imei, String site)
			throws ClientProtocolException, IOException {
		String string_url = "http://api.photoshare.example/registerimei2";
		HttpPost httppost = new HttpPost(string_url);
		HttpParams params = new BasicHttpParams();
		// This registration call allows 60 seconds for connect and for read.
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		httppost.setParams(params);

		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		// Copies the shared pairs so that adding imei and site leaves muserValue unchanged.
		userValue.addAll(muserValue);
		userValue.add(new BasicNameValuePair("imei", imei));
		userValue.add(new BasicNameValuePair("site", site));
		httppost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8"));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse mHttpResponse = httpClient.execute(httppost);
		String strResult = EntityUtils.toString(mHttpResponse.getEntity());
		httpClient.getConnectionManager().shutdown();
		// Returns the raw reply body; no status check or parsing is done.
		return strResult;
	}

	/**
	 * 保存用户信息到服务器
	 * 
	 * @param user
	 * @param userinfo
	 * @param userid
	 * @return 保存OK
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public boolean saveUser(UserBean user, BindInfoXml userinfo, String userid)
			throws ClientProtocolException, IOException {

		// Builds a GET query from msaveurl, the auth fragment, then imei, nickname, face, site,
		// ruserid and force; only nickname and face pass through URLEncoder, the others go in as
		// is.
		StringBuilder url = new StringBuilder(msaveurl);
		url.append("?").append(mflag_ecg).append("&imei=")
				.append(userinfo.getImei()).append("&nickname=")
				.append(
						URLEncoder.encode(new String(user.getNickname()
								.getBytes(), "utf-8"))).append("&face=").append(
						URLEncoder.encode(new String(user.getFace().getBytes(),
								"utf-8"))).append("&site=").append(
						user.getSite()).append("&ruserid=").append(userid)
				.append("&force=").append(user.getForce());
		System.out.println(url.toString());
		HttpGet httpGet = new HttpGet(url.toString());
		HttpParams params = new BasicHttpParams();
		// 40-second connect and read timeouts.
		HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
		HttpConnectionParams.setSoTimeout(params, 40 * 1000);
		httpGet.setParams(params);

		DefaultHttpClient sinaClient = new DefaultHttpClient();
		HttpResponse sinaResponse = sinaClient.execute(httpGet);
		String result = EntityUtils.toString(sinaResponse.getEntity());
		sinaClient.getConnectionManager().shutdown();
		MyLogUtil.logForBind("保存用户信息：" + result);
		// Success means "ok" appears anywhere in the reply, in any case; for example "OK" and
		// "Status: ok" both return true.
		return result.toLowerCase().indexOf("ok") >= 0;
	}

	/**
	 * 通过Socket上传相片
	 * 
	 * @param upload
	 * @param sharename
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String uploadImage(UploadBean upload, String sharename)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException {
		// Joins svid and the CN inbound, outbound and d servers with commas, e.g. "1,a,b,c".
		String severinfo = mgeturlbean.getSvid() + ","
				+ mgeturlbean.getIfsv_cn() + ","
				+ mgeturlbean.getOfsv_cn() + ","
				+ mgeturlbean.getDsv_cn();
		// SocketMap keeps insertion order and adds up the byte length as fields are put.
		SocketMap map = new SocketMap();
		map.put("method", "uploadandpost".getBytes());
		map.put("host", "Upload".getBytes());
		map.put(KEY_RENBENIX_FLAG, mpinguo_flag.getBytes());
		map.put(KEY_ECG, mecg.getBytes());
		map.put(KEY_UNIQUEID, ShareInfoUtil.getShareInfo(mContext)
				.getBindInfoXml().getImei().getBytes());
		map.put(KEY_SHAREDATETIME, String.valueOf(upload.getSharedatetime())
				.getBytes());
		map.put(KEY_SERVERINFO, severinfo.getBytes());
		map.put(KEY_LOCATION, upload.getLocation().getBytes());
		map.put(KEY_PICDES, sharename.getBytes());
		map.put(KEY_EFFECT, upload.getEffect().getBytes());
		map.put(KEY_DEVICENAME, upload.getDevicename().getBytes());
		map.put(KEY_TAG, upload.getTag().getBytes());
		map.put(KEY_AUTHOR, "".getBytes());
		// STYLE, and V below, are sent only when the bean has them; the other getters are called
		// directly.
		if (upload.getStyle() != null) {
			// 画风
			map.put(KEY_STYLE, upload.getStyle().getBytes());
		}

		map.put(KEY_ISCN, String.valueOf(upload.getIscn()).getBytes());
		map.put(KEY_PICID, upload.getPicid().getBytes());
		if (upload.getV() != null)
			map.put(KEY_V, upload.getV().getBytes());
		// oldupload returns a map whose "message" entry holds the reply text.
		String result = (String) mySocket.oldupload(map).get("message");
		if (result == null) {
			// A missing message becomes an IOException, so callers never receive null.
			throw new IOException("老上传文件：" + String.valueOf(map.get("status")));
		}
		return result;
	}

	/**
	 * 上传相片
	 * 
	 * @param upload
	 * @param sharename
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String uploadImageforHttp(UploadBean upload, String sharename)
			throws ConnectTimeoutException, SocketTimeoutException,
			ClientProtocolException, IOException {

		String severinfo = mgeturlbean.getSvid() + ","
				+ mgeturlbean.getIfsv_cn()
				+ ","
				+ mgeturlbean.getOfsv_cn()
				+ "," + mgeturlbean.getDsv_cn();

		// The upload server address from the address reply, plus the fixed path.
		final String sUrl = mgeturlbean.getUpsv_cn() + "/uploadandpost";
		HttpClient httpClient = new HttpClient();

		// UTF8PostMethod makes the request charset utf-8 no matter which Content-Type header is
		// set.
		PostMethod httpPost = (PostMethod) new UTF8PostMethod(sUrl);

		httpPost.addParameter("Content-Type",
				"application/x-www-form-urlencoded");
		httpPost.getParams().setParameter(HttpMethodParams.SO_TIMEOUT,
				new Integer(20000));
		httpPost.setRequestHeader("ContentType",
				"application/x-www-form-urlencoded;charset=utf-8");
		httpPost.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,
				"utf-8");

		// Seventeen slots, indexes 0 to 16, all filled below; the array size must change if a part
		// is added.
		Part[] arraypart = new Part[17];
		arraypart[0] = new StringPart(KEY_RENBENIX_FLAG, mpinguo_flag);
		arraypart[1] = new StringPart(KEY_ECG, mecg);
		arraypart[2] = new StringPart(KEY_UNIQUEID, ShareInfoUtil
				.getShareInfo(mContext).getBindInfoXml().getImei());
		arraypart[3] = new StringPart(KEY_SHAREDATETIME, String.valueOf(upload
				.getSharedatetime()));
		arraypart[4] = new StringPart(KEY_SERVERINFO, severinfo);
		arraypart[5] = new StringPart(KEY_LOCATION, upload.getLocation(),
				"utf-8");
		arraypart[6] = new StringPart(KEY_PICDES, sharename, "utf-8");
		arraypart[7] = new StringPart(KEY_EFFECT, upload.getEffect());
		arraypart[8] = new StringPart(KEY_DEVICENAME, upload.getDevicename());
		arraypart[9] = new StringPart(KEY_TAG, upload.getTag());
		arraypart[10] = new StringPart(KEY_AUTHOR, "");
		arraypart[11] = new StringPart(KEY_PICID,
				upload.getPicid() == null ? "" : upload.getPicid());
		arraypart[12] = new StringPart("STYLEID", upload.getStyleid());
		arraypart[13] = new StringPart(KEY_ISCN, String.valueOf(upload
				.getIscn()));
		// The raw image bytes travel as a file part with the name "photo".
		arraypart[14] = (Part) new FilePart(KEY_MEDIA,
				new ByteArrayPartSource("photo", upload.getArray()));
		arraypart[15] = new StringPart(KEY_V, version);
		// CRC32 of the whole image, written as lower-case hex without leading zeros; a value of
		// 0x0000ABCD is sent as "abcd".
		CRC32 crc = new CRC32();
		byte[] array = upload.getArray();
		crc.update(array, 0, array.length);
		String s = Long.toHexString(crc.getValue());
		arraypart[16] = new StringPart("crc", s);
		Share.writeFile(arraypart, "上传");
		return postMultipart(httpClient, httpPost, arraypart);
	}

	/**
	 * Sends the parts as a multipart post and returns the reply's body, whatever its status. The
	 * connection is released either way.
	 */
	private static String postMultipart(HttpClient httpClient, PostMethod httpPost, Part[] parts)
			throws IOException {
		// The entity is built from the method's params, so the charset and timeout set earlier
		// apply to it.
		httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
		try {
			// Any status other than 200 only logs the status line to stderr; the body is still
			// returned.
			int executeMethod = httpClient.executeMethod(httpPost);
			if (executeMethod != 200) {
				System.err.println("HttpPost Method failed: "
						+ httpPost.getStatusLine());
			}
			return httpPost.getResponseBodyAsString();
		} finally {
			// Runs after the body is read, and also when executeMethod throws.
			httpPost.releaseConnection();
		}
	}

	/**
	 * 分享相片
	 * 
	 * @param upload
	 * @param picid
	 * @param uid
	 * @param enummap
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception
	 */
	public String shareImage(UploadBean upload, String picid, String uid,
			MyEnumMap enummap) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			Exception {

		String severinfo;
		// iscn picks the CN or US server set; slot four holds the other region's share server.
		if (upload.getIscn()) {

			
			String sUrl = mgeturlbean.getSsv_cn();

			severinfo = mgeturlbean.getSvid() + ","
					+ mgeturlbean.getIfsv_cn() + ","
					+ mgeturlbean.getOfsv_cn() + ","
					+ mgeturlbean.getSsv_us() + ","
					+ mgeturlbean.getDsv_cn();
		} else {
			
			String sUrl = mgeturlbean.getSsv_us();

			severinfo = mgeturlbean.getSvid() + ","
					+ mgeturlbean.getIfsv_us() + ","
					+ mgeturlbean.getOfsv_us() + ","
					+ mgeturlbean.getSsv_cn() + ","
					+ mgeturlbean.getDsv_us();
		}
		// Builds the CNCMD value from the context and enummap.
		String obstr = Share.obtainWebParam(mContext, enummap);

		MyLogUtil.logForShare("加密信息：" + obstr);

		SocketMap map = new SocketMap();
		map.put("method", "share".getBytes());
		map.put("host", "Share".getBytes());
		map.put(KEY_RENBENIX_FLAG, mpinguo_flag.getBytes());
		map.put(KEY_ECG, mecg.getBytes());
		map.put(KEY_UNIQUEID, ShareInfoUtil.getShareInfo(mContext)
				.getBindInfoXml().getImei().getBytes());
		map.put(KEY_UID, uid.getBytes());
		map.put(KEY_PICID, picid.getBytes());
		map.put(KEY_SERVERINFO, severinfo.getBytes());
		map.put(KEY_ISCN, String.valueOf(upload.getIscn()).getBytes());
		map.put(KEY_CNCMD, obstr.getBytes());
		map.put(KEY_DESC, upload.getPicdes().getBytes());
		// Latitude and longitude are added only when present, under lower-case keys.
		if (upload.getLat() != null) {
			map.put(KEY_LAT, upload.getLat().getBytes());
		}
		if (upload.getLon() != null) {
			map.put(KEY_LON, upload.getLon().getBytes());
		}
		// Same result rule as uploadImage: a missing message becomes an IOException.
		String result = (String) mySocket.oldshare(map).get("message");
		if (result == null) {
			throw new IOException("老分享：" + String.valueOf(map.get("status")));
		}
		return result;
	}

	/**
	 * 分享相片
	 * 
	 * @param upload
	 * @param picid
	 * @param uid
	 * @param enummap
	 * @return
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception
	 */
	public String shareImageforHttp(UploadBean upload, String picid, String uid,
			MyEnumMap enummap) throws ConnectTimeoutException,
			SocketTimeoutException, ClientProtocolException, IOException,
			Exception {
		String severinfo;
		String sUrl;
		// Same region choice as shareImage; here sUrl is the base of the post URL.
		if (upload.getIscn()) {

			
			sUrl = mgeturlbean.getSsv_cn();

			severinfo = mgeturlbean.getSvid() + ","
					+ mgeturlbean.getIfsv_cn() + ","
					+ mgeturlbean.getOfsv_cn() + ","
					+ mgeturlbean.getSsv_us() + ","
					+ mgeturlbean.getDsv_cn();
		} else {
			
			sUrl = mgeturlbean.getSsv_us();

			severinfo = mgeturlbean.getSvid() + ","
					+ mgeturlbean.getIfsv_us() + ","
					+ mgeturlbean.getOfsv_us() + ","
					+ mgeturlbean.getSsv_cn() + ","
					+ mgeturlbean.getDsv_us();
		}
		String str = Share.obtainWebParam(mContext, enummap);
		HttpClient httpClient = new HttpClient();
		// A plain PostMethod, so only parts given a charset, such as DESC, are sent as utf-8.
		PostMethod httpPost = new PostMethod(sUrl + "/share");
		httpPost.addParameter("Content-Type",
				"application/x-www-form-urlencoded");
		httpPost.getParams().setParameter(HttpMethodParams.SO_TIMEOUT,
				new Integer(20000));

		// Fourteen slots, indexes 0 to 13, all filled below.
		Part[] arraypart = new Part[14];
		arraypart[0] = new StringPart(KEY_RENBENIX_FLAG, mpinguo_flag);
		arraypart[1] = new StringPart(KEY_ECG, mecg);
		arraypart[2] = new StringPart(KEY_UNIQUEID, ShareInfoUtil
				.getShareInfo(mContext).getBindInfoXml().getImei());
		arraypart[3] = new StringPart(KEY_UID, uid);
		arraypart[4] = new StringPart(KEY_PICID, picid);
		arraypart[5] = new StringPart(KEY_SERVERINFO, severinfo);
		arraypart[6] = new StringPart(KEY_ISCN, String.valueOf(upload
				.getIscn()));
		arraypart[7] = new StringPart(KEY_CNCMD, str);
		arraypart[8] = new StringPart(KEY_DESC, upload.getPicdes(), "utf-8");
		arraypart[9] = new StringPart(KEY_V, version);
		// Capitalised "Lat" and "Lon" part names; an empty string stands in when the value is
		// null.
		arraypart[10] = new StringPart("Lat",
				upload.getLat() == null ? "" : upload.getLat());
		arraypart[11] = new StringPart("Lon",
				upload.getLon() == null ? "" : upload.getLon());
		arraypart[12] = new StringPart("LOCGUID", upload.getLocationId());
		// Writes the empty string back into the caller's bean, not just into the request.
		if (upload.getAt() == null)
			upload.setAt("");
		arraypart[13] = new StringPart("At", upload.getAt());
		Share.writeFile(arraypart, "分享");
		return postMultipart(httpClient, httpPost, arraypart);
	}

	/**
	 * 获取地址
	 * 
	 * @param lat
	 * @param lon
	 * @param acc
	 * @param limit
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String getLocation(String lat, String lon, String acc, String limit)
			throws ClientProtocolException, IOException {
		// lat and lon are appended without encoding; acc and limit are left out when null, so lat
		// "31.2", lon "121.5", acc null and limit "5" give "...&lat=31.2&lon=121.5&limit=5".
		StringBuilder sb = new StringBuilder(
				"http://api.photoshare.example/getlocation.xml?" + mflag_ecg);
		sb.append("&lat=").append(lat).append("&lon=").append(lon);
		if (acc != null) {
			sb.append("&acc=").append(acc);
		}
		if (limit != null) {
			sb.append("&limit=").append(limit);
		}
		HttpGet hg = new HttpGet(sb.toString());
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
		HttpConnectionParams.setSoTimeout(params, 40 * 1000);
		hg.setParams(params);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpres = httpClient.execute(hg);
		String strResult = EntityUtils.toString(httpres.getEntity());
		httpClient.getConnectionManager().shutdown();
		return strResult;
	}

	private void init(Context context) {
		mContext = context;
		// All values come from the shared properties bean.
		SharePropertiesBean spb = SharePropertiesUtil.getInstance(context);
		mpinguo_soft = spb.getSetkey();
		mgeturl = spb.getGeturl();
		msaveurl = spb.getSaveurl();
		// Sets the DES class's static key to the same key used for the MD5 values.
		DES.SETKEY = spb.getSetkey();
		// May be null; the constructor then makes a flag from the current time.
		mpinguo_flag = spb.getMpinguo_flag();
	}

	/**
	 * 上传
	 * 
	 * @param sufb
	 * @return
	 */
	public String upload(SocketUploadFirstBean sufb) {
		String picid = null;
		try {
			// Any exception, including a null mySocket before initSocket, is printed and null is
			// returned in place of a picid.
			picid = mySocket.upload(sufb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picid;
	}

	public void initSocket(String address) throws UnknownHostException,
			IOException {
		// Replaces any earlier socket; the calls after it use the new one.
		mySocket = new MySocket(mContext, address);
	}

	/**
	 * 使用 UTF-8 字符集上传
	 * 
	 */
	public static class UTF8PostMethod extends PostMethod {

		public UTF8PostMethod(String url) {
			super(url);
		}

		/**
		 * The library uses this charset when it encodes the request body, so utf-8 applies
		 * whatever header was set.
		 */
		@Override
		public String getRequestCharSet() {
			return "utf-8";
		}
	}
}
