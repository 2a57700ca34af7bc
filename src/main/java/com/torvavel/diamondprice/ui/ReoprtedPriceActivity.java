/*
 * Shows a diamond price table that is fetched from a server and filtered by wheel pickers for
 * price type, weight and cut. Shape is shown on a wheel but is never sent. When a watched wheel
 * stops scrolling, its position is turned into a string parameter and getDetailPrice posts a new
 * request. The JSON reply becomes one map per colour, and those maps feed ScrollAdapter. Each row
 * has a horizontal CHScrollView; these and the header are kept in mHScrollViews so they scroll
 * together. Requests are cancelled in onStop and sent again in onRestart.
 */
package com.torvavel.diamondprice.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.ScreenShot;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.CHScrollView;
import com.torvavel.diamondprice.view.wheelview.ArrayWheelAdapter;
import com.torvavel.diamondprice.view.wheelview.WheelView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReoprtedPriceActivity extends BaseActivity{
	
	private ActivityTitle activityTitle;
	private RequestQueue rQueue;
	
	private WheelView priceWheel = null;
	private WheelView shapeWheel = null;
	private WheelView weightWheel = null;
	private WheelView cutWheel = null;
	private String[] priceArray = null;
	private String[] shapeArray = null;
	private String[] weightArray = null;
	private String[] cutArray = null;
	private CHScrollView headerScroll;
	/**
	 * Every horizontal scroller that must move together. Each row scroller is added when its row
	 * is first inflated, and headerScroll is added on each successful response.
	 */
	protected List<CHScrollView> mHScrollViews = new ArrayList<CHScrollView>();
	/**
	 * onScrollChanged skips this scroller, so the view being dragged is not pushed back by its own
	 * broadcast.
	 */
	public HorizontalScrollView mTouchView;
	public ListView reportDetailList;
	
	private ScrollAdapter mAdapter;
	/**
	 * Column keys in the same order as itemId in ScrollAdapter. Index 0, "title", is the letter
	 * column; the rest name the value keys built from the response.
	 */
	private String[] rightData = {"title","data_if","data_vvs1","data_vvs2","data_vs1","data_vs2","data_si1","data_si2"};
	private String[] leftData = {"D","E","F","G","H","I","J","K","L","M"};
	/**
	 * The defaults match item 0 of each wheel: price item 0 maps to "2", and weight and cut item 0
	 * map to "1".
	 */
	private String typePosition = "2";
	private String weightPosition = "1";
	private String cutPosition = "1";
	private CustomProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData reads the wheel fields that initView assigns, so those must already be set when
		// it runs.
		initData();
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_reoprted_price);
		activityTitle = (ActivityTitle)findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("GGE实时报价表");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();
		priceWheel = (WheelView)findViewById(R.id.price_wheel);
		shapeWheel = (WheelView)findViewById(R.id.shape_wheel);
		weightWheel = (WheelView)findViewById(R.id.weight_wheel);
		cutWheel = (WheelView)findViewById(R.id.cut_wheel);
		headerScroll = (CHScrollView)findViewById(R.id.reoport_price_scroll);
		reportDetailList = (ListView)findViewById(R.id.reoport_price_detail_list);
		
		// Text size and item offset depend on the exact screen height: 1776 or more, exactly 1280,
		// or exactly 800. Any other height, such as 1024, keeps the default text size and gets
		// offset -8 only.
		if(ScreenShot.getHeigth(this) >=1776){
			shapeWheel.setTextSize(42);
			shapeWheel.setCenterLocal(0, 3, 0, 3);
			shapeWheel.setItemOffset(-20);
			
			weightWheel.setTextSize(42);
			weightWheel.setCenterLocal(0, 3, 0, 3);
			weightWheel.setItemOffset(-20);
			
			priceWheel.setTextSize(42);
			priceWheel.setCenterLocal(0, 3, 0, 3);
			priceWheel.setItemOffset(-20);
			
			cutWheel.setTextSize(42);
			cutWheel.setCenterLocal(0, 3, 0, 3);
			cutWheel.setItemOffset(-20);
		}else if (ScreenShot.getHeigth(this) == 1280) {
			shapeWheel.setTextSize(25);
			shapeWheel.setItemOffset(-10);
			
			weightWheel.setTextSize(25);
			weightWheel.setItemOffset(-10);
			
			priceWheel.setTextSize(25);
			priceWheel.setItemOffset(-10);
			
			cutWheel.setTextSize(25);
			cutWheel.setItemOffset(-10);
		}else if (ScreenShot.getHeigth(this)==800){
			shapeWheel.setTextSize(12);
			shapeWheel.setItemOffset(20);
			
			weightWheel.setTextSize(12);
			weightWheel.setItemOffset(20);
			
			priceWheel.setTextSize(12);
			priceWheel.setItemOffset(20);
			
			cutWheel.setTextSize(12);
			cutWheel.setItemOffset(20);
		}else{
			shapeWheel.setItemOffset(-8);
			weightWheel.setItemOffset(-8);
			priceWheel.setItemOffset(-8);
			cutWheel.setItemOffset(-8);
		}
	}

	@Override
	public void viewClick(View v) {
	}
	
	/**
	 * Creates the dialog and the request queue, fills each wheel from its string-array resource,
	 * attaches the scroll listeners, then sends the first request with the default parameters.
	 */
	private void initData(){
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		
		priceArray = this.getResources().getStringArray(R.array.price_array);
		priceWheel.setAdapter(new ArrayWheelAdapter<String>(priceArray));
		priceWheel.setVisibleItems(3);
		priceWheel.setCyclic(false);
		priceWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only two price types exist: item 0 sends type "2", and any other item sends "1".
				if(priceWheel.getCurrentItem() == 0){
					typePosition ="2";
				}else{
					typePosition ="1";
				}
				getDetailPrice();
			}
		});
		
		
		shapeArray = this.getResources().getStringArray(R.array.shape_array);
		shapeWheel.setAdapter(new ArrayWheelAdapter<String>(shapeArray));
		shapeWheel.setVisibleItems(3);
		shapeWheel.setCyclic(false);
		// The shape wheel has no listener, so its position never reaches the request.
		shapeWheel.setCurrentItem(0);
		
		
		weightArray = this.getResources().getStringArray(R.array.weight_array);
		weightWheel.setAdapter(new ArrayWheelAdapter<String>(weightArray));
		weightWheel.setVisibleItems(3);
		weightWheel.setCyclic(false);
		weightWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Wheel items are zero-based but the server value is one-based; item 2 sends
				// weight "3".
				weightPosition = (weightWheel.getCurrentItem() + 1)+"";
				getDetailPrice();
			}
		});
		
		cutArray = this.getResources().getStringArray(R.array.cut_array);
		cutWheel.setAdapter(new ArrayWheelAdapter<String>(cutArray));
		cutWheel.setVisibleItems(3);
		cutWheel.setCyclic(false);
		cutWheel.addScrollingListener(new WheelView.OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				cutPosition = (cutWheel.getCurrentItem() + 1)+"";
				getDetailPrice();
			}
		});
		
		getDetailPrice();
	}
	
	
	
	
	/**
	 * A newly inflated row scroller starts at the offset of the most recently registered one. The
	 * scrollTo is posted to the list, so it runs after the current pass rather than on a view not
	 * yet laid out.
	 */
	public void addHViews(final CHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.size();
			CHScrollView scrollView = mHScrollViews.get(size - 1);
			final int scrollPos = scrollView.getScrollX();
			if (scrollPos != 0) {
				reportDetailList.post(new Runnable() {
					public void run() {
						hScrollView.scrollTo(scrollPos, 0);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
	}

	/**
	 * Moves every registered scroller except mTouchView to the same offset, so the header and all
	 * rows stay aligned.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		for (CHScrollView scrollView : mHScrollViews) {
			// 防止重复滑动
			if (mTouchView != scrollView)
				scrollView.smoothScrollTo(l, t);
		}
	}
	
	private void getDetailPrice(){
		
		// When offline, only a toast is shown; no request is made and the table keeps its current
		// rows.
		if(NetworkStateUtil.isAvailable(this)){
			progressDialog.createDialog(this);
			Map<String, String> params = new HashMap<String, String>();
	    	params.put("type", typePosition);
			params.put("weight", weightPosition);
			params.put("cut", cutPosition);
			Request<JSONObject> request = new NormalPostRequest(Constants.LISTGGEReport,new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(
						JSONObject response) {
					try {
						JSONArray jsonArray=response.getJSONArray("data");
						// Rows are keyed by colour, and LinkedHashMap keeps the response order. A
						// repeated colour replaces the earlier values but keeps the earlier
						// position.
						LinkedHashMap<String,LinkedHashMap<String,String>> mData=new LinkedHashMap<String,LinkedHashMap<String,String>>();
						for(int i=0;i<jsonArray.length();i++){
							LinkedHashMap<String,String> mDatas = new LinkedHashMap<String,String>();
							JSONObject json = (JSONObject) jsonArray.get(i);
							// json.get throws if a field is absent. The catch below then stops the
							// dialog and leaves the old table in place.
							String weight=json.get("weight").toString();
							String color = json.get("color").toString();
							String clarityVVS1 = json.get("clarityVVS1").toString();
							String clarityVVS2 =json.get("clarityVVS2").toString();
							String clarityVS1 =json.get("clarityVS1").toString();
							String clarityVS2 =json.get("clarityVS2").toString();
							String claritySI1 =json.get("claritySI1").toString();
							String claritySI2 =json.get("claritySI2").toString();
							String clarityIF =json.get("clarityIF").toString();
							mDatas.put("weight", StringUtil.ChangeText(weight));
							mDatas.put("data_vvs1", StringUtil.ChangeText(clarityVVS1));
							mDatas.put("data_vvs2",StringUtil.ChangeText(clarityVVS2));
							mDatas.put("data_vs1",StringUtil.ChangeText(clarityVS1));
							mDatas.put("data_vs2",StringUtil.ChangeText(clarityVS2));
							mDatas.put("data_si1",StringUtil.ChangeText(claritySI1));
							mDatas.put("data_si2",StringUtil.ChangeText(claritySI2));
							mDatas.put("data_if",StringUtil.ChangeText(clarityIF));
							
							mData.put(color,mDatas);
							
						}
						List<LinkedHashMap<String,String>> data=new ArrayList<LinkedHashMap<String,String>>();
						// The header joins the synced set so it follows scrolls that start in a
						// row.
						mHScrollViews.add(headerScroll);
						for (String key : mData.keySet()) {
							LinkedHashMap<String,String> mapData=new LinkedHashMap<String,String>();
							for (int j=0;j<leftData.length;j++) {
								mapData.put("title", leftData[j]);
								// k starts at 1 to skip "title". Only the seven clarity keys are
								// copied, so "weight" does not reach the adapter.
								for(int k=1; k<rightData.length;k++){
									mapData.put(rightData[k] ,mData.get(key).get(rightData[k]));
								}
							}
							data.add(mapData);
						}
						
						headerScroll.scrollTo(0, 0);
						// A new adapter replaces the old rows entirely on each successful
						// response.
						mAdapter = new ScrollAdapter(ReoprtedPriceActivity.this,data);
						reportDetailList.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						progressDialog.stopProgressDialog();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.stopProgressDialog();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialog.stopProgressDialog();
				}
			}, params);
			// Retry count 0 and backoff 0 give a single attempt, limited by Constants.OUTTIME.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0));
			rQueue.add(request);
		}else{
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}
	
	/**
	 * 停止请求队列
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The filter accepts every request, so all pending ones are cancelled. Volley delivers no
		// callback for them, so the dialog is closed here instead.
		rQueue.cancelAll(new RequestQueue.RequestFilter() {
			
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		progressDialog.stopProgressDialog();
	}
	
	/**
	 * 回到界面时重新请求（离开时请求已取消）
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getDetailPrice();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers; the queue takes no work after this.
		rQueue.stop();
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean result = false;
		// Only the first back event, with repeat count 0, finishes the screen with the slide
		// animation. Key repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.anim_left_out, R.anim.anim_right_in);			
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Each map in datas becomes one row. On first inflation, the row's scroller is registered
	 * through addHViews and its TextViews are cached as an array in the view tag.
	 */
	class ScrollAdapter extends BaseAdapter {
		private Context context;
		private List<? extends Map<String, ?>> datas;
		/**
		 * Order must match rightData, since getView pairs holders[i] with rightData[i].
		 */
		private int[] itemId = {R.id.item_title,R.id.item_if,R.id.item_vvs1,R.id.item_vvs2, R.id.item_vs1,R.id.item_vs2, R.id.item_si1,R.id.item_si2};
		public ScrollAdapter(Context context,
				List<? extends Map<String, ?>> datas) {
			super();
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.listview_reported_detail_price, null);
				
				// Registration happens only when a view is inflated, so recycled rows are not
				// added to mHScrollViews twice.
				addHViews((CHScrollView) v.findViewById(R.id.item_chscroll_scroll));

				View[] holders = new View[itemId.length];
				for (int i = 0; i < holders.length; i++) {
					View tv = v.findViewById(itemId[i]);
					holders[i] = tv;
				}
				v.setTag(holders);
			}
			View[] holders = (View[]) v.getTag();
			int len = holders.length;
			for (int i = 0; i < len; i++) {
				// Positions 0 to 9 get the letters D to M. A recycled view at position 10 or
				// beyond keeps its old text.
				if(position ==0){
					((TextView) holders[i]).setText("D");
				}else if(position ==1){
					((TextView) holders[i]).setText("E");
				}else if(position ==2){
					((TextView) holders[i]).setText("F");
				}else if(position ==3){
					((TextView) holders[i]).setText("G");
				}else if(position ==4){
					((TextView) holders[i]).setText("H");
				}else if(position ==5){
					((TextView) holders[i]).setText("I");
				}else if(position ==6){
					((TextView) holders[i]).setText("J");
				}else if(position ==7){
					((TextView) holders[i]).setText("K");
				}else if(position ==8){
					((TextView) holders[i]).setText("L");
				}else if(position ==9){
					((TextView) holders[i]).setText("M");
					
				}
				
				// holders[0] pairs with "title", which matches no branch here, so it keeps its
				// letter. Every other column is overwritten with that row's value.
				if(rightData[i].equals("data_if")){
					((TextView) holders[i]).setText(datas.get(position).get("data_if").toString());
				}else if(rightData[i].equals("data_vvs1")){
					((TextView) holders[i]).setText(datas.get(position).get("data_vvs1").toString());
				}
				else if(rightData[i].equals("data_vvs2")){
					((TextView) holders[i]).setText(datas.get(position).get("data_vvs2").toString());
				}
				else if(rightData[i].equals("data_vs1")){
					((TextView) holders[i]).setText(datas.get(position).get("data_vs1").toString());
				}
				else if(rightData[i].equals("data_vs2")){
					((TextView) holders[i]).setText(datas.get(position).get("data_vs2").toString());
				}
				else if(rightData[i].equals("data_si1")){
					((TextView) holders[i]).setText(datas.get(position).get("data_si1").toString());
				}
				else if(rightData[i].equals("data_si2")){
					((TextView) holders[i]).setText(datas.get(position).get("data_si2").toString());
				}
			}

			return v;
		}

		public class ViewHolder{
			public TextView itemIf;
			public TextView itemVVS1;
			public TextView itemVVS2;
			public TextView itemVS1;
			public TextView itemVS2;
			public TextView itemSI1;
			public TextView itemSI2;
		}
	}

}
