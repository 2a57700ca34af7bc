/*
 * Screen for the sightholder application by WeChat Pay. On creation it asks the server for the fee
 * and shows it; the pay button asks for an order whose signed fields go into a PayReq sent to
 * WeChat. Both calls go through post, which sends the stored user id as a form POST behind a
 * progress dialog with no retries. WeChat's result reaches onResp through the IWXAPI handler;
 * success stores the sightholder flag and broadcasts a payment event. onStop cancels every queued
 * request and closes the dialog.
 */
package com.torvavel.diamondprice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请看货商（微信支付）
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private ActivityTitle activityTitle;
	private TextView priceText;				//看货商费用
	private Button payButton;				//微信支付
	private IWXAPI api;
	private RequestQueue rQueue;
	/**
	 * Built in initData; post, both reply listeners and onStop all use it.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate: it builds the queue and dialog that post and onStop rely
		// on.
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_wxpay_entry);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("申请看货商");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		priceText = (TextView) findViewById(R.id.price_text);
		payButton = (Button) findViewById(R.id.pay_button);
		payButton.setOnClickListener(this);
	}

	private void initData() {
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		// Created without an app id; the id is registered only at pay time, from the order reply.
		api = WXAPIFactory.createWXAPI(this, null);
		// When WeChat opens this activity with a payment result, the SDK hands it to onResp; the
		// fee request below is still sent.
		api.handleIntent(getIntent(), this);
		//获取看货商费用
		post(Constants.SIGHTHOLDERPRICE, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				progressDialog.stopProgressDialog();
				// optString turns a JSON boolean true into "true", so both forms match; a missing
				// key gives "" and falls to the toast.
				if (response.optString("success").equals("true")) {
					// The value is shown as text after the yuan sign, e.g. "data": 500 displays
					// ￥500.
					priceText.setText("￥" + response.optString("data"));
				} else {
					ToastUtil.getNormalToast(WXPayEntryActivity.this, response.optString("msg"));
				}
			}
		});
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.pay_button:
			//下单并调起微信支付
			post(Constants.SIGHTHOLDERBYWX, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					progressDialog.stopProgressDialog();
					// optJSONObject gives null when data is missing or not an object, which falls
					// to the error toast.
					JSONObject data = response.optJSONObject("data");
					if (response.optString("success").equals("true") && data != null) {
						PayReq req = new PayReq();
						// Each PayReq field is copied from the matching key in data; a missing key
						// becomes an empty string.
						req.appId = data.optString("appid");
						req.partnerId = data.optString("partnerid");
						req.prepayId = data.optString("prepayid");
						req.packageValue = data.optString("package");
						req.nonceStr = data.optString("noncestr");
						req.timeStamp = data.optString("timestamp");
						req.sign = data.optString("sign");
						api.registerApp(req.appId);
						// This only hands the request to WeChat; the payment result comes back
						// later through onResp.
						api.sendReq(req);
					} else {
						ToastUtil.getNormalToast(WXPayEntryActivity.this, response.optString("msg"));
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private void post(String url, Response.Listener<JSONObject> listener) {
		// Without a network only a toast is shown: no dialog opens and neither listener runs.
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<String, String>();
			// If the stored id is null, NormalPostRequest sends it as an empty string.
			params.put("userID", PreferenceUtil.getValue("userId", this));
			Request<JSONObject> request = new NormalPostRequest(url, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(WXPayEntryActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
			}, params);
			// Timeout from Constants.OUTTIME, zero retries and no backoff, so each click sends the
			// order request exactly once.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	/**
	 * Requests sent from WeChat to this app are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	// 微信支付结果
	@Override
	public void onResp(BaseResp resp) {
		// 0 is WeChat's success code; any other code, including user cancel (-2), shows the
		// failure toast.
		if (resp.errCode == 0) {
			ToastUtil.getNormalToast(this, "支付成功");
			// The flag is stored before the broadcast, so receivers of PAYMENT can read the new
			// state.
			PreferenceUtil.setEdit("isSightholder", "1", this);
			sendBroadcast(new Intent(ReceiveType.PAYMENT));
		} else {
			ToastUtil.getNormalToast(this, "支付失败");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A filter that accepts every request cancels all pending ones, so no reply listener runs
		// after the screen stops.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		progressDialog.stopProgressDialog();
	}
}
