/*
 * Declares a package-private enum with one device constant and a static hook that takes a
 * GPhotoMain instance.
 */
package mineRio.Android.GPhoto;

import mineRio.Android.Camera360Olympics.GPhotoMain;

/**
 * UI针对一些特定设备需要调整适应时统一针对特定设备的特定条件处理
 * */
public class AdaptiveUI {
	
	enum AdaptiveDevice{
		Hanvon
	}
	
	public static void adGPhotoMain(GPhotoMain gm){
	}
	
	
	
}
