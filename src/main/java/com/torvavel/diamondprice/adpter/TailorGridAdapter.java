/*
 * Fills a grid of brands or categories from the same TailorInfo list. The type string chosen at
 * construction decides which name and picture fields each cell shows. Cells are recycled through a
 * ViewHolder kept in the view tag. Pictures load through the Universal Image Loader singleton from
 * Constants.HTTPPIC plus the stored path.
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
import com.torvavel.diamondprice.info.TailorInfo;
import com.torvavel.diamondprice.util.Constants;

import java.util.List;

/**
 * 私人定制：品牌（brand）或品类（category）网格
 */
public class TailorGridAdapter extends BaseAdapter {
	private Context context;
	private List<TailorInfo> infos;
	/**
	 * Only the exact value brand selects the brand fields; any other value falls back to the
	 * category fields. It must not be null, because equals is called on it.
	 */
	private String type;

	public TailorGridAdapter(Context context, List<TailorInfo> infos, String type) {
		this.context = context;
		this.infos = infos;
		this.type = type;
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
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tailor_grid, null);
			holder.tailorImage = (ImageView) convertView.findViewById(R.id.item_tailor_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_tailor_name);
			convertView.setTag(holder);
		}
		TailorInfo info = infos.get(position);
		boolean brand = type.equals("brand");
		holder.nameText.setText(brand ? info.getBrandName() : info.getCategoryName());
		ImageLoader.getInstance().displayImage(Constants.HTTPPIC + (brand ? info.getBrandPic() : info.getCategoryPic()), holder.tailorImage);
		return convertView;
	}

	public class ViewHolder {
		ImageView tailorImage;
		TextView nameText;
	}
}
