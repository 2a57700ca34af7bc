/*
 * Shows the ask-a-question page inside the screen as a web page loaded from Constants.QUESTION,
 * with JavaScript turned on.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.view.ActivityTitle;

/**
 * 我要提问
 */
public class AskQuestionActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private WebView webview;

	@Override
	public void initView() {
		setContentView(R.layout.activity_ask_question);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("我要提问");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled before loading, so scripts on the page run from the first load.
		webview.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		// Loading last means the settings and client set above already apply to this page.
		webview.loadUrl(Constants.QUESTION);
	}

	@Override
	public void viewClick(View v) {
	}
}
