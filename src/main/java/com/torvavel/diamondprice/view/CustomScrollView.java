/*
 * Vertical ScrollView that leaves horizontal gestures to its children. onInterceptTouchEvent sums
 * the absolute x and y movement since ACTION_DOWN and declines to intercept while the horizontal
 * total is larger.
 */
package com.torvavel.diamondprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截的ScrollView，让里面的横向列表能左右滑
 */
public class CustomScrollView extends ScrollView {
	private float xDistance, yDistance, lastX, lastY;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - lastX);
			yDistance += Math.abs(ev.getY() - lastY);
			lastX = ev.getX();
			lastY = ev.getY();
			// Example: moves of (8,3) then (5,4) give x 13 and y 7, so the child keeps the
			// gesture. The totals restart at the next ACTION_DOWN.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
