package com.torvavel.diamondprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.ui.AboutActivity;
import com.torvavel.diamondprice.ui.AskQuestionActivity;
import com.torvavel.diamondprice.ui.BusinessActivity;
import com.torvavel.diamondprice.ui.ContactActivity;
import com.torvavel.diamondprice.ui.ForgetPasswordAty;
import com.torvavel.diamondprice.ui.IntegralExplainActivity;
import com.torvavel.diamondprice.ui.MainActivity;
import com.torvavel.diamondprice.ui.MyIntegralActivity;
import com.torvavel.diamondprice.ui.OrderActivity;
import com.torvavel.diamondprice.ui.ServiceCenterActivity;
import com.torvavel.diamondprice.ui.SettingActivity;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PersonalCenterFragmentTest extends AppTest {
	private Activity main;

	/** 像登录那样写入偏好，打开个人中心（第4个tab），等到服务器的回答 */
	private void open(String email) {
		JSONObject u = server.user(email);
		for (String k : new String[] { "isSightholder", "status", "showActivity", "email", "phone" })
			PreferenceUtil.setEdit(k, u.optString(k), RuntimeEnvironment.getApplication());
		PreferenceUtil.setEdit("userId", u.optString("id"), RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("select", 3)).setup().get();
		waitFor(() -> text(main, R.id.name_text).equals(u.optString("name")));
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** 点击一个控件，返回它打开的界面 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void showsTheUserAndTheOrderBadgesAndRefreshes() {
		open("demo@example.com");
		assertEquals("示例珠宝有限公司", text(main, R.id.company_text));
		// 头像从服务器取到，显示为圆形图片
		ImageView head = main.findViewById(R.id.head_image);
		waitFor(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals(View.INVISIBLE, shown(main, R.id.authenticated_image));
		// 演示用户：确认中3、待付款1、待发货1、待收货2、已完成3
		assertEquals("3", text(main, R.id.confirm_count));
		assertEquals("1", text(main, R.id.obligation_count));
		assertEquals("1", text(main, R.id.shipments_count));
		assertEquals("2", text(main, R.id.harvest_count));
		assertEquals("3", text(main, R.id.complete_count));
		// 卖家发货后下拉刷新：待发货为0，角标隐藏
		server.setOrderStatus("4", "5");
		drag(main.findViewById(R.id.swipe_container), 10, 400);
		waitFor(() -> text(main, R.id.harvest_count).equals("3"));
		assertEquals(View.GONE, shown(main, R.id.shipments_linear));
		// 订单变化的广播也刷新
		server.setOrderStatus("3", "2");
		main.sendBroadcast(new Intent(ReceiveType.ORDER));
		waitFor(() -> shown(main, R.id.obligation_linear) == View.GONE);
		assertEquals(View.VISIBLE, shown(main, R.id.confirm_linear));
		// 每一行打开对应状态的订单列表
		int[] rows = { R.id.all_order_relative, R.id.confirm_relative, R.id.obligation_relative, R.id.shipments_relative,
				R.id.harvest_relative, R.id.complete_relative };
		String[] status = { "", "1", "3", "4", "5", "6" };
		for (int i = 0; i < rows.length; i++) {
			Intent order = click(main, rows[i]);
			assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
			assertEquals(status[i], order.getStringExtra("status"));
		}
	}

	@Test
	public void ordersBroadcastStillRefreshesAfterTheViewIsRebuilt() {
		open("demo@example.com");
		android.app.Fragment f = main.getFragmentManager().findFragmentById(R.id.content);
		main.getFragmentManager().beginTransaction().detach(f).commitNow();
		main.getFragmentManager().beginTransaction().attach(f).commitNow();
		server.setOrderStatus("3", "2");
		main.sendBroadcast(new Intent(ReceiveType.ORDER));
		waitFor(() -> shown(main, R.id.obligation_linear) == View.GONE);
		// 视图再次销毁：不崩溃
		main.getFragmentManager().beginTransaction().detach(f).commitNow();
	}

	@Test
	public void aNewUnverifiedUserSeesTheBadgeAndNoPoints() {
		open("new@example.com");
		assertEquals(View.VISIBLE, shown(main, R.id.authenticated_image));
		assertEquals(View.GONE, shown(main, R.id.integral_relativekhs));
		ForgetPasswordAty verify = start(ForgetPasswordAty.class, click(main, R.id.authenticated_image));
		assertEquals("未认证", text(verify, R.id.view_title_text));
		// 还没有积分：总数0，显示空布局
		MyIntegralActivity points = start(MyIntegralActivity.class, click(main, R.id.integral_relative));
		waitFor(() -> text(points, R.id.integral_text).equals("0"));
		assertEquals(View.VISIBLE, shown(points, R.id.empty_linear));
	}

	@Test
	public void myPointsListTheRecordsPageByPageWithTheTotal() {
		open("demo@example.com");
		MyIntegralActivity points = start(MyIntegralActivity.class, click(main, R.id.integral_relative));
		ListView list = points.findViewById(R.id.integral_list);
		waitFor(() -> !text(points, R.id.integral_text).isEmpty());
		// 数据文件的9条（500分）和3个已完成订单（233分），最新的在前，每页10条
		assertEquals("733", text(points, R.id.integral_text));
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("订单完成 2016-05-10 +30", text(first, R.id.name_text) + " " + text(first, R.id.time_text) + " " + text(first, R.id.sorce_text));
		assertEquals(View.GONE, shown(points, R.id.empty_linear));
		// 列表到底后上拉，加载第2页
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		drag(points.findViewById(R.id.pull_refresh_view), 400, 100);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// 积分说明
		IntegralExplainActivity explain = start(IntegralExplainActivity.class, click(points, R.id.explain_linear));
		ShadowWebView web = shadowOf((WebView) explain.findViewById(R.id.webview));
		waitFor(() -> web.getLastLoadData() != null);
		assertTrue(web.getLastLoadData().data.contains("订单完成后按订单金额每100元积1分"));
		// 兑换：客服热线
		points.findViewById(R.id.cash_button).performClick();
		assertEquals("555-0100-000", dialogText());
	}

	@Test
	public void myPointsStopLoadingWhenAPageFailsAndAskTheSamePageAgain() {
		open("demo@example.com");
		MyIntegralActivity points = start(MyIntegralActivity.class, click(main, R.id.integral_relative));
		ListView list = points.findViewById(R.id.integral_list);
		View pull = points.findViewById(R.id.pull_refresh_view);
		waitFor(() -> !text(points, R.id.integral_text).isEmpty());
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		// 第2页请求失败，然后断网时上拉：每次都提示，底部收起，可以再上拉
		server.fault("integral/list.htm", null);
		drag(pull, 400, 100);
		waitFor(() -> "请求失败,请重新请求".equals(ShadowToast.getTextOfLatestToast()));
		ConnectivityManager cm = (ConnectivityManager) points.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		drag(pull, 400, 100);
		assertEquals(points.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);
		// 恢复后上拉得到的仍是第2页
		server.reset();
		drag(pull, 400, 100);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// 服务器不认识该用户：提示，加载框和下拉刷新都收起
		PreferenceUtil.setEdit("userId", "99", points);
		MyIntegralActivity none = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		SwipeRefreshLayout swipe = none.findViewById(R.id.swipe_container);
		drag(swipe, 10, 400);
		assertTrue(swipe.isRefreshing());
		ShadowToast.reset();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void settingsShowTheNewerBuildAndOpenTheirScreens() {
		server.setAppVersion("1.1", 2);
		open("demo@example.com");
		waitFor(() -> shown(main, R.id.mymore_info) == View.VISIBLE);
		SettingActivity setting = start(SettingActivity.class, click(main, R.id.setting_relative));
		TextView version = setting.findViewById(R.id.version_text);
		assertEquals("V1.0", version.getText().toString());
		assertNotNull(version.getCompoundDrawables()[2]);
		// 检查更新：新版本 → 下载对话框 → 浏览器下载
		setting.findViewById(R.id.version_relative).performClick();
		waitFor(() -> dialogText().equals("发现新版本 1.1，是否下载？"));
		confirm();
		Intent down = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, down.getAction());
		assertEquals(Constants.DOWN + "/android/DiamondPrice_1.1.apk", down.getDataString());
		assertEquals("钻石行情 V1.0", text(start(AboutActivity.class, click(setting, R.id.about_linear)), R.id.version_text));
		start(BusinessActivity.class, click(setting, R.id.business_linear));
		// 拨打电话
		setting.findViewById(R.id.call_relative).performClick();
		confirm();
		Intent call = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100-000", call.getDataString());
	}

	@Test
	public void settingsSayTheBuildIsNewestAndEmptyTheCache() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a"))) {
			out.write(new byte[1536]);
		}
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("visi", "0")).setup().get();
		assertNull(((TextView) setting.findViewById(R.id.version_text)).getCompoundDrawables()[2]);
		assertEquals("1.50KB", text(setting, R.id.cache_text));
		setting.findViewById(R.id.cache_relative).performClick();
		assertEquals("0B", text(setting, R.id.cache_text));
		setting.findViewById(R.id.version_relative).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serviceCentreShowsTheQuestionsAndItsContacts() throws Exception {
		open("demo@example.com");
		ServiceCenterActivity centre = start(ServiceCenterActivity.class, click(main, R.id.service_center_relative));
		ExpandableListView faq = centre.findViewById(R.id.expand_list);
		waitFor(() -> faq.getExpandableListAdapter() != null);
		assertEquals(3, faq.getExpandableListAdapter().getGroupCount());
		faq.expandGroup(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单问题", text(faq.getChildAt(1), R.id.item_group_text));
		assertEquals("卖家发货前可以取消订单。", text(faq.getChildAt(3), R.id.item_answer_text));
		ContactActivity contact = start(ContactActivity.class, click(centre, R.id.contact_linear));
		centre.findViewById(R.id.hotline_linear).performClick();
		assertEquals("555-0100-000", dialogText());
		// 联系我们写的热线就是拨打的号码
		assertTrue(text(contact, R.id.contact_text).contains("客服热线：" + dialogText()));
		AskQuestionActivity ask = start(AskQuestionActivity.class, click(centre, R.id.question_linear));
		String url = shadowOf((WebView) ask.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Constants.QUESTION, url);
		// 网页里的表单：空问题被要求填写，填了则服务器收下并答复
		assertTrue(page(url, null).contains("<textarea name=\"question\">"));
		assertTrue(page(url, "contact=13800000000&question=+").contains("请填写您的问题"));
		assertTrue(server.questions().isEmpty());
		assertTrue(page(url, "contact=13800000000&question=%E8%BF%90%E8%B4%B9%E6%80%8E%E4%B9%88%E7%AE%97")
				.contains("已收到您的问题：运费怎么算，我们会通过 13800000000 答复您"));
		assertEquals("运费怎么算", server.questions().get(0).optString("question"));
	}

	@Test
	public void serviceCentreLoadsItsQuestionsWhenTheUserComesBack() {
		open("demo@example.com");
		server.delay("problem/getMap.htm", 500);
		ActivityController<ServiceCenterActivity> c = Robolectric.buildActivity(ServiceCenterActivity.class, click(main, R.id.service_center_relative)).setup();
		// 问题列表还在加载时离开：加载框收起；回来时重新请求
		c.pause().stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.reset();
		c.restart().start().resume();
		ExpandableListView faq = c.get().findViewById(R.id.expand_list);
		waitFor(() -> faq.getExpandableListAdapter() != null);
		assertEquals(3, faq.getExpandableListAdapter().getGroupCount());
	}

	/** 像网页那样打开（form 为空）或提交表单 */
	private static String page(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void shareAndRateTheApp() {
		open("demo@example.com");
		Intent chooser = click(main, R.id.share_relative);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("每天同步更新国际钻石行情数据，使用户一手掌握最新钻石行业信息。 http://www.mall.example/Two_dimension_code/download.htm",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// 没有应用市场 → 提示；有 → 打开市场
		assertNull(click(main, R.id.support_relative));
		assertEquals("手机中未安装任何应用市场", ShadowToast.getTextOfLatestToast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torvavel.diamondprice"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.market";
		info.activityInfo.name = "Market";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, info);
		assertEquals(market.getData(), click(main, R.id.support_relative).getData());
	}
}
