package mineRio.Android.Camera360Olympics;

import android.content.Context;

public class EffectParamFactory {
	// SKELETON: the area issue writes this body
	public static String MakeGhostParam(int direct, Context context) throws Exception {
		return null;
	}

	public static String MakeTiltShiftParam(int direct, int posPercent, int sizePercent) {
		return null;
	}
}
