/*
 * Builds once, using double-checked locking on a volatile field, the panel content for white
 * balance, flash, focus mode and metering, each cut down to the values the matching setting
 * offers.
 */
package mineRio.Android.Camera360Olympics.Bean.Setting;

import android.content.Context;

import mineRio.Android.Camera360Olympics.R;

public class ContentSet {
	
	private static volatile ContentSet CONTENT_SET;
	
	public ParamContent<String> focusMode;
	public ParamContent<String> whiteBalance;
	public ParamContent<String> flash;
	public ParamContent<String> meter;
	
	private ContentSet(){}
	
	public static ContentSet build(Context context,SettingFactory.SettingSet settings) {
		// Only the first call uses its arguments; later calls return the stored set unchanged.
		if (CONTENT_SET == null) {
			synchronized (ContentSet.class) {
				if (CONTENT_SET == null) {
					ContentSet cs = new ContentSet();
					cs.whiteBalance = ParamContent.buildOld(R.array.whiteblance_title,
							R.array.whiteblance_icons,
							R.array.whiteblance_values, settings.whiteBalance.getVaules(), context);
					// Flash uses the icon-only builder and meter the text-only one.
					cs.flash = ParamContent.buildOld(R.array.flash_icons, 
							R.array.flash_values,
							settings.flash.getVaules(), context);
					cs.focusMode = ParamContent.buildOld(R.array.focusmode_title,
							R.array.focusmode_icons,
							R.array.focusmode_values, settings.focusMode.getVaules(), context);
					cs.meter = ParamContent.buildTextOld(R.array.meter_title, 
							R.array.meter_values, 
							settings.meter.getVaules(), context);
					CONTENT_SET = cs;
				}
			}
		}
		return CONTENT_SET;
	}
	
	/**
	 * Returns null until build has run.
	 */
	public static ContentSet getContent() {
		return CONTENT_SET;
	}
}
