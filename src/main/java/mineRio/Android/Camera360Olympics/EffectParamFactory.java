package mineRio.Android.Camera360Olympics;

import android.content.Context;

import mineRio.Android.Camera360Olympics.Bean.Values;

/**
 * Parameters of the effects that are made at each use: the ghost, whose pictures lie in
 * Values.PATH_GHOST_DIR, and the tilt shift. Both carry the shot's direction as "direct=0" or
 * "direct=1", which the camera rewrites when it saves a project.
 */
public class EffectParamFactory {
	public static String MakeGhostParam(int direct, Context context) throws Exception {
		return "effect=ghost," + Values.PATH_GHOST_DIR + ",direct=" + direct;
	}

	/** posPercent: where the sharp band lies, sizePercent: how wide it is, both of the picture. */
	public static String MakeTiltShiftParam(int direct, int posPercent, int sizePercent) {
		return "effect=tiltshift,direct=" + direct + ",pos=" + posPercent + ",size=" + sizePercent;
	}
}
