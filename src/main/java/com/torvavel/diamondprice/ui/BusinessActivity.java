/*
 * Shows the business cooperation screen: a static layout under a title bar, with no clicks
 * handled, so viewClick is empty.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 商务合作
 */
public class BusinessActivity extends BaseActivity {

	private ActivityTitle activityTitle;

	@Override
	public void initView() {
		setContentView(R.layout.activity_business);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("商务合作");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
	}

	@Override
	public void viewClick(View v) {
	}
}
