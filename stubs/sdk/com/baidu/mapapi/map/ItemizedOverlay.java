/*
 * Stand-in for the Baidu map SDK 2.x: a layer of markers. The MapView hands a tap on a marker to
 * onTap with that marker's index.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	final Drawable defaultMarker;
	final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public int size() {
		return items.size();
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	Drawable markerOf(OverlayItem item) {
		return item.marker != null ? item.marker : defaultMarker;
	}
}
