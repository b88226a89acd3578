/*
 * Builds one SharePropertiesBean from the sharesetting.properties asset and stores each value
 * DES-decrypted. getInstance loads the properties once and fills each bean field through getValue.
 * getValue makes sure getKey has built the key, then passes the Base64 text to decrypt. The bean
 * is cached in a static field, so later calls return it without reading the asset again.
 */
package us.dormelia.android.share.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import us.dormelia.android.share.bean.SharePropertiesBean;
import us.dormelia.android.share.tool.Base64;
import mineRio.Android.Camera360Olympics.Tools.FileTool;

/**
 * 获取配置文件
 *
 */
public class SharePropertiesUtil {
	
	private static SharePropertiesBean mSharePB;
	
	/**
	 * 获取分享的配置文件
	 * @param context
	 * @return 不能为null
	 */
	public static SharePropertiesBean getInstance(Context context)
	{
		// If the asset cannot be opened, the properties stay empty and every field becomes null,
		// yet a bean is still created and cached, so the result is never null and loading is not
		// retried.
		if(mSharePB == null)
		{
			Properties properties = new Properties();
			InputStream in = null;
			try {
				in = context.getAssets().open("sharesetting.properties");
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileTool.closeQuietly(in);
			}
			mSharePB = new SharePropertiesBean();
			mSharePB.setGeturl(getValue("geturl", properties));
			mSharePB.setSaveurl(getValue("saveurl", properties));
			mSharePB.setPinguosoft(getValue("pinguosoft", properties));
			mSharePB.setSetkey(getValue("setkey",properties));
			mSharePB.setMpinguo_flag(getValue("mpinguo_flag", properties));
			mSharePB.setSinakey(getValue("sinakey", properties));
			mSharePB.setSinasecret(getValue("sinasecret", properties));
			mSharePB.setSinacameraid(getValue("sinacameraid", properties));
			mSharePB.setSinarequest(getValue("sinarequest", properties));
			mSharePB.setRenrenkey(getValue("renrenkey", properties));
			mSharePB.setRenrensecret(getValue("renrensecret", properties));
			mSharePB.setQqkey(getValue("qqkey", properties));
			mSharePB.setQqsecret(getValue("qqsecret", properties));
			mSharePB.setQqcameraid(getValue("qqcameraid", properties));
			mSharePB.setKaixinid(getValue("kaixinid", properties));
			mSharePB.setKaixinkey(getValue("kaixinkey", properties));
			mSharePB.setKaixinsecret(getValue("kaixinsecret",properties));
			
			mSharePB.setProject(getValue("project", properties));
			mSharePB.setSocketaddress(getValue("socketaddress", properties));
			
			mSharePB.setFacebookkey(getValue("facebookkey", properties));
			mSharePB.setFlickrkey(getValue("flickrkey", properties));
			mSharePB.setFlickrsercet(getValue("flickrsercet", properties));
			mSharePB.setTwitterkey(getValue("twitterkey", properties));
			mSharePB.setTwittersercet(getValue("twittersercet", properties));
			mSharePB.setJiepangkey(getValue("jiepangkey", properties));
			// Property names are read exactly as written here and can differ from the setter
			// names, e.g. jiepangsercret feeds setJiepangsercet.
			mSharePB.setJiepangsercet(getValue("jiepangsercret", properties));
			mSharePB.setQzonekey(getValue("qzonekey", properties));
			mSharePB.setQzonesercet(getValue("qzonesercret", properties));
		}
		return mSharePB;
	}
	
	/**
	 * des 解密
	 * @param message
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String decrypt(String message,String key)throws Exception{
        
        // Cipher.getInstance("DES") takes the provider's default mode and padding. The message is
        // Base64-decoded before decrypting, and the plaintext bytes become a String in the
        // platform default charset.
        SecureRandom random = new SecureRandom();
        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there
        // are fewer.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE,securekey,random);
        // A null message throws NullPointerException at message.getBytes(); getValue catches it,
        // so a missing property gives null.
        return new String(cipher.doFinal(Base64.decode(message.getBytes())));
    }
	
	/**
	 * 密钥的每个字符按位取反后存放
	 */
	private static void getKey()
	{
		// The key is built once and kept in mDESKey; each stored int is complemented with ~ and
		// cast to a char.
		if(mDESKey == null)
		{
			int[] inputData = new int[]{ -113,-109,-98,-100,-102,-105,-112,-109,-101,-102,-115};
	        char[] outputData = new char[inputData.length];
		    for(int i = 0;i<inputData.length;i++)
		    {
		        outputData[i] = (char) (~inputData[i]);
		    }
		    mDESKey = new String(outputData);
		}
	}
	
	private static String mDESKey;
	
	/**
	 * 从配置文件中得到相应的key的值
	 * @param key 
	 * @param proper 相关的配置文件
	 * @return 解密后的值
	 */
	private static String getValue(String key,Properties proper)
	{
		String result = null;
		// getKey must run before decrypt because mDESKey is null until then; any decryption
		// failure is printed and leaves the value null.
		getKey();
		try {
			result = decrypt(proper.getProperty(key),mDESKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 

}
