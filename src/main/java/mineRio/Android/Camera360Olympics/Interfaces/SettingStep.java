/*
 * Two initialisation phases, one for normal parameters and one for hardware parameters.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface SettingStep {
	public void initNormalParams();
	
	public void initHardwareParams();
}
