/*
 * Renders a price table where each row is a list of cell strings laid out side by side. Rows may
 * have different numbers of cells, because each bind rebuilds the row's cell views from scratch.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.diamondprice.R;

import java.util.ArrayList;

/**
 * 报价表：每行一个列表，各单元格横向排列
 */
public class ReoprtedPriceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ArrayList<String>> lists;

	public ReoprtedPriceListAdapter(Context context, ArrayList<ArrayList<String>> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_reported_price, null);
		}
		LinearLayout rowLinear = (LinearLayout) convertView.findViewById(R.id.item_row_linear);
		// A recycled row still holds the previous row's cells; without clearing them, cells would
		// pile up on every bind.
		rowLinear.removeAllViews();
		for (String cell : lists.get(position)) {
			TextView cellText = new TextView(context);
			cellText.setGravity(Gravity.CENTER);
			cellText.setText(cell);
			// Width 0 with weight 1 gives every cell an equal share: a row of four cells gives
			// each one a quarter of the width.
			rowLinear.addView(cellText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		return convertView;
	}
}
