/*
 * Toggle switch drawn as a rounded track with a white knob. Each click flips checkState, redraws,
 * and reports the new state to the listener if one is set. Its preferred size is 50 by 28 dp,
 * resolved against the parent's constraints.
 */
package com.torvavel.diamondprice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮，点一下切换开/关
 */
public class SlideButton extends View {
	/**
	 * Starts false, meaning off; only performClick changes it.
	 */
	private boolean checkState;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Flip and callback happen before super.performClick, so OnChangedListener sees the new
		// state before any OnClickListener runs.
		checkState = !checkState;
		invalidate();
		if (listener != null) {
			listener.OnChanged(checkState);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2 this asks for 100 by 56 px if the parent allows it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), r = getHeight() / 2f;
		paint.setColor(checkState ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, w, getHeight()), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius r - 2 leaves a 2 px rim of track. It sits at the right end when on and
		// the left end when off.
		canvas.drawCircle(checkState ? w - r : r, r, r - 2, paint);
	}
}
