/*
 * Shows the contact screen: a static layout under a title bar, with no clicks handled, so
 * viewClick is empty.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 联系我们
 */
public class ContactActivity extends BaseActivity {

	private ActivityTitle activityTitle;

	@Override
	public void initView() {
		setContentView(R.layout.activity_contact);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("联系我们");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
	}

	@Override
	public void viewClick(View v) {
	}
}
