/*
 * Edits the user's delivery address. initData fills four fields from stored preferences, and the
 * save action validates them and posts them with the stored userId. On a "200" reply the same four
 * values are written back to the preferences and the screen closes, so the next visit shows what
 * was saved. onStop cancels all queued requests and closes the dialog, and onDestroy stops the
 * queue.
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
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ClearEditText;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description update address
 */
public class UpdateAddressActivity extends BaseActivity {

	private TextView saveText;

	private ImageButton backIButton;

	private ClearEditText nameEdit, phoneEdit, zipCodeEdit, addressEdit;

	private RequestQueue rQueue;

	// 提示框
	private CustomProgressDialog progressDialog = null;

	/**
	 * Snapshot taken when save is pressed; the response handler stores these values, not the
	 * fields' current text.
	 */
	private String name, phone, zipCode, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_update_address);
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		saveText = (TextView) findViewById(R.id.save_text);
		saveText.setOnClickListener(this);
		nameEdit = (ClearEditText) findViewById(R.id.name_edit);
		phoneEdit = (ClearEditText) findViewById(R.id.phone_edit);
		zipCodeEdit = (ClearEditText) findViewById(R.id.zip_code_edit);
		addressEdit = (ClearEditText) findViewById(R.id.address_edit);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibutton:
			finish();
			break;
		case R.id.save_text:
			updateAddress();
			break;
		default:
			break;
		}
	}

	private void initData() {
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		// These keys are the same ones written back on a successful save.
		nameEdit.setText(PreferenceUtil.getValue("consigneeName", this));
		phoneEdit.setText(PreferenceUtil.getValue("mobilePhone", this));
		zipCodeEdit.setText(PreferenceUtil.getValue("zipCode", this));
		addressEdit.setText(PreferenceUtil.getValue("address", this));
	}

	/**
	 * @description 更新地址
	 */
	private void updateAddress() {
		name = nameEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		zipCode = zipCodeEdit.getText().toString();
		address = addressEdit.getText().toString();

		// Checks run in order and only the first failure is reported; zipCode has no check, so an
		// empty one is sent as is.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.getNormalToast(UpdateAddressActivity.this, "姓名不能为空!");
		} else if (!StringUtil.isPhone(phone)) {
			ToastUtil.getNormalToast(UpdateAddressActivity.this, "请输入正确的手机号码!");
		} else if (StringUtil.isEmpty(address)) {
			ToastUtil.getNormalToast(UpdateAddressActivity.this, "地址不能为空!");
		} else {
			// With no network only a toast appears and no dialog is opened.
			if (NetworkStateUtil.isAvailable(this)) {
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<>();
				// The user is identified by the stored userId preference.
				params.put("idUser",
						PreferenceUtil.getValue("userId", UpdateAddressActivity.this));
				params.put("address", address);
				params.put("mobilePhone", phone);
				params.put("consigneeName", name);
				params.put("zipCode", zipCode);

				Request<JSONObject> request = new NormalPostRequest(
						Constants.UPDATESETTING,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String code = response.optString("_code");
									String error = response.optString("error");

									// "202" shows the server's error and keeps the screen open;
									// "200" saves and closes; any other code only closes the
									// dialog.
									if (code.equals("202")) {
										ToastUtil.getNormalToast(
												UpdateAddressActivity.this,
												error);
									} else if (code.equals("200")) {
										PreferenceUtil.setEdit("address",
												address,
												UpdateAddressActivity.this);
										PreferenceUtil.setEdit("consigneeName",
												name,
												UpdateAddressActivity.this);
										PreferenceUtil.setEdit("mobilePhone",
												phone,
												UpdateAddressActivity.this);
										PreferenceUtil.setEdit("zipCode",
												zipCode,
												UpdateAddressActivity.this);
										ToastUtil
												.getToast(
														UpdateAddressActivity.this,
														R.string.receivingInfoSucess);
										finish();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// Runs after either branch and after an exception, so the dialog
								// closes on every reply.
								progressDialog.stopProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.getNormalToast(
										UpdateAddressActivity.this, "请求失败,请重新请求");
								progressDialog.stopProgressDialog();
							}

						}, params);
				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
						0, 0f));
				rQueue.add(request);
			} else {
				ToastUtil.getToast(this, R.string.noNetwork);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The filter accepts every request, so leaving the screen cancels a pending save and its
		// response handlers are not called.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Closed here as well, since a cancelled request never reaches the handlers that would
		// close it.
		progressDialog.stopProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initData.
		rQueue.stop();
	}
}
