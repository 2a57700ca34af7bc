/*
 * Shows a promotion page in a WebView and offers sharing it. The page is loaded by an HTTP POST
 * that sends the user ID stored in preferences. The title-bar back button closes the screen, the
 * second title text opens LiBaoAty, and the bottom button opens a share dialog whose links carry
 * the same user ID. onResume and onPause start and end manual page tracking under a fixed page
 * name.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.PreferenceUtil;

import org.apache.http.util.EncodingUtils;

/**
 * 彩蛋和活动
 */
public class CaiDanDetailedAty extends BaseActivity{
	private ImageButton activity_title_back;
	private TextView activity_title_text2;
	private Button huodong_button;
	private WebView huodong_webview;
	private TextView title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initView() {
		// The layout has to be set before any findViewById call below, or those lookups return
		// null.
		setContentView(R.layout.webviewurl);	
		activity_title_back = (ImageButton) findViewById(R.id.activity_title_back);
		// The activity itself is the click listener for all three views, and viewClick tells them
		// apart by id.
		activity_title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("活动详情");
		activity_title_text2 = (TextView) findViewById(R.id.activity_title_text2);
		activity_title_text2.setOnClickListener(this);
		huodong_webview = (WebView) findViewById(R.id.huodong_webview);
		huodong_button = (Button) findViewById(R.id.huodong_button);
		 huodong_button.setOnClickListener(this);
		//允许javascript自动打开窗口
		huodong_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//使用宽视口
		huodong_webview.getSettings().setUseWideViewPort(true);
		// SINGLE_COLUMN makes the WebView fit page content to the screen width, together with the
		// wide viewport set above.
		huodong_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 允许访问文件
	    huodong_webview.getSettings().setAllowFileAccess(true);
        // 设置支持缩放
		huodong_webview.getSettings().setBuiltInZoomControls(true);
		huodong_webview.getSettings().setSupportZoom(true);
		huodong_webview.setHorizontalScrollbarOverlay(true);
		huodong_webview.getSettings().setBuiltInZoomControls(true);
		huodong_webview.getSettings().setUseWideViewPort(true); 
		// 以POST方式加载网页并传入用户ID
		String postData = "userID=" + PreferenceUtil.getValue("userId", CaiDanDetailedAty.this);
		// postUrl sends the body as a POST to the promotion URL, so the page gets the user ID
		// without it showing in the address.
		huodong_webview.postUrl(Constants.GOLDENEGGSSHARE,
						EncodingUtils.getBytes(postData, "UTF-8"));
	}
	@Override
	public void viewClick(View view) {
		// Only the three ids below are handled, and a click on any other view does nothing.
		switch (view.getId()) {
		case R.id.activity_title_back:
			finish();
			break;
		case R.id.activity_title_text2:
			BaseFunction.intentClass(CaiDanDetailedAty.this,	LiBaoAty.class);
			break;
		case R.id.huodong_button:
			showShare();
			break;
		}
	}
	
	/**
	 * 分享
	 */
	private void showShare() {
		 // Both the title link and the shared URL add "?userID=" plus the stored ID to the
		 // download address, so a shared link can point back to the user who shared it. The image
		 // must already exist at the given SD card path.
		 OnekeyShare oks = new OnekeyShare();
		 // 关闭sso授权
		 oks.disableSSOWhenAuthorize();
		 // title标题
		 oks.setTitle("￥999看货商抵金劵拿不拿得到手就看你啦！");
		 // text是分享文本
		 oks.setText("别说我没告诉你，协助砸蛋成功你也可以拥有3颗钻石蛋，一起来抢抵金劵吧！");
		 // 标题链接
		 oks.setTitleUrl(Constants.SHAREDOWNLOAD + "?userID="+ PreferenceUtil.getValue("userId", CaiDanDetailedAty.this));
		 // 分享链接
		 oks.setUrl(Constants.SHAREDOWNLOAD + "?userID="+ PreferenceUtil.getValue("userId", CaiDanDetailedAty.this));
		 // imagePath是图片的本地路径
		 oks.setImagePath("mnt/sdcard/diamondprice/share_launcher.png");//确保SDcard下面存在此张图片
		 // 启动分享GUI
		 oks.show(this);
	}
	@Override
	public void onResume() {
		// This call must pair with onPageEnd in onPause under the same page name, so each visible
		// period is counted once.
		super.onResume();
		// 友盟页面统计(手动页面)
		MobclickAgent.onPageStart("CaiDanDetailedAty");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CaiDanDetailedAty");
	}
}
