/*
 * Runs the second registration step: the email, password and trade type come from the Intent of
 * the previous step, and this screen collects name, company and phone. A tap on the register
 * button validates the three fields, then posts all six values with Volley. On success the email
 * is stored as the saved username and the flow returns to LoginActivity; any failure shows a
 * toast. Pending requests and the progress dialog are cleared in onStop, and the queue is stopped
 * in onDestroy.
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
import com.torvavel.diamondprice.util.MD5;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册 第二步：完善资料
 */
public class CompleteRegisterActivity extends BaseActivity {

	private ActivityTitle activityTitle;
	private ClearEditText nameEdit,			//姓名
						  companyEdit,		//公司名称
						  phoneEdit;		//手机号
	private Button registerButton;
	private String email, password, tradeType;
	private RequestQueue rQueue;
	private CustomProgressDialog progressDialog = null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_complete_register);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("完善资料");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		nameEdit = (ClearEditText) findViewById(R.id.name_edit);
		companyEdit = (ClearEditText) findViewById(R.id.company_edit);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		Intent intent = getIntent();
		email = intent.getStringExtra("email");
		password = intent.getStringExtra("password");
		// These extras are read once here and sent unchanged with the form, except the password,
		// which is hashed before sending.
		tradeType = intent.getStringExtra("tradeType");
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			String name = nameEdit.getText().toString().trim();
			String companyName = companyEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			// Checks run in order and only the first failure is shown; for example, an empty name
			// hides a bad phone number until the name is filled in.
			if (StringUtil.isEmpty(name)) {
				ToastUtil.getNormalToast(this, "姓名不能为空!");
			} else if (StringUtil.isEmpty(companyName)) {
				ToastUtil.getNormalToast(this, "公司名称不能为空!");
			} else if (!StringUtil.isPhone(phone)) {
				ToastUtil.getNormalToast(this, "请输入正确的手机号码!");
			} else {
				register(name, companyName, phone);
			}
			break;
		default:
			break;
		}
	}

	private void register(String name, String companyName, String phone) {
		// Without a network no request is made and only a toast is shown, so the progress dialog
		// is never opened.
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			// The password is sent as the value returned by MD5.get32MD5, not as typed.
			params.put("password", MD5.get32MD5(password));
			params.put("tradeType", tradeType);
			params.put("name", name);
			params.put("companyName", companyName);
			params.put("phone", phone);
			Request<JSONObject> request = new NormalPostRequest(Constants.REGISTERMOBILE, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					progressDialog.stopProgressDialog();
					// optString yields an empty string for a missing key, so a reply without
					// success counts as a failure and its msg is shown.
					if (response.optString("success").equals("true")) {
						ToastUtil.getNormalToast(CompleteRegisterActivity.this, "注册成功");
						PreferenceUtil.setEdit("username", email, CompleteRegisterActivity.this);
						Intent intent = new Intent(CompleteRegisterActivity.this, LoginActivity.class);
						intent.putExtra("fragment", "register");
						// With CLEAR_TOP, screens stacked above an existing LoginActivity are
						// closed, and register is passed under the fragment key.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.getNormalToast(CompleteRegisterActivity.this, response.optString("msg"));
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(CompleteRegisterActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
			}, params);
			// Times out after Constants.OUTTIME milliseconds with zero retries, so Volley does not
			// post a registration a second time.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A filter that accepts every request cancels everything queued, so no callback touches
		// this screen after it stops.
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
		rQueue.stop();
	}
}
