package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Stand-in for the app's backend (gateway.example, service.example under /jrpmobile/ and
 * /jrmserver/): answers the app's JSON requests with its envelope (resultCode, resultMsg,
 * resultData as JSON text) from the state in {@link BackendState}, and serves the APK of the
 * current release. Endpoints are registered in the constructor; every request passes the
 * service gate first (100: service suspended, 101: client version below the release's minimum).
 */
public class Backend {

	/** Version info (LoginManager.btInfoUrl). */
	static final String VERSION = "/jrmserver/base/version/btinfo";

	/** a2key registration (LoginManager.mqA2keyUrl). */
	static final String MQA2KEY = "/jrmserver/base/user/mqa2key";

	/** User info (LoginManager.userInfoBtUrl). */
	static final String USER_INFO = "/jrmserver/base/user/info";

	/** Key update (LoginManager.getKeyUrl). */
	static final String GETKEY = "/jrpmobile/user/getkey";

	/**
	 * The salt sealed requests are signed with, by request version: 100 (CommonAsyncHttpClient,
	 * which sends no version outside the sealed data) and 200 (V2CommonAsyncHttpClient).
	 */
	static final Map<String, String> SIGNATURE_SALTS = Map.of("100", "<signature-salt>",
			"200", "SIGNATURE_SALT_PLACEHOLDER");

	/** APK downloads: the file the current release names. */
	static final String DOWNLOAD = "/download/";

	private static final Gson GSON = new Gson();

	public final BackendState state;

	private final Map<String, Endpoint> endpoints = new HashMap<>();

	/** The login service whose tokens (a2) the a2key registration accepts; without one it accepts none. */
	private final LoginService login;

	private static final SecureRandom random = new SecureRandom();

	/** An endpoint: gets the request's JSON body (empty when it is not JSON), answers with {@link #answer}. */
	interface Endpoint {
		void handle(HttpExchange exchange, JsonObject request) throws IOException;
	}

	public Backend(StandInServer server) throws IOException {
		this(server, null);
	}

	public Backend(StandInServer server, LoginService login) throws IOException {
		this.login = login;
		state = BackendState.load();
		endpoints.put(VERSION, this::version);
		endpoints.put(MQA2KEY, this::mqa2key);
		endpoints.put(USER_INFO, this::userInfo);
		endpoints.put(GETKEY, this::getKey);
		server.handle("/jrmserver/", this::dispatch);
		server.handle("/jrpmobile/", this::dispatch);
		server.handle(DOWNLOAD, this::download);
		BackendUploads.register(server, state);
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JsonObject request = json(StandInServer.readBody(exchange));
		Endpoint endpoint = endpoints.get(path);
		if (state.stopNotice != null) {
			answer(exchange, 100, state.stopNotice, null);
		} else if (!VERSION.equals(path) && older(text(request, "clientVersion"), state.release.minVersion)) {
			answer(exchange, 101, "请升级到" + state.release.minVersion + "版本后使用此功能", null);
		} else if (endpoint == null) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		} else {
			endpoint.handle(exchange, request);
		}
	}

	/** The release; what to download only when the client's version is older than it. */
	private void version(HttpExchange exchange, JsonObject request) throws IOException {
		BackendState.Release release = state.release;
		Map<String, String> info = new LinkedHashMap<>();
		info.put("platform", release.platform);
		info.put("version", release.version);
		info.put("versionCode", release.versionCode);
		if (older(text(request, "clientVersion"), release.version)) {
			info.put("title", release.title);
			info.put("content", release.content);
			info.put("fixInfo", release.fixInfo);
			info.put("url", (exchange instanceof HttpsExchange ? "https://" : "http://")
					+ exchange.getRequestHeaders().getFirst("Host") + DOWNLOAD + release.apk);
		}
		answer(exchange, 0, "", Collections.singletonMap("versionInfo", info));
	}

	/** Opens a session with fresh keys for an a2 the login service issued to the pin. */
	private void mqa2key(HttpExchange exchange, JsonObject request) throws IOException {
		String pin = text(request, "pin");
		if (login == null || !login.issued(text(request, "a2key"), pin)) {
			answer(exchange, 3, "登录已失效，请重新登录", null);
			return;
		}
		BackendState.Session session = new BackendState.Session();
		session.pin = pin;
		session.a2 = text(request, "a2key");
		session.a2Expires = System.currentTimeMillis() + state.a2Lifetime * 1000;
		answerKeys(exchange, session);
	}

	/**
	 * New keys for the session of the access key and the pin (expired or not), for the device the
	 * request describes ("deviceId_" and the JSON the key update adds); the old access key is
	 * dropped.
	 */
	private void getKey(HttpExchange exchange, JsonObject request) throws IOException {
		String accessKey = text(request, "accesskey");
		String deviceId = text(request, "deviceId");
		BackendState.Session session = accessKey == null ? null : state.sessions.get(accessKey);
		int split = deviceId == null ? -1 : deviceId.indexOf("_{");
		if (session == null || !session.pin.equals(text(request, "pin")) || split < 0) {
			answer(exchange, 3, "登录已失效，请重新登录", null);
			return;
		}
		session.device = json(deviceId.substring(split + 1).getBytes(StandardCharsets.UTF_8));
		state.sessions.remove(accessKey);
		answerKeys(exchange, session);
	}

	/** Gives the session a fresh access key (valid for the key lifetime) and secret key, and answers them. */
	private void answerKeys(HttpExchange exchange, BackendState.Session session) throws IOException {
		session.secretKey = randomKey(24);
		session.keyExpires = System.currentTimeMillis() + state.keyLifetime * 1000;
		String accessKey = randomKey(16);
		state.sessions.put(accessKey, session);
		Map<String, String> info = new LinkedHashMap<>();
		info.put("jdPin", session.pin);
		info.put("accesskey", accessKey);
		info.put("secretkey", session.secretKey);
		answer(exchange, 0, "", info);
	}

	/** The session's user record; request and answer sealed with its secret key, the request signed. */
	private void userInfo(HttpExchange exchange, JsonObject request) throws IOException {
		JsonObject param = open(state, exchange, request);
		if (param == null) {
			return;
		}
		BackendState.Session session = state.sessions.get(text(request, "accessKey"));
		if (!session.pin.equals(text(param, "pin"))) {
			answer(exchange, 3, "登录已失效，请重新登录", null);
			return;
		}
		answer(exchange, 0, "", seal(session, GSON.toJson(state.users.get(session.pin))));
	}

	/**
	 * The parameters of a sealed request (accessKey, reqData, signature), or null after answering
	 * why not: 3 no such session, 8 its access key expired, 6 the signature (salted as the request
	 * version's client salts it) or the sealing does not match, 9 the a2 of the session expired.
	 */
	static JsonObject open(BackendState state, HttpExchange exchange, JsonObject request) throws IOException {
		String accessKey = text(request, "accessKey");
		String reqData = text(request, "reqData");
		String version = text(request, "version");
		BackendState.Session session = accessKey == null ? null : state.sessions.get(accessKey);
		long now = System.currentTimeMillis();
		if (session == null) {
			answer(exchange, 3, "登录已失效，请重新登录", null);
			return null;
		}
		if (session.keyExpires < now) {
			answer(exchange, 8, "密钥已过期", null);
			return null;
		}
		JsonObject param = null;
		try {
			String salt = SIGNATURE_SALTS.get(version == null ? "100" : version);
			if (reqData != null && salt != null && md5(accessKey + "_" + reqData + "_" + salt).equals(text(request, "signature"))) {
				param = json(des(Cipher.DECRYPT_MODE, session.secretKey, Base64.getDecoder().decode(reqData)));
			}
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// sealed with another secret key: taken as a signature that does not match
		}
		if (param == null) {
			answer(exchange, 6, "签名错误", null);
		} else if (session.a2Expires < now) {
			answer(exchange, 9, "A2已过期", null);
			param = null;
		}
		return param;
	}

	/** Base64 of the text sealed with the session's secret key. */
	static String seal(BackendState.Session session, String text) throws IOException {
		try {
			return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, session.secretKey,
					text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** DESede/ECB/PKCS5Padding under the secret key's bytes, as the app's DesCipher. */
	static byte[] des(int mode, String key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher.doFinal(data);
	}

	static String md5(String text) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static String randomKey(int length) {
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < length; i++) {
			key.append(chars.charAt(random.nextInt(chars.length())));
		}
		return key.toString();
	}

	private void download(HttpExchange exchange) throws IOException {
		File apk = StandInServer.dataFile(state.release.apk);
		if (exchange.getRequestURI().getPath().equals(DOWNLOAD + state.release.apk) && apk.isFile()) {
			StandInServer.send(exchange, 200, "application/vnd.android.package-archive",
					Files.readAllBytes(apk.toPath()));
		} else {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** The envelope; resultData is sent as JSON text (a String is taken as that text already). */
	static void answer(HttpExchange exchange, int resultCode, String resultMsg, Object resultData)
			throws IOException {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("resultCode", resultCode);
		envelope.addProperty("resultMsg", resultMsg);
		envelope.addProperty("resultData", resultData == null ? ""
				: resultData instanceof String ? (String) resultData : GSON.toJson(resultData));
		StandInServer.sendText(exchange, "application/json; charset=UTF-8", envelope.toString());
	}

	static JsonObject json(byte[] body) {
		try {
			return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static String text(JsonObject request, String name) {
		JsonElement value = request.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/** Whether dotted version a is below b; false when either is not given. */
	static boolean older(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}
}
