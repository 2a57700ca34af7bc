/*
 * Shows the service center screen, where three rows open the contact screen, a hotline dialog or
 * the question screen, and an expandable list shows questions and answers fetched from the server.
 * onCreate creates the progress dialog and the Volley queue, then getProblem posts to the problem
 * URL. The response's data object gives one group per key and one child list per group, and both
 * lists are handed to ExpandableListAdapter. onStop cancels every queued request and closes the
 * dialog. onRestart fetches again while no adapter has been set, so a load cut off by leaving the
 * screen is retried on return.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.ExpandableListAdapter;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.info.QuestionInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.DialogUtil;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ServiceCenterActivity
 * @Description: 服务中心
 */
public class ServiceCenterActivity extends BaseActivity 
{

	private ActivityTitle activityTitle;
	private LinearLayout contactLinear;  
	private LinearLayout hotlineLinear;  
	private LinearLayout questionLinear;
	private ExpandableListView expandList;
	/**
	 * Group titles, one per key of the response data; index i here belongs with index i in
	 * childName.
	 */
	private List<String> groupName = new ArrayList<String>(); // 组列表
	/**
	 * One question list per group, added in the same loop pass as its key, so both lists keep the
	 * same length.
	 */
	private List<ArrayList<QuestionInfo>> childName = new ArrayList<ArrayList<QuestionInfo>>(); // 子列表
	private RequestQueue rQueue;
	private CustomProgressDialog progressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initView() 
	{
		setContentView(R.layout.activity_service_center);
		activityTitle = (ActivityTitle) findViewById(R.id.avtivity_reoport_price_title);
		activityTitle.setTitle("服务中心");
		activityTitle.finishActivity(this);
		activityTitle.nextIsGone();

		contactLinear = (LinearLayout)findViewById(R.id.contact_linear);
		contactLinear.setOnClickListener(this);

		hotlineLinear = (LinearLayout)findViewById(R.id.hotline_linear);
		hotlineLinear.setOnClickListener(this);

		questionLinear = (LinearLayout)findViewById(R.id.question_linear);
		questionLinear.setOnClickListener(this);
		
		expandList = (ExpandableListView)findViewById(R.id.expand_list);
		expandList.setGroupIndicator(null);
		
	}

	@Override
	public void viewClick(View v) 
	{
		switch (v.getId()) 
		{

		case R.id.back_ibutton:
			finish();
			break;
		case R.id.contact_linear:
			BaseFunction.intentClass(ServiceCenterActivity.this, ContactActivity.class);
			break;
		case R.id.hotline_linear:
			DialogUtil.showDialog(ServiceCenterActivity.this);
			break;
		case R.id.question_linear:
			BaseFunction.intentClass(ServiceCenterActivity.this, AskQuestionActivity.class);
			break;

		default:
			break;
		}
	}
	
	private void initData() 
	{
		// The dialog and queue must exist before getProblem, onStop and onDestroy use them, since
		// none of those check for null.
		progressDialog = new CustomProgressDialog(this);
		rQueue = Volley.newRequestQueue(this);
		
		getProblem();
		
		
	}
	
	private void getProblem()
	{
		// Without a network only a toast is shown: no dialog opens and no request is queued, so
		// the list gets no adapter and onRestart will try again.
		if(NetworkStateUtil.isAvailable(ServiceCenterActivity.this))
		{
			progressDialog.createDialog(ServiceCenterActivity.this);
			// Nothing is put into this map, so the request is given no parameters.
			Map<String,String> params=new HashMap<String,String>();
			Request<JSONObject> request = new NormalPostRequest(Constants.PROBLEMURL, new Response.Listener<JSONObject>() 
			{
				@Override
				public void onResponse(JSONObject response) 
				{

					try 
					{
						String success = response.optString("success");
						String msg = response.optString("msg");
						// Only the exact string "true" counts as success; a missing or different
						// value takes the else branch and shows msg.
						if(success.equals("true"))
						{
							JSONObject jsonObject = response.getJSONObject("data");
							//获取JSONObject对象的Key
							Iterator<?> it=jsonObject.keys();
							// Example: data {"Orders":[{"problem":"p1","answer":"a1"}],"Pay":[]}
							// gives groupName [Orders, Pay] and childName [[p1/a1], []], with
							// groups in the order keys() returns them.
							while(it.hasNext()) 
							{  
								String key = String.valueOf(it.next());  
								groupName.add(key);
					
								// The cast expects each value to be an array; any other type
								// throws ClassCastException, which the catch below handles.
								JSONArray jsonArray = (JSONArray) jsonObject.opt(key);
								
								ArrayList<QuestionInfo> question = new ArrayList<QuestionInfo>();

								for (int i = 0; i < jsonArray.length(); i++) 
								{
									QuestionInfo questionInfo = new QuestionInfo();
									String problem = jsonArray.getJSONObject(i).getString("problem");
									String answer = jsonArray.getJSONObject(i).getString("answer");
									questionInfo.setProblem(problem);
									questionInfo.setAnswer(answer);
									question.add(questionInfo);
								}
								childName.add(question);
								
							}
							
							// The adapter is built only after every key has been parsed, so the
							// list appears all at once.
							ExpandableListAdapter adapter = new ExpandableListAdapter(ServiceCenterActivity.this, groupName, childName);
							expandList.setAdapter(adapter);
						}
						else 
						{
							ToastUtil.getNormalToast(ServiceCenterActivity.this, msg);
						}
						
						// The dialog is closed on both the success path and the server-message
						// path.
						progressDialog.stopProgressDialog();
					}
					catch (Exception e) 
					{
						// Reached by parse errors such as a missing data object, a non-array value
						// or a missing problem or answer field; groups added before the failure
						// stay in the lists.
						e.printStackTrace();
						ToastUtil.getNormalToast(ServiceCenterActivity.this, "请求失败,请重新请求");
						progressDialog.stopProgressDialog();
					}

				}

			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					ToastUtil.getNormalToast(ServiceCenterActivity.this, "请求失败,请重新请求");
					progressDialog.stopProgressDialog();
				}
			}, params);
			// The timeout is Constants.OUTTIME, with zero retries and zero backoff, so a slow
			// request fails once and is not sent again.
			request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0f));
			rQueue.add(request);
		}
		else	
		{
			ToastUtil.getToast(this, R.string.noNetwork);
		}
	}

	
	@Override 
	protected void onStop() 
	{ 
		super.onStop(); 
		// The filter accepts every request, so all pending ones are cancelled. Volley delivers no
		// callbacks for cancelled requests, so the adapter stays unset and onRestart fetches
		// again.
		rQueue.cancelAll(new RequestQueue.RequestFilter() 
		{ 
			@Override 
			public boolean apply(Request<?> request)
			{
				return true; 
			}

		}); 
		// Closed here because the cancelled request's listeners will not close it.
		progressDialog.stopProgressDialog();
	}

	/**
	 * 回到界面时，问题列表还没加载到则重新请求
	 */
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		if (expandList.getExpandableListAdapter() == null) 
		{
			getProblem();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Stops the queue's dispatcher threads when the activity is destroyed.
		rQueue.stop();
	}

}
