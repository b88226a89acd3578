/*
 * After a link finishes, the auto flag is set true only when the finished type was MANUAL_AREA.
 * Start and reset do nothing.
 */
package mineRio.Android.Camera360Olympics.Abs;

import mineRio.Android.Camera360Olympics.Bean.EnumSet;
import mineRio.Android.Camera360Olympics.Interfaces.FlowInterface;

public class FocusFlow implements FlowInterface<EnumSet.FocusType>{

	private EnumSet.FocusType  mFocusType = EnumSet.FocusType.AUTO_FACE;
	private boolean mCanAuto = true;

	@Override
	public void onLinkFinish(EnumSet.FocusType type) {
		mCanAuto = type == EnumSet.FocusType.MANUAL_AREA;
	}

	@Override
	public void onLinkStart(EnumSet.FocusType t) {
		
	}

	@Override
	public void reset() {
		
	}
	
}
