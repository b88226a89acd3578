/*
 * Assembles, for each camera setting, an ordered list of candidate schemes that cover several
 * parameter names and formats for that setting. Each call builds a new list. The same key can
 * appear in several candidates, each paired with a different way of reading its range: a value
 * list, max/min bounds, a single maximum or a single value. The lists themselves do not check
 * which candidate fits the current parameters.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes.utils;

import java.util.LinkedList;

import mineRio.Android.Camera360Olympics.Bean.Schemes.AbsScheme;
import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean.Type;

public abstract class ShemeFactory {

	/**
	 * Exposure offers five list-based keys, then exposure-compensation again, read as a stepped
	 * range between its min and max keys. For example, min -2, max 2 and step 0.5 give nine
	 * values.
	 */
	public static final LinkedList<AbsScheme<String>> getExposure(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("auto-exposure", "auto-exposure-values",Type.EXPOSURE));
		schemeList.add(new SchemeVauleArray("tsb-exposure", "tsb-exposure-values",Type.EXPOSURE));
		schemeList.add(new SchemeVauleArray("exposure-offset", "exposure-offset-values",Type.EXPOSURE));
		schemeList.add(new SchemeVauleArray("mot-exposure-offset", "mot-exposure-offset-values",Type.EXPOSURE));
		schemeList.add(new SchemeVauleArray("exposure-compensation", "exposure-compensation-values",Type.EXPOSURE));
		schemeList.add(new SchemeMaxMin("exposure-compensation","exposure-compensation-step", "max-exposure-compensation", "min-exposure-compensation",Type.EXPOSURE));
		return schemeList;
	}
	
	/**
	 * Metering has a single candidate, read from meter-mode-values with the default comma
	 * separator.
	 */
	public static final LinkedList<AbsScheme<String>> getMeter(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("meter-mode", "meter-mode-values",Type.METER));
		return schemeList;
	}
	/**
	 * Brightness tries a value list, then two max/min key spellings stepped by 1.0. Last comes the
	 * brightness value itself, read either as a maximum counted from 0 or as a "low-high" range.
	 */
	public static final LinkedList<AbsScheme<String>> getBrightness(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("brightness", "brightness-values",Type.BRIGHTNESS));
		schemeList.add(new SchemeMaxMin("brightness", "max-brightness", "min-brightness",Type.BRIGHTNESS));
		schemeList.add(new SchemeMaxMin("brightness", "brightness-max", "brightness-min",Type.BRIGHTNESS));
		schemeList.add(new SchemeSingle("brightness", "-",Type.BRIGHTNESS));
		return schemeList;
	}
	/**
	 * Sharpness uses two max/min key spellings and, last, a max-only form that counts from 0.
	 */
	public static final LinkedList<AbsScheme<String>> getSharpness(){ 
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeMaxMin("sharpness", "sharpness-max","sharpness-min", Type.SHARPNESS));
		schemeList.add(new SchemeMaxMin("sharpness", "max-sharpness", "min-sharpness", Type.SHARPNESS));
		schemeList.add(new SchemeMax("sharpness", "max-sharpness",Type.SHARPNESS));
		return schemeList;
	}
	/**
	 * The list candidates pass "," explicitly, which matches the default separator. The max-only
	 * forms count from 0 when only a maximum key is read.
	 */
	public static final LinkedList<AbsScheme<String>> getContrast(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("mot-contrast","mot-contrast-values", ",", Type.CONTRANST));
		schemeList.add(new SchemeVauleArray("nv-contrast", "nv-contrast-values", ",", Type.CONTRANST));
		schemeList.add(new SchemeVauleArray("contrast", "contrast-values",",", Type.CONTRANST) );
		schemeList.add(new SchemeMaxMin("contrast", "contrast-max", "contrast-min", Type.CONTRANST));
		schemeList.add(new SchemeMaxMin("contrast", "max-contrast", "min-contrast", Type.CONTRANST));
		schemeList.add(new SchemeMax("contrast", "max-contrast", Type.CONTRANST));
		schemeList.add(new SchemeMax("contrast", "contrast-max", Type.CONTRANST));
		return schemeList;
	}
	/**
	 * The list is read under color-saturation but the ranges under saturation, so the key written
	 * back differs from candidate to candidate.
	 */
	public static final LinkedList<AbsScheme<String>> getSaturtion(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("color-saturation", "color-saturation-values",",", Type.SATURTION));
		schemeList.add(new SchemeMaxMin("saturation", "max-saturation", "min-saturation", Type.SATURTION)); 
		schemeList.add(new SchemeMaxMin("saturation", "saturation-max", "saturation-min",Type.SATURTION));  
		schemeList.add(new SchemeMax("saturation", "max-saturation", Type.SATURTION));
		schemeList.add(new SchemeMax("saturation", "saturation-max", Type.SATURTION));
		return schemeList;
	}
	/**
	 * ISO offers two prefixed list keys, then a min/max range, and finally the plain iso-values
	 * list, all comma-separated.
	 */
	public static final LinkedList<AbsScheme<String>> getISO(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("mot-picture-iso", "mot-picture-iso-values", ",", Type.ISO)); 
		schemeList.add(new SchemeVauleArray("nv-picture-iso", "nv-picture-iso-values", ",", Type.ISO));
		schemeList.add(new SchemeMaxMin("iso", "iso-max", "iso-min", Type.ISO));
		schemeList.add(new SchemeVauleArray("iso", "iso-values", ",", Type.ISO));
		return schemeList;
	}
	/**
	 * After the flash-mode and ledflash lists, the two SchemeOnOff candidates offer off/on under
	 * flash-mode or flashmode when that parameter is present and not "off".
	 */
	public static final LinkedList<AbsScheme<String>> getFlash(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("flash-mode", "flash-mode-values", ",", Type.FLASH));
		schemeList.add(new SchemeVauleArray("ledflash", "ledflash-values", ",",Type.FLASH)); 
		schemeList.add(new SchemeVauleArray("ledflash", "ledflash-values", ",",Type.FLASH)); 
		schemeList.add(new SchemeOnOff("flash-mode", Type.FLASH));
		schemeList.add(new SchemeOnOff("flashmode", Type.FLASH));
		return schemeList;
	}
	/**
	 * White balance has one candidate, the comma-separated whitebalance-values list.
	 */
	public static final LinkedList<AbsScheme<String>> getWhiteBlance(){
		LinkedList<AbsScheme<String>> schemeList = new LinkedList<AbsScheme<String>>();
		schemeList.add(new SchemeVauleArray("whitebalance", "whitebalance-values", ",", Type.WHTIE_BALANCE));
		return schemeList;
	}
}
