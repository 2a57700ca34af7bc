/*
 * Shows a paged list of commodities filtered by brand or by category, as chosen by the intent
 * extras. initData reads the filter and starts the first load. Pull-to-refresh reloads page 1, and
 * pull-up load-more asks for the next page. Each Volley JSON response is parsed into CommodityInfo
 * objects in one shared list, which backs the adapter and the item clicks that open the detail
 * screen. Pending requests are cancelled in onStop, and the request queue is stopped in onDestroy.
 */
package com.torvavel.diamondprice.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.CommodityListAdapter;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.info.CommodityInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.waterfall.PLA_AbsListView;
import com.torvavel.diamondprice.waterfall.PLA_AdapterView;
import com.torvavel.diamondprice.waterfall.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 商品列表 */
public class CommodityActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,XListView.IXListViewListener {
	/**
	 * This field is static, so one value serves every instance, and initData overwrites it from
	 * each launching intent. "0" filters by brand and "1" by category.
	 */
	public static String flag = "0";//0品牌1分类

	private ActivityTitle activityTitle;
	private XListView commodityList;
	private SwipeRefreshLayout swipeLayout;// 下拉刷新
	private CommodityListAdapter adapter;

	/**
	 * pageIndex is 1-based. It is incremented before a load-more request and decremented again
	 * when that request fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private String url;
	private String idBrand = "0";// 品牌id
	private String idCategory = "0";// 分类id

	/**
	 * The same list object is handed to the adapter, and item clicks index into it by position.
	 */
	private List<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
	private RequestQueue rQueue;
	private CustomProgressDialog progressDialog = null;
	/**
	 * falg starts at 0 and is set to 1 when the first progress dialog is shown. After that, mode
	 * "0" loads show only the swipe spinner, while load-more loads still show the dialog.
	 */
	private int falg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_commodity);

		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("商品列表");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();

		commodityList = (XListView) findViewById(R.id.commodity_list);
		//使用透明的选中背景
		Drawable drawable = getResources().getDrawable(R.color.transparent);
		commodityList.setSelector(drawable);
		// Load-more stays off until a successful response leaves at least 10 items in the list.
		commodityList.setPullLoadEnable(false);
		commodityList.setXListViewListener(this);
		
		// 刷新的控件
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);

		commodityList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {

			}

			@Override
			public void onScroll(PLA_AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// 列表位于顶部时才允许下拉刷新
				View firstView = absListView.getChildAt(firstVisibleItem);
				// The swipe refresh is enabled only while the list sits at its very top: the first
				// visible item is 0 and its child is missing or has top 0. Otherwise a downward
				// scroll inside the list would start a refresh.
				if ((firstVisibleItem == 0)
						&& (firstView == null || firstView.getTop() == 0)) {

					swipeLayout.setEnabled(true);
				} else {

					swipeLayout.setEnabled(false);
				}
			}
		});
		
		commodityList.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(CommodityActivity.this,CommodityDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The CommodityInfo goes into the intent as an extra, so it must be Serializable
				// or Parcelable.
				intent.putExtra("commodityInfo", commodityInfos.get(position));
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void viewClick(View view) {

	}

	private void initData() {
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present and contain "flag". Only "0" reads idBrand and only "1" reads
		// idCategory, so the other id keeps its default "0".
		flag = bundle.getString("flag");
		if(flag.equals("0")){
			idBrand = bundle.getString("idBrand");
		}else if(flag.equals("1")){
			idCategory = bundle.getString("idCategory");
		}

		// commodityData uses the list and the swipe layout, so initView must already have created
		// them when this first load runs.
		commodityData("0");
	}

	@Override
	public void onRefresh() {
		
		// A refresh always returns to page 1, and mode "0" replaces the list contents when the
		// response arrives.
		pageIndex = 1;
		commodityData("0");
	}

	@Override
	public void onLoadMore() {
		
		// For example, with page 1 loaded this requests page 2. If that request fails, pageIndex
		// goes back to 1, so the next pull asks for page 2 again.
		pageIndex++;
		commodityData("1");
	}
	/*
	 * 加载商品信息
	 * 0--首次加载和刷新加载
	 * 1--加载更多
	 */
	private void commodityData(final String loadMode) {
		
		if (NetworkStateUtil.isAvailable(CommodityActivity.this)) {
				
			// The dialog is shown on every load-more and only on the first mode "0" load.
			if (loadMode.equals("1") || falg == 0) {
				
				progressDialog.createDialog(CommodityActivity.this);
				falg = 1;
			}
			// For example, with pageIndex 2 and idBrand "5", the query appended to LISTJEWELRYS is
			// "pageIndex=2&pageSize=10&idBrand=5".
			if(flag.equals("0")){
				//按品牌加载数据
			    url = Constants.LISTJEWELRYS
						+ "pageIndex="
						+ String.valueOf(pageIndex)
						+ "&pageSize=" + String.valueOf(pageSize)
						+ "&idBrand=" + idBrand;
			}else if(flag.equals("1")){
				//按照分类加载数据
				url = Constants.LISTJEWELRYS
						+ "pageIndex="
						+ String.valueOf(pageIndex)
						+ "&pageSize=" + String.valueOf(pageSize)
						+ "&idCategory=" + idCategory;
			}

			JsonObjectRequest jr = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							
							try {
								/*
								 * 首次加载和刷新加载清空集合
								 */
								if (loadMode.equals("0")) {

									commodityInfos.clear();
								}

								String _code = jsonObject.optString("_code");
								String error = jsonObject.optString("error");

								// Success is the string "200" in "_code". For any other value, the
								// "error" text is shown as a toast.
								if (_code.equals("200")) {

									JSONArray array = jsonObject
											.getJSONArray("data");

									// Every field is read with getString, so one missing key
									// throws JSONException and jumps to the catch. Items added
									// before that point stay in the list.
									for (int i = 0; i < array.length(); i++) {

										CommodityInfo commodityInfo = new CommodityInfo();
										String prjContent = array
												.getJSONObject(i).getString(
														"prjContent");
										String createTime = array
												.getJSONObject(i).getString(
														"createTime");
										String idBrand = array.getJSONObject(i)
												.getString("idBrand");
										String updateTime = array
												.getJSONObject(i).getString(
														"updateTime");
										String brandName = array
												.getJSONObject(i).getString(
														"brandName");
										String idCategory = array
												.getJSONObject(i).getString(
														"idCategory");
										String picture = array
												.getJSONObject(i).getString(
														"picture");
										String id = array.getJSONObject(i)
												.getString("id");
										String categoryName = array
												.getJSONObject(i).getString(
														"categoryName");
										String name = array.getJSONObject(i)
												.getString("name");
										String bigContent = array
												.getJSONObject(i).getString(
														"bigContent");
										String pic1 = array
												.getJSONObject(i).getString(
														"pic1");
										String pic2 = array
												.getJSONObject(i).getString(
														"pic2");
										String pic3 = array
												.getJSONObject(i).getString(
														"pic3");
										
										commodityInfo.setPrjContent(prjContent);
										commodityInfo.setCreateTime(createTime);
										commodityInfo.setIdBrand(idBrand);
										commodityInfo.setUpdateTime(updateTime);
										commodityInfo.setBrandName(brandName);
										commodityInfo.setIdCategory(idCategory);
										commodityInfo.setPicture(picture);
										commodityInfo.setId(id);
										commodityInfo.setCategoryName(categoryName);
										commodityInfo.setName(name);
										commodityInfo.setBigContent(bigContent);
										commodityInfo.setPic1(pic1);
										commodityInfo.setPic2(pic2);
										commodityInfo.setPic3(pic3);
										                                                       
										commodityInfos.add(commodityInfo);


									}
									
									// This counts the whole list, not just this page. After one
									// full page of 10, load-more stays enabled for the rest of the
									// screen's life.
									if(commodityInfos.size() >= 10){
										
										commodityList.setPullLoadEnable(true);
									}
									
									// Mode "0" builds a new adapter over the shared list. Mode "1"
									// only notifies the existing adapter, which relies on an
									// earlier mode "0" load having succeeded.
									if(loadMode.equals("0")){
										
										adapter = new CommodityListAdapter(
												CommodityActivity.this, commodityInfos);
										
										commodityList.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										swipeLayout.setRefreshing(false);
									}else if(loadMode.equals("1")){
										
										adapter.notifyDataSetChanged();
										commodityList.stopLoadMore();
									 }

									progressDialog.stopProgressDialog();
								} else {
									ToastUtil.getNormalToast(
											CommodityActivity.this, error);
									progressDialog.stopProgressDialog();
									swipeLayout.setRefreshing(false);
									commodityList.stopLoadMore();
									if (loadMode.equals("1")) {
										// This undoes the increment from onLoadMore, so a failed
										// page is requested again next time.
										pageIndex--;
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtil.getNormalToast(CommodityActivity.this,
										"请求失败,请重新请求");
								progressDialog.stopProgressDialog();
								swipeLayout.setRefreshing(false);
								commodityList.stopLoadMore();
								if (loadMode.equals("1")) {
									pageIndex--;
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}

						}
					}, new Response.ErrorListener() {

						// Volley reports transport failures and timeouts here. This path undoes a
						// load-more increment but does not notify the adapter.
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							
							ToastUtil.getNormalToast(CommodityActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
							swipeLayout.setRefreshing(false);
							commodityList.stopLoadMore();
							if (loadMode.equals("1")) {
								pageIndex--;
							}
						}
					});
			// The arguments are a timeout in milliseconds from Constants.OUTTIME, zero retries and
			// a backoff multiplier of 0, so each request gets one attempt.
			jr.setRetryPolicy(new DefaultRetryPolicy(
					Constants.OUTTIME, 0, 0f));
			rQueue.add(jr);
		} else {

			// Without a network no request is sent. Only the dialog and the refresh spinner are
			// stopped, and a no-network toast is shown.
			progressDialog.stopProgressDialog();
			swipeLayout.setRefreshing(false);
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}
	
	

	
	@Override
	protected void onStop() {
		
		super.onStop();
		// The filter returns true for every request, so all pending requests are cancelled and
		// none of their listeners runs after the screen stops.
		rQueue.cancelAll(new RequestQueue.RequestFilter(){

			@Override
			public boolean apply(Request<?> request) {
				
				return true;
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is created per activity in initData, and stopping it here ends its dispatcher
		// threads.
		rQueue.stop();
	}
}
