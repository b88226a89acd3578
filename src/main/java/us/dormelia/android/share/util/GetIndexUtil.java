/*
 * Looks up Android resource ids by name in the application's own package through one lazily
 * created shared instance. The layout, id, string and drawable getters each pass a fixed resource
 * type to one private lookup built on getIdentifier.
 */
package us.dormelia.android.share.util;

import android.content.Context;

/**
 * 根据字符串的内容去获取相关的索引
 *
 */
public class GetIndexUtil {
	
	private Context mcontext;
	
	private static GetIndexUtil mGetIndex;
	
	private GetIndexUtil(Context context)
	{
		mcontext = context;
	}
	
	/**
	 * 获取程序中的相关的索引
	 * @param src 变量名
	 * @param key layout,id,string,drawable
	 * @return 资源的索引值
	 */
	private int getResourcesIndex(String src,String key)
	{
		// getIdentifier returns 0 when no resource of that name and type exists, so an unknown
		// name gives 0 rather than an exception.
		return mcontext.getResources().getIdentifier(src, key, mcontext.getPackageName());
	}
	
	public int getLayoutIndex(String src)
	{
		return getResourcesIndex(src, "layout");
	}
	
	public int getIdIndex(String src)
	{
		return getResourcesIndex(src, "id");
	}
	
	public int getStringIndex(String src)
	{
		return getResourcesIndex(src,"string");
	}
	
	public int getDrawable(String src)
	{
		return getResourcesIndex(src, "drawable");
	}
	
	public static GetIndexUtil getInstance(Context context)
	{
		// The Context from the first call is the one kept; later calls return the same instance
		// and ignore their argument.
		if(mGetIndex == null)
		{
			mGetIndex = new GetIndexUtil(context);
		}
		return mGetIndex;
	}

}
