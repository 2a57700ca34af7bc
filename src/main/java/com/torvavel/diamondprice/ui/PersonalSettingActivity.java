/*
 * Personal settings menu that shows the user's avatar and opens the name, password or address
 * editing screens. initView registers the three rows with this activity as listener, and viewClick
 * routes each row's id to BaseFunction.intentClass with the matching activity class. The avatar
 * file name comes from the intent extra "image" and is appended to Constants.HEADPIC. When that
 * extra is absent or empty, the ImageView keeps its layout default.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 个人设置
 */
public class PersonalSettingActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private ImageView headImage;		//头像

	@Override
	public void initView() {
		setContentView(R.layout.activity_personal_setting);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("个人设置");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		headImage = (ImageView) findViewById(R.id.head_image);
		findViewById(R.id.name_linear).setOnClickListener(this);
		findViewById(R.id.pass_linear).setOnClickListener(this);
		findViewById(R.id.address_linear).setOnClickListener(this);
		String image = getIntent().getStringExtra("image");
		if (!StringUtil.isEmpty(image)) {
			// ImageLoader fetches the combined URL in the background and sets it on headImage when
			// done.
			ImageLoader.getInstance().displayImage(Constants.HEADPIC + image, headImage);
		}
	}

	@Override
	public void viewClick(View v) {
		// These ids must match the rows given listeners in initView; any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.name_linear:
			BaseFunction.intentClass(this, UpdateNameActivity.class);
			break;
		case R.id.pass_linear:
			BaseFunction.intentClass(this, UpdatePassActivity.class);
			break;
		case R.id.address_linear:
			BaseFunction.intentClass(this, UpdateAddressActivity.class);
			break;
		default:
			break;
		}
	}
}
