/*
 * Tests the jewellery list that CommodityActivity shows for a brand or a category: paging through
 * the footer, pull-to-refresh, failed pages and opening a piece's detail. open builds the activity
 * with the flag and id extras, waits until the adapter holds the expected count, and stores the
 * activity in the field the tests then use for strings and started intents. touch synthesizes a
 * DOWN, MOVE and UP sequence so swipes and taps reach the views as real touch events.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.CommodityInfo;
import com.torvavel.diamondprice.waterfall.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CommodityActivityTest extends AppTest {
	/**
	 * Set by each open call; a second open in the same test replaces it.
	 */
	private CommodityActivity activity;

	/** 像私人定制网格那样打开：flag "0" 品牌 idBrand，"1" 品类 idCategory */
	private XListView open(String flag, String key, String id, int count) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class);
		intent.putExtra("flag", flag);
		intent.putExtra(key, id);
		activity = Robolectric.buildActivity(CommodityActivity.class, intent).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.commodity_list);
		// The list is filled from an asynchronous reply and the adapter stays null until then;
		// waiting for the exact count also proves the page size.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// Idling after the data arrives lets layout run, so getChildAt returns real rows.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static CommodityInfo item(XListView list, int i) {
		return (CommodityInfo) list.getAdapter().getItem(i);
	}

	private static TextView footer(XListView list) {
		// Takes the last laid-out child as the load-more footer; callers cast it to TextView.
		return (TextView) list.getChildAt(list.getChildCount() - 1);
	}

	private static void touch(View v, int x, int... ys) {
		// Every event shares down time t, and event i is stamped t + 20·i ms.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first point is DOWN, the last is UP and any between are MOVE. For example, ys
			// {10, 30, 200, 400, 400} gives DOWN at 10, MOVEs to 30, 200 and 400, then UP at 400.
			// With a single y only a DOWN is sent, because i == 0 is tested first.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, ys[i], 0));
		}
	}

	@Test
	public void brandShowsItsJewelleryInTwoColumnsLoadsMoreAndReloads() {
		// Brand 1's first page holds 10 pieces.
		XListView list = open("0", "idBrand", "1", 10);
		for (int i = 0; i < 10; i++) {
			assertEquals("周大福", item(list, i).getBrandName());
		}
		assertEquals("星耀单钻戒", ((TextView) list.getChildAt(0).findViewById(R.id.item_commodity_name)).getText().toString());
		// 两列：前两件并排
		assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
		// The second column starts at half the list width.
		assertEquals(list.getWidth() / 2, list.getChildAt(1).getLeft());

		footer(list).performClick();
		// The second page brings brand 1 to 12 pieces in all, and the footer then shows its
		// load-more text again.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("周大福", item(list, 11).getBrandName());
		assertEquals(activity.getString(R.string.view_load_more), footer(list).getText().toString());

		// A 390 px downward drag on swipe_container refreshes the list, so it drops back to the
		// first page of 10.
		touch(activity.findViewById(R.id.swipe_container), 100, 10, 30, 200, 400, 400);
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void categoryFiltersAndShortListsHaveNoMore() {
		XListView list = open("1", "idCategory", "1", 10);
		footer(list).performClick();
		// Category 1 has 11 pieces in all, each in 钻戒.
		waitFor(() -> list.getAdapter().getCount() == 11);
		for (int i = 0; i < 11; i++) {
			assertEquals("钻戒", item(list, i).getCategoryName());
		}

		XListView few = open("0", "idBrand", "2", 3);
		// Brand 2 has only 3 pieces, which is fewer than a page, so the footer is hidden and
		// clicking it changes nothing.
		assertEquals(View.GONE, footer(few).getVisibility());
		footer(few).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.view_load_more), footer(few).getText().toString());
	}

	@Test
	public void aFailedPageStopsLoadingAndIsAskedAgain() throws Exception {
		XListView list = open("0", "idBrand", "1", 10);
		// Two failure kinds: an error-code reply and a null reply. After each, the loading dialog
		// must close and the footer must return to its load-more text, so the page can be asked
		// for again.
		for (JSONObject reply : new JSONObject[] { new JSONObject().put("_code", "202").put("error", "稍后再试"), null }) {
			server.fault("iphone/jc/listJewelrys.htm", reply);
			footer(list).performClick();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(activity.getString(R.string.view_load_more), footer(list).getText().toString());
		}
		// Once the server behaves again, the same click loads the second page, so the failures
		// left the list unchanged at 10.
		server.reset();
		footer(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void pieceOpensItsDetail() {
		XListView list = open("0", "idBrand", "1", 10);
		View first = list.getChildAt(0);
		// DOWN and UP land on the same point 5 px inside the first row, so the gesture is a tap,
		// not a scroll.
		touch(list, first.getLeft() + 5, first.getTop() + 5, first.getTop() + 5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommodityDetailActivity.class.getName(), intent.getComponent().getClassName());

		CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
		assertEquals("星耀单钻戒", ((TextView) detail.findViewById(R.id.name_text)).getText().toString());
		assertEquals("品牌：周大福", ((TextView) detail.findViewById(R.id.brand_text)).getText().toString());
		assertEquals("品类：钻戒", ((TextView) detail.findViewById(R.id.category_text)).getText().toString());
		assertEquals("18K白金 主石0.30ct", ((TextView) detail.findViewById(R.id.prj_content_text)).getText().toString());
		// The large text is the name, a blank line and the description; trim ignores whitespace
		// around it.
		assertEquals("星耀单钻戒\n\n18K白金 主石0.30ct", ((TextView) detail.findViewById(R.id.big_content_text)).getText().toString().trim());
		ImageView picture = (ImageView) detail.findViewById(R.id.picture_image);
		// The picture loads asynchronously, so wait for a drawable.
		waitFor(() -> picture.getDrawable() != null);
		assertNotNull(picture.getDrawable());
	}
}
