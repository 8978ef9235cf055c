/*
 * An X509TrustManager that forwards every client and server certificate check to the platform's
 * default X509 trust manager. That manager comes from a factory using the default algorithm and
 * the system trust store. The accepted issuers are read once at construction.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class LenientTrustManager implements X509TrustManager {

	private X509TrustManager defaultTrustManager;
	private X509Certificate[] acceptedIssuers;

	/**
	 * Returns the first X509TrustManager the factory offers, or null when it has none.
	 */
	static X509TrustManager findDefaultTrustManager(TrustManagerFactory factory) {
		TrustManager[] trustManagers = factory.getTrustManagers();
		for (int i = 0; i < trustManagers.length; i++) {
			if (trustManagers[i] instanceof X509TrustManager) {
				return (X509TrustManager) trustManagers[i];
			}
		}
		return null;
	}

	public LenientTrustManager(Context ctx) {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to the system's default trust store.
			factory.init((KeyStore) null);
			this.defaultTrustManager = findDefaultTrustManager(factory);
			// Construction fails with unchecked exceptions: IllegalStateException when no X509
			// manager exists, and RuntimeException wrapping any security setup error.
			if (this.defaultTrustManager == null) {
				throw new IllegalStateException(
						"Couldn't find X509TrustManager");
			}

			// Cached here and returned by getAcceptedIssuers without consulting the delegate
			// again.
			acceptedIssuers = this.defaultTrustManager.getAcceptedIssuers();
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		this.defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		this.defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.acceptedIssuers;
	}

}
