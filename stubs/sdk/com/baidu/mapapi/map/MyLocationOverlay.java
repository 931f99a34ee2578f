/*
 * Stand-in for the Baidu map SDK 2.x: the layer of the device's own position. A tap on its marker
 * goes to dispatchTap.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	Drawable marker;
	LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** No map is drawn, so there is no compass to show. */
	public boolean enableCompass() {
		return true;
	}

	protected boolean dispatchTap() {
		return false;
	}
}
