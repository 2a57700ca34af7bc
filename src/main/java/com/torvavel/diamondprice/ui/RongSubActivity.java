/*
 * Opens a conversation-list screen whose title depends on the "type" query parameter of the
 * launching Intent's data URI. Unknown types get the generic chat title.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.view.ActivityTitle;

public class RongSubActivity extends FragmentActivity {
	private String type;

	private ActivityTitle activityTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
       
		// The launching Intent must carry a data URI with a "type" parameter; otherwise the equals
		// calls below have no value to compare.
		type = intent.getData().getQueryParameter("type");
		System.out.println("**************"+type);
		setContentView(R.layout.subconversationlist);
		activityTitle = (ActivityTitle)findViewById(R.id.avtivity_reoport_price_title);
		
		if(type.equals("group")){
			activityTitle.setTitle("群组");
		}else if(type.equals("private")){
			activityTitle.setTitle("我的私人会话");
		}else if(type.equals("discussion")){
			activityTitle.setTitle("我的讨论组");
		}else if(type.equals("system")){
			activityTitle.setTitle("系统消息");
		}else{
			activityTitle.setTitle("聊天");
		}
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	

	
}
