/*
 * Shows the user's paged list of buy orders, filtered by a status from the launching intent, and
 * opens a detail screen for a tapped row. initData reads the status, and orderData then posts a
 * page request through a Volley queue. Its listener turns each order into an OrderInfo, adds it to
 * orderInfos and either rebuilds or notifies the adapter. Pull-down refresh and the ORDER
 * broadcast reload page 1 with load mode "0", which clears the list; pull-up loading asks for the
 * next page with mode "1". For the all-orders and status "6" views, a second request fills
 * numberText with completed-order totals.
 */
package com.torvavel.diamondprice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.OrderListAdapter;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.info.OrderInfo;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.listivew.PullToRefreshView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明	订单列表
 */
public class OrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	/**
	 * Each mode "0" load builds a new adapter over orderInfos; mode "1" loads only notify it.
	 */
	private OrderListAdapter adapter;
	/**
	 * Registered once in onStart and unregistered in onDestroy.
	 */
	private ReceiveBroadCast receiveBroadCast;

	private ImageButton backIButton;
	private TextView numberText;
	private ImageView orderImage;
	public TextView titleText;
	/**
	 * Static, so every instance shares it and it keeps its last value from one instance to the
	 * next.
	 */
	public static String title;
	private ListView orderList;
	private RequestQueue rQueue;
	private SwipeRefreshLayout swipeLayout;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent to the server. It is raised before a pull-up request and lowered
	 * again if that request fails, so the same page is asked for next time.
	 */
	private int pageIndex =1;
	/**
	 * Rows per page; orderData checks the list size against a literal 10, which is the same value.
	 */
	private int pageSize =10;
	/**
	 * Filter value from the intent. It is sent with every page request and picks the title; an
	 * empty string selects the 全部订单 title and the totals line.
	 */
	private String status = "";
	private String from = "";
	/**
	 * Total order count as the server's string; it is shown in the title and compared to "0" to
	 * decide on orderImage.
	 */
	private String count;
	/**
	 * Shared by the adapter and the click listener, so a row position indexes it directly.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private CustomProgressDialog progressDialog = null;
	//首次加载时显示进度框
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData sends the first request, which uses progressDialog and the views set up in
		// initView, so initView must have run before this point.
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart from registering a second receiver.
		if (receiveBroadCast == null) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ReceiveType.ORDER);
			registerReceiver(receiveBroadCast, filter);
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_order);
		progressDialog = new CustomProgressDialog(this);
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);

		titleText = (TextView)findViewById(R.id.title_text);
		numberText = (TextView)findViewById(R.id.number_text);
		orderImage = (ImageView)findViewById(R.id.order_image);
		orderList = (ListView)findViewById(R.id.order_list);
		mPullToRefreshView =(PullToRefreshView)findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Pull-up loading stays banned until a response leaves at least 10 rows in the list.
		mPullToRefreshView.isBanPullUpRefresh(true);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(OrderActivity.this);
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);
		orderList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//只有列表在顶部时才允许下拉刷新
				View firstView = view.getChildAt(firstVisibleItem);
				// firstVisibleItem is 0 only when the top row is in view, and child index 0 is
				// then that row. The swipe is enabled only when the row sits flush with the top,
				// so a downward drag anywhere else scrolls the list instead of refreshing.
				if (firstVisibleItem == 0&&(firstView == null || firstView.getTop() == 0)) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// position indexes orderInfos directly because the adapter is built over that same
				// list; each field goes into the bundle as a string extra under its own key.
				bundle.putString("idOrder", orderInfos.get(position).getIdOrder());
				bundle.putString("statusNameMobile", orderInfos.get(position).getStatusNameMobile());
				bundle.putString("shapeName", orderInfos.get(position).getShapeName());
				bundle.putString("discount", orderInfos.get(position).getDiscount());
				bundle.putString("weight", orderInfos.get(position).getWeight());
				bundle.putString("colorName", orderInfos.get(position).getColorName());
				bundle.putString("clarityName", orderInfos.get(position).getClarityName());
				bundle.putString("cutName", orderInfos.get(position).getCutName());
				bundle.putString("certName", orderInfos.get(position).getCertName());
				bundle.putString("certNo", orderInfos.get(position).getCertNo());
				bundle.putString("symmetryName", orderInfos.get(position).getSymmetryName());
				bundle.putString("polishName", orderInfos.get(position).getPolishName());
				bundle.putString("fluorName", orderInfos.get(position).getFluorName());
				bundle.putString("createTime", orderInfos.get(position).getCreateTime());
				bundle.putString("diamondTotalPrice", orderInfos.get(position).getDiamondTotalPrice());
				bundle.putString("orderNumber", orderInfos.get(position).getOrderNumber());
				bundle.putString("productCode", orderInfos.get(position).getProductCode());
				bundle.putString("price", orderInfos.get(position).getPrice());
				bundle.putString("companyName", orderInfos.get(position).getCompanyName());
				bundle.putString("spot", orderInfos.get(position).getSpot());
				BaseFunction.intentClass(OrderActivity.this, OrderDetailActivity.class, bundle);
				//从左进
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			}
		});
		
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibutton:
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and finishes the
			// activities above it; the select extra of 3 goes along with it.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("select", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			finish();
			this.overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			break;
		default:
			break;
		}
	}
	
	private void initData()
	{
		// One queue per activity: onStop cancels everything in it and onDestroy stops it.
		rQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras that include status, because the bundle is used
		// without a check.
		status = bundle.getString("status");
		from  = bundle.getString("from");
		// The first load uses mode "0", and it also shows the progress dialog because flag is
		// still 0.
		orderData(pageIndex,"0");
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the request is sent; the listeners step it back on failure.
		pageIndex++;
		orderData(pageIndex,"1");
	}
	
	@Override
	public void onRefresh() {
		// Resets to page 1; mode "0" clears orderInfos when the response arrives and rebuilds the
		// adapter.
		pageIndex = 1;
		orderData(pageIndex,"0");
	}
	
	/**
	 * The pageIndex parameter shadows the field, so the listeners write
	 * OrderActivity.this.pageIndex to change the field. loadMode "0" means a first load or
	 * refresh, and "1" means appending the next page.
	 */
	private void orderData(int pageIndex,String loadMode)
	{
		if (NetworkStateUtil.isAvailable(this)) 
		{
			// The dialog shows on every pull-up but only on the very first load otherwise; later
			// pull-down refreshes rely on the swipe spinner.
			if (loadMode.equals("1")||flag==0) 
			{
				progressDialog.createDialog(this);
				flag=1;
			}
			Map<String, String> params = new HashMap<String,String>();
			params.put("idUser", PreferenceUtil.getValue("userId", this));
			params.put("pageIndex",pageIndex+"");
			params.put("pageSize",pageSize+"");
			params.put("status",status);
			Request<JSONObject> request =new NormalPostRequest(Constants.LISTBUYORDERS, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Clearing happens before the code check, so a refresh answered with 202
						// ends with an empty list.
						if (loadMode.equals("0")) 
						{
							orderInfos.clear();
						}
						String code = response.optString("_code");
						String error = response.optString("error");
						// A 202 response carries its message in error. For a pull-up the page
						// counter is rolled back: if page 3 fails, pageIndex returns to 2, so the
						// next pull-up asks for 3 again.
						if (code.equals("202")) {
							ToastUtil.getNormalToast(OrderActivity.this, error);
							swipeLayout.setRefreshing(false);
							mPullToRefreshView.onFooterRefreshComplete();
							if (loadMode.equals("1")) {
								OrderActivity.this.pageIndex--;
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						else if (code.equals("200")) 
						{
							JSONObject jsonObject = response.getJSONObject("data");
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							count = jsonObject.getString("count");
							// count is compared as text, so only exactly "0" shows orderImage.
							if (count.equals("0")) {
								orderImage.setVisibility(View.VISIBLE);
							}
							else {
								orderImage.setVisibility(View.GONE);
							}
							// optString returns an empty string for a missing field, and
							// ChangeText is applied to most values before they are stored.
							for (int i = 0; i < jsonArray.length(); i++) {
								OrderInfo orderInfo = new OrderInfo();
								String idOrder = jsonArray.getJSONObject(i).optString("idOrder");
								String createTime = jsonArray.getJSONObject(i).optString("createTime");
								String diamondTotalPrice = jsonArray.getJSONObject(i).optString("diamondTotalPrice");
								String statusNameMobile = jsonArray.getJSONObject(i).optString("statusNameMobile");
								String statusName = jsonArray.getJSONObject(i).optString("statusName");
								String orderNumber = jsonArray.getJSONObject(i).optString("orderNumber");
								String companyName = jsonArray.getJSONObject(i).optString("companyName");
								String integral = jsonArray.getJSONObject(i).optString("integral");
								orderInfo.setIntegral(integral);
								orderInfo.setOrderNumber(StringUtil.ChangeText(orderNumber));
								orderInfo.setIdOrder(StringUtil.ChangeText(idOrder));
								orderInfo.setCreateTime(StringUtil.ChangeText(createTime));
								orderInfo.setDiamondTotalPrice(StringUtil.ChangeText(diamondTotalPrice));
								orderInfo.setStatusNameMobile(statusNameMobile);
								orderInfo.setStatusName(StringUtil.ChangeText(statusName));
								orderInfo.setCompanyName(StringUtil.ChangeText(companyName));
								// orderItems must be present, since getJSONArray otherwise throws
								// into the catch. Each item calls the same setters, so an order
								// with several items keeps the diamond fields of the last one, and
								// with no items those fields stay unset.
								JSONArray jsonArrayDiamond = jsonArray.getJSONObject(i).getJSONArray("orderItems");
								for (int j = 0; j < jsonArrayDiamond.length(); j++) {
									JSONObject diamond = jsonArrayDiamond.getJSONObject(j).getJSONObject("diamond");
									String spot = diamond.optString("spot");
									String shapeName = diamond.optString("shapeName");
									String certName = diamond.optString("certName");
									String certNo = diamond.optString("certNo");
									String clarityName= diamond.optString("clarityName");
									String colorName = diamond.optString("colorName");
									String weight = diamond.optString("weight");
									String cutName = diamond.optString("cutName");
									String polishName = diamond.optString("polishName");
									String discount = diamond.optString("discount");
									String fluorName = diamond.optString("fluorName");
									String symmetryName = diamond.optString("symmetryName");
									String productCode = diamond.optString("product_code");
									String price = diamond.optString("price");
									orderInfo.setSpot(StringUtil.ChangeText(spot));
									orderInfo.setShapeName(StringUtil.ChangeText(shapeName));
									orderInfo.setCertName(StringUtil.ChangeText(certName));
									orderInfo.setCertNo(StringUtil.ChangeText(certNo));
									orderInfo.setClarityName(StringUtil.ChangeText(clarityName));
									orderInfo.setColorName(StringUtil.ChangeText(colorName));
									orderInfo.setWeight(StringUtil.ChangeText(weight));
									orderInfo.setCutName(StringUtil.ChangeText(cutName));
									orderInfo.setPolishName(StringUtil.ChangeText(polishName));
									orderInfo.setDiscount(StringUtil.ChangeText(discount));
									orderInfo.setFluorName(StringUtil.ChangeText(fluorName));
									orderInfo.setSymmetryName(StringUtil.ChangeText(symmetryName));
									orderInfo.setProductCode(StringUtil.ChangeText(productCode));
									orderInfo.setPrice(StringUtil.ChangeText(price));
								}
								orderInfos.add(orderInfo);
							}
							// Once the list reaches 10 rows, for example after a full first page,
							// pull-up loading is allowed; nothing here bans it again.
							if (orderInfos.size()>=10) {
								mPullToRefreshView.isBanPullUpRefresh(false);
							}
							/// 首次加载或下拉刷新
							if (loadMode.equals("0")) 
							{
								adapter = new OrderListAdapter(OrderActivity.this, orderInfos);
								orderList.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								swipeLayout.setRefreshing(false);
							}
							 ///  上拉加载  
							else if (loadMode.equals("1")) 
							{
								// Mode "1" only notifies, since the new rows were appended to the
								// list the existing adapter was given; that adapter must already
								// exist from an earlier mode "0" load.
								adapter.notifyDataSetChanged();
								mPullToRefreshView.onFooterRefreshComplete();
							}

							// The status picks a title, and any other value leaves the static
							// title as it was. With status "3" and count "7", the title reads
							// 待付款(7).
							if (status.equals("")) 
							{
								title = "全部订单";
							}
							else if (status.equals("1")) 
							{
								title = "待确认";
							}
							else if (status.equals("3")) 
							{
								title = "待付款";
							}
							else if (status.equals("4")) 
							{
								title = "待发货";
							}
							else if (status.equals("5")) 
							{
								title = "待收货";
							}
							else if (status.equals("6")) 
							{
								title = "已完成";
							}
							titleText.setText(title+"("+count+")");

							// Completed-order totals are fetched only for the all-orders and
							// status "6" views; every other view hides numberText.
							if (status.equals("")||status.equals("6")) 
							{
								finishOrderMsg();
							}
							else {
								numberText.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						// A parse failure rolls back the same way a 202 does: the spinners stop
						// and a pull-up's page counter is restored.
						e.printStackTrace();
						swipeLayout.setRefreshing(false);
						mPullToRefreshView.onFooterRefreshComplete();
						if (loadMode.equals("1")) {
							OrderActivity.this.pageIndex--;
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					// Runs after both the success path and the catch, so the dialog closes on
					// every delivered response.
					progressDialog.stopProgressDialog();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or timeout failure: a failed first load or refresh shows orderImage,
					// while a failed pull-up steps the page back instead.
					ToastUtil.getNormalToast(OrderActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
					swipeLayout.setRefreshing(false);
					mPullToRefreshView.onFooterRefreshComplete();
					if (loadMode.equals("1")) {
						OrderActivity.this.pageIndex--;
					} else {
						orderImage.setVisibility(View.VISIBLE);
					}
				}
			}, params);
			// Zero retries with a zero backoff multiplier gives a single attempt that times out
			// after Constants.OUTTIME milliseconds.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0f));
			rQueue.add(request);
		}
		else {
			// With no network no request is made; the spinner and dialog are stopped and
			// orderImage is shown.
			ToastUtil.getToast(this, R.string.noNetwork);
			progressDialog.stopProgressDialog();
			swipeLayout.setRefreshing(false);
			orderImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posts only the user id and fills numberText with the completed-order count and total price
	 * as styled HTML; an error response leaves everything unchanged.
	 */
	private void finishOrderMsg()
	{
		if (NetworkStateUtil.isAvailable(this)) 
		{
			Map<String, String> params = new HashMap<String,String>();
			params.put("idUser", PreferenceUtil.getValue("userId", this));
			Request<JSONObject> request =new NormalPostRequest(Constants.FINISHEDORDERSMSG, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						String code = response.optString("_code");
						String error = response.optString("error");
						if (code.equals("202")) {
							ToastUtil.getNormalToast(OrderActivity.this, error);
						}
						else if (code.equals("200")) 
						{
							JSONObject jsonObject = response.getJSONObject("data");
							String finishedOrdersCount = jsonObject.optString("finishedOrdersCount");
							String finishedOrdersMoney = jsonObject.optString("finishedOrdersMoney");
							if (!StringUtil.isEmpty(finishedOrdersMoney)) {
								// Groups digits with commas and drops decimals, so "1234567.8"
								// becomes "1,234,568". A non-numeric value throws into the catch,
								// leaving numberText as it was.
								finishedOrdersMoney = new DecimalFormat("#,###").format(Double.valueOf(finishedOrdersMoney));
							}
							else {
								finishedOrdersMoney = "0";
							}
							String html = "<font color='#a6a6a6'>您已完成</font><font color='#171717'>"+finishedOrdersCount+"</font><font color= '#a6a6a6'>个订单,订单总价</font><font color='#171717'>¥"+finishedOrdersMoney+"</font>";
							numberText.setText(Html.fromHtml(html));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialog.stopProgressDialog();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0.0f));
			rQueue.add(request);
		}
	}
	
	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An ORDER broadcast reloads page 1, just as a pull-down refresh would.
			if (intent.getAction().equals(ReceiveType.ORDER)) {
				onRefresh();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The filter matches every request, so all pending requests in this activity's queue are
		// cancelled once it is no longer visible; Volley delivers no response for a cancelled
		// request.
		RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() 
		{
			@Override
			public boolean apply(Request<?> request) 
			{
				return true;
			}
		};
		rQueue.cancelAll(filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(receiveBroadCast);
		// Stops the queue's dispatcher threads.
		rQueue.stop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first event of a held key acts, so holding back does not start MainActivity
		// over and over.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("select", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			// Returning true consumes the key, so the default back handling does not also run.
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
