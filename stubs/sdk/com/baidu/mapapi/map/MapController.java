/*
 * Stand-in for the Baidu map SDK 2.x: moves and zooms its MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	/**
	 * Kept unbounded; the Baidu map clamps zoom to its supported levels.
	 */
	public float setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.refresh();
		return zoom;
	}

	/** Sets the centre at once; there is no map drawn to animate. */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}
}
