/*
 * Robolectric tests for the search tab, its result list and the detail screen with its supplier,
 * purchase-notice and share pages. open writes login preferences and builds MainActivity; pick,
 * click and weights set criteria on the tab view; search clicks search and builds
 * SearchResultActivity from the intent main started. next takes started intents in order, skipping
 * others, so every test reads the screen each click opened. Activities are built directly from
 * those intents because Robolectric does not run started activities. rows renders each adapter
 * row, reload waits until an action changes the list, and detail chains a certificate search, its
 * result and the detail screen.
 */
package com.torvavel.diamondprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.ui.DiamonDetailActivity;
import com.torvavel.diamondprice.ui.DiamondShareActivity;
import com.torvavel.diamondprice.ui.LoginActivity;
import com.torvavel.diamondprice.ui.MainActivity;
import com.torvavel.diamondprice.ui.PlaceOrderActivity;
import com.torvavel.diamondprice.ui.PurchaseActivity;
import com.torvavel.diamondprice.ui.SearchResultActivity;
import com.torvavel.diamondprice.ui.SupplierActivity;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.view.listivew.HorizontalListView;
import com.torvavel.diamondprice.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 搜钻页（MainActivity 第一个 tab）、搜索结果、钻石详情和从它打开的货主信息、采购须知、分享 */
public class SearchDiamonFragmentTest extends AppTest {
	/**
	 * Ordered best to worst, so value gives better grades the larger number: "D" is 0 and "E" is
	 * -1.
	 */
	private static final List<String> GRADES = Arrays.asList("D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"FL", "IF", "VVS1", "VVS2", "VS1", "VS2", "SI1", "SI2", "I1", "Ideal", "EX", "VG", "GD", "Fair", "Poor");
	private static final String FUTURES = "2141438074", SPOT = "2141438037"; // 钻石 2（期货）和 1（现货）
	private MainActivity main;
	/**
	 * View of the fragment in R.id.content, replaced by each open.
	 */
	private View tab;

	/** 存下 LoginActivity 登录后的偏好（id 为 null：未登录），打开主界面 */
	private void open(String id, String status, String sightholder) {
		Context c = RuntimeEnvironment.getApplication();
		// A null id writes nothing, so the tab runs with no login preferences set.
		if (id != null) {
			PreferenceUtil.setEdit("userId", id, c);
			PreferenceUtil.setEdit("status", status, c);
			PreferenceUtil.setEdit("isSightholder", sightholder, c);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab = main.getFragmentManager().findFragmentById(R.id.content).getView();
	}

	/** 点横向列表的条目 */
	private void pick(int list, int... items) {
		HorizontalListView l = tab.findViewById(list);
		// Clicks each index in turn; a second click on the same item undoes the first.
		for (int i : items) l.performItemClick(l.getChildAt(i), i, i);
	}

	private void click(int id) {
		tab.findViewById(id).performClick();
	}

	private void weights(String from, String to) {
		((EditText) tab.findViewById(R.id.start_weight_edit)).setText(from);
		((EditText) tab.findViewById(R.id.end_weight_edit)).setText(to);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> c) {
		// Consumes started intents until one targets c, dropping non-matching ones on the way; an
		// exhausted queue fails the test with the class name.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
		throw new AssertionError(c.getSimpleName() + " not started");
	}

	private static SearchResultActivity results(Intent i) {
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, i).setup().get();
		// The count text starting with "搜到" marks the first reply as shown.
		waitFor(() -> text(r, R.id.number_text).startsWith("搜到"));
		return r;
	}

	private SearchResultActivity search() {
		click(R.id.search_button);
		return results(next(main, SearchResultActivity.class));
	}

	/** 搜到几颗 */
	private static int count(Activity r) {
		// Keeps only the digits, so "搜到5颗符合条件的钻石" gives 5.
		return Integer.parseInt(text(r, R.id.number_text).replaceAll("\\D", ""));
	}

	/** 每一行的某个字段 */
	private static List<String> rows(Activity r, int id) {
		ListView l = r.findViewById(R.id.search_result_list);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			t.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString());
		return t;
	}

	/** 做一件事，等列表换成新的数据 */
	private static void reload(Activity r, Runnable action) {
		ListView l = r.findViewById(R.id.search_result_list);
		Object old = l.getAdapter();
		int count = old == null ? 0 : l.getAdapter().getCount();
		action.run();
		// Either a new adapter or a new count on the same adapter counts as a reload, so appended
		// pages qualify.
		waitFor(() -> l.getAdapter() != old || l.getAdapter().getCount() != count);
	}

	/** 列表滚到底后手指上拉 */
	private static void pullUp(Activity r) {
		ListView l = r.findViewById(R.id.search_result_list);
		// The list must sit at its last row, and the looper must run, before the drag counts as a
		// pull-up.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View p = r.findViewById(R.id.pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		// Down at y=400, move to 100, up at 100: a 300 px upward drag on the pull view, all events
		// at one timestamp.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } })
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
	}

	/** 从低到高（up）或从高到低，等级越好越高 */
	private static void assertSorted(List<String> cells, boolean up) {
		for (int j = 1; j < cells.size(); j++)
			assertTrue(cells.toString(), (value(cells.get(j)) - value(cells.get(j - 1))) * (up ? 1 : -1) >= 0);
	}

	private static double value(String s) {
		// Other cells are numbers once commas, 'c' and 't' are stripped: "1,053" gives 1053 and
		// "0.36ct" gives 0.36.
		return GRADES.contains(s) ? -GRADES.indexOf(s) : Double.parseDouble(s.replaceAll("[,ct]", ""));
	}

	/** 证书号搜索（弹出框） */
	private void byCert(String no) {
		click(R.id.search_ibutton);
		// The certificate field lives in a popup window, found as the latest one the application
		// showed.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.cert_edit)).setText(no);
		pop.findViewById(R.id.certes_search_button).performClick();
	}

	/** 用证书号搜到钻石，点开详情 */
	private DiamonDetailActivity detail(String no, String id, String status, String sightholder) {
		open(id, status, sightholder);
		byCert(no);
		SearchResultActivity r = results(next(main, SearchResultActivity.class));
		ListView l = r.findViewById(R.id.search_result_list);
		// Opens the first result, the one the certificate matched.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		return Robolectric.buildActivity(DiamonDetailActivity.class, next(r, DiamonDetailActivity.class)).setup().get();
	}

	/** 点按钮，打开它启动的页面 */
	private static <T extends Activity> T open(Activity from, int button, Class<T> c) {
		from.findViewById(button).performClick();
		// Returns the screen the button started, built from its intent.
		return Robolectric.buildActivity(c, next(from, c)).setup().get();
	}

	private static AlertDialog click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the latest alert dialog, which is an earlier one if this click showed none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 不选形状，0.3–5 克拉：全部 42 颗 */
	private SearchResultActivity all() {
		open("1", "0", "0");
		// Clicking item 0 toggles off the preselected first shape.
		pick(R.id.shap_list, 0);
		weights("0.3", "5");
		return search();
	}

	@Test
	public void searchesByCriteria() {
		open("1", "0", "0");
		pick(R.id.shap_list, 5); // 圆形已选，加公主方形
		assertEquals("公主方形", ((TextView) ((HorizontalListView) tab.findViewById(R.id.shap_list)).getChildAt(5).findViewById(R.id.item_shape_text)).getText().toString());
		pick(R.id.color_list, 0, 1, 2, 3);
		pick(R.id.clarity_list, 1, 2, 3, 4);
		pick(R.id.cut_list, 0, 1);
		pick(R.id.polish_list, 1);
		pick(R.id.symmetry_list, 1, 2);
		pick(R.id.fluorescence_list, 0, 1);
		pick(R.id.certificate_list, 0, 1);
		weights("0.3", "1.2");
		click(R.id.futures_good_button);
		SearchResultActivity r = search();
		// Every criterion is combined, narrowing the search to five diamonds listed in the
		// server's order.
		assertEquals("搜到5颗符合条件的钻石", text(r, R.id.number_text));
		assertEquals("[0.30ct, 0.42ct, 0.37ct, 0.36ct, 0.39ct]", rows(r, R.id.weight_text).toString());
	}

	@Test
	public void filtersByShapeIdsAndLowerGrades() {
		open("1", "0", "0");
		weights("0.3", "5");
		assertEquals(27, count(search())); // 圆形 "1" 不含雷帝恩形 "10"
		pick(R.id.shap_list, 0, 5, 8); // 公主方形 "9"、枕形 "6"
		assertEquals("[0.70ct, 0.51ct, 1.10ct, 1.50ct]", rows(search(), R.id.weight_text).toString());
		pick(R.id.shap_list, 5, 8, 0);
		// Pairs of list id and item index, read two at a time; found[i / 2] is the single diamond
		// each lowest-grade choice should return.
		int[] lists = { R.id.color_list, 11, R.id.clarity_list, 8, R.id.certificate_list, 5, R.id.fluorescence_list, 4 };
		String[] found = { "3.05ct", "0.75ct", "0.75ct", "0.45ct" }; // <N、<SI2、Other、Very Strong
		for (int i = 0; i < lists.length; i += 2) {
			pick(lists[i], lists[i + 1]);
			assertEquals("[" + found[i / 2] + "]", rows(search(), R.id.weight_text).toString());
			pick(lists[i], lists[i + 1]); // 再点一下取消
		}
	}

	@Test
	public void checksWeightsAndLogsInFirst() {
		open(null, null, null);
		// ".5" is rejected as typed, and the next search reports an empty weight, so the bad entry
		// never counts as a weight.
		weights(".5", "0.5");
		assertEquals("输入正确的重量", ShadowToast.getTextOfLatestToast());
		click(R.id.search_button);
		assertEquals("开始重量或结束重量不能为空!", ShadowToast.getTextOfLatestToast());
		weights("0.6", "0.5");
		click(R.id.search_button);
		assertEquals("结束重量不能小于开始重量!", ShadowToast.getTextOfLatestToast());
		weights("0.3", "0.5");
		click(R.id.search_button);
		// A valid search while logged out goes to LoginActivity first; once its result is
		// forwarded, the search runs and finds 16 diamonds.
		Intent li = next(main, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, li).setup().get();
		((EditText) login.findViewById(R.id.user_edit)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.pass_edit)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(li, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(16, count(results(next(main, SearchResultActivity.class))));
	}

	@Test
	public void resetRestoresTheDefaults() {
		open("1", "0", "0");
		pick(R.id.shap_list, 0, 5);
		pick(R.id.color_list, 0);
		weights("1", "2");
		click(R.id.spot_good_button);
		click(R.id.reset_button);
		click(R.id.search_button);
		Bundle b = next(main, SearchResultActivity.class).getExtras();
		// After reset the search carries shape "1", no colours, weights 0.3 to 0.5 and no spot
		// filter, whatever was chosen before.
		assertEquals("1||0.3|0.5|", b.getString("shapes") + "|" + b.getString("colors") + "|" + b.getString("weightStart") + "|"
				+ b.getString("weightEnd") + "|" + b.getString("spot"));
	}

	@Test
	public void searchesByCertificateNumber() {
		open("1", "0", "0");
		// Covers an empty number, a known certificate and one that matches nothing.
		for (String no : new String[] { "", FUTURES, "999" }) {
			byCert(no);
			if (no.isEmpty()) {
				assertEquals("证书编号不能为空!", ShadowToast.getTextOfLatestToast());
			} else {
				SearchResultActivity r = results(next(main, SearchResultActivity.class));
				assertEquals(no.equals("999") ? "[]" : "[0.36ct]", rows(r, R.id.weight_text).toString());
				// The empty panel shows only when nothing matched.
				assertEquals(no.equals("999"), r.findViewById(R.id.empty_linear).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void sortsInFourteenOrders() {
		SearchResultActivity r = all();
		int[] cells = { R.id.price_hk_text, R.id.price_text, R.id.discount_text, R.id.weight_text, R.id.color_name_text,
				R.id.clarity_name_text, R.id.cut_name_text };
		// Fourteen orders are seven fields in two directions: i / 2 picks the cell to check and an
		// even i means ascending, so the last item is cut from high to low.
		for (int i = 0; i < 14; i++) {
			r.findViewById(R.id.sort_button).performClick();
			ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.popwindow_list);
			int item = i;
			reload(r, () -> pop.performItemClick(null, item, item));
			// Each new order reloads from the first page of ten rows.
			assertEquals(10, rows(r, cells[i / 2]).size());
			assertSorted(rows(r, cells[i / 2]), i % 2 == 0);
		}
		assertEquals("按切工从高到低排序", text(r, R.id.sort_button));
	}

	@Test
	public void pagesTabsAndRefreshes() {
		SearchResultActivity r = all();
		// Each pull adds a page of ten up to the 42 diamonds: 20, 30, 40, then 42 on the fourth
		// pull.
		for (int n = 20; n <= 50; n += 10) {
			assertNull(ShadowToast.getTextOfLatestToast());
			reload(r, () -> pullUp(r));
			assertEquals(Math.min(n, 42), rows(r, R.id.weight_text).size());
		}
		// The "no more" toast is expected only after the fourth pull, as each loop pass first
		// asserts no toast has appeared.
		assertEquals("没有更多钻石数据", ShadowToast.getTextOfLatestToast());
		// Checked across all 42 rows, so appended pages continue the same price order.
		assertSorted(rows(r, R.id.price_hk_text), true); // 国际价从低到高，跨页
		reload(r, r::onRefresh);
		assertEquals(10, rows(r, R.id.weight_text).size());
		// Pairs of tab button and expected total: 13 spot and 29 futures add up to the 42 of all.
		int[] tabs = { R.id.spot_good_button, 13, R.id.futures_good_button, 29, R.id.all_good_button, 42 };
		for (int i = 0; i < tabs.length; i += 2) {
			View b = r.findViewById(tabs[i]);
			reload(r, b::performClick);
			assertEquals(tabs[i + 1], count(r));
		}
		assertNotEquals("会员审核", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Status "2" makes the next load show the membership review dialog, which the assertion
		// before proves was absent.
		PreferenceUtil.setEdit("status", "2", r); // 未认证会员
		reload(r, r::onRefresh);
		assertEquals("会员审核", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void failedLoadsStopTheSpinnersAndKeepThePage() throws Exception {
		SearchResultActivity r = all();
		// First a reply holding only a code, then a failed request; each pull must hide the dialog
		// and keep the 42 count with the empty panel hidden.
		for (JSONObject reply : new JSONObject[] { new JSONObject().put("_code", "200"), null }) {
			server.fault("iphone/listDiamonds.htm", reply);
			pullUp(r);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(42, count(r));
			assertEquals(View.GONE, r.findViewById(R.id.empty_linear).getVisibility());
		}
		server.reset();
		// After the faults are cleared, paging resumes from the ten rows the failed pulls left.
		for (int n = 20; n <= 50; n += 10) {
			reload(r, () -> pullUp(r));
			assertEquals(Math.min(n, 42), rows(r, R.id.weight_text).size());
		}
		server.fault("iphone/listDiamonds.htm", new JSONObject().put("_code", "200"));
		SwipeRefreshLayout swipe = r.findViewById(R.id.swipe_container);
		// The spinner is set by hand so its stop can be seen; a refresh whose reply has no data
		// must stop it and leave an empty list.
		swipe.setRefreshing(true);
		r.onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		assertEquals(0, ((ListView) r.findViewById(R.id.search_result_list)).getCount());
	}

	@Test
	public void showsADiamondWithoutAPrice() {
		Context c = RuntimeEnvironment.getApplication();
		PreferenceUtil.setEdit("isSightholder", "1", c);
		// Every spot flag and missing price pair shows "-", the sign "一" and the HK price with a
		// thousands separator.
		for (String[] d : new String[][] { { "1", "-" }, { "1", "" }, { "0", "-" }, { "1", null } }) {
			Bundle b = new Bundle();
			b.putString("spot", d[0]);
			b.putString("price", d[1]);
			b.putString("priceHK", "1053");
			b.putString("updateTime", "2026-01-01 10:00:00");
			// Built straight from a Bundle, so no search is needed.
			DiamonDetailActivity a = Robolectric.buildActivity(DiamonDetailActivity.class, new Intent(c, DiamonDetailActivity.class).putExtras(b)).setup().get();
			assertEquals("-|一|1,053", text(a, R.id.show_price_text) + "|" + text(a, R.id.price_sign) + "|" + text(a, R.id.price_hk_text));
		}
	}

	@Test
	public void showsTheDiamondFromAResult() {
		DiamonDetailActivity d = detail(FUTURES, "1", "0", "0");
		String shown = "";
		for (int id : new int[] { R.id.shape_text, R.id.weight_text, R.id.color_text, R.id.clarity_text, R.id.cut_text, R.id.cert_text,
				R.id.cert_no_text, R.id.product_code_text, R.id.company_text, R.id.show_price_text, R.id.discount_text, R.id.price_hk_text })
			shown += text(d, id) + "|";
		assertEquals("圆形|0.36|D|IF|EX|GIA|" + FUTURES + "|SSM000002|Antwerp Brilliant BVBA|6,529|-25.0|1,053|", shown);
		d.findViewById(R.id.order_button).performClick();
		// The order button passes the certificate number on to PlaceOrderActivity.
		assertEquals(FUTURES, next(d, PlaceOrderActivity.class).getStringExtra("certNo"));
	}

	@Test
	public void gatesThePriceByStatusAndSightholder() {
		DiamonDetailActivity d = detail(SPOT, "1", "0", "0");
		// A member with status "0" who is not a sightholder sees no spot price; the discount is
		// hidden as well.
		assertEquals("仅限看货商", text(d, R.id.show_price_text));
		assertEquals("---", text(d, R.id.discount_text));
		String only = d.getString(R.string.isSightholder_message);
		for (int id : new int[] { R.id.share_ibutton, R.id.suppiler_button, R.id.order_button })
			assertEquals(only, shadowOf(click(d, id)).getMessage().toString());
		// Confirming the dialog leads to WXPayEntryActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(d, WXPayEntryActivity.class);
		// A sightholder sees the spot price.
		assertEquals("5,208", text(detail(SPOT, "2", "0", "1"), R.id.show_price_text));
		d = detail(SPOT, "3", "2", "0");
		// Status "2" hides the price as unverified and raises the membership review dialog.
		assertEquals("未认证", text(d, R.id.show_price_text));
		assertEquals("会员审核", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void showsTheSupplier() {
		DiamonDetailActivity d = detail(FUTURES, "2", "0", "1");
		d.findViewById(R.id.suppiler_button).performClick();
		Intent i = next(d, SupplierActivity.class);
		// The same intent is rebuilt once per sightholder value so only the email gating differs
		// between passes.
		for (String sightholder : new String[] { "1", "0" }) {
			PreferenceUtil.setEdit("isSightholder", sightholder, d);
			SupplierActivity s = Robolectric.buildActivity(SupplierActivity.class, i).setup().get();
			waitFor(() -> text(s, R.id.trade_remark_text).length() > 0);
			assertEquals("Antwerp Brilliant BVBA|切割商|比利时|+32 3 234 5678", text(s, R.id.supplier_text) + "|"
					+ text(s, R.id.type_text) + "|" + text(s, R.id.country_text) + "|" + text(s, R.id.phone_text));
			assertEquals(sightholder.equals("1") ? "info@antwerp-brilliant.example" : "本权限仅对GGE看货商开放", text(s, R.id.email_text));
			assertTrue(text(s, R.id.trade_remark_text).contains("所有钻石均由平台担保交易"));
			s.findViewById(R.id.show_more_linear).performClick(); // 显示更多
			// After "show more" the arrow background switches to image_quertion_gone.
			assertEquals(R.drawable.image_quertion_gone, shadowOf(s.findViewById(R.id.image_show_more).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void showsThePurchaseNoticeAndCalls() {
		PurchaseActivity p = open(detail(FUTURES, "1", "0", "0"), R.id.procurement_relative, PurchaseActivity.class);
		WebView web = p.findViewById(R.id.webview);
		// The notice is loaded into the WebView asynchronously, so the test waits for its
		// loadData.
		waitFor(() -> shadowOf(web).getLastLoadData() != null);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("下单后平台与供货商确认库存"));
		AlertDialog call = click(p, R.id.call_button);
		assertEquals("555-0100-000", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(p).getNextStartedActivity();
		// Confirming the call dialog dials the shown number directly with ACTION_CALL and a tel:
		// URI.
		assertEquals(Intent.ACTION_CALL + " tel:555-0100-000", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void sharesTheDiamond() {
		DiamondShareActivity s = open(detail(FUTURES, "2", "0", "1"), R.id.share_ibutton, DiamondShareActivity.class);
		String text = text(s, R.id.share_text);
		assertTrue(text, text.contains("重量0.36CT的圆形钻石，价格超值，仅需6529.00 RMB,拥有全球最权威的GIA证书，证书编号：" + FUTURES
				+ "，颜色：D，净度：IF，切工:EX,"));
		s.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The share button starts a chooser whose wrapped EXTRA_INTENT carries exactly the text
		// shown on the page.
		assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
