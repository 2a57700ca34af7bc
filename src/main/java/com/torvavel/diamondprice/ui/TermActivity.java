/*
 * Displays the user service agreement: the layout holds the text, and initView only sets the
 * title, makes the back button finish the activity and hides the right-hand title button.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 用户服务协议：标题下是协议全文
 */
public class TermActivity extends BaseActivity {

	private ActivityTitle activityTitle;

	@Override
	public void initView() {
		setContentView(R.layout.activity_term);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("用户服务协议");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
	}

	/**
	 * No views are given this listener, so the method stays empty.
	 */
	@Override
	public void viewClick(View v) {
	}
}
