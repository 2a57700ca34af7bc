/*
 * Exercises the buyer's order screens against the AppTest server data: OrderActivity lists orders
 * by status, and OrderDetailActivity shows, cancels and confirms one order. list() stores the
 * userId preference, opens the list with a status extra and waits for the count in the title.
 * detail() taps a row, builds the detail from the intent the list started and waits for its phone
 * text, so tests chain list, detail and the server's order records. Status codes seen here are 1
 * confirming, 2 cancelled, 3 awaiting payment, 4 seller shipping, 5 receiving and 6 completed.
 * User 1 has 12 orders and user 2 has 2.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderActivityTest extends AppTest {

	/** 个人中心的订单入口（登录后的 userId） */
	private OrderActivity list(String idUser, String status) {
		// An empty status gives the all-orders list. The wait keys on the "(n)" count in the
		// title, e.g. "已完成(3)", so callers get a list whose count has been filled in.
		PreferenceUtil.setEdit("userId", idUser, RuntimeEnvironment.getApplication());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("status", status).putExtra("from", "center");
		OrderActivity list = Robolectric.buildActivity(OrderActivity.class, i).setup().get();
		waitFor(() -> text(list, R.id.title_text).contains("("));
		return list;
	}

	/**
	 * A row view is built from the adapter and passed to performItemClick. The intent the list
	 * then starts is built into an OrderDetailActivity, which counts as loaded once its phone text
	 * is non-empty.
	 */
	private static OrderDetailActivity detail(OrderActivity from, int position) {
		ListView lv = from.findViewById(R.id.order_list);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		waitFor(() -> text(d, R.id.phone_text).length() > 0);
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Clicks cancel, checks that the latest alert asks "是否取消该订单?" and presses its positive button.
	 * Waiting for the outcome (finish, toast or list refresh) is left to the caller.
	 */
	private static void confirmCancel(OrderDetailActivity d) {
		d.findViewById(R.id.cancle_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消该订单?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 手指在视图上从 from 拖到 to */
	private static void drag(View v, int from, int to) {
		// Idling the main looper first lets queued main-thread work run before the gesture starts.
		shadowOf(Looper.getMainLooper()).idle();
		// One gesture: DOWN at from, MOVEs to the midpoint and then to to, then UP, at event times
		// 0 to 30. For example, drag(v, 300, 0) moves the finger up through 150 to 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void listsMyOrdersByStatus() {
		// Status 6 holds orders 7, 8 and 9, so the title counts 3. The first row shows its points,
		// and the empty image stays hidden.
		OrderActivity done = list("1", "6");
		assertEquals("已完成(3)", text(done, R.id.title_text));
		// The completed-orders summary line fills in separately from the title, so it gets its own
		// wait before its text is compared.
		waitFor(() -> text(done, R.id.number_text).length() > 0);
		assertEquals("您已完成3个订单,订单总价¥20,955", text(done, R.id.number_text));
		ListView lv = done.findViewById(R.id.order_list);
		assertEquals(3, lv.getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("+30积分", ((TextView) first.findViewById(R.id.integral_text)).getText().toString());
		assertEquals(View.GONE, shown(done, R.id.order_image));

		// Status 3 lists only order 3, and for this status the summary line is hidden.
		OrderActivity toPay = list("1", "3");
		assertEquals("待付款(1)", text(toPay, R.id.title_text));
		assertEquals(View.GONE, shown(toPay, R.id.number_text));
	}

	/** 列表到底后上拉，加载第2页 */
	private static void pullUp(OrderActivity all, ListView lv) {
		// Selecting row 9 brings the last of the first ten rows into view. The upward drag on
		// pull_refresh_view then asks for page 2, and user 1's 12 orders make that 10 + 2 rows.
		lv.setSelection(9);
		drag(all.findViewById(R.id.pull_refresh_view), 300, 0);
		waitFor(() -> lv.getCount() == 12);
	}

	@Test
	public void pagesTenOrdersAtATimeAndPullsDownToTheFirstPage() {
		// User 1 has 12 orders, so page 1 shows 10 of them.
		OrderActivity all = list("1", "");
		assertEquals("全部订单(12)", text(all, R.id.title_text));
		ListView lv = all.findViewById(R.id.order_list);
		assertEquals(10, lv.getCount());
		pullUp(all, lv);
		lv.setSelection(0);
		// Dragging down from the top of the swipe container refreshes the list and drops it back
		// to page 1's 10 rows.
		drag(all.findViewById(R.id.swipe_container), 0, 350);
		waitFor(() -> lv.getCount() == 10);
		// 翻到第2页后取消一个订单：列表重新从第1页加载，而不是只剩第2页
		pullUp(all, lv);
		// Row 3 is order 3, which is awaiting payment and so can be cancelled. After the cancel it
		// keeps position 3 in the 10 reloaded rows and shows as cancelled.
		confirmCancel(detail(all, 3));
		waitFor(() -> lv.getCount() != 12);
		assertEquals(10, lv.getCount());
		assertEquals("订单已取消", text(detail(all, 3), R.id.title_text));
	}

	@Test
	public void failedLoadsStopTheSpinnersAndKeepThePage() throws Exception {
		OrderActivity all = list("1", "");
		// 已完成订单的汇总回来时也收起加载框：先等它，再看上拉的加载框
		waitFor(() -> text(all, R.id.number_text).length() > 0);
		ListView lv = all.findViewById(R.id.order_list);
		// Two failing page-2 loads are tried: a reply with _code 202 and an error text, then a
		// null reply handed to server.fault. After each one, the loading dialog must close and the
		// empty image must stay hidden while the ten rows already shown remain.
		JSONObject busy = new JSONObject().put("_code", "202").put("error", "稍后再试");
		for (JSONObject reply : new JSONObject[] { busy, null }) {
			server.fault("iphone/order/listBuyerOrders.htm", reply);
			lv.setSelection(9);
			drag(all.findViewById(R.id.pull_refresh_view), 300, 0);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.GONE, shown(all, R.id.order_image));
		}
		// With faults cleared, pulling up still yields 12 rows, so the failed attempts did not
		// move the list past page 2.
		server.reset();
		pullUp(all, lv);
		// This checks a failing pull-down refresh. The spinner is set by hand and onRefresh is
		// called directly; the spinner must stop, and the list is expected to end with 0 rows.
		server.fault("iphone/order/listBuyerOrders.htm", busy);
		SwipeRefreshLayout swipe = all.findViewById(R.id.swipe_container);
		swipe.setRefreshing(true);
		all.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		assertEquals(0, lv.getCount());
	}

	@Test
	public void listsOnlyTheUsersOwnOrders() {
		// User 2 has 2 orders, none of them awaiting confirmation. A zero count makes the empty
		// image visible.
		assertEquals("全部订单(2)", text(list("2", ""), R.id.title_text));
		OrderActivity none = list("2", "1");
		assertEquals("待确认(0)", text(none, R.id.title_text));
		assertEquals(View.VISIBLE, shown(none, R.id.order_image));
	}

	@Test
	public void showsTheOrderDetailFromTheServer() {
		// Row 0 of status 3 is order 3. Its detail shows the awaiting-payment panel and the price
		// with a thousands comma.
		OrderDetailActivity d = detail(list("1", "3"), 0);
		assertEquals("等待您付款", text(d, R.id.title_text));
		assertEquals(View.VISIBLE, shown(d, R.id.wait_pay_linear));
		assertEquals("2,474", text(d, R.id.show_price_text));
		assertEquals("张三|13800000000|深圳市罗湖区贝丽北路1号|周末可收货|深圳", String.join("|", text(d, R.id.name_text),
				text(d, R.id.phone_text), text(d, R.id.address_text), text(d, R.id.message_text), text(d, R.id.post_button)));
	}

	@Test
	public void showsThePanelOfEachStatus() {
		// All 12 orders are loaded through page 2, so every position from 0 to 11 can be opened.
		OrderActivity all = list("1", "");
		ListView lv = all.findViewById(R.id.order_list);
		pullUp(all, lv);
		// 订单从新到旧：12,2,1 确认中；3 待付款；4 发货中；5,6 收货中；7,8,9 完成；10,11 取消
		int[] panels = { R.id.order_pay_linear, R.id.order_pay_linear, R.id.order_pay_linear, R.id.wait_pay_linear, R.id.seller_sending_linear,
				R.id.order_receiving_linear, R.id.order_receiving_linear, R.id.order_complete_linear, R.id.order_complete_linear,
				R.id.order_complete_linear, R.id.order_cancle_linear, R.id.order_cancle_linear };
		for (int i = 0; i < panels.length; i++) {
			OrderDetailActivity d = detail(all, i);
			assertEquals(View.VISIBLE, shown(d, panels[i]));
			// Cancel is offered only at positions 0 to 3, which are the three confirming orders
			// and the one awaiting payment. Positions 10 and 11 are the cancelled orders, each
			// with its own status message.
			assertEquals(i < 4 ? View.VISIBLE : View.GONE, shown(d, R.id.cancle_button));
			if (i >= 10) assertEquals(i == 10 ? "供货商库存不足，订单已取消" : "交易结束", text(d, R.id.status_message_text));
		}
	}

	@Test
	public void cancelsAnOrderAndTheListsRefresh() {
		// The status 1 list holds orders 12, 2 and 1, so position 2 is order 1. Cancelling it sets
		// its server status to 2 and finishes the detail, and the list that is still open
		// refreshes to a count of 2.
		OrderActivity confirming = list("1", "1");
		OrderDetailActivity d = detail(confirming, 2);
		confirmCancel(d);
		waitFor(d::isFinishing);
		waitFor(() -> text(confirming, R.id.title_text).equals("待确认(2)"));
		JSONObject o = server.order("1");
		assertEquals("2", o.optString("status"));
		// In the all-orders list, order 1 is also at position 2. Its cancelled panel shows the
		// cancelReason from the server record.
		OrderDetailActivity cancelled = detail(list("1", ""), 2);
		assertEquals("订单已取消", text(cancelled, R.id.title_text));
		assertEquals(View.VISIBLE, shown(cancelled, R.id.order_cancle_linear));
		assertEquals(o.optString("cancelReason"), text(cancelled, R.id.status_message_text));
	}

	@Test
	public void cannotCancelOnceTheSellerShips() {
		// The detail opens while order 3 is still awaiting payment, and only then does the server
		// move it to 4. The cancel button still shown meets a refusal toast, the status stays 4
		// and the screen does not finish.
		OrderDetailActivity d = detail(list("1", "3"), 0);
		server.setOrderStatus("3", "4");
		confirmCancel(d);
		waitFor(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", server.order("3").optString("status"));
		assertFalse(d.isFinishing());
	}

	@Test
	public void confirmsReceiptAndCreditsThePoints() {
		// Status 5 holds orders 5 and 6, so row 0 is order 5. Confirming receipt sets its status
		// to 6 and records one 26-point entry under integralID 5 for user 1. The receiving list
		// then counts 1, and the completed list the detail starts counts 4 with the new order
		// first.
		OrderActivity receiving = list("1", "5");
		OrderDetailActivity d = detail(receiving, 0);
		d.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		assertEquals("6", server.order("5").optString("status"));
		assertEquals(1, server.pointsOf("1").stream().filter(x -> x.optString("integralID").equals("5") && x.optString("integral").equals("26")).count());
		waitFor(() -> text(receiving, R.id.title_text).equals("待收货(1)"));
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals("6", next.getStringExtra("status"));
		OrderActivity done = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
		waitFor(() -> text(done, R.id.title_text).equals("已完成(4)"));
		OrderDetailActivity completed = detail(done, 0);
		assertEquals("+26积分", text(completed, R.id.integral_text));
		// 再点一次确认收货：服务器拒绝，积分不重复
		d.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> "订单当前状态不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.pointsOf("1").stream().filter(x -> x.optString("integralID").equals("5")).count());
	}

	@Test
	public void showsThePaymentInstructions() {
		OrderDetailActivity d = detail(list("1", "3"), 0);
		// pay_about_button starts PayExplainActivity. Robolectric's WebView shadow records the
		// last loadData call, so the page text is checked there.
		d.findViewById(R.id.pay_about_button).performClick();
		PayExplainActivity pay = Robolectric.buildActivity(PayExplainActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		WebView web = pay.findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("请通过银行转账付款"));
	}

	@Test
	public void thePaymentInstructionsLoadWhenTheUserComesBack() {
		OrderDetailActivity d = detail(list("1", "3"), 0);
		d.findViewById(R.id.pay_about_button).performClick();
		// The delay on describe/getByKey.htm is set before setup(), so that request is still
		// pending when pause and stop run.
		server.delay("describe/getByKey.htm", 500);
		ActivityController<PayExplainActivity> c = Robolectric.buildActivity(PayExplainActivity.class, shadowOf(d).getNextStartedActivity()).setup();
		// 还在加载时离开：加载框收起；回来时重新请求
		c.pause().stop();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.reset();
		// With the delay cleared, the restart, start and resume round trip must request the text
		// again and fill the WebView.
		c.restart().start().resume();
		WebView web = c.get().findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("请通过银行转账付款"));
	}
}
