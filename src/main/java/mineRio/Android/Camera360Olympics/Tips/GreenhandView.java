/*
 * Shows the step-by-step tips overlay: one NCoverView placed in a full-screen ShowDialog. Callers
 * first pick a page with setPage (or setLastPage for the closing page). show() then sets the step
 * number, text and arrow for that page and opens the dialog. hide() only makes the cover invisible
 * and leaves the dialog open. destorySelf() dismisses the dialog, clears the cover, drops it and
 * notifies the listener, so hide() must not be called after it.
 */
package mineRio.Android.Camera360Olympics.Tips;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import mineRio.Android.Camera360Olympics.R;

public class GreenhandView implements GreenhandInterface
{
	Context context;
	ViewGroup contentLayout;
	float screenWidth, screenHeight;
	NCoverView coverView;
	PageType pageType;
	public GreenhandInterface.OnDistoryListener listener;
	View albumButton, modelButton, settingButton;
	private ShowDialog showDialog;

	public GreenhandView(Context context, float screenWidth, float screenHeight)
	{
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		coverView = new NCoverView(context, this);
		coverView.setScreenSize(screenWidth, screenHeight);
		coverView.setVisibility(View.INVISIBLE);
		
		showDialog = new ShowDialog(context, R.style.FullTips);
		showDialog.setView(coverView);
		// The dialog window starts at (0,0) and spans the given screen size, so screen coordinates
		// equal cover coordinates.
		showDialog.setProperty(0, 0, (int) screenWidth, (int) screenHeight);
		showDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Consuming Back and Search stops these keys from closing the tip dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) 
				{
					return true; // 不执行父类点击事件
				} else 
				{
					return false; 
				}
			}
		});
	}

	public void setPage(PageType type, View focusView)
	{
		this.pageType = type;

		// With a null view, the previous focus view, touch area and arrows stay in place.
		if(focusView != null)
		{
			coverView.setOprationView(focusView);

			// Screen coordinates match the cover's layout because the dialog sits at the origin.
			// For example, a button at (40,900) sized 120x80 gives a touch area from (40,900) 120
			// wide and 80 high. Width and height are 0 if the view has not been laid out yet.
			int data[] = new int[2];
			coverView.getOprationView().getLocationOnScreen(data);
			coverView.setTouchView(data[0], data[1], coverView
					.getOprationView().getWidth(), coverView.getOprationView()
					.getHeight());
			
			coverView.moveArrows(data[0], data[1], coverView.getOprationView().getWidth(), coverView.getOprationView().getHeight());
		}
	}

	/**
	 * The three buttons are only stored here; show() passes them to the cover when the page is
	 * FINISH.
	 */
	public void setLastPage(PageType type, View albumView, View modelView,
			View settingView)
	{
		this.pageType = type;
		this.albumButton = albumView;
		this.modelButton = modelView;
		this.settingButton = settingView;
	}

	public void setParent(ViewGroup parent)
	{
	}

	public void removeSelf()
	{
		// After destorySelf() has set coverView to null, this skips dismissing again.
		if (coverView != null)
		{
			showDialog.dismiss();
		}
	}

	public void destorySelf()
	{
		removeSelf();

		coverView.delCover();
		coverView.setVisibility(View.INVISIBLE);

		coverView = null;

		if (listener != null)
		{
			listener.onDestory();
		}
	}

	public void show()
	{
		if (coverView != null)
		{
			// pageType must be set through setPage or setLastPage first, because a switch on a
			// null enum throws.
			switch (pageType)
			{
			case CLICK_EFFECT:
				coverView.setNumerator(1);
				coverView.setString(context.getString(R.string.click_effect));
				coverView.setArrow(R.drawable.lx_prompt_arrows_into_effect);
				coverView.isShow();
				break;
			case SELECT_EFFECT:
				coverView.setNumerator(2);
				coverView.setString(context.getString(R.string.select_effect));
				coverView
						.setArrow(R.drawable.lx_prompt_arrows_select_effect);
				coverView.isShow();
				break;
			case PHOTOGRAPH:
				coverView.setNumerator(3);
				coverView.setString(context.getString(R.string.photograph));
				coverView.setArrow(R.drawable.lx_prompt_arrows_photograph);
				coverView.isShow();
				break;
			case CHANGE_EFFECT:
				coverView.setNumerator(4);
				coverView.setString(context.getString(R.string.change_effect));
				coverView
						.setArrow(R.drawable.lx_prompt_arrows_change_effect);
				coverView.isShow();
				break;
			// This page hides the tip content but keeps the step count; the next shown page
			// continues at 5.
			case WAIT_SHOW_EFFECT:
				coverView.noShow();
				break;
			case SAVE:
				coverView.setNumerator(5);
				coverView.setString(context.getString(R.string.save));
				coverView.setArrow(R.drawable.lx_prompt_arrows_save);
				coverView.isShow();
				break;
			case FINISH:
				coverView.setNumerator(6);
				coverView.changeForLastPage(albumButton, modelButton,
						settingButton);
				coverView.isShow();
				break;
			// TURN_OUT matches no case, so the cover keeps its last text and arrow but is still
			// made visible.
			default:
				break;
			}

			coverView.setVisibility(View.VISIBLE);
		}

		// The dialog is shown even when coverView is null, which happens after destorySelf().
		showDialog.show();
	}

	public void hide()
	{
		coverView.setVisibility(View.INVISIBLE);
	}

	public void setOnDistoryListener(OnDistoryListener listener)
	{
		this.listener = listener;
	}
}
