/*
 * Shows one diamond's details from the launching intent, lets the user pick a delivery method
 * among those the diamond supports, and submits an order with the consignee's name, phone, address
 * and remark. initData fills the views from the extras, preselects a delivery method through
 * chooseRadio, then starts a chain of two POST requests: getOrderPrice, then getTradeRemark. Both
 * requests share one progress dialog, which the second response closes. The two radio groups act
 * as a single choice: onCheckedChanged clears the other group and records the pick in pickDetails,
 * which viewClick uses to decide whether an address is required before order sends it. Every
 * request goes through rQueue; all are cancelled when the page stops and reloaded on restart.
 */
package com.torvavel.diamondprice.ui;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.JustifyTextView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下订单页面
 *
 */

public class PlaceOrderActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ActivityTitle activityTitle;
	private RadioGroup topGroup;
	private RadioGroup buttomGroup;
	private RadioButton beijingRadio;
	private RadioButton postRadio;
	private RadioButton xianggangRadio;
	private RadioButton shenzhengRadio;
	private Button orderButton;
	private TextView priceText;
	private TextView priceHKText;
	private LinearLayout priceHKLinear;
	private TextView weightText;
	private TextView colorNameText;
	private TextView clarityNameText;
	private TextView cutNameText;
	private TextView discountText;
	private TextView symmetryNameText;
	private TextView polishNameText;
	private TextView fluorNameText;
	/**
	 * "0" shows the spot button and hides the visibi layout; any other value does the reverse.
	 */
	private String spot;
	/**
	 * Domestic price as text; an empty value or "-" counts as no price, and the summary then shows
	 * "0".
	 */
	private String price;
	/**
	 * Hong Kong price as text, shown in the summary only while the Hong Kong method is picked.
	 */
	private String priceHK;
	private String shapeName;
	private String weight;
	private String colorName;
	private String clarityName;
	private String cutName;
	private String discount;
	private String cert;
	private String certNo;
	private String symmetryName;
	private String polishName;
	private String fluorName;
	/**
	 * Sent unchanged as idDiamond when ordering.
	 */
	private String diamondId;

	// 支持的物流类型（1：香港，2：深圳，3：北京，4：邮寄）
	private String supportMailingType;

	/**
	 * Set while onCheckedChanged runs, so the callbacks fired by clearCheck on the other group
	 * return without doing anything.
	 */
	private Boolean changingGroup = false;
	private Button shapeButton;
	private Button spotButton;
	private ImageView shapeImage;
	private TextView certText;
	// 物流方式
	private String pickDetails = "1";
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText leaveMessageEdit;
	private EditText addressEdit;
	/**
	 * Form values copied from the edits each time the order button is pressed, then passed to
	 * order.
	 */
	private String address = "";
	private String mobilePhone = "";
	private String consigneeName = "";
	private TextView orderPriceText;
	private ImageView imageShowMore;
	private LinearLayout showMoreLinear;
	/**
	 * True while the trade remark is expanded to its full height; it picks which branch the next
	 * tap on the show-more row takes.
	 */
	private boolean moreRemarkFlag = false;
	private JustifyTextView tradeRemarkText;
	private TextView moneyText;
	private TextView priceShowText;
	private TextView showPriceText;
	private LinearLayout visibi;
	/**
	 * One queue for all three requests, so onStop and the dialog's cancel listener can cancel them
	 * together.
	 */
	private RequestQueue rQueue;
	/**
	 * Opened by getOrderPrice and order; closed by getTradeRemark's response, by order's response,
	 * by any error listener, or in onStop.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * initData reads the view fields assigned in initView, so initView must have run before it;
	 * onCreate does not call initView itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initView() {
		// Looks up every view and wires the listeners: clicks on the order button and the
		// show-more row go to this activity, and both radio groups report to onCheckedChanged.
		setContentView(R.layout.activity_place_order);

		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("下订单");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();

		topGroup = (RadioGroup) findViewById(R.id.top_group);
		topGroup.setOnCheckedChangeListener(this);
		buttomGroup = (RadioGroup) findViewById(R.id.buttom_group);
		buttomGroup.setOnCheckedChangeListener(this);
		xianggangRadio = (RadioButton) findViewById(R.id.xianggang_radio);
		shenzhengRadio = (RadioButton) findViewById(R.id.shenzhen_radio);
		beijingRadio = (RadioButton) findViewById(R.id.beijing_radio);
		postRadio = (RadioButton) findViewById(R.id.post_radio);
		orderButton = (Button) findViewById(R.id.order_button);
		orderButton.setOnClickListener(this);
		spotButton = (Button) findViewById(R.id.spot_button);
		shapeButton = (Button) findViewById(R.id.shape_button);
		tradeRemarkText = (JustifyTextView) findViewById(R.id.trade_remark_text);
		visibi = (LinearLayout) findViewById(R.id.visibi);

		orderPriceText = (TextView) findViewById(R.id.order_price_text);
		showPriceText = (TextView) findViewById(R.id.show_price_text);

		showMoreLinear = (LinearLayout) findViewById(R.id.show_more_linear);
		showMoreLinear.setOnClickListener(this);

		imageShowMore = (ImageView) findViewById(R.id.image_show_more);
		imageShowMore.setBackgroundResource(R.drawable.image_quertion_show);

		moneyText = (TextView) findViewById(R.id.money_text);
		priceShowText = (TextView) findViewById(R.id.price_show_text);

		leaveMessageEdit = (EditText) findViewById(R.id.leave_message_edit);
		shapeImage = (ImageView) findViewById(R.id.shape_image);
		certText = (TextView) findViewById(R.id.cert_text);
		discountText = (TextView) findViewById(R.id.discount_text);
		priceText = (TextView) findViewById(R.id.price_text);
		priceHKText = (TextView) findViewById(R.id.price_hk_text);
		priceHKLinear = (LinearLayout) findViewById(R.id.price_hk_linear);
		weightText = (TextView) findViewById(R.id.weight_text);
		colorNameText = (TextView) findViewById(R.id.color_text);
		clarityNameText = (TextView) findViewById(R.id.clarity_text);
		cutNameText = (TextView) findViewById(R.id.cut_text);
		symmetryNameText = (TextView) findViewById(R.id.symmetry_text);
		polishNameText = (TextView) findViewById(R.id.polish_text);
		fluorNameText = (TextView) findViewById(R.id.fluor_text);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);

		// 获得焦点时隐藏提示文字，失去焦点时恢复
		leaveMessageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// On focus the hint is kept in the view's tag and cleared; on blur it is read back
			// from the tag, which was set by the focus gain before it.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String hint = leaveMessageEdit.getHint().toString();
					leaveMessageEdit.setTag(hint);
					leaveMessageEdit.setHint("");
				} else {
					String hint = leaveMessageEdit.getTag().toString();
					leaveMessageEdit.setHint(hint);
				}
			}
		});

	}

	@Override
	public void viewClick(View v) {
		// Routes clicks by view id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.back_ibutton:
			finish();
			break;
		case R.id.order_button:
			address = addressEdit.getText().toString();
			mobilePhone = phoneEdit.getText().toString();
			consigneeName = nameEdit.getText().toString();
			// Mail delivery ("4") also requires a non-empty address, while the other methods check
			// only name and phone but still send whatever address text is present. Checks run in
			// order, and only the first failure is shown.
			if (pickDetails.contains("4")) {
				if (StringUtil.isEmpty(consigneeName)) {
					ToastUtil.getNormalToast(this, "姓名不能为空!");
				} else if (!StringUtil.isPhone(mobilePhone)) {
					ToastUtil.getNormalToast(this, "请输入正确的电话号码!");
				} else if (StringUtil.isEmpty(address)) {
					ToastUtil.getNormalToast(this, "地址不能为空!");
				} else {
					order(address, mobilePhone, consigneeName);
				}
			} else {
				if (StringUtil.isEmpty(consigneeName)) {
					ToastUtil.getNormalToast(this, "姓名不能为空!");
				} else if (!StringUtil.isPhone(mobilePhone)) {
					ToastUtil.getNormalToast(this, "请输入正确的电话号码!");
				} else {
					order(address, mobilePhone, consigneeName);
				}
			}
			break;
		// 显示更多的贸易条款
		case R.id.show_more_linear:
			// Toggles only when the remark wraps to more than four lines. Expanding animates the
			// height to line height times line count plus 5 pixels; for example, 8 lines of 40 px
			// give 325.
			if (tradeRemarkText.getLineCount()>4) {
				if (!moreRemarkFlag) {
					int line = tradeRemarkText.getLineCount();
					int height = tradeRemarkText.getLineHeight() * line;
					int animTime = 500;
					ObjectAnimator anim = ObjectAnimator.ofInt(tradeRemarkText,
							"height", height + 5);
					anim.setDuration(animTime).start();
					moreRemarkFlag = true;
					imageShowMore.setBackgroundResource(R.drawable.image_quertion_gone);
				} else if (moreRemarkFlag) {
					// Collapsing animates back to five lines (for example, 5 × 40 = 200 px) and
					// also sets that height directly.
					int animTime = 500;
					int line = 5;
					int height = tradeRemarkText.getLineHeight() * line;
					ObjectAnimator anim = ObjectAnimator.ofInt(tradeRemarkText,
							"height", height);
					anim.setDuration(animTime).start();
					tradeRemarkText.setHeight(height);
					moreRemarkFlag = false;
					imageShowMore.setBackgroundResource(R.drawable.image_quertion_show);
				}
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * spot, shapeName and supportMailingType are dereferenced below, so the extras must carry
	 * them; the other fields are only displayed or checked with StringUtil.isEmpty.
	 */
	private void initData() {
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		spot = bundle.getString("spot");
		price = bundle.getString("price");
		priceHK = bundle.getString("priceHK");
		shapeName = bundle.getString("shapeName");
		weight = bundle.getString("weight");
		discount = bundle.getString("discount");
		colorName = bundle.getString("colorName");
		clarityName = bundle.getString("clarityName");
		cutName = bundle.getString("cutName");
		cert = bundle.getString("certName");
		certNo = bundle.getString("certNo");
		symmetryName = bundle.getString("symmetryName");
		polishName = bundle.getString("polishName");
		fluorName = bundle.getString("fluorName");
		diamondId = bundle.getString("diamondId");
		supportMailingType = bundle.getString("supportMailingType");

		if (spot.equals("0")) {
			spotButton.setVisibility(View.VISIBLE);
			visibi.setVisibility(View.GONE);
		} else {
			spotButton.setVisibility(View.GONE);
			visibi.setVisibility(View.VISIBLE);
		}
		// Constants.shapes and Constants.drawableShapes are matched by index, and the drawable at
		// the matching index is shown. With no match the image is left unchanged; with duplicate
		// names the last match wins.
		for (int i = 0; i < Constants.shapes.length; i++) {
			if (shapeName.equals(Constants.shapes[i])) {
				shapeImage.setImageBitmap(ImageUtil.readBitMap(this,
						Constants.drawableShapes[i]));
			}
		}
		shapeButton.setText(shapeName);
		// "-" is treated like an empty price; any other non-empty value must parse as a float.
		if (!StringUtil.isEmpty(price) && !price.equals("-")) {
			priceText.setText(StringUtil.saveComma(Float.valueOf(price)));
		}
		if (!StringUtil.isEmpty(priceHK)) {
			priceHKText.setText(StringUtil
					.saveComma(Float.valueOf(priceHK)));
		}
		// The Hong Kong price row is hidden unless "1" (Hong Kong) appears in the supported types.
		if (!supportMailingType.contains("1")) {
			priceHKLinear.setVisibility(View.GONE);
		}
		weightText.setText(weight);
		colorNameText.setText(colorName);
		clarityNameText.setText(clarityName);
		cutNameText.setText(cutName);
		discountText.setText(discount);
		certText.setText(cert + "  " + certNo);
		symmetryNameText.setText(symmetryName);
		polishNameText.setText(polishName);
		fluorNameText.setText(fluorName);
		// Prefills the consignee fields with values from preferences.
		nameEdit.setText(PreferenceUtil.getValue("consigneeName", this));
		phoneEdit.setText(PreferenceUtil.getValue("mobilePhone", this));
		addressEdit.setText(PreferenceUtil.getValue("address", this));

		// Mail is preselected whenever "4" appears anywhere in the string. Otherwise the first
		// character picks Hong Kong, Shenzhen or Beijing, and anything else falls back to Hong
		// Kong. For example, "23" gives Shenzhen, "34" gives mail, and "" gives Hong Kong.
		if (supportMailingType.contains("4")) {
			chooseRadio(postRadio, "4");
		} else if (supportMailingType.startsWith("1")) {
			chooseRadio(xianggangRadio, "1");
		} else if (supportMailingType.startsWith("2")) {
			chooseRadio(shenzhengRadio, "2");
		} else if (supportMailingType.startsWith("3")) {
			chooseRadio(beijingRadio, "3");
		} else {
			chooseRadio(xianggangRadio, "1");
		}
		// Runs after preselection so that unsupported methods are greyed out and made unclickable.
		isChooseWay();
		// Starts the price-then-remark chain that shows and later closes the progress dialog.
		getOrderPrice();
		// Cancelling the dialog cancels every pending request, because the filter accepts all of
		// them.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				rQueue.cancelAll(new RequestQueue.RequestFilter() {

					@Override
					public boolean apply(Request<?> request) {
						return true;
					}
				});
			}
		});

	}

	/**
	 * Handles a pick from either group and keeps the two groups acting as one choice.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (!changingGroup) {
			changingGroup = true;
			// Resets all four radios to the unselected style and re-greys unsupported ones before
			// the new pick is highlighted.
			clearSelection();

			// The top group holds mail and Shenzhen and the bottom group holds Beijing and Hong
			// Kong. Clearing the other group leaves one method selected across both.
			if (group == topGroup) {
				buttomGroup.clearCheck();

				if (checkedId == R.id.post_radio) {
					chooseRadio(postRadio, "4");
				} else if (checkedId == R.id.shenzhen_radio) {
					chooseRadio(shenzhengRadio, "2");
				}

			} else if (group == buttomGroup) {
				topGroup.clearCheck();

				if (checkedId == R.id.beijing_radio) {
					chooseRadio(beijingRadio, "3");
				} else if (checkedId == R.id.xianggang_radio) {
					chooseRadio(xianggangRadio, "1");
				}
			}
			changingGroup = false;
		}
	}

	// 获取询价的价格详情及交易条款
	private void getOrderPrice() {
		// Without network it returns at once, shows no dialog and never requests the trade remark.
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> map = new HashMap<String, String>();
			Request<JSONObject> request = new NormalPostRequest(
					Constants.ORDERPRICEDESC, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								String msg = json.optString("msg");
								// On success the describes field is rendered as HTML; otherwise
								// the server's msg is toasted. In both cases getTradeRemark is
								// requested next, and its response closes the dialog.
								if (json.optString("success").equals("true")) {
									JSONObject data = json.getJSONObject("data");
									String describe = data
											.getString("describes");
									orderPriceText
											.setText(Html.fromHtml(describe));

								} else {
									ToastUtil.getNormalToast(
											PlaceOrderActivity.this, msg);
								}
								getTradeRemark();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtil.getNormalToast(PlaceOrderActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}
					}, map);
			// Times out after Constants.OUTTIME with zero retries and no backoff.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0,
					0.0f));
			rQueue.add(request);
		}
	}

	// 获取询价交易的条款
	private void getTradeRemark() {
		// Called only from getOrderPrice's response, so it reuses the dialog opened there instead
		// of opening its own.
		if (NetworkStateUtil.isAvailable(this)) {
			Map<String, String> map = new HashMap<String, String>();
			Request<JSONObject> request = new NormalPostRequest(
					Constants.TRADEREMARK, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								String msg = json.optString("msg");
								if (json.optString("success").equals("true")) {
									JSONObject data = json.getJSONObject("data");
									String describe = data
											.getString("describes");
									tradeRemarkText.setText(Html.fromHtml(describe));
								} else {
									ToastUtil.getNormalToast(
											PlaceOrderActivity.this, msg);
								}
								// Closes the shared dialog whether or not the server reported
								// success.
								progressDialog.stopProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtil.getNormalToast(PlaceOrderActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}
					}, map);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0,
					0.0f));
			rQueue.add(request);
		}
	}

	/**
	 * Submits the order for this diamond with the validated form values and the chosen delivery
	 * method.
	 */
	private void order(String address, String mobilePhone, String consigneeName) {
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> map = new HashMap<String, String>();
			// Parameters: the user id from preferences, the three form values, the remark text,
			// the diamond id and the pickDetails code.
			map.put("idUser", PreferenceUtil.getValue("userId", this));
			map.put("address", address);
			map.put("mobilePhone", mobilePhone);
			map.put("consigneeName", consigneeName);
			map.put("remark", leaveMessageEdit.getText().toString());
			map.put("idDiamond", diamondId);
			map.put("pickDetails", pickDetails);

			Request<JSONObject> request = new NormalPostRequest(
					Constants.ORDERADD, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								String code = json.optString("_code");
								String error = json.optString("error");
								// "202" toasts the server's error text. "200" toasts success,
								// broadcasts ReceiveType.ORDER, and opens OrderActivity with
								// status "1" and from "order". Any other code shows nothing.
								if (code.equals("202")) {
									ToastUtil.getNormalToast(
											PlaceOrderActivity.this, error);
								} else if (code.equals("200")) {
									ToastUtil.getToast(PlaceOrderActivity.this,
											R.string.sucessOrder);
									Intent intent = new Intent();
									intent.setAction(ReceiveType.ORDER);
									sendBroadcast(intent);
									Bundle bundle = new Bundle();
									bundle.putString("status", "1");
									bundle.putString("from", "order");
									BaseFunction.intentClass(
											PlaceOrderActivity.this,
											OrderActivity.class, bundle);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Placed outside the try, so the dialog closes even when handling the
							// response throws.
							progressDialog.stopProgressDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtil.getNormalToast(PlaceOrderActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}
					}, map);
			// A maximum of -1 retries lets Volley make no retry, the same as 0.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, -1,
					0.0f));
			rQueue.add(request);
		} else {
			// Unlike the two fetches, order tells the user when there is no network.
			ToastUtil.getToast(this, R.string.noNetwork);
		}

	}

	/**
	 * Puts all four radios back to the normal style and text colour, then lets isChooseWay grey
	 * out the unsupported ones.
	 */
	private void clearSelection() {
		xianggangRadio.setBackgroundResource(R.drawable.bbuton_send_way);
		xianggangRadio.setTextColor(Color.parseColor("#6f6b6b"));
		shenzhengRadio.setBackgroundResource(R.drawable.bbuton_send_way);
		shenzhengRadio.setTextColor(Color.parseColor("#6f6b6b"));
		beijingRadio.setBackgroundResource(R.drawable.bbuton_send_way);
		beijingRadio.setTextColor(Color.parseColor("#6f6b6b"));
		postRadio.setBackgroundResource(R.drawable.bbuton_send_way);
		postRadio.setTextColor(Color.parseColor("#6f6b6b"));
		isChooseWay();
	}

	/**
	 * Each method is clickable only if its digit appears anywhere in supportMailingType; for
	 * example, "13" enables Hong Kong and Beijing. An empty string leaves only Hong Kong
	 * clickable.
	 */
	private void isChooseWay() {
		if (supportMailingType.contains("1")) {
			xianggangRadio.setClickable(true);
		} else {
			xianggangRadio.setClickable(false);
			xianggangRadio
					.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
		}
		if (supportMailingType.contains("2")) {
			shenzhengRadio.setClickable(true);
		} else {
			shenzhengRadio.setClickable(false);
			shenzhengRadio
					.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
		}
		if (supportMailingType.contains("3")) {
			beijingRadio.setClickable(true);
		} else {
			beijingRadio.setClickable(false);
			beijingRadio
					.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
		}
		if (supportMailingType.contains("4")) {
			postRadio.setClickable(true);
		} else {
			postRadio.setClickable(false);
			postRadio.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
		}
		if (supportMailingType.equals("")) {
			xianggangRadio.setClickable(true);
			shenzhengRadio.setClickable(false);
			shenzhengRadio
					.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
			beijingRadio.setClickable(false);
			beijingRadio
					.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
			postRadio.setClickable(false);
			postRadio.setBackgroundResource(R.drawable.bbuton_no_click_rounded);
		}
	}

	/**
	 * Highlights the given radio, stores its code in pickDetails, and switches the summary price.
	 * Hong Kong shows priceHK in blue; every other method shows the domestic price in orange. A
	 * missing price shows "0".
	 */
	private void chooseRadio(RadioButton radioButton, String chooseWay) {
		radioButton.setBackgroundResource(R.drawable.bbuton_send_way_press);
		radioButton.setTextColor(Color.parseColor("#015bab"));
		pickDetails = chooseWay;
		if (radioButton.equals(xianggangRadio)) {
			moneyText.setTextColor(Color.parseColor("#0078ff"));
			if (!StringUtil.isEmpty(priceHK)) {
				showPriceText.setText(StringUtil
						.saveComma(Float.valueOf(priceHK)));
			} else {
				showPriceText.setText("0");
			}
			showPriceText.setTextColor(Color.parseColor("#0078ff"));
			priceShowText.setText("国际价(不含保价费、邮费)");
		} else {
			moneyText.setTextColor(Color.parseColor("#FF6000"));
			if (!StringUtil.isEmpty(price) && !price.equals("-")) {
				showPriceText.setText(StringUtil.saveComma(Float.valueOf(price)));
			} else {
				showPriceText.setText("0");
			}
			showPriceText.setTextColor(Color.parseColor("#FF6000"));
			priceShowText.setText("国内价(不含保价费、邮费)");
		}
	}

	/**
	 * Cancels every queued request and closes the dialog, so the price and remark must be fetched
	 * again by onRestart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		rQueue.cancelAll(new RequestQueue.RequestFilter() {

			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		progressDialog.stopProgressDialog();
	}

	/**
	 * 回到页面时重新加载被取消的价格详情及交易条款
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getOrderPrice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers once the activity is gone.
		rQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) finishes the page; repeats from a held
		// key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
