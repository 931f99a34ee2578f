/*
 * Declares the operations a sliding-menu activity exposes: setting the view shown behind its
 * content, reaching its SlidingMenu, and switching between content, menu and secondary menu.
 */
package com.dranebex.boxpostman.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.dranebex.boxpostman.slidingmenu.SlidingMenu;

/**
 * The base class interface for SlidingMenu activities.
 */
public interface SlidingActivityBase {
	public void setBehindContentView(int id);
	
	public void setBehindContentView(View v);
	
	public void setBehindContentView(View v, ViewGroup.LayoutParams params);
	
	public SlidingMenu getSlidingMenu();
	
	public void toggle();
	
	public void showContent();
	
	public void showMenu();
	
	public void showSecondaryMenu();
	
	public void setSlidingActionBarEnabled(boolean enabled);
}
