/*
 * EditText that shows a clear icon at its right end while it holds text and empties itself when
 * the icon is tapped. updateClearIcon runs on every text change and swaps only the right compound
 * drawable, keeping the other three.
 */
package com.torvavel.diamondprice.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torvavel.diamondprice.R;

/**
 * 带清除图标的输入框：有内容时右边显示图标，点图标清空
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(R.drawable.view_clear_icon);
		// Bounds must be set, because setCompoundDrawables draws with the drawable's existing
		// bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (clearDrawable == null) { // 父类构造时还没有图标
			return;
		}
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], length() > 0 ? clearDrawable : null, ds[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lifted inside the icon column counts. For example, with width 300, total
		// right padding 60 and plain right padding 10, an x between 240 and 290 clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			setText("");
			// Consuming the event keeps the tap from also moving the cursor.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
