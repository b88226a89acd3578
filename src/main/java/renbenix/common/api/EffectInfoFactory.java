package renbenix.common.api;

import android.content.Context;

import java.util.ArrayList;

public class EffectInfoFactory {
	// SKELETON: the area issue writes this body
	public static class EffectSearchRuslt {
		public ArrayList<EffectInfo> eftClass;
		public EffectInfo eftInfo;
		public EffectInfo currClassEftInfo;
		public int clsIndex;
	}

	public static ArrayList<EffectInfo> obtainMain(Context context) {
		return null;
	}

	public static boolean isEffectClass(String param) {
		return false;
	}

	public static ArrayList<EffectInfo> obtainEffectClass(Context context, String param) {
		return null;
	}

	public static EffectSearchRuslt search(String param, Context context) {
		return null;
	}

	public static boolean isRandom(String param) {
		return false;
	}

	public static boolean isGhost(String param) {
		return false;
	}
}
