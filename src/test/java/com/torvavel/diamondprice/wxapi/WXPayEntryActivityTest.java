/*
 * Walks the sightholder application from two entry points to WXPayEntryActivity, which shows the
 * ￥999.00 fee and pays through the WXAPIFactory stub. loginDemo logs the demo account in and
 * returns a MainActivity, open waits for the fee, and payAndWaitFor clicks pay and waits for the
 * named toast. The stub's static paid flag decides the reply, so the test that sets it resets it
 * in finally. The outcome is read from the server's payments, the user record and the
 * isSightholder preference.
 */
package com.torvavel.diamondprice.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.receive.ReceiveType;
import com.torvavel.diamondprice.ui.DiamonDetailActivity;
import com.torvavel.diamondprice.ui.LoginActivity;
import com.torvavel.diamondprice.ui.MainActivity;
import com.torvavel.diamondprice.ui.SearchResultActivity;
import com.torvavel.diamondprice.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 申请看货商：看货商费用和微信支付 */
public class WXPayEntryActivityTest extends AppTest {

	/** demo@example.com 在登录页登录后的主界面（已取走它打开的彩蛋页） */
	private static MainActivity loginDemo() {
		// Logs in through the LoginActivity form, and the screen finishing is taken as success.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fragment", "personalCenter");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		((EditText) login.findViewById(R.id.user_edit)).setText("demo@example.com");
		((EditText) login.findViewById(R.id.pass_edit)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes away the activity MainActivity starts at launch, so that later
		// getNextStartedActivity calls return the screen the test opens.
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	/** 打开申请页，等到显示费用 */
	private static WXPayEntryActivity open(Intent i) {
		assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
		TextView price = pay.findViewById(R.id.price_text);
		// Waits for the fee text to be filled, then requires ￥999.00.
		waitFor(() -> price.getText().length() > 0);
		assertEquals("￥999.00", price.getText().toString());
		return pay;
	}

	private static void payAndWaitFor(WXPayEntryActivity pay, String toast) {
		pay.findViewById(R.id.pay_button).performClick();
		// The toast is the only signal waited on; payment records and preferences are read after
		// it.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fromTheMemberCentreUnpaidFailsThenAPaidAnswerMakesASightholder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MainActivity main = loginDemo();
		main.findViewById(R.id.personal_center_layout).performClick();
		// Idling lets the tab switch run. The member name is then filled in later, hence the wait.
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = main.findViewById(R.id.name_text);
		waitFor(() -> "演示用户".equals(name.getText().toString()));
		main.findViewById(R.id.integral_relativekhs).performClick();
		WXPayEntryActivity pay = open(shadowOf(main).getNextStartedActivity());

		// 微信替身答未支付
		payAndWaitFor(pay, "支付失败");
		// The first payment was created with status 0 for user 1, and the PayReq the stub received
		// carries that payment's prepayid and sign. Because the stub answered -2, the member stays
		// a non-sightholder.
		JSONObject payment = server.payments().get(0);
		PayReq req = (PayReq) WXAPIFactory.getLastReq();
		assertEquals(payment.getString("prepayid"), req.prepayId);
		assertEquals(payment.getString("sign"), req.sign);
		assertEquals("1", payment.getString("userID"));
		assertEquals("0", payment.getString("status"));
		assertEquals("0", PreferenceUtil.getValue("isSightholder", app));

		// 测试自己让替身答已支付；个人中心收到广播后重新读取服务器上的资料
		server.user("demo@example.com").put("name", "演示用户二");
		// paid is static in the stub, so finally restores it even if the wait fails, and later
		// tests get the unpaid reply again.
		WXAPIFactory.setPaidForTest(true);
		try {
			payAndWaitFor(pay, "支付成功");
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		// Each pay click created its own server payment, two in all. The paid reply sets
		// isSightholder to 1 and sends a ReceiveType.PAYMENT broadcast, after which the member
		// centre shows the changed name.
		assertEquals(2, server.payments().size());
		assertEquals("1", PreferenceUtil.getValue("isSightholder", app));
		assertTrue(shadowOf(pay.getApplication()).getBroadcastIntents().stream().anyMatch(b -> ReceiveType.PAYMENT.equals(b.getAction())));
		waitFor(() -> "演示用户二".equals(name.getText().toString()));
	}

	@Test
	public void aSightholdersOnlyDiamondOffersTheApplicationAndTheServerRefusesASightholder() throws Exception {
		MainActivity main = loginDemo();
		main.findViewById(R.id.spot_good_button).performClick();
		main.findViewById(R.id.search_button).performClick();
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = result.findViewById(R.id.search_result_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first spot-goods result is a diamond reserved for sightholders, so its order button
		// asks the non-sightholder member to apply first.
		list.performItemClick(null, 0, 0);
		DiamonDetailActivity detail = Robolectric.buildActivity(DiamonDetailActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
		detail.findViewById(R.id.order_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.isSightholder_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WXPayEntryActivity pay = open(shadowOf(detail).getNextStartedActivity());

		// 已在别处付款成为看货商：服务器不再下单
		server.user("demo@example.com").put("isSightholder", "1");
		payAndWaitFor(pay, "您已是看货商");
		assertTrue(server.payments().isEmpty());
	}
}
