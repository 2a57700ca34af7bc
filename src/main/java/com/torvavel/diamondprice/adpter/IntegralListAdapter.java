/*
 * Binds a list of IntegralInfo records to list rows, each showing the entry's type text, its
 * formatted creation time and its points with a plus sign. getView inflates listview_integral once
 * per new row and caches the three TextViews in a ViewHolder stored as the row's tag. On recycled
 * rows it reuses that holder before rebinding.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.IntegralInfo;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.TimeUtil;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {
	private Context context;
	private List<IntegralInfo> integralInfos;

	public IntegralListAdapter(Context context, List<IntegralInfo> integralInfos) {
		this.context = context;
		this.integralInfos = integralInfos;
	}

	@Override
	public int getCount() {
		return integralInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the IntegralInfo, so callers must look the record up in
		// the list.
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
			convertView = View.inflate(context, R.layout.listview_integral, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.scoreText = (TextView) convertView.findViewById(R.id.sorce_text);
			convertView.setTag(holder);
		}
		holder.nameText.setText(integralInfos.get(position).getTypeStr());
		// An empty time clears the field, so a recycled row does not keep an earlier row's date.
		if (!StringUtil.isEmpty(integralInfos.get(position).getCreatTime())) {
			holder.timeText.setText(TimeUtil.strToDate2(integralInfos.get(position).getCreatTime()));
		} else {
			holder.timeText.setText("");
		}
		// E.g. an integral of 20 shows as "+20".
		holder.scoreText.setText("+" + integralInfos.get(position).getIntegral());
		return convertView;
	}

	public class ViewHolder {
		TextView nameText, timeText, scoreText;
	}

}
