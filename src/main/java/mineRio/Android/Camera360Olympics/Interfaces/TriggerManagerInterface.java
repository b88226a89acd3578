/*
 * Collects triggers through addTrigger and fires them with triggerEvent.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface TriggerManagerInterface {
	public void addTrigger(TriggerInterface<?> trigger);
	public void triggerEvent();
}
