/*
 * Filters parallel resource arrays of labels, icon names and parameter values down to the entries
 * whose value the device setting offers, giving a Content whose arrays stay aligned with params by
 * index. Three builders cover text only, text with icons, and icons only.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Tools.CollectionTools;

/**
 * 对应的是camera设置小面板中按钮或列表的内容
 */
public class ParamContent<T> extends Content {
	
	public static int NONE = -1;
	
	/**
	 * Parameter values, index-aligned with texts and icons.
	 */
	public final T[] params; 

	public ParamContent(String[] texts, Drawable[] icons, T[] params) {
		super(texts, icons);
		this.params = params;
	}
	
	public static ParamContent<String> buildTextOld(int textRes,int valideParamRes,String[] allParam,Context context){
		Resources res = context.getResources();
		String[] textarray = res.getStringArray(textRes);
		String[] paramArray = res.getStringArray(valideParamRes);
		
		LinkedList<String> validTexts = new LinkedList<String>();
		LinkedList<String> validParams = new LinkedList<String>();
		
		// The loop runs over the text array, so the value array must be at least as long; entry i
		// of each array describes the same option.
		for (int i = 0; i < textarray.length; i++) {
			// For example, resource values auto, on, off with allParam holding auto and off give
			// two entries, kept in resource order.
			if(CollectionTools.contains(allParam, paramArray[i])){
				validTexts.add(textarray[i]);
				validParams.add(paramArray[i]);
			}
		}

		// Text-only content passes null icons.
		return new ParamContent<String>(validTexts.toArray(new String[validTexts.size()]), null, validParams.toArray(new String[validParams.size()]));
	}
	
	
	public static ParamContent<String> buildOld(int textRes,int iconRes,int valideParamRes,String[] allParam,Context context){
		Resources res = context.getResources();
		String[] textarray = res.getStringArray(textRes);
		String[] iconArray = res.getStringArray(iconRes);
		String[] paramArray = res.getStringArray(valideParamRes);
		
		LinkedList<String> validTexts = new LinkedList<String>();
		LinkedList<Drawable> validIcons = new LinkedList<Drawable>();
		LinkedList<String> validParams = new LinkedList<String>();
		
		String packageName = context.getPackageName();
		// Each kept option adds to all three lists together, so their sizes always match.
		for (int i = 0; i < textarray.length; i++) {
			if(CollectionTools.contains(allParam, paramArray[i])){
				// Icon resources are looked up by name as drawables in the app's own package.
				validIcons.add(res.getDrawable(res.getIdentifier(iconArray[i], "drawable", packageName)));
				validTexts.add(textarray[i]);
				validParams.add(paramArray[i]);
			}
		}
		return new ParamContent<String>(validTexts.toArray(new String[validTexts.size()]), validIcons.toArray(new Drawable[validIcons.size()]), validParams.toArray(new String[validParams.size()]));
	}
	
	public static ParamContent<String> buildOld(int iconRes,int valideParamRes,String[] allParam,Context context){
		Resources res = context.getResources();
		String[] iconArray = res.getStringArray(iconRes);
		String[] paramArray = res.getStringArray(valideParamRes);
		
		LinkedList<String> validTexts = new LinkedList<String>();
		LinkedList<Drawable> validIcons = new LinkedList<Drawable>();
		LinkedList<String> validParams = new LinkedList<String>();
		
		String packageName = context.getPackageName();
		// Only icons and params are collected here, so the returned texts array is empty.
		for (int i = 0; i < paramArray.length; i++) {
			if(CollectionTools.contains(allParam, paramArray[i])){
				validIcons.add(res.getDrawable(res.getIdentifier(iconArray[i], "drawable", packageName)));
				validParams.add(paramArray[i]);
			}
		}
		return new ParamContent<String>(validTexts.toArray(new String[validTexts.size()]), validIcons.toArray(new Drawable[validIcons.size()]), validParams.toArray(new String[validParams.size()]));
	}

}
