/*
 * Places diamond orders through the real screens. open() puts the demo member's login state into
 * preferences, opens a DiamonDetailActivity for one server diamond and follows its order button
 * into PlaceOrderActivity. Tests then check the prefilled consignee, the delivery choices and
 * prices a diamond allows, input validation, the order the server stores and the confirming list
 * that follows. Order values seen here are status 1 for confirming, pickDetails 1 for Hong Kong
 * pickup and pickDetails 2 for Shenzhen pickup.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.util.PreferenceUtil;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PlaceOrderActivityTest extends AppTest {

	/** 演示会员登录后的偏好，然后从钻石详情点"下订单" */
	private PlaceOrderActivity open(String idDiamond) {
		// Copies the demo user's status and isSightholder, plus the consignee fields from its
		// setting object, into preferences. This is why the name and phone come up prefilled on
		// the order screen.
		Context c = RuntimeEnvironment.getApplication();
		JSONObject u = server.user("demo@example.com"), st = u.optJSONObject("setting");
		for (String k : new String[] { "status", "isSightholder" }) PreferenceUtil.setEdit(k, u.optString(k), c);
		for (String k : new String[] { "address", "mobilePhone", "consigneeName" }) PreferenceUtil.setEdit(k, st.optString(k), c);
		PreferenceUtil.setEdit("userId", u.optString("id"), c);
		// findFirst().get() throws if no server diamond has that diamond_ID. Every field of the
		// match is passed as a string extra, alongside diamondId.
		JSONObject d = server.diamonds().stream().filter(x -> x.optString("diamond_ID").equals(idDiamond)).findFirst().get();
		Intent i = new Intent(c, DiamonDetailActivity.class).putExtra("diamondId", idDiamond);
		for (Iterator<String> k = d.keys(); k.hasNext();) {
			String key = k.next();
			i.putExtra(key, d.optString(key));
		}
		DiamonDetailActivity detail = Robolectric.buildActivity(DiamonDetailActivity.class, i).setup().get();
		detail.findViewById(R.id.order_button).performClick();
		PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// The screen counts as loaded once the trade remark mentions "担保交易".
		waitFor(() -> text(place, R.id.trade_remark_text).contains("担保交易"));
		return place;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fills the three consignee fields, clicks order and returns the latest toast straight away.
	 * It therefore only sees toasts raised during the click, such as validation messages; a
	 * successful submit must be waited for by the caller.
	 */
	private static String submit(PlaceOrderActivity place, String name, String phone, String address) {
		((TextView) place.findViewById(R.id.name_edit)).setText(name);
		((TextView) place.findViewById(R.id.phone_edit)).setText(phone);
		((TextView) place.findViewById(R.id.address_edit)).setText(address);
		place.findViewById(R.id.order_button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void placesAnOrderThatTheConfirmingListShows() {
		// Diamond 7 allows posting, so it defaults to post at the domestic price of 4,371.
		// Choosing Hong Kong pickup switches to the international price of 705.
		PlaceOrderActivity place = open("7");
		assertEquals("张三", text(place, R.id.name_edit));
		assertEquals("13800000000", text(place, R.id.phone_edit));
		assertTrue(text(place, R.id.order_price_text).startsWith("订单价格不含保价费和邮费"));
		// 支持邮寄时默认邮寄，显示国内价；改选香港自提显示国际价
		assertEquals("4,371", text(place, R.id.show_price_text));
		assertEquals("国内价(不含保价费、邮费)", text(place, R.id.price_show_text));
		place.findViewById(R.id.xianggang_radio).performClick();
		assertEquals("705", text(place, R.id.show_price_text));
		assertEquals("国际价(不含保价费、邮费)", text(place, R.id.price_show_text));
		((TextView) place.findViewById(R.id.leave_message_edit)).setText("周五来取");
		place.findViewById(R.id.order_button).performClick();
		waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
		assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
		// The newest server order holds user 1, diamond 7, status 1, pickDetails 1 for Hong Kong
		// pickup, the 705 price, the remark and the prefilled name.
		JSONObject o = server.orders().get(server.orders().size() - 1);
		assertEquals("1|7|1|1|705|周五来取|张三", String.join("|", o.optString("idUser"), o.optString("idDiamond"), o.optString("status"),
				o.optString("pickDetails"), o.optString("diamondTotalPrice"), o.optString("remark"), o.optString("receiveName")));

		Intent next = shadowOf(place).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		OrderActivity list = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
		// User 1 had 3 confirming orders, so the count rises to 4 and row 0 is the new order.
		waitFor(() -> text(list, R.id.title_text).equals("待确认(4)"));
		ListView lv = list.findViewById(R.id.order_list);
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("订单确认中", ((TextView) first.findViewById(R.id.status_name_text)).getText().toString());
		assertEquals("705", ((TextView) first.findViewById(R.id.order_price_text)).getText().toString());
	}

	@Test
	public void offersOnlyTheDiamondsDeliveryMethods() {
		// 只支持香港：默认香港自提，其它方式不可点
		PlaceOrderActivity hk = open("2");
		assertEquals("1,053", text(hk, R.id.show_price_text));
		assertEquals("国际价(不含保价费、邮费)", text(hk, R.id.price_show_text));
		for (int id : new int[] { R.id.post_radio, R.id.shenzhen_radio, R.id.beijing_radio }) assertFalse(hk.findViewById(id).isClickable());
		// 不支持香港：没有国际价一行，香港自提不可点
		PlaceOrderActivity mainland = open("3");
		assertEquals(View.GONE, mainland.findViewById(R.id.price_hk_linear).getVisibility());
		assertFalse(mainland.findViewById(R.id.xianggang_radio).isClickable());
		assertTrue(mainland.findViewById(R.id.beijing_radio).isClickable());
	}

	@Test
	public void checksTheConsigneeBeforeOrdering() {
		PlaceOrderActivity place = open("3");
		// Each invalid submit gets a toast and leaves the server's order count unchanged: an empty
		// name, the phone 12345 and an empty address.
		int orders = server.orders().size();
		assertEquals("姓名不能为空!", submit(place, "", "13800000000", "深圳"));
		assertEquals("请输入正确的电话号码!", submit(place, "张三", "12345", "深圳"));
		assertEquals("地址不能为空!", submit(place, "张三", "13800000000", ""));
		assertEquals(orders, server.orders().size());
		// 自提不要地址
		place.findViewById(R.id.shenzhen_radio).performClick();
		submit(place, "张三", "13800000000", "");
		waitFor(() -> server.orders().size() == orders + 1);
		// Shenzhen pickup stores pickDetails 2 and the price as plain digits, 4154.
		assertEquals("2", server.orders().get(orders).optString("pickDetails"));
		assertEquals("4154", server.orders().get(orders).optString("diamondTotalPrice"));
	}

	@Test
	public void showsTheServersRefusal() {
		PlaceOrderActivity place = open("3");
		// Diamond 3 is removed from the server after the screen has opened. The order is then
		// refused with "钻石不存在", and no next screen starts.
		server.diamonds().removeIf(d -> d.optString("diamond_ID").equals("3"));
		place.findViewById(R.id.order_button).performClick();
		waitFor(() -> "钻石不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(place).peekNextStartedActivity() == null);
	}
}
