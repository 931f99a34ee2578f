/*
 * Stand-in for the Baidu map SDK 2.x engine manager. There is no key to check and no map server
 * to reach, so init always succeeds and reports no key or network state. Its search engine is
 * Android's Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {
	private final Geocoder geocoder;

	public BMapManager(Context context) {
		geocoder = new Geocoder(context.getApplicationContext());
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	/** The geocoder that the stand-in's MKSearch asks. */
	public Geocoder getGeocoder() {
		return geocoder;
	}
}
