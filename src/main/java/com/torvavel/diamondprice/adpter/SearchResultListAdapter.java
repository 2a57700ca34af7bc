/*
 * Renders DiamondInfo search results as rows with a shape icon, grades, certificate, discount and
 * up to two prices: a main price and a separate HK price row. getView inflates
 * listview_search_result once per new row and caches its views in a ViewHolder tag. Recycled rows
 * pass through resetViewHolder first, so visibility changes from a previous item do not carry
 * over. The price area depends on both the item's spot flag and the "isSightholder" value read
 * through PreferenceUtil, which switch between the price row and a text row and relabel the price.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.DiamondInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;

import java.util.List;

public class SearchResultListAdapter extends BaseAdapter {
  private Context context;
  private List<DiamondInfo> infos;

  public SearchResultListAdapter(Context context, List<DiamondInfo> infos) {
    this.context = context;
    this.infos = infos;
  }

  @Override
  public int getCount() {
    return infos.size();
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
      // Reset before binding, since the price branches below only hide the signs and assume they
      // start visible.
      resetViewHolder(holder);
    }
    else {
      holder = new ViewHolder();
      convertView = View.inflate(context, R.layout.listview_search_result, null);
      holder.priceHkLinear = (LinearLayout) convertView.findViewById(R.id.price_hk_linear);
      holder.priceGNLinear = (LinearLayout) convertView.findViewById(R.id.price_gn_linear);
      holder.priceTEXTLinear = (LinearLayout) convertView.findViewById(R.id.price_text_linear);
      holder.shapeButton = (Button) convertView.findViewById(R.id.shape_button);
      holder.spotButton = (Button) convertView.findViewById(R.id.spot_button);
      holder.shapeImage = (ImageView) convertView.findViewById(R.id.shape_image);
      holder.showText = (TextView) convertView.findViewById(R.id.show_text);
      holder.priceSign = (TextView) convertView.findViewById(R.id.price_sign);
      holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
      holder.priceHKSign = (TextView) convertView.findViewById(R.id.price_hk_sign);
      holder.priceHkText = (TextView) convertView.findViewById(R.id.price_hk_text);
      holder.discountText = (TextView) convertView.findViewById(R.id.discount_text);
      holder.weightText = (TextView) convertView.findViewById(R.id.weight_text);
      holder.colorNameText = (TextView) convertView.findViewById(R.id.color_name_text);
      holder.clarityNameText = (TextView) convertView.findViewById(R.id.clarity_name_text);
      holder.cutNameText = (TextView) convertView.findViewById(R.id.cut_name_text);
      holder.flourText = (TextView) convertView.findViewById(R.id.flour_text);
      holder.certText = (TextView) convertView.findViewById(R.id.cert_text);
      holder.pricexian = (TextView) convertView.findViewById(R.id.price_xian);
      holder.priceHKxian = (TextView) convertView.findViewById(R.id.price_hk_xian);
      convertView.setTag(holder);
    }
    
    // Same parallel-array lookup as in the order list: the name's index in Constants.shapes
    // selects the drawable, and no match leaves the image as it was.
    for(int i = 0; i <Constants.shapes.length; i++)
    {
        if(infos.get(position).getShapeName().equals(Constants.shapes[i]))
        {
          holder.shapeImage.setImageBitmap(ImageUtil.readBitMap(context, Constants.drawableShapes[i]));
        }
    }
    // "0.0", "0" or empty means no price, so the text becomes "-" and the sign is hidden.
    // Otherwise a value such as "12500" is parsed as a float and formatted by saveComma.
    if (infos.get(position).getPrice().equals("0.0") || StringUtil.isEmpty(infos.get(position).getPrice()) || infos.get(position).getPrice().equals("0")) {
      holder.priceText.setText("-");
      holder.priceSign.setVisibility(View.GONE);
    }
    else {
      holder.priceText.setText(StringUtil.saveComma(Float.valueOf(infos.get(position).getPrice())));
    }
    
    // There are three cases for the HK price: empty hides the whole row, a zero shows "-" without
    // the sign, and any other value is formatted like the main price. The later mailing-type and
    // spot checks can still hide the row.
    if (StringUtil.isEmpty(infos.get(position).getPriceHK())) {
      holder.priceHkLinear.setVisibility(View.GONE);
    }
    else if (infos.get(position).getPriceHK().equals("0.0") || infos.get(position).getPriceHK().equals("0")) {
      holder.priceHkText.setText("-");
      holder.priceHKSign.setVisibility(View.GONE);
      holder.priceHkLinear.setVisibility(View.VISIBLE);
    }
    else {
      holder.priceHkText.setText(StringUtil.saveComma(Float.valueOf(infos.get(position).getPriceHK())));
      holder.priceHkLinear.setVisibility(View.VISIBLE);
    }
    if (infos.get(position).getDiscount().equals("-") || StringUtil.isEmpty(infos.get(position).getDiscount())) {
      holder.discountText.setText("-");
    }
    else {
      holder.discountText.setText(StringUtil.saveTwoPointNumber(Float.valueOf(infos.get(position).getDiscount())));
    }
    holder.shapeButton.setText(infos.get(position).getShapeName());
    holder.weightText.setText(infos.get(position).getWeight() + "ct");
    holder.colorNameText.setText(infos.get(position).getColorName());
    holder.clarityNameText.setText(infos.get(position).getClarityName());
    holder.cutNameText.setText(infos.get(position).getCutName());
    holder.flourText.setText(infos.get(position).getFluorName());
    holder.certText.setText(infos.get(position).getCertName());

    // This runs after the HK branch, so it overrides that branch. contains matches a substring, so
    // types such as "1,2" or "21" both keep the row.
    if (!infos.get(position).getSupportMailingType().contains("1")) {
      holder.priceHkLinear.setVisibility(View.GONE);
    }
    
    // Spot items (spot "0") always hide the HK row and show the spot button. The isSightholder
    // preference decides whether the price row, labelled "金额", or the text row appears. A
    // preference value other than "0" or "1" changes neither row, so both keep whatever state the
    // recycled view had. getValue must not return null, since equals is called on it.
    if (infos.get(position).getSpot().equals("0")) {
      
      if (PreferenceUtil.getValue("isSightholder", context).equals("0")) {
        holder.priceGNLinear.setVisibility(View.GONE);
        holder.priceTEXTLinear.setVisibility(View.VISIBLE);
      }
      else if (PreferenceUtil.getValue("isSightholder", context).equals("1")) {
        holder.priceGNLinear.setVisibility(View.VISIBLE);
        holder.priceTEXTLinear.setVisibility(View.GONE);
        holder.showText.setText("金额");
      }
      holder.spotButton.setVisibility(View.VISIBLE);
      holder.priceHkLinear.setVisibility(View.GONE);
    }
    else {
      // Non-spot items always show the price row labelled "国内价" and hide the text row.
      holder.priceTEXTLinear.setVisibility(View.GONE);
      holder.priceGNLinear.setVisibility(View.VISIBLE);
      holder.showText.setText("国内价");
      holder.spotButton.setVisibility(View.GONE);
    }
    return convertView;
  }

  /**
   * Restores defaults on a recycled row: the spot button starts hidden, and getView shows it again
   * only for spot items.
   */
  private void resetViewHolder(ViewHolder holder) {
    
    holder.spotButton.setVisibility(View.GONE);
    // the currency signs are hidden for empty prices and must come back on reuse
    holder.priceSign.setVisibility(View.VISIBLE);
    holder.priceHKSign.setVisibility(View.VISIBLE);
  }

  public class ViewHolder {
    Button shapeButton, xianggangButton, postButton, spotButton;
    TextView priceText, weightText, colorNameText, clarityNameText, cutNameText, discountText, flourText, certText, pricexian,
        priceHkText, priceHKxian,priceHKSign,priceSign, showText;
    ImageView shapeImage;
    LinearLayout priceHkLinear, priceGNLinear, priceTEXTLinear;
  }

}
