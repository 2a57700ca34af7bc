/*
 * Shows the settings screen: the version label with an optional update marker, the current cache
 * size, and rows that check for updates, clear caches, open the about and business screens or show
 * the call dialog. initView binds the views and fills the version and cache labels. initData reads
 * the "visi" extra to decide whether the update marker appears. viewClick routes each row tap by
 * its view id.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.update.UpdateManager;
import com.torvavel.diamondprice.util.DataCleanManager;
import com.torvavel.diamondprice.util.DialogUtil;
import com.torvavel.diamondprice.util.MoreFunctionUtil;
import com.torvavel.diamondprice.view.ActivityTitle;

public class SettingActivity extends BaseActivity 
{

	private ActivityTitle activityTitle;
	private RelativeLayout versionRelative;     //版本号控件
	private RelativeLayout cacheRelative;       //清除缓存控件
	private RelativeLayout callRelative;        //拨打电话控件
	private LinearLayout businessLinear;        //商务合作控件
	private LinearLayout aboutLinear;           //关于我们控件
	private TextView versionText;               //显示版本号控件
	private TextView cacheText;					//显示缓存的控件;
	/**
	 * Copied from the launch intent's "visi" extra; the value "1" shows the update marker next to
	 * the version.
	 */
	String visi;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() 
	{
		Intent intent = getIntent();
		// The launching intent must carry extras with a "visi" string; a missing bundle throws
		// here, and a missing value makes the equals check below throw.
		visi = intent.getExtras().getString("visi");
		Drawable img = getResources().getDrawable(R.drawable.update_hint);
		// setCompoundDrawables draws the drawable within its bounds, so they are set to its
		// minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		
		if(visi.equals("1"))
		{
			// versionText must already be bound by initView before initData runs.
			versionText.setCompoundDrawables(null, null,img,null);
		}
		 else
		 {
			 versionText.setCompoundDrawables(null, null,null,null);
		 }
	}

	/**
	 * 初始化布局和控件
	 */
	@Override
	public void initView()
	{
		setContentView(R.layout.activity_setting);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("设置");
		activityTitle.finishActivity(SettingActivity.this);
		activityTitle.nextIsGone();
		
		versionRelative = (RelativeLayout)findViewById(R.id.version_relative);
		versionRelative.setOnClickListener(this);
		
		cacheRelative = (RelativeLayout)findViewById(R.id.cache_relative);
		cacheRelative.setOnClickListener(this);

		callRelative = (RelativeLayout)findViewById(R.id.call_relative);
		callRelative.setOnClickListener(this);
		
		businessLinear = (LinearLayout)findViewById(R.id.business_linear);
		businessLinear.setOnClickListener(this);
		
		aboutLinear = (LinearLayout)findViewById(R.id.about_linear);
		aboutLinear.setOnClickListener(this);

		versionText = (TextView)findViewById(R.id.version_text);
		cacheText = (TextView)findViewById(R.id.cache_text);
		// A version name of 2.1, for example, is shown as V2.1.
		versionText.setText("V"+MoreFunctionUtil.getVersionName(SettingActivity.this));
		// If the size cannot be read, the stack trace is printed and the label keeps its layout
		// text.
		try {
			cacheText.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void viewClick(View v) 
	{
		switch (v.getId()) {
		case R.id.version_relative:
			UpdateManager.getUpdateManager().checkAppUpdate(SettingActivity.this,true);
			break;

		case R.id.cache_relative:
			// Clears the app cache through DataCleanManager, then the ImageLoader memory and disk
			// caches, then reads the size again so the label shows what remains.
			DataCleanManager.clearAllCache(this);
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			try {
				cacheText.setText(DataCleanManager.getTotalCacheSize(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.about_linear:
			BaseFunction.intentClass(SettingActivity.this, AboutActivity.class);
			break;

		case R.id.business_linear:
			BaseFunction.intentClass(SettingActivity.this, BusinessActivity.class);
			break;
		case R.id.call_relative:
			DialogUtil.showDialog(SettingActivity.this);
			break;


		default:
			break;
		}

	}
}
