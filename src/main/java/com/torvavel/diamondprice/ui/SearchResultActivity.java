/*
 * Shows a paged list of diamonds that match the search filters passed in the launching Intent, and
 * lets the user change the stock filter and the sort order. initData reads the filter extras and
 * calls searchDiamon, which posts every filter plus paging and sort parameters through a Volley
 * queue. The response listener either replaces or appends to diamondInfos, which
 * SearchResultListAdapter displays. Pull-down refresh, the three stock buttons and the sort popup
 * all reset pageIndex to 1 and reload; the pull-up footer loads the next page. The fields
 * pageIndex, falg, spot, sortColumn and sortType carry the state between these calls.
 */
package com.torvavel.diamondprice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.SearchResultListAdapter;
import com.torvavel.diamondprice.adpter.SortPopListAdapter;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.info.DiamondInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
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
 * 搜索结果列表
 */
public class SearchResultActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener, SwipeRefreshLayout.OnRefreshListener {
	private LinearLayout emptyLinear;
	private ImageButton backIButton;
	private Button sortButton;
	private TextView numberText;
	private PullToRefreshView mPullToRefreshView;
	private ListView searchResultList;
	private Button allGoodButton;
	private Button spotGoodButton;
	private Button futuresGoodButton;
	private PopupWindow popWindow;
	private ListView listPopWindow;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Filter values copied from the launching Intent's extras in initData; they are sent unchanged
	 * with every page request, so they stay fixed for the life of the screen.
	 */
	private String shapes;
	private String colors;
	private String clarities;
	private String cutes;
	private String polishes;
	private String symmetries;
	private String fluors;
	private String certes;
	private String weightStart;
	private String weightEnd;
	private String kk;
	/**
	 * 1-based page number of the most recently requested page; it is incremented before a footer
	 * load and decremented again when that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * Page size sent to the server; the pull-up ban check in the response handler compares against
	 * the same value, written there as the literal 10.
	 */
	private int pageSize = 10;
	/**
	 * Backing list shared with SearchResultListAdapter; a load in mode "0" clears it and mode "1"
	 * appends to it, so a row position is also an index into this list.
	 */
	private List<DiamondInfo> diamondInfos = new ArrayList<DiamondInfo>();
	private SearchResultListAdapter adapter;
	private String certNo;
	public SortPopListAdapter sPopListAdapter;
	private RequestQueue rQueue;
	/**
	 * Labels for the sort popup; index i here pairs with sortColums[i] and sortTypes[i], so the
	 * three arrays must keep the same length and order.
	 */
	private String[] sort = { "价格从低到高(国际价)", "价格从高到低(国际价)", "价格从低到高(国内价)",
			"价格从高到低(国内价)", "扣点从低到高", "扣点从高到低", "重量从低到高", "重量从高到低", "颜色从低到高",
			"颜色从高到低", "净度从低到高", "净度从高到低", "切工从低到高", "切工从高到低" };
	/**
	 * Server column per sort label, e.g. index 3 ("价格从高到低(国内价)") sends price.
	 */
	private String[] sortColums = { "price_hk", "price_hk", "price", "price",
			"discount", "discount", "weight", "weight", "color_ID",
			"color_ID", "clarity_ID", "clarity_ID", "cut_ID", "cut_ID" };
	/**
	 * Direction per sort label, e.g. index 1 sends price_hk with desc; for the color, clarity and
	 * cut pairs the first label of each pair is sent with desc and the second with asc.
	 */
	private String[] sortTypes = { "asc", "desc", "asc", "desc", "asc", "desc",
			"asc", "desc", "desc", "asc", "desc", "asc", "desc", "asc" };
	/**
	 * These defaults match sort[0]/sortColums[0]/sortTypes[0], which is also the text initView
	 * writes on the sort button.
	 */
	private String sortColumn = "price_hk";// 排序的列
	private String sortType = "asc";// 排序的方式
	/**
	 * Currently chosen sort label; SortPopListAdapter receives it so the popup can mark the
	 * current choice, and the button text is rebuilt from it.
	 */
	private String sortTextColum = "价格从低到高(国际价)";
	private CustomProgressDialog progressDialog = null;// 加载状态
	/**
	 * Stock filter sent as the "spot" parameter: "" for all, "0" when spotGoodButton is chosen,
	 * "1" when futuresGoodButton is chosen.
	 */
	private String spot = "";
	/**
	 * Controls whether searchDiamon shows the progress dialog for a mode "0" load: 0 means show it
	 * and then set this to 1. Fresh searches reset it to 0, while a pull-down refresh leaves it at
	 * 1 and relies on the swipe indicator instead.
	 */
	private int falg = 0;

	/**
	 * Only initData runs here. initData touches the stock buttons through cleanBackground, so
	 * those views must already have been assigned by initView, or the calls throw
	 * NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();

	}

	/**
	 * Binds the views and listeners. The pull-up footer starts banned and is only re-enabled by a
	 * response that leaves 10 or more items in the list.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_search_result);
		emptyLinear = (LinearLayout) findViewById(R.id.empty_linear);
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		sortButton = (Button) findViewById(R.id.sort_button);
		sortButton.setText("按" + "价格从低到高(国际价)" + "排序");
		sortButton.setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.number_text);
		searchResultList = (ListView) findViewById(R.id.search_result_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.isBanPullUpRefresh(true);
		allGoodButton = (Button) findViewById(R.id.all_good_button);
		allGoodButton.setOnClickListener(this);
		spotGoodButton = (Button) findViewById(R.id.spot_good_button);
		spotGoodButton.setOnClickListener(this);
		futuresGoodButton = (Button) findViewById(R.id.futures_good_button);
		futuresGoodButton.setOnClickListener(this);
		// 刷新初始化
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// All four colors of the refresh spinner are the same resource, so the spinner shows a
		// single color.
		swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);
		searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Swipe-to-refresh is enabled only when the list is scrolled fully to the top. When
			// firstVisibleItem is 0, getChildAt(0) is the top row, and a null child (empty list)
			// also counts as the top. This keeps an upward scroll in the middle of the list from
			// starting a refresh.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				View firstView = view.getChildAt(firstVisibleItem);

				if (firstVisibleItem == 0
						&& (firstView == null || firstView.getTop() == 0)) {
					swipeLayout.setEnabled(true);

				} else {
					swipeLayout.setEnabled(false);

				}

			}
		});
		// 每一项的点击事件
		searchResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Copies every field of the tapped DiamondInfo into a Bundle under fixed
						// keys and opens DiamonDetailActivity. position indexes diamondInfos
						// directly because the adapter was built on that same list.
						Bundle bundle = new Bundle();
						bundle.putString("shapeName", diamondInfos
								.get(position).getShapeName());
						bundle.putString("price",
								diamondInfos.get(position).getPrice());
						bundle.putString("priceHK",
								diamondInfos.get(position).getPriceHK());
						bundle.putString("discount",
								diamondInfos.get(position).getDiscount());
						bundle.putString("weight",
								diamondInfos.get(position).getWeight());
						bundle.putString("colorName",
								diamondInfos.get(position).getColorName());
						bundle.putString("clarityName",
								diamondInfos.get(position).getClarityName());
						bundle.putString("cutName",
								diamondInfos.get(position).getCutName());
						bundle.putString("tab", diamondInfos.get(position)
								.getTab());
						bundle.putString("depth", diamondInfos.get(position)
								.getDepth());
						bundle.putString("coffeeName", diamondInfos
								.get(position).getCoffeeName());
						bundle.putString("certName", diamondInfos.get(position)
								.getCertName());
						bundle.putString("certNo",
								diamondInfos.get(position).getCertNo());
						bundle.putString("symmetryName", diamondInfos
								.get(position).getSymmetryName());
						bundle.putString("polishName", diamondInfos
								.get(position).getPolishName());
						bundle.putString("fluorName",
								diamondInfos.get(position).getFluorName());
						bundle.putString("measurements",
								diamondInfos.get(position).getMeasurements());
						bundle.putString("rate", diamondInfos.get(position)
								.getRate());
						bundle.putString("longth", diamondInfos.get(position)
								.getLongth());
						bundle.putString("width",
								diamondInfos.get(position).getWidth());
						bundle.putString("heighth", diamondInfos.get(position)
								.getHeighth());
						bundle.putString("culetName", diamondInfos
								.get(position).getCuletName());
						bundle.putString("creamName",
								diamondInfos.get(position).getCreamName());
						bundle.putString("updateTime",
								diamondInfos.get(position).getUpdateTime());
						bundle.putString("productCode",
								diamondInfos.get(position).getProduct_code());
						bundle.putString("country", diamondInfos.get(position)
								.getCountry());
						bundle.putString("city",
								diamondInfos.get(position).getCity());
						bundle.putString("companyName", diamondInfos
								.get(position).getCompanyName());
						bundle.putString("locationName", diamondInfos
								.get(position).getLocationName());
						bundle.putString("diamondId", diamondInfos
								.get(position).getDiamond_ID());
						bundle.putString("spot",
								diamondInfos.get(position).getSpot());
						bundle.putString("supportMailingType", diamondInfos
								.get(position).getSupportMailingType());
						BaseFunction.intentClass(SearchResultActivity.this,
								DiamonDetailActivity.class, bundle);
					}
				});
	}

	@Override
	public void viewClick(View v) {
		// Each stock button first clears all three highlights, then highlights itself, sets spot,
		// and restarts a fresh search from page 1 in mode "0". falg is set to 0 so the progress
		// dialog shows for the new filter.
		switch (v.getId()) {
		case R.id.back_ibutton:
			finish();
			break;
		case R.id.all_good_button:
			cleanBackground();
			allGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			allGoodButton.setTextColor(Color.parseColor("#34b2e0"));
			spot = "";
			falg = 0;
			pageIndex = 1;
			searchDiamon(pageIndex, "0", sortColumn, sortType);
			break;
		case R.id.spot_good_button:
			cleanBackground();
			spotGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			spotGoodButton.setTextColor(Color.parseColor("#34b2e0"));
			spot = "0";
			falg = 0;
			pageIndex = 1;
			searchDiamon(pageIndex, "0", sortColumn, sortType);
			break;
		case R.id.futures_good_button:
			cleanBackground();
			futuresGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			futuresGoodButton.setTextColor(Color.parseColor("#34b2e0"));
			spot = "1";
			falg = 0;
			pageIndex = 1;
			searchDiamon(pageIndex, "0", sortColumn, sortType);
			break;
		case R.id.sort_button:
			popWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 初始化数据
	private void initData() {
		// Every key is read with Bundle.getString. The Intent must carry extras containing "spot";
		// otherwise the spot.equals call throws NullPointerException. The highlighted button is
		// chosen from spot: "0" selects spotGoodButton, "1" selects futuresGoodButton, and any
		// other value selects allGoodButton. The first load then runs with pageIndex 1 and falg 0,
		// so the dialog appears.
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(SearchResultActivity.this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		shapes = bundle.getString("shapes");
		colors = bundle.getString("colors");
		clarities = bundle.getString("clarities");
		cutes = bundle.getString("cutes");
		polishes = bundle.getString("polishes");
		symmetries = bundle.getString("symmetries");
		fluors = bundle.getString("fluors");
		certes = bundle.getString("certes");
		weightStart = bundle.getString("weightStart");
		weightEnd = bundle.getString("weightEnd");
		certNo = bundle.getString("certNo");
		spot = bundle.getString("spot");
		if (spot.equals("0")) {
			cleanBackground();
			spotGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			spotGoodButton.setTextColor(Color.parseColor("#34b2e0"));
		} else if (spot.equals("1")) {
			cleanBackground();
			futuresGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			futuresGoodButton.setTextColor(Color.parseColor("#34b2e0"));
		} else {
			cleanBackground();
			allGoodButton
					.setBackgroundResource(R.drawable.image_search_good_choose_bg);
			allGoodButton.setTextColor(Color.parseColor("#34b2e0"));
		}
		searchDiamon(pageIndex, "0", sortColumn, sortType);

	}

	// 上拉加载监听
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances to the next page and appends in mode "1". Failure paths in searchDiamon undo
		// this increment; for example, a failed page 3 request returns pageIndex to 2, so the next
		// pull-up asks for page 3 again.
		pageIndex++;
		searchDiamon(pageIndex, "1", sortColumn, sortType);
	}

	// 下拉刷新监听
	@Override
	public void onRefresh() {
		// Reloads page 1 in mode "0", replacing the list. falg is left as is, so after the first
		// load no progress dialog appears over the swipe spinner.
		pageIndex = 1;
		searchDiamon(pageIndex, "0", sortColumn, sortType);
	}

	/**
	 * The pageIndex and sort arguments shadow the fields of the same name, so rollbacks below
	 * write SearchResultActivity.this.pageIndex explicitly. loadMode "0" replaces the list and "1"
	 * appends a page. Both listeners run after the call returns and read the fields as they are at
	 * that moment.
	 */
	private void searchDiamon(final int pageIndex, final String loadMode,
			String sortColumn, String sortType) {
		if (NetworkStateUtil.isAvailable(this)) {
			// Footer loads always show the dialog. Mode "0" loads show it only when falg is 0,
			// i.e. for the first load, a stock-button change or a sort change.
			if (loadMode.equals("1") || falg == 0) {
				progressDialog.createDialog(this);
				falg = 1;
			}

			// The colors field is sent under the key "colores"; the user id comes from stored
			// preferences on every call.
			Map<String, String> params = new HashMap<String, String>();
			params.put("shapes", shapes);
			params.put("weightStart", weightStart);
			params.put("weightEnd", weightEnd);
			params.put("colores", colors);
			params.put("clarities", clarities);
			params.put("cutes", cutes);
			params.put("polishes", polishes);
			params.put("symmetries", symmetries);
			params.put("fluors", fluors);
			params.put("certes", certes);
			params.put("pageIndex", pageIndex + "");
			params.put("pageSize", pageSize + "");
			params.put("idUser", PreferenceUtil.getValue("userId", this));
			params.put("certNo", certNo);
			params.put("sortColumns", sortColumn);
			params.put("sortType", sortType);
			params.put("spot", spot);
			Request<JSONObject> request = new NormalPostRequest(
					Constants.LISTDIAMONDS,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// The list is cleared before the error code is checked, so a mode
								// "0" response with code "202" still empties diamondInfos and then
								// only notifies the existing adapter.
								if (loadMode.equals("0")) {
									diamondInfos.clear();
								}
								String code = response.optString("_code");
								String error = response.optString("error");
								// Any _code other than "202" is treated as success. A missing
								// "data" object makes obj null, and the resulting exception lands
								// in the catch block below.
								if (!code.equals("202")) {
									JSONObject obj = response
											.optJSONObject("data");
									String totalCount = obj
											.optString("totalCount");
									// totalCount is compared as text, so only the exact string "0"
									// shows the empty view.
									if (totalCount.equals("0")) {
										emptyLinear.setVisibility(View.VISIBLE);
									} else {
										emptyLinear.setVisibility(View.GONE);
									}
									// getJSONArray throws when "diamonds" is absent, which also
									// routes to the catch block. Per item, optString turns missing
									// keys into "".
									JSONArray jsonArray = obj
											.getJSONArray("diamonds");
									for (int i = 0; i < jsonArray.length(); i++) {
										DiamondInfo diamondInfo = new DiamondInfo();
										String spot = jsonArray
												.getJSONObject(i).optString(
														"spot");
										String shapeName = jsonArray
												.getJSONObject(i).optString(
														"shapeName");
										String price = jsonArray
												.getJSONObject(i).optString(
														"price");
										String priceHK = jsonArray
												.getJSONObject(i).optString(
														"priceHK");
										String discount = jsonArray
												.getJSONObject(i).optString(
														"discount");
										String weight = jsonArray
												.getJSONObject(i).optString(
														"weight");
										String colorName = jsonArray
												.getJSONObject(i).optString(
														"colorName");
										String clarityName = jsonArray
												.getJSONObject(i).optString(
														"clarityName");
										String cutName = jsonArray
												.getJSONObject(i).optString(
														"cutName");
										String tab = jsonArray.getJSONObject(i)
												.optString("tab");
										String depth = jsonArray
												.getJSONObject(i).optString(
														"depth");
										String certName = jsonArray
												.getJSONObject(i).optString(
														"certName");
										String certNo = jsonArray
												.getJSONObject(i).optString(
														"certNo");
										String polishName = jsonArray
												.getJSONObject(i).optString(
														"polishName");
										String fluorName = jsonArray
												.getJSONObject(i).optString(
														"fluorName");
										String symmetryName = jsonArray
												.getJSONObject(i).optString(
														"symmetryName");
										String measurements = jsonArray
												.getJSONObject(i).optString(
														"measurements");
										String rate = jsonArray
												.getJSONObject(i).optString(
														"rate");
										String longth = jsonArray
												.getJSONObject(i).optString(
														"m1");
										String width = jsonArray
												.getJSONObject(i).optString(
														"m2");
										String heighth = jsonArray
												.getJSONObject(i).optString(
														"m3");
										String culetName = jsonArray
												.getJSONObject(i).optString(
														"culetName");
										String coffeeName = jsonArray
												.getJSONObject(i).optString(
														"coffeeName");
										String creamName = jsonArray
												.getJSONObject(i).optString(
														"creamName");
										String updateTime = jsonArray
												.getJSONObject(i).optString(
														"updateTime");
										String productCode = jsonArray
												.getJSONObject(i).optString(
														"code");
										String country = jsonArray
												.getJSONObject(i).optString(
														"country");
										String city = jsonArray
												.getJSONObject(i).optString(
														"city");
										String companyName = jsonArray
												.getJSONObject(i).optString(
														"companyName");
										String locationName = jsonArray
												.getJSONObject(i).optString(
														"locationName");
										String diamond_ID = jsonArray
												.getJSONObject(i).optString(
														"diamond_ID");
										// Unlike the other fields, supportMailingType uses
										// getString, so an item without it throws and abandons the
										// rest of the response in the catch block, with items
										// already added kept in the list.
										String supportMailingType = jsonArray
												.getJSONObject(i).getString(
														"supportMailingType");
										diamondInfo.setSpot(StringUtil
												.ChangeText(spot));
										diamondInfo.setShapeName(StringUtil
												.ChangeText(shapeName));
										diamondInfo.setPrice(StringUtil
												.ChangeText(price));
										diamondInfo.setPriceHK(StringUtil
												.ChangeText(priceHK));
										diamondInfo.setDiscount(StringUtil
												.ChangeText(discount));
										diamondInfo.setWeight(StringUtil
												.ChangeText(weight));
										// rate is stored as received, without passing through
										// StringUtil.ChangeText.
										diamondInfo.setRate(rate);
										diamondInfo.setColorName(StringUtil
												.ChangeText(colorName));
										diamondInfo.setClarityName(StringUtil
												.ChangeText(clarityName));
										diamondInfo.setCutName(StringUtil
												.ChangeText(cutName));
										diamondInfo.setTab(StringUtil
												.ChangeText(tab));
										diamondInfo.setDepth(StringUtil
												.ChangeText(depth));
										diamondInfo.setCoffeeName(StringUtil
												.ChangeText(coffeeName));
										diamondInfo.setCertName(StringUtil
												.ChangeText(certName));
										diamondInfo.setCertNo(StringUtil
												.ChangeText(certNo));
										diamondInfo.setSymmetryName(StringUtil
												.ChangeText(symmetryName));
										diamondInfo.setPolishName(StringUtil
												.ChangeText(polishName));
										diamondInfo.setFluorName(StringUtil
												.ChangeText(fluorName));
										diamondInfo.setMeasurements(StringUtil
												.ChangeText(measurements));
										diamondInfo.setLongth(StringUtil
												.ChangeText(longth));
										diamondInfo.setWidth(StringUtil
												.ChangeText(width));
										diamondInfo.setHeighth(StringUtil
												.ChangeText(heighth));
										diamondInfo.setCuletName(StringUtil
												.ChangeText(culetName));
										diamondInfo.setCreamName(StringUtil
												.ChangeText(creamName));
										diamondInfo.setUpdateTime(StringUtil
												.ChangeText(updateTime));
										diamondInfo.setProduct_code(StringUtil
												.ChangeText(productCode));
										diamondInfo.setCountry(StringUtil
												.ChangeText(country));
										diamondInfo.setCity(StringUtil
												.ChangeText(city));
										diamondInfo.setCompanyName(StringUtil
												.ChangeText(companyName));
										diamondInfo.setLocationName(StringUtil
												.ChangeText(locationName));
										diamondInfo.setDiamond_ID(StringUtil
												.ChangeText(diamond_ID));
										diamondInfo
												.setSupportMailingType(StringUtil
														.ChangeText(supportMailingType));
										diamondInfos.add(diamondInfo);
									}
									numberText.setText("搜到" + totalCount
											+ "颗符合条件的钻石");
									// Pull-up stays banned while fewer than 10 items are loaded in
									// total. For example, a first page of 7 keeps it banned, while
									// 10 or more re-enables it.
									mPullToRefreshView
											.isBanPullUpRefresh(diamondInfos.size() < 10);
									// Mode "0" builds a new adapter on the same diamondInfos list
									// and stops the swipe spinner. Mode "1" only notifies the
									// existing adapter, which therefore must have been created by
									// an earlier mode "0" load.
									if (loadMode.equals("0")) {
										adapter = new SearchResultListAdapter(
												SearchResultActivity.this,
												diamondInfos);
										searchResultList.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										swipeLayout.setRefreshing(false);
									} else if (loadMode.equals("1")) {
										adapter.notifyDataSetChanged();
										mPullToRefreshView
												.onFooterRefreshComplete();
										// The "no more data" toast compares the list size as text
										// with totalCount. For example, with totalCount "23", it
										// fires once the third page brings the list to 23.
										if ((diamondInfos.size() + "")
												.equals(totalCount)) {
											ToastUtil.getNormalToast(
													SearchResultActivity.this,
													"没有更多钻石数据");
										}
									}

									// After every successful load, a stored status of "2" opens
									// the member-review dialog again. Its confirm button starts an
									// ACTION_CALL intent to a fixed number, and cancel only
									// dismisses it.
									if (PreferenceUtil.getValue("status",
											SearchResultActivity.this) != null
											&& PreferenceUtil
													.getValue(
															"status",
															SearchResultActivity.this)
													.equals("2")) {
										new AlertDialog.Builder(
												SearchResultActivity.this)
												.setTitle("会员审核")
												.setMessage(
														R.string.status_message)
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		Intent.ACTION_CALL,
																		Uri.parse("tel:4000000000"));
																startActivity(intent);
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
															}
														}).create().show();
									}

								} else {
									// Server-reported error: shows the returned "error" text and
									// stops both refresh indicators. For a footer load, it also
									// takes back the page increment so the next pull-up retries
									// the same page.
									ToastUtil.getNormalToast(
											SearchResultActivity.this, error);
									swipeLayout.setRefreshing(false);
									mPullToRefreshView.onFooterRefreshComplete();
									if (loadMode.equals("1")) {
										SearchResultActivity.this.pageIndex--;
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								progressDialog.stopProgressDialog();
							} catch (Exception e) {
								// Any parse or runtime error in the handling above ends here. It
								// takes the same cleanup and page rollback as the server-error
								// branch, and also stops the dialog, since the stop call in the
								// try block was skipped.
								e.printStackTrace();
								progressDialog.stopProgressDialog();
								swipeLayout.setRefreshing(false);
								mPullToRefreshView.onFooterRefreshComplete();
								if (loadMode.equals("1")) {
									SearchResultActivity.this.pageIndex--;
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or timeout failure. A fresh load shows zero results and the
							// empty view without clearing diamondInfos, while a footer load rolls
							// back its page increment.
							if (loadMode.equals("0")) {
								numberText.setText("搜到0颗符合条件的钻石");
								emptyLinear.setVisibility(View.VISIBLE);
							} else {
								SearchResultActivity.this.pageIndex--;
							}
							ToastUtil.getNormalToast(SearchResultActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
							swipeLayout.setRefreshing(false);
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}, params);
			// The timeout is Constants.OUTTIME with zero retries and a backoff multiplier of 0, so
			// a failed request is reported once through the error listener.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0,
					0f));
			rQueue.add(request);
		} else {
			// Without a network the request is never queued. The count text shows zero and the
			// dialog and swipe spinner are stopped, while pageIndex and the footer indicator are
			// left as they are.
			ToastUtil.getToast(this, R.string.noNetwork);// 提示
			numberText.setText("搜到0颗符合条件的钻石");
			progressDialog.stopProgressDialog();
			swipeLayout.setRefreshing(false);
		}

	}

	/**
	 * 弹出排序选项
	 */
	private void popWindow() {
		// A new PopupWindow and adapter are created on every tap of the sort button. The window
		// fills the screen and is focusable, so it receives touches and the back key until it is
		// dismissed.
		popWindow = new PopupWindow(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mView = layoutInflater.inflate(
				R.layout.search_result_pop, null);
		listPopWindow = (ListView) mView.findViewById(R.id.popwindow_list);
		popWindow.setContentView(mView);
		popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true); // 获取焦点
		// Translucent black background; setAlpha(150) then sets the drawable's alpha to 150 of
		// 255.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.getBackground().setAlpha(150);
		// Anchored 32 pixels below the sort button, so the area above the list inside the window
		// is the touch region handled below.
		popWindow.showAsDropDown(sortButton, 0, 32);
		popWindow.update();
		sPopListAdapter = new SortPopListAdapter(SearchResultActivity.this,
				sort, sortTextColum);
		listPopWindow.setAdapter(sPopListAdapter);
		sortButton.setText("按" + sortTextColum + "排序");
		// 点击列表上方的空白区域时关闭弹窗
		mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A release whose y is above the list's top edge dismisses the popup. Returning
				// false leaves the event unconsumed.
				int height = mView.findViewById(R.id.popwindow_list).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
					popWindow.dismiss();
				}
				return false;
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Whether closed by a selection or an outside tap, the button text is rebuilt from
				// sortTextColum, so it shows the current choice.
				sortButton.setText("按" + sortTextColum + "排序");
			}
		});
		listPopWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Takes the label, column and direction from the same position of the
						// three parallel arrays. It then resets to page 1 with falg 0 and reloads
						// in mode "0", so the new order replaces the list and shows the dialog.
						sortTextColum = sort[position];
						sortButton.setText("按" + sortTextColum + "排序");
						sortColumn = sortColums[position];
						sortType = sortTypes[position];
						popWindow.dismiss();
						pageIndex = 1;
						falg = 0;
						searchDiamon(pageIndex, "0", sortColumn, sortType);
					}
				});

	}

	/**
	 * 恢复所有背景颜色
	 */
	private void cleanBackground() {
		// Resets all three stock buttons to a transparent background with white text; callers then
		// highlight the chosen one.
		allGoodButton.setBackgroundResource(R.color.transparent);
		allGoodButton.setTextColor(Color.parseColor("#ffffff"));
		spotGoodButton.setBackgroundResource(R.color.transparent);
		spotGoodButton.setTextColor(Color.parseColor("#ffffff"));
		futuresGoodButton.setBackgroundResource(R.color.transparent);
		futuresGoodButton.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The filter accepts every request, so all pending searches are cancelled when the screen
		// leaves view, and their listeners no longer update the list.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initData. The activity makes no further requests after this
		// point.
		rQueue.stop();
	}

	/* 返回键关闭页面并播放切换动画 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// Only the first back-key event finishes the screen with the slide animation and is
		// consumed by returning true; repeats from a held key and all other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}

}
