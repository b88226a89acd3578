/*
 * At class load, fetches four strings from GPhotoJNI and decrypts each with a DESTool keyed by the
 * lowercased RENBENIX constant, exposing them as the final fields. Any exception here fails class
 * initialization.
 */
package mineRio.Android.Camera360Olympics.Res;

import mineRio.Android.GPhoto.GPhotoJNI;

public final class CommInfo {
	public static final String RENBENIX = "RENBENIX";
	
	
	public static final String tests;
	public static final String testss;
	public static final String testf1;
	public static final String testf2;
	
	static{
		DESTool mDESTool;
		String d = null;
		
		d = RENBENIX;
		
		GPhotoJNI gp = new GPhotoJNI();
	
		String temp = gp.tests(10);
		String temp2 = gp.testss(10);
		
		// The key handed to DESTool is the lowercased form of the constant, not RENBENIX itself.
		d = d.toLowerCase();

		String temp3 = gp.testf1(10);
		String temp4 = gp.testf2(10);

		mDESTool = new DESTool(d);
		temp = (mDESTool.decrypt(temp));
		temp2 = (mDESTool.decrypt(temp2));	
		temp3 = (mDESTool.decrypt(temp3));	
		temp4 = (mDESTool.decrypt(temp4));		

		tests = temp;
		testss = temp2;
		testf1=temp3;
		testf2=temp4;
	}
	

}
