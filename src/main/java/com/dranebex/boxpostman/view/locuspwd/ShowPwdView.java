/*
 * Displays a read-only 3x3 grid of squares over a background bitmap, colouring each square by
 * whether its entry in items equals 1. Callers replace the state with setItems or clear it with
 * resetItems; both invalidate so onDraw repaints. Cell size, spacing and outer padding come from
 * dimension resources loaded in init.
 */
package com.dranebex.boxpostman.view.locuspwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranebex.boxpostman.R;

public class ShowPwdView extends View {
	private Bitmap mBitmap_bg;

	/**
	 * 选中部分
	 */
	private String color_selected = "#ffcb00";
	/**
	 * 未选中部分
	 */
	private String color_nomal = "#4a4a4a";

	/**
	 * Row-major cell states: index i sits at column i % 3 and row i / 3; 1 means selected, any
	 * other value unselected.
	 */
	private int[] items = new int[9];

	private Paint mPaint;
	private float padding; // padding around the grid
	private float interval; // interval of line's
	private float size; // line's(square) size

	private Matrix mMatrix;

	public ShowPwdView(Context context) {
		super(context);
		init(context);
	}

	public ShowPwdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShowPwdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 抗锯齿
		mPaint.setStyle(Paint.Style.FILL);

		mBitmap_bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.showpwd_bg);

		padding = getResources().getDimension(R.dimen.showpwdview_padding);
		interval = getResources().getDimension(R.dimen.showpwdview_interval);
		size = getResources().getDimension(R.dimen.showpwdview_gridsize);
		mMatrix = new Matrix();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is drawn unscaled at the top-left, since mMatrix is the identity.
		canvas.drawBitmap(mBitmap_bg, mMatrix, mPaint);

		// Each cell's left edge is padding + column * (size + interval), its top likewise by row.
		// With padding 10, size 20 and interval 5, cell 5 (column 2, row 1) spans 60..80 across
		// and 35..55 down. Indices past 8 get a colour but no square.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == 1) { // 已选中
				mPaint.setColor(Color.parseColor(color_selected));
			} else { // 未选中
				mPaint.setColor(Color.parseColor(color_nomal));
			}
			if (i == 0) {
				canvas.drawRect(new RectF(padding, padding, size + padding,
						size + padding), mPaint);
			} else if (i == 1) {
				canvas.drawRect(new RectF(padding + size + interval, padding,
						padding + size * 2 + interval, size + padding), mPaint);
			} else if (i == 2) {
				canvas.drawRect(new RectF(padding + size * 2 + interval * 2,
						padding, padding + size * 3 + interval * 2, padding
								+ size), mPaint);
			} else if (i == 3) {
				canvas.drawRect(new RectF(padding, padding + size + interval,
						padding + size, padding + size * 2 + interval), mPaint);
			} else if (i == 4) {
				canvas.drawRect(new RectF(padding + size + interval, padding
						+ size + interval, padding + size * 2 + interval,
						padding + size * 2 + interval), mPaint);
			} else if (i == 5) {
				canvas.drawRect(new RectF(padding + size * 2 + interval * 2,
						padding + size + interval, padding + size * 3
								+ interval * 2,
						padding + size * 2 + interval),
						mPaint);
			} else if (i == 6) {
				canvas.drawRect(
						new RectF(padding, padding + size * 2 + interval * 2,
								size + padding, padding + size * 3 + interval
										* 2),
						mPaint);
			} else if (i == 7) {
				canvas.drawRect(
						new RectF(padding + size + interval, padding + size * 2
								+ interval * 2, padding + size * 2 + interval,
								padding + size * 3 + interval * 2),
						mPaint);
			} else if (i == 8) {
				canvas.drawRect(new RectF(padding + size * 2 + interval * 2,
						padding + size * 2 + interval * 2, padding + size * 3
								+ interval * 2, padding + size * 3 + interval
								* 2),
						mPaint);
			}
		}
	}

	public void setItems(int[] items) {
		// The array is stored as given; it must not be null since onDraw reads its length, and a
		// shorter array draws fewer cells.
		this.items = items;
		this.invalidate();
	}

	public void resetItems() {
		// A fresh array is all zeros, so every cell draws unselected.
		items = new int[9];
		this.invalidate();
	}

}
