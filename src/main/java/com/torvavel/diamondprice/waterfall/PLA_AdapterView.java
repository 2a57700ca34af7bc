/*
 * Base for the waterfall list views: subclasses supply the adapter getter and setter, and this
 * class holds one item click listener. performItemClick plays the click sound and forwards the
 * parent, view, position and id only when a listener is set.
 */
package com.torvavel.diamondprice.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 瀑布流的适配器视图：adapter和条目点击
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/**
	 * Passing null removes the listener, after which performItemClick returns false and plays no
	 * sound.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
