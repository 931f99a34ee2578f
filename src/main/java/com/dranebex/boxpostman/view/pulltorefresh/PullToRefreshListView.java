/*
 * Uses a ListView as the pullable content, adds the base header as a non-selectable list header
 * and reports reaching the end of the list from a scroll listener.
 */
package com.dranebex.boxpostman.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的列表。刷新头部是列表的第一行，所以数据项的位置从1开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean isLastItemVisible = false;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base constructor has already called setHeaderHeight(0), so the header arrives here
		// with AbsListView parameters and starts collapsed.
		mRefreshableView.addHeaderView(mHeaderView, null, false);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 只在最后一行刚出现时通知一次；只有头部时不算
				boolean visible = totalItemCount > mRefreshableView.getHeaderViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				boolean appeared = visible && !isLastItemVisible;
				isLastItemVisible = visible;
				if (appeared && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		// The first row must sit at or below the top padding, so a partly scrolled first row
		// blocks the pull; with no child views laid out, position 0 alone is enough.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0
						|| mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop());
	}

	/** 只改高度：换掉列表给头部的LayoutParams会让它被当作数据行回收 */
	@Override
	protected void setHeaderHeight(int height) {
		if (mHeaderView.getLayoutParams() == null) {
			mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
		} else {
			mHeaderView.getLayoutParams().height = height;
			mHeaderView.requestLayout();
		}
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
