/*
 * Pull-to-refresh list: a header row, hidden by a negative top padding, shows as the user drags
 * down from the top, and letting go after pulling past its height starts a refresh. mState moves
 * from DONE through PULL and RELEASE to REFRESHING, and the owner calls onRefreshComplete when its
 * work ends to hide the header again.
 */
package mineRio.Android.Camera360Olympics.ShareNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import mineRio.Android.Camera360Olympics.R;

/**
 * 下拉刷新的ListView: 第一行是一个隐藏的头, 在列表顶部下拉时露出来, 拉过头的高度后松手就刷新
 */
public class MyListView extends ListView {
	/** 上次刷新的时间, 小于等于0时不显示 */
	public static long nowtime;

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** 手指移动的距离和头露出的距离之比 */
	private static final int RATIO = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView mHeader;
	private int mHeaderHeight;
	private int mState = DONE;
	private float mStartY = -1;
	private OnRefreshListener mListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		// measure(0, 0) measures without limits, so the height comes from the minimum height and
		// the empty text.
		mHeader.measure(0, 0);
		mHeaderHeight = mHeader.getMeasuredHeight();
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		// Not selectable, so the header gives no item click.
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束, 收起头 */
	public void onRefreshComplete() {
		mState = DONE;
		mHeader.setPadding(0, -mHeaderHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a gesture that starts with the list at its top can pull.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to its top starts pulling from there.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			if (mState != REFRESHING && mStartY >= 0) {
				// E.g. with a header height of 96, a 150-pixel drag gives 75: PULL, top padding
				// -21; a 200-pixel drag gives 100: RELEASE.
				int pulled = (int) (ev.getY() - mStartY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= mHeaderHeight ? RELEASE : PULL);
					mHeader.setPadding(0, pulled - mHeaderHeight, 0, 0);
				} else if (mState != DONE) {
					// Dragging back above the start point hides the header again.
					onRefreshComplete();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE) {
				setState(REFRESHING);
				// The header stays fully shown while refreshing.
				mHeader.setPadding(0, 0, 0, 0);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mState == PULL) {
				onRefreshComplete();
			}
			break;
		}
		// The event always goes on to the list, so it still scrolls.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		int text = state == RELEASE ? R.string.share_release_refresh
				: state == REFRESHING ? R.string.share_refreshing : R.string.share_pull_refresh;
		StringBuilder sb = new StringBuilder(getContext().getString(text));
		if (nowtime > 0) {
			sb.append('\n').append(getContext().getString(R.string.share_last_refresh,
					DateFormat.getDateTimeInstance().format(new Date(nowtime))));
		}
		mHeader.setText(sb);
	}
}
