/*
 * A FrameLayout with two full-size frames: mBehind holds the menu and mAbove holds the content on
 * top. All visible state flows through applyOffset, which turns isOpen or a live drag offset into
 * the content's translationX and the menu's padding, parallax shift, alpha and visibility; every
 * setter and each layout pass call it. A drag is claimed once horizontal travel passes the slop
 * from an allowed start point. On release it snaps open or shut depending on whether more than
 * half the menu width was uncovered.
 */
package com.dranebex.boxpostman.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在后，内容在上。打开时内容滑向一侧，只留下behind offset宽的一条。
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** 菜单在右侧 */
	public static final int RIGHT = 1;

	/** 只能从菜单一侧的边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容任意处都能拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖出菜单 */
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		public void onOpen();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;

	private int mMode = LEFT;
	/**
	 * Pixel width of the content strip left showing when open; it is also used as menu padding on
	 * the side under that strip, so menu views are not covered by it.
	 */
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private Drawable mShadowDrawable;
	private float mBehindScrollScale;
	private OnOpenListener mOnOpenListener;

	private boolean isOpen = false;
	/** 内容当前的水平位移 */
	private float mOffset;

	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mLastX;
	private boolean isDragging = false;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, e.g. 96 px at density 2: the edge band that can start a drag in
		// TOUCHMODE_MARGIN.
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyOffset();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
		applyOffset();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		applyOffset();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		applyOffset();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		applyOffset();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOffset();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public void showMenu() {
		showMenu(true);
	}

	/** 打开菜单；菜单原来关着时通知OnOpenListener */
	public void showMenu(boolean animate) {
		boolean wasOpen = isOpen;
		isOpen = true;
		applyOffset();
		if (!wasOpen && mOnOpenListener != null) {
			mOnOpenListener.onOpen();
		}
	}

	/** 只有一个菜单，第二菜单也是它 */
	public void showSecondaryMenu() {
		showMenu(true);
	}

	public void showContent() {
		isOpen = false;
		applyOffset();
	}

	public void toggle() {
		if (isOpen) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 菜单打开时露出的宽度 */
	private int getMenuWidth() {
		// Example: a width of 1080 with an offset of 200 gives 880; before layout the width is 0
		// and the result clamps to 0.
		return Math.max(getWidth() - mBehindOffset, 0);
	}

	/** 菜单一侧的方向：左侧菜单内容向右滑，右侧菜单向左滑 */
	private int getDirection() {
		return mMode == RIGHT ? -1 : 1;
	}

	private void applyOffset() {
		if (!isDragging) {
			// A live drag owns mOffset; otherwise it snaps to the rest value, e.g. 880 for an open
			// left menu, -880 for an open right one and 0 when closed.
			mOffset = isOpen ? getDirection() * getMenuWidth() : 0;
		}
		mAbove.setTranslationX(mOffset);
		if (mMode == RIGHT) {
			mBehind.setPadding(mBehindOffset, 0, 0, 0);
		} else {
			mBehind.setPadding(0, 0, mBehindOffset, 0);
		}
		// Fraction of the menu uncovered, from 0 to 1, e.g. an offset of 440 out of 880 gives 0.5;
		// a zero menu width falls back to the open flag instead of dividing by zero.
		float shown = getMenuWidth() == 0 ? (isOpen ? 1 : 0) : Math.abs(mOffset) / getMenuWidth();
		mBehind.setVisibility(shown > 0 ? View.VISIBLE : View.INVISIBLE);
		// 菜单随内容按比例滑入，未完全打开时按渐变程度变暗
		mBehind.setTranslationX(-getDirection() * (1 - shown) * getMenuWidth() * mBehindScrollScale);
		mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - shown) : 1);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The width is only known after layout, so the rest offset is recomputed here; a menu
		// opened before the first layout takes effect at this point.
		applyOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 阴影画在内容靠菜单一侧的边上
		if (mShadowDrawable != null && mOffset != 0) {
			// Without an intrinsic width the shadow is one touch slop wide; it sits just left of
			// the content's left edge for a left menu and just right of its right edge for a right
			// menu.
			int width = mShadowDrawable.getIntrinsicWidth() > 0 ? mShadowDrawable.getIntrinsicWidth() : mTouchSlop;
			int edge = (int) mOffset + (mMode == RIGHT ? getWidth() : 0);
			int left = mMode == RIGHT ? edge : edge - width;
			mShadowDrawable.setBounds(left, 0, left + width, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** 按下的位置是否落在露出的内容上 */
	private boolean isOnContent(float x) {
		return mMode == RIGHT ? x <= getWidth() + mOffset : x >= mOffset;
	}

	private boolean canDragFrom(float x) {
		if (isOpen) {
			return isOnContent(x);
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			// Example with a 96 px band on a 1080 px view: a left menu accepts presses at x up to
			// 96, a right menu from 984.
			return mMode == RIGHT ? x >= getWidth() - mMarginWidth : x <= mMarginWidth;
		}
		return false;
	}

	/** 手指从可拖动处水平移过触摸阈值时开始拖动 */
	private boolean startsDrag(float x) {
		if (!isDragging && Math.abs(x - mDownX) > mTouchSlop && canDragFrom(mDownX)) {
			isDragging = true;
		}
		return isDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Per-gesture reset; taking a down on the open menu's content strip routes the tap to
			// onTouchEvent, whose ACTION_UP without a drag closes the menu.
			mDownX = mLastX = event.getX();
			isDragging = false;
			// 菜单打开时点到内容上由菜单处理(收起)
			return isOpen && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (startsDrag(event.getX())) {
				mLastX = event.getX();
			}
			return isDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			return canDragFrom(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (isDragging || startsDrag(event.getX())) {
				float range = getDirection() * getMenuWidth();
				// Clamped between 0 and the open offset in the menu's direction, e.g. a left menu
				// of 880 sitting at 850 and moved by 100 stops at 880; a right menu ranges over
				// -880 to 0.
				mOffset = Math.max(Math.min(mOffset + event.getX() - mLastX, Math.max(range, 0)), Math.min(range, 0));
				mLastX = event.getX();
				applyOffset();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// isDragging is cleared before snapping so applyOffset replaces the drag value with
			// the rest offset.
			boolean dragged = isDragging;
			isDragging = false;
			// Example with an 880 menu width: a drag to 450 stays open and one to 440 closes; a
			// tap without a drag always closes.
			if (dragged && Math.abs(mOffset) > getMenuWidth() / 2) {
				showMenu(true);
			} else {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
