/*
 * Draws a white ring with two dots orbiting inside it 120 degrees apart, their radii pulsing in
 * opposite phase. A background thread started by startLoading updates the shared fields angle1,
 * angle2, r1 and r2 every 12 ms and messages mHanlder, whose handler invalidates the view so
 * onDraw repaints from those fields; stopLoading ends that loop.
 */
package com.dranebex.boxpostman.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画视图
 *
 */
public class LoadingView extends View {

	private Paint mPaint;
	private int centerX; // 中心点X(相对于layout)
	private int centerY; // 中心点Y(相对于layout)
	private int r; // 小圆心旋转的圆半径

	private int c1X; // 小圆心X(相对于canvas)
	private int c1Y; // 小圆心y(相对于canvas)

	private int c2X; // 大圆心X(相对于canvas)
	private int c2Y; // 大圆心y(相对于canvas)

	private boolean isFirst = true;

	private double angle1 = 0;// 小圆心旋转角度
	private double angle2 = 120;// 大圆心旋转角度

	private float r1; // 小圆半径
	private float r2; // 大圆半径

	private float innerR; // 圆的最大半径

	private boolean isLoading = false;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry is computed from the view's size only on the first draw after isFirst is set.
		// For a 240 px wide view: centerX 120, orbit r = 120 - 40 - 30 = 50, innerR = 240 / 7 ≈
		// 34.3; the first dot starts at full size and the second at zero.
		if (isFirst) {
			centerX = this.getWidth() / 2;
			centerY = this.getHeight() / 2;
			r = centerX - (this.getWidth() / 6) - (this.getWidth() / 8);
			isFirst = false;
			innerR = this.getWidth() / 7.0F;
			r1 = innerR;
			r2 = 0;
		}

		mPaint = new Paint();
		mPaint.setAntiAlias(true); // 消除锯齿
		mPaint.setColor(Color.parseColor("#ffffffff"));

		// 小圆心的圆
		c1X = (int) (centerX + r * Math.cos(angle1 / 180 * Math.PI));
		c1Y = (int) (centerY + r * Math.sin(angle1 / 180 * Math.PI));
		canvas.drawOval(new RectF(c1X - r1, c1Y - r1, c1X + r1, c1Y + r1),
				mPaint);

		// 大圆心的圆
		c2X = (int) (centerX + r * Math.cos(angle2 / 180 * Math.PI));
		c2Y = (int) (centerY + r * Math.sin(angle2 / 180 * Math.PI));
		canvas.drawOval(new RectF(c2X - r2, c2Y - r2, c2X + r2, c2Y + r2),
				mPaint);

		mPaint.setStrokeCap(Paint.Cap.ROUND);// 设置笔触线样式
		mPaint.setStrokeWidth(4);
		mPaint.setStyle(Paint.Style.STROKE);// 空心面
		canvas.drawArc(
				new RectF(3, 3, this.getWidth() - 3, this.getHeight() - 3),
				0,
				360, false, mPaint);

	}

	/**
	 * 开始动画
	 */
	public void startLoading() {
		isLoading = true;
		// Resetting isFirst makes the next draw recompute the geometry and restore r1 and r2; each
		// call starts one more thread.
		isFirst = true;
		new LoadingThread().start();
	}

	/**
	 * 停止动画
	 */
	public void stopLoading() {
		isLoading = false;
	}

	private class LoadingThread extends Thread {
		private boolean isAdd1 = false; // 小圆是否是增长
		private boolean isAdd2 = true; // 大圆是否是增长
		private float perR = 0; // 每次增长半径的数值

		@Override
		public void run() {
			mHanlder.sendEmptyMessage(0);
			while (isLoading) {
				// innerR stays 0 until the first onDraw, so the step is derived lazily and retried
				// while it is 0; with innerR 34.3 the step is about 0.57, so a radius goes from
				// full to zero in 60 ticks.
				if (perR == 0) {
					perR = innerR / 60;
				}
				// Angles advance 2 degrees per 12 ms tick and reset to 0 once past 360.
				angle1 += 2;
				if (angle1 > 360) {
					angle1 = 0;
				}

				angle2 += 2;
				if (angle2 > 360) {
					angle2 = 0;
				}

				if (isAdd1) {
					r1 += perR;
					if (r1 > innerR) {
						isAdd1 = false;
						r1 = innerR;
					}
				} else {
					r1 -= perR;
					if (r1 < 0) {
						isAdd1 = true;
						r1 = 0;
					}
				}

				if (isAdd2) {
					r2 += perR;
					if (r2 > innerR) {
						isAdd2 = false;
						r2 = innerR;
					}
				} else {
					r2 -= perR;
					if (r2 < 0) {
						isAdd2 = true;
						r2 = 0;
					}
				}
				mHanlder.sendEmptyMessage(0);
				try {
					Thread.sleep(12);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created while the view is constructed, so messages run on that thread's Looper, letting the
	 * background thread trigger invalidate there.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingView.this.invalidate();
		}
	};

}
