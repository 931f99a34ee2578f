/*
 * Draws a 3x3 grid of nodes centered in the view and records, in order, the nodes the finger
 * passes over during one gesture. onTouchEvent collects nodes through nodeAt and addNode, and
 * onDraw paints them with their links. ACTION_UP reports the joined sequence. Saving and checking
 * a pattern go through SharedPreferencesUtil under one key and are separate from drawing.
 */
package com.dranebex.boxpostman.view.locuspwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。节点按行编号0到8，手指依次连接的节点(每个最多一次)在抬起时以逗号连接交给
 * OnCompleteListener，例如"0,4,8"。
 */
public class LocusPassWordView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 已连接的节点，按连接顺序 */
	private final List<Integer> mChosen = new ArrayList<Integer>();

	private float mTouchX, mTouchY;
	private boolean isDrawing = false;

	private OnCompleteListener mCompleteListener;

	/**
	 * It is posted through the view, so it runs on the UI thread; it is removed before each post
	 * so only the latest delay applies.
	 */
	private final Runnable mClearTask = new Runnable() {
		@Override
		public void run() {
			mChosen.clear();
			invalidate();
		}
	};

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnCompleteListener {
		public void onComplete(String password);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/** 每个节点所占格子的边长，九宫格居中 */
	private float cellSize() {
		// Example: a 900x1200 view gives 300 px cells, a 900 px square grid and a 150 px top
		// margin, which places node 4 at (450, 600).
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int node) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (node % 3 + 0.5f);
	}

	private float centerY(int node) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (node / 3 + 0.5f);
	}

	/** 手指下的节点，没有时为-1 */
	private int nodeAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			// The hit radius of 0.35 of a cell is wider than the drawn 0.25, e.g. 105 against 75
			// px for 300 px cells, so a finger slightly off a circle still hits.
			if (Math.hypot(x - centerX(i), y - centerY(i)) <= cellSize() * 0.35f) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling the pending clear stops it from wiping nodes chosen in this gesture.
			removeCallbacks(mClearTask);
			mChosen.clear();
			isDrawing = true;
			addNode();
			break;
		case MotionEvent.ACTION_MOVE:
			addNode();
			break;
		case MotionEvent.ACTION_UP:
			isDrawing = false;
			// A gesture over no node reports nothing, and ACTION_CANCEL falls to the default
			// branch without reporting.
			if (!mChosen.isEmpty() && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int node : mChosen) {
					// The comma goes before every node but the first, so nodes 2, 4 and 6 give
					// "2,4,6".
					password.append(password.length() == 0 ? "" : ",").append(node);
				}
				mCompleteListener.onComplete(password.toString());
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void addNode() {
		int node = nodeAt(mTouchX, mTouchY);
		if (node >= 0 && !mChosen.contains(node)) {
			mChosen.add(node);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cellSize() / 4;
		mPaint.setStrokeWidth(radius / 4);
		for (int i = 0; i < 9; i++) {
			boolean chosen = mChosen.contains(i);
			mPaint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setColor(chosen ? Color.parseColor("#ffcb00") : Color.parseColor("#a4a4a4"));
			canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
		}
		mPaint.setColor(Color.parseColor("#ffcb00"));
		for (int i = 1; i < mChosen.size(); i++) {
			canvas.drawLine(centerX(mChosen.get(i - 1)), centerY(mChosen.get(i - 1)),
					centerX(mChosen.get(i)), centerY(mChosen.get(i)), mPaint);
		}
		if (isDrawing && !mChosen.isEmpty()) {
			int last = mChosen.get(mChosen.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
		}
	}

	/**
	 * 延时清除绘制的手势
	 */
	public void clearPassword(long delayMillis) {
		removeCallbacks(mClearTask);
		postDelayed(mClearTask, delayMillis);
	}

	/**
	 * 保存手势密码，null为清除
	 */
	public void resetPassWord(String password) {
		SharedPreferencesUtil.putString(getContext(),
				SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD, password);
	}

	/**
	 * 与已保存的手势密码比较
	 */
	public boolean verifyPassword(String password) {
		// A null password returns false without a lookup; otherwise equality is exact, so order
		// matters and 0,4,8 does not match 8,4,0.
		return password != null && password.equals(SharedPreferencesUtil.getString(getContext(),
				SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD));
	}
}
