/*
 * Stand-in for the Baidu map SDK 2.x engine manager. There is no key to check and no map server
 * to reach, so init always succeeds and reports no key or network state.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	/** The context that the stand-in's search hands to Android's Geocoder. */
	public Context getContext() {
		return context;
	}
}
