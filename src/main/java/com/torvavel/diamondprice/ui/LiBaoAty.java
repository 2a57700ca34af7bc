/*
 * Shows the user's gift package page in a WebView with JavaScript enabled, loaded by POSTing the
 * stored user id to Constants.COUPON. The id comes from PreferenceUtil under the key "userId". If
 * none is stored, string concatenation puts the text "null" in the body.
 */
package com.torvavel.diamondprice.ui;

import android.view.View;
import android.webkit.WebView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

import org.apache.http.util.EncodingUtils;

/**
 * 我的礼包
 */
public class LiBaoAty extends BaseActivity {

	private ActivityTitle activityTitle;
	private WebView webview;

	@Override
	public void initView() {
		setContentView(R.layout.activity_li_bao);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("我的礼包");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 以POST方式加载网页并传入用户ID
		String postData = "userID=" + PreferenceUtil.getValue("userId", this);
		// postUrl takes the request body as raw bytes, so the form-style text is encoded as UTF-8.
		webview.postUrl(Constants.COUPON, EncodingUtils.getBytes(postData, "UTF-8"));
	}

	/**
	 * No views are given this listener, so there is nothing to handle.
	 */
	@Override
	public void viewClick(View v) {
	}
}
