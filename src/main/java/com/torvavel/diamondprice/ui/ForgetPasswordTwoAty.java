/*
 * Completes a password reset: it takes a new password, checks its length, and posts it as an MD5
 * digest together with the phone number and verification code carried by the starting Intent.
 * onCreate reads the phone extra and builds the request queue and progress dialog; initView binds
 * the views and the slide switch that toggles masking; viewClick runs the validation and the
 * request. A "true" reply sends the user to LoginActivity, a "false" reply shows the server's
 * message, and the queue is stopped in onDestroy.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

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
import com.torvavel.diamondprice.util.MD5;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.view.SlideButton;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordTwoAty extends BaseActivity{

	ImageButton back_ibutton;
	ClearEditText forget_password_newpassword;
	Button forget_password_cancle;
	SlideButton forget_password_slide_button;
	/**
	 * Taken from the "phone" Intent extra and sent as the phone parameter; null when the extra was
	 * not supplied.
	 */
	private String phone;
	/**
	 * Queue used only by this activity; created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue rQueue;
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new CustomProgressDialog(getBaseContext());
		rQueue = Volley.newRequestQueue(this);
		phone = getIntent().getStringExtra("phone");
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_forget_password_two);
		
		back_ibutton = (ImageButton) findViewById(R.id.back_ibutton);
		back_ibutton.setOnClickListener(this);
		
		forget_password_newpassword = (ClearEditText) findViewById(R.id.forget_password_newpassword);
		forget_password_slide_button = (SlideButton) findViewById(R.id.forget_password_slide_button);
		forget_password_slide_button.SetOnChangedListener(new SlideButton.OnChangedListener(){

			@Override
			public void OnChanged(boolean CheckState) {
				// true masks the text as a password, false shows it as plain text.
				if(CheckState){
					forget_password_newpassword.setInputType(
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					forget_password_newpassword.setInputType(
							InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		
		forget_password_cancle = (Button)findViewById(R.id.forget_password_cancle);
		forget_password_cancle.setOnClickListener(this);
	}
	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibutton:
			this.finish();
			break;
		case R.id.forget_password_cancle:
			String newPassword = forget_password_newpassword.getText().toString();
			// The digest is computed before validation, but it is only sent once the raw text
			// passes both checks below.
			String password = MD5.get32MD5(
					forget_password_newpassword.getText().toString());
			if(StringUtil.isEmpty(newPassword)) {
				ToastUtil.getNormalToast(this, "新密码设置不能为空，请重新输入！");
				return;
			}
			// Accepts lengths 6 to 20 inclusive: "abc12" (5 characters) is rejected, "abc123" (6)
			// passes.
			if(!(newPassword.length()<=20&&newPassword.length()>=6)){
				ToastUtil.getNormalToast(this, "新密码的位数为6~20位，请重新输入！");
				return;
			}
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				// The verification code is read from the "code" extra at click time instead of
				// being kept in a field.
				params.put("validateCode", getIntent().getStringExtra("code"));
				params.put("newPassword", password);
				Request<JSONObject> request = new NormalPostRequest(Constants.FORGETPASSWORDTWO, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("***获取****"+response);
						String success;
						try {
							success = response.getString("success");
							String msg = response.getString("msg");
							// success is compared as a string; any value other than "true" or
							// "false" shows nothing but still closes the dialog below.
							if(success.equals("true")){
								ToastUtil.getNormalToast(ForgetPasswordTwoAty.this, "修改密码成功");
								Intent intent = new Intent(ForgetPasswordTwoAty.this, LoginActivity.class);
								intent.putExtra("fragment", "forgetpasswprd");
								// With CLEAR_TOP, if LoginActivity is already in the task, the
								// activities above it, this one included, are finished and it is
								// brought forward.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				                startActivity(intent);
				                ForgetPasswordTwoAty.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
							}else if (success.equals("false")) {
								ToastUtil.getNormalToast(ForgetPasswordTwoAty.this, msg);
							}
							progressDialog.stopProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.getNormalToast(ForgetPasswordTwoAty.this, "请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.getNormalToast(ForgetPasswordTwoAty.this, "请求失败,请重新请求");
						progressDialog.stopProgressDialog();
					}
				},params);
				// Timeout of Constants.OUTTIME ms with zero retries and no backoff, so each tap
				// sends the request exactly once.
				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0F));
				rQueue.add(request);
			}else{
				ToastUtil.getToast(this, R.string.noNetwork);
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of this activity's own queue so they don't outlive it.
		rQueue.stop();
	}
}
