/*
 * Shows one diamond order's details and lets the buyer cancel the order or confirm receipt.
 * initData fills most fields from the launching Intent's extras and picks the status panel to show
 * by comparing the status display text. orderDetail then posts to the server to fill in the
 * contact details, remark, points, delivery method and cancel reason. The cancel and confirm
 * actions post to separate endpoints and, on success, broadcast ReceiveType.ORDER. All requests
 * share one Volley queue: onStop empties it and onRestart queues a fresh detail request.
 */
package com.torvavel.diamondprice.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.DialogUtil;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.TimeUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.util.image.ImageUtil;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/***
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	//返回、主页面
	private ImageButton backIButton,homeIButton;
	//取消订单
	private Button cancelButton;
	//配送方式
	private Button confirmButton,postButton;
	//收起底部栏、点点货标识
	private Button lookButton,spotButton;
	//标题、商品状态、信息
	private TextView titleText,statusNameText,statusMessageText;
	//等待订单界面、等待付款界面、卖家正在发货界面、确认收货界面
	private  LinearLayout orderPayLinear,waitPayLinear,sellerSendingLinear,orderReceivingLinear,orderCompleteLinear,orderCancleLinear;
	//底部付款界面、底部信息、底部发货界面、底部确认收货界面
	private  LinearLayout buttomPayLinear,buttomWaitPayLinear,buttomSellerSendingLinear,buttomOrderReceivingLinear,buttomOrderCompleteLinear;
	//钻石形状、图片
	private Button shapeButton;
	/**
	 * Set only when shapeName matches an entry of Constants.shapes; otherwise it keeps whatever
	 * the layout gives it.
	 */
	private ImageView shapeImage;
	//订单支付动画、等待付款动画、卖家发货动画
	private  ImageView orderPayImage,waitPayImage,sellerSendingImage,orderReceivingImage;
	//等待订单界面拨打电话、等待发货拨打电话
	private Button  payAboutButton,callButton,waitButton,call1Button,call2Button,integralButton,call3Button;
	//金额、总积分
	private TextView orderPriceText,integralText,showPriceText,messageText;
	//收货人姓名，电话，地址，认证机构，认证号，订单号，下单时间
	private TextView nameText,phoneText,addressText,certText,orderNumberText,orderDateText,discountText;
	//钻石重量颜色净度切工			
	private TextView weightText,colorNameText,clarityNameText,cutNameText;	
	//钻石对称抛光荧光
	private TextView symmetryNameText,polishNameText,fluorNameText;
	//商品状态
	private String statusNameMobile,cancelReason;
	//认证机构、认证号
	private String certName,certNo;
	//点点货标识、订单折扣
	private String spot,discount;
	//图片形状、重量、颜色、净度、切工、对称、抛光、荧光
	private String shapeName,weight,colorName,clarityName,cutName,symmetryName,polishName,fluorName;
	//订单Id
	private  String idOrder,createTime,orderNumber,diamondTotalPrice;
	//请求队列
	private RequestQueue rQueue;
	// 加载进度条
	private CustomProgressDialog progressDialog = null;

	/**
	 * initData runs right after super.onCreate and writes text into the view fields, so those
	 * fields must already be assigned by then, or the first setText fails with a
	 * NullPointerException.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	//初始化控件
	@Override
	public void initView() {
		// Every findViewById below depends on this layout being set first; an id missing from
		// activity_order_detail returns null and fails at the next call made on that view.
		this.setContentView(R.layout.activity_order_detail);
		backIButton=(ImageButton)findViewById(R.id.back_ibutton);
		backIButton.setOnClickListener(this);
		homeIButton=(ImageButton)findViewById(R.id.home_ibutton);
		homeIButton.setOnClickListener(this);
		cancelButton=(Button)findViewById(R.id.cancle_button);
		cancelButton.setOnClickListener(this);
		// postButton and spotButton get no click listener here; they only display the delivery
		// method and the spot marker.
		postButton=(Button)findViewById(R.id.post_button);
		spotButton=(Button)findViewById(R.id.spot_button);
		titleText=(TextView)findViewById(R.id.title_text);
		messageText=(TextView)findViewById(R.id.message_text);
		statusNameText=(TextView)findViewById(R.id.status_name_text);
		statusMessageText=(TextView)findViewById(R.id.status_message_text);
		orderPriceText=(TextView)findViewById(R.id.order_price_text);
		nameText=(TextView)findViewById(R.id.name_text);
		phoneText=(TextView)findViewById(R.id.phone_text);
		addressText=(TextView)findViewById(R.id.address_text);
		certText=(TextView)findViewById(R.id.cert_text);
		discountText=(TextView)findViewById(R.id.discount_text);
		orderDateText=(TextView)findViewById(R.id.order_date_text);
		shapeButton=(Button)findViewById(R.id.shape_button);
		shapeImage=(ImageView)findViewById(R.id.shape_image);
		weightText=(TextView)findViewById(R.id.weight_text);
		colorNameText=(TextView)findViewById(R.id.color_text);
		clarityNameText=(TextView)findViewById(R.id.clarity_text);
		cutNameText=(TextView)findViewById(R.id.cut_text);
		symmetryNameText=(TextView)findViewById(R.id.symmetry_text);
		polishNameText=(TextView)findViewById(R.id.polish_text);
		fluorNameText=(TextView)findViewById(R.id.fluor_text);
		orderNumberText=(TextView)findViewById(R.id.order_number_text);
		//付款
		orderPayLinear=(LinearLayout)findViewById(R.id.order_pay_linear);
		buttomPayLinear=(LinearLayout)findViewById(R.id.buttom_pay_linear);
		orderPayImage=(ImageView)findViewById(R.id.order_pay_image);
		lookButton=(Button)findViewById(R.id.look_button);
		lookButton.setOnClickListener(this);
		callButton=(Button)findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		//等待订单
		waitPayLinear=(LinearLayout)findViewById(R.id.wait_pay_linear);
		buttomWaitPayLinear=(LinearLayout)findViewById(R.id.buttom_wait_pay_linear);
		waitPayImage=(ImageView)findViewById(R.id.wait_pay_image);
		showPriceText=(TextView)findViewById(R.id.show_price_text);
		payAboutButton=(Button)findViewById(R.id.pay_about_button);
		payAboutButton.setOnClickListener(this);
		//卖家发货
		sellerSendingLinear=(LinearLayout)findViewById(R.id.seller_sending_linear);
		sellerSendingImage=(ImageView)findViewById(R.id.seller_sending_image);
		buttomSellerSendingLinear=(LinearLayout)findViewById(R.id.buttom_seller_sending_linear);
		call1Button=(Button)findViewById(R.id.call1_button);
		call1Button.setOnClickListener(this);
		waitButton=(Button)findViewById(R.id.wait_button);
		waitButton.setOnClickListener(this);
		//收货
		orderReceivingLinear=(LinearLayout)findViewById(R.id.order_receiving_linear);
		orderReceivingImage=(ImageView)findViewById(R.id.order_receiving_image);
		buttomOrderReceivingLinear=(LinearLayout)findViewById(R.id.buttom_order_receiving_linear);
		call2Button=(Button)findViewById(R.id.call2_button);
		call2Button.setOnClickListener(this);
		confirmButton=(Button)findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		//订单完成
		orderCompleteLinear=(LinearLayout)findViewById(R.id.order_complete_linear);
		buttomOrderCompleteLinear=(LinearLayout)findViewById(R.id.buttom_order_complete_linear);
		integralText=(TextView)findViewById(R.id.integral_text);
		call3Button=(Button)findViewById(R.id.call3_button);
		call3Button.setOnClickListener(this);
		integralButton=(Button)findViewById(R.id.integral_button);		
		integralButton.setOnClickListener(this);
		//交易关闭
		orderCancleLinear=(LinearLayout)findViewById(R.id.order_cancle_linear);
	}
	//按钮点击
	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		// Finishes with the same slide transition that onKeyDown uses for the hardware back key.
		case R.id.back_ibutton:
			finish();
			overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			break;
		case R.id.home_ibutton:
			// Passes select=3 to MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
			// MainActivity in the task forward and removes the activities above it, this one
			// included.
			Intent intent=new Intent(this,MainActivity.class);
			intent.putExtra("select", 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			break;
		case R.id.cancle_button:
			// Asks before cancelling: only the positive button calls deleteOrder, which closes
			// this screen on success, while the negative button just dismisses the dialog.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("是否取消该订单?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteOrder();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
			break;
		case R.id.look_button:
			// Stretching the scroll view to fill the FrameLayout lets the content use the space
			// the bottom bar occupied. The bar slides down by its own measured height over one
			// second, so a 120-pixel bar moves 120 pixels, out of its own slot.
			findViewById(R.id.scrollview).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			TranslateAnimation translateAnimation=new TranslateAnimation(0,0,0,buttomPayLinear.getHeight());
			translateAnimation.setDuration(1000);
			buttomPayLinear.startAnimation(translateAnimation);
			buttomPayLinear.setVisibility(View.GONE);
			break;
		case R.id.call_button:
		case R.id.call1_button:
		case R.id.call2_button:
		// The call buttons from the four status panels all open the same dialog.
		case R.id.call3_button:
			DialogUtil.showDialog(this);
			break;
		case R.id.pay_about_button:
			BaseFunction.intentClass(this, PayExplainActivity.class);
			break;
		case R.id.wait_button:
			// Same collapse as look_button, applied to the seller-sending bottom bar.
			findViewById(R.id.scrollview).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			TranslateAnimation payAnimation=new TranslateAnimation(0,0,0,buttomSellerSendingLinear.getHeight());
			payAnimation.setDuration(1000);
			buttomSellerSendingLinear.startAnimation(payAnimation);
			buttomSellerSendingLinear.setVisibility(View.GONE);
			break;
		case R.id.confirm_button:   
			// Confirming receipt posts straight away with no confirmation dialog, unlike
			// cancelling.
			finishedOrder();
			break;
		case R.id.integral_button:
			BaseFunction.intentClass(this, MyIntegralActivity.class);
			break;
		default:
			break;
		}
	}
	//初始化数据
	private void initData(){
		//加载动画
		progressDialog = new CustomProgressDialog(this);
		//初始化网络请求队列
		rQueue = Volley.newRequestQueue(this);
		//获取传递数据
		Intent intent=getIntent();
		// Bundle.getString returns null for an absent key, and spot, discount, shapeName,
		// diamondTotalPrice and statusNameMobile are later used with equals. The caller must
		// therefore supply every key read below.
		Bundle bundle=intent.getExtras();
		spot=bundle.getString("spot");
		idOrder=bundle.getString("idOrder");
		statusNameMobile=bundle.getString("statusNameMobile");
		statusNameText.setText(statusNameMobile);
		createTime=bundle.getString("createTime");
		orderNumber=bundle.getString("orderNumber");
		diamondTotalPrice=bundle.getString("diamondTotalPrice");
		shapeName=bundle.getString("shapeName");
		weight=bundle.getString("weight");
		colorName=bundle.getString("colorName");
		clarityName=bundle.getString("clarityName");
		cutName=bundle.getString("cutName");
		certName=bundle.getString("certName");
		certNo=bundle.getString("certNo");
		symmetryName=bundle.getString("symmetryName");
		polishName=bundle.getString("polishName");
		fluorName=bundle.getString("fluorName");
		discount=bundle.getString("discount");
		
		//判断是否是点点货
		if(spot.equals("0")){
			spotButton.setVisibility(View.VISIBLE);
		}else{
			spotButton.setVisibility(View.GONE);
		}
		
		titleText.setText(statusNameMobile);
		// shapes and drawableShapes are read with the same index, so they must have the same
		// length and order. The loop never breaks, so if names repeat, the last match sets the
		// image.
		for(int i=0;i<Constants.shapes.length;i++){
			if(shapeName.equals(Constants.shapes[i])){
				shapeImage.setImageBitmap(ImageUtil.readBitMap(this, Constants.drawableShapes[i]));
			}
		}
		shapeButton.setText(shapeName);
		// A weight of "0.5" is shown as "0.5ct".
		weightText.setText(weight+"ct");
		colorNameText.setText(colorName);
		clarityNameText.setText(clarityName);
		cutNameText.setText(cutName);
		// Institution and certificate number are joined with two spaces.
		certText.setText(certName+"  "+certNo);
		symmetryNameText.setText(symmetryName);
		polishNameText.setText(polishName);
		fluorNameText.setText(fluorName);
		// createTime is converted by TimeUtil.strToDate before StringUtil.ChangeText formats it
		// for display.
		orderDateText.setText(StringUtil.ChangeText(TimeUtil.strToDate(createTime)));
		orderNumberText.setText(orderNumber);
		// "-" or empty text shows "-". Any other value must parse as a float, or Float.valueOf
		// throws NumberFormatException and the rest of initData, including the detail request,
		// does not run.
		if(discount.equals("-")||StringUtil.isEmpty(discount)){
			discountText.setText("-");
		}else{
			discountText.setText(StringUtil.saveTwoPointNumber(Float.valueOf(discount)));
		}
		// Only the exact text "0.0" or empty counts as no price. For example, "12500.0" becomes
		// the float 12500.0 and goes to saveComma, while "0" or "0.00" would also be parsed and
		// formatted rather than shown as "-".
		if(diamondTotalPrice.equals("0.0")||StringUtil.isEmpty(diamondTotalPrice)){
			orderPriceText.setText("-");
		}else{
			orderPriceText.setText(StringUtil.saveComma(Float.valueOf(diamondTotalPrice)));
		}
		//判断订单状态，来界定显示哪个界面
		if(statusNameMobile.equals("订单确认中")){
			orderPayLinear.setVisibility(View.VISIBLE);
			buttomPayLinear.setVisibility(View.VISIBLE);
			// The cancel button is turned on only here and in the waiting-payment state.
			cancelButton.setVisibility(View.VISIBLE);
			statusMessageText.setText("GGE正与供货商联系,请您稍等...");
			// anim_order_load is set as the background and cast to AnimationDrawable, so the
			// resource must be a frame animation list; it is started explicitly because a frame
			// animation does not run on its own.
			orderPayImage.setBackgroundResource(R.anim.anim_order_load);
			AnimationDrawable anim=(AnimationDrawable)orderPayImage.getBackground();
			anim.start();
		}else if(statusNameMobile.equals("等待您付款")){
			waitPayLinear.setVisibility(View.VISIBLE);
			buttomWaitPayLinear.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			// Repeats the orderPriceText price rule for the payment panel's own price field.
			if(diamondTotalPrice.equals("0.0")||StringUtil.isEmpty(diamondTotalPrice)){
				showPriceText.setText("-");
			}else{
				showPriceText.setText(StringUtil.saveComma(Float.valueOf(diamondTotalPrice)));
			}
			statusMessageText.setText("订单已确认，请您尽快付款");
			waitPayImage.setBackgroundResource(R.anim.anim_order_load);
			AnimationDrawable anim=(AnimationDrawable)waitPayImage.getBackground();
			anim.start();
		}else if(statusNameMobile.equals("卖家发货中")){
			sellerSendingLinear.setVisibility(View.VISIBLE);
			buttomSellerSendingLinear.setVisibility(View.VISIBLE);
			statusMessageText.setText("若所定钻石在海外,通常收货周期在付款10-20天左右");
			sellerSendingImage.setBackgroundResource(R.anim.anim_order_load);
			AnimationDrawable anim=(AnimationDrawable)sellerSendingImage.getBackground();
			anim.start();
		}else if(statusNameMobile.equals("确认收货中")){
			orderReceivingLinear.setVisibility(View.VISIBLE);
			buttomOrderReceivingLinear.setVisibility(View.VISIBLE);
			statusMessageText.setText("亲,卖家已发货,记得收货哦~");
			orderReceivingImage.setBackgroundResource(R.anim.anim_order_load);
			AnimationDrawable anim=(AnimationDrawable)orderReceivingImage.getBackground();
			anim.start();
		}else if(statusNameMobile.equals("订单已完成")){
			orderCompleteLinear.setVisibility(View.VISIBLE);
			buttomOrderCompleteLinear.setVisibility(View.VISIBLE);
			// Slides the points text up from 250 pixels below its place over two seconds; the
			// points value itself is filled in later by orderDetail's response.
			TranslateAnimation translateAnimation=new TranslateAnimation(0,0,250,0);
			translateAnimation.setDuration(2000);
			integralText.startAnimation(translateAnimation);
			integralText.setVisibility(View.VISIBLE);
			statusMessageText.setText("感谢您使用GGE委托采购,我们将竭诚为您服务,保障您的资金与货品安全,谢谢!");
		}else if(statusNameMobile.equals("订单已取消")){
			orderCancleLinear.setVisibility(View.VISIBLE);
			// On this first pass cancelReason has not been fetched yet, so "交易结束" shows until
			// orderDetail's response replaces it with the server's reason.
			if(StringUtil.isEmpty(cancelReason)){
				statusMessageText.setText("交易结束");
			}else{
				statusMessageText.setText(cancelReason);
			}
			// Stretches the scroll view because this state has no bottom bar taking space.
			findViewById(R.id.scrollview).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// Called last, so the screen already shows the Intent data while the server details load.
		orderDetail();
	}
	//订单详情
		private void orderDetail() {
			// When offline, only a toast is shown: no dialog, no request. onRestart calls this
			// again when the user comes back to the screen.
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				// The user id stored in preferences under "userId" is sent together with idOrder.
				params.put("idUser", PreferenceUtil.getValue("userId", this));
				params.put("idOrder", idOrder);
				NormalPostRequest request = new NormalPostRequest(
						Constants.ORDERDETAIL, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String code = response.optString("_code");
									String error=response.optString("error");
									// "202" shows the server's error text and "200" fills the
									// fields. Any other code changes nothing, but the dialog is
									// still closed below.
									if (code.equals("202")) {
										ToastUtil.getNormalToast(OrderDetailActivity.this, error);
									} else if(code.equals("200")){
										// optJSONObject returns null when a key is absent, so a
										// missing data, order or contactInfo object throws a
										// NullPointerException on the next call. The catch below
										// absorbs it, and the fields already set stay as they are.
										JSONObject json = response.optJSONObject("data").optJSONObject("order");
										String remark=json.optString("remark");
										String integral=json.optString("integral");
										cancelReason=json.optString("cancelReason");
										//取消原因由服务器返回后再显示
										if(statusNameMobile.equals("订单已取消")&&!StringUtil.isEmpty(cancelReason)){
											statusMessageText.setText(cancelReason);
										}
										JSONObject contactJson=json.optJSONObject("contactInfo");
										String address=contactJson.optString("receiveAddress");
										String idUser=contactJson.optString("idUser");
										String mobilePhone=contactJson.optString("contactNumber");
										String consigneeName=contactJson.optString("receiveName");
										String zipCode=contactJson.optString("zipCode");
										String pickDetailsName=contactJson.optString("pickDetailsName");
										addressText.setText(StringUtil.ChangeText(address));
										phoneText.setText(StringUtil.ChangeText(mobilePhone));
										nameText.setText(StringUtil.ChangeText(consigneeName));
										messageText.setText(StringUtil.ChangeText(remark));
										// An integral of "50" is shown as "+50积分".
										integralText.setText("+"+integral+"积分");
										postButton.setText(pickDetailsName);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Placed outside the try, so the dialog closes after every
								// response, even when parsing threw.
								progressDialog.stopProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.getNormalToast(OrderDetailActivity.this,"请求失败,请重新请求");
								progressDialog.stopProgressDialog();
							}
						}, params);

				// DefaultRetryPolicy with 0 retries and 0 backoff gives one attempt timed by
				// Constants.OUTTIME; a timeout goes to the error listener.
				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,0,0.0F));
				rQueue.add(request);
			}else{
				ToastUtil.getNormalToast(this, "没有网络");
			}
		}
		//完成订单
		private void finishedOrder() {
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("idUser", PreferenceUtil.getValue("userId", this));
				params.put("idOrder", idOrder);
				NormalPostRequest request = new NormalPostRequest(
						Constants.FINISHEDORDER, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String code = response.optString("_code");
									String error=response.optString("error");
									if (code.equals("202")) {
										ToastUtil.getNormalToast(OrderDetailActivity.this, error);
									} else if(code.equals("200")){
										// OrderActivity receives status "6" and from "center";
										// this method does not call finish itself.
										Bundle bundle=new Bundle();
										bundle.putString("status", "6");
										bundle.putString("from", "center");
										BaseFunction.intentClass(OrderDetailActivity.this, OrderActivity.class,bundle);
										Intent dataIntent = new Intent();
										// Any receiver registered for ReceiveType.ORDER is
										// notified that the order changed; deleteOrder sends the
										// same broadcast.
										dataIntent.setAction(ReceiveType.ORDER);
										sendBroadcast(dataIntent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								progressDialog.stopProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.getNormalToast(OrderDetailActivity.this,"请求失败,请重新请求");
								progressDialog.stopProgressDialog();
							}
						}, params);

				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,0,0.0F));
				rQueue.add(request);
			}else{
				ToastUtil.getNormalToast(this, "没有网络");
			}
		}
	//删除订单
	private void deleteOrder() {
			if(NetworkStateUtil.isAvailable(this)){
				progressDialog.createDialog(this);
				Map<String, String> params = new HashMap<String, String>();
				params.put("idUser", PreferenceUtil.getValue("userId", this));
				params.put("idOrder", idOrder);
				NormalPostRequest request = new NormalPostRequest(
						Constants.ORDERDELETE, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String code = response.optString("_code");
									String error=response.optString("error");
									// Same response handling as orderDetail: "202" shows the
									// server's error and other codes besides "200" do nothing.
									if (code.equals("202")) {//失败
										ToastUtil.getNormalToast(OrderDetailActivity.this, error);
									} else if (code.equals("200")) {
										// finish only schedules the activity's end, so the
										// broadcast below is still sent from this context.
										finish();
										Intent dataIntent = new Intent();
										dataIntent.setAction(ReceiveType.ORDER);
										sendBroadcast(dataIntent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								progressDialog.stopProgressDialog();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.getNormalToast(OrderDetailActivity.this,"请求失败,请重新请求");
								progressDialog.stopProgressDialog();
							}
						}, params);

				request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,0,0.0F));
				rQueue.add(request);
			}else{
				// The offline message here comes from a string resource, while the other two
				// requests use a literal.
				ToastUtil.getToast(this, R.string.noNetwork);
			}
		}
	
	/**
	 * 停止时取消所有请求
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The filter returns true for every request, so any pending detail, finish or delete
		// request is cancelled and Volley will not deliver its response to this stopped screen.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(final Request<?> request) {
				return true;
			}
		});
		// Closed here because cancelled requests never reach the stopProgressDialog calls in their
		// listeners.
		progressDialog.stopProgressDialog();
	}

	/**
	 * 回到页面时重新加载被取消的订单详情
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the detail request is sent again; a finish or delete request cancelled in onStop is
		// not, so the user must tap again.
		orderDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads; its requests were already cancelled in onStop.
		rQueue.stop();
	}
	//物理返回键销毁
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result= false;
		// A repeat count of 0 limits this to the first key-down of a press, and returning true
		// consumes it so the default back handling does not also run; held-key repeats and other
		// keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
