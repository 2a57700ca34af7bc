/*
 * Backs a horizontal list of diamond shapes with a multi-choice selection set, working like the
 * label list but with images. Position 0 starts selected. Each row shows either its normal image
 * from the array passed in or the pressed image from Constants.shapesPress, plus a caption from
 * Constants.shapes.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.util.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜钻形状横向列表，选中的形状显示按下图片，默认选中第一个（圆形）
 */
public class SearchShapeHListAdapter extends BaseAdapter {
	private Context context;
	private Integer[] images;
	private Set<Integer> selected = new HashSet<Integer>();

	public SearchShapeHListAdapter(Context context, Integer[] images) {
		this.context = context;
		this.images = images;
		// Preselects the first shape, so a new adapter does not start with an empty selection.
		selected.add(0);
	}

	public boolean isItemSelected(int position) {
		return selected.contains(position);
	}

	public void addSelected(int position) {
		selected.add(position);
	}

	public void removeSelected(int position) {
		selected.remove(position);
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_shape, null);
		}
		ImageView shapeImage = (ImageView) convertView.findViewById(R.id.item_shape_image);
		// Constants.shapesPress and Constants.shapes are indexed by the same position as images,
		// so each needs at least images.length entries.
		shapeImage.setImageResource(isItemSelected(position) ? Constants.shapesPress[position] : images[position]);
		((TextView) convertView.findViewById(R.id.item_shape_text)).setText(Constants.shapes[position]);
		return convertView;
	}
}
