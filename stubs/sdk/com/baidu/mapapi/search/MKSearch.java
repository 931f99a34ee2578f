/*
 * Stand-in for the Baidu map SDK 2.x search. Only the reverse geocode is served, by Android's
 * Geocoder; the answer comes on the main thread.
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	/** The error code of a reverse geocode that found no address. */
	public static final int ERROR_NOT_FOUND = 100;

	private MKSearchListener listener;
	private Geocoder geocoder;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		this.geocoder = manager.getGeocoder();
		return true;
	}

	public int reverseGeocode(final GeoPoint point) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = new MKAddrInfo();
				List<Address> found = null;
				try {
					// The E6 values go to Geocoder as plain degrees; the Baidu search reads a
					// GeoPoint in Baidu's own coordinate system.
					found = geocoder.getFromLocation(point.getLatitudeE6() / 1e6,
							point.getLongitudeE6() / 1e6, 1);
				} catch (IOException e) {
					found = null;
				}
				if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
					listener.onGetAddrResult(info, ERROR_NOT_FOUND);
				} else {
					info.type = 1;
					info.strAddr = found.get(0).getAddressLine(0);
					listener.onGetAddrResult(info, 0);
				}
			}
		});
		return 0;
	}
}
