/*
 * Builds a diamond share message and passes it to the OnekeyShare share dialog. initView reads
 * weight, price, certificate number, color, clarity and cut from the launching intent's extras,
 * formats weight and price to two decimals, and substitutes the values in order into the
 * placeholders of Constants.shareText. The result is stored in text and shown on screen. viewClick
 * reuses that same text when the share button is tapped, so initView must have run first.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 钻石分享
 */
public class DiamondShareActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private TextView shareText;				//分享内容
	private Button shareButton;
	/**
	 * The filled-in share message, built once in initView and read again by viewClick.
	 */
	private String text;

	@Override
	public void initView() {
		setContentView(R.layout.activity_diamond_share);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("钻石分享");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		shareText = (TextView) findViewById(R.id.share_text);
		shareButton = (Button) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Order matters: the n-th placeholder found in the template receives values[n], so weight
		// and price fill the first two slots.
		String[] values = { twoPoint(bundle.getString("weight")), twoPoint(bundle.getString("price")),
				bundle.getString("certNo"), bundle.getString("colorName"),
				bundle.getString("clarityName"), bundle.getString("cutName") };
		// 模板中的 %0.2f 和 %@ 依次替换
		Matcher m = Pattern.compile("%0\\.2f|%@").matcher(Constants.shareText);
		StringBuffer sb = new StringBuffer();
		// Each match moves i on by one. ChangeText turns a null or literal "null" value into an
		// empty string, and quoteReplacement keeps a $ or backslash in a value from being read as
		// a group reference.
		for (int i = 0; m.find(); i++) {
			m.appendReplacement(sb, Matcher.quoteReplacement(StringUtil.ChangeText(values[i])));
		}
		m.appendTail(sb);
		text = sb.toString();
		shareText.setText(text);
	}

	/**
	 * Formats a numeric string with two decimals, e.g. "1.5" becomes "1.50". A null or non-numeric
	 * input makes Float.valueOf throw, and the input comes back unchanged.
	 */
	private String twoPoint(String number) {
		try {
			return StringUtil.saveTwoPointNumber(Float.valueOf(number));
		} catch (Exception e) {
			return number;
		}
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("钻石分享");
			// Shares the text exactly as displayed, so the dialog and the screen never differ.
			oks.setText(text);
			oks.show(this);
			break;
		default:
			break;
		}
	}
}
