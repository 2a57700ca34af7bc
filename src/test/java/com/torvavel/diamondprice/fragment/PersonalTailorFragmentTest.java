/*
 * Robolectric tests for MainActivity's personal-tailor tab. They cover the login gate, the switch
 * between the brand grid and the category grid, paging by pulling up inside PullToRefreshView,
 * reloading by pulling down on the SwipeRefreshLayout, opening CommodityActivity, and the feedback
 * for failed loads and for no network. The helpers share the main field: openTab writes a
 * logged-in userId before building the activity, then waits for the first page of ten items.
 * pullUp scrolls to the end and drags the grid's parent, and idle drains the main looper so posted
 * UI work runs before each assertion.
 */
package com.torvavel.diamondprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.TailorInfo;
import com.torvavel.diamondprice.ui.CommodityActivity;
import com.torvavel.diamondprice.ui.LoginActivity;
import com.torvavel.diamondprice.ui.MainActivity;
import com.torvavel.diamondprice.util.PreferenceUtil;
import com.torvavel.diamondprice.view.listivew.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PersonalTailorFragmentTest extends AppTest {
	/**
	 * Set by openTab or directly by a test; the helpers and the waitFor lambdas read the current
	 * activity through it.
	 */
	private MainActivity main;

	/** 已登录（登录写入的 userId）后点开私人定制 tab，等首页品牌到达 */
	private GridView openTab() {
		// Written before the activity is built, so the tab click shows the grid instead of
		// starting LoginActivity as it does in the logged-out test.
		PreferenceUtil.setEdit("userId", "1", RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.personal_tailor_layout).performClick();
		idle();
		GridView grid = (GridView) main.findViewById(R.id.tailor_grid);
		// Waiting for both a non-null adapter and a count of ten keeps later assertions off the
		// empty grid that exists before the first brand page arrives.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		return grid;
	}

	/**
	 * Returns "" for an index past the end, so waitFor predicates can poll before data arrives
	 * without throwing; it prefers the brand name and falls back to the category name, so one
	 * helper reads both grids.
	 */
	private static String name(GridView grid, int i) {
		if (grid.getAdapter().getCount() <= i) {
			return "";
		}
		TailorInfo t = (TailorInfo) grid.getAdapter().getItem(i);
		return t.getBrandName() != null ? t.getBrandName() : t.getCategoryName();
	}

	/** 拉到底后继续上拉松手 */
	private void pullUp(GridView grid) {
		// Selecting the last row first puts the grid at its end, the state in which the drag below
		// is meant to act as a pull-up.
		grid.setSelection(grid.getCount() - 1);
		idle();
		// Down at y=400, moves to 350 and then 0, up at 0: a 400 px upward drag on the
		// PullToRefreshView.
		touch((View) grid.getParent(), 400, 350, 0, 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends the first y as ACTION_DOWN, the last as ACTION_UP and every one between as
	 * ACTION_MOVE, all at x=100 and 20 ms apart; two values give no moves, and a single value
	 * sends only a DOWN because the i == 0 check wins.
	 */
	private static void touch(View v, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
	}

	@Test
	public void loggedOutTabLogsInThenShowsBrandsAndCategories() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.personal_tailor_layout).performClick();
		// A logged-out tab click launches LoginActivity for a result and tags it with the fragment
		// name so the login screen knows where to return.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("personalTailor", started.intent.getStringExtra("fragment"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		((EditText) login.findViewById(R.id.user_edit)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.pass_edit)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		// Robolectric does not deliver activity results on its own, so the login's result code and
		// intent are handed to main by hand, as on a real return.
		shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();

		GridView grid = (GridView) main.findViewById(R.id.tailor_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		idle();
		// The idle on the line before lets the grid lay out its children, so getChildAt(0) reads
		// the rendered first cell.
		assertEquals("周大福", ((TextView) grid.getChildAt(0).findViewById(R.id.item_tailor_name)).getText().toString());
		assertEquals("1", PreferenceUtil.getValue("userId", main));

		main.findViewById(R.id.category_button).performClick();
		waitFor(() -> "钻戒".equals(name(grid, 0)));
		assertEquals(10, grid.getAdapter().getCount());
		// 0xFFFFFFFF is opaque white, the text colour of the selected category button.
		assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.category_button)).getCurrentTextColor());
		main.findViewById(R.id.brand_button).performClick();
		waitFor(() -> "周大福".equals(name(grid, 0)));
		assertEquals(10, grid.getAdapter().getCount());
	}

	@Test
	public void pullUpPagesUntilTheEndAndPullDownReloads() {
		GridView grid = openTab();
		PullToRefreshView pull = (PullToRefreshView) grid.getParent();
		pullUp(grid);
		// Page two adds two items to the first ten, giving twelve.
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals("金至尊", name(grid, 11));
		// 这一页结束后底部收起，还能再上拉（第3页已空）
		assertEquals(0, pull.getScrollY());
		pullUp(grid);
		// The footer is the PullToRefreshView's second child; it shows the loading text while the
		// empty third page is requested.
		assertEquals(main.getString(R.string.view_loading), ((TextView) pull.getChildAt(1)).getText().toString());
		waitFor(() -> pull.getScrollY() == 0);
		// The empty page leaves the count at twelve instead of clearing it.
		assertEquals(12, grid.getAdapter().getCount());

		// 回到顶部下拉：重新加载第一页
		grid.setSelection(0);
		idle();
		// A downward drag from y=10 to 400 with the grid at its top triggers a refresh; a count
		// back to ten shows page one replaced the list rather than being appended.
		touch(main.findViewById(R.id.swipe_container), 10, 30, 200, 400, 400);
		waitFor(() -> grid.getAdapter().getCount() == 10);

		// 类别同样分页
		main.findViewById(R.id.category_button).performClick();
		waitFor(() -> "钻戒".equals(name(grid, 0)));
		pullUp(grid);
		// The category page two adds one item to the first ten.
		waitFor(() -> grid.getAdapter().getCount() == 11);
		assertEquals("套装", name(grid, 10));
	}

	@Test
	public void brandOrCategoryOpensItsJewellery() {
		GridView grid = openTab();
		// The second brand opens CommodityActivity with flag "0" and its brand id.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CommodityActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("flag"));
		assertEquals("2", intent.getStringExtra("idBrand"));

		main.findViewById(R.id.category_button).performClick();
		waitFor(() -> "钻戒".equals(name(grid, 0)));
		// A category opens the same activity with flag "1" and idCategory instead of idBrand.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals("1", intent.getStringExtra("flag"));
		assertEquals("3", intent.getStringExtra("idCategory"));
	}

	@Test
	public void backToBrandsDropsTheCategoriesAndFailedLoadsStopSpinning() throws Exception {
		GridView grid = openTab();
		main.findViewById(R.id.category_button).performClick();
		waitFor(() -> "钻戒".equals(name(grid, 0)));
		main.findViewById(R.id.brand_button).performClick();
		// The category items are cleared on the click itself rather than left on screen while the
		// brands load.
		assertEquals(0, grid.getAdapter().getCount()); // 品牌还没到
		waitFor(() -> "周大福".equals(name(grid, 0)));

		// 上拉失败（HTTP 500、错误码）：底部收起
		PullToRefreshView pull = (PullToRefreshView) grid.getParent();
		String path = "iphone/jc/listBrands.htm";
		// A null reply makes listBrands fail; the app answers with its generic failure toast.
		server.fault(path, null);
		pullUp(grid);
		waitFor(() -> "请求失败,请重新请求".equals(ShadowToast.getTextOfLatestToast()));
		// A scrollY of 0 means the footer retracted even though the page failed.
		assertEquals(0, pull.getScrollY());
		// A reply with _code "202" shows its error text as the toast.
		server.fault(path, new JSONObject().put("_code", "202").put("error", "服务器忙"));
		pullUp(grid);
		waitFor(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, pull.getScrollY());
		// 下拉刷新得到错误码：不再转圈
		server.fault(path, new JSONObject().put("_code", "202").put("error", "请稍后"));
		grid.setSelection(0);
		idle();
		SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
		touch(swipe, 10, 30, 200, 400, 400);
		// Checked right after the drag to prove the spinner started, so the later false means the
		// error reply stopped it.
		assertTrue(swipe.isRefreshing());
		waitFor(() -> "请稍后".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void noNetworkSaysSo() {
		// With no active network the toast appears after only the main looper is idled, so the
		// check runs on the click path before any request.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		PreferenceUtil.setEdit("userId", "1", RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.personal_tailor_layout).performClick();
		idle();
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
	}
}
