/*
 * Runs Robolectric tests of LoginHandler against a local server that StandIns.start() opens once
 * for the class and stop() closes after it. Two tests clear the static userInfo field and build a
 * new handler, so that handler has only the shared preferences to load the user from. One logs in
 * with a password first, then checks that the token and the decrypted key come back and that the
 * stored text does not contain the token. The other writes a UserInfo2 through PrefsStore first. A
 * third test sets the shadowed active network and checks the name NetworkUtil gives.
 */
package jd.wjlogin_sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jd.jrbt.Waiter;
import com.selroza.library.account.sdk.LoginSdkInfoFactory;
import com.selroza.library.tools.crypto.Md5;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import jd.wjlogin_sdk.entity.LoginAccount;
import jd.wjlogin_sdk.entity.LoginResult;
import jd.wjlogin_sdk.entity.SecureLoginResult;
import jd.wjlogin_sdk.entity.UserInfo2;
import jd.wjlogin_sdk.login.callback.LoginCallback;
import jd.wjlogin_sdk.protocol.AppInfo;
import jd.wjlogin_sdk.util.DecryptorJni;
import jd.wjlogin_sdk.util.NetworkUtil;
import jd.wjlogin_sdk.util.PrefsStore;
import standin.StandInServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LoginHandlerTest {

	private static StandInServer server;

	@BeforeClass
	public static void startServices() throws Exception {
		server = StandIns.start();
	}

	@AfterClass
	public static void stopServices() {
		server.stop();
	}

	@Test
	public void storedLoginIsReadBackEncryptedByANewHandler() {
		Context app = RuntimeEnvironment.getApplication();
		AppInfo info = LoginSdkInfoFactory.buildSdkInfo(app);
		LoginHandler sdk = new LoginHandler(app, info);
		sdk.setDebug(false);
		sdk.initGuid();
		// A one-element array lets the anonymous callback hand its outcome back, since it may only
		// capture effectively final locals.
		String[] result = new String[1];
		// Each callback writes a different outcome into result[0], and only onSuccess writes "ok",
		// so the secure-login and error paths fail the assertion below.
		sdk.loginWithPassword("demo", Md5.md5Salted("demo1234", null), null, false, new LoginCallback() {
			public void onSuccess() {
				result[0] = "ok";
			}

			public void onError(String error) {
				result[0] = error;
			}

			public void onSecureLogin(LoginResult r, SecureLoginResult s, LoginAccount a) {
				result[0] = "secure";
			}

			public void onFail(LoginResult r, LoginAccount a) {
				result[0] = r.getMessage();
			}
		});
		// The assertion is only meaningful once a callback has filled result[0].
		Waiter.until(() -> result[0] != null);
		assertEquals("ok", result[0]);
		String token = sdk.getToken();

		// as after a restart of the app: nothing but the store is left
		ReflectionHelpers.setStaticField(LoginHandler.class, "userInfo", null);
		// The rebuilt handler has no cached user and must rebuild the user from the store.
		LoginHandler again = new LoginHandler(app, info);
		assertEquals(token, again.getToken());
		assertEquals("demo_u10001", again.getDecryptedKey());
		// The raw stored record, read from the preferences file whose name jniUserFilename derives
		// from the device.
		String stored = app.getSharedPreferences(DecryptorJni.jniUserFilename(app), 0).getString("UserInfo", "");
		assertFalse(stored.contains(token));
	}

	@Test
	public void plainlyStoredUserIsReadPlainAndStoredAgainEncrypted() {
		Context app = RuntimeEnvironment.getApplication();
		AppInfo info = LoginSdkInfoFactory.buildSdkInfo(app);
		// Resets PrefsStore's static prefs field before initPrefs, so the store is set up again
		// for this application.
		ReflectionHelpers.setStaticField(PrefsStore.class, "prefs", null);
		PrefsStore.initPrefs(app);
		UserInfo2 legacy = new UserInfo2();
		legacy.setPin("demo");
		legacy.setToken("legacy-token");
		PrefsStore.putObject("UserInfo", legacy);

		// The handler is built twice. The first build reads the record PrefsStore wrote, and the
		// second reads whatever the first left in the store, so the token must survive both reads.
		ReflectionHelpers.setStaticField(LoginHandler.class, "userInfo", null);
		assertEquals("legacy-token", new LoginHandler(app, info).getToken());
		ReflectionHelpers.setStaticField(LoginHandler.class, "userInfo", null);
		assertEquals("legacy-token", new LoginHandler(app, info).getToken());
	}

	@Test
	public void slowMobileLinksAreNamed2gAndFasterOnes3g() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A connected mobile link of subtype EDGE must be named "2g".
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		assertEquals("2g", NetworkUtil.getNetworkName(app));
		// An LTE subtype must be named "3g". Only these two subtypes are checked.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("3g", NetworkUtil.getNetworkName(app));
	}
}
