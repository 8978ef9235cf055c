/*
 * Supplies the Apache HttpClient "https" scheme with sockets from its own TLS context, whose only
 * trust manager is a LenientTrustManager, in place of sockets built from the parent's trust store;
 * HttpRequest uses it on pre-Honeycomb devices.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSslSocketFactory extends SSLSocketFactory {
	/**
	 * Created during field initialization, before the constructor body runs, so it exists when
	 * init is called and before either createSocket override can use it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public CustomSslSocketFactory(KeyStore truststore, Context ctx)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManager tm = new LenientTrustManager(ctx);
		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// provider pick its default.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket for the given host and port.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
