/*
 * Robolectric tests that drive the account screens through their widgets against the test server.
 * Each test starts activities with Ui.start, types into fields and clicks with click, which
 * settles pending work. It then checks toasts, dialogs, the next started activity and the server's
 * State tables. Ui.waitFor is used wherever a reply arrives asynchronously, and the UserInfo
 * preferences hold the stored version and the session token that the tests read back.
 */
package com.fennotra.business.afa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Common;
import shopserver.ShopServer;
import shopserver.State;

/** Launch, guide, welcome page, register, log in, forgotten password, agreements. */
@RunWith(AppRunner.class)
public class AccountJobsTest {
	/**
	 * Shared by every test in the class, so each call of freshMobile gets a new count.
	 */
	private static final AtomicInteger numbers = new AtomicInteger();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the preferences the app writes: tests seed localVersionCode here and read the
	 * saved token back.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("UserInfo", 0);

	private static String freshMobile() {
		// The counter plus ten times the size of the users table forms the last four digits, e.g.
		// the second call with 3 users gives 32, which makes "13700000032".
		return String.format("1370000%04d", numbers.incrementAndGet() + Ui.server().table("users").size() * 10);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		// Settling after the click runs the work the click posted, so checks made right afterwards
		// see its effects.
		a.findViewById(id).performClick();
		Ui.settle();
	}

	private static boolean toastIs(String text) {
		// Polls the latest toast until it matches and returns Ui.waitFor's verdict, which callers
		// assert.
		return Ui.waitFor(() -> text.equals(Ui.toast()));
	}

	private static Intent nextOf(Class<?> cls) {
		// A start is queued only after the server replies, so this waits for one before Ui.next
		// takes it.
		Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = Ui.next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void launchOpensGuideForNewVersionAndWelcomeForSameVersion() {
		// With "0.9" stored the launch screen opens the guide; with "1.0" it goes to the welcome
		// page with isFirst "false".
		prefs.edit().putString("localVersionCode", "0.9").commit();
		Robolectric.buildActivity(ISFirstInActivity.class).setup();
		assertEquals(GuideViewActivity.class.getName(), Ui.next().getComponent().getClassName());

		prefs.edit().putString("localVersionCode", "1.0").commit();
		Robolectric.buildActivity(ISFirstInActivity.class).setup();
		Intent next = Ui.next();
		assertEquals(HomePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("false", next.getStringExtra("isFirst"));
	}

	@Test
	public void guideLastPageOpensWelcomePageWhichStoresTheVersion() {
		prefs.edit().remove("localVersionCode").commit();
		GuideViewActivity guide = Ui.start(GuideViewActivity.class, null);
		ViewPager pager = guide.findViewById(R.id.guide_viewpager);
		// Jumps to the third page, then keeps whichever guide_start is visible, since the pager
		// also holds neighbouring pages whose button is hidden.
		pager.setCurrentItem(2);
		Ui.settle();
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View s = pager.getChildAt(i).findViewById(R.id.guide_start);
			start = s.getVisibility() == View.VISIBLE ? s : start;
		}
		start.performClick();
		Intent welcome = Ui.next();
		assertEquals("true", welcome.getStringExtra("isFirst"));
		// Opening the welcome page with isFirst "true" is what stores the version checked below.
		HomePagerActivity home = Ui.start(HomePagerActivity.class, welcome);
		assertEquals("1.0", prefs.getString("localVersionCode", ""));
		click(home, R.id.testNow);
		assertEquals(LoginActivity.class.getName(), Ui.next().getComponent().getClassName());
	}

	@Test
	public void welcomePageDownloadsANewerVersionAndOffersLogInAndRegister() {
		Ui.server();
		// A higher server version makes the welcome page download the package; the static value is
		// put back in finally so that other tests see "1.0" again.
		Common.version = "9.9";
		try {
			HomePagerActivity home = Ui.start(HomePagerActivity.class, new Intent().putExtra("isFirst", "false"));
			assertTrue(toastIs("下载成功等待安装"));
			Intent install = Ui.next();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent must point at a non-empty downloaded file.
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
			click(home, R.id.homepage_register);
			assertEquals(RegisterActivity.class.getName(), Ui.next().getComponent().getClassName());
		} finally {
			Common.version = "1.0";
		}
	}

	@Test
	public void registerRefusesATakenNumberAWrongCodeAndAShortPasswordThenOpensTheNoShopPage() {
		State state = Ui.server();
		RegisterActivity register = Ui.start(RegisterActivity.class, null);
		type(register, R.id.register_phoneNum, Ui.OWNER);
		click(register, R.id.getregisterCode);
		// Confirms the dialog shown before a code is sent; the owner's number is already
		// registered, so it is refused.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(toastIs("该手机号已注册"));

		String mobile = freshMobile();
		type(register, R.id.register_phoneNum, mobile);
		click(register, R.id.getregisterCode);
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The server records each code it sends; the test waits for that code and first tries a
		// wrong one.
		assertTrue(Ui.waitFor(() -> state.codes.containsKey(mobile)));
		type(register, R.id.regiter_code, "000000");
		click(register, R.id.register_Button);
		assertTrue(toastIs("验证码无效"));
		type(register, R.id.regiter_code, state.codes.get(mobile));
		click(register, R.id.register_Button);
		Intent next = nextOf(RegisterFinishActivity.class);

		RegisterFinishActivity finish = Ui.start(RegisterFinishActivity.class, next);
		type(finish, R.id.register_nickName, "店主" + mobile);
		type(finish, R.id.register_password, "abc123");
		click(finish, R.id.finish_register_button);
		// A six-character password is refused with a dialog, while nine characters open the
		// no-shop page and store the server's token.
		assertEquals("密码长度不能少于8位", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(finish, R.id.register_password, "abc123456");
		click(finish, R.id.finish_register_button);
		nextOf(com.fennotra.business.afa.a_moudle.shop.NoShopActivity.class);
		assertEquals(state.find("users", "user_mobile", mobile).get("token"), prefs.getString("token", ""));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPasswordThenOpensTheShopList() {
		Ui.server();
		LoginActivity login = Ui.start(LoginActivity.class, null);
		type(login, R.id.login_username, "");
		click(login, R.id.loginButton);
		// An empty user name is caught before any request, so the toast is read without waiting.
		assertEquals("用户名不能为空", Ui.toast());
		type(login, R.id.login_username, Ui.OWNER);
		type(login, R.id.login_password, "wrong-password");
		click(login, R.id.loginButton);
		assertTrue(toastIs("密码错误"));
		type(login, R.id.login_password, Ui.OWNER_PASSWORD);
		click(login, R.id.loginButton);
		nextOf(com.fennotra.business.afa.a_moudle.shop.ShopListActivity.class);
		assertEquals(Ui.server().find("users", "user_mobile", Ui.OWNER).get("token"), prefs.getString("token", ""));
		// The server records the scheme per path, and the login call must have used https.
		assertEquals("https", ShopServer.schemes.get("/api/User/userLogin"));
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCodeAndOnlyTheNewOneLogsIn() throws Exception {
		State state = Ui.server();
		String mobile = freshMobile();
		// The account is created directly through the API, using the code the server issued.
		Ui.api("User/sendMobileVerify", "mobile", mobile, "type", "1");
		Ui.api("User/userRegister", "userAccout", mobile, "userPassword", "oldpass123", "mobileVerify",
				state.codes.get(mobile), "nickname", "忘记" + mobile);

		ForgetPassWordActivity forget = Ui.start(ForgetPassWordActivity.class, null);
		// A fresh, unregistered number is refused first.
		type(forget, R.id.forget_password_phoneNum, freshMobile());
		click(forget, R.id.get_forget_password_Code);
		assertTrue(toastIs("该手机还没有注册"));
		type(forget, R.id.forget_password_phoneNum, mobile);
		// Dropping the registration code lets the wait below see only the newly sent reset code.
		state.codes.remove(mobile);
		click(forget, R.id.get_forget_password_Code);
		assertTrue(Ui.waitFor(() -> state.codes.containsKey(mobile)));
		type(forget, R.id.verification_code, state.codes.get(mobile));
		click(forget, R.id.resetPassword_nextStep);
		ResetPassWordActivity reset = Ui.start(ResetPassWordActivity.class, nextOf(ResetPassWordActivity.class));
		type(reset, R.id.resetpassword, "newpass123");
		type(reset, R.id.resetpassword_comfirm, "newpass123");
		click(reset, R.id.resetPassWordButton);
		nextOf(LoginActivity.class);
		// Status 203 for the old password and 200 for the new one show that the reset replaced it.
		assertEquals(203, Ui.api("User/userLogin", "userAccout", mobile, "userPassword", "oldpass123").getInt("status"));
		assertEquals(200, Ui.api("User/userLogin", "userAccout", mobile, "userPassword", "newpass123").getInt("status"));
	}

	@Test
	public void agreementPagesOpenTheirDocuments() {
		WebView web = Ui.start(ProtocolActivity.class, null).findViewById(R.id.bind_webview);
		// The two activities named ProtocolActivity load different agreement pages.
		assertEquals("http://www.mall.example/tpl/html/mall/agreementNew.html", shadowOf(web).getLastLoadedUrl());
		web = Ui.start(com.fennotra.business.afa.a_moudle.shop.ProtocolActivity.class, null).findViewById(R.id.bind_webview);
		assertEquals("http://www.mall.example/tpl/html/agreementNew.html", shadowOf(web).getLastLoadedUrl());
	}
}
