/*
 * Adds pull-to-refresh to a ListView by hiding a header row above the first item with negative top
 * padding and revealing it as the finger drags down. A four-state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING) is driven by onTouchEvent, which reads firstItemIndex kept
 * current by onScroll, and changeHeaderViewByState redraws the header for each state. Gestures are
 * handled only after setOnRefreshListener; only onRefreshComplete leaves REFRESHING, and until
 * then further pulls are ignored.
 */
package com.elrolia.vwifi.setting.commom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrolia.vwifi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表：列表在顶端时向下拉出头部(fresh_list_head)，拉够距离后松开即刷新，
 * 刷新时回调 IOnRefreshListener.OnRefresh()，数据加载完后调用 onRefreshComplete() 收起头部
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface IOnRefreshListener {
		void OnRefresh();
	}

	private static final int RELEASE_TO_REFRESH = 0;// 松开刷新
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新
	private static final int REFRESHING = 2;// 正在刷新
	private static final int DONE = 3;// 完成
	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Full measured header height in pixels; a top padding of minus this value hides the header
	 * exactly.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * First visible position reported by onScroll; 0 means the header row is at the top, the only
	 * place a pull may start.
	 */
	private int firstItemIndex;
	private int state = DONE;
	/** 记录startY只记一次 */
	private boolean isRecored;
	/** 是否从松开刷新退回到下拉刷新 */
	private boolean isBack;
	/**
	 * Stays false until a listener is set, so without one every touch goes straight to ListView.
	 */
	private boolean isRefreshable = false;
	private IOnRefreshListener refreshListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fresh_list_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header has not been laid out yet, so it is measured by hand to learn the height
		// needed to hide it.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		// Added as a non-selectable header, so it takes position 0 and the data rows start at 1.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		// The arrow turns 180 degrees about its centre on reaching RELEASE_TO_REFRESH and back on
		// returning; fillAfter keeps the turned pose once the animation ends.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		changeHeaderViewByState();
	}

	public void setOnRefreshListener(IOnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	/** 刷新完成：收起头部，记下更新时间 */
	public void onRefreshComplete() {
		// Going back to DONE re-hides the header; the new time stamp is seen the next time the
		// header is pulled out.
		state = DONE;
		lastUpdatedTextView.setText(getResources().getString(R.string.pull_to_refresh_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisiableItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {
			switch (event.getAction()) {
			// The start point is taken once per gesture and only while the list is at its top.
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			// Release decides the outcome: a short pull just hides the header, a full one switches
			// to REFRESHING and calls the listener once; both flags are cleared so the next
			// gesture starts fresh.
			case MotionEvent.ACTION_UP:
				if (state != REFRESHING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the finger went down mid-list, the start point is taken at the first move
				// seen at the top instead.
				int tempY = (int) event.getY();
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// Worked example: with a 60 px header, a 180 px drag gives pull 60, which
					// reaches RELEASE_TO_REFRESH; a 90 px drag gives pull 30 and stays in
					// PULL_TO_REFRESH.
					int pull = (tempY - startY) / RATIO;
					if (state == RELEASE_TO_REFRESH) {
						setSelection(0);
						// 往上推到头部不完全露出，回到下拉刷新；推到顶则结束
						if (pull < headContentHeight && tempY - startY > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// isBack marks that the arrow has turned, so a later drop back to
						// PULL_TO_REFRESH plays the reverse turn.
						if (pull >= headContentHeight) {
							state = RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == DONE && tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
						// Padding runs from minus the header height at pull 0 to 0 when the header
						// is fully out, then goes positive and opens a gap above it: 60 px header,
						// pull 80, padding 20.
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The event is always passed on, so the list still scrolls and handles clicks.
		return super.onTouchEvent(event);
	}

	/** 按状态改变头部的显示 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.pull_to_fresh_least);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The reverse turn plays only when coming back from RELEASE_TO_REFRESH, and the flag
			// is consumed so it plays once.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_fresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header, spinner in place of the arrow, until
			// onRefreshComplete.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_freshing);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			tipsTextview.setText(R.string.pull_to_fresh);
			break;
		}
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.OnRefresh();
		}
	}

	/** 估算头部的高度 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed positive height is measured exactly; wrap or match heights are measured
		// unconstrained, so the result is the content height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
