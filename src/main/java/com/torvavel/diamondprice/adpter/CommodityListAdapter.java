/*
 * Feeds a list of commodity rows, each showing a name and a picture loaded asynchronously through
 * the Universal Image Loader singleton. Rows are recycled: the first time item_commodity is
 * inflated, a ViewHolder is stored in the view's tag. Later calls reuse those cached child views
 * instead of searching the layout again.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.CommodityInfo;
import com.torvavel.diamondprice.util.Constants;

import java.util.List;

/**
 * 商品列表：图片和名称
 */
public class CommodityListAdapter extends BaseAdapter {
	private Context context;
	private List<CommodityInfo> infos;

	public CommodityListAdapter(Context context, List<CommodityInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView was inflated by the else branch below, so its tag holds a
		// ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_commodity, null);
			holder.commodityImage = (ImageView) convertView.findViewById(R.id.item_commodity_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_commodity_name);
			convertView.setTag(holder);
		}
		holder.nameText.setText(infos.get(position).getName());
		// The picture path is appended straight to Constants.HTTPPIC with no separator added, so
		// the stored path must complete that prefix as it is.
		ImageLoader.getInstance().displayImage(Constants.HTTPPIC + infos.get(position).getPicture(), holder.commodityImage);
		return convertView;
	}

	public class ViewHolder {
		ImageView commodityImage;
		TextView nameText;
	}
}
