package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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

	/** APK downloads: the file the current release names. */
	static final String DOWNLOAD = "/download/";

	private static final Gson GSON = new Gson();

	public final BackendState state;

	private final Map<String, Endpoint> endpoints = new HashMap<>();

	/** An endpoint: gets the request's JSON body (empty when it is not JSON), answers with {@link #answer}. */
	interface Endpoint {
		void handle(HttpExchange exchange, JsonObject request) throws IOException;
	}

	public Backend(StandInServer server) throws IOException {
		state = BackendState.load();
		endpoints.put(VERSION, this::version);
		server.handle("/jrmserver/", this::dispatch);
		server.handle("/jrpmobile/", this::dispatch);
		server.handle(DOWNLOAD, this::download);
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
