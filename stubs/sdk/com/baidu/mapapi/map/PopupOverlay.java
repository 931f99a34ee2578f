/*
 * Stand-in for the Baidu map SDK 2.x: a bitmap popped up over a point of the map. It is shown as
 * an image in the MapView, its bottom centre the given pixels above the point.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final ImageView image;

	public PopupOverlay(MapView mapView, final PopupClickListener listener) {
		this.mapView = mapView;
		image = new ImageView(mapView.getContext());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		hidePop();
		int[] xy = mapView.toPixels(point);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		params.leftMargin = xy[0] - bitmap.getWidth() / 2;
		params.topMargin = xy[1] - bitmap.getHeight() - yOffset;
		image.setImageBitmap(bitmap);
		// Placed once: unlike the Baidu popup, it does not follow its point when the centre or
		// zoom changes later.
		mapView.addView(image, params);
	}

	public void hidePop() {
		mapView.removeView(image);
	}
}
