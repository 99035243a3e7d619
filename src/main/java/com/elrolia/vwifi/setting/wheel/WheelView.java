/*
 * Draws a vertical picker wheel from a WheelAdapter and turns drags into item changes. Touch moves
 * feed doScroll, which adds to scrollingOffset and, each time the offset passes a full itemHeight,
 * moves currentItem through setCurrentItem, which notifies the changing listeners. onDraw paints
 * items around currentItem, shifted by the leftover offset. Scrolling listeners hear a start on
 * the first move and a finish on release or cancel; cyclic wheels wrap indices modulo the item
 * count, others stop at the ends.
 */
package com.elrolia.vwifi.setting.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrolia.vwifi.util.StringConstUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轮：竖向排开 visibleItems 项，中间一项为当前值；上下拖动转动轮子，松手后停在最近的一项。
 * setDrawable 按轮子在一排中的位置（StringConstUtil.WHEEL_*）选外框的样子。
 */
public class WheelView extends View {
	/** 每项高度、文字大小（dp） */
	private static final int ITEM_HEIGHT_DP = 36;
	private static final int TEXT_SIZE_DP = 20;
	private static final int PADDING_DP = 12;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;

	private float density;
	/**
	 * Item height in pixels, fixed at creation: 36 dp, so 72 px at density 2.
	 */
	private int itemHeight;
	/** 拖动中当前项偏离中间的像素数 */
	private int scrollingOffset = 0;
	/**
	 * Finger Y already applied to the wheel; only whole pixels are moved forward from it.
	 */
	private float lastTouchY;
	/**
	 * Set on the first move of a drag, so start and finish are each reported once per drag.
	 */
	private boolean isScrollingPerformed = false;

	private GradientDrawable frame;
	private Paint itemPaint;
	private Paint valuePaint;
	private Paint bandPaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (ITEM_HEIGHT_DP * density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextSize(TEXT_SIZE_DP * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Copies size, alignment and antialiasing from itemPaint; only colour and boldness differ
		// for the centre item.
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setFakeBoldText(true);
		bandPaint = new Paint();
		bandPaint.setColor(Color.parseColor("#5558b5e1"));
		// Default frame with all four corners rounded until a position in the row is chosen.
		setDrawable(0);
	}

	/**
	 * 设置外框：左侧小时、左侧分钟、右侧小时、右侧分钟（StringConstUtil.WHEEL_*）。
	 * 一排最外两侧的轮子带圆角，起始时间的两个轮子与结束时间的两个轮子颜色不同。
	 */
	public void setDrawable(int type) {
		float r = 8 * density;
		float[] radii;
		int color;
		switch (type) {
		case StringConstUtil.WHEEL_LEFT_LEFT:
			// Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so this
			// rounds only the left corners.
			radii = new float[] { r, r, 0, 0, 0, 0, r, r };
			color = Color.parseColor("#e3f1fa");
			break;
		case StringConstUtil.WHEEL_LEFT_RIGHT:
			// All zeros give square corners for a wheel in the middle of the row.
			radii = new float[8];
			color = Color.parseColor("#e3f1fa");
			break;
		case StringConstUtil.WHEEL_RIGHT_LEFT:
			radii = new float[8];
			color = Color.parseColor("#e6f5e6");
			break;
		case StringConstUtil.WHEEL_RIGHT_RIGHT:
			radii = new float[] { 0, 0, r, r, r, r, 0, 0 };
			color = Color.parseColor("#e6f5e6");
			break;
		default:
			radii = new float[] { r, r, r, r, r, r, r, r };
			color = Color.parseColor("#f2f2f2");
			break;
		}
		frame = new GradientDrawable();
		frame.setColor(color);
		// Border one dp wide, truncated to whole pixels.
		frame.setStroke((int) density, Color.parseColor("#cccccc"));
		frame.setCornerRadii(radii);
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A leftover drag offset belongs to the old items, so it is dropped.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 循环的轮子转过最后一项后接第一项 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。超出范围时循环的轮子绕回，不循环的轮子不变。轮子每次停在一项上，animated 不影响结果。
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// The double modulo maps negatives into range: index -1 with 24 items becomes 23,
				// and 25 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// A direct jump clears any partial drag; doScroll puts its own leftover back after calling
		// this.
		scrollingOffset = 0;
		// Listeners hear only real changes, with the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fits at least two digit widths plus padding on both sides; height fits exactly
		// visibleItems rows before the parent's spec is applied.
		int maxLength = adapter != null ? Math.max(adapter.getMaximumLength(), 2) : 2;
		int width = (int) (itemPaint.measureText("0") * maxLength + 2 * PADDING_DP * density);
		int height = itemHeight * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		frame.setBounds(0, 0, getWidth(), getHeight());
		frame.draw(canvas);
		int center = getHeight() / 2;
		// The band spans one item height around the centre line, where the current item is drawn.
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// One extra item on each side is drawn so rows sliding in during a drag are not cut off: 5
		// visible items draw positions -3 to 3.
		int half = visibleItems / 2 + 1;
		// Half of ascent plus descent; subtracting it puts the middle of the glyphs on the row
		// centre rather than the baseline.
		float textOffset = (valuePaint.descent() + valuePaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = center + i * itemHeight + scrollingOffset - textOffset;
			canvas.drawText(text, getWidth() / 2f, y, i == 0 ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when disabled or empty, so nothing beneath reacts to them.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			int delta = (int) (event.getY() - lastTouchY);
			lastTouchY += delta;// 不足一像素的部分留到下一次
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手时停在最近的一项上
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				// Past half an item the wheel moves one more item: with 72 px items an offset of
				// 40 becomes 112, which steps one item and leaves 40, cleared just below.
				doScroll(scrollingOffset > 0 ? itemHeight : -itemHeight);
			}
			// Below half an item the wheel snaps back to the current item.
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/** 向下拖动 delta 像素显示前面的项，向上拖动显示后面的项 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		// Integer division truncates toward zero, so an item is passed only after a full
		// itemHeight in either direction.
		int steps = scrollingOffset / itemHeight;
		// A downward drag gives a positive offset and earlier items, hence the subtraction.
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At an end, steps is cut to what was actually taken so the leftover offset stays
			// right.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// Trace with 72 px items: offset 100 gives steps 1 and leaves 28; at item 0 of a
		// non-cyclic wheel steps becomes 0, leaving 100, which the next check cuts to 0.
		int offset = scrollingOffset - steps * itemHeight;
		if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
			offset = 0;// 不循环的轮子到头后不再拉动
		}
		if (pos != currentItem) {
			// setCurrentItem clears scrollingOffset, so the leftover is stored only after this
			// call.
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset;
		invalidate();
	}
}
