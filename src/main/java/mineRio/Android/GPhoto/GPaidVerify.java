package mineRio.Android.GPhoto;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import mineRio.Android.Camera360Olympics.GLog;

public class GPaidVerify
{
	public enum EnumUserType
	{
		emUserPaid,  emUserAD, emUserLite
	}
	
	private Context mContext  =  null;
	private final String mKeyPath = "/sdcard/camera360/";
	private final String mKeyFileName = "/sdcard/camera360/user.info";
	private final String mKeyFileName2 = "/sdcard/camera360/userex.info";

	public GPaidVerify(Context context)
	{
		mContext = context;
	}

	private void Logg(String msg)
	{
	}
	public EnumUserType  GetUserType()
	{
		if(VersionControl.ENABLE_PAID){
			return EnumUserType.emUserPaid;
		}
		String strPacketName =mContext.getPackageName().toLowerCase();
		EnumUserType mVerType = EnumUserType.emUserLite;
		//关键句
		if (   strPacketName.equals("mineRio.Android.GPhotoPaid".toLowerCase())
			|| strPacketName.equals("com.starandroid.mineRio.Android.GPhoto".toLowerCase()))
		{
			mVerType = EnumUserType.emUserPaid;

			File myFile = new File(mKeyFileName2);
			if(!(myFile.exists()))
			{
				SaveInfo(mKeyFileName2);
			}
		}
		else if(strPacketName.equals("mineRio.Android.GPhotoAD".toLowerCase()))
		{
			mVerType = EnumUserType.emUserAD;
		}
		else if(strPacketName.equals("mineRio.Android.GPhoto".toLowerCase()))
		{
			mVerType = EnumUserType.emUserLite;
		}
		else if(strPacketName.equals("mineRio.Android.Camera360Olympics".toLowerCase()))
		{
			mVerType = EnumUserType.emUserLite;
		}

		if (mVerType == EnumUserType.emUserLite)
		{
			boolean bOK = IsChinaUser();
			GLog.i(" <------- bOK = " + bOK);
			if(bOK)
			{
				mVerType = EnumUserType.emUserPaid;					
			} else
			{
				if(VerifyKey()) mVerType = EnumUserType.emUserPaid;	
			}
			
		}
		
		
		return EnumUserType.emUserPaid;
	}
	
	public boolean IsFreeVerInChina()
	{
		String strPacketName =mContext.getPackageName().toLowerCase();
		if(strPacketName.equals("mineRio.Android.GPhoto".toLowerCase())) {
			boolean bOK = IsChinaUser();
			if(bOK && !VerifyKey()) return true;
		}
		return false;
	}
	
	private boolean VerifyKey()
	{
		boolean bOK = VerifyKey_1();
		if(bOK) return bOK;
		
		return VerifyKey_2();
		
	}
	private boolean VerifyKey_1()
	{
		boolean bOK = false;
		
		File myFile = new File(mKeyFileName);
		if(!(myFile.exists()))
		{
			return false;
		}
		
		String strKey1 =  GetMyString_1();
		if(strKey1 == null) return false;
		
		byte[] fileBytes = new byte[1000];
	
	
		InputStream is;
		try {
			is = new FileInputStream(mKeyFileName); 
			if(is != null) {
				
				int nLen = is.read(fileBytes);
	
				if(nLen > 400)
				{
					byte[] key = strKey1.getBytes();
					if(key.length == 32)
					{
						int iValue = 0;
						for(iValue = 0; iValue<32; iValue++)
						{
							byte by1 = key[iValue];
							byte by2 = fileBytes[iValue + 200];
							if(by1 != by2) break;
						}
						
						if(iValue == 32)
						{
							bOK = true;
						}
					}
					
	
				}
				is.close();
			} 
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}	
		
		return bOK;
	}
	
	private boolean VerifyKey_2()
	{
		boolean bOK = false;
		
		File myFile = new File(mKeyFileName);
		if(!(myFile.exists()))
		{
			return false;
		}
		
		String strKey1 =  GetMyString_2();
		if(strKey1 == null) return false;
		
		byte[] fileBytes = new byte[1000];
	
	
		InputStream is;
		try {
			is = new FileInputStream(mKeyFileName); 
			if(is != null) {
				
				int nLen = is.read(fileBytes);
	
				if(nLen > 400)
				{
					byte[] key = strKey1.getBytes();
					if(key.length == 32)
					{
						int iValue = 0;
						for(iValue = 0; iValue<32; iValue++)
						{
							byte by1 = key[iValue];
							byte by2 = fileBytes[iValue + 200];
							if(by1 != by2) break;
						}
						
						if(iValue == 32)
						{
							bOK = true;
						}
					}
					
	
				}
				is.close();
			} 
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.err(e);
		}	
		
		return bOK;
	}
	
	private String GetMyString()
	{
		
		try
		{
			String strRet = null;
			String macAddrString = GetPhoneID();
			boolean bCheckOK = false;
			if(macAddrString != null && !macAddrString.equals("")){
				bCheckOK = true;
			}
			else 
			{
				macAddrString = GetWifiMacAddr();
				if(macAddrString != null && !macAddrString.equals("")){
					bCheckOK = true;
				}
			}
			
			if(bCheckOK)
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] arraySrc = macAddrString.getBytes();
				md5.update(arraySrc);
				
				byte[] arrayDst= md5.digest();
				byte[] byKeys = {'X','X','X','X','X','X'};
				strRet = "";
				for(int i=0; i<arrayDst.length; ++i)
				{
					byte ch1 = arrayDst[i];
					byte ch2 = byKeys[i%byKeys.length];
					ch1 = (byte) (ch1 ^ ch2);
					strRet =strRet +  String.format("%2x", ch1);						
				}
	
			}
			return strRet;
		}
		 catch (Exception ex)
		 {
	            ex.printStackTrace();
	            MyLog.err(ex);
	            return null;
		 }
		
	}
	
	private String GetMyString_1()
	{
		
		try
		{
			String strRet = null;
			String macAddrString = GetPhoneID();
			boolean bCheckOK = false;
			if(macAddrString != null && !macAddrString.equals("")){
				bCheckOK = true;
			}
			
			if(bCheckOK)
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] arraySrc = macAddrString.getBytes();
				md5.update(arraySrc);
				
				byte[] arrayDst= md5.digest();
				byte[] byKeys = {'X','X','X','X','X','X'};
				strRet = "";
				for(int i=0; i<arrayDst.length; ++i)
				{
					byte ch1 = arrayDst[i];
					byte ch2 = byKeys[i%byKeys.length];
					ch1 = (byte) (ch1 ^ ch2);
					strRet =strRet +  String.format("%2x", ch1);						
				}
	
			}
			return strRet;
		}
		 catch (Exception ex)
		 {
	            ex.printStackTrace();
	            MyLog.err(ex);
	            return null;
		 }
		
	}
	
	private String GetMyString_2()
	{
		
		try
		{
			String strRet = null;
			String macAddrString = GetWifiMacAddr();
			boolean bCheckOK = false;
			if(macAddrString != null && !macAddrString.equals("")){
				bCheckOK = true;
			}
			
			if(bCheckOK)
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] arraySrc = macAddrString.getBytes();
				md5.update(arraySrc);
				
				byte[] arrayDst= md5.digest();
				byte[] byKeys = {'X','X','X','X','X','X'};
				strRet = "";
				for(int i=0; i<arrayDst.length; ++i)
				{
					byte ch1 = arrayDst[i];
					byte ch2 = byKeys[i%byKeys.length];
					ch1 = (byte) (ch1 ^ ch2);
					strRet =strRet +  String.format("%2x", ch1);						
				}
	
			}
			return strRet;
		}
		 catch (Exception ex)
		 {
	            ex.printStackTrace();
	            MyLog.err(ex);
	            return null;
		 }
		
	}
	
	public boolean SaveInfo(String strKeyFileName)
	{
		try
		{
			File myPath = new File(mKeyPath);
			if(!(myPath.exists()))
			{
				myPath.mkdirs();
			}
			String strFile = null;
			if(strKeyFileName != null) strFile  = strKeyFileName;
			else
				strFile = mKeyFileName;
			
			File myFile = new File(strFile);
			if(myFile.exists()) myFile.delete();
			OutputStream out = new FileOutputStream(strFile);
			
			String strInfo = GetMyString();
			Logg("key:" + Integer.toString(strInfo.length()));
			Logg("key:" + strInfo);
			
			if(strInfo != null && strInfo.length() > 10)
			{
				
				String str1 = "";
				String str2 = "";
				for(int i=0; i<100; i++)
				{
					
					double dValue = Math.random() * 255.0;
					str1 = str1 + String.format("%2x",(int) dValue & 0xff);
					dValue = Math.random() * 255.0;
					str2 = str2+ String.format("%2x",(int) dValue & 0xff);
					
					
					
				}
				
				String strKey = str1 + strInfo + str2;
				out.write(strKey.getBytes());
				out.flush();
				out.close();
				return true;
			}
			else return false;
			
		}
		catch (Exception ex)
		 {
	            ex.printStackTrace();
	            MyLog.err(ex);
	            return false;
		 }
		
	}
	
	private String GetWifiMacAddr()
	{
		try
		{
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			
			return info.getMacAddress();
		} catch (Exception ex)
		 {
	            ex.printStackTrace();
	            MyLog.err(ex);
	            return null;
		 }
	}
	
	
	public boolean IsChinaUser()
	{
		
		 TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

	 telManager.getNetworkCountryIso();

		if(telManager.getSimOperator().startsWith("460"))
			return true;

	 
		return false;
	}
	
	//---get the phone id ----
	private String GetPhoneID()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch(Exception ex)
		{
			ex.printStackTrace();
			MyLog.err(ex);
			return null;
		}
		
	}
}
