package renbenix.common.api;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import mineRio.Android.Camera360Olympics.Bean.Values;

/**
 * The effect catalog of res/values/effects.xml: the main list (arrays effect_params, _texts,
 * _icons) and the classes, each read from the arrays named by its key, the part after
 * "effect_class=".
 */
public class EffectInfoFactory {
	private static final String MAIN = "effect";
	private static final String CLASS = "effect_class=";

	/**
	 * Where a stored effect parameter sits: eftInfo is its entry in the main list (for a class
	 * member, the class's entry); for a member, eftClass holds the class, clsIndex its place in
	 * it and currClassEftInfo the member itself.
	 */
	public static class EffectSearchRuslt {
		public ArrayList<EffectInfo> eftClass;
		public EffectInfo eftInfo;
		public EffectInfo currClassEftInfo;
		public int clsIndex;
	}

	public static ArrayList<EffectInfo> obtainMain(Context context) {
		return obtain(context, MAIN);
	}

	public static boolean isEffectClass(String param) {
		return param != null && param.startsWith(CLASS);
	}

	/** The members of the class "effect_class=<key>", or null for any other parameter. */
	public static ArrayList<EffectInfo> obtainEffectClass(Context context, String param) {
		if (!isEffectClass(param)) {
			return null;
		}
		return obtain(context, param.substring(CLASS.length()));
	}

	/**
	 * Looks the parameter up among the classes' members and the main list. A ghost or tilt-shift
	 * parameter, which is made at each use, is found as its main entry.
	 * 
	 * @throws Exception when the catalog has no such effect (e.g. "scene")
	 */
	public static EffectSearchRuslt search(String param, Context context) throws Exception {
		EffectSearchRuslt result = new EffectSearchRuslt();
		for (EffectInfo info : obtainMain(context)) {
			ArrayList<EffectInfo> members = obtainEffectClass(context, info.param);
			for (int i = 0; members != null && i < members.size(); i++) {
				if (members.get(i).param.equals(param)) {
					result.eftClass = members;
					result.clsIndex = i;
					result.currClassEftInfo = members.get(i);
					result.eftInfo = info;
					return result;
				}
			}
			if (info.param.equals(param) || (info.id == EffectInfo.Id.GOHST && isGhost(param))
					|| (info.id == EffectInfo.Id.TILF_SHIFT && param.indexOf("tiltshift") != -1)) {
				result.eftInfo = info;
				return result;
			}
		}
		throw new Exception("no effect " + param);
	}

	public static boolean isRandom(String param) {
		return "random".equals(param);
	}

	public static boolean isGhost(String param) {
		return param != null && param.indexOf("ghost") != -1;
	}

	/** The entries of the arrays <prefix>_params, _texts and _icons. */
	private static ArrayList<EffectInfo> obtain(Context context, String prefix) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		String[] params = res.getStringArray(res.getIdentifier(prefix + Values.EC_PARAMS, "array", pkg));
		String[] texts = res.getStringArray(res.getIdentifier(prefix + Values.EC_TEXT, "array", pkg));
		String[] icons = res.getStringArray(res.getIdentifier(prefix + Values.EC_ICONS, "array", pkg));
		ArrayList<EffectInfo> list = new ArrayList<EffectInfo>();
		for (int i = 0; i < params.length; i++) {
			EffectInfo info = new EffectInfo();
			info.param = params[i];
			info.name = texts[i];
			info.icon = res.getIdentifier(icons[i], "drawable", pkg);
			info.id = idOf(params[i]);
			list.add(info);
		}
		return list;
	}

	private static EffectInfo.Id idOf(String param) {
		if (isRandom(param)) {
			return EffectInfo.Id.RANDOM;
		} else if (isGhost(param)) {
			return EffectInfo.Id.GOHST;
		} else if ("effect_class=funny_class".equals(param)) {
			return EffectInfo.Id.CLASS_FUNNY;
		} else if (param.indexOf("tiltshift") != -1) {
			return EffectInfo.Id.TILF_SHIFT;
		}
		return EffectInfo.Id.EFFECT;
	}
}
