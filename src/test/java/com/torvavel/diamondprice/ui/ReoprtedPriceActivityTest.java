/*
 * Opens ReoprtedPriceActivity the way a user does, from the quote tab of MainActivity, and checks
 * its table of ten colour rows by seven clarity columns. openFromQuoteTab sets the controller,
 * table and list fields that reload and row read, so it must run first in each test. reload waits
 * for a fresh adapter after a wheel turn. row flattens one row to text such as "E 2714 2233 - - -
 * - -", with "-" in empty cells.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.view.wheelview.WheelView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ReoprtedPriceActivityTest extends AppTest {

	private ActivityController<ReoprtedPriceActivity> controller;
	private ReoprtedPriceActivity table;
	private ListView list;

	/** 像用户一样拖动滚轮到第 to 项并松手 */
	private static void turn(View v, int to) {
		// Moves one pixel at a time from y = 1000: up while the current item is below to, down
		// while it is above. It stops at to or after 9999 moves, and every event carries the same
		// timestamp t.
		WheelView w = (WheelView) v;
		long t = SystemClock.uptimeMillis();
		float y = 1000;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int i = 0; i < 9999 && w.getCurrentItem() != to; i++) {
			y += w.getCurrentItem() < to ? -1 : 1;
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
		}
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/** 报价标签上点 GGE实时报价表，打开它启动的界面 */
	private void openFromQuoteTab(boolean online) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.qoute_layout).performClick();
		ShadowLooper.idleMainLooper();
		// The network is cleared before the click, so the started activity sees no connection from
		// its first load.
		if (!online) {
			shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		main.findViewById(R.id.price_detail_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ReoprtedPriceActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ReoprtedPriceActivity.class, intent).setup();
		table = controller.get();
		list = table.findViewById(R.id.reoport_price_detail_list);
	}

	/** 转动滚轮（0 = 不转）并等新的十行 */
	private void reload(int wheel, int to) {
		// With wheel 0, old is null and any adapter ends the wait; otherwise a new adapter
		// instance must replace the current one. The extra 100 ms of looper time lets posted work
		// finish before the ten rows are counted.
		Object old = wheel == 0 ? null : list.getAdapter();
		if (wheel != 0) {
			turn(table.findViewById(wheel), to);
		}
		waitFor(() -> list.getAdapter() != old && list.getAdapter() != null);
		shadowOf(table.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(10, list.getAdapter().getCount());
	}

	/** 一行的颜色和七个净度单元格 */
	private String row(int position) {
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		// The cells are read in this order: colour title, IF, VVS1, VVS2, VS1, VS2, SI1, SI2.
		for (int id : new int[] { R.id.item_title, R.id.item_if, R.id.item_vvs1, R.id.item_vvs2, R.id.item_vs1, R.id.item_vs2, R.id.item_si1, R.id.item_si2 }) {
			sb.append(((TextView) v.findViewById(id)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void wheelsReloadTheTenColourRows() {
		openFromQuoteTab(true);
		reload(0, 0);
		// 价格、0.30 ~ 0.39、Ideal：每克拉国际价的平均
		assertEquals("D 2778 - - - - - -", row(0));
		assertEquals("E 2714 2233 - - - - -", row(1));
		assertEquals("M - - - - - - -", row(9));
		// Price wheel item 1 switches the cells to discount points, e.g. row D becomes -28.75.
		reload(R.id.price_wheel, 1);
		assertEquals("D -28.75 - - - - - -", row(0));
		reload(R.id.weight_wheel, 1);
		reload(R.id.cut_wheel, 1);
		// 扣点、0.40 ~ 0.49、EX
		assertEquals("E - - - - -32.00 - -", row(1));
		assertEquals("F - -29.50 - - - - -", row(2));
	}

	@Test
	public void rowsScrollSidewaysTogether() {
		openFromQuoteTab(true);
		reload(0, 0);
		// Drags the first visible row's horizontal scroller left from x 200 to 80 in 10 px steps,
		// then gives the looper a second to settle. The header scroll and every other visible row
		// must then share its positive scrollX.
		View first = list.getChildAt(0).findViewById(R.id.item_chscroll_scroll);
		long t = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		for (int x = 200; x >= 80; x -= 10) {
			first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 10, 0));
		shadowOf(table.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int x = first.getScrollX();
		assertEquals(true, x > 0);
		assertEquals(x, table.findViewById(R.id.reoport_price_scroll).getScrollX());
		for (int i = 1; i < list.getChildCount(); i++) {
			assertEquals(x, list.getChildAt(i).findViewById(R.id.item_chscroll_scroll).getScrollX());
		}
	}

	@Test
	public void anAnswerWithoutRowsStopsTheLoadingAndComingBackLoadsAgain() throws Exception {
		// A _code 202 answer carries no rows, so the dialog must close and no adapter is set.
		server.fault("iphone/listGGEReport.htm", new JSONObject().put("_code", "202").put("error", "参数错误"));
		openFromQuoteTab(true);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, list.getAdapter());
		// 离开再回来：重新请求报价表
		server.reset();
		// The pause, stop, restart, start and resume round trip requests the table again, and
		// reload(0, 0) then accepts any new adapter.
		controller.pause().stop().restart().start().resume();
		reload(0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutNetworkItSaysSo() {
		// Offline, the noNetwork toast appears and no adapter is set.
		openFromQuoteTab(false);
		assertEquals(table.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
		assertEquals(null, list.getAdapter());
	}
}
