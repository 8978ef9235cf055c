package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's ({@link Backend}) endpoints that take no JSON body: file uploads
 * (multipart/form-data with the request's parameters in the requestJson header) and page-view
 * reports (the form body params=Base64 of the report's JSON). What they receive is recorded in
 * {@link BackendState}.
 */
public class BackendUploads {

	/** File uploads (LoginManager.uploadImageUrl). */
	static final String UPLOAD = "/jrpmobile/uploadImage";

	/** Page-view reports (PVAsyncHttpClient.postPvServer). */
	static final String PV = "/jrpmobile/pv";

	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final BackendState state;

	/** An upload as the endpoint received it. */
	public static class Upload {
		/** Its parameters: the requestJson header, or its reqData decrypted when it came encrypted. */
		public JsonObject params;
		/** Its file parts by field name. */
		public final Map<String, Part> files = new LinkedHashMap<>();
	}

	/** A file part of an upload. */
	public static class Part {
		public String fileName;
		public byte[] content;
	}

	private BackendUploads(BackendState state) {
		this.state = state;
	}

	static void register(StandInServer server, BackendState state) {
		BackendUploads uploads = new BackendUploads(state);
		server.handle(UPLOAD, uploads::upload);
		server.handle(PV, uploads::pageView);
	}

	/** Records the report's JSON. */
	private void pageView(HttpExchange exchange) throws IOException {
		String body = new String(StandInServer.readBody(exchange), StandardCharsets.ISO_8859_1);
		byte[] json = Base64.getDecoder().decode(body.substring(body.indexOf("params=") + "params=".length()));
		state.pageViews.add(new String(json, StandardCharsets.UTF_8));
		Backend.answer(exchange, 0, "", null);
	}

	/**
	 * Records the parameters and file parts; answers each file part's name and size. A sealed
	 * request (accessKey, reqData, signature) is read and answered with its session's secret key.
	 */
	private void upload(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("requestJson");
		Upload upload = new Upload();
		upload.params = Backend.json(header == null ? new byte[0] : header.getBytes(StandardCharsets.ISO_8859_1));
		String accessKey = Backend.text(upload.params, "accessKey");
		if (accessKey != null) {
			upload.params = Backend.open(state, exchange, upload.params);
			if (upload.params == null) {
				return;
			}
		}
		readParts(exchange, upload);
		state.uploads.add(upload);
		JsonObject received = new JsonObject();
		for (Map.Entry<String, Part> file : upload.files.entrySet()) {
			JsonObject part = new JsonObject();
			part.addProperty("fileName", file.getValue().fileName);
			part.addProperty("size", file.getValue().content.length);
			received.add(file.getKey(), part);
		}
		String data = received.toString();
		BackendState.Session session = accessKey == null ? null : state.sessions.get(accessKey);
		Backend.answer(exchange, 0, "", session == null ? data : Backend.seal(session, data));
	}

	/** The file parts of the multipart/form-data body (parts without a file name are left out). */
	private static void readParts(HttpExchange exchange, Upload upload) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
		// ISO-8859-1 keeps every byte as one char
		String body = new String(StandInServer.readBody(exchange), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			Matcher fileName = FILE_NAME.matcher(part);
			if (head > 0 && name.find() && name.start() < head && fileName.find() && fileName.start() < head) {
				Part file = new Part();
				file.fileName = fileName.group(1);
				file.content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				upload.files.put(name.group(1), file);
			}
		}
	}
}
