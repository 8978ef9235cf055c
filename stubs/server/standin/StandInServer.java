package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in host for the servers this app talks to (its backend and the login service), on this
 * machine: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 with the certificate the build makes
 * (-Dstub.keystore, -Dstub.password). The run's hosts file (stubs/hosts) points the host names
 * the code calls here. Each service registers its paths with {@link #handle}.
 */
public class StandInServer {

	private final HttpServer http;

	private final HttpsServer https;

	public StandInServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		char[] password = System.getProperty("stub.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
	}

	/** Serves the path (and what lies below it) over HTTP and HTTPS. */
	public StandInServer handle(String path, HttpHandler handler) {
		http.createContext(path, handler);
		https.createContext(path, handler);
		return this;
	}

	public StandInServer start() {
		http.start();
		https.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** A file of the stand-ins' data folder, stubs/data. */
	public static File dataFile(String name) {
		return new File(System.getProperty("stubs.dir"), "data/" + name);
	}

	public static byte[] readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void sendText(HttpExchange exchange, String contentType, String body) throws IOException {
		send(exchange, 200, contentType, body.getBytes(StandardCharsets.UTF_8));
	}
}
