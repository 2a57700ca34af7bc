/*
 * An AdapterView that lays out all adapter items in one horizontal row and scrolls them by
 * dragging. Every adapter data change rebuilds all children through resetList, reusing old child
 * views as convertViews at the same positions. onMeasure sums child widths into contentWidth,
 * onLayout places children left to right, and clamp keeps the scroll between 0 and contentWidth
 * minus the view width. Touch handling tells a drag from a tap: a drag starts once horizontal
 * movement passes the touch slop and then blocks parent interception. A tap is matched on release
 * to the child under it and reported through performItemClick.
 */
package com.torvavel.diamondprice.view.listivew;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：一行排开全部条目，左右拖动，点条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * itemCount is the number of children added by the last resetList; contentWidth comes from the
	 * last onMeasure and includes padding.
	 */
	private int itemCount, contentWidth, touchSlop;
	private float downX, lastX;
	private boolean dragging;
	/**
	 * Registered only with the current adapter, so only its changes rebuild the row.
	 */
	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			resetList();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Detaches from the previous adapter so its later changes no longer rebuild this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter always starts scrolled to the left edge.
		scrollTo(0, 0);
		resetList();
	}

	@Override
	public View getSelectedView() {
		// There is no selection; setSelection below does nothing either.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// 重新从adapter取出全部条目，旧的条目作为convertView复用
	private void resetList() {
		// Old children are saved first, since removeAllViewsInLayout makes them unreachable
		// through getChildAt.
		View[] old = new View[itemCount];
		for (int i = 0; i < itemCount; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		itemCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < itemCount; i++) {
			// Positions past the old count get null, so the adapter must create a new view there.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			// addViewInLayout does not request layout for each child; one requestLayout after the
			// loop covers them all.
			addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is measured exactly. match_parent and wrap_content are negative, so
			// those children are measured unconstrained and take their natural width.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			contentWidth += child.getMeasuredWidth();
		}
		// Example: padding 10 plus 10 and three 100 px items give contentWidth 320.
		setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping again after layout keeps the scroll in range when content shrinks.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int x) {
		// Example: contentWidth 320 and width 200 allow 0 to 120. Content narrower than the view
		// gives a negative upper bound, and Math.max turns it into 0.
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	private void checkDrag(MotionEvent ev) {
		if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			// Stops enclosing views such as a vertical scroller from taking the gesture once it is
			// a drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkDrag(ev);
		}
		// Returning true once dragging begins sends the rest of the gesture here, even if a child
		// received the down event.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (dragging) {
				// A finger moving left raises the scroll: lastX 150 and x 130 scroll 20 px further
				// right.
				scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) { // 没拖动就是点击条目
				// Adds the scroll offset because child left and right are content positions, not
				// screen positions.
				int x = (int) ev.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Always consuming keeps the later events of the gesture coming to this view.
		return true;
	}
}
