/*
 * A horizontal row scroller that works only inside ReoprtedPriceActivity, because both overrides
 * cast getContext to that class. Touching a row records it in the activity's mTouchView. Scroll
 * changes of that row go to the activity's onScrollChanged, while other rows handle theirs
 * normally.
 */
package com.torvavel.diamondprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.torvavel.diamondprice.ui.ReoprtedPriceActivity;

/**
 * 报价表的横向滚动行：被拖动的一行带着其它行一起滚动
 */
public class CHScrollView extends HorizontalScrollView {

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		((ReoprtedPriceActivity) getContext()).mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		ReoprtedPriceActivity activity = (ReoprtedPriceActivity) getContext();
		// Only the last-touched row forwards its scroll. The others take the normal path, so a
		// scroll applied to them does not reach the activity again.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
