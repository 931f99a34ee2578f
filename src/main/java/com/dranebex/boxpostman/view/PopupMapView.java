/*
 * A Baidu MapView that hides the overlay held in the static pop field whenever a touch begins,
 * then lets the map handle the event as usual.
 */
package com.dranebex.boxpostman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 首页地图：触摸地图时隐藏弹出的泡泡
 */
public class PopupMapView extends MapView {

	/** 首页设置的泡泡 */
	public static PopupOverlay pop;

	public PopupMapView(Context context) {
		super(context);
	}

	public PopupMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && pop != null) {
			pop.hidePop();
		}
		return super.onTouchEvent(event);
	}
}
