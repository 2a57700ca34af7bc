/*
 * Lets the signed-in user change their display name. The edit box is filled from the stored "name"
 * preference, and tapping save posts the stored user id and the new name through Volley. A "200"
 * code writes the new name back to preferences and closes the screen. onCreate builds the progress
 * dialog and request queue, onStop cancels whatever is still queued and hides the dialog, and
 * onDestroy stops the queue, so requests only run while the screen is visible.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * mine name edit
 *
 */
public class UpdateNameActivity extends BaseActivity {
	//init view
	private ImageButton backIButton;
	private TextView saveText;
	private ClearEditText nameEdit;
	/**
	 * Queue owned by this screen: created in initData, emptied in onStop and stopped in onDestroy.
	 */
	private RequestQueue rQueue;
	//progress
	private CustomProgressDialog progressDialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// initData reads nameEdit, which only initView assigns, so initView must already have run
		// by this point.
		initData();
	}

	/**
	 * init view
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_update_name);
		
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		
		saveText = (TextView) findViewById(R.id.save_text);
		saveText.setOnClickListener(this);
		
		nameEdit = (ClearEditText) findViewById(R.id.name_edit);
	}

	/**
	 * click the view
	 */
	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibutton:
			finish();
			break;
		case R.id.save_text:			
			updateUserName();
			break;
		default:
			break;
		}
	}
	
	/**
	 * init data
	 */
	private void initData(){
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		nameEdit.setText(PreferenceUtil.getValue("name", this));
	}
	
	/**
	 * modify user name
	 */
	private void updateUserName(){		
		//net work is available
		if(NetworkStateUtil.isAvailable(this)){
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				//containing user id in post body 
				params.put("id", PreferenceUtil.getValue("userId",UpdateNameActivity.this));
				// The name is sent as typed; nothing here rejects an empty box, so an empty name
				// is posted as well.
				params.put("name", nameEdit.getText().toString());
				Request<JSONObject> request = new NormalPostRequest(Constants.UPDATEUSERMSG, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try{
							// optString gives an empty string for a missing key, so a reply
							// without "_code" takes the error branch and shows whatever "error"
							// holds, possibly nothing.
							String code = response.optString("_code");
							String error = response.optString("error");
							if(!code.equals("200")){
								ToastUtil.getNormalToast(UpdateNameActivity.this,error);
							}
							else{
								ToastUtil.getNormalToast(UpdateNameActivity.this,"修改成功");
								// The stored name changes only after the server accepts it, so the
								// value prefilled by initData is the last successful save.
								PreferenceUtil.setEdit("name",nameEdit.getText().toString(), UpdateNameActivity.this);
								finish();
							}
						}catch(Exception e){
							e.printStackTrace();	
						}
						// Reached after both branches and after a caught exception, so the dialog
						// is dismissed for every delivered response.
						progressDialog.stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.getNormalToast(UpdateNameActivity.this,"请求失败,请重新请求");
						progressDialog.stopProgressDialog();
					}
				}, params);
				/**
				 * setting the instance of retry policy 
				 */
				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,0,0f));			 
				// DefaultRetryPolicy(Constants.OUTTIME, 0, 0f) allows a single attempt with no
				// backoff, so one timeout goes straight to the error listener.
				rQueue.add(request);
			}else{
				ToastUtil.getToast(this, R.string.noNetwork);
			}
		}else{
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// cancel the request of network 
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Matching every request cancels all pending saves, and Volley then delivers no
				// callback to the stopped screen.
				return true;
			}
		});
		// stop the animation of progress
		progressDialog.stopProgressDialog();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the queue's dispatchers; onStop has already cancelled its requests.
		rQueue.stop();
	}
}
