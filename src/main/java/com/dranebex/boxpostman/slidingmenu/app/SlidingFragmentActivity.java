/*
 * Installs a SlidingMenu as the window's only view in onCreate, then sends every setContentView
 * overload to its content frame and every setBehindContentView overload to its menu frame, so
 * subclasses must call super.onCreate before using either. The remaining methods forward to the
 * menu and keep no state.
 */
package com.dranebex.boxpostman.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dranebex.boxpostman.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的FragmentActivity：窗口内容是SlidingMenu，setContentView给出上层内容，
 * setBehindContentView给出后面的菜单，findViewById两者都能找到。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// Calling super skips this class's own override, which would otherwise try to put the
		// SlidingMenu inside itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int id) {
		// The view is inflated without a parent, so the root's layout attributes are not applied;
		// setContent gives it full-size parameters instead.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		setContentView(v);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		setBehindContentView(v);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** 界面没有标题栏，没有随菜单滑动的ActionBar */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
