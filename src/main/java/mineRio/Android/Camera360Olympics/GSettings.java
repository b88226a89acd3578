/*
 * Holds the state used by stability detection as public fields, with no logic of its own.
 * DetectStability is an inner class, so each instance is tied to a GSettings object, and each
 * GSettings creates exactly one.
 */
package mineRio.Android.Camera360Olympics;

public class GSettings
{
	public class DetectStability
	{
		public float       mDetectStabSen;
		public int         mDetectStabTime;	
		public long        mDetectStabilityStartTime;
		public long        mDetectStabilityLastInLimitTime;

		public float       mLastSensorX;
		public float	   mLastSensorY;
		public float 	   mLastSensorZ;
		public boolean     mHardwareSupportSensor;
		public boolean	   mSetting_chk_use_stability;

		public boolean     mStartStabilityTake;
		
		public DetectStability()
		{
		    mLastSensorX = 0;
			mLastSensorY = 0;
			mLastSensorZ = 0;		
		}	
	}

	public final DetectStability detectStability = new DetectStability();
}
