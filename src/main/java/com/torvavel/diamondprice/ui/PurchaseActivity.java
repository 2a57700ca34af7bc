/*
 * Shows the platform's purchase notice: it fetches an HTML text from the server and renders it in
 * a WebView, with a button that opens a contact dialog. initView builds the views, creates the
 * progress dialog and a Volley queue, then starts the first fetch. getPurchaseNotice shows the
 * dialog and posts the request, and every outcome closes the dialog again. onStop cancels all
 * queued requests, onRestart fetches again, and onDestroy stops the queue for good.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.torvavel.diamondprice.util.DialogUtil;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity {

    private ActivityTitle activityTitle;				//标题栏			
	private Button callButton;							//联系
	
	private CustomProgressDialog progressDialog = null;			//加载Dialog
	
	private WebView webview;
	private RequestQueue rQueue;
	
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {		
		setContentView(R.layout.activity_purchase);	
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("平台采购须知");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		
		callButton = (Button) findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		getPurchaseNotice();
	} 

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {		
		case R.id.call_button:
			DialogUtil.showDialog(this);
			break;
		}
	}
  	
  	//加载采购须知
	private void getPurchaseNotice(){
  		if(NetworkStateUtil.isAvailable(this)){
  			progressDialog.createDialog(this);
  			Map<String, String> params = new HashMap<String, String>();
  			// Posts with an empty parameter map; the response handler runs on the main thread, so
  			// it can touch the WebView and the dialog directly.
  			Request<JSONObject> request = new NormalPostRequest(Constants.PURCHASENOTICE, new Response.Listener<JSONObject>() {
	   			@Override
				public void onResponse(JSONObject response) {
	   				try {
						String msg = response.optString("msg");
						// optString returns an empty string for a missing key, so a reply without
						// "success" falls to the else branch and shows the server's msg, which may
						// itself be empty.
						if(response.optString("success").equals("true")){						
							// A missing "data" or "describes" throws; the catch below only closes
							// the dialog, so the page stays blank with no message.
							JSONObject data = response.getJSONObject("data");
							String describes = data.getString("describes");
							webview.loadData(describes, "text/html; charset=UTF-8", null);
						}else{
							ToastUtil.getNormalToast(PurchaseActivity.this, msg);
						}
						progressDialog.stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.stopProgressDialog();
					}
				}	
	   		}, new Response.ErrorListener() {
	 			@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(PurchaseActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
	   		}, params);
  			// Timeout of Constants.OUTTIME with 0 retries and no backoff, so there is one attempt
  			// and a timeout goes straight to the error listener.
  			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
	   		rQueue.add(request);
	   	 }else{
	  		ToastUtil.getToast(this, R.string.noNetwork);
	  	}
  	}
  	
  	@Override
  	protected void onStop() {
  		super.onStop();
  		// The filter accepts every request, so any pending fetch is cancelled; Volley does not
  		// deliver callbacks for cancelled requests.
  		rQueue.cancelAll(new RequestQueue.RequestFilter() {
 			@Override
 			public boolean apply(Request<?> request) {
 				return true;
 			}
  		});
  		// Needed because a cancelled request never reaches the listeners that would otherwise
  		// close the dialog.
  		progressDialog.stopProgressDialog();
  	}	
  	
  	//回到界面时重新加载采购须知（离开时请求已取消）
  	@Override
  	protected void onRestart() {
  		super.onRestart();
  		// onRestart only follows onStop, so the first load still comes from initView.
  		getPurchaseNotice();
  	}
  	
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Shuts down the queue's dispatchers; the queue cannot serve further requests after this.
  		rQueue.stop();
  	}
	
}
