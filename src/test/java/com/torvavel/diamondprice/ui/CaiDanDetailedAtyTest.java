package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.util.Constants;
import com.torvavel.diamondprice.util.PreferenceUtil;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** 彩蛋活动（搜钻页、个人中心）、推送标签和聊天子会话页 */
@Config(shadows = CaiDanDetailedAtyTest.PostedWebView.class)
public class CaiDanDetailedAtyTest extends AppTest {

	/** Robolectric 的 WebView 不加载网页：记下以 POST 打开的地址和数据 */
	@Implements(WebView.class)
	public static class PostedWebView extends ShadowWebView {
		/**
		 * Last POST as "url?body", with the body decoded as UTF-8; it stays null until postUrl
		 * runs, and each later call overwrites it.
		 */
		String posted;

		/**
		 * Replaces WebView.postUrl so nothing is fetched. Example: posting "userID=1" as bytes to
		 * GOLDENEGGSSHARE leaves posted equal to GOLDENEGGSSHARE + "?userID=1", the exact form the
		 * egg-page test asserts.
		 */
		@Implementation
		protected void postUrl(String url, byte[] data) {
			posted = url + "?" + new String(data, StandardCharsets.UTF_8);
		}
	}

	/**
	 * The cast holds only because the class Config maps WebView to PostedWebView, so the view with
	 * this id must be a WebView.
	 */
	private static String posted(Activity a, int id) {
		return ((PostedWebView) Shadow.extract(a.findViewById(id))).posted;
	}

	/** 在登录页登录（密码 123456），然后启动主界面 */
	static MainActivity loginAndStart(String email) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fragment", "personalCenter");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.user_edit)).setText(email);
		((EditText) login.findViewById(R.id.pass_edit)).setText("123456");
		// The login reply comes back asynchronously, so the click alone does not log in.
		login.findViewById(R.id.login_button).performClick();
		// Waiting until the login page finishes means its reply has been handled before
		// MainActivity is created, so the main screen starts as the logged-in account.
		waitFor(login::isFinishing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks MainActivity posted during setup, so callers' checks of started
		// activities and push settings see their effects.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static void openPersonalCentre(MainActivity main) {
		main.findViewById(R.id.personal_center_layout).performClick();
		// Idling lets the fragment switch caused by the tab click run before the caller looks up
		// the personal-centre views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 三颗钻石蛋，点亮的为 1 */
	private static String eggs(Activity a) {
		String s = "";
		// Appends one character per view, in view order. For example, if the first two backgrounds
		// have the lit colour and the third does not, the result is "110". Each background must be
		// a GradientDrawable or the cast throws.
		for (int id : new int[] { R.id.zuanshinum1, R.id.zuanshinum2, R.id.zuanshinum3 })
			s += ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor() == 0xff34b2e0 ? "1" : "0";
		return s;
	}

	@Test
	public void aMembersSearchTabOpensTheEggPageThatSharesAndLeadsToTheGifts() {
		MainActivity main = loginAndStart("demo@example.com");
		// A member's login makes MainActivity start the egg page by itself, so it is the first
		// queued start.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(CaiDanDetailedAty.class.getName(), i.getComponent().getClassName());
		CaiDanDetailedAty egg = Robolectric.buildActivity(CaiDanDetailedAty.class, i).setup().get();
		// The demo account is user 1, and the egg page posts that id to GOLDENEGGSSHARE.
		assertEquals(Constants.GOLDENEGGSSHARE + "?userID=1", posted(egg, R.id.huodong_webview));

		egg.findViewById(R.id.huodong_button).performClick();
		// The share button starts a chooser; the real ACTION_SEND intent is wrapped in its
		// EXTRA_INTENT.
		Intent share = shadowOf(egg).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The share text must begin with the fixed phrase and end with a space plus the download
		// link carrying the same userID.
		assertTrue(text, text.startsWith("别说我没告诉你") && text.endsWith(" " + Constants.SHAREDOWNLOAD + "?userID=1"));

		egg.findViewById(R.id.activity_title_text2).performClick();
		// The title text opens LiBaoAty, built from that started intent; it posts the same user id
		// to COUPON.
		LiBaoAty gifts = Robolectric.buildActivity(LiBaoAty.class, shadowOf(egg).getNextStartedActivity()).setup().get();
		assertEquals(Constants.COUPON + "?userID=1", posted(gifts, R.id.webview));
	}

	@Test
	public void theMemberCentreLightsTheServersEggsRecommendsAndKeepsTheChatToken() {
		MainActivity main = loginAndStart("demo@example.com");
		// Drops the egg page that login started, so the later getNextStartedActivity returns only
		// what the recommend_relative click starts.
		shadowOf(main).getNextStartedActivity();
		openPersonalCentre(main);
		// Both the egg colours and the chat token arrive from server replies, so wait until both
		// are in place: two of the three eggs lit and a token stored.
		waitFor(() -> eggs(main).equals("110") && PreferenceUtil.getValue("DEMO_TOKEN", main) != null);
		// The token must be "rc" followed by exactly 30 lowercase hex digits.
		assertTrue(PreferenceUtil.getValue("DEMO_TOKEN", main).matches("rc[0-9a-f]{30}"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.zuanshivisi).getVisibility());
		main.findViewById(R.id.recommend_relative).performClick();
		assertEquals(CaiDanDetailedAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInStartGivesJPushTheUserIdAndKindAndTheTwoBuilders() {
		loginAndStart("demo@example.com");
		// The alias is the user id, and the tag set holds one entry, the account kind.
		assertEquals("1", JPushInterface.getAlias());
		assertEquals(Collections.singleton("huiyuan"), JPushInterface.getTags());
		// Builder 1 uses the launcher icon in the status bar, and builder 2 is a custom builder.
		assertEquals(Integer.valueOf(R.drawable.ic_launcher), Integer.valueOf(JPushInterface.getPushNotificationBuilder(1).statusBarDrawable));
		assertTrue(JPushInterface.getPushNotificationBuilder(2) instanceof CustomPushNotificationBuilder);
	}

	@Test
	public void sightholdersAndUnverifiedUsersGetTheirTagButNoEggsAndLoggedOutNoAlias() {
		// A start with no login comes first: alias and tags must be null, not empty.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(JPushInterface.getAlias());
		assertNull(JPushInterface.getTags());
		// Each row holds the email, the expected alias and the expected tag.
		String[][] users = { { "holder@example.com", "2", "kanhuoshang" }, { "new@example.com", "3", "weirenzheng" } };
		for (String[] u : users) {
			MainActivity main = loginAndStart(u[0]);
			assertEquals(u[1], JPushInterface.getAlias());
			assertEquals(Collections.singleton(u[2]), JPushInterface.getTags());
			// Unlike the member case, no egg page is started at login, so the queue is empty and
			// returns null.
			assertNull(shadowOf(main).getNextStartedActivity());
			openPersonalCentre(main);
			// The egg row, the recommend row and integral_relativekhs must all be hidden; the
			// email is the assertion message, so a failure names the account.
			for (int id : new int[] { R.id.zuanshivisi, R.id.recommend_relative, R.id.integral_relativekhs })
				assertEquals(u[0], View.GONE, main.findViewById(id).getVisibility());
		}
	}

	@Test
	public void theChatSdksSubConversationLinkOpensRongSubActivityTitledByType() {
		// Each pair maps the type query value to the title the page must show.
		String[][] titles = { { "group", "群组" }, { "private", "我的私人会话" }, { "discussion", "我的讨论组" }, { "system", "系统消息" },
				{ "customer_service", "聊天" } };
		for (String[] t : titles) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.torvavel.diamondprice/subconversationlist?type=" + t[0]));
			assertEquals(RongSubActivity.class.getName(),
					RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
			RongSubActivity a = Robolectric.buildActivity(RongSubActivity.class, i).setup().get();
			assertEquals(t[1], ((TextView) a.findViewById(R.id.view_title_text)).getText().toString());
		}
	}
}
