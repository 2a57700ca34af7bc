/*
 * Changes the signed-in user's password. Tapping save checks that the two new-password boxes are
 * filled and equal, then posts the stored user id with the old and new passwords passed through
 * MD5.get32MD5. A "200" reply starts LoginActivity with an exit extra, blanks the stored userId
 * and pops the other screens before finishing, so the user has to sign in again; any other code
 * shows the server's error text. The request queue and progress dialog are created in onCreate,
 * cleared in onStop and stopped in onDestroy.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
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
import com.torvavel.diamondprice.base.ActivityManager;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.MD5;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * mine password edit
 *
 */
public class UpdatePassActivity extends BaseActivity {
	//init view
	private ImageButton backIButton;
	private TextView saveText;
	private ClearEditText passEdit;
	/**
	 * The two new-password boxes must match each other; the old password in passEdit is not
	 * checked locally.
	 */
	private ClearEditText newPassEdit;
	private ClearEditText newPass2Edit;
	private RequestQueue rQueue;
	//progress
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		initData();
	}

	/**
	 * init view
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_update_pass);
		
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		
		saveText =(TextView) findViewById(R.id.save_text);
		saveText.setOnClickListener(this);
		
		passEdit = (ClearEditText) findViewById(R.id.pass_edit);
		
		newPassEdit = (ClearEditText) findViewById(R.id.new_pass_edit);
		newPass2Edit = (ClearEditText) findViewById(R.id.new_pass2_edit);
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
			updatePass();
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
	}
	
	/**
	 * modify password
	 */
	private void updatePass(){
		// The old password is never checked for emptiness here, so an empty one still goes out
		// through MD5.get32MD5.
		final String pass  = passEdit.getText().toString();
		final String newPass  = newPassEdit.getText().toString();
		String newPass2 = newPass2Edit.getText().toString();
		// Checks run in order: empty first, then mismatch, and only then network; for example
		// "abc" and "abd" give the mismatch toast and no request is made.
		if(StringUtil.isEmpty(newPass) || StringUtil.isEmpty(newPass2)){
			ToastUtil.getNormalToast(this,"新密码不能为空");
		}else if(!newPass.equals(newPass2)){
			ToastUtil.getNormalToast(this,"新密码输入不一致");
		}else{
			//net work is available
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				//containing user id in post body 
				params.put("id", PreferenceUtil.getValue("userId",UpdatePassActivity.this));
				// Both passwords go into the body as MD5.get32MD5 results rather than as typed.
				params.put("oldPassword", MD5.get32MD5(pass));
				params.put("newPassword", MD5.get32MD5(newPass));
				// Uses the same Constants.UPDATEUSERMSG endpoint as the name change; only the body
				// keys differ.
				Request<JSONObject> request = new NormalPostRequest(Constants.UPDATEUSERMSG, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try{
							String code = response.optString("_code");
							String error = response.optString("error");
							// A missing "_code" comes back from optString as an empty string and
							// is treated as failure.
							if(!code.equals("200")){
								ToastUtil.getNormalToast(UpdatePassActivity.this,error);
							}
							else{
								ToastUtil.getNormalToast(UpdatePassActivity.this,"修改成功");
								
								Intent intent = new Intent(UpdatePassActivity.this, LoginActivity.class);
								intent.putExtra("login", "exit");
								startActivity(intent);
								// After success the session ends: userId is blanked,
								// ActivityManager pops the other screens except this class, and
								// finish() then closes this one, leaving the LoginActivity that
								// was just started.
								PreferenceUtil.setEdit("userId","", UpdatePassActivity.this);
								ActivityManager.getScreenManager().popAllActivityExceptOne(UpdatePassActivity.this.getClass());
								finish();
								
							}
						}catch(Exception e){
							e.printStackTrace();	
						}
						// Still runs on success after finish() has been called, and after a caught
						// exception, so the dialog never stays up once a response arrives.
						progressDialog.stopProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.getNormalToast(UpdatePassActivity.this,"请求失败,请重新请求");
						progressDialog.stopProgressDialog();
					}
				}, params);
				/**
				 * setting the instance of retry policy 
				 */
				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,0,0f));			 
				// One attempt with timeout Constants.OUTTIME and no retries, so a timeout goes
				// straight to the error toast and the user must tap save again.
				rQueue.add(request);
			}else{
				ToastUtil.getToast(this, R.string.noNetwork);
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// cancel the request of network 
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Cancels every queued request; Volley then skips the listeners, so no toast or
				// navigation happens after the screen stops.
				return true;
			}
		});
		// Hides the dialog here because a cancelled request never reaches the listeners that would
		// otherwise dismiss it.
		progressDialog.stopProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the queue's dispatchers when the screen is destroyed.
		rQueue.stop();
	}
}
