/*
 * Builds a personal center screen showing the user's name, company, avatar and verification badge,
 * plus per-status order counts and a three-slot diamond indicator, and routes taps to order lists,
 * settings, sharing and the app-store page. The view is inflated once and reused across
 * onCreateView calls. initView wires the widgets and sets visibility from stored preferences, then
 * initData creates the Volley queue and sends four requests: profile, update check, token and
 * diamond count. userCenterMsg is the main refresh: it runs at first load with a progress dialog
 * (mode "1"), and again on pull-to-refresh or any of four registered broadcasts (mode "0"). It
 * writes profile fields back to preferences, which onStart then redraws from; onStop cancels every
 * pending request.
 */
package com.torvavel.diamondprice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.ui.CaiDanDetailedAty;
import com.torvavel.diamondprice.ui.ForgetPasswordAty;
import com.torvavel.diamondprice.ui.MyIntegralActivity;
import com.torvavel.diamondprice.ui.OrderActivity;
import com.torvavel.diamondprice.ui.PersonalSettingActivity;
import com.torvavel.diamondprice.ui.ServiceCenterActivity;
import com.torvavel.diamondprice.ui.SettingActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.MoreFunctionUtil;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;
import com.torvavel.diamondprice.volley.NormalPostRequest;
import com.torvavel.diamondprice.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Desc 个人中心
 * 
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	/**
	 * Kept across onCreateView calls so the inflated hierarchy and its listeners survive; when
	 * non-null it is detached from its old parent and returned unchanged.
	 */
	private View view=null;
	private RelativeLayout confirmRelative;
	private RelativeLayout obligationRelative;
	private RelativeLayout shipmentsRelative;
	private RelativeLayout harvestRelative;
	private RelativeLayout completeRelative;
	/**
	 * Each order status has three parts: a clickable row (…Relative), a badge container (…Linear)
	 * that is hidden when its count is "0", and a TextView (…Count) holding the count text.
	 */
	private LinearLayout confirmLinear;
	private LinearLayout obligationLinear;
	private LinearLayout shipmentsLinear;
	private LinearLayout harvestLinear;
	private LinearLayout completeLinear;
	private TextView confirmCount;
	private TextView obligationCount;
	private TextView shipmentsCount;
	private TextView harvestCount;
	private TextView completeCount;
	private RelativeLayout integral_relativekhs;
	private RelativeLayout integralRelative;
	private RelativeLayout allOrderRelative;
	private RelativeLayout serviceCenterRelative;
	private RelativeLayout shareRelative;
	private RelativeLayout supportRelative;
	private RelativeLayout settingRelative;
	private LinearLayout personalSettingLinear;
	/**
	 * Created in initData and shown only for mode "1" loads; it is dismissed on response, on
	 * error, when there is no network, and in onStop.
	 */
	private CustomProgressDialog progressDialog =null;
	private TextView nameText;
	private TextView companyText;
	private ImageView headImage;
	private ImageView authenticatedImage;
	private SwipeRefreshLayout swipeLayout;
	private Context context;
	/**
	 * Avatar display options, built once in initView and reused for every displayImage call.
	 */
	private DisplayImageOptions options;
	/**
	 * Icon path from the last successful profile response; appended to Constants.HEADPIC for
	 * display and passed to PersonalSettingActivity under "image".
	 */
	private String image;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * One queue carries all four requests; onStop cancels everything pending in it and onDestroy
	 * stops it.
	 */
	private RequestQueue rQueue;
	private TextView mymore_info;
	/**
	 * Set to "1" when checkAppUpdate finds a higher remote version code, otherwise "0"; forwarded
	 * to SettingActivity. It starts at "0", so settings opened before the check answers receive
	 * "0".
	 */
	String visi="0";
	private RelativeLayout recommend_relative;
	private LinearLayout zuanshivisi;
	private ImageView zuanshinum1;
	private ImageView zuanshinum2;
	private ImageView zuanshinum3;
	/**
	 * Last "data" string from the diamond request; only "0" through "3" change the icons.
	 */
	private String diamondCount;
	/**
	 * Last token from the token request, also persisted under "DEMO_TOKEN".
	 */
	private String token;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		// A reused view may still be attached to the previous container; adding a view that
		// already has a parent throws IllegalStateException, so it is removed first.
		if(view != null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else{
			// Inflation, share SDK init, widget wiring and network loading happen only on first
			// creation; later calls skip them, so recreating the view does not refetch data.
			view = inflater.inflate(R.layout.fragment_personal_center, container, false);
			ShareSDK.initSDK(context);
			// initView must run before initData because the response handlers write into the
			// widgets initView looks up.
			initView();
			initData();
		}
		return view;
	}

	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Context is set here as well, so it is available to the receiver and other callers before
		// onCreateView runs.
		context = activity;
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter intentReceive = new IntentFilter();
		intentReceive.addAction(ReceiveType.ORDER);
		intentReceive.addAction(ReceiveType.HEADIMAGE);
		intentReceive.addAction(ReceiveType.DELETEORDER);
		intentReceive.addAction(ReceiveType.PAYMENT);
		// Each of the four actions triggers a silent profile refresh; onDetach unregisters the
		// receiver, so every attach must be paired with a detach.
		activity.registerReceiver(receiveBroadCast, intentReceive);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the preferences that userCenterMsg writes, so changes saved elsewhere
		// appear on return; this relies on initView having already looked up these widgets.
		companyText.setText(PreferenceUtil.getValue("companyName", context));
		nameText.setText(PreferenceUtil.getValue("name", context));
		// The null check comes first because status may be absent before any profile response is
		// stored. Only "2" shows the badge; null or any other value hides it with INVISIBLE, which
		// keeps its layout space.
		if(PreferenceUtil.getValue("status", context)!=null){
			if(PreferenceUtil.getValue("status", context).equals("2")){
				authenticatedImage.setVisibility(View.VISIBLE);
				authenticatedImage.setImageBitmap(ImageUtil.readBitMap(
						context, R.drawable.image_authenticated_down));
			}else{
				authenticatedImage.setVisibility(View.INVISIBLE);
			}
		}else{
			authenticatedImage.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * @Desc 初始化view
	 */
	private void initView() {
		// Uses the same placeholder while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel, no alpha) and drawn
		// with a corner radius of 100 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_head)
				.showImageForEmptyUri(R.drawable.image_head)
				.showImageOnFail(R.drawable.image_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		confirmRelative=(RelativeLayout) view.findViewById(R.id.confirm_relative);
		confirmRelative.setOnClickListener(this);
		obligationRelative=(RelativeLayout) view.findViewById(R.id.obligation_relative);
		obligationRelative.setOnClickListener(this);
		shipmentsRelative=(RelativeLayout) view.findViewById(R.id.shipments_relative);
		shipmentsRelative.setOnClickListener(this);
		harvestRelative=(RelativeLayout) view.findViewById(R.id.harvest_relative);
		harvestRelative.setOnClickListener(this);
		completeRelative=(RelativeLayout) view.findViewById(R.id.complete_relative);
		completeRelative.setOnClickListener(this);
		confirmLinear =(LinearLayout) view.findViewById(R.id.confirm_linear);
		obligationLinear =(LinearLayout) view.findViewById(R.id.obligation_linear);
		shipmentsLinear =(LinearLayout) view.findViewById(R.id.shipments_linear);
		harvestLinear =(LinearLayout) view.findViewById(R.id.harvest_linear);
		completeLinear =(LinearLayout) view.findViewById(R.id.complete_linear);
		confirmCount =(TextView) view.findViewById(R.id.confirm_count);
		obligationCount =(TextView) view.findViewById(R.id.obligation_count);
		shipmentsCount =(TextView) view.findViewById(R.id.shipments_count);
		harvestCount =(TextView) view.findViewById(R.id.harvest_count);
		completeCount =(TextView) view.findViewById(R.id.complete_count);
		
		
		integral_relativekhs=(RelativeLayout) view.findViewById(R.id.integral_relativekhs);
		// Hidden when isSightholder is "1". Otherwise it is hidden only for status "2" and shown
		// for any other or missing status; for example, "0" with status "1" shows it.
		if(PreferenceUtil.getValue("isSightholder", context).equals("1")){//是客户点 就隐藏掉
			integral_relativekhs.setVisibility(View.GONE);
		}else{
			if(PreferenceUtil.getValue("status", context)!=null){
				if(PreferenceUtil.getValue("status", context).equals("2")){	
					integral_relativekhs.setVisibility(View.GONE);
				}else{
					integral_relativekhs.setVisibility(View.VISIBLE);
				}
			}else{
				integral_relativekhs.setVisibility(View.VISIBLE);
			}
			
		}
		
		integral_relativekhs.setOnClickListener(this);
		
		integralRelative=(RelativeLayout) view.findViewById(R.id.integral_relative);
		integralRelative.setOnClickListener(this);
		allOrderRelative=(RelativeLayout) view.findViewById(R.id.all_order_relative);
		allOrderRelative.setOnClickListener(this);
		serviceCenterRelative=(RelativeLayout) view.findViewById(R.id.service_center_relative);
		serviceCenterRelative.setOnClickListener(this);
		shareRelative=(RelativeLayout) view.findViewById(R.id.share_relative);
		shareRelative.setOnClickListener(this);
		supportRelative=(RelativeLayout) view.findViewById(R.id.support_relative);
		supportRelative.setOnClickListener(this);
		settingRelative=(RelativeLayout) view.findViewById(R.id.setting_relative);
		settingRelative.setOnClickListener(this);
		personalSettingLinear=(LinearLayout) view.findViewById(R.id.personal_setting_linear);
		personalSettingLinear.setOnClickListener(this);
		nameText=(TextView) view.findViewById(R.id.name_text);
		companyText=(TextView) view.findViewById(R.id.company_text);
		headImage=(ImageView) view.findViewById(R.id.head_image);
		authenticatedImage=(ImageView) view.findViewById(R.id.authenticated_image);
		mymore_info = (TextView) view.findViewById(R.id.mymore_info);
		authenticatedImage.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout
				.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);
		// A pull gesture calls userCenterMsg("0"), which uses this spinner instead of the dialog
		// and ends it with setRefreshing(false).
		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						userCenterMsg("0");
					}
				});
		zuanshivisi = (LinearLayout)view.findViewById(R.id.zuanshivisi);//钻石
		zuanshinum1 = (ImageView) view.findViewById(R.id.zuanshinum1);
		zuanshinum2 = (ImageView)view.findViewById(R.id.zuanshinum2);
		zuanshinum3 =(ImageView)view.findViewById(R.id.zuanshinum3);
		
		//推荐客户按钮
		
		recommend_relative = (RelativeLayout)view.findViewById(R.id.recommend_relative);
		recommend_relative.setOnClickListener(this);
		// The diamond strip and the recommend row are shown together only when isSightholder is
		// "0" and status is present and not "2". For example, "0"/"1" shows both, "0"/"2" hides
		// both, and isSightholder "1" hides both whatever the status.
		if(PreferenceUtil.getValue("isSightholder", context)!=null   &&PreferenceUtil.getValue("isSightholder", context).equals("0") ){
			
			if(PreferenceUtil.getValue("status", context)!=null ){
				if(!PreferenceUtil.getValue("status", context).equals("2")){
					zuanshivisi.setVisibility(View.VISIBLE);
					recommend_relative.setVisibility(View.VISIBLE);
				}else{
					zuanshivisi.setVisibility(View.GONE);
					recommend_relative.setVisibility(View.GONE);
				}
			}else{
				zuanshivisi.setVisibility(View.GONE);
				recommend_relative.setVisibility(View.GONE);
			}
		}else{
			zuanshivisi.setVisibility(View.GONE);
			recommend_relative.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		// Order rows open OrderActivity with status "1", "3", "4", "5" or "6", matching the keys
		// read from orderStatusGroup, plus from="center"; the all-orders row passes an empty
		// status.
		switch (v.getId()) {
		case R.id.authenticated_image:
			Bundle aBundle=new Bundle();
			aBundle.putString("titleText", "未认证");
			BaseFunction.intentClass(context, ForgetPasswordAty.class,aBundle);
			break;
		case R.id.personal_setting_linear:
			Bundle bundle=new Bundle();
			bundle.putString("image", image);
			BaseFunction.intentClass(context, PersonalSettingActivity.class,bundle);
			break;
		case R.id.integral_relativekhs:
			BaseFunction.intentClass(context,WXPayEntryActivity.class);
			// Sets the slide animation for the activity start just above, so it must follow that
			// call.
			getActivity().overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out); 
			break;
		case R.id.confirm_relative:
			Bundle cBundle=new Bundle();
			cBundle.putString("status", "1");
			cBundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,cBundle);
			break;
		case R.id.obligation_relative:
			Bundle oBundle=new Bundle();
			oBundle.putString("status", "3");
			oBundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,oBundle);
			break;
		case R.id.shipments_relative:
			Bundle sBundle=new Bundle();
			sBundle.putString("status", "4");
			sBundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,sBundle);
			break;
		case R.id.harvest_relative:
			Bundle hBundle=new Bundle();
			hBundle.putString("status", "5");
			hBundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,hBundle);
			break;
		case R.id.complete_relative:
			Bundle c2Bundle=new Bundle();
			c2Bundle.putString("status", "6");
			c2Bundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,c2Bundle);
			break;
		case R.id.integral_relative:
			BaseFunction.intentClass(context,MyIntegralActivity.class);
			break;
		case R.id.all_order_relative:
			Bundle allBundle=new Bundle();
			allBundle.putString("status", "");
			allBundle.putString("from", "center");
			BaseFunction.intentClass(context, OrderActivity.class,allBundle);
			break;
		case R.id.service_center_relative:
			BaseFunction.intentClass(context, ServiceCenterActivity.class);
			break;
		case R.id.recommend_relative: 
			BaseFunction.intentClass(context,CaiDanDetailedAty.class );
			break;
		case R.id.share_relative:
			showShare();
			break;
		case R.id.support_relative:
			// market() returns true when nothing can handle the intent. The negated test therefore
			// opens the store page when some app can handle it and returns before the toast, which
			// shows only when none can.
			Intent marketIntent = getIntent(getActivity());
			if (!market(getActivity(), marketIntent)) {
				startActivity(marketIntent);
				return;
			}
			ToastUtil.getNormalToast(context, "手机中未安装任何应用市场");
			break;
		case R.id.setting_relative:
			Bundle bundle2=new Bundle();
			// Passes the latest update flag, whose value depends on whether checkAppUpdate has
			// answered yet.
			bundle2.putString("visi", visi);
			BaseFunction.intentClass(context, SettingActivity.class,bundle2);
			break;
		default:
			break;
		}
		
	}
	public Intent getIntent(Context context) {
		// Builds an ACTION_VIEW intent on a market details URI carrying this app's package name.
		Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
		return new Intent(Intent.ACTION_VIEW, marketUri);
	}
	// Returns true when no app market can handle the intent
	public boolean market(Context context, Intent intent) {
		// queryIntentActivities lists the activities able to resolve the intent; an empty or null
		// list means no store app is installed.
		List<?> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
		return activities == null || activities.size() <= 0;
	}
	
	
	private void initData() {
		// The dialog and queue are created before any request because every request method adds to
		// rQueue and userCenterMsg("1") shows the dialog.
		progressDialog=new CustomProgressDialog(context);
		rQueue = Volley.newRequestQueue(getActivity());
		// The four requests are queued back to back, and their responses can arrive in any order.
		userCenterMsg("1");
		checkAppUpdate();
		IM();
		ZuanShi();
	}

	/**
	 * 
	 * 检查版本更新
	 * 
	 */

	private void checkAppUpdate() {
		// Posts an empty JSON body. The first element of the "data" array holds a "version"
		// string, and the part after the first underscore is the version code.
		Map<String, String> params = new HashMap<String, String>();
		JsonObjectRequest newMissRequest = new JsonObjectRequest(Request.Method.POST,Constants.UPDATEURL, new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONArray jsonArray = response.getJSONArray("data");
							JSONObject obj = jsonArray.getJSONObject(0);
							String version=obj.optString("version");
							// Example: "a_12" splits into ["a","12"]. With an installed code of
							// 10, 10 < 12 shows the notice and sets visi to "1"; with 12 installed
							// it hides the notice and sets "0". A missing field, no underscore or
							// a non-numeric part throws and is caught, leaving the notice and visi
							// unchanged.
							String[] versionParts=version.split("_");
							String newVersionCode=versionParts[1]; 
							int curCode=MoreFunctionUtil.getVersionCode(context);
							if(curCode<Integer.valueOf(newVersionCode)){
								mymore_info.setVisibility(View.VISIBLE);
								visi="1";
							}else{
								mymore_info.setVisibility(View.GONE);
								visi="0";
							}
						} catch (Exception e) {
						
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored, so a failed check leaves visi at its previous value.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});

		newMissRequest.setShouldCache(true);
		// Timeout of Constants.OUTTIME milliseconds, zero retries and no backoff, so one attempt
		// only; all four requests use this policy.
		newMissRequest
		.setRetryPolicy(new DefaultRetryPolicy(
				Constants.OUTTIME,
				0,
				0.0f));
		rQueue.add(newMissRequest);

	}
	
	
	//获取钻石状态
	
	private void ZuanShi() {
		// Sent only when the network is available, otherwise a toast is shown; the body carries
		// the stored userId as "userID".
		if (NetworkStateUtil.isAvailable(context)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", PreferenceUtil.getValue("userId", context));
			Request<JSONObject> request=new NormalPostRequest(Constants.GOLDENEGGS, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					System.out.println("**获取金蛋状态**"+response);
					try {
						String success = response.getString("success");
						String msg = response.getString("msg");
						if (success.equals("true")) {
							diamondCount=response.getString("data");
							// For a value n from "0" to "3", the first n icons get the full
							// drawable and the rest the empty one; for example, "2" fills the
							// first two and leaves the third empty. Any other value leaves the
							// icons as they were.
							if(diamondCount.equals("0")){//钻石数量默认的
								zuanshinum1.setBackgroundResource(R.drawable.zuanshi_false);
								zuanshinum2.setBackgroundResource(R.drawable.zuanshi_false);
								zuanshinum3.setBackgroundResource(R.drawable.zuanshi_false);
							}else if(diamondCount.equals("1")){
								zuanshinum1.setBackgroundResource(R.drawable.zuanshi);
								zuanshinum2.setBackgroundResource(R.drawable.zuanshi_false);
								zuanshinum3.setBackgroundResource(R.drawable.zuanshi_false);
							}else if(diamondCount.equals("2")){
								zuanshinum1.setBackgroundResource(R.drawable.zuanshi);
								zuanshinum2.setBackgroundResource(R.drawable.zuanshi);
								zuanshinum3.setBackgroundResource(R.drawable.zuanshi_false);
							}else if(diamondCount.equals("3")){
								zuanshinum1.setBackgroundResource(R.drawable.zuanshi);
								zuanshinum2.setBackgroundResource(R.drawable.zuanshi);
								zuanshinum3.setBackgroundResource(R.drawable.zuanshi);
							}
							
							} else {
								// Any "success" other than "true" shows the server's msg; if
								// "success" or "msg" is missing, getString throws, and the
								// exception is logged with no UI change.
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								
							}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(context,
							"请求失败,请重新请求");

				}
			}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(context, R.string.noNetwork);
		}
	}
	
	//im
	
	private void IM() {
		// Same request shape as ZuanShi, posting the stored userId.
		if (NetworkStateUtil.isAvailable(context)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userID", PreferenceUtil.getValue("userId", context));
			Request<JSONObject> request=new NormalPostRequest(Constants.OBTAINTOKEN, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						String success = response.getString("success");
						String msg = response.getString("msg");
						if (success.equals("true")) {
							token=response.getString("data");
							 // The token is kept in the field and persisted, so it outlives this
							 // fragment.
							 PreferenceUtil.setEdit("DEMO_TOKEN", token, context);
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								
							}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(context,
							"请求失败,请重新请求");

				}
			}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(context, R.string.noNetwork);
		}
	}
	
	
	/**
	 * Mode "1" is the first load with the blocking dialog; any other value (callers pass "0")
	 * refreshes using the swipe spinner. Success, parse exception, network error and no-network
	 * each stop the matching indicator.
	 */
	private void userCenterMsg(final String mode) {
		if (NetworkStateUtil.isAvailable(context)) {
			if(mode.equals("1")){
				progressDialog.createDialog(context);
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("idUser", PreferenceUtil.getValue("userId", context));
			Request<JSONObject> request=new NormalPostRequest(Constants.USERCENTERMSG, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
				
					try {
						String _code=response.optString("_code");
						String error=response.optString("error");
						// "202" shows the server's error text and "200" applies the profile; any
						// other code only stops the indicator.
						if(_code.equals("202")){
							ToastUtil.getNormalToast(context,error);
						}else if(_code.equals("200")){
							JSONObject jsonObject=response.optJSONObject("data");
							// getString throws if any of these fields is missing, which skips the
							// rest of the update; the catch below still lets the indicator stop.
							image=jsonObject.getString("icon");
							String companyName=jsonObject.getString("companyName");
							String  status=jsonObject.getString("status");
							String email=jsonObject.getString("email");
							String  name=jsonObject.getString("name");
							String  phone=jsonObject.getString("phone");
							String  idUser=jsonObject.getString("userId");
							// Writing status before the badge check below lets the badge show the
							// new value; onStart reads the same preferences. The visibility rules
							// in initView are not rerun here.
							PreferenceUtil.setEdit("userId", idUser,context);
							PreferenceUtil.setEdit("email", email, context);
							PreferenceUtil.setEdit("name", name, context);
							PreferenceUtil.setEdit("companyName", companyName, context);
							PreferenceUtil.setEdit("phone", phone, context);
							PreferenceUtil.setEdit("status", status, context);
							nameText.setText(name);
							companyText.setText(companyName);
							
							// orderStatusGroup maps status keys "1" to "6" to objects with a
							// "count" string; the keys match the status values onClick sends.
							JSONObject orderStatusGroup=jsonObject.optJSONObject("orderStatusGroup");
							JSONObject confirm = orderStatusGroup.optJSONObject("1");
							JSONObject cancel = orderStatusGroup.optJSONObject("2");
							JSONObject obligation = orderStatusGroup.optJSONObject("3");
							JSONObject shipments = orderStatusGroup.optJSONObject("4");
							JSONObject harvest = orderStatusGroup.optJSONObject("5");
							JSONObject complete = orderStatusGroup.optJSONObject("6");
							
							String  confirmC=confirm.getString("count");
							// "0" hides the badge. A count of 100 or more shows it with padding
							// (5, 10, 10, 5) to fit the wider number; smaller counts show it with
							// its existing padding. For example, "7" shows plainly and "120" shows
							// with the padding. A non-numeric count throws NumberFormatException,
							// caught below, which skips the remaining rows.
							if(confirmC.equals("0")){
								confirmLinear.setVisibility(View.GONE);
							}else if(Integer.valueOf(confirmC)>=100){
								confirmLinear.setVisibility(View.VISIBLE);
								confirmLinear.setPadding(5, 10, 10, 5);
								confirmCount.setText(confirmC);
							}else{
								confirmLinear.setVisibility(View.VISIBLE);
								confirmCount.setText(confirmC);
							}
							// The count for key "2" is not displayed, but getString still throws
							// if it is absent, ending the update at this point.
							cancel.getString("count");
							String  obligationC=obligation.getString("count");
							if(obligationC.equals("0")){
								obligationLinear.setVisibility(View.GONE);
							}else if(Integer.valueOf(obligationC)>=100){
								obligationLinear.setVisibility(View.VISIBLE);
								obligationLinear.setPadding(5, 10, 10, 5);
								obligationCount.setText(obligationC);
							}else{
								obligationLinear.setVisibility(View.VISIBLE);
								obligationCount.setText(obligationC);
							}
							String  shipmentsC=shipments.getString("count");
							if(shipmentsC.equals("0")){
								shipmentsLinear.setVisibility(View.GONE);
							}else if(Integer.valueOf(shipmentsC)>=100){
								shipmentsLinear.setVisibility(View.VISIBLE);
								shipmentsLinear.setPadding(5, 10, 10, 5);
								shipmentsCount.setText(shipmentsC);
							}else{
								shipmentsLinear.setVisibility(View.VISIBLE);
								shipmentsCount.setText(shipmentsC);
							}
							String  harvestC=harvest.getString("count");
							if(harvestC.equals("0")){
								harvestLinear.setVisibility(View.GONE);
							}else if(Integer.valueOf(harvestC)>=100){
								harvestLinear.setVisibility(View.VISIBLE);
								harvestLinear.setPadding(5, 10, 10, 5);
								harvestCount.setText(harvestC);
							}else{
								harvestLinear.setVisibility(View.VISIBLE);
								harvestCount.setText(harvestC);
							}
							String  completeC=complete.getString("count");
							if(completeC.equals("0")){
								completeLinear.setVisibility(View.GONE);
							}else if(Integer.valueOf(completeC)>=100){
								completeLinear.setVisibility(View.VISIBLE);
								completeLinear.setPadding(5, 10, 10, 5);
								completeCount.setText(completeC);
							}else{
								completeLinear.setVisibility(View.VISIBLE);
								completeCount.setText(completeC);
							}
							
							// Same badge rule as onStart, applied to the status just saved.
							if(PreferenceUtil.getValue("status", context)!=null){
								if(PreferenceUtil.getValue("status", context).equals("2")){
									authenticatedImage.setVisibility(View.VISIBLE);
									authenticatedImage.setImageBitmap(ImageUtil.readBitMap(
											context, R.drawable.image_authenticated_down));
								}else{
									authenticatedImage.setVisibility(View.INVISIBLE);
								}
							}else{
								authenticatedImage.setVisibility(View.INVISIBLE);
							}
							
							
							// The avatar URL is HEADPIC plus the icon path; the listener callbacks
							// do nothing, and on failure the options' placeholder is shown.
							ImageLoader.getInstance().displayImage(Constants.HEADPIC+image, headImage, options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View imageView) {
									
								}
								@Override
								public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
									
								}
								@Override
								public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
									
								}
								@Override
								public void onLoadingCancelled(String imageUri, View imageView) {
									
								}
							});
						}
				
					} catch (Exception e) {
				
						e.printStackTrace();
					}
					// Placed after the try/catch so the indicator stops whether parsing succeeded
					// or threw.
					if(mode.equals("1")){
						progressDialog.stopProgressDialog();
					}else{
						swipeLayout.setRefreshing(false);
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.getNormalToast(context,
							"请求失败,请重新请求");
					if(mode.equals("1")){
						progressDialog.stopProgressDialog();
					}else{
						swipeLayout.setRefreshing(false);
					}

				}
			}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0f));
			rQueue.add(request);
		} else {
			// With no network the request is never sent, so the indicator is cleared here.
			ToastUtil.getToast(context, R.string.noNetwork);
			if(mode.equals("1")){
				progressDialog.stopProgressDialog();
			}else{
				swipeLayout.setRefreshing(false);
			}
		}
	}
	
	
	
	//分享
	private void showShare() {
		 // All share content is fixed: title, text, links and a local image path under external
		 // storage. The dialog is shown with the fragment's context.
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 

		 // title标题
		 oks.setTitle("我在用全球钻石交易手机客户端(Android版)");
		 // text是分享文本
		 oks.setText("每天同步更新国际钻石行情数据，使用户一手掌握最新钻石行业信息。");
		 // url仅在微信（包括好友和朋友圈）中使用
		 oks.setUrl("http://www.mall.example/Two_dimension_code/download.htm");
		 oks.setImageUrl("http://www.mall.example/Two_dimension_code/download.htm");
		 // imagePath是图片的本地路径
		 oks.setImagePath("mnt/sdcard/diamondprice/share_launcher.png");//确保SDcard下面存在此张图片
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://touzi.mall.example/fileServer//android/DiamondPrice.apk");
		 oks.setFilePath("http://www.mall.example/Two_dimension_code/download.htm");
		 // 启动分享GUI
		 oks.show(context );
	}
	@Override
	public void onStop() {
		super.onStop();
		// The always-true filter cancels every pending request so no callback touches the views
		// while stopped. Nothing resubmits them in onStart, so cancelled data returns only on
		// refresh or broadcast.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Cancelled requests never call back, so the dialog and spinner are cleared here directly.
		progressDialog.stopProgressDialog();
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onDestroy() {
		// Stopping the queue halts its dispatchers, so no queued request is processed afterward.
		rQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Counterpart of the registerReceiver call in onAttach.
		getActivity().unregisterReceiver(receiveBroadCast);
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // The page name must match the one passed to onPageEnd in onPause for the visit to be
		 // paired.
		 MobclickAgent.onPageStart("PersonalCenterFragment"); 
	}
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("PersonalCenterFragment"); 
	}
	
	
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All four registered actions run the same silent refresh (mode "0"); any other action
			// does nothing.
			if (intent.getAction().equals(ReceiveType.ORDER)) {
				userCenterMsg("0");
			}
			else if(intent.getAction().equals(ReceiveType.HEADIMAGE)){
				userCenterMsg("0");
			}else if(intent.getAction().equals(ReceiveType.DELETEORDER)){
				userCenterMsg("0");
			}else if(intent.getAction().equals(ReceiveType.PAYMENT)){
				userCenterMsg("0");
			}
			
		}
		
	}
	

}
