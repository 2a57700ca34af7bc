/*
 * Shows a diamond price calculator: scroll wheels pick weight range, colour, clarity, exact
 * weight, point adjustment and exchange rate, and the screen shows a per-carat price and a
 * computed retail price. A Volley request downloads a price table into a local database through
 * the DAO; the first download inserts rows and later ones update them. Per-carat prices are read
 * back from the database by weight range and colour, then picked by clarity. A second request
 * fetches price and discount statistics for the current selection into a list. Scroll listeners
 * update shared fields and re-run these steps, and lifecycle callbacks cancel requests on stop and
 * restart an interrupted first download on start.
 */
package com.torvavel.diamondprice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.ReoprtedPriceListAdapter;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.db.DiamondReportDao;
import com.torvavel.diamondprice.info.DiamondReportInfo;
import com.torvavel.diamondprice.ui.ReoprtedPriceActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.ScreenShot;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.TimeUtil;
import com.torvavel.diamondprice.view.wheelview.ArrayWheelAdapter;
import com.torvavel.diamondprice.view.wheelview.WheelView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All layout references and wheel state live in fields, so the cached view and its listeners
 * persist across onCreateView calls.
 */
public class QuoteFragment extends Fragment implements View.OnClickListener {

	/**
	 * Inflated once and kept; later onCreateView calls return this same instance.
	 */
	private View view = null;

	private WheelView shapeWheel = null; // 形状
	private WheelView weightWheel = null; // 克拉规格
	private WheelView colorWheel = null; // 成色
	private WheelView clarityWheel = null; // 净度
	private TextView caratUnitText = null; // 克拉单价
	/**
	 * Lists the exact weights of the Constants.weight2Array row chosen by weightWheel; its entries
	 * end in "ct".
	 */
	private WheelView weightWheel2 = null;
	private WheelView cablePointWheel = null; // 桌边点数
	private WheelView rateWheel = null; // 汇率
	private TextView singlePriceText = null; // 零售单价
	/**
	 * Wheel contents loaded from resources in initData; scroll listeners index them with
	 * getCurrentItem.
	 */
	private String[] shapeArray = null;
	private String[] weightArray = null;
	private String[] colorArray = null;
	private String[] clarityArray = null;
	private String[] cablePointArray = null;
	private String[] rateArray = null;
	/**
	 * Rows of the statistics table: list1 holds labels, list2 per-carat prices and list3
	 * discounts. getReportedPrice clears and refills these same three lists in this order.
	 */
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	private ArrayList<String> list1 = new ArrayList<String>();
	private ArrayList<String> list2 = new ArrayList<String>();
	private ArrayList<String> list3 = new ArrayList<String>();
	private Context context;
	/**
	 * Current selections sent with the statistics request; weight range and colour also form the
	 * database lookup key. Wheels overwrite them when scrolling ends.
	 */
	private String weightRangeParam = "0.30 ~ 0.39";
	private String colorParam = "D";
	private String clarityParam = "IF";
	/**
	 * Factors of the single price: weightPrice is the exact carat weight, cablePointPrice is 1
	 * plus the point percentage over 100, and ratePrice is the exchange rate.
	 */
	private float weightPrice = 0.3f;
	private float cablePointPrice = 0.85f;
	private float ratePrice = 6.2f;
	/**
	 * Row index into Constants.weight2Array for weightWheel2. It changes only when weightWheel
	 * finishes scrolling.
	 */
	private int weight2ArrayPosition = 0;
	/**
	 * Latest index reported by weightWheel's change listener, read once scrolling stops.
	 */
	private int weightNewValue = 0;
	/**
	 * One queue carries both requests; it is created in initData, cancelled in onStop and stopped
	 * in onDestroy.
	 */
	private RequestQueue rQueue;
	private DiamondReportDao dDao;
	private ImageButton showIbutton;
	/**
	 * Panel toggle state: 1 while the bottom list panel is shown, 0 while the price panel is
	 * shown.
	 */
	private int flag = 1;
	private LinearLayout buttomLinear;
	private LinearLayout priceLinear;
	private LinearLayout topLinear;
	private TextView dateText;
	private ListView reoprtedPriceList;
	private CustomProgressDialog progressDialog = null;
	private boolean stopped = false; // 界面停止过（停止时未完成的请求已取消）
	private Button priceDetailBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getActivity is kept because the listeners and helpers below need a Context, including
		// the cast to Activity for transitions.
		context = getActivity();

		// Reuse the cached view, detaching it from its previous parent first
		if (view != null) {
			// A view kept from an earlier call may still be attached to the old container, and
			// adding a view that already has a parent throws.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// attachToRoot is false because the fragment manager adds the returned view itself.
			// Init runs only on this first inflation, so listeners and requests are set up once.
			view = inflater.inflate(R.layout.fragment_quote, container, false);
			initView();
			initData();
		}
		return view;
	}

	/**
	 * Looks up the views and sets the initial panel state (list panel shown, price panel hidden,
	 * top weight 1), which matches flag = 1. Then it sizes the wheels.
	 */
	private void initView() {
		shapeWheel = (WheelView) view.findViewById(R.id.shape_wheel);
		weightWheel = (WheelView) view.findViewById(R.id.weight_wheel);
		colorWheel = (WheelView) view.findViewById(R.id.color_wheel);
		clarityWheel = (WheelView) view.findViewById(R.id.clarity_wheel);
		priceLinear = (LinearLayout) view.findViewById(R.id.price_linear);
		weightWheel2 = (WheelView) view.findViewById(R.id.weight_wheel2);
		cablePointWheel = (WheelView) view.findViewById(R.id.cable_point_wheel);
		rateWheel = (WheelView) view.findViewById(R.id.rate_wheel);
		caratUnitText = (TextView) view.findViewById(R.id.carat_unit_text);
		singlePriceText = (TextView) view.findViewById(R.id.single_price_text);
		priceDetailBtn = (Button) view.findViewById(R.id.price_detail_btn);
		priceDetailBtn.setOnClickListener(this);
		showIbutton = (ImageButton) view.findViewById(R.id.show_ibutton);
		showIbutton.setOnClickListener(this);
		dateText = (TextView) view.findViewById(R.id.date_text);
		dateText.setOnClickListener(this);
		reoprtedPriceList = (ListView) view
				.findViewById(R.id.reoprted_price_list);
		topLinear = (LinearLayout) view.findViewById(R.id.top_linear);
		buttomLinear = (LinearLayout) view.findViewById(R.id.buttom_linear);
		buttomLinear.setVisibility(View.VISIBLE);
		topLinear.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		priceLinear.setVisibility(View.GONE);
		// Wheel text size and spacing tuned per device brand and screen height
		if (Build.BRAND.equals("Meizu")) {
			if (ScreenShot.getHeigth(context) >= 1920) {
				shapeWheel.setTextSize(42);
				shapeWheel.setCenterLocal(0, 3, 0, 3);
				shapeWheel.setItemOffset(-5);
				weightWheel.setTextSize(42);
				weightWheel.setCenterLocal(0, 3, 0, 3);
				weightWheel.setItemOffset(-5);
				colorWheel.setTextSize(42);
				colorWheel.setCenterLocal(0, 3, 0, 3);
				colorWheel.setItemOffset(-5);
				clarityWheel.setTextSize(42);
				clarityWheel.setCenterLocal(0, 3, 0, 3);
				clarityWheel.setItemOffset(-5);
				weightWheel2.setTextSize(42);
				weightWheel2.setCenterLocal(0, 3, 0, 3);
				weightWheel2.setItemOffset(-5);
				cablePointWheel.setTextSize(42);
				cablePointWheel.setCenterLocal(0, 3, 0, 3);
				cablePointWheel.setItemOffset(-5);
				rateWheel.setTextSize(42);
				rateWheel.setCenterLocal(0, 3, 0, 3);
				rateWheel.setItemOffset(-5);
			} else {
				shapeWheel.setItemOffset(-8);
				weightWheel.setItemOffset(-8);
				colorWheel.setItemOffset(-8);
				clarityWheel.setItemOffset(-8);
				weightWheel2.setItemOffset(-8);
				cablePointWheel.setItemOffset(-8);
				rateWheel.setItemOffset(-8);
			}
		} else if (Build.BRAND.equals("GiONEE")) {
			if (ScreenShot.getHeigth(context) >= 1920) {
				shapeWheel.setTextSize(38);
				shapeWheel.setCenterLocal(0, 3, 0, 3);
				shapeWheel.setItemOffset(-45);
				weightWheel.setTextSize(38);
				weightWheel.setCenterLocal(0, 3, 0, 3);
				weightWheel.setItemOffset(-45);
				colorWheel.setTextSize(38);
				colorWheel.setCenterLocal(0, 3, 0, 3);
				colorWheel.setItemOffset(-45);
				clarityWheel.setTextSize(38);
				clarityWheel.setCenterLocal(0, 3, 0, 3);
				clarityWheel.setItemOffset(-45);
				weightWheel2.setTextSize(38);
				weightWheel2.setCenterLocal(0, 3, 0, 3);
				weightWheel2.setItemOffset(-45);
				cablePointWheel.setTextSize(38);
				cablePointWheel.setCenterLocal(0, 3, 0, 3);
				cablePointWheel.setItemOffset(-45);
				rateWheel.setTextSize(38);
				rateWheel.setCenterLocal(0, 3, 0, 3);
				rateWheel.setItemOffset(-45);
			} else {
				shapeWheel.setItemOffset(-8);
				weightWheel.setItemOffset(-8);
				colorWheel.setItemOffset(-8);
				clarityWheel.setItemOffset(-8);
				weightWheel2.setItemOffset(-8);
				cablePointWheel.setItemOffset(-8);
				rateWheel.setItemOffset(-8);
			}
		} else if (ScreenShot.getHeigth(context) > 1280
				&& ScreenShot.getHeigth(context) < 1920) {

			shapeWheel.setTextSize(42);
			shapeWheel.setCenterLocal(0, 3, 0, 3);
			shapeWheel.setItemOffset(-5);
			weightWheel.setTextSize(42);
			weightWheel.setCenterLocal(0, 3, 0, 3);
			weightWheel.setItemOffset(-5);
			colorWheel.setTextSize(42);
			colorWheel.setCenterLocal(0, 3, 0, 3);
			colorWheel.setItemOffset(-5);
			clarityWheel.setTextSize(42);
			clarityWheel.setCenterLocal(0, 3, 0, 3);
			clarityWheel.setItemOffset(-5);
			weightWheel2.setTextSize(42);
			weightWheel2.setCenterLocal(0, 3, 0, 3);
			weightWheel2.setItemOffset(-5);
			cablePointWheel.setTextSize(42);
			cablePointWheel.setCenterLocal(0, 3, 0, 3);
			cablePointWheel.setItemOffset(-5);
			rateWheel.setTextSize(42);
			rateWheel.setCenterLocal(0, 3, 0, 3);
			rateWheel.setItemOffset(-5);

		} else if (ScreenShot.getHeigth(context) >= 1920) {
			shapeWheel.setTextSize(42);
			shapeWheel.setCenterLocal(0, 6, 0, 6);
			shapeWheel.setItemOffset(-40);
			weightWheel.setTextSize(42);
			weightWheel.setCenterLocal(0, 6, 0, 6);
			weightWheel.setItemOffset(-40);
			colorWheel.setTextSize(42);
			colorWheel.setCenterLocal(0, 6, 0, 6);
			colorWheel.setItemOffset(-40);
			clarityWheel.setTextSize(42);
			clarityWheel.setCenterLocal(0, 6, 0, 6);
			clarityWheel.setItemOffset(-40);
			weightWheel2.setTextSize(42);
			weightWheel2.setCenterLocal(0, 6, 0, 6);
			weightWheel2.setItemOffset(-40);
			cablePointWheel.setTextSize(42);
			cablePointWheel.setCenterLocal(0, 6, 0, 6);
			cablePointWheel.setItemOffset(-40);
			rateWheel.setTextSize(42);
			rateWheel.setCenterLocal(0, 6, 0, 6);
			rateWheel.setItemOffset(-40);
		} else if (ScreenShot.getHeigth(context) == 1280) {
			shapeWheel.setTextSize(25);
			shapeWheel.setItemOffset(-10);
			weightWheel.setTextSize(25);
			weightWheel.setItemOffset(-10);
			colorWheel.setTextSize(25);
			colorWheel.setItemOffset(-10);
			clarityWheel.setTextSize(25);
			clarityWheel.setItemOffset(-10);
			weightWheel2.setTextSize(25);
			weightWheel2.setItemOffset(-10);
			cablePointWheel.setTextSize(25);
			cablePointWheel.setItemOffset(-10);
			rateWheel.setTextSize(25);
			rateWheel.setItemOffset(-10);
		} else if (ScreenShot.getHeigth(context) == 800) {
			shapeWheel.setTextSize(12);
			shapeWheel.setItemOffset(20);
			weightWheel.setTextSize(12);
			weightWheel.setItemOffset(20);
			colorWheel.setTextSize(12);
			colorWheel.setItemOffset(20);
			clarityWheel.setTextSize(12);
			clarityWheel.setItemOffset(20);
			weightWheel2.setTextSize(12);
			weightWheel2.setItemOffset(20);
			cablePointWheel.setTextSize(12);
			cablePointWheel.setItemOffset(20);
			rateWheel.setTextSize(12);
			rateWheel.setItemOffset(20);
		} else {
			shapeWheel.setItemOffset(-8);
			weightWheel.setItemOffset(-8);
			colorWheel.setItemOffset(-8);
			clarityWheel.setItemOffset(-8);
			weightWheel2.setItemOffset(-8);
			cablePointWheel.setItemOffset(-8);
			rateWheel.setItemOffset(-8);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_ibutton:
			// flag 0 means the price panel is open, so this restores the list panel with top
			// weight 1. flag 1 does the reverse with weight 2, so the top area takes a larger
			// share of the height.
			if (flag == 0) {
				buttomLinear.setVisibility(View.VISIBLE);
				topLinear.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
				priceLinear.setVisibility(View.GONE);
				flag = 1;
			} else if (flag == 1) {
				priceLinear.setVisibility(View.VISIBLE);
				topLinear.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 2f));
				buttomLinear.setVisibility(View.GONE);
				flag = 0;
			}
			break;
		case R.id.price_detail_btn:
			// Opens the reported price screen. The cast relies on context having come from
			// getActivity.
			BaseFunction
					.intentClass(context, ReoprtedPriceActivity.class);
			((Activity) context).overridePendingTransition(R.anim.anim_left_in,
					R.anim.anim_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the dialog, queue and DAO first because the listeners and getSqliteData below use
	 * them. Then it configures each wheel, seeds the table, starts the database sync and the
	 * statistics request, and finally shows a per-carat price cached in preferences if one exists.
	 */
	private void initData() {
		progressDialog = new CustomProgressDialog(context);
		rQueue = Volley.newRequestQueue(context);
		dDao = new DiamondReportDao(context);

		shapeArray = getResources().getStringArray(R.array.shape_array);
		ArrayWheelAdapter<String> shapeAdapter = new ArrayWheelAdapter<String>(
				shapeArray);
		shapeWheel.setAdapter(shapeAdapter);
		shapeWheel.setVisibleItems(3);
		shapeWheel.setCyclic(false);
		shapeWheel.setCurrentItem(0);

		weightArray = getResources().getStringArray(R.array.weight_array);
		ArrayWheelAdapter<String> weightAdapter = new ArrayWheelAdapter<String>(
				weightArray);
		weightWheel.setAdapter(weightAdapter);
		weightWheel.setVisibleItems(3);
		weightWheel.setCyclic(false);
		// The change listener only records the index; the heavier refresh runs once, in the scroll
		// listener, when the wheel stops.
		weightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				weightNewValue = newValue;
			}
		});
		weightWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Keeps weightWheel2's row index in step, so its own listener reads from the new
				// row.
				weight2ArrayPosition = weightNewValue;
				// The first entry of the new row becomes the weight: "0.30ct" becomes 0.30 after
				// removing "ct".
				String weight = Constants.weight2Array[weightNewValue][0];
				weightPrice = Float.valueOf(weight.replace("ct", ""));
				ArrayWheelAdapter<String> weight2Adapter = new ArrayWheelAdapter<String>(
						Constants.weight2Array[weightNewValue]);
				weightWheel2.setAdapter(weight2Adapter);
				weightWheel2.setVisibleItems(3);
				weightWheel2.setCyclic(false);
				weightWheel2.setCurrentItem(0);
				// The rate and point wheels are reset to items 20 and 45 together with the same
				// default factors as the field initializers. The next single price therefore uses
				// these reset values.
				rateWheel.setAdapter(new ArrayWheelAdapter<String>(
						getResources().getStringArray(R.array.rate_array)));
				rateWheel.setCurrentItem(20);
				cablePointWheel.setAdapter(new ArrayWheelAdapter<String>(
						getResources()
								.getStringArray(R.array.cable_point_array)));
				cablePointWheel.setCurrentItem(45);
				ratePrice = 6.2f;
				cablePointPrice = 0.85f;
				// weightRangeParam comes from weightArray at the same index as the weight2Array
				// row, so the two arrays are indexed in parallel.
				weightRangeParam = weightArray[weightWheel.getCurrentItem()];
				// Statistics are refetched and the per-carat text is reloaded from the database,
				// which also recomputes the single price.
				getReportedPrice();
				setcaratUnitText();
			}
		});

		colorArray = getResources().getStringArray(R.array.color_array);
		ArrayWheelAdapter<String> colorAdapter = new ArrayWheelAdapter<String>(
				colorArray);
		colorWheel.setAdapter(colorAdapter);
		colorWheel.setVisibleItems(3);
		colorWheel.setCyclic(false);
		colorWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The weight range is re-read too, so all three query values match the current
				// wheels.
				weightRangeParam = weightArray[weightWheel.getCurrentItem()];
				colorParam = colorArray[colorWheel.getCurrentItem()];
				getReportedPrice();
				setcaratUnitText();
			}
		});

		clarityArray = getResources().getStringArray(R.array.neatness_array);
		ArrayWheelAdapter<String> clarityAdapter = new ArrayWheelAdapter<String>(
				clarityArray);
		clarityWheel.setAdapter(clarityAdapter);
		clarityWheel.setVisibleItems(3);
		clarityWheel.setCyclic(false);
		clarityWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				weightRangeParam = weightArray[weightWheel.getCurrentItem()];
				clarityParam = clarityArray[clarityWheel.getCurrentItem()];
				getReportedPrice();
				setcaratUnitText();
			}
		});

		// The initial row is weight2ArrayPosition, which is still 0 here.
		ArrayWheelAdapter<String> weight2Adapter = new ArrayWheelAdapter<String>(
				Constants.weight2Array[weight2ArrayPosition]);
		weightWheel2.setAdapter(weight2Adapter);
		weightWheel2.setVisibleItems(3);
		weightWheel2.setCyclic(false);
		weightWheel2.setCurrentItem(0);
		weightWheel2.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Uses the row picked by weightWheel and this wheel's current item. Only the
				// single price changes; no request is sent.
				String weight = Constants.weight2Array[weight2ArrayPosition][weightWheel2
						.getCurrentItem()];
				weightPrice = Float.valueOf(weight.replace("ct", ""));
				setSinglePriceText();
			}
		});

		cablePointArray = getResources()
				.getStringArray(R.array.cable_point_array);
		ArrayWheelAdapter<String> cablePointAdapter = new ArrayWheelAdapter<String>(
				cablePointArray);
		cablePointWheel.setAdapter(cablePointAdapter);
		cablePointWheel.setVisibleItems(3);
		cablePointWheel.setCyclic(false);
		cablePointWheel.setCurrentItem(45);
		cablePointWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Strips the percent sign and converts the value to a factor: "-15%" gives -15 /
				// 100 + 1 = 0.85.
				String cablePoint = cablePointArray[cablePointWheel
						.getCurrentItem()];
				cablePointPrice = Float.valueOf(cablePoint.replace("%", "")) / 100 + 1;
				setSinglePriceText();
			}
		});

		rateArray = getResources().getStringArray(R.array.rate_array);
		ArrayWheelAdapter<String> rateAdapter = new ArrayWheelAdapter<String>(
				rateArray);
		rateWheel.setAdapter(rateAdapter);
		rateWheel.setVisibleItems(3);
		rateWheel.setCyclic(false);
		rateWheel.setCurrentItem(20);
		rateWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The rate string is parsed as-is, so each entry must be a plain number.
				String rate = rateArray[rateWheel.getCurrentItem()];
				ratePrice = Float.valueOf(rate);
				setSinglePriceText();
			}
		});

		// Seeds the table with labels and empty cells, so it renders before the first response
		// arrives.
		dateText.setText("更新日期: " + TimeUtil.getToday());
		list1.add(" ");
		list1.add("平均价");
		list1.add("最低价");

		list2.add("克拉单价$/Ct");
		list2.add("");
		list2.add("");

		list3.add("扣点");
		list3.add("");
		list3.add("");

		lists.add(list1);
		lists.add(list2);
		lists.add(list3);

		ReoprtedPriceListAdapter adapter = new ReoprtedPriceListAdapter(
				context, lists);
		reoprtedPriceList.setAdapter(adapter);

		// The sync is queued before the statistics request on the same queue.
		getSqliteData();
		getReportedPrice();

		// A per-carat price saved by an earlier sync is shown right away, so the single price can
		// be computed before any network reply.
		if ((PreferenceUtil.getValue("clarityIf", context) != null)
				&& !StringUtil.isEmpty(PreferenceUtil.getValue("clarityIf",
						context))) {
			caratUnitText.setText(StringUtil.savePointNumber(Float
					.valueOf(PreferenceUtil.getValue("clarityIf", context))));
			setSinglePriceText();
		}
	}

	/**
	 * Posts an empty JSON body to the report index and stores each returned report. The dbStatus
	 * preference tells the first sync (missing or empty) apart from later ones; only the first
	 * shows the progress dialog.
	 */
	private void getSqliteData() {

		if ((PreferenceUtil.getValue("dbStatus", context) == null)
				|| PreferenceUtil.getValue("dbStatus", context).equals("")) {
			progressDialog.createDialog(context);
		}
		Map<String, String> params = new HashMap<String, String>();

		JsonObjectRequest newMissRequest = new JsonObjectRequest(
				Request.Method.POST, Constants.REPORTINDEX, new JSONObject(
						params), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Every field is read with getString, so a missing key throws into the
						// catch. That skips the remaining rows and the dbStatus update, but rows
						// already written stay in the database.
						try {
							JSONObject jsonObject = response
									.optJSONObject("data");
							JSONArray jsonArray = jsonObject
									.getJSONArray("diamondReports");
							for (int i = 0; i < jsonArray.length(); i++) {
								DiamondReportInfo dInfo = new DiamondReportInfo();
								String updateTime = jsonArray.getJSONObject(i)
										.getString("updateTime");
								String carat = jsonArray.getJSONObject(i)
										.getString("carat");
								String color = jsonArray.getJSONObject(i)
										.getString("color");
								String reportDNA = jsonArray.getJSONObject(i)
										.getString("reportDNA");
								String idReport = jsonArray.getJSONObject(i)
										.getString("idReport");
								String clarityIf = jsonArray.getJSONObject(i)
										.getString("clarityIf");
								String clarityVVS1 = jsonArray.getJSONObject(i)
										.getString("clarityVVS1");
								String clarityVVS2 = jsonArray.getJSONObject(i)
										.getString("clarityVVS2");
								String clarityVS1 = jsonArray.getJSONObject(i)
										.getString("clarityVS1");
								String clarityVS2 = jsonArray.getJSONObject(i)
										.getString("clarityVS2");
								String claritySI1 = jsonArray.getJSONObject(i)
										.getString("claritySI1");
								String claritySI2 = jsonArray.getJSONObject(i)
										.getString("claritySI2");
								String claritySI3 = jsonArray.getJSONObject(i)
										.getString("claritySI3");
								dInfo.setUpdateTime(updateTime);
								dInfo.setCarat(carat);
								dInfo.setColor(color);
								dInfo.setReportDNA(reportDNA);
								dInfo.setIdReport(idReport);
								dInfo.setClarityIf(clarityIf);
								dInfo.setClarityVVS1(clarityVVS1);
								dInfo.setClarityVVS2(clarityVVS2);
								dInfo.setClarityVS1(clarityVS1);
								dInfo.setClarityVS2(clarityVS2);
								dInfo.setClaritySI1(claritySI1);
								dInfo.setClaritySI2(claritySI2);
								dInfo.setClaritySI3(claritySI3);
								// This runs on every pass with index 0, so the preference ends up
								// holding the first report's clarityIf value for the next start.
								PreferenceUtil.setEdit(
										"clarityIf",
										jsonArray.getJSONObject(0).getString(
												"clarityIf"), context);
								// On later syncs, rows are matched by carat and colour. A stored
								// match keeps its id and is updated; otherwise the row is added.
								if ((PreferenceUtil.getValue("dbStatus",
										context) != null)
										&& !PreferenceUtil.getValue("dbStatus",
												context).equals("")) {
									List<DiamondReportInfo> stored = dDao.selectDiamondReport(carat, color);
									if (stored.size() > 0) {
										dInfo.setId(stored.get(0).getId());
										dDao.updateDiamondReport(dInfo);
									} else { // 服务器新增的行
										dDao.addDiamondReport(dInfo);
									}
								} else {
									// On the first sync every row is inserted. The per-carat text
									// is set from the first report and the single price is
									// recomputed.
									dDao.addDiamondReport(dInfo);
									caratUnitText
											.setText(StringUtil
													.savePointNumber(Float
															.valueOf(jsonArray
																	.getJSONObject(
																			0)
																	.getString(
																			"clarityIf"))));
									setSinglePriceText();
								}
							}
							// Set only after the whole loop succeeds; from then on, syncs update
							// rows instead of inserting them and run without a dialog.
							PreferenceUtil.setEdit("dbStatus", "0", context);
							progressDialog.stopProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							progressDialog.stopProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is shown only on the first sync, so only then is it dismissed
						// here.
						if ((PreferenceUtil.getValue("dbStatus", context) == null)
								|| PreferenceUtil.getValue("dbStatus", context)
										.equals("")) {
							progressDialog.stopProgressDialog();
						}
					}
				});
		// Response caching is on. The retry policy uses Constants.OUTTIME as the timeout, with
		// zero retries and no backoff.
		newMissRequest.setShouldCache(true);
		newMissRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constants.OUTTIME, 0, 0));
		rQueue.add(newMissRequest);

	}

	/**
	 * Requests price and discount statistics for the current weight range, colour and clarity, but
	 * only when a network is available; otherwise the table keeps its old values. Request errors
	 * are ignored.
	 */
	private void getReportedPrice() {
		if (NetworkStateUtil.isAvailable(context)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("weightRange", weightRangeParam);
			params.put("color", colorParam);
			params.put("clarity", clarityParam);
			Request<JSONObject> request = new NormalPostRequest(
					Constants.REPORTGGE, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// The three rows are rebuilt in place with their labels before
							// parsing, so if parsing throws, the shared lists hold only labels.
							lists.clear();
							list1.clear();

							list2.clear();

							list3.clear();

							list1.add(" ");
							list1.add("平均价");
							list1.add("最低价");

							list2.add("克拉单价$/Ct");

							list3.add("扣点");

							lists.add(list1);
							lists.add(list2);
							lists.add(list3);

							try {
								JSONObject jsonObject = response
										.optJSONObject("data");
								JSONObject statisticalObject = jsonObject
										.optJSONObject("statistical");
								JSONArray priceArray = statisticalObject
										.optJSONArray("price");
								JSONArray discountArray = statisticalObject
										.optJSONArray("discount");
								// Both arrays are read from last to first: a price array [a, b]
								// makes list2 [label, b, a]. Prices are formatted by saveFour;
								// discounts are used as-is.
								for (int i = priceArray.length() - 1; i >= 0; i--) {
									list2.add(StringUtil.saveFour(priceArray.getString(i)));
								}

								for (int i = discountArray.length() - 1; i >= 0; i--) {
									list3.add(discountArray.getString(i));
								}

								// Each response sets a new adapter over the same lists.
								ReoprtedPriceListAdapter adapter = new ReoprtedPriceListAdapter(
										context, lists);
								reoprtedPriceList.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0,
					0));
			rQueue.add(request);
		}
	}

	/**
	 * Loads the stored report for the current weight range and colour and copies the per-carat
	 * price for the selected clarity into caratUnitText, then recomputes the single price. With no
	 * stored row nothing changes. Clarity strings are compared exactly, so a value not listed
	 * leaves the text as it was.
	 */
	private void setcaratUnitText() {
		List<DiamondReportInfo> dReportInfo = dDao.selectDiamondReport(
				weightRangeParam, colorParam);
		if (dReportInfo.size() > 0) {
			if (clarityParam.equals("IF")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClarityIf())));
			} else if (clarityParam.equals("VVS1")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClarityVVS1())));
			} else if (clarityParam.equals("VVS2")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClarityVVS2())));
			} else if (clarityParam.equals("VS1")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClarityVS1())));
			} else if (clarityParam.equals("VS2")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClarityVS2())));
			} else if (clarityParam.equals("Si1")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClaritySI1())));
			} else if (clarityParam.equals("Si2")) {
				caratUnitText.setText(StringUtil.savePointNumber(Float
						.valueOf(dReportInfo.get(0).getClaritySI2())));
			}
			setSinglePriceText();
		}
	}

	/**
	 * Reads the per-carat price back from the text view, so that text must parse as a float; empty
	 * text skips the update. Single price = per-carat × weight × point factor × rate, e.g. 5000 ×
	 * 0.30 × 0.85 × 6.2 = 7905.
	 */
	private void setSinglePriceText() {
		if (!StringUtil.isEmpty(caratUnitText.getText().toString())) {
			Float caratPrice = Float.valueOf(caratUnitText.getText().toString());
			Float singlePrice = caratPrice * weightPrice * cablePointPrice
					* ratePrice;
			singlePriceText.setText(StringUtil.savePointNumber(singlePrice));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		stopped = true;
		progressDialog.stopProgressDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (stopped && StringUtil.isEmpty(PreferenceUtil.getValue("dbStatus", context))) { // 首次同步停止时被取消，回来时重新同步
			getSqliteData();
		}
	}

	@Override
	public void onDestroy() {
		rQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuoteFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuoteFragment");
	}
}
