/*
 * Draws the adapter's items around mCurrentItem, with the current one over a band in the middle,
 * and turns vertical drags into whole-item steps. The width comes from the longest item plus the
 * label, and the height from the row height times mVisibleItems. Every index change, from code or
 * from a drag, goes through setCurrentItem, which clamps it and notifies the listeners with the
 * old and new index.
 */
package com.dranebex.boxpostman.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：居中一行为当前项，上下拖动一个行高移动一项
 */
public class WheelView extends View {

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems = 5;
	private String mLabel;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mLastY;
	/** 拖动中尚未换算成项的距离 */
	private float mDragged;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	/**
	 * 更换数据，当前项超出新的范围时移到最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// An empty adapter requests -1, which setCurrentItem ignores, so mCurrentItem keeps its
		// old value.
		if (mCurrentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项(限制在数据范围内)，变化时通知所有监听
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// Example: with 12 items, a request for 15 becomes 11 and a request for -3 becomes 0.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		// Twice the text size, e.g. 18 sp at a scaled density of 2 gives 36 px text and 72 px
		// rows.
		return (int) (mPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width allows one zero glyph per character of the longest item, plus the label and a
		// margin of two text sizes; it assumes two characters when no adapter is set.
		int maxLength = mAdapter == null ? 2 : mAdapter.getMaximumLength();
		StringBuilder widest = new StringBuilder();
		for (int i = 0; i < maxLength; i++) {
			widest.append('0');
		}
		int width = (int) (mPaint.measureText(widest.toString() + (mLabel == null ? "" : mLabel))
				+ mPaint.getTextSize() * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float middle = getHeight() / 2f;
		mPaint.setColor(Color.parseColor("#fff2cc"));
		canvas.drawRect(0, middle - itemHeight / 2f, getWidth(), middle + itemHeight / 2f, mPaint);
		if (mAdapter == null) {
			return;
		}
		// Ascent is negative and usually larger than descent, so subtracting half their sum lowers
		// the baseline to center the glyphs on each row.
		float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
		// With 5 visible items, i runs from -2 to 2; rows where getItem returns null stay blank.
		for (int i = -mVisibleItems / 2; i <= mVisibleItems / 2; i++) {
			String item = mAdapter.getItem(mCurrentItem + i);
			if (item != null) {
				if (i == 0 && mLabel != null) {
					item = item + mLabel;
				}
				mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(item, getWidth() / 2f, middle + i * itemHeight - baseline, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDragged = 0;
			if (getParent() != null) {
				// Keeps parents such as scroll views from intercepting the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mDragged += event.getY() - mLastY;
			mLastY = event.getY();
			// 手指向上拖动时显示后面的项
			int steps = (int) (mDragged / getItemHeight());
			// Example with 72 px rows: 150 px of upward movement gives -150, so steps is -2 with a
			// leftover of -6, and the index grows by 2.
			if (steps != 0) {
				mDragged -= steps * getItemHeight();
				setCurrentItem(mCurrentItem - steps);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
