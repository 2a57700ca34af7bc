/*
 * Backs a horizontal list of search condition labels where any number can be chosen at once. The
 * chosen positions live in a set that callers change through addSelected and removeSelected.
 * getView reads that set, so a change shows only after the rows are redrawn, for example after
 * notifyDataSetChanged.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvavel.diamondprice.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜钻条件（颜色、净度等）横向列表，选中的条件显示选中背景
 */
public class SearchDiamonHListAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;
	/**
	 * Stores positions, not labels; adding the same position twice, or removing one that is
	 * absent, changes nothing.
	 */
	private Set<Integer> selected = new HashSet<Integer>();

	public SearchDiamonHListAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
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
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_label, null);
		}
		TextView labelText = (TextView) convertView.findViewById(R.id.item_label_text);
		labelText.setText(labels[position]);
		// Selected and unselected labels swap both the background drawable and the text color.
		if (isItemSelected(position)) {
			labelText.setBackgroundResource(R.drawable.image_search_button_choose);
			labelText.setTextColor(Color.parseColor("#ffffff"));
		} else {
			labelText.setBackgroundResource(R.drawable.image_search_button);
			labelText.setTextColor(Color.parseColor("#a6a6a6"));
		}
		return convertView;
	}
}
