/*
 * Stand-in for the Baidu location SDK: a fix, taken from Android's own location.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	/**
	 * Android's coordinates are passed on unconverted; the Baidu SDK converts them to the
	 * setCoorType system.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getDerect() {
		return location.getBearing();
	}
}
