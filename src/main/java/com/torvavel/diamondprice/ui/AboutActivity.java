/*
 * Shows the about screen with the app name and version under a title bar, and handles no clicks.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.MoreFunctionUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private TextView versionText;		//应用名和版本号

	@Override
	public void initView() {
		setContentView(R.layout.activity_about);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("关于我们");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		versionText = (TextView) findViewById(R.id.version_text);
		// Builds the label as the app name, a space, V, then the version name; a version name of
		// 1.2 gives the app name followed by V1.2.
		versionText.setText(getString(R.string.app_name) + " V" + MoreFunctionUtil.getVersionName(this));
	}

	@Override
	public void viewClick(View v) {
	}
}
