/*
 * Sends requests through the library's HTTP clients to a local test server started once for the
 * class. It checks what arrived, through the backend's recorded state, and what came back to each
 * GetDataListener. Calls are asynchronous, so every test waits with Waiter.until for a listener
 * result or a recorded entry before asserting. The tests cover the page-view report, map and
 * null-parameter requests, and error replies for each client variant. They also cover multipart
 * uploads in plain and encrypted form, through the shared upload helper.
 */
package com.selroza.library.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.jrbt.JRBTApplication;
import com.jd.jrbt.UrlConfig;
import com.jd.jrbt.Waiter;
import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.common.http.requestparam.PVParam;
import com.selroza.library.common.http.requestparam.RequestParam;
import com.selroza.library.common.http.requestparam.V2RequestParam;
import com.selroza.library.config.RunningEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.BackendState;
import standin.BackendUploads;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PageViewAndUploadTest {

	/**
	 * One server and one backend serve all tests, so recorded entries such as uploads pile up
	 * across them.
	 */
	private static StandInServer server;

	private static Backend backend;

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startBackend() throws Exception {
		server = new StandInServer();
		backend = new Backend(server);
		server.start();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void pageViewReportPostsBase64OfItsJson() {
		PVParam param = new PVParam();
		param.osSrc = "android";
		param.param = "{\"appVersion\":\"1.0\",\"pin\":\"demo\"}";
		// Per the test's name the body is sent as Base64 of the param's JSON; the backend's record
		// is compared with Gson's serialization of the same object.
		new PVAsyncHttpClient().postPvServer(app, UrlConfig.gatewayUrl + "/jrpmobile/pv", param);
		Waiter.until(() -> !backend.state.pageViews.isEmpty());
		assertEquals(new Gson().toJson(param), backend.state.pageViews.get(0));
	}

	@Test
	public void mapRequestSendsItsEntriesOverTheCommonFields() {
		Map<String, Object> param = new HashMap<>();
		param.put("clientVersion", "0.9");
		// One-element array, so the anonymous listener can store the result that the waiting
		// lambda reads.
		Object[] answer = new Object[1];
		new V2CommonAsyncHttpClient().postBtServer(app, LoginManager.btInfoUrl, param, new GetDataListener<Object>() {
			@Override
			public void onSuccess(int resultCode, String message, Object data) {
				answer[0] = data;
			}
		}, Version.class);
		Waiter.until(() -> answer[0] != null);
		// the release is offered for download only to the older client version the map names
		assertTrue(((Version) answer[0]).versionInfo.url.endsWith("/download/jrbt-upgrade.apk"));
	}

	@Test
	public void plainRequestWithoutParametersIsSent() {
		Object[] answer = new Object[1];
		// The cast selects the V2RequestParam overload; with null the request still goes out, and
		// a success reply is the only check.
		new V2CommonAsyncHttpClient().postBtServer(app, LoginManager.btInfoUrl, (V2RequestParam) null, new GetDataListener<Object>() {
			@Override
			public void onSuccess(int resultCode, String message, Object data) {
				answer[0] = data;
			}
		}, Version.class);
		Waiter.until(() -> answer[0] != null);
	}

	@Test
	public void errorStatusWithAJsonBodyReachesTheListenerOfEachClient() {
		// Answers every request to this path with status 500 and a JSON body.
		server.handle("/jrmserver/broken", exchange -> StandInServer.send(exchange, 500, "application/json",
				"{\"resultCode\":500}".getBytes(StandardCharsets.UTF_8)));
		String url = UrlConfig.gatewayUrl + "/jrmserver/broken";
		// Synchronized because the callbacks add to it while the test thread polls its size.
		List<String> failures = Collections.synchronizedList(new ArrayList<>());
		new CommonAsyncHttpClient().postBtServer(app, url, new RequestParam(), failing(failures, "common"), Object.class);
		new V2CommonAsyncHttpClient().postBtServer(app, url, new V2RequestParam(), failing(failures, "param"), Object.class);
		new V2CommonAsyncHttpClient().postBtServer(app, url, new HashMap<String, Object>(), failing(failures, "map"), Object.class);
		// The multipart call gets neither params nor files and still reaches the failure path.
		new V2CommonAsyncHttpClient().postMultiBtServer(app, url, null, null, failing(failures, "upload"), Object.class, false, false);
		Waiter.until(() -> failures.size() == 4);
		for (String client : new String[] {"common", "param", "map", "upload"}) {
			// Each client passes the error body to onFailure as the message, tagged here with the
			// client's name.
			assertTrue(failures.contains(client + ":{\"resultCode\":500}"));
		}
	}

	/**
	 * Listener that overrides only onFailure and records the tag and message.
	 */
	private static <T> GetDataListener<T> failing(List<String> failures, String client) {
		return new GetDataListener<T>() {
			@Override
			public void onFailure(Throwable e, String message) {
				failures.add(client + ":" + message);
			}
		};
	}

	@Test
	public void uploadSendsRequestJsonHeaderAndFileParts() throws Exception {
		BackendUploads.Upload got = upload(false);
		assertEquals("android", got.params.get("clientType").getAsString());
		assertEquals(JRBTApplication.versionName, got.params.get("clientVersion").getAsString());
	}

	@Test
	public void encryptedUploadIsReadAndAnsweredWithTheSessionKey() throws Exception {
		BackendState.Session session = new BackendState.Session();
		session.pin = "demo";
		session.secretKey = "0123456789abcdefABCDEF01";
		backend.state.sessions.put("access-1", session);
		RunningEnvironment.sLoginInfo.accesskey = "access-1";
		// The login's access key and secret key match the session put into the backend, so the
		// backend can read the encrypted upload and answer with the same key.
		RunningEnvironment.sLoginInfo.secretkey = session.secretKey;
		upload(true);
	}

	/** Uploads a picture with a parameter; checks what the backend got and what the listener got. */
	private BackendUploads.Upload upload(boolean encrypt) throws Exception {
		File picture = new File(app.getCacheDir(), "head.png");
		byte[] content = new byte[600];
		// Bytes 0 to 599 cast to byte wrap around: index 255 holds -1 and index 300 holds 44. This
		// gives varied content for the byte-for-byte check of the file part.
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) i;
		}
		Files.write(picture.toPath(), content);
		Map<String, Object> params = new HashMap<>();
		params.put("title", "head");
		Object[] answer = new Object[1];
		new V2CommonAsyncHttpClient().postMultiBtServer(app, LoginManager.uploadImageUrl, params,
				Collections.singletonMap("photo", picture), new GetDataListener<Object>() {
					@Override
					public void onSuccess(int resultCode, String message, Object data) {
						answer[0] = data;
					}
				}, JsonObject.class, false, encrypt);
		Waiter.until(() -> answer[0] != null);

		List<BackendUploads.Upload> uploads = backend.state.uploads;
		// Takes the newest entry, since uploads from other tests stay in the shared state.
		BackendUploads.Upload got = uploads.get(uploads.size() - 1);
		assertEquals("head", got.params.get("title").getAsString());
		assertEquals("head.png", got.files.get("photo").fileName);
		assertArrayEquals(content, got.files.get("photo").content);
		// The backend answers with the size it received, 600 bytes for this file.
		assertEquals(600, ((JsonObject) answer[0]).getAsJsonObject("photo").get("size").getAsInt());
		return got;
	}
}
