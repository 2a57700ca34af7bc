/*
 * Renders OrderInfo records as order rows: shape icon and name, certificate name and number,
 * weight, colour, clarity, cut, symmetry, polish and fluorescence names, discount, total price,
 * order date and a colour-coded status. getView inflates listview_order for new rows and caches
 * every child view in a ViewHolder kept as the row tag. Recycled rows first clear the points text
 * and hide the spot button. Each field is then read from infos at the given position, so the list
 * must not change size without notifying the adapter.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.OrderInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.TimeUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
  private Context context;
  private List<OrderInfo> infos;

  public OrderListAdapter(Context context, List<OrderInfo> infos) {
    this.context = context;
    this.infos = infos;
  }

  @Override
  public int getCount() {
    return infos.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position, not the OrderInfo.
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
      // Only completed orders write the points text, so it must be cleared here or a reused row
      // would show another order's points.
      holder.integralText.setText(null);
      holder.spotButton.setVisibility(View.GONE);
    }
    else {
      holder = new ViewHolder();
      convertView = View.inflate(context, R.layout.listview_order, null);
      holder.shapeButton = (Button) convertView.findViewById(R.id.shape_button);
      holder.spotButton = (Button) convertView.findViewById(R.id.spot_button);
      holder.statusNameText = (TextView) convertView.findViewById(R.id.status_name_text);
      holder.shapeImage = (ImageView) convertView.findViewById(R.id.shape_image);
      holder.certText = (TextView) convertView.findViewById(R.id.cert_text);
      holder.weightText = (TextView) convertView.findViewById(R.id.weight_text);
      holder.colorNameText = (TextView) convertView.findViewById(R.id.color_text);
      holder.clarityNameText = (TextView) convertView.findViewById(R.id.clarity_text);
      holder.cutNameText = (TextView) convertView.findViewById(R.id.cut_text);
      holder.discountText = (TextView) convertView.findViewById(R.id.discount_text);
      holder.symmetryNameText = (TextView) convertView.findViewById(R.id.symmetry_text);
      holder.polishNameText = (TextView) convertView.findViewById(R.id.polish_text);
      holder.fluorNameText = (TextView) convertView.findViewById(R.id.fluor_text);
      holder.orderDateText = (TextView) convertView.findViewById(R.id.order_date_text);
      holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price_text);
      holder.integralText = (TextView) convertView.findViewById(R.id.integral_text);
      convertView.setTag(holder);
    }
    
    // Constants.shapes and Constants.drawableShapes are parallel arrays: the shape name's index in
    // the first picks the bitmap in the second. The loop does not stop at a match, so with
    // duplicate names the last one wins, and a name not in the array leaves the image as it was.
    for(int i = 0; i <Constants.shapes.length; i++)
    {
        if(infos.get(position).getShapeName().equals(Constants.shapes[i]))
        {
        	holder.shapeImage.setImageBitmap(ImageUtil.readBitMap(context, Constants.drawableShapes[i]));
        }
    }
    
    holder.shapeButton.setText(infos.get(position).getShapeName());
    holder.certText
        .setText(infos.get(position).getCertName() + "  " + infos.get(position).getCertNo());
    holder.cutNameText.setText(infos.get(position).getCutName());
    // getDiscount must be non-null because equals is called before the empty check. "-" or empty
    // shows "-"; anything else is parsed with Float.valueOf, so a non-numeric value throws
    // NumberFormatException.
    if (infos.get(position).getDiscount().equals("-") || StringUtil.isEmpty(infos.get(position).getDiscount())) {
      holder.discountText.setText("-");
    }
    else {
      holder.discountText.setText(StringUtil.saveTwoPointNumber(Float.valueOf(infos.get(position).getDiscount())));
    }
    // Only the exact string "0.0" or an empty value count as no price; "0" would be parsed and
    // formatted by saveComma like any other amount.
    if (infos.get(position).getDiamondTotalPrice().equals("0.0") || StringUtil.isEmpty(infos.get(position).getDiamondTotalPrice())) {
      holder.orderPrice.setText("-");
    }
    else {
      holder.orderPrice.setText(StringUtil.saveComma(Float.valueOf(infos.get(position).getDiamondTotalPrice())));
    }
    holder.symmetryNameText.setText(infos.get(position).getSymmetryName());
    holder.polishNameText.setText(infos.get(position).getPolishName());
    holder.fluorNameText.setText(infos.get(position).getFluorName());
    holder.weightText.setText(infos.get(position).getWeight() + "ct");
    holder.colorNameText.setText(infos.get(position).getColorName());
    holder.clarityNameText.setText(infos.get(position).getClarityName());
    holder.orderDateText.setText(TimeUtil.strToDate2(infos.get(position).getCreateTime()));

    // The status text picks the row colour: cancelled ("订单已取消") and completed ("订单已完成") each get
    // their own colour. A completed order also shows e.g. "+50积分" for 50 points, and every other
    // status uses the third colour.
    if (infos.get(position).getStatusNameMobile().equals("订单已取消")) {
      holder.statusNameText.setTextColor(Color.parseColor("#a6a6a6"));
    }
    else if (infos.get(position).getStatusNameMobile().equals("订单已完成")) {
      holder.statusNameText.setTextColor(Color.parseColor("#171717"));
      holder.integralText.setText("+" + infos.get(position).getIntegral() + "积分");
    }
    else {
      holder.statusNameText.setTextColor(Color.parseColor("#2f97f2"));
    }
    
    // A spot value of exactly "0" shows the spot button; any other value hides it.
    if (infos.get(position).getSpot().equals("0")) {
      holder.spotButton.setVisibility(View.VISIBLE);
    }
    else {
      holder.spotButton.setVisibility(View.GONE);
    }
    
    holder.statusNameText.setText(infos.get(position).getStatusNameMobile());
    return convertView;
  }

  public class ViewHolder {
    TextView statusNameText, certText, weightText, colorNameText, clarityNameText, cutNameText, discountText,
        symmetryNameText, polishNameText, fluorNameText, orderDateText, orderPrice,integralText,diamondNameText;
    ImageView shapeImage;
    Button shapeButton,spotButton;
  }

}
