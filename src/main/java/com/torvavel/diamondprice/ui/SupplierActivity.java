/*
 * Shows one diamond's details, passed in through the launching Intent's extras, then fetches the
 * seller's contact data and a trade remark from the server, and lets the user expand the remark or
 * go on to order. onCreate runs initData, which copies the extras into the string fields, fills
 * the views and starts getSellerMsg. Its success handler chains getTradeRemark, so the two
 * requests run one after the other and share one progress dialog that the last handler to run
 * closes. viewClick handles navigation, the remark toggle, the self-purchase bar and the order
 * button, which forwards the same string fields to PlaceOrderActivity.
 */
package com.torvavel.diamondprice.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;
import com.torvavel.diamondprice.view.JustifyTextView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 货主
 */
public class SupplierActivity extends BaseActivity {

	private ImageButton backIButton, homeIButton;

	private Button shapeButton, spotButton, selfPurchaseButton,
			orderNowButton;

	private ImageView shapeImage, imageShowMore;

	private TextView certText, discountText, priceText, priceHKText, weightText,
			colorNameText, clarityNameText, cutNameText, symmetryNameText,
			polishNameText, fluorNameText, companyNameText, supplierText,
			typeText, countryText, phoneText, emailText;

	private JustifyTextView tradeRemarkText;

	private LinearLayout priceHKLinear, showMoreLinear, buttomLinear;

	/**
	 * Single Volley queue created in initData; both the seller and the remark request are added to
	 * it, and onDestroy stops it.
	 */
	private RequestQueue rQueue;

	/**
	 * Created in initData, opened by getSellerMsg and closed by whichever handler ends the request
	 * chain, including each failure path.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Raw values copied from the Intent extras in initData; besides filling the views, all but
	 * companyName are forwarded unchanged by the order button, under the same keys they were read
	 * with (cert travels as certName both ways).
	 */
	private String spot, shapeName, price, priceHK, weight, colorName,
			clarityName, cutName, cert, certNo, symmetryName, polishName,
			fluorName, companyName, diamondId, discount, supportMailingType;

	// tradeRemark展开还是折叠
	private boolean moreRemarkFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData reads extras into views such as spotButton and shapeImage, so it depends on the
		// view fields from initView already being assigned.
		initData();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_supplier);
		backIButton = (ImageButton) findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		homeIButton = (ImageButton) findViewById(R.id.home_ibutton);
		homeIButton.setOnClickListener(this);
		shapeButton = (Button) findViewById(R.id.shape_button);
		spotButton = (Button) findViewById(R.id.spot_button);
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
		companyNameText = (TextView) findViewById(R.id.company_text);
		tradeRemarkText = (JustifyTextView) findViewById(R.id.trade_remark_text);
		showMoreLinear = (LinearLayout) findViewById(R.id.show_more_linear);
		showMoreLinear.setOnClickListener(this);
		imageShowMore = (ImageView) findViewById(R.id.image_show_more);
		// Starts with the "show" arrow, matching moreRemarkFlag being false, that is, collapsed.
		imageShowMore.setBackgroundResource(R.drawable.image_quertion_show);
		supplierText = (TextView) findViewById(R.id.supplier_text);
		typeText = (TextView) findViewById(R.id.type_text);
		countryText = (TextView) findViewById(R.id.country_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		emailText = (TextView) findViewById(R.id.email_text);
		buttomLinear = (LinearLayout) findViewById(R.id.buttom_linear);
		selfPurchaseButton = (Button) findViewById(R.id.self_purchase_button);
		selfPurchaseButton.setOnClickListener(this);
		orderNowButton = (Button) findViewById(R.id.order_now_button);
		orderNowButton.setOnClickListener(this);
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.back_ibutton:
			finish();
			break;
		case R.id.home_ibutton:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("select", 0);
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come forward with
			// the activities above it closed, instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			// The transition override follows finish so that it applies to this activity's exit.
			this.overridePendingTransition(R.anim.anim_left_out,
					R.anim.anim_right_in);
			break;
		case R.id.show_more_linear:
			// The toggle only acts when the remark wraps to more than four lines; for shorter text
			// the click does nothing and the flag never changes.
			if (tradeRemarkText.getLineCount() > 4) {
				// 展开
				if (!moreRemarkFlag) {
					// Expanded height is every line plus 5 px of slack, e.g. 10 lines of 20 px
					// give 10 * 20 + 5 = 205.
					int height = tradeRemarkText.getLineCount()
							* tradeRemarkText.getLineHeight() + 5;
					// ObjectAnimator drives the TextView's setHeight through the "height" property
					// for 500 ms.
					ObjectAnimator.ofInt(tradeRemarkText, "height", height)
							.setDuration(500).start();
					moreRemarkFlag = true;
					imageShowMore
							.setBackgroundResource(R.drawable.image_quertion_gone);
				} else if (moreRemarkFlag) {
					// 折叠
					int height = 5 * tradeRemarkText.getLineHeight();
					ObjectAnimator.ofInt(tradeRemarkText, "height", height)
							.setDuration(500).start();
					tradeRemarkText.setHeight(height);
					moreRemarkFlag = false;
					imageShowMore
							.setBackgroundResource(R.drawable.image_quertion_show);
				}
			}
			break;
		case R.id.self_purchase_button:
			// 更改ScrollView高度
			findViewById(R.id.scrollview).setLayoutParams(
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
			// Slides the bottom bar down by its own height over one second, after the scroll view
			// was made to fill its parent so it takes over the bar's space.
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					0, 0, buttomLinear.getHeight());
			translateAnimation.setDuration(1000);
			buttomLinear.startAnimation(translateAnimation);
			// Nothing in this class makes the bar visible again, so hiding it lasts for this
			// screen.
			buttomLinear.setVisibility(View.GONE);
			break;
		case R.id.order_now_button:
			// Carries the diamond's fields to the order screen; companyName is the one extra read
			// in initData that is not passed on.
			Bundle bundle = new Bundle();
			bundle.putString("shapeName", shapeName);
			bundle.putString("price", price);
			bundle.putString("priceHK", priceHK);
			bundle.putString("discount", discount);
			bundle.putString("weight", weight);
			bundle.putString("colorName", colorName);
			bundle.putString("clarityName", clarityName);
			bundle.putString("cutName", cutName);
			bundle.putString("certName", cert);
			bundle.putString("certNo", certNo);
			bundle.putString("symmetryName", symmetryName);
			bundle.putString("polishName", polishName);
			bundle.putString("fluorName", fluorName);
			bundle.putString("diamondId", diamondId);
			bundle.putString("spot", spot);
			bundle.putString("supportMailingType", supportMailingType);
			BaseFunction.intentClass(this, PlaceOrderActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	private void initData() {
		// Dialog and queue must exist before getSellerMsg runs at the end of this method.
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);

		Intent intent = getIntent();
		// spot, shapeName, supportMailingType and discount are dereferenced or parsed below, so
		// the launcher has to supply them.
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
		companyName = bundle.getString("companyName");
		diamondId = bundle.getString("diamondId");
		supportMailingType = bundle.getString("supportMailingType");

		// A spot value of "0" shows the spot badge; any other value hides it.
		if (spot.equals("0")) {
			spotButton.setVisibility(View.VISIBLE);
		} else {
			spotButton.setVisibility(View.GONE);
		}
		// 填充字段
		for (int i = 0; i < Constants.shapes.length; i++) {
			// Uses the drawable at the same index as the matching name in Constants.shapes; with
			// no match the image keeps its layout default.
			if (shapeName.equals(Constants.shapes[i])) {
				shapeImage.setImageBitmap(ImageUtil.readBitMap(this,
						Constants.drawableShapes[i]));
			}
		}
		shapeButton.setText(shapeName);
		// An empty price or "-" leaves the price view as laid out; otherwise the string is parsed
		// as a float and formatted by saveComma.
		if (!StringUtil.isEmpty(price) && !price.equals("-")) {
			priceText.setText(StringUtil.saveComma(Float.valueOf(price)));
		}
		if (!StringUtil.isEmpty(priceHK)) {
			priceHKText.setText(StringUtil.saveComma(Float.valueOf(priceHK)));
		}

		// 是否支持香港邮递
		if (!supportMailingType.contains("1")) {
			// The HK price row stays when supportMailingType contains "1" anywhere, e.g. "0,1"
			// keeps it and "0" hides it.
			priceHKLinear.setVisibility(View.GONE);
		}

		weightText.setText(weight + "Ct");
		colorNameText.setText(colorName);
		clarityNameText.setText(clarityName);
		cutNameText.setText(cutName);
		// discount goes through Float.valueOf, so a non-numeric value throws here.
		discountText.setText(StringUtil.saveTwoPointNumber(Float
				.valueOf(discount)));
		certText.setText(cert + "  " + certNo);
		symmetryNameText.setText(symmetryName);
		polishNameText.setText(polishName);
		fluorNameText.setText(fluorName);
		companyNameText.setText(companyName);
		// The network request starts only after every local field is shown.
		getSellerMsg();
	}

	/**
	 * 获取卖家信息
	 */
	private void getSellerMsg() {
		// With no network only a toast appears; the dialog is never opened and the trade remark is
		// never requested.
		if (NetworkStateUtil.isAvailable(this)) {
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<>();
			params.put("diamondId", diamondId);

			Request<JSONObject> request = new NormalPostRequest(
					Constants.GETSELLERMSG,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Success is a _code of "200"; any other code shows the server's
								// error text, closes the dialog and skips the trade remark.
								String code = response.optString("_code");
								String error = response.optString("error");
								if (code.equals("200")) {
									// All five values are read before any view is set, so one
									// missing key throws into the catch and leaves every seller
									// view unfilled.
									JSONObject object = response
											.getJSONObject("data");
									String companyName = object
											.getString("companyName");
									String bussinessType = object
											.getString("bussinessType");
									String country = object.getString("country");
									String telephone = object
											.getString("telephone");
									String email = object.getString("email");

									supplierText.setText(StringUtil
											.ChangeText(companyName));
									typeText.setText(StringUtil
											.ChangeText(bussinessType));
									countryText.setText(StringUtil
											.ChangeText(country));
									phoneText.setText(StringUtil
											.ChangeText(telephone));
									// The email is shown only when the stored isSightholder
									// preference is "1"; otherwise a fixed notice in grey takes
									// its place.
									if (PreferenceUtil.getValue("isSightholder",
											SupplierActivity.this) != null
											&& PreferenceUtil.getValue(
													"isSightholder",
													SupplierActivity.this)
													.equals("1")) {
										emailText.setText(StringUtil
												.ChangeText(email));
										emailText.setTextColor(Color
												.parseColor("#171717"));
									} else {
										emailText
												.setText("本权限仅对GGE看货商开放");
										emailText.setTextColor(Color
												.parseColor("#a6a6a6"));
									}
									// The dialog stays open here; getTradeRemark's handlers close
									// it.
									getTradeRemark();
								} else {
									ToastUtil.getNormalToast(
											SupplierActivity.this, error);
									progressDialog.stopProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								progressDialog.stopProgressDialog();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.getNormalToast(SupplierActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}

					}, params);
			// Timeout of Constants.OUTTIME with zero retries and a zero backoff multiplier, so
			// each request is sent once.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
					0, 0f));
			rQueue.add(request);
		} else {
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	/**
	 * 获取交易说明
	 */
	private void getTradeRemark() {
		// Reached only from the seller success path, so the dialog is already showing.
		if (NetworkStateUtil.isAvailable(this)) {
			Map<String, String> params = new HashMap<>();

			Request<JSONObject> request = new NormalPostRequest(
					Constants.TRADEREMARK,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								String msg = response.optString("msg");
								// This endpoint signals success with a "success" field equal to
								// "true", not the _code field used by the seller endpoint.
								if (response.optString("success").equals(
										"true")) {
									JSONObject object = response
											.getJSONObject("data");
									String describes = object
											.getString("describes");
									// describes holds HTML; Html.fromHtml renders it as styled
									// text, whose line count then drives the expand toggle.
									tradeRemarkText.setText(Html
											.fromHtml(describes));
								} else {
									ToastUtil.getNormalToast(
											SupplierActivity.this, msg);
								}
								// Closing the dialog here ends the request chain whatever the
								// result.
								progressDialog.stopProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();
								progressDialog.stopProgressDialog();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.getNormalToast(SupplierActivity.this,
									"请求失败,请重新请求");
							progressDialog.stopProgressDialog();
						}

					}, params);
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
					0, 0f));
			rQueue.add(request);
		} else {
			// Unlike getSellerMsg, no toast is shown; the already open dialog is only closed.
			progressDialog.stopProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue created in initData.
		rQueue.stop();
	}
}
