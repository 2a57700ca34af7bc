/*
 * Shows a two-tab grid of tailoring entries, brands or categories, loaded page by page from the
 * server with Volley, and opens CommodityActivity for a tapped entry. The tab buttons, the
 * SwipeRefreshLayout pull-down and the PullToRefreshView footer all lead to loadBrandData or
 * loadCategoryData. Each call gets a page index and a mode: "0" replaces the list from page 1 and
 * "1" appends the next page. Responses fill brandInfos or categoryInfos, which the single
 * tailorBrandAdapter is bound to. onStop cancels every queued request, and onStart makes up for
 * that by reloading an empty grid.
 */
package com.torvavel.diamondprice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.TailorGridAdapter;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.info.TailorInfo;
import com.torvavel.diamondprice.ui.CommodityActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.listivew.PullToRefreshView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 个人定制界面
 * 
 */
public class PersonalTailorFragment extends Fragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private RequestQueue rQueue; // 网络请求队列
	private Button brandButton, categoryButton; // 品牌button、类别button
	private LinearLayout personalTailorLinear;
	private GridView tailorGrid;
	private PullToRefreshView mPullToRefreshView; // 上拉下拉更新自定义组件
	private SwipeRefreshLayout swipeLayout; // 下拉刷新
	/**
	 * Shared by both tabs: each replace-mode load swaps in a new adapter over that tab's list,
	 * while load-more only notifies it, so an append needs an earlier page-1 load on the same tab.
	 */
	private TailorGridAdapter tailorBrandAdapter;
	private View view = null;
	/**
	 * Exactly one is true. categoryFlag true means the brand tab is showing, and brandFlag true
	 * means the category tab is showing. Each tab button acts only when its flag is true, so
	 * tapping the tab already shown does nothing.
	 */
	private boolean brandFlag = false, categoryFlag = true; // 控制button的点击属性
	/**
	 * Pages are 1-based and tracked per tab; pageSize is sent as the page length, and the 10 in
	 * the pull-up checks matches it.
	 */
	private int brandPageIndex = 1, categoryPageIndex = 1, pageSize = 10;
	private List<TailorInfo> brandInfos = new ArrayList<TailorInfo>();
	private List<TailorInfo> categoryInfos = new ArrayList<TailorInfo>();
	private CustomProgressDialog progressDialog = null; // 等待框
	private Context context;
	/**
	 * 0 lets the next load show the progress dialog and the first load sets it to 1, so later
	 * pull-down refreshes rely on the swipe spinner alone; switching tabs resets it to 0, and
	 * load-more shows the dialog regardless.
	 */
	private int flag = 0; // 控制进行中等待框显示条件
	/**
	 * Set in onStop and not cleared in this class, so after the first stop, every onStart that
	 * finds an empty grid reloads.
	 */
	private boolean stopped = false; // 界面停止过（停止时未完成的请求已取消）

	public PersonalTailorFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The inflated view is kept across view recreation. Detaching it from its old parent lets
		// it be returned again, since a view that still has a parent cannot be added to another
		// container. initView and initData therefore run only on the first inflate.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_personal_tailor,
					container, false);
			initView();
			initData();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getCount is 0 when no adapter is set or the list is empty, e.g. when onStop cancelled
		// the first load before its response arrived.
		if (stopped && tailorGrid.getCount() == 0) { // 停止时取消的加载，回来时重新加载
			onRefresh();
		}
	}

	private void initView() {
		personalTailorLinear = (LinearLayout) view
				.findViewById(R.id.personal_tailor_linear);

		brandButton = (Button) view.findViewById(R.id.brand_button);
		brandButton.setOnClickListener(this);
		categoryButton = (Button) view.findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);

		tailorGrid = (GridView) view.findViewById(R.id.tailor_grid);
		// mPullToRefreshView初始化
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Pull-up starts banned; a load response lifts the ban once its list holds at least 10
		// entries.
		mPullToRefreshView.isBanPullUpRefresh(true);
		// SwipeRefreshLayout初始化
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);

		// GridView滚动监听
		tailorGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Pull-down refresh is enabled only at the very top of the grid: position 0 is
				// first visible and its view's top is 0, or it is not laid out yet. Swiping down
				// inside a scrolled grid therefore scrolls instead of refreshing.
				View firstView = absListView.getChildAt(firstVisibleItem);
				boolean enable = firstVisibleItem == 0
						&& (firstView == null || firstView.getTop() == 0);
				if (enable) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});

		// GridView点击监听
		tailorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Bundle bundle = new Bundle();
				// categoryFlag true means the brand tab is showing, so position indexes brandInfos
				// and flag "0" marks a brand id; otherwise a category id is sent with flag "1".
				if (categoryFlag) {
					bundle.putString("idBrand", brandInfos.get(position).getIdBrand());
					bundle.putString("flag", "0");
				} else if (brandFlag) {
					bundle.putString("idCategory", categoryInfos.get(position).getIdCategory());
					bundle.putString("flag", "1");
				}
				BaseFunction.intentClass(context, CommodityActivity.class, bundle);
				((Activity) context).overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			}
		});
	}



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.brand_button:
			if (brandFlag) { // 判定当前界面是否为品牌界面，否则加载其他数据
				// flag 0 makes this tab switch show the progress dialog.
				flag = 0;
				brandPageIndex = 1; // 页码重置
				personalTailorLinear
						.setBackgroundResource(R.drawable.image_personal_tailor_brand);
				brandButton.setTextColor(Color.parseColor("#FFFFFF")); // 设置按钮字体颜色
				categoryButton.setTextColor(Color.parseColor("#34b2e0"));
				brandFlag = false;
				categoryFlag = true;
				loadBrandData(brandPageIndex, "0"); // 调用后台品牌图片加载
				// The list of the tab being left is cleared, so the grid, still bound to it, goes
				// blank until the new page-1 response rebinds the adapter.
				if (categoryInfos.size() > 0 && categoryInfos != null) {
					categoryInfos.clear();
					tailorBrandAdapter.notifyDataSetChanged();
				}
			}
			break;

		case R.id.category_button:
			if (categoryFlag) { // 判定当前界面是否为类别界面
				flag = 0;
				categoryPageIndex = 1; // 页码重置
				personalTailorLinear
						.setBackgroundResource(R.drawable.image_personal_tailor_category);
				brandButton.setTextColor(Color.parseColor("#34b2e0"));
				categoryButton.setTextColor(Color.parseColor("#FFFFFF"));
				categoryFlag = false;
				brandFlag = true;
				loadCategoryData(categoryPageIndex, "0"); // 调用后台类别图片加载
				if (brandInfos.size() > 0 && brandInfos != null) {
					brandInfos.clear();
					tailorBrandAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}

	}

	private void initData() {
		progressDialog = new CustomProgressDialog(context);
		// The queue must exist before the first load below; onStop cancels everything in it.
		rQueue = Volley.newRequestQueue(getActivity());
		loadBrandData(brandPageIndex, "0"); // 根据参数标识为品牌加载个性定制图片
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances the active tab's page before requesting it in append mode; a failure reported
		// by the server or by Volley rolls the page back.
		if (brandFlag) {
			categoryPageIndex++;
			loadCategoryData(categoryPageIndex, "1");
		} else if (categoryFlag) {
			brandPageIndex++;
			loadBrandData(brandPageIndex, "1");
		}

	}

	@Override
	public void onRefresh() {
		// Restarts the active tab from page 1 in replace mode; onStart also calls this.
		if (brandFlag) {
			categoryPageIndex = 1;
			loadCategoryData(categoryPageIndex, "0");
		} else if (categoryFlag) {
			brandPageIndex = 1;
			loadBrandData(brandPageIndex, "0");
		}
	}

	/**
	 * 品牌个性化图片加载
	 * 
	 * @param loadMode
	 *            : 控制是否为刷新或者加载,"0"为刷新，"1"为加载更多
	 */
	private void loadBrandData(int pageIndex, final String loadMode) {
		if (NetworkStateUtil.isAvailable(context)) {
			// Example: the first load, with flag 0, shows the dialog and sets flag to 1. A later
			// pull-down ("0", flag 1) shows only the swipe spinner. A pull-up ("1") shows the
			// dialog again.
			if (loadMode.equals("1") || flag == 0) {
				progressDialog.createDialog(context);
				flag = 1;
			}
			// The server pages by 1-based pageIndex and pageSize, both sent as strings.
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageIndex", pageIndex + "");
			params.put("pageSize", pageSize + "");

			Request<JSONObject> req = new NormalPostRequest(
					Constants.LISTBRANDS, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String code = response.optString("_code");
								String error = response.optString("error");
								// A _code of "202" marks a server failure, with its message in
								// error. Any other code is read as success with a data array; if
								// that array is missing, getJSONArray throws and the catch below
								// handles it.
								if (!code.equals("202")) {
									JSONArray jsonArray = response
											.getJSONArray("data");
									// In replace mode the list is cleared only once the response
									// arrives, so the old entries stay visible until then.
									if (loadMode.equals("0")) {
										brandInfos.clear(); // 择情况清空数据列表
									}
									for (int i = 0; i < jsonArray.length(); i++) {
										TailorInfo tailorInfo = new TailorInfo();
										String idBrand = jsonArray
												.getJSONObject(i).optString(
														"id");
										String updateTime = jsonArray
												.getJSONObject(i).optString(
														"updateTime");
										String brandName = jsonArray
												.getJSONObject(i).optString(
														"brandName");
										String createTime = jsonArray
												.getJSONObject(i).optString(
														"createTime");
										String brandPic = jsonArray
												.getJSONObject(i).optString(
														"brandPic");

										// Brand entries carry "0" as their category id.
										tailorInfo.setIdBrand(idBrand);
										tailorInfo.setIdCategory("0");
										tailorInfo.setUpdateTime(updateTime);
										tailorInfo.setBrandName(brandName);
										tailorInfo.setCreateTime(createTime);
										tailorInfo.setBrandPic(brandPic);

										brandInfos.add(tailorInfo);
									}
									// Example: a first page of 10 entries enables pull-up; a first
									// page of 7 leaves it banned.
									if (brandInfos.size() >= 10) { // 当总数据大于10条时，允许上拉刷新
										mPullToRefreshView
												.isBanPullUpRefresh(false);
									}

									// Replace mode builds a fresh adapter over brandInfos and ends
									// the swipe spinner; append mode only notifies the existing
									// adapter and ends the footer spinner.
									if (loadMode.equals("0")) {
										tailorBrandAdapter = new TailorGridAdapter(
												context, brandInfos, "brand");
										tailorGrid
												.setAdapter(tailorBrandAdapter);
										tailorBrandAdapter.notifyDataSetChanged();
										swipeLayout.setRefreshing(false);
									} else if (loadMode.equals("1")) {
										tailorBrandAdapter.notifyDataSetChanged();
										mPullToRefreshView
												.onFooterRefreshComplete();
									}
								} else {
									ToastUtil.getNormalToast(context, error);
									swipeLayout.setRefreshing(false);
									mPullToRefreshView.onFooterRefreshComplete();
									if (loadMode.equals("1")) {
										brandPageIndex--; // 加载失败，页码退回
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.getNormalToast(context, "请求失败,请重新请求");
								swipeLayout.setRefreshing(false);
								mPullToRefreshView.onFooterRefreshComplete();
							}
							// Reached after success, server error and parse failure alike, so the
							// dialog is dismissed in each of these cases.
							progressDialog.stopProgressDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.getNormalToast(context, "请求失败,请重新请求");
							progressDialog.stopProgressDialog();
							swipeLayout.setRefreshing(false);
							mPullToRefreshView.onFooterRefreshComplete();
							if (loadMode.equals("1")) {
								brandPageIndex--; // 加载失败，页码退回
							}
						}
					}, params);
			// OUTTIME is the socket timeout, with zero retries and no backoff multiplier, so each
			// request is tried once.
			req.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
					0, 0.0F));
			rQueue.add(req);
		} else { // 没有网络的情况下
			progressDialog.stopProgressDialog();
			swipeLayout.setRefreshing(false);
			ToastUtil.getNormalToast(context, "没有网络");
		}
	}

	/**
	 * 类别个性化图片加载
	 */
	private void loadCategoryData(int pageIndex, final String loadMode) {
		// Mirrors loadBrandData with LISTCATEGORYS as the endpoint, categoryInfos as the list,
		// categoryPageIndex as the page and "category" as the adapter mode; the network check is
		// written inverted.
		if (!NetworkStateUtil.isAvailable(context)) {
			ToastUtil.getNormalToast(context, "没有网络");
			progressDialog.stopProgressDialog();
			swipeLayout.setRefreshing(false);
		} else {
			if (loadMode.equals("1") || flag == 0) {
				progressDialog.createDialog(context);
				flag = 1;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageIndex", pageIndex + "");
			params.put("pageSize", pageSize + "");

			Request<JSONObject> req = new NormalPostRequest(
					Constants.LISTCATEGORYS, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String code = response.optString("_code");
								String error = response.optString("error");
								if (!code.equals("202")) {
									JSONArray jsonArray = response
											.getJSONArray("data");
									if (loadMode.equals("0")) {
										categoryInfos.clear(); // 择情况清空数据列表
									}
									for (int i = 0; i < jsonArray.length(); i++) {

										TailorInfo tailorInfo = new TailorInfo();

										String idCategory = jsonArray
												.getJSONObject(i).optString("id");
										String updateTime = jsonArray
												.getJSONObject(i).optString(
														"updateTime");
										String categoryName = jsonArray
												.getJSONObject(i).optString(
														"categoryName");
										String createTime = jsonArray
												.getJSONObject(i).optString(
														"createTime");
										String categoryPic = jsonArray
												.getJSONObject(i).optString(
														"categoryPic");

										// Category entries carry "0" as their brand id.
										tailorInfo.setIdBrand("0");
										tailorInfo.setIdCategory(idCategory);
										tailorInfo.setUpdateTime(updateTime);
										tailorInfo.setCategoryName(categoryName);
										tailorInfo.setCreateTime(createTime);
										tailorInfo.setCategoryPic(categoryPic);

										categoryInfos.add(tailorInfo);
									}

									// Same rule as for brands: 10 or more entries lift the pull-up
									// ban.
									if (categoryInfos.size() >= 10) {
										mPullToRefreshView
												.isBanPullUpRefresh(false);
									}

									if (loadMode.equals("0")) {
										tailorBrandAdapter = new TailorGridAdapter(
												context, categoryInfos,
												"category");
										tailorGrid
												.setAdapter(tailorBrandAdapter);
										tailorBrandAdapter.notifyDataSetChanged();
										swipeLayout.setRefreshing(false);
									} else if (loadMode.equals("1")) {
										tailorBrandAdapter.notifyDataSetChanged();
										mPullToRefreshView
												.onFooterRefreshComplete();
									}
								} else {
									ToastUtil.getNormalToast(context, error);
									swipeLayout.setRefreshing(false);
									mPullToRefreshView.onFooterRefreshComplete();
									if (loadMode.equals("1")) {
										categoryPageIndex--; // 加载失败，页码退回
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.getNormalToast(context, "请求失败,请重新请求");
								swipeLayout.setRefreshing(false);
								mPullToRefreshView.onFooterRefreshComplete();
							}
							progressDialog.stopProgressDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.getNormalToast(context, "请求失败,请重新请求");
							progressDialog.stopProgressDialog();
							swipeLayout.setRefreshing(false);
							mPullToRefreshView.onFooterRefreshComplete();
							if (loadMode.equals("1")) {
								categoryPageIndex--; // 加载失败，页码退回
							}
						}
					}, params);
			req.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
					0, 0.0F));
			rQueue.add(req);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The filter accepts every request, so all pending loads in this queue are dropped and
		// their listeners do not run. The dialog and spinners are therefore stopped here, and
		// stopped lets onStart reload.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		stopped = true;
		progressDialog.stopProgressDialog();
		swipeLayout.setRefreshing(false);
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking: the name passed here and in onPause must match to pair the start
		// and end.
		MobclickAgent.onPageStart("PersonalTailorFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalTailorFragment");
	}

}
