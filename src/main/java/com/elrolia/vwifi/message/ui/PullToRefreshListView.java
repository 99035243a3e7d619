/*
 * Extends ListView with a four-state pull header driven by raw touch events. onScroll keeps
 * firstItemIndex current, so a start point is recorded only while the list is at its top.
 * ACTION_MOVE turns finger travel into a state and a header padding. ACTION_UP or ACTION_CANCEL
 * turns RELEASE_TO_REFRESH into REFRESHING and calls the listener. The owner must then call
 * onRefreshComplete to return to DONE.
 */
package com.elrolia.vwifi.message.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolia.vwifi.R;

/**
 * 下拉刷新列表：头部占位置0，平时藏在列表上方。在顶部下拉超过头部高度后松开，
 * 就进入刷新状态并通知OnRefreshListener，刷新结束由onRefreshComplete收起头部。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	/**
	 * Header states; changeHeaderViewByState draws whichever one state holds.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	/**
	 * Measured once in the constructor; the hidden position is a top padding of minus this height.
	 */
	private int headContentHeight;
	private int firstItemIndex;
	private int startY;
	/** 本次触摸是否已在顶部记下起点 */
	private boolean isRecored;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_head, null);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measuring UNSPECIFIED before layout gives the header's natural height, which the
		// negative padding needs in order to hide it exactly.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added with no data and as not selectable, so it takes position 0 and does not respond to
		// item clicks.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = y;
			}
			// While REFRESHING, finger moves leave the header pinned open.
			if (isRecored && state != REFRESHING) {
				// With a 60 px header, a 90 px drag gives 30: PULL_TO_REFRESH with padding -30. A
				// 180 px drag gives 60: RELEASE_TO_REFRESH with padding 0. Moving back above the
				// start gives 0 or less: DONE.
				int distance = (y - startY) / RATIO;
				if (distance <= 0) {
					state = DONE;
				} else if (distance >= headContentHeight) {
					state = RELEASE_TO_REFRESH;
				} else {
					state = PULL_TO_REFRESH;
				}
				changeHeaderViewByState();
				// A distance of 0 or less keeps the padding that DONE just set, so the header
				// stays hidden while the finger moves up.
				if (distance > 0) {
					headView.setPadding(0, distance - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes; a shorter pull snaps back to DONE and
			// the listener is not called.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			// Cleared on every lift so the next gesture records a fresh start point.
			isRecored = false;
			break;
		}
		// The event still reaches ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新结束：显示本次更新时间并收起头部
	 */
	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		lastUpdatedTextView.setVisibility(View.VISIBLE);
		// Until this runs the header stays open in REFRESHING and further pulls are ignored.
		state = DONE;
		changeHeaderViewByState();
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_fresh_least);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_fresh);
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing; DONE puts the negative padding
			// back to hide it.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_freshing);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_fresh);
			break;
		}
	}
}
