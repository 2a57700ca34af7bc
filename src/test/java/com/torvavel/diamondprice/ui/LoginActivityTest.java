/*
 * Covers the account flows against server: the start-up update dot and back-key logout, login from
 * the personal-centre tab, automatic login from stored credentials, registration, forgotten
 * password, personal settings and the unverified badge. Helpers build activities with Robolectric
 * and follow the chain of started intents with next, which asserts each target class, so every
 * step checks where the previous screen went. logIn resets the dialog and toast shadows before
 * clicking, so its wait reacts only to this attempt: a "登录成功" toast counts as success and a "提示"
 * alert as failure. Preferences are read straight from the application to check what each screen
 * stored.
 */
package com.torvavel.diamondprice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvavel.diamondprice.AppTest;
import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.fragment.PersonalCenterFragment;
import com.torvavel.diamondprice.fragment.SearchDiamonFragment;
import com.torvavel.diamondprice.util.MD5;
import com.torvavel.diamondprice.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 账号的各项操作：启动、登录、自动登录、注册、忘记密码、个人设置、未认证标记 */
public class LoginActivityTest extends AppTest {

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume, so its views are ready.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 打开 from 刚刚启动的页面 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the oldest queued start. If nothing was started the intent is null and
		// getComponent throws, which fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	private static LoginActivity loginScreen() {
		return open(LoginActivity.class, new Intent().putExtra("fragment", "personalCenter"));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String pref(String key) {
		// Returns null for a key that was never written. The tests rely on the difference: null
		// means nothing stored, "" means cleared by logout.
		return PreferenceUtil.getValue(key, RuntimeEnvironment.getApplication());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** 登录页填好账号密码并点登录，等到服务器答复：true = 登录成功 */
	private static boolean logIn(LoginActivity login, String user, String password) {
		// Clearing earlier alerts and toasts keeps a leftover success or error from ending the
		// wait below too early.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		type(login, R.id.user_edit, user);
		type(login, R.id.pass_edit, password);
		click(login, R.id.login_button);
		waitFor(() -> "登录成功".equals(toast()) || errorDialog() != null);
		// Success means the wait ended on the toast, with no "提示" alert present.
		return errorDialog() == null;
	}

	/** 在登录页登录，然后像登录页那样打开主界面的个人中心 */
	private static MainActivity personalCentre(String email) {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("login", "exit"));
		logIn(login, email, "123456");
		// After a successful login this login page starts MainActivity, and next asserts that.
		return next(login, MainActivity.class);
	}

	private static String errorDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only alerts titled "提示" count as errors; for them it returns the message, and any other
		// dialog gives null.
		return d != null && "提示".equals(String.valueOf(shadowOf(d).getTitle())) ? String.valueOf(shadowOf(d).getMessage()) : null;
	}

	@Test
	public void startShowsTheUpdateDotAndBackLogsOut() {
		MainActivity same;
		// The block holds server's monitor while the activity is created and the dot is forced on,
		// so the ordering it is meant to ensure needs the server to take the same monitor before
		// replying.
		synchronized (server) { // 服务器答复之前先点亮红点：版本相同的答复应把它去掉
			same = open(MainActivity.class, new Intent());
			same.findViewById(R.id.personal_center_diandian).setVisibility(View.VISIBLE);
		}
		assertTrue(same.getFragmentManager().findFragmentById(R.id.content) instanceof SearchDiamonFragment);
		waitFor(() -> same.findViewById(R.id.personal_center_diandian).getVisibility() == View.GONE);

		// With version "1.1" and code 2 the reply no longer matches the app, so the dot must come
		// on and stay on.
		server.setAppVersion("1.1", 2);
		MainActivity main = open(MainActivity.class, new Intent());
		waitFor(() -> main.findViewById(R.id.personal_center_diandian).getVisibility() == View.VISIBLE);
		// Storing a userId first makes the logout visible: the back press (down then up) must
		// clear it to "" and finish the activity.
		PreferenceUtil.setEdit("userId", "1", main);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("", pref("userId"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void logsInFromThePersonalCentreTab() {
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.personal_center_layout);
		// A logged-out tap on the tab starts the login page for a result; IntentForResult keeps
		// the intent that needs to be matched later.
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity login = open(LoginActivity.class, started.intent);
		assertTrue(logIn(login, "demo@example.com", "123456"));
		// The demo account comes back as user 1 with status "0" and its stored address.
		assertEquals("1", pref("userId"));
		assertEquals("0", pref("status"));
		assertEquals("深圳市罗湖区贝丽北路1号", pref("address"));
		assertEquals(MD5.get32MD5("123456"), pref("password")); // 记住的是摘要，不是密码本身

		// Delivers the login page's result code and data to main as its activity result; idling
		// lets the fragment switch run.
		shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof PersonalCenterFragment);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content).isVisible());

		// 登录页开着时主界面被重建：登录结果交给新的主界面
		MainActivity rebuilt = open(MainActivity.class, new Intent());
		// The rebuilt activity never started the login itself, so onActivityResult is called
		// directly with request code 0 and the login page's result.
		rebuilt.onActivityResult(0, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rebuilt.getFragmentManager().findFragmentById(R.id.content) instanceof PersonalCenterFragment);

		// 记住的密码再次登录
		LoginActivity again = loginScreen();
		ShadowToast.reset();
		// Clicking without typing must succeed, so the stored username and password are reused.
		click(again, R.id.login_button);
		waitFor(() -> toast() != null || errorDialog() != null);
		assertEquals("登录成功", toast());
	}

	@Test
	public void loginChecksAndForgetsThePasswordWhenAsked() {
		LoginActivity login = loginScreen();
		click(login, R.id.login_button);
		// The empty-field checks run without a server reply: the toast is there right after the
		// click.
		assertEquals(login.getString(R.string.user_not_empty), toast());
		type(login, R.id.user_edit, "demo@example.com");
		click(login, R.id.login_button);
		assertEquals(login.getString(R.string.pass_not_empty), toast());

		assertTrue(!logIn(login, "demo@example.com", "654321"));
		assertEquals("用户名或密码错误", errorDialog());
		// A rejected login writes no userId, so the key is still absent (null).
		assertNull(pref("userId"));

		click(login, R.id.remember_linear); // 不记住密码
		// The username uses a full-width "＠"; login still succeeds, and the next login screen
		// shows the ASCII form.
		assertTrue(logIn(login, "demo＠example.com", "123456"));
		// With remembering turned off, the password preference is cleared to "" rather than left
		// unset.
		assertEquals("", pref("password"));
		LoginActivity again = loginScreen();
		assertEquals("demo@example.com", text(again, R.id.user_edit));
		assertEquals("", text(again, R.id.pass_edit));
	}

	@Test
	public void searchTabLogsInWithTheStoredAccount() {
		// Only a username and password digest are stored, with no userId; opening MainActivity
		// must log in on its own as user 2, a sightholder.
		PreferenceUtil.setEdit("username", "holder@example.com", RuntimeEnvironment.getApplication());
		PreferenceUtil.setEdit("password", MD5.get32MD5("123456"), RuntimeEnvironment.getApplication());
		open(MainActivity.class, new Intent());
		waitFor(() -> "2".equals(pref("userId")));
		assertEquals("1", pref("isSightholder"));
		assertEquals("香港九龙弥敦道100号", pref("address"));

		// 存的密码已失效：提示服务器的错误，不登录
		PreferenceUtil.setEdit("userId", "", RuntimeEnvironment.getApplication());
		PreferenceUtil.setEdit("password", MD5.get32MD5("654321"), RuntimeEnvironment.getApplication());
		open(MainActivity.class, new Intent());
		waitForToast("用户名或密码错误");
		// The stale password leaves userId cleared.
		assertEquals("", pref("userId"));
	}

	@Test
	public void registersAnAccountThatCanLogIn() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.register_button);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.term_linear);
		// The terms link opens TermActivity titled with the service agreement.
		assertEquals("用户服务协议", text(next(register, TermActivity.class), R.id.view_title_text));

		type(register, R.id.email_edit, "buyer@example.com");
		type(register, R.id.pass_edit, "abcdef");
		// Choosing seller_text is what gives the new account tradeType "seller", checked below.
		click(register, R.id.seller_text);
		click(register, R.id.agree_check);
		click(register, R.id.next_button);
		CompleteRegisterActivity complete = next(register, CompleteRegisterActivity.class);
		type(complete, R.id.name_edit, "赵买");
		type(complete, R.id.company_edit, "赵氏珠宝");
		type(complete, R.id.phone_edit, "13600000000");
		click(complete, R.id.register_button);
		waitFor(complete::isFinishing);
		// The server's record for the new account shows status "2" and the chosen trade type.
		JSONObject user = server.user("buyer@example.com");
		assertEquals("2", user.getString("status"));
		assertEquals("seller", user.getString("tradeType"));

		// After registering, the login page opens with the new email filled in.
		LoginActivity again = next(complete, LoginActivity.class);
		assertEquals("buyer@example.com", text(again, R.id.user_edit));
		assertTrue(logIn(again, "buyer@example.com", "abcdef"));
		// The stored userId is the id the server gave the new account.
		assertEquals(user.getString("id"), pref("userId"));
		assertEquals("2", pref("status"));
	}

	@Test
	public void registerChecksEachField() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		// The checks run in order and stop at the first failure: email format, then empty
		// password, then the unticked agreement.
		type(register, R.id.email_edit, "buyer@");
		click(register, R.id.next_button);
		assertEquals("请输入正确邮箱地址!", toast());
		type(register, R.id.email_edit, "buyer@example.com");
		click(register, R.id.next_button);
		assertEquals("登录密码不能为空!", toast());
		type(register, R.id.pass_edit, "abcdef");
		click(register, R.id.next_button);
		assertEquals("只有同意《用户服务协议》方可注册", toast());

		// Opened directly with an email the server already has, so once every local check passes,
		// the reply is "该邮箱已被注册".
		CompleteRegisterActivity complete = open(CompleteRegisterActivity.class, new Intent()
				.putExtra("email", "demo@example.com").putExtra("password", "abcdef").putExtra("tradeType", "buyer"));
		click(complete, R.id.register_button);
		assertEquals("姓名不能为空!", toast());
		type(complete, R.id.name_edit, "赵买");
		click(complete, R.id.register_button);
		assertEquals("公司名称不能为空!", toast());
		type(complete, R.id.company_edit, "赵氏珠宝");
		// A 7-digit phone number is rejected and the 11-digit one is accepted.
		type(complete, R.id.phone_edit, "1360000");
		click(complete, R.id.register_button);
		assertEquals("请输入正确的手机号码!", toast());
		type(complete, R.id.phone_edit, "13600000000");
		click(complete, R.id.register_button);
		waitForToast("该邮箱已被注册");
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.forget_pass_text);
		ForgetPasswordAty one = next(login, ForgetPasswordAty.class);
		assertEquals("忘记密码", text(one, R.id.view_title_text));
		type(one, R.id.phone_edit, "13800000000");
		click(one, R.id.code_button);
		waitForToast("验证码已发送");
		// The code is read from the server's record for that phone, standing in for the text
		// message.
		type(one, R.id.code_edit, server.user("13800000000").getString("validateCode"));
		click(one, R.id.next_button);
		ForgetPasswordTwoAty two = next(one, ForgetPasswordTwoAty.class);
		type(two, R.id.forget_password_newpassword, "654321");
		// Clicking forget_password_cancle submits the new password.
		click(two, R.id.forget_password_cancle);
		waitForToast("修改密码成功");
		assertEquals(MD5.get32MD5("654321"), server.user("demo@example.com").getString("password"));

		LoginActivity again = next(two, LoginActivity.class);
		// After the reset the old password fails and the new one logs in.
		assertTrue(!logIn(again, "demo@example.com", "123456"));
		assertTrue(logIn(again, "demo@example.com", "654321"));
	}

	@Test
	public void forgottenPasswordChecks() throws Exception {
		ForgetPasswordAty one = open(ForgetPasswordAty.class, new Intent());
		type(one, R.id.phone_edit, "1380000");
		click(one, R.id.code_button);
		// The phone check runs without a reply; its message uses full-width punctuation, unlike
		// the register page's.
		assertEquals("请输入正确的手机号码！", toast());
		type(one, R.id.phone_edit, "13500000000");
		click(one, R.id.code_button);
		// A well-formed but unregistered number is rejected by the server.
		waitForToast("该手机号未注册");
		type(one, R.id.code_edit, "123456");
		click(one, R.id.next_button);
		// No code was sent, so the entered code is rejected at once, with no wait.
		assertEquals("验证码错误，请重新输入！", toast());

		// Opened directly with only a phone extra, skipping the code step.
		ForgetPasswordTwoAty two = open(ForgetPasswordTwoAty.class, new Intent().putExtra("phone", "13800000000"));
		click(two, R.id.forget_password_cancle);
		assertEquals("新密码设置不能为空，请重新输入！", toast());
		type(two, R.id.forget_password_newpassword, "12345");
		click(two, R.id.forget_password_cancle);
		// Five characters are too few; new passwords must be 6 to 20 characters.
		assertEquals("新密码的位数为6~20位，请重新输入！", toast());
		// 没有发到手机的验证码，改不了密码
		type(two, R.id.forget_password_newpassword, "654321");
		click(two, R.id.forget_password_cancle);
		waitForToast("验证码错误，请重新输入！");
		// The failed attempt left the stored digest unchanged.
		assertEquals(MD5.get32MD5("123456"), server.user("13800000000").getString("password"));
		// 答复缺字段：关掉等待框并提示
		server.fault("iphone/changePassword4Forget.htm", new JSONObject());
		click(two, R.id.forget_password_cancle);
		waitForToast("请求失败,请重新请求");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// 开关：开 = 隐藏密码，关 = 显示
		TextView field = (TextView) two.findViewById(R.id.forget_password_newpassword);
		// The first click of the switch hides the text; the second shows it as plain text input
		// again.
		click(two, R.id.forget_password_slide_button);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(two, R.id.forget_password_slide_button);
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
		assertTrue(!(field.getTransformationMethod() instanceof PasswordTransformationMethod));
	}

	@Test
	public void changesNameAddressAndPassword() throws Exception {
		MainActivity main = personalCentre("demo@example.com");
		click(main, R.id.personal_setting_linear);
		// personal_setting_linear opens the settings page, where each row opens one editor.
		PersonalSettingActivity settings = next(main, PersonalSettingActivity.class);

		click(settings, R.id.name_linear);
		UpdateNameActivity name = next(settings, UpdateNameActivity.class);
		type(name, R.id.name_edit, "陈新名");
		click(name, R.id.save_text);
		waitFor(name::isFinishing);
		// A saved name reaches both the server record and the local preference.
		assertEquals("陈新名", server.userById("1").getString("name"));
		assertEquals("陈新名", pref("name"));

		click(settings, R.id.address_linear);
		UpdateAddressActivity address = next(settings, UpdateAddressActivity.class);
		type(address, R.id.phone_edit, "1381111");
		click(address, R.id.save_text);
		// The 7-digit number is rejected locally before any request is sent.
		assertEquals("请输入正确的手机号码!", toast());
		type(address, R.id.phone_edit, "13811112222");
		type(address, R.id.address_edit, "北京市朝阳区建国路8号");
		click(address, R.id.save_text);
		waitFor(address::isFinishing);
		assertEquals("13811112222", server.userById("1").getJSONObject("setting").getString("mobilePhone"));
		assertEquals("13811112222", pref("mobilePhone"));
		assertEquals("北京市朝阳区建国路8号", pref("address"));

		click(settings, R.id.pass_linear);
		UpdatePassActivity pass = next(settings, UpdatePassActivity.class);
		type(pass, R.id.pass_edit, "000000");
		type(pass, R.id.new_pass_edit, "654321");
		type(pass, R.id.new_pass2_edit, "654321");
		click(pass, R.id.save_text);
		// A wrong current password is refused by the server and the page stays open.
		waitForToast("原密码错误");
		type(pass, R.id.pass_edit, "123456");
		click(pass, R.id.save_text);
		waitFor(pass::isFinishing);
		assertEquals(MD5.get32MD5("654321"), server.userById("1").getString("password"));
		// A successful password change logs out: userId is cleared, and the main and settings
		// pages finish.
		assertEquals("", pref("userId"));
		assertTrue(main.isFinishing() && settings.isFinishing());
		// 重新登录后回到个人中心
		LoginActivity login = next(pass, LoginActivity.class);
		assertTrue(logIn(login, "demo@example.com", "654321"));
		// The page started after logging in again carries select 3.
		assertEquals(3, shadowOf(login).getNextStartedActivity().getIntExtra("select", 0));
		assertEquals("1", pref("userId"));
	}

	@Test
	public void settingsCheckTheirFields() throws Exception {
		// Logging in as the demo account makes the editors act for user 1.
		personalCentre("demo@example.com");
		UpdateNameActivity name = open(UpdateNameActivity.class, new Intent());
		type(name, R.id.name_edit, " ");
		click(name, R.id.save_text);
		// A name that is only a space counts as empty.
		waitForToast("姓名不能为空");

		UpdatePassActivity pass = open(UpdatePassActivity.class, new Intent());
		type(pass, R.id.pass_edit, "123456");
		click(pass, R.id.save_text);
		assertEquals("新密码不能为空", toast());
		type(pass, R.id.new_pass_edit, "654321");
		type(pass, R.id.new_pass2_edit, "654322");
		click(pass, R.id.save_text);
		assertEquals("新密码输入不一致", toast());
		// 服务器出错（非 202 的错误码）：不算修改成功，不退出登录
		JSONObject failure = new JSONObject().put("_code", "500").put("error", "服务器繁忙");
		server.fault("iphone/updateUserMsg.htm", failure);
		type(pass, R.id.new_pass2_edit, "654321");
		click(pass, R.id.save_text);
		waitForToast("服务器繁忙");
		assertEquals("1", pref("userId"));
		assertTrue(!pass.isFinishing());
		ShadowToast.reset();
		// The fault is still in place, so the name update fails too: the preference keeps the old
		// name and the page stays open.
		type(name, R.id.name_edit, "陈新名");
		click(name, R.id.save_text);
		waitForToast("服务器繁忙");
		assertTrue(!"陈新名".equals(pref("name")));
		assertTrue(!name.isFinishing());

		UpdateAddressActivity address = open(UpdateAddressActivity.class, new Intent());
		// The address page checks the name first, then the address.
		type(address, R.id.name_edit, "");
		click(address, R.id.save_text);
		assertEquals("姓名不能为空!", toast());
		type(address, R.id.name_edit, "张三");
		type(address, R.id.address_edit, "");
		click(address, R.id.save_text);
		assertEquals("地址不能为空!", toast());
	}

	@Test
	public void unverifiedBadgeOpensTheVerification() {
		MainActivity main = personalCentre("new@example.com");
		View badge = main.findViewById(R.id.authenticated_image);
		// For the new account the badge is visible, and clicking it opens ForgetPasswordAty titled
		// "未认证".
		assertEquals(View.VISIBLE, badge.getVisibility());
		badge.performClick();
		ForgetPasswordAty verify = next(main, ForgetPasswordAty.class);
		assertEquals("未认证", text(verify, R.id.view_title_text));

		MainActivity member = personalCentre("demo@example.com");
		// For the member the badge is INVISIBLE, not GONE, so it still takes up its space.
		assertEquals(View.INVISIBLE, member.findViewById(R.id.authenticated_image).getVisibility());
	}
}
