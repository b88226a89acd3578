/*
 * Lets a task be asked to stop through interrupt and be polled with isInterrupt.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface InterruptAble {
	public boolean isInterrupt();

	public void interrupt();
}
