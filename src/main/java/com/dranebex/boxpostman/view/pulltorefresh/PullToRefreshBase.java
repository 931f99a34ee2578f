/*
 * Wraps a view built by the subclass in a vertical LinearLayout with a text header.
 * onInterceptTouchEvent takes the gesture once the finger moves down past the slop while the
 * subclass reports the content at its top and no refresh is running. onTouchEvent then sizes the
 * header to half the pull and, on release past the threshold, pins the header and calls the
 * listener. Callers must call onRefreshComplete to collapse the header and allow another pull.
 */
package com.dranebex.boxpostman.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的容器：内容在顶部时下拉超过阈值后松开，显示正在刷新的头部并回调onRefresh，
 * 直到onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final String LABEL_PULL = "下拉刷新";
	private static final String LABEL_RELEASE = "松开立即刷新";
	private static final String LABEL_REFRESHING = "正在刷新…";

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	protected final T mRefreshableView;

	/** 刷新提示头部，由子类放进内容中 */
	protected final TextView mHeaderView;

	private OnRefreshListener<T> mOnRefreshListener;

	private final int mTouchSlop;
	/** 触发刷新的下拉距离 */
	private final int mThreshold;

	private float mStartY;
	private boolean isPulling = false;
	private boolean isRefreshing = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 180 at density 3; the header follows half the finger travel, so
		// the finger must move twice this far.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Called from this constructor before the subclass's fields are initialized, as is
		// setHeaderHeight two lines below, so implementations must not rely on them.
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showHeader(0, LABEL_PULL);
	}

	protected abstract T createRefreshableView(Context context);

	/** 内容是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	/** 以给定高度显示头部，0为隐藏 */
	protected abstract void setHeaderHeight(int height);

	private void showHeader(int height, String label) {
		mHeaderView.setText(label);
		setHeaderHeight(height);
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		isRefreshing = false;
		showHeader(0, LABEL_PULL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = event.getY();
			isPulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !isRefreshing
				&& event.getY() - mStartY > mTouchSlop && isReadyForPull()) {
			isPulling = true;
		}
		// Returning true takes the rest of the gesture from the content view, which receives
		// ACTION_CANCEL.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPulling) {
			return false;
		}
		// Example: a finger 300 px below mStartY gives a 150 px header; moving above the start
		// clamps the height to 0.
		int distance = (int) Math.max(0, (event.getY() - mStartY) / 2);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			showHeader(distance, distance >= mThreshold ? LABEL_RELEASE : LABEL_PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			// CANCEL always collapses the header, even past the threshold; only a real release
			// starts a refresh, with the header held at the threshold height.
			if (distance >= mThreshold && event.getAction() == MotionEvent.ACTION_UP) {
				isRefreshing = true;
				showHeader(mThreshold, LABEL_REFRESHING);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				showHeader(0, LABEL_PULL);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
