/*
 * Main screen that hosts four tab fragments in one container and switches between them by hiding
 * every created fragment, then adding or showing the chosen one in a single transaction. Tabs 2
 * and 3 need a non-empty userId preference; without it the login screen opens for a result, and
 * onActivityResult later highlights and shows the tab named in the returned extras. At creation it
 * also copies a launcher image to external storage and posts one update check, whose response
 * toggles a dot view. It also derives a push tag and alias from stored preferences, which mHandler
 * hands to JPush with retrying callbacks. A broadcast receiver and the Volley queue live from
 * onCreate to onDestroy, and isForeground tracks whether the screen is between onResume and
 * onPause.
 */
package com.torvavel.diamondprice.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.base.BaseActivity;
import com.torvavel.diamondprice.fragment.PersonalCenterFragment;
import com.torvavel.diamondprice.fragment.PersonalTailorFragment;
import com.torvavel.diamondprice.fragment.QuoteFragment;
import com.torvavel.diamondprice.fragment.SearchDiamonFragment;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.FileUtil;
import com.torvavel.diamondprice.util.MoreFunctionUtil;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * 报价
	 */
	private View quoteLayout;
	/**
	 * 搜钻
	 */
	private View searchDiamonLayout;
	/**
	 * 私人定制
	 */
	private View personalTailorLayout;
	/**
	 * 个人中心
	 */
	private View personalCenterLayout;
	/**
	 * 圆点
	 */
	private ImageView personal_center_diandian;
	/**
	 * 报价图片
	 */
	private ImageView quoteImage;
	/**
	 * 搜钻图片
	 */
	private ImageView searchDiamonImage;
	/**
	 * Icon of the personal tailor tab; clearSelection resets it to the normal drawable, and
	 * setTabSelection or onActivityResult sets the pressed one.
	 */
	private ImageView personalTailorImage;
	private ImageView personalCenterImage;
	/**
	 * 报价标题
	 */
	private TextView quoteName;
	/**
	 * 搜钻标题
	 */
	private TextView searchDiamonName;

	/**
	 * Labels of the personal tailor and personal center tabs, switched between grey and blue
	 * together with their icons.
	 */
	private TextView personalTailorName;
	private TextView personalCenterName;
	/**
	 * 用于对Fragment进行管理
	 */
	private FragmentManager fragmentManager;
	/**
	 * Shared by setTabSelection and onActivityResult; each assigns a fresh transaction before use,
	 * since a FragmentTransaction can be committed only once.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each tab fragment is created on its first selection and added to R.id.content, then only
	 * hidden and shown, so it is built at most once per activity instance and keeps its views
	 * between switches.
	 */
	private QuoteFragment quoteFragment;
	private SearchDiamonFragment searchDiamonFragment;
	private PersonalTailorFragment personalTailorFragment;
	private PersonalCenterFragment personalCenterFragment;
	// for (JPush)
	private static final String TAG = "JPush";
	/**
	 * Values of Message.what that mHandler dispatches on: MSG_SET_ALIAS carries the alias string,
	 * MSG_SET_TAGS the tag set.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	public static final String KEY_TITLE = "title";
	/**
	 * Extra names that MessageReceiver reads from the broadcast intent.
	 */
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static so other classes can read it; true only between onResume and onPause of the most
	 * recent MainActivity.
	 */
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	/**
	 * Only broadcasts with this exact action pass the filter built in registerMessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	// end for (JPush)
	private RequestQueue rQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得Fragment的管理器
		fragmentManager = getFragmentManager();
		// 在上一个页面，判断会跳转到了哪个页面
		int select = getIntent().getIntExtra("select", 0);
		// The intent extra picks the starting tab with the same 0 to 3 mapping as viewClick; a
		// missing extra gives 0, the search tab. setTabSelection reads fragmentManager and the tab
		// view fields, so these must be set before this call.
		setTabSelection(select);
		// 将assets中的share_launcher.png复制到diamondprice文件夹中
		try {
			// A failed copy only prints the stack trace; startup continues.
			FileUtil.assetsDataToSD(this,
					"sdcard/diamondprice/share_launcher.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 判断是否需要升级
		checkAppUpdate();

		// for (JPush) 设置标签和别名
		SetTagAlias();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerMessageReceiver(); // used for receive msg
		// Prints the device's JPush registration ID to standard output.
		System.out.println("接受推送设备位移resId"
				+ JPushInterface.getRegistrationID(this));
		// end for (JPush)
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		// 报价
		quoteLayout = findViewById(R.id.qoute_layout);
		// 搜钻
		searchDiamonLayout = findViewById(R.id.search_diamon_layout);
		// 私人定制
		personalTailorLayout = findViewById(R.id.personal_tailor_layout);
		// 个人中心
		personalCenterLayout = findViewById(R.id.personal_center_layout);

		// 报价对应图片
		quoteImage = (ImageView) findViewById(R.id.qoute_image);
		// 报价对应文字
		quoteName = (TextView) findViewById(R.id.qoute_name);

		// 搜钻对应图片
		searchDiamonImage = (ImageView) findViewById(R.id.search_diamon_image);
		// 搜钻对应文字
		searchDiamonName = (TextView) findViewById(R.id.search_diamon_name);

		// 私人定制图片
		personalTailorImage = (ImageView) findViewById(R.id.personal_tailor_image);
		personalTailorName = (TextView) findViewById(R.id.personal_tailor_name);

		// 个人中心
		personalCenterImage = (ImageView) findViewById(R.id.personal_center_image);
		// 个人中心文字
		personalCenterName = (TextView) findViewById(R.id.personal_center_name);

		quoteLayout.setOnClickListener(this);
		searchDiamonLayout.setOnClickListener(this);
		personalTailorLayout.setOnClickListener(this);
		personalCenterLayout.setOnClickListener(this);

		personal_center_diandian = (ImageView) findViewById(R.id.personal_center_diandian);

	}

	@Override
	public void viewClick(View v) {
		// Maps each tab layout id to its index for setTabSelection; any other id is ignored.
		switch (v.getId()) {
		case R.id.search_diamon_layout:
			// 当点击了搜钻按钮时，选中第1个页面
			setTabSelection(0);
			break;

		case R.id.qoute_layout:
			// 当点击了报价按钮时，选中第2个页面
			setTabSelection(1);
			break;
		case R.id.personal_tailor_layout:
			// 当点击了私人定制按钮时，选中第3个页面
			setTabSelection(2);
			break;
		case R.id.personal_center_layout:
			// 当点击了个人中心按钮时，选中第4个页面
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	// for (JPush)---------------------------------------------------------------------
	/**
	 * JPush 设置标签和别名
	 */
	private void SetTagAlias() {
		// If any of these three stored values is empty, no tag or alias is sent, but the
		// notification builders at the end are still registered.
		String isSightholder = PreferenceUtil.getValue("isSightholder", this);
		String status = PreferenceUtil.getValue("status", this);
		String userId = PreferenceUtil.getValue("userId", this);

		Set<String> tagSet = new LinkedHashSet<String>();
		if (StringUtil.isEmpty(isSightholder) || StringUtil.isEmpty(status)
				|| StringUtil.isEmpty(userId)) {

		} else {
			// Tag choice, tested in this order: isSightholder "1" gives "kanhuoshang" whatever the
			// status; isSightholder "0" with a status other than "2" gives "huiyuan"; otherwise
			// status "2" gives "weirenzheng". Example: isSightholder "0" with status "2" fails the
			// second test and gets "weirenzheng", while isSightholder "2" with status "1" matches
			// nothing and sends nothing.
			if (isSightholder.equals("1") && !isSightholder.equals("null")) {
				tagSet.add("kanhuoshang");
				// Tags and alias go out as two separate messages, so mHandler makes two JPush
				// calls, each with its own callback and its own retry.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS,
						tagSet));
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SET_ALIAS, userId));
			} else if (isSightholder.equals("0")
					&& !isSightholder.equals("null") && !status.equals("2")) {
				tagSet.add("huiyuan");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS,
						tagSet));
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SET_ALIAS, userId));
			} else if (status.equals("2") && !status.equals("null")) {
				tagSet.add("weirenzheng");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS,
						tagSet));
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SET_ALIAS, userId));
			}
		}

		// 通知栏的设置
		setStyleBasic();
		setStyleCustom();
	}

	/**
	 * 升级判断
	 */
	private void checkAppUpdate() {
		// Kept in rQueue so that onDestroy can stop it.
		rQueue = Volley.newRequestQueue(this);
		Map<String, String> params = new HashMap<String, String>();
		// Sends a POST with an empty JSON body, since params is never filled.
		JsonObjectRequest newMissRequest = new JsonObjectRequest(Request.Method.POST,
				Constants.UPDATEURL, new JSONObject(params),

				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// Takes the second underscore-separated part of data[0].version and
							// compares it as an integer with the installed version code. Example:
							// "android_12" gives 12, so an installed code of 11 shows the dot and
							// 12 or more hides it. A missing array, a missing underscore or a
							// non-numeric part throws inside the try block, and the exception is
							// caught, so the dot stays unchanged.
							String version = response.getJSONArray("data")
									.getJSONObject(0).optString("version")
									.split("_")[1];
							int curVersionCode = MoreFunctionUtil
									.getVersionCode(MainActivity.this);

							if (curVersionCode < Integer.valueOf(version)) {

								personal_center_diandian
										.setVisibility(View.VISIBLE);
							} else {

								personal_center_diandian
										.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// A network error likewise leaves the dot's visibility as it was.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		newMissRequest.setShouldCache(true);
		// Zero retries and a backoff multiplier of 0 give a single attempt, which ends after
		// Constants.OUTTIME milliseconds.
		newMissRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.OUTTIME,
				0, 0.0F));
		rQueue.add(newMissRequest);
	}

	// end for (JPush)---------------------------------------------------------------------

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示搜钻页面，1表示报价页面，2表示私人定制页面,3表示个人中心页面
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		transaction = fragmentManager.beginTransaction();
		// 隐藏所有的Fragment,避免fragment混乱
		hideFragments(transaction);
		// Every created fragment was queued for hiding above, so each case only adds or shows its
		// own fragment before committing. An index outside 0 to 3 falls to default, where the
		// transaction is never committed and nothing changes.
		switch (index) {
		// 选中第一个tab
		case 0:
			// 满足条件时打开CaiDanActivity
			if (PreferenceUtil.getValue("showActivity", this) != null
					&& PreferenceUtil.getValue("showActivity", this).equals(
							"1")
					&& PreferenceUtil.getValue("isSightholder", this) != null
					&& PreferenceUtil.getValue("isSightholder", this).equals(
							"0")
					&& PreferenceUtil.getValue("status", this) != null
					&& !PreferenceUtil.getValue("status", this).equals("2")) {

				// Opened when showActivity is "1", isSightholder is "0" and status is not "2"; the
				// steps below still select the search tab underneath it.
				Intent intentCaiDan = new Intent(this, CaiDanDetailedAty.class);
				intentCaiDan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentCaiDan);

			}
			// Greys all four tabs before this one is highlighted in blue.
			clearSelection();
			searchDiamonImage
					.setBackgroundResource(R.drawable.tab_search_diamon_press);
			searchDiamonName.setTextColor(Color.parseColor("#3aa7d9"));
			if (searchDiamonFragment == null) {
				// 如果SearchDiamonFragment为空，则创建一个并添加到界面上
				searchDiamonFragment = new SearchDiamonFragment();
				transaction.add(R.id.content, searchDiamonFragment);
			} else {
				// 如果SearchDiamonFragment不为空，则直接将它显示出来
				transaction.show(searchDiamonFragment);
			}
			transaction.commit();
			break;

		// 选中第二个tab
		case 1:
			clearSelection();
			quoteImage.setBackgroundResource(R.drawable.tab_quote_press);
			quoteName.setTextColor(Color.parseColor("#3aa7d9"));
			if (quoteFragment == null) {
				// 如果QuoteFragment为空，则创建一个并添加到界面上
				quoteFragment = new QuoteFragment();
				transaction.add(R.id.content, quoteFragment);
			} else {
				// 如果QuoteFragment不为空，则直接将它显示出来
				transaction.show(quoteFragment);
			}
			transaction.commit();
			break;
		// 选中第三个tab
		case 2:
			// 判断是否登陆
			if (PreferenceUtil.getValue("userId", this) != null
					&& !StringUtil
							.isEmpty(PreferenceUtil.getValue("userId", this))) {
				// Reached only when a non-empty userId is stored, which is how this class judges
				// that a user is logged in.
				clearSelection();
				personalTailorImage
						.setBackgroundResource(R.drawable.tab_personal_tailor_press);
				personalTailorName.setTextColor(Color.parseColor("#3aa7d9"));
				if (personalTailorFragment == null) {
					// 如果PersonalTailorFragment为空，则创建一个并添加到界面上
					personalTailorFragment = new PersonalTailorFragment();
					transaction.add(R.id.content, personalTailorFragment);
				} else {
					// 如果PersonalTailorFragment不为空，则直接将它显示出来
					transaction.show(personalTailorFragment);
				}
				transaction.commit();
			} else {

				// When no user is logged in, the hides queued before the switch are never
				// committed. The current tab therefore stays on screen with its highlight while
				// the login screen opens. The "fragment" extra tells onActivityResult which tab to
				// show after login.
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.putExtra("fragment", "personalTailor");
				// Request code 0 is the code that onActivityResult handles.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 两个参数，第二个参数是用来识别是哪个Activity传递过来的值的
				startActivityForResult(intent, 0);
				// 调用overridePendingTransition(int enter_anim, int exit_anim)
				this.overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_right_out);

			}
			break;
		// 选中第四个tab
		case 3:
			// 判断是否登陆
			if (PreferenceUtil.getValue("userId", this) != null
					&& !StringUtil
							.isEmpty(PreferenceUtil.getValue("userId", this))) {
				clearSelection();
				personalCenterImage
						.setBackgroundResource(R.drawable.tab_personal_center_press);
				personalCenterName.setTextColor(Color.parseColor("#3aa7d9"));
				if (personalCenterFragment == null) {
					// 如果PersonalCenterFragment为空，则创建一个并添加到界面上
					personalCenterFragment = new PersonalCenterFragment();
					transaction.add(R.id.content, personalCenterFragment);
				} else {
					// 如果PersonalCenterFragment不为空，则直接将它显示出来
					transaction.show(personalCenterFragment);
				}
				transaction.commit();
			} else {
				// Same login flow as tab 2, with "personalCenter" as the tab to restore.
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				intent.putExtra("fragment", "personalCenter");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 两个参数，第二个参数是用来识别是哪个Activity传递过来的值的
				startActivityForResult(intent, 0);
				// 调用overridePendingTransition(int enter_anim, int exit_anim)
				this.overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 清楚掉所有的选中状态。
	 */
	private void clearSelection() {
		// Grey "#9a9a9a" text and the plain drawables mark the normal state; "#3aa7d9" with the
		// _press drawables marks the selected tab.
		quoteImage.setBackgroundResource(R.drawable.tab_quote);
		quoteName.setTextColor(Color.parseColor("#9a9a9a"));

		searchDiamonImage.setBackgroundResource(R.drawable.tab_search_diamon);
		searchDiamonName.setTextColor(Color.parseColor("#9a9a9a"));

		personalTailorImage
				.setBackgroundResource(R.drawable.tab_personal_tailor);
		personalTailorName.setTextColor(Color.parseColor("#9a9a9a"));

		personalCenterImage
				.setBackgroundResource(R.drawable.tab_personal_center);
		personalCenterName.setTextColor(Color.parseColor("#9a9a9a"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip fragments not yet created, since only an added fragment can be
		// hidden.
		if (quoteFragment != null) {
			transaction.hide(quoteFragment);
		}
		if (searchDiamonFragment != null) {
			transaction.hide(searchDiamonFragment);
		}
		if (personalTailorFragment != null) {
			transaction.hide(personalTailorFragment);
		}
		if (personalCenterFragment != null) {
			transaction.hide(personalCenterFragment);
		}
	}

	/**
	 * 登录页返回后，若登录成功，则根据返回的fragment参数点亮对应的tab并显示对应的Fragment。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both login launches use request code 0; other codes are ignored.
		switch (requestCode) {
		case 0:
			if (requestCode == 0) {
				// A loginStatus of "0" counts as success; any other value leaves the screen as it
				// was.
				if (data != null && data.getStringExtra("loginStatus").equals("0")) {
					// All highlights are cleared first, so a "fragment" value matching none of the
					// three names below leaves no tab highlighted, and the uncommitted transaction
					// changes no fragments.
					clearSelection();
					// 主界面可能已重建，onCreate 的事务已提交：开一个新事务
					transaction = fragmentManager.beginTransaction();
					hideFragments(transaction);
					if (data.getStringExtra("fragment").equals("personalCenter")) {
						personalCenterImage
								.setBackgroundResource(R.drawable.tab_personal_center_press);
						personalCenterName
								.setTextColor(Color.parseColor("#3aa7d9"));
						if (personalCenterFragment == null) {
							// 如果PersonalCenterFragment为空，则创建一个并添加到界面上
							personalCenterFragment = new PersonalCenterFragment();
							transaction.add(R.id.content,
									personalCenterFragment);
						} else {
							// 如果PersonalCenterFragment不为空，则直接将它显示出来
							transaction.show(personalCenterFragment);
						}
						transaction.commit();
					} else if (data.getStringExtra("fragment").equals(
							"personalTailor")) {
						personalTailorImage
								.setBackgroundResource(R.drawable.tab_personal_tailor_press);
						personalTailorName
								.setTextColor(Color.parseColor("#3aa7d9"));
						if (personalTailorFragment == null) {
							// 如果PersonalTailorFragment为空，则创建一个并添加到界面上
							personalTailorFragment = new PersonalTailorFragment();
							transaction.add(R.id.content,
									personalTailorFragment);
						} else {
							// 如果PersonalTailorFragment不为空，则直接将它显示出来
							transaction.show(personalTailorFragment);
						}
						transaction.commit();
					} else if (data.getStringExtra("fragment").equals(
							"SearchDiamon")) {
						searchDiamonImage
								.setBackgroundResource(R.drawable.tab_search_diamon_press);
						searchDiamonName
								.setTextColor(Color.parseColor("#3aa7d9"));
						if (searchDiamonFragment == null) {
							// 如果SearchDiamonFragment为空，则创建一个并添加到界面上
							searchDiamonFragment = new SearchDiamonFragment();
							transaction.add(R.id.content, searchDiamonFragment);
						} else {
							// 如果SearchDiamonFragment不为空，则直接将它显示出来
							transaction.show(searchDiamonFragment);
						}
						transaction.commit();
					}
				} else if (data == null) {
					// A null result Intent only shows a toast, and the tabs stay as they were.
					Toast.makeText(MainActivity.this, "返回数据错误",
							Toast.LENGTH_SHORT).show();
				}
			} else if (data == null) {
				Toast.makeText(MainActivity.this, "返回数据错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing back clears the stored userId, so the login checks in setTabSelection then
		// treat the user as logged out; super still handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PreferenceUtil.setEdit("userId", "", this);
		}

		return super.onKeyDown(keyCode, event);
	}

	// for (JPush) ------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
		isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver and stops the queue, both of which are set up in onCreate.
		unregisterReceiver(mMessageReceiver);
		rQueue.stop();
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// For ordered broadcasts, SYSTEM_HIGH_PRIORITY puts this receiver ahead of receivers with
		// lower priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds text from the broadcast's message and, when it is not empty, its extras.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);

				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}

	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				MainActivity.this);
		// Basic style: the launcher icon in the status bar, removed when tapped, with the default
		// sound; registered under builder id 1.
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	private void setStyleCustom() {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				MainActivity.this, R.layout.customer_notitfication_layout,
				R.id.icon, R.id.title, R.id.text);
		// Custom style uses customer_notitfication_layout with its icon, title and text views;
		// registered under builder id 2.
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}
	// ------------for (JPush)----------------------------------
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Code 0 is success. Code 6002, a timeout, re-posts the alias after 1000 * 60 = 60000 ms
		// if the device is connected, and only logs otherwise. Any other code is logged as an
		// error and not retried. Each retry goes back through mHandler, so it repeats every 60 s
		// for as long as timeouts continue.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (StringUtil.isConnected(MainActivity.this)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}


		}

	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		// Same handling as mAliasCallback, except that the retry re-sends the tag set.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (StringUtil.isConnected(MainActivity.this)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Created without a Looper, so it runs on the thread that constructs the activity. SetTagAlias
	 * and both callbacks post to it, which makes it the place where every JPush tag or alias call
	 * in this class is made.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				Log.d(TAG, "Set alias in handler.");
				// Each message sets only one of alias or tags, with the other argument null, and
				// each kind reports to its own callback.
				JPushInterface.setAliasAndTags(MainActivity.this,
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:

				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(MainActivity.this, null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
