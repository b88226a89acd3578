/*
 * Receives roll and pitch from each throttled SensorUtil orientation reading.
 */
package mineRio.Android.Camera360Olympics.Rotate;

public interface RotateMark {

	void rotate(float roll, float pitch);
}
