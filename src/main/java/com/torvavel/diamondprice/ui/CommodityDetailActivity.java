/*
 * Shows one commodity's picture, name, brand, category and two descriptions. The whole
 * CommodityInfo arrives as a serializable Intent extra under the key commodityInfo, so the caller
 * must put one there before starting this screen. The picture loads asynchronously through
 * Universal Image Loader, while the texts are set at once.
 */
package com.torvavel.diamondprice.ui;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.info.CommodityInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 珠宝详情
 */
public class CommodityDetailActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private ImageView pictureImage;			//图片
	private TextView nameText,				//名称
					 brandText,				//品牌
					 categoryText,			//品类
					 prjContentText,		//简介
					 bigContentText;		//详细介绍

	@Override
	public void initView() {
		setContentView(R.layout.activity_commodity_detail);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("商品详情");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		pictureImage = (ImageView) findViewById(R.id.picture_image);
		nameText = (TextView) findViewById(R.id.name_text);
		brandText = (TextView) findViewById(R.id.brand_text);
		categoryText = (TextView) findViewById(R.id.category_text);
		prjContentText = (TextView) findViewById(R.id.prj_content_text);
		bigContentText = (TextView) findViewById(R.id.big_content_text);

		// Read after all views are found, since every field below is written straight into them.
		CommodityInfo info = (CommodityInfo) getIntent().getSerializableExtra("commodityInfo");
		ImageLoader.getInstance().displayImage(Constants.HTTPPIC + info.getPicture(), pictureImage);
		nameText.setText(StringUtil.ChangeText(info.getName()));
		brandText.setText("品牌：" + StringUtil.ChangeText(info.getBrandName()));
		categoryText.setText("品类：" + StringUtil.ChangeText(info.getCategoryName()));
		// Both descriptions go through Html.fromHtml, so markup in them is rendered as styled text
		// rather than shown literally.
		prjContentText.setText(Html.fromHtml(StringUtil.ChangeText(info.getPrjContent())));
		bigContentText.setText(Html.fromHtml(StringUtil.ChangeText(info.getBigContent())));
	}

	@Override
	public void viewClick(View v) {
	}
}
