/*
 * Tests the login screen against the local login service. Each test opens LoginActivity with
 * MainActivity as its target, fills the fields and taps login through login(), then reads the
 * toast that ends the attempt. Success is checked against the stored login info and the fetched
 * user info. Failure is checked through the refusal messages, the captcha after repeated wrong
 * passwords, and the SDK's message when the server is down. open() and login() are package-visible
 * so that SessionRenewalTest can reuse them.
 */
package com.selroza.library.account.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import com.jd.jrbt.R;
import com.jd.jrbt.Waiter;
import com.jd.jrbt.main.ui.MainActivity;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LoginService;
import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Static, and restarted and reassigned by networkErrorShowsTheSdkMessage so the later tests
	 * still have a server.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServices() throws Exception {
		server = StandIns.start();
	}

	@AfterClass
	public static void stopServices() {
		server.stop();
	}

	/**
	 * The extra names the activity started after a successful login.
	 */
	static LoginActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
				.putExtra("target_contxt", MainActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types account and password, taps the login button and gives the toast it ends with. */
	static String login(LoginActivity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.logon_account)).setText(account);
		((EditText) activity.findViewById(R.id.logon_password)).setText(password);
		// Counted before the tap, so the wait returns this attempt's toast even when its text
		// matches the previous one.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.logon_btn_logon).performClick();
		Waiter.until(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void goodAccountOpensTheTargetWithLoginAndUserInfoStored() {
		LoginActivity activity = open();
		assertEquals("登录成功", login(activity, "demo", "demo1234"));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		LoginInfo stored = AppConfig.getLoginInfo();
		assertEquals("demo_u10001", stored.jdPin);
		assertEquals(24, stored.secretkey.length());
		assertEquals("demo", AppConfig.getLastUser());
		// User info is fetched after login completes, so it is awaited rather than asserted at
		// once.
		Waiter.until(() -> RunningEnvironment.userInfo != null && "张演示".equals(RunningEnvironment.userInfo.realName));
	}

	@Test
	public void emptyFieldsAreNotSent() {
		LoginActivity activity = open();
		// An empty account or an empty password gives the same toast, and login() still sees it as
		// a new toast each time.
		assertEquals("用户名或密码不能为空", login(activity, "", "demo1234"));
		assertEquals("用户名或密码不能为空", login(activity, "demo", ""));
	}

	@Test
	public void refusedLoginsShowTheirMessage() {
		LoginActivity activity = open();
		assertEquals("账号或密码不正确", login(activity, "demo", "wrong"));
		// A single wrong password does not bring up the captcha.
		assertEquals(View.GONE, activity.autoCodeLayout.getVisibility());
		assertEquals("您输入的账号不存在，请核对后重试", login(activity, "nobody", "demo1234"));
	}

	@Test
	public void captchaIsShownRefreshedAndAnswered() {
		LoginActivity activity = open();
		// After three refusals for wang, the captcha row is visible with an image.
		for (int i = 0; i < 3; i++) {
			assertEquals("账号或密码不正确", login(activity, "wang", "wrong"));
		}
		assertEquals(View.VISIBLE, activity.autoCodeLayout.getVisibility());
		assertNotNull(((BitmapDrawable) activity.autoCodeImage.getDrawable()).getBitmap());
		// The ticket identifies the current captcha, and tapping the image must fetch one with a
		// different ticket.
		String first = activity.loginAccount.getTicket();

		activity.autoCodeImage.performClick();
		Waiter.until(() -> !first.equals(activity.loginAccount.getTicket()));

		((EditText) activity.findViewById(R.id.autoCode)).setText(LoginService.captchaAnswer(activity.loginAccount.getTicket()));
		assertEquals("登录成功", login(activity, "wang", "wang5678"));
	}

	@Test
	public void networkErrorShowsTheSdkMessage() throws Exception {
		// With the server stopped, the SDK's network-error message is expected; finally restarts
		// it for the remaining tests.
		server.stop();
		try {
			assertEquals("网络在开小差，检查后再试吧!", login(open(), "demo", "demo1234"));
		} finally {
			server = StandIns.start();
		}
	}
}
