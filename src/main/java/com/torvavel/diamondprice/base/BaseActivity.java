/*
 * Registers every subclass with ActivityManager for its lifetime, and splits setup and click
 * handling into initView and viewClick.
 */
package com.torvavel.diamondprice.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getScreenManager().pushActivity(this);
		// initView runs after super.onCreate and registration, so subclasses set their layout
		// there instead of overriding onCreate.
		initView();
	}

	@Override
	public void onClick(View v) {
		// Subclasses pass this as the listener, and every such click lands in viewClick.
		viewClick(v);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/** 初始化布局和控件 */
	public abstract void initView();

	/** 控件点击事件 */
	public abstract void viewClick(View v);
}
