/*
 * Stand-in for the Baidu map SDK 2.x map view. It renders no map. It keeps a centre and a zoom,
 * projects points on a plain scale of 256-pixel tiles (360 degrees span 256 * 2^zoom pixels on
 * both axes), and hands a tap on as the map does: on an item's marker to that overlay's onTap,
 * on the own-location marker to dispatchTap, and elsewhere to onMapClick with the point under
 * the finger.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private MKMapTouchListener touchListener;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void refresh() {
		invalidate();
	}

	/** Nothing runs in the background while paused, so pausing and resuming change nothing. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	/** The state lives in the owner's fields; the stand-in adds nothing to the bundle. */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Latitude scales like longitude here, while the Baidu map's Mercator projection stretches
	 * latitude away from the equator, so vertical positions drift from the real map there.
	 */
	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	int[] toPixels(GeoPoint point) {
		double dpp = degreesPerPixel();
		int x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 / dpp);
		int y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 / dpp);
		return new int[] { x, y };
	}

	GeoPoint fromPixels(float x, float y) {
		double dpp = degreesPerPixel();
		double lng = center.getLongitudeE6() / 1e6 + (x - getWidth() / 2) * dpp;
		double lat = center.getLatitudeE6() / 1e6 - (y - getHeight() / 2) * dpp;
		return new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
	}

	/**
	 * Drags and pinches never move or zoom the map, unlike the Baidu map; only a press released
	 * within the touch slop counts, and it counts as a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!clickEnabled) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap(event.getX(), event.getY());
			}
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay itemized = (ItemizedOverlay) overlay;
				for (int j = itemized.items.size() - 1; j >= 0; j--) {
					OverlayItem item = itemized.items.get(j);
					if (hits(itemized.markerOf(item), toPixels(item.getPoint()), x, y, false)) {
						itemized.onTap(j);
						return;
					}
				}
			} else if (overlay instanceof MyLocationOverlay) {
				MyLocationOverlay own = (MyLocationOverlay) overlay;
				if (own.data != null) {
					GeoPoint at = new GeoPoint((int) (own.data.latitude * 1e6), (int) (own.data.longitude * 1e6));
					if (hits(own.marker, toPixels(at), x, y, true) && own.dispatchTap()) {
						return;
					}
				}
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(fromPixels(x, y));
		}
	}

	/** A marker stands with its bottom centre on its point; the own-location one is centred. */
	private static boolean hits(Drawable marker, int[] at, float x, float y, boolean centred) {
		if (marker == null) {
			return false;
		}
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		int top = centred ? at[1] - h / 2 : at[1] - h;
		return x >= at[0] - w / 2 && x <= at[0] + w / 2 && y >= top && y <= top + h;
	}
}
