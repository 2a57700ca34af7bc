/*
 * Robolectric tests for MainActivity's quote tab. Opening it stores a diamond price table of 90
 * rows and then sets dbStatus to "0". The weight, colour and clarity wheels pick a cell whose
 * price per carat is shown, and each turn also brings a new GGE price list with average and lowest
 * values. A toggled panel turns points and exchange rate into a retail price. turn drives a
 * WheelView with real touch events; turnGge pairs a turn with waiting for the next list reply.
 * Other tests check that a later open picks up the server's changed prices and added rows.
 */
package com.torvavel.diamondprice.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.db.DiamondReportDao;
import com.torvavel.diamondprice.ui.MainActivity;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.view.wheelview.WheelView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class QuoteFragmentTest extends AppTest {

	private MainActivity main;
	/**
	 * View of whichever fragment sits in R.id.content, re-read on each openQuoteTab.
	 */
	private View q;

	/** 像用户一样拖动滚轮到第 to 项并松手 */
	private static void turn(View v, int to) {
		WheelView w = (WheelView) v;
		long t = SystemClock.uptimeMillis();
		// Starts at y=1000 and moves one pixel per event, upward while the wheel sits below the
		// target and downward while above, until getCurrentItem equals to; the 9999 cap ends the
		// loop if the target is never reached.
		float y = 1000;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int i = 0; i < 9999 && w.getCurrentItem() != to; i++) {
			y += w.getCurrentItem() < to ? -1 : 1;
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
		}
		// All events share one timestamp; the UP at the final y releases the wheel on the reached
		// item.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/** 启动应用、点报价标签，等价格表存好 */
	private void openQuoteTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.qoute_layout).performClick();
		ShadowLooper.idleMainLooper();
		q = main.getFragmentManager().findFragmentById(R.id.content).getView();
		// dbStatus "0" is the mark that the price table has been saved, so table assertions after
		// this see all rows.
		waitFor(() -> "0".equals(PreferenceUtil.getValue("dbStatus", main)));
	}

	private String text(int id) {
		return ((TextView) q.findViewById(id)).getText().toString();
	}

	/** 转动滚轮并等 GGE 平均价/最低价的新答复：返回价格行和扣点行 */
	private String turnGge(int wheel, int to) {
		ListView list = q.findViewById(R.id.reoprted_price_list);
		// Wheel 0 means no turn: old is null, so any adapter passes the first clause and the
		// answer from opening the tab is read.
		Object old = wheel == 0 ? null : list.getAdapter();
		if (wheel != 0) {
			turn(q.findViewById(wheel), to);
		}
		// Items 1 and 2 are lists whose first element is a label; a non-empty second cell in the
		// points row marks a filled answer, and a new adapter object marks a fresh one.
		waitFor(() -> list.getAdapter() != old && !((List<?>) list.getAdapter().getItem(2)).get(1).equals(""));
		return list.getAdapter().getItem(1) + " " + list.getAdapter().getItem(2);
	}

	@Test
	public void quoteTabStoresTheTableAndFollowsTheWheels() {
		openQuoteTab();
		// The whole server table lands in the local database.
		assertEquals(90, new DiamondReportDao(main).queryAll().size());
		assertEquals("3900.00", text(R.id.carat_unit_text));
		assertEquals("[克拉单价$/Ct, 2826.9400, 2709.6800] [扣点, -27.50, -30.50]", turnGge(0, 0));
		turnGge(R.id.weight_wheel, 1);
		turnGge(R.id.color_wheel, 2);
		// 0.40 ~ 0.49 / F / VVS1：只有一颗钻石
		assertEquals("[克拉单价$/Ct, 2327.5000, 2327.5000] [扣点, -29.50, -29.50]", turnGge(R.id.clarity_wheel, 1));
		assertEquals("3300.00", text(R.id.carat_unit_text));

		// show_ibutton toggles the price panel and the bottom bar in opposite directions; the
		// second click at the end restores both.
		q.findViewById(R.id.show_ibutton).performClick();
		assertEquals(View.VISIBLE, q.findViewById(R.id.price_linear).getVisibility());
		assertEquals(View.GONE, q.findViewById(R.id.buttom_linear).getVisibility());
		turn(q.findViewById(R.id.weight_wheel2), 5);
		assertEquals("7825.95", text(R.id.single_price_text)); // 3300 × 0.45 × 0.85 × 6.2
		q.findViewById(R.id.show_ibutton).performClick();
		assertEquals(View.GONE, q.findViewById(R.id.price_linear).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.buttom_linear).getVisibility());
	}

	@Test
	public void nextOpenShowsTheServersNewPrices() {
		openQuoteTab();
		// Prices are changed on the server after the first open, so only the next open can show
		// them.
		server.setReportPrice("0.30 ~ 0.39", "D", "clarityIf", "4200");
		server.setReportPrice("0.50 ~ 0.69", "E", "clarityVVS1", "9999");
		openQuoteTab();
		// The reopen is complete once the new D/IF price reaches the clarityIf preference.
		waitFor(() -> "4200".equals(PreferenceUtil.getValue("clarityIf", main)));
		// Weight item 2, colour item 1 and clarity item 1 select the 0.50 ~ 0.69 / E / VVS1 cell
		// changed above.
		turn(q.findViewById(R.id.weight_wheel), 2);
		turn(q.findViewById(R.id.color_wheel), 1);
		turn(q.findViewById(R.id.clarity_wheel), 1);
		assertEquals("9999.00", text(R.id.carat_unit_text));
		// Still 90 rows: updated prices replace their rows rather than adding copies.
		assertEquals(90, new DiamondReportDao(main).queryAll().size());
		openQuoteTab();
		// A fresh open starts from the first cell again, which now shows the updated 4200.
		assertEquals("4200.00", text(R.id.carat_unit_text));
	}

	@Test
	public void nextOpenStoresARowTheServerAdded() throws Exception {
		openQuoteTab();
		// The string round trip copies row 0 into a separate object, given id 91 and a new carat
		// band and queried below under colour D.
		server.reports().add(new JSONObject(server.reports().get(0).toString()).put("idReport", "91").put("carat", "4.00 ~ 4.99"));
		openQuoteTab();
		DiamondReportDao dao = new DiamondReportDao(main);
		waitFor(() -> dao.selectDiamondReport("4.00 ~ 4.99", "D").size() == 1);
		assertEquals(91, dao.queryAll().size());
	}

	@Test
	public void serverErrorCodeEndsTheLoadingAndKeepsTheTable() throws Exception {
		// Both quote endpoints answer with an error code and empty data.
		JSONObject busy = new JSONObject().put("_code", "202").put("error", "服务器忙").put("data", "");
		server.fault("iphone/reportIndex.htm", busy);
		server.fault("iphone/reportGGEIndex.htm", busy);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.qoute_layout).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = main.findViewById(R.id.reoprted_price_list);
		// The load ends with the dialog hidden and the price row holding only its label, while the
		// list keeps its three rows.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "[克拉单价$/Ct]".equals(list.getAdapter().getItem(1).toString()));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void retailPriceFollowsPointsAndRateAndResetsWithTheCaratWheel() {
		openQuoteTab();
		q.findViewById(R.id.show_ibutton).performClick();
		turn(q.findViewById(R.id.cable_point_wheel), 40);
		turn(q.findViewById(R.id.rate_wheel), 30);
		assertEquals("5896.80", text(R.id.single_price_text)); // 3900 × 0.30 × (1 - 20%) × 6.30
		turn(q.findViewById(R.id.weight_wheel), 1);
		// Turning the carat wheel resets the rate wheel to item 20 and the points wheel to item
		// 45.
		assertEquals(20, ((WheelView) q.findViewById(R.id.rate_wheel)).getCurrentItem());
		assertEquals(45, ((WheelView) q.findViewById(R.id.cable_point_wheel)).getCurrentItem());
		assertEquals("4500.00", text(R.id.carat_unit_text));
		assertEquals("9486.00", text(R.id.single_price_text)); // 4500 × 0.40 × (1 - 15%) × 6.20
	}

	@Test
	public void clarityWheelPicksItsColumnAndGgeCountsOnlyThatCell() throws Exception {
		openQuoteTab();
		turnGge(R.id.color_wheel, 3);
		// The server row for the cell chosen by weight item 0 and colour item 3, the source of
		// every expected clarity price.
		JSONObject row = server.reports().stream().filter(r -> r.optString("carat").equals("0.30 ~ 0.39") && r.optString("color").equals("G")).findFirst().get();
		String[] cols = { "clarityIf", "clarityVVS1", "clarityVVS2", "clarityVS1", "clarityVS2", "claritySI1", "claritySI2" };
		for (int k = 1; k <= cols.length; k++) {
			int i = k % cols.length; // 最后转回 IF
			String gge = turnGge(R.id.clarity_wheel, i);
			// The column name is the assertion message; the expected text is the column value
			// formatted to two decimals.
			assertEquals(cols[i], String.format("%.2f", row.getDouble(cols[i])), text(R.id.carat_unit_text));
			if (i == 5) { // 应用发 "Si1"：0.33ct G SI1 一颗
				assertEquals("[克拉单价$/Ct, 960.6100, 960.6100] [扣点, -40.00, -40.00]", gge);
			} else if (i == 6) { // 没有匹配的钻石
				assertEquals("[克拉单价$/Ct, 0.0000, 0.0000] [扣点, -, -]", gge);
			}
		}
	}
}
