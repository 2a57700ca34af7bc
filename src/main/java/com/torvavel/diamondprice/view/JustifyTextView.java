/*
 * TextView that draws its own text to justify lines. onDraw takes the line breaks from the
 * framework Layout, then spreads each line's leftover width evenly between its characters. Lines
 * it does not justify are drawn flush left. Without a layout it falls back to normal drawing.
 */
package com.torvavel.diamondprice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：除段落最后一行外，每行的字均匀铺满整行
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// The last line, a line ending a paragraph and a line under two characters are drawn
			// left-aligned. The newline is removed so it is not drawn as a glyph.
			if (i == layout.getLineCount() - 1 || line.endsWith("\n") || line.length() < 2) {
				canvas.drawText(line.replace("\n", ""), getPaddingLeft(), y, paint);
				continue;
			}
			// Example: width 300, a line measuring 270 with 11 characters gives 10 gaps of 3 px.
			float gap = (width - paint.measureText(line)) / (line.length() - 1);
			float x = getPaddingLeft();
			// Each character advances x by its own width plus the gap, so the last one ends near
			// the right edge.
			for (int j = 0; j < line.length(); j++) {
				String c = String.valueOf(line.charAt(j));
				canvas.drawText(c, x, y, paint);
				x += paint.measureText(c) + gap;
			}
		}
	}
}
