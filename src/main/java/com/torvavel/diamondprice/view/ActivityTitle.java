/*
 * Custom title bar inflated from view_activity_title into this RelativeLayout, holding a back
 * image button, a title text and a right-hand button. Screens call setTitle, then finishActivity
 * so back closes them, and nextIsGone to hide the right button.
 */
package com.torvavel.diamondprice.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.diamondprice.R;

/**
 * 标题栏：返回按钮、标题、右边按钮
 */
public class ActivityTitle extends RelativeLayout {
	private ImageButton backIButton;
	private TextView titleText;
	private Button nextButton;

	public ActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_activity_title, this);
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		titleText = (TextView) findViewById(R.id.view_title_text);
		nextButton = (Button) findViewById(R.id.view_next_button);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	// 点返回按钮结束页面
	public void finishActivity(final Activity activity) {
		// Holds the passed activity in the listener, so each call replaces the earlier back
		// action.
		backIButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	// 隐藏右边按钮
	public void nextIsGone() {
		// GONE also removes the button's space from layout, unlike INVISIBLE.
		nextButton.setVisibility(View.GONE);
	}
}
