/*
 * Renders a view that need not be attached to a window into a bitmap: it measures the view with
 * unconstrained specs, lays it out at its measured size and draws it onto a bitmap-backed canvas.
 */
package com.dranebex.boxpostman.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 地图工具类
 */
public class BMapUtil {

	/**
	 * 将View转换为位图，用于地图上的弹出泡泡
	 */
	public static Bitmap getBitmapFromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
