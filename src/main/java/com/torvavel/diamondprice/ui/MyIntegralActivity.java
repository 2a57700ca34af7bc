/*
 * Shows the signed-in user's points: a paged history list plus the total balance. Data comes from
 * Volley POST requests built in getIntegralList, and each successful page load then calls
 * getIntegral to refresh the total. The field pageIndex is shared by three callers: the first load
 * (initData), pull-down refresh (onRefresh, which resets to page 1) and footer load-more
 * (onFooterRefresh, which moves to the next page). Load-more rolls the page back when a request
 * fails. onStop cancels pending requests, and onRestart asks for the list again if no page had
 * loaded yet.
 */
package com.torvavel.diamondprice.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.adpter.IntegralListAdapter;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.base.BaseFunction;
import com.torvavel.diamondprice.info.IntegralInfo;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.CustomProgressDialog;
import com.torvavel.diamondprice.util.DialogUtil;
import com.torvavel.diamondprice.util.NetworkStateUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;
import com.torvavel.diamondprice.util.ToastUtil;
import com.torvavel.diamondprice.view.ActivityTitle;
import com.torvavel.diamondprice.view.listivew.PullToRefreshView;
import com.torvavel.diamondprice.volley.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener , PullToRefreshView.OnFooterRefreshListener{
    private ListView integralList; // 列表
    private Button cashButton; //兑换
    private LinearLayout explainLinear; //积分说明
    /**
     * Page number sent to the server, starting at 1; a load-more raises it before its request goes
     * out, and a failed load-more lowers it again.
     */
    private int pageIndex = 1; //请求页数
    /**
     * Both the page size asked for and the cutoff for the last page: a reply with fewer rows than
     * this turns load-more off.
     */
    private int pageSize = 10; //请求条数
    private CustomProgressDialog progressDialog = null; //加载框
    private IntegralListAdapter adapter;
    /**
     * Rows on screen; a refresh clears it before refilling, while load-more appends to it and only
     * notifies the existing adapter.
     */
    private List<IntegralInfo> integralInfos = new ArrayList<>(); //列表展示item


    private RequestQueue rQueue;

    private PullToRefreshView mPullToRefreshView;

    private ActivityTitle activityTitle;
    private TextView integralText;

    // 空时显示的信息
    private LinearLayout emptyLinear;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Stays 0 until the first list request shows the progress dialog; after that, only load-more
     * shows it, so pull-down refresh relies on the swipe indicator alone.
     */
    private int falg=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the first list request, so the views used by its failure paths (swipeLayout,
        // mPullToRefreshView) must already be set up by this point.
        initData();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_integral);
        //头部title
        activityTitle = (ActivityTitle)findViewById(R.id.avtivity_reoport_price_title);
        activityTitle.setTitle("我的积分");
        activityTitle.finishActivity(this);
        activityTitle.nextIsGone();
        //兑换的积分
        integralText = (TextView)findViewById(R.id.integral_text);
        cashButton = (Button)findViewById(R.id.cash_button);
        cashButton.setOnClickListener(this);
        //没有积分时的提示
        emptyLinear = (LinearLayout)findViewById(R.id.empty_linear);
        //积分说明
        explainLinear = (LinearLayout)findViewById(R.id.explain_linear);
        explainLinear.setOnClickListener(this);
        //列表
        integralList = (ListView)findViewById(R.id.integral_list);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // 加载更多 是否启用
        mPullToRefreshView.isBanPullUpRefresh(true);

        //刷新是出现的下刷新序列
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright, R.color.holo_blue_bright);

        integralList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Allows the pull-down gesture only when the list sits at its very top, so dragging up
            // inside a scrolled list doesn't start a refresh.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstView = view.getChildAt(firstVisibleItem);
                // A null first child means nothing is laid out yet, such as an empty list, which
                // also counts as being at the top.
                if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()){
            case R.id.explain_linear:
                BaseFunction.intentClass(MyIntegralActivity.this, IntegralExplainActivity.class);
                break;
            case R.id.cash_button://兑换
                DialogUtil.showDialog(MyIntegralActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and queue must exist before getIntegralList runs, since that method uses both of
     * them.
     */
    private void initData(){
        //创建加载动画
        progressDialog =new CustomProgressDialog(MyIntegralActivity.this);
        //创建请求队列
        rQueue = Volley.newRequestQueue(MyIntegralActivity.this);
        //请求列表
        getIntegralList(pageIndex, "0");
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Moves to the next page before the request is sent; for example, page 1 loaded becomes
        // page 2, and a failed request brings it back to 1.
        pageIndex++;
        getIntegralList(pageIndex, "1");
    }

    /**下拉刷新*/
    @Override
    public void onRefresh() {
        // Mode "0" clears the list and builds a new adapter, so the refresh starts again from page
        // 1.
        pageIndex = 1;
        getIntegralList(pageIndex, "0");
    }

    /**获取总积分*/
    private void getIntegral(){
        // Sends nothing when offline, and in that case the progress dialog is not dismissed here.
        if (NetworkStateUtil.isAvailable(MyIntegralActivity.this)) {
            Map<String,String> params = new HashMap<>();
            params.put("uid",PreferenceUtil.getValue("userId",MyIntegralActivity.this));
            Request<JSONObject> request = new NormalPostRequest(Constants.INTEGRAL, new  Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject response){
                    try {
                        String msg = response.optString("msg");
                        String success = response.optString("success");
                        // The server returns success as a string, so it is compared with "true"
                        // instead of being read as a boolean.
                        if (success.equals("true")){
                            JSONObject jsonObject = response.getJSONObject("data");
                            String integral = jsonObject.getString("integral");
                            integralText.setText(integral);
                        }else{
                            ToastUtil.getNormalToast(MyIntegralActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After a successful list page, the list code does not close the dialog
                    // itself; it is dismissed here once the total arrives.
                    progressDialog.stopProgressDialog();
                }
            }, new  Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error){
                    progressDialog.stopProgressDialog();
                }
            }, params);
            // Uses the shared timeout with zero retries, so a timeout goes straight to the error
            // listener.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0));
            rQueue.add(request);
        }
    }

    /**获取积分列表*/
    private void getIntegralList(final int pageIndex, final String loadMode){
        if (NetworkStateUtil.isAvailable(MyIntegralActivity.this)) {
            // Shows the blocking dialog for load-more and for the very first request only.
            if(loadMode.equals("1")||falg==0){
                progressDialog.createDialog(MyIntegralActivity.this);
                falg=1;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", PreferenceUtil.getValue("userId", MyIntegralActivity.this));
            params.put("pageIndex", pageIndex + "");
            params.put("pageSize", pageSize + "");

            Request<JSONObject> request = new NormalPostRequest(Constants.INTEGRALLIST, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // The clear happens as soon as any reply arrives for a refresh, before
                        // success is checked.
                        if (loadMode.equals("0") ) {
                            integralInfos.clear();
                        }

                        String msg = response.optString("msg");
                        String success = response.optString("success");
                        if (success.equals("true")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            String count = jsonObject.getString("count");
                            // count 返回0 时， 加载的是 空布局
                            if (count.equals("0")){
                                emptyLinear.setVisibility(View.VISIBLE);
                            } else {
                                emptyLinear.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                IntegralInfo integralInfo = new IntegralInfo();
                                String id = jsonArray.getJSONObject(i).getString("id");
                                String type = jsonArray.getJSONObject(i).getString("type");
                                String userID = jsonArray.getJSONObject(i).getString("userID");
                                String creatTime = jsonArray.getJSONObject(i).getString("creatTime");
                                String integral = jsonArray.getJSONObject(i).getString("integral");
                                String integralID = jsonArray.getJSONObject(i).getString("integralID");
                                String remarks = jsonArray.getJSONObject(i).getString("remarks");
                                String typeStr = jsonArray.getJSONObject(i).getString("typeStr");

                                integralInfo.setId(id);
                                integralInfo.setType(type);
                                integralInfo.setUserID(userID);
                                // Only the creation time passes through StringUtil.ChangeText
                                // before it is stored; every other field is stored as received.
                                integralInfo.setCreatTime(StringUtil.ChangeText(creatTime));
                                integralInfo.setIntegral(integral);
                                integralInfo.setIntegralID(integralID);
                                integralInfo.setRemarks(remarks);
                                integralInfo.setTypeStr(typeStr);
                                integralInfos.add(integralInfo);
                            }

                            // 查询积分
                            getIntegral();

                            // 不足一页时已是最后一页，禁止上拉加载
                            mPullToRefreshView.isBanPullUpRefresh(jsonArray.length() < pageSize);

                            if (loadMode.equals("0")) {
                                // Each refresh builds a fresh adapter over the list and attaches
                                // it; onRestart uses the null check on this field to tell whether
                                // a page has ever loaded.
                                adapter = new IntegralListAdapter(MyIntegralActivity.this, integralInfos);
                                integralList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                swipeLayout.setRefreshing(false);
                            } else if(loadMode.equals("1")) {
                                adapter.notifyDataSetChanged();
                                mPullToRefreshView.onFooterRefreshComplete();
                            }

                        }else{
                            ToastUtil.getNormalToast(MyIntegralActivity.this, msg);
                            progressDialog.stopProgressDialog();
                            swipeLayout.setRefreshing(false);
                            mPullToRefreshView.onFooterRefreshComplete();
                            if (loadMode.equals("1")) {
                                // The field is named through the outer instance because the
                                // parameter pageIndex hides it; this undoes the increment made in
                                // onFooterRefresh.
                                MyIntegralActivity.this.pageIndex--;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getNormalToast(MyIntegralActivity.this, "请求失败,请重新请求");
                        progressDialog.stopProgressDialog();
                        swipeLayout.setRefreshing(false);
                        mPullToRefreshView.onFooterRefreshComplete();
                        if (loadMode.equals("1")) {
                            MyIntegralActivity.this.pageIndex--;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    ToastUtil.getNormalToast(MyIntegralActivity.this, "请求失败,请重新请求");
                    progressDialog.stopProgressDialog();
                    swipeLayout.setRefreshing(false);
                    mPullToRefreshView.onFooterRefreshComplete();
                    if (loadMode.equals("1")) {
                        MyIntegralActivity.this.pageIndex--;
                    }
                }
            }, params);
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME, 0, 0));
            rQueue.add(request);
        }else{
            // Offline handling does the same cleanup as a failed request, so a load-more attempt
            // made without a network does not skip a page.
            ToastUtil.getToast(MyIntegralActivity.this,R.string.noNetwork);
            progressDialog.stopProgressDialog();
            swipeLayout.setRefreshing(false);
            mPullToRefreshView.onFooterRefreshComplete();
            if (loadMode.equals("1")) {
                this.pageIndex--;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The filter accepts every request, so both pending list and total requests are cancelled
        // when the screen leaves view.
        rQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // The dialog is dismissed here because cancelled requests will not reach the listeners
        // that would normally close it.
        progressDialog.stopProgressDialog();
    }

    /**回到界面时，列表还没加载到则重新请求*/
    @Override
    protected void onRestart() {
        super.onRestart();
        // A null adapter means no page has ever loaded (for example, the first request was
        // cancelled in onStop), so a refresh-mode load is issued again.
        if (adapter == null) {
            getIntegralList(pageIndex, "0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's worker threads, which were started in initData by
        // Volley.newRequestQueue.
        rQueue.stop();
    }
}
