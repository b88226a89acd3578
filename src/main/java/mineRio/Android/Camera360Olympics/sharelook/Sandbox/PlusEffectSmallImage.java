/*
 * Turns an effect string into an EffectParam. A string naming an effect class loads that class's
 * method and text arrays from app resources; any other string becomes the single method.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;

public class PlusEffectSmallImage {

	public EffectParam getEffceParamsByString(Context context, String effectString, String title) {
		EffectParam param = new EffectParam();
		if (effectString.indexOf("effect_class=") != -1) {
			// The key is taken from just past the prefix's length, so "effect_class=foo" reads the
			// array resources foo_params and foo_texts; a missing resource gives id 0, and
			// getStringArray then throws.
			String ecKey = effectString.substring("effect_class=".length());
			String paramsResName = ecKey + "_params";
			String textResName = ecKey + "_texts";
			int paramsId = context.getResources().getIdentifier(paramsResName, "array", context.getPackageName());
			int textId = context.getResources().getIdentifier(textResName, "array", context.getPackageName());

			String[] paramsArray = context.getResources().getStringArray(paramsId);
			String[] texts = context.getResources().getStringArray(textId);

			param.methods = paramsArray;
			param.texts = texts;
			param.isClass = true;
			param.className = title;
		} else {
			param.method = effectString;
		}
		return param;
	}

	public class EffectParam {
		public Bitmap[] bmps;
		String method;
		String[] methods;
		String className;
		public String[] texts;
		boolean isClass;
	}
}
