/*
 * Trigger typed on an enum that receives enum events and accepts a listener, whose callback is
 * passed a trigger.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface TriggerInterface<T extends Enum<?>> {
	public void onEvent(T e);
	
	public void setOnOnTriggerEventListener(OnTriggerEventListener listener);
	
	public static interface OnTriggerEventListener {
		public void onTriggerEvent(TriggerInterface<?> ti);
	}
}
