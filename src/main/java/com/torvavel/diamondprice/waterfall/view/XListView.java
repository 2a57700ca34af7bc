/*
 * Items are measured at half the inner width and every later child at the full width. Layout
 * stacks the items column by column, puts the remaining children one under another beneath the
 * taller column, sets contentHeight, clamps the inherited scrollOffset and shifts every child up
 * by it. A loading flag set by startLoadMore blocks further onLoadMore calls until the caller runs
 * stopLoadMore, which also restores the footer text.
 */
package com.torvavel.diamondprice.waterfall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.waterfall.PLA_AbsListView;

/**
 * 两列瀑布流：条目依次放进较短的一列；setPullLoadEnable(true)时底部有“查看更多”，
 * 点它或到底后继续上拉松手时回调IXListViewListener.onLoadMore()
 */
public class XListView extends PLA_AbsListView {
	private TextView footerView;
	private IXListViewListener listener;
	private boolean pullLoadEnable, loading;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		// 15dp converted to pixels, e.g. 30px above and below the text at density 2.0.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText(R.string.view_load_more);
		footerView.setVisibility(GONE);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		resetList();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// A GONE footer adds no height in onLayout, so the relayout is needed for contentHeight to
		// take the footer in or out.
		footerView.setVisibility(enable ? VISIBLE : GONE);
		requestLayout();
	}

	/**
	 * The caller must run this after each load finishes, or every later tap or pull is ignored
	 * because loading stays true.
	 */
	public void stopLoadMore() {
		loading = false;
		footerView.setText(R.string.view_load_more);
	}

	private void startLoadMore() {
		// Returns early when loading more is off or a load is already running, so repeated taps or
		// pulls give a single onLoadMore.
		if (!pullLoadEnable || loading) {
			return;
		}
		// The flag is set before the listener runs, so a nested call from inside onLoadMore
		// returns early.
		loading = true;
		footerView.setText(R.string.view_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	protected void resetList() {
		super.resetList();
		// 底部放在条目之后
		addViewInLayout(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
	}

	@Override
	protected void onPullUpReleased(int distance) {
		// The release must travel further than the footer's height, e.g. with a 50px footer a 50px
		// pull does nothing and 51px starts loading.
		if (distance > footerView.getHeight()) {
			startLoadMore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), inner = width - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children below itemCount are items and get half the inner width (720 gives 360);
			// later children get all of it. A fixed layout height is kept exactly, while match or
			// wrap height is measured unbounded so the content decides.
			int height = child.getLayoutParams().height;
			child.measure(MeasureSpec.makeMeasureSpec(i < itemCount ? inner / 2 : inner, MeasureSpec.EXACTLY),
					height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		// Height comes from the parent's spec, not from the content, which is tracked in
		// contentHeight instead.
		setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount(), columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int[] xs = new int[n], ys = new int[n];
		int[] tops = { getPaddingTop(), getPaddingTop() };
		for (int i = 0; i < itemCount; i++) {
			// Ties go to the left column. Heights 300, 200, 150 go left (tops 300/0), right
			// (300/200), then right again because 200 < 300 (300/350).
			int column = tops[1] < tops[0] ? 1 : 0; // 放进较短的一列
			xs[i] = getPaddingLeft() + column * columnWidth;
			ys[i] = tops[column];
			tops[column] += getChildAt(i).getMeasuredHeight();
		}
		// Children after the items start under the taller column; GONE ones still get a position
		// but add no height.
		int bottom = Math.max(tops[0], tops[1]);
		for (int i = itemCount; i < n; i++) {
			xs[i] = getPaddingLeft();
			ys[i] = bottom;
			if (getChildAt(i).getVisibility() != GONE) {
				bottom += getChildAt(i).getMeasuredHeight();
			}
		}
		contentHeight = bottom + getPaddingBottom();
		// Kept between 0 and getMaxOffset(), and worked out only after contentHeight is updated
		// for this pass.
		scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxOffset()));
		for (int i = 0; i < n; i++) {
			View child = getChildAt(i);
			// Every child is laid out on each pass at its content position moved up by the scroll
			// offset.
			int top = ys[i] - scrollOffset;
			child.layout(xs[i], top, xs[i] + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// Runs once all positions and the clamped offset are final.
		fireOnScroll();
	}
}
