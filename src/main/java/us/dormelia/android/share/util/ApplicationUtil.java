package us.dormelia.android.share.util;

import android.os.Environment;

/**
 * 程序的一些参数,这些参数不影响应用的使用或者是应用中的一些提示。
 * 例如：时间，一些依赖于平台相关的操作。
 *
 */
public class ApplicationUtil {
	
	/**
	 * 20秒
	 */
	public final static int TIME20 = 20000;
	/**
	 * 40秒
	 */
	public final static int TIME40 = 40000;
	/**
	 * 60秒
	 */
	public final static int TIME60 = 60000;
	
	/**
	 * 获取手机SD卡或模拟SD卡的路径
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().toString();

}
