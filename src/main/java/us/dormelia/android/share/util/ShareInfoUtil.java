/*
 * Persists four groups of sharing state: site settings, bind information, refresh data and
 * interrupted-upload records. Each object is Java-serialized into its own private file in the
 * app's internal storage. Each getter loads its file on first use and caches the result in a
 * static field, giving null if the file is missing or unreadable. Each saver writes the file and
 * updates the cache. Because the caches are static and getters return the cached objects
 * themselves, a change made to a returned object is seen by later callers even before it is saved.
 */
package us.dormelia.android.share.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import us.dormelia.android.share.bind.Bind;
import us.dormelia.android.share.xml.BindInfoXml;
import us.dormelia.android.share.xml.ContinueUploadXml;
import us.dormelia.android.share.xml.RefreshInfo;
import us.dormelia.android.share.xml.WebSiteXml;

/**
 * 关于Object的存储和获取
 * 1：绑定信息{@link BindInfoXml}
 * 2：分享信息 {@link EnumMap}<Bind.WebSite,WebSiteXml> 用户手动修改。可能导致部分平台的过期
 * 3：刷新的信息保存 {@link EnumMap}<Bind.WebSite,RefreshInfo>
 * 4：图片不完整上传的相关信息（相关终止的关系） {@link Map}<String,ContinueUploadXml>
 *
 */
public class ShareInfoUtil {
	
	/**
	 * Names of the files in the app's private files directory, one per persisted object; renaming
	 * one makes data saved under the old name unreachable.
	 */
	private final static String BIND_PATH = "sharebindinfo.txt";
	
	private final static String SHARE_PATH = "sharewebsite.txt";
	
	private final static String REFRESH_PATH = "sharerefresh.txt";
	
	private final static String CONTINUE_PATH = "sharecontinueupload.txt";
	
	private Context mContext;
	
	/**
	 * Static caches, null until loaded or saved; they are shared by every caller in the process.
	 */
	private static EnumMap<Bind.WebSite,WebSiteXml> mEnumMap;
	
	private static BindInfoXml mBindInfo;
	
	private static EnumMap<Bind.WebSite,RefreshInfo> mRefreshMap;
	
	private static Map<String,ContinueUploadXml> mContinueUploadMap;
	
	private static ShareInfoUtil mShareInfo;
	
	private ShareInfoUtil(Context context){
		mContext = context;
	}
	
	public static ShareInfoUtil getShareInfo(Context context)
	{
		// The Context from the first call is kept for all file access; later callers get the same
		// instance.
		if(mShareInfo == null)
		{
			mShareInfo = new ShareInfoUtil(context);
		}
		return mShareInfo;
	}

	/**
	 * 获取分享的信息 {@link Bind.WebSite} -> {@link WebSiteXml}
	 * @return
	 */
	public EnumMap<Bind.WebSite,WebSiteXml> getEnumMap()
	{
		// A missing or unreadable file leaves the cache null, so loading is tried again on the
		// next call.
		if(mEnumMap == null)
		{
			Object object = get(SHARE_PATH);
			if(object != null)
			{
				// Unchecked cast: the file is expected to hold the map that saveEnumMap wrote.
				mEnumMap = (EnumMap<Bind.WebSite,WebSiteXml>)object;
			}
			
		}
		return mEnumMap;
	}
	
	/**
	 * 获取被激活的
	 * @return 新的MyEnumMap，没有被激活的网站时为null
	 */
	public MyEnumMap getActivatewebMap()
	{
		// result stays null until the first active site is found, so a map with no active sites
		// returns null rather than an empty map.
		MyEnumMap result = null;
		if(getEnumMap() == null)
		{
			return result;
		}
		EnumMap<Bind.WebSite,WebSiteXml> map = getEnumMap();
		Set<Bind.WebSite> setwebsite = map.keySet();
		Iterator<Bind.WebSite> iterator = setwebsite.iterator();
		while(iterator.hasNext())
		{
			Bind.WebSite wb = iterator.next();
			WebSiteXml wbxml = map.get(wb);
			// Sites stored with a null value are skipped.
			if(wbxml == null)
			{
				continue;
			}
			if(wbxml.getActivate())
			{
				if(result == null)
				{
					result = new MyEnumMap(Bind.WebSite.class);
				}
				result.put(wb, wbxml);
				// Each put is matched by one counter increment, e.g. two active personal sites and
				// one traditional give personalCount 2 and traditionalCount 1 over three entries.
				if(wb.getIspersonal())
				{
					result.setPersonalCount(result.getPersonalCount()+1);
				}else
				{
					result.setTraditionalCount(result.getTraditionalCount()+1);
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取相关的网站信息
	 * @param web
	 * @return 可能会得到null;手动修改可能会影响
	 */
	public WebSiteXml getWebSite(Bind.WebSite web)
	{
		WebSiteXml result = null;
		if(getEnumMap()!=null)
		{
			result = getEnumMap().get(web);
		}
		return result;
	}
	
	/**
	 * 修改相关的website的激活状态，并保存到本地
	 * @param web
	 * @return 保存成功时为修改后的激活状态，保存失败时为原来的激活状态，没得到该WebSite时为null
	 */
	public Boolean updateWebSite(Bind.WebSite web)
	{
		Boolean result = null;
		WebSiteXml wsxml = getWebSite(web);
		if(wsxml == null)
		{
			return result;
		}
		// getWebSite returns the cached object itself, so flipping the flag changes the cached map
		// before anything is written.
		boolean oldActivate = wsxml.getActivate();
		wsxml.setActivate(!oldActivate);
		EnumMap<Bind.WebSite,WebSiteXml> map = getEnumMap();
		map.put(web, wsxml);
		// Gives the new flag when written, otherwise the old one, e.g. an active site returns
		// false after a successful save and true after a failed one.
		if(saveEnumMap(map))
		{
			result = !oldActivate;
		}
		else
		{
			result = oldActivate;
		}
		return result;
	}
	
	/**
	 * @param map
	 * @return
	 * 		true 成功
	 * 		false 保存失败
	 */
	public boolean saveEnumMap(EnumMap<Bind.WebSite,WebSiteXml> map)
	{
		boolean b = false;
		// The cache is replaced before writing, so it holds map even when the save fails.
		mEnumMap = map;
		b = save(map,SHARE_PATH);
		if(b)
		{
			// Once an empty map is saved, the identifying bind fields are cleared and written
			// back; the result of that second save does not change the return value.
			if(mEnumMap.size() == 0)
			{
				BindInfoXml bixml = getBindInfoXml();
				if(bixml!=null)
				{
					bixml.setUniqueid(null);
					bixml.setImei(null);
					bixml.setMainweb(null);
					bixml.setSharename(null);
					bixml.setSharetime(0);
					saveBindInfo(bixml);
				}
			}
		}
		return b;
	}
	
	/**
	 * 获取初次绑定信息
	 * @return 手动修改可能会影响
	 */
	public BindInfoXml getBindInfoXml()
	{
		if(mBindInfo == null)
		{
			Object object = get(BIND_PATH);
			if(object != null)
			{
				mBindInfo = (BindInfoXml)object;
			}
		}
		return mBindInfo;
	}
	
	/**
	 * 保存绑定信息
	 * @param bindInfo
	 * @return
	 * 		true 保存成功
	 * 		false 保存失败
	 */
	public boolean saveBindInfo(BindInfoXml bindInfo)
	{
		// The cache changes only on success, so a failed save leaves the previous bind information
		// in memory.
		boolean b = save(bindInfo,BIND_PATH);
		if(b)
		{
			mBindInfo = bindInfo;
		}
		return b;
	}
	
	/**
	 * 获取刷新的信息
	 * @return 手动修改可能会影响
	 */
	public EnumMap<Bind.WebSite,RefreshInfo> getRefreshMap()
	{
		if(mRefreshMap == null)
		{
			Object object = get(REFRESH_PATH);
			if(object != null)
			{
				mRefreshMap = (EnumMap<Bind.WebSite,RefreshInfo>) object;
			}
		}
		return mRefreshMap;
	}
	
	/**
	 * 保存刷新的信息
	 * @param map
	 * @return
	 * 		true 保存成功
	 * 		false 保存失败
	 */
	public boolean saveRefreshInfo(EnumMap<Bind.WebSite,RefreshInfo> map)
	{
		boolean result = false;
		result = save(map,REFRESH_PATH);
		if(result)
		{
			// As with bind information, the cache is replaced only after a successful write.
			mRefreshMap = map;
		}
		return result;
	}
	
	/**
	 * 获取没有上传完成而终止的图片上传的信息
	 * @return 手动修改可能会影响
	 */
	public Map<String,ContinueUploadXml> getContinueUploadMap()
	{
		if(mContinueUploadMap == null)
		{
			Object object = get(CONTINUE_PATH);
			if(object != null)
			{
				mContinueUploadMap = (Map<String,ContinueUploadXml>)object;
			}
		}
		return mContinueUploadMap;
	}
	
	/**
	 * 保存继续上传的信息
	 * @param map
	 * @return
	 * 		true 保存成功
	 * 		false 保存失败
	 */
	public boolean saveContinueUploadMap(Map<String,ContinueUploadXml> map)
	{
		boolean b = false;
		b = save(map,CONTINUE_PATH);
		if(b)
		{
			mContinueUploadMap = map;
		}
		return b;
	}
	
	/**
	 * 保存相关的object
	 * @param object
	 * @param path
	 * @return
	 * 		true 保存成功
	 * 		false 保存失败
	 */
	private boolean save(Object object,String path)
	{
		boolean result = false;
		// A null object writes nothing and returns false, leaving any existing file in place.
		if(object != null)
		{
			FileOutputStream sharefile = null;
			ObjectOutputStream soos = null;
			try {
				// MODE_PRIVATE replaces any existing file, so each save overwrites the whole
				// previous content.
				sharefile = mContext.openFileOutput(path, Context.MODE_PRIVATE);
				soos = new ObjectOutputStream(sharefile);
				soos.writeObject(object);
				// Success is set as soon as writeObject returns; errors while closing afterwards
				// are only printed.
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (StreamCorruptedException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}finally{
				// The object stream is closed before the file stream it wraps.
				try {
					if(soos!=null)
					{
						soos.close();
					}
					if(sharefile!=null)
					{
						sharefile.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 得到保存的Object
	 * @param path
	 * @return
	 */
	private Object get(String path)
	{
		Object result = null;
		FileInputStream sharefile = null;
		ObjectInputStream ois = null;
		try {
			// Every failure, including a missing file before the first save, is printed and gives
			// null, which callers treat as nothing saved.
			sharefile = mContext.openFileInput(path);
			ois = new ObjectInputStream(sharefile);
			result = ois.readObject();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}catch (StreamCorruptedException e) {
			
			e.printStackTrace();
		}catch (IOException e) {
			
			e.printStackTrace();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally{
			try {
				if(ois!=null)
				{
					ois.close();
				}
				if(sharefile!=null)
				{
					sharefile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
