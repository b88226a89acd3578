/*
 * Layout base whose subclasses must also set their controls from a SettingFactory.SettingSet in
 * initState.
 */
package mineRio.Android.Camera360Olympics.Abs;

import android.content.Context;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingFactory;

public abstract class AbsSettingLayout extends AbsLayout{

	public AbsSettingLayout(Context context) {
		super(context);
	}

	public abstract void initState(SettingFactory.SettingSet mSettingSet);
}
