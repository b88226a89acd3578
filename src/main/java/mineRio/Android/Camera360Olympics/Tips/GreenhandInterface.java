package mineRio.Android.Camera360Olympics.Tips;

import android.view.View;
import android.view.ViewGroup;

public interface GreenhandInterface
{
	/**
	 * Guide steps in order; GreenhandView numbers them 1 to 6, and WAIT_SHOW_EFFECT shows no
	 * numbered page.
	 */
	public enum PageType
	{
		CLICK_EFFECT, SELECT_EFFECT, PHOTOGRAPH, CHANGE_EFFECT, WAIT_SHOW_EFFECT, SAVE, FINISH, TURN_OUT
	};

	public interface OnDistoryListener
	{
		public void onDestory();
	}

	/**
	 * set the greenhand parameter 
	 * @param pageType page type  
	 * @param view the view be focused on
	 */
	public void setPage(PageType pageType, View view);
	
	/**
	 * Used for the FINISH page, which points at three buttons instead of one view.
	 */
	public void setLastPage(PageType pageType, View albumView,
			View modelView, View settingView);

	public void setParent(ViewGroup parent);

	public void removeSelf();

	/**
	 * delete cover view
	 */
	public void destorySelf();

	public void show();

	public void hide();
	
	public void setOnDistoryListener(OnDistoryListener listener);
}
