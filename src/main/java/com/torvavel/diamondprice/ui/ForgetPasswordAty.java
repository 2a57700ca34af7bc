/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then moves on with phone and code to ForgetPasswordTwoAty. getCode validates the number, checks
 * connectivity and posts it to Constants.FORGETPASSWORDONE through the activity's own Volley
 * queue. Only a response whose success field is "true" records the number in codePhone. The next
 * button needs that recorded number and a non-empty code. onStop cancels every pending request and
 * closes the progress dialog, and onDestroy stops the queue.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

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
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码 第一步：手机号取验证码
 */
public class ForgetPasswordAty extends BaseActivity {

	private ActivityTitle activityTitle;
	private ClearEditText phoneEdit,		//手机号
						  codeEdit;			//验证码
	private Button codeButton, nextButton;
	/**
	 * Set only after the server confirms a code was sent. It stays null until then, which blocks
	 * the next step.
	 */
	private String codePhone;				//收到验证码的手机号
	private RequestQueue rQueue;
	private CustomProgressDialog progressDialog = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_forget_password);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		String titleText = getIntent().getStringExtra("titleText");
		// The launching intent may supply its own title; a missing or empty one falls back to the
		// default.
		activityTitle.setTitle(StringUtil.isEmpty(titleText) ? "忘记密码" : titleText);
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		codeEdit = (ClearEditText) findViewById(R.id.code_edit);
		codeButton = (Button) findViewById(R.id.code_button);
		codeButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.code_button:
			getCode(phoneEdit.getText().toString().trim());
			break;
		//下一步
		case R.id.next_button:
			//验证码由服务器在改密码时核对
			String code = codeEdit.getText().toString().trim();
			// Both a confirmed phone and some code are required; otherwise a toast is shown and
			// the user stays on this screen.
			if (codePhone == null || StringUtil.isEmpty(code)) {
				ToastUtil.getNormalToast(this, "验证码错误，请重新输入！");
			} else {
				Intent intent = new Intent(this, ForgetPasswordTwoAty.class);
				// Passes codePhone, the number the code was sent to, so editing the phone field
				// after requesting a code does not change what the next screen receives.
				intent.putExtra("phone", codePhone);
				intent.putExtra("code", code);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void getCode(final String phone) {
		// Rejects anything that is not an 11-digit number per StringUtil.isPhone before any dialog
		// or network work.
		if (!StringUtil.isPhone(phone)) {
			ToastUtil.getNormalToast(this, "请输入正确的手机号码！");
			return;
		}
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			Request<JSONObject> request = new NormalPostRequest(Constants.FORGETPASSWORDONE, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// optString returns "" for an absent field, so a missing success field counts
					// as failure and the server's msg is shown.
					if (response.optString("success").equals("true")) {
						codePhone = phone;
						ToastUtil.getNormalToast(ForgetPasswordAty.this, "验证码已发送");
					} else {
						ToastUtil.getNormalToast(ForgetPasswordAty.this, response.optString("msg"));
					}
					// The dialog is closed on both branches, and also in the error listener, so it
					// never stays open after a reply.
					progressDialog.stopProgressDialog();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(ForgetPasswordAty.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
			}, params);
			// Uses Constants.OUTTIME as the timeout with zero retries, so a timed-out request
			// fails once instead of being resent.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The filter accepts every request, so all requests of this queue are cancelled and their
		// listeners are not called while the activity is hidden.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		progressDialog.stopProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created for this activity in initView.
		rQueue.stop();
	}
}
