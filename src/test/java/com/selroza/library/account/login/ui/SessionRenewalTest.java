/*
 * All tests share one StandInServer carrying LoginService and Backend handlers. Each test first
 * logs demo in through LoginActivityTest's helpers, then alters the session the backend keeps
 * under the current access key to force an expiry or a refusal. recorder() turns listener
 * callbacks into one ordered list of cache and network events, which the tests wait on and
 * compare. Changes to shared backend data are undone in finally blocks, because the backend lives
 * for the whole class.
 */
package com.selroza.library.account.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.jrbt.R;
import com.jd.jrbt.UrlConfig;
import com.jd.jrbt.Waiter;
import com.jd.jrbt.main.ui.MainActivity;
import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.account.sdk.LoginSdkHelper;
import com.selroza.library.common.http.CommonAsyncHttpClient;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.common.http.V2CommonAsyncHttpClient;
import com.selroza.library.common.http.requestparam.RequestParam;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.AppPathConfig;
import com.selroza.library.config.DeviceInfo;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.tools.DeviceInfoHelper;
import com.selroza.library.tools.crypto.DesCipher;
import com.selroza.library.tools.crypto.Md5;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.BackendState;
import standin.LoginService;
import standin.StandInServer;

/** What the clients do with the backend's 3 (login needed), 8 (key expired), 9 (a2 expired), and their cache. */
@RunWith(RobolectricTestRunner.class)
public class SessionRenewalTest {

	/**
	 * Started once in startServices and stopped in stopServices.
	 */
	private static StandInServer server;

	private static LoginService login;

	private static Backend backend;

	/** A request of the Common client with the pin the user-info endpoint checks. */
	static class PinParam extends RequestParam {
		/**
		 * A field initializer, so it carries whichever pin is logged in when the param is
		 * constructed.
		 */
		public String pin = RunningEnvironment.sLoginInfo.jdPin;
	}

	@BeforeClass
	public static void startServices() throws Exception {
		server = new StandInServer();
		login = LoginService.register(server);
		backend = new Backend(server, login);
		server.start();
	}

	@AfterClass
	public static void stopServices() {
		server.stop();
	}

	/** Logs demo in on the login screen (left on top of the task) and waits for the user info it fetches. */
	private static LoginActivity loggedIn() {
		LoginActivity activity = LoginActivityTest.open();
		assertEquals("登录成功", LoginActivityTest.login(activity, "demo", "demo1234"));
		// User info arrives after the success toast, so it is awaited here.
		Waiter.until(() -> RunningEnvironment.userInfo != null);
		// Reports the login screen as the top activity of the only running task, for code that
		// asks ActivityManager for it.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf(activity.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		return activity;
	}

	private static BackendState.Session session() {
		// Looks up the backend session kept under the access key currently held in memory.
		return backend.state.sessions.get(RunningEnvironment.sLoginInfo.accesskey);
	}

	/** Records the cached data ("cache:" and its name) and answers ("net:" and its name) in order. */
	private static <T> GetDataListener<T> recorder(List<String> events) {
		return new GetDataListener<T>() {
			@Override
			public void onCacheData(T data) {
				// Cache and network events go into one list, so their order of arrival is kept.
				events.add("cache:" + name(data));
			}

			@Override
			public void onSuccess(int resultCode, String message, T data) {
				events.add("net:" + name(data));
			}
		};
	}

	private static String name(Object data) {
		// UserInfo is named by its real name and Version by its version string; anything else,
		// including null, gives null, which appears as "cache:null".
		return data instanceof UserInfo ? ((UserInfo) data).realName
				: data instanceof Version ? ((Version) data).versionInfo.version : null;
	}

	private static Intent started(Class<?> activity) {
		Intent[] found = new Intent[1];
		// getNextStartedActivity consumes each intent, so starts of other classes are dropped
		// while waiting for the wanted one.
		Waiter.until(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(activity.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void clearedSessionShowsReloginWhoseButtonClearsTheLoginAndOpensLogin() {
		LoginActivity activity = loggedIn();
		// With every session removed, the backend no longer knows the key, and the request leads
		// to the relogin dialog.
		backend.state.sessions.clear();
		LoginManager.getInstance().getUserInfo(activity, recorder(new ArrayList<>()));

		// The relogin dialog is an activity, built here from the intent the user-info request
		// started.
		ReloginDialog dialog = Robolectric.buildActivity(ReloginDialog.class, started(ReloginDialog.class)).setup().get();
		assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.relogin_title)).getText().toString());
		// A full back press, down then up, does not finish the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isFinishing());

		// The button empties the pin in memory and in storage and opens login with MainActivity as
		// its target.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(MainActivity.class.getName(), started(LoginActivity.class).getStringExtra("target_contxt"));
		assertEquals("", RunningEnvironment.sLoginInfo.jdPin);
		assertEquals("", AppConfig.getLoginInfo().jdPin);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void expiredKeyIsRenewedForTheDeviceAndTheKeptRequestAnswered() {
		LoginActivity activity = loggedIn();
		String expired = RunningEnvironment.sLoginInfo.accesskey;
		// A zero expiry makes the backend treat the access key as expired on the next request.
		session().keyExpires = 0;
		List<String> events = new ArrayList<>();
		LoginManager.getInstance().getUserInfo(activity, recorder(events));
		// The kept request is sent again after renewal, so the listener still gets the user info.
		Waiter.until(() -> events.contains("net:张演示"));

		assertNotEquals(expired, RunningEnvironment.sLoginInfo.accesskey);
		assertEquals(RunningEnvironment.sLoginInfo.accesskey, AppConfig.getLoginInfo().accesskey);
		assertEquals(session().secretKey, AppConfig.getLoginInfo().secretkey);
		DeviceInfo device = DeviceInfoHelper.getDeviceInfo(activity);
		// The renewed session records the device screen as width X height, for example 480X800,
		// and the expired key is removed.
		assertEquals(device.getScreenWidth() + "X" + device.getScreenHeight(), session().device.get("screen").getAsString());
		assertFalse(backend.state.sessions.containsKey(expired));
	}

	@Test
	public void commonClientResendsTheKeptRequestSignedWithItsSalt() {
		LoginActivity activity = loggedIn();
		// Forces the renewal path for a request sent by the Common client.
		session().keyExpires = 0;
		List<String> events = new ArrayList<>();
		new CommonAsyncHttpClient().postBtServer(activity, LoginManager.userInfoBtUrl, new PinParam(), recorder(events),
				UserInfo.class, false, true);
		// a resend salted otherwise than the backend salts version 100 would get 6 and renew the key forever
		Waiter.until(() -> events.contains("net:张演示"));
	}

	@Test
	public void mapRequestIsResentWithItsOwnParametersAfterTheKeyIsRenewed() {
		LoginActivity activity = loggedIn();
		int[] calls = {0};
		// answers 8 first, then the parameters it got, sealed back with the (renewed) secret key
		server.handle("/jrmserver/echo", exchange -> {
			// reqData is decrypted and re-encrypted with the secret key held now, so after renewal
			// the echo decrypts only if the resend was sealed with the renewed key.
			JsonObject request = JsonParser.parseString(new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
			String key = RunningEnvironment.sLoginInfo.secretkey;
			// calls[0]++ yields the old count, so only the first call answers 8.
			String answer = calls[0]++ == 0 ? "{\"resultCode\":8}" : "{\"resultCode\":0,\"resultData\":\""
					+ DesCipher.encryptString(DesCipher.decryptString(request.get("reqData").getAsString(), key), key) + "\"}";
			StandInServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
		});
		Map<String, Object> param = new HashMap<>();
		param.put("title", "head");
		JsonObject[] echoed = new JsonObject[1];
		new V2CommonAsyncHttpClient().postBtServer(activity, UrlConfig.gatewayUrl + "/jrmserver/echo", param, new GetDataListener<JsonObject>() {
			@Override
			public void onSuccess(int resultCode, String message, JsonObject data) {
				echoed[0] = data;
			}
		}, JsonObject.class, false, true);
		Waiter.until(() -> echoed[0] != null);
		assertEquals("head", echoed[0].get("title").getAsString());
		// No reqData in the echo shows the resend was sealed from the original map, not wrapped
		// around the already sealed body.
		assertFalse(echoed[0].has("reqData"));
	}

	@Test
	public void expiredA2IsRefreshedRegisteredAndSaved() {
		LoginActivity activity = loggedIn();
		String oldA2 = session().a2;
		String oldKey = RunningEnvironment.sLoginInfo.accesskey;
		// The wait ends on a new access key, which comes after the A2 refresh.
		session().a2Expires = 0;
		LoginManager.getInstance().getUserInfo(activity, recorder(new ArrayList<>()));
		Waiter.until(() -> !oldKey.equals(RunningEnvironment.sLoginInfo.accesskey));

		// The SDK's token is the new A2, recorded on the backend session, and the login service no
		// longer counts the old A2 as issued for demo's pin.
		String a2 = LoginSdkHelper.getSdkInstance(activity).getToken();
		assertNotEquals(oldA2, a2);
		assertEquals(a2, session().a2);
		assertFalse(login.issued(oldA2, "demo_u10001"));
		assertEquals(RunningEnvironment.sLoginInfo.accesskey, AppConfig.getLoginInfo().accesskey);
		assertEquals("demo", RunningEnvironment.sLoginInfo.userId);
	}

	@Test
	public void refusedA2RefreshShowsTheSdkMessage() {
		LoginActivity activity = loggedIn();
		session().a2Expires = 0;
		// Revoking demo's A2 makes the refresh fail, and the SDK's message appears as a toast.
		login.revoke("demo_u10001");
		int toasts = ShadowToast.shownToastCount();
		LoginManager.getInstance().getUserInfo(activity, recorder(new ArrayList<>()));
		Waiter.until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedAnswerIsHandedBeforeTheNetworkAnswer() {
		LoginActivity activity = loggedIn();
		// Waits for login's user-info fetch to write its cache file, named by the MD5 of the URL
		// followed by the pin "demo_u10001".
		Waiter.until(new File(AppPathConfig.ALL_DATA_CACHE_PATH(activity) + Md5.md5(LoginManager.userInfoBtUrl + "demo_u10001"))::exists);
		List<String> events = new ArrayList<>();
		// A changed name on the backend lets the cached and the fresh answer be told apart.
		backend.state.users.get("demo_u10001").addProperty("realName", "张新名");
		try {
			// V2: read in the background, handed on the screen's thread while no answer came yet
			LoginManager.getInstance().getUserInfo(activity, recorder(events));
			Waiter.until(() -> events.size() == 2);
			assertEquals(Arrays.asList("cache:张演示", "net:张新名"), events);
		} finally {
			backend.state.users.get("demo_u10001").addProperty("realName", "张演示");
		}
		// Common: read and handed at once, before the request is sent, also when nothing is stored
		events.clear();
		CommonAsyncHttpClient common = new CommonAsyncHttpClient();
		// Trace: the first call gives "cache:null" (nothing stored) and then "net:1.0". The second
		// call is not awaited, yet "cache:1.0" is already in the list when postBtServer returns.
		common.postBtServer(activity, LoginManager.btInfoUrl, new RequestParam(), recorder(events), Version.class, true);
		Waiter.until(() -> events.size() == 2);
		common.postBtServer(activity, LoginManager.btInfoUrl, new RequestParam(), recorder(events), Version.class, true);
		assertEquals(Arrays.asList("cache:null", "net:1.0", "cache:1.0"), events);
	}
}
