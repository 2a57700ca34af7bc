/*
 * Logs a user in and records the profile the server returns. initData restores the
 * remember-password switch, username and stored password from preferences and reads the "login"
 * and "fragment" extras; login validates the input, posts the username and password digest, and on
 * success saves the profile fields to preferences. Where the user goes next depends on "login":
 * when it is set the screen opens MainActivity, otherwise it returns a result to its caller with
 * the "fragment" value echoed back. The back key follows the same split, and pending requests are
 * cancelled in onStop.
 */
package com.torvavel.diamondprice.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.DialogUtil;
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

public class LoginActivity extends BaseActivity {

	/**
	 * Whether the password digest is kept after a successful login; starts true and is only
	 * overwritten in initData when "yes" or "no" is stored.
	 */
	private boolean remember = true;
	private ClearEditText userEdit;
	private ClearEditText passEdit;
	private Button loginButton;
	private Button registerButton;
	private LinearLayout rememberLinear;
	private TextView forgetPassText;
	private ImageView rememberImage;
	private TextView registerText;
	private String username = "";
	private String password = "";
	private RequestQueue rQueue;
	/**
	 * Replaced in initData by the "fragment" Intent extra, which is null when absent.
	 */
	private String fragment = "";
	/**
	 * Non-null when the Intent carried a "login" extra; any value, even empty, takes the
	 * MainActivity branches in the response handler and onKeyDown.
	 */
	private String login = "";
	private IWXAPI api;
	private String orderNo;
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData touches rememberImage, userEdit and passEdit, so the views must already be
		// bound when it runs.
		initData();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		userEdit = (ClearEditText)findViewById(R.id.user_edit);
		passEdit = (ClearEditText)findViewById(R.id.pass_edit);
		rememberLinear = (LinearLayout)findViewById(R.id.remember_linear);
		rememberLinear.setOnClickListener(this);
		loginButton = (Button)findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		registerButton = (Button)findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
		registerText = (TextView)findViewById(R.id.register_text);
		registerText.setOnClickListener(this);
		forgetPassText =(TextView)findViewById(R.id.forget_pass_text);
		forgetPassText.setOnClickListener(this);
		rememberImage = (ImageView)findViewById(R.id.remember_image);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.register_text:
			DialogUtil.showDialog(this);
			break;
		case R.id.remember_linear:
			// Flips the flag and its image; the choice is only persisted after the next successful
			// login.
			if(remember){
				rememberImage.setBackgroundResource(R.drawable.image_remember_pass);
				remember = false;
			}else if(remember != true){
				rememberImage.setBackgroundResource(R.drawable.image_remember_pass_press);
				remember = true;
			}
			break;
		//登录
		case R.id.login_button:
			login();							
			break;
		//注册
		case R.id.register_button:
			BaseFunction.intentClass(this, RegisterActivity.class);
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			break;
		//忘记密码	
		case R.id.forget_pass_text:
			BaseFunction.intentClass(this, ForgetPasswordAty.class);
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			break;
		default:
			break;
		}
	}
	
	private void initData(){
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		login = intent.getStringExtra("login");
		fragment = intent.getStringExtra("fragment");
		// A stored "yes" or "no" sets the switch; with no stored value the field keeps its true
		// default and the image stays as the layout draws it.
		if(PreferenceUtil.getValue("rememberImage", this) != null && 
				PreferenceUtil.getValue("rememberImage", this).equals("yes")){
			rememberImage.setBackgroundResource(R.drawable.image_remember_pass_press);
			remember = true;
		}else if(PreferenceUtil.getValue("rememberImage", this) != null && 
				PreferenceUtil.getValue("rememberImage", this).equals("no")){
			rememberImage.setBackgroundResource(R.drawable.image_remember_pass);
			remember = false;
		}
		if(PreferenceUtil.getValue("username", this) != null ){
			userEdit.setText(PreferenceUtil.getValue("username", this));
		}
		// An empty stored value, written when remembering was off, just leaves the field blank.
		if(PreferenceUtil.getValue("password", this) != null ){
			passEdit.setText(PreferenceUtil.getValue("password", this));
		}
	}
	
	private void login(){
		username = userEdit.getText().toString().replace("＠", "@");
		password = passEdit.getText().toString();
		if(StringUtil.isEmpty(username)) {
			ToastUtil.getToast(this, R.string.user_not_empty);
			return;
		}
        if(StringUtil.isEmpty(password)) {
        	ToastUtil.getToast(this, R.string.pass_not_empty);
			return;
		}
	    if(NetworkStateUtil.isAvailable(this)){
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			// 记住的密码存的是摘要，原样发送
			if(!password.equals(PreferenceUtil.getValue("password", this))){
				// Any typed text that differs from the stored value is hashed here, e.g. every
				// password after a login where "" was stored.
				password = MD5.get32MD5(password);
			}
			params.put("password", password);
			Request<JSONObject> request = new NormalPostRequest(Constants.LOGINSERVICE, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					System.out.println("**登录**"+response);
					try {
						String code = response.optString("_code");
						String error = response.optString("error");
						// _code 202 is the only refusal handled: the server's error text is shown
						// in a dialog and nothing is saved.
						if(code.equals("202")){
							AlertDialog ad = new AlertDialog.Builder(LoginActivity.this)
									.setTitle("提示").setMessage(error).setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
							ad.show();
						}else {
							// Any other reply is taken as a successful login; if "data" or one of
							// its fields is missing, the null or the thrown JSONException reaches
							// the catch below and the generic failure toast appears.
							JSONObject obj = response.optJSONObject("data");
							obj.getString("totalCount");
							String isSightholder = obj.getString("isSightholder");
							String idUser = obj.getString("idUser");
							String canShare = obj.getString("canShare");
							String status = obj.getString("status");
							String email = obj.getString("email");
							String phone = obj.getString("phone");
							String showActivity = obj.getString("showActivity");
							// The shipping settings are optional: without a "setting" object the
							// four fields are saved as empty strings.
							JSONObject jsonObject = obj.optJSONObject("setting");
							String address = "";
							String mobilePhone = "";
							String consigneeName = "";
							String zipCode = "";
							if(jsonObject != null){
								address = jsonObject.getString("address");
								mobilePhone = jsonObject.getString("mobilePhone");
								consigneeName = jsonObject.getString("consigneeName");
								zipCode = jsonObject.getString("zipCode");
							}
							PreferenceUtil.setEdit("isSightholder", isSightholder, LoginActivity.this);
							PreferenceUtil.setEdit("canShare", canShare, LoginActivity.this);
							PreferenceUtil.setEdit("address", address, LoginActivity.this);
							PreferenceUtil.setEdit("consigneeName", consigneeName, LoginActivity.this);
							PreferenceUtil.setEdit("mobilePhone", mobilePhone, LoginActivity.this);
							PreferenceUtil.setEdit("zipCode", zipCode, LoginActivity.this);
							PreferenceUtil.setEdit("email", email, LoginActivity.this);
							PreferenceUtil.setEdit("phone", phone, LoginActivity.this);
							PreferenceUtil.setEdit("showActivity", showActivity, LoginActivity.this);
							PreferenceUtil.setEdit("status", status, LoginActivity.this);
							// password now holds the digest sent in this request, so the next
							// launch can refill the field and send it unchanged.
							if(remember){
								PreferenceUtil.setEdit("rememberImage", "yes", LoginActivity.this);
								PreferenceUtil.setEdit("password", password, LoginActivity.this);
							}else{
								PreferenceUtil.setEdit("rememberImage", "no", LoginActivity.this);
								PreferenceUtil.setEdit("password", "", LoginActivity.this);
							}
							PreferenceUtil.setEdit("userId", idUser, LoginActivity.this);
							PreferenceUtil.setEdit("username", username, LoginActivity.this);
							ToastUtil.getNormalToast(LoginActivity.this, "登录成功");
							// With "login" set, MainActivity is opened with select 3, and
							// CLEAR_TOP finishes the activities above it if it is already in the
							// task.
							if(login != null){
							    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("select", 3);
								startActivity(intent);
							}else {
								Intent intent1 = new Intent();
								intent1.putExtra("loginStatus", 0+"");
								// Only these six names are echoed back as "fragment"; any other
								// value, such as "forgetpasswprd" from the reset screen, leaves
								// the result with loginStatus alone.
								if(fragment.equals("personalTailor")){   //fragment 跳转
									intent1.putExtra("fragment", "personalTailor");
								}else if (fragment.equals("personalCenter")) {
									intent1.putExtra("fragment", "personalCenter");
								}else if (fragment.equals("searchDiamon")) {
									intent1.putExtra("fragment", "searchDiamon");
								}else if (fragment.equals("searchCertDiamon")) {
									intent1.putExtra("fragment", "searchCertDiamon");
								}else if (fragment.equals("caidan")) {
									intent1.putExtra("fragment", "caidan");
								}else if (fragment.equals("SearchDiamon")) {
									intent1.putExtra("fragment", "SearchDiamon");
								}
								// The result code is 0 here and on the back key, so callers tell
								// the cases apart by loginStatus: "0" after login, "1" after back.
								LoginActivity.this.setResult(0, intent1);
								LoginActivity.this.finish();
								LoginActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
							}
						}
						progressDialog.stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.getNormalToast(LoginActivity.this, "请求失败,请重新请求");
						progressDialog.stopProgressDialog();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(LoginActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
			},params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0F));
			rQueue.add(request);
		}else{
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels every pending request; a cancelled request gets no callback, so a login still in
		// flight is dropped when the screen stops.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeats from a held key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Mirrors the success routing: MainActivity with select 0 when "login" is set,
			// otherwise a result with loginStatus "1".
			if(login != null){
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		      	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      	intent.putExtra("select", 0);
		      	startActivity(intent);
				finish();
			}else {
				Intent intent = new Intent();
				intent.putExtra("loginStatus", 1+"");
				setResult(0, intent);
				finish();
				overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		rQueue.stop();
	}
}
