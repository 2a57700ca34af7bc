/*
 * Shows an array of sort option labels in a popup list and marks the one equal to sortTextColum
 * with a highlight colour and a checked box. The selected label is set only in the constructor, so
 * changing it means building a new adapter.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvavel.diamondprice.R;

public class SortPopListAdapter extends BaseAdapter {
	private Context context;
	private String[] sort;
	private String sortTextColum;

	public SortPopListAdapter(Context context, String[] sort, String sortTextColum) {
		this.context = context;
		this.sort = sort;
		this.sortTextColum = sortTextColum;
	}

	@Override
	public int getCount() {
		return sort.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_search_pop, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_section);
			convertView.setTag(holder);
		}
		holder.nameText.setText(sort[position]);
		// Matching is by string equality, so duplicate labels are all checked, and sortTextColum
		// must be non-null. The else branch resets the colour and the check so a recycled row does
		// not stay selected.
		if (sortTextColum.equals(sort[position])) {
			holder.nameText.setTextColor(Color.parseColor("#015cab"));
			holder.checkBox.setChecked(true);
		} else {
			holder.nameText.setTextColor(Color.parseColor("#171717"));
			holder.checkBox.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView nameText;
		public CheckBox checkBox;

	}

}
