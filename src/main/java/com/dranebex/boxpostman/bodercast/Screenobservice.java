/*
 * Forwards the system screen-on and screen-off broadcasts to one ScreenStateListener.
 * requestScreenStateUpdate stores the listener, builds a receiver filtered to those two actions
 * and registers it on the constructor's context; stopScreenStateUpdate unregisters that stored
 * receiver, so it has to follow a request on the same instance.
 */
package com.dranebex.boxpostman.bodercast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕状态监听：收到系统的亮屏、锁屏广播时回调
 */
public class Screenobservice {

	private Context mContext;
	private ScreenStateListener mScreenStateListener;
	private BroadcastReceiver mScreenReceiver;

	public Screenobservice(Context context) {
		mContext = context;
	}

	public interface ScreenStateListener {
		public void onScreenOn();

		public void onScreenOff();
	}

	/**
	 * 开始监听屏幕状态
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any other action is ignored, though the filter admits only these two.
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					mScreenStateListener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					mScreenStateListener.onScreenOff();
				}
			}
		};
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * 停止监听屏幕状态
	 */
	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}
}
