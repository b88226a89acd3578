/*
 * Gives access to the view that forms a setting's body.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

import android.view.View;

public interface SettingViewInterface {
	public View getBody();
}
