/*
 * Performs one form-encoded HTTP POST synchronously and records the outcome in a Result. setup
 * must run first, since it sets the URL and body and creates the Result that execute writes to and
 * getResult returns. execute builds a client, makes up to retryCount attempts, and may switch the
 * target from https to http between attempts. It then maps the final status or exception to
 * success data or to one of the error codes -100, -101 or -102.
 */
package jd.wjlogin_sdk.util.http;

import android.content.Context;
import android.os.Build;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import jd.wjlogin_sdk.util.ErrorFactory;

public class HttpRequest implements Request {

	private String url;
	private String body;
	private Result result;
	/**
	 * Total number of attempts, not extra retries; 1 means a single try.
	 */
	private int retryCount = 1;
	private boolean allowHttpFallback = false;
	private boolean forceHttp = false;
	private Context context;

	public HttpRequest() {

	}

	public HttpRequest(Context ctx, int retryCount, boolean allowHttpFallback,
			boolean forceHttp) {
		context = ctx;
		this.retryCount = retryCount;
		this.allowHttpFallback = allowHttpFallback;
		this.forceHttp = forceHttp;
	}

	@Override
	public void execute() { // HttpPost
		HttpResponse httpResp = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			StringEntity req = new StringEntity(body);
			req.setContentType("application/x-www-form-urlencoded");

			httpPost.setEntity(req);
			httpPost.addHeader("User-Agent", "Android WJLoginSDK 1.3.2");

			HttpClient httpclient;
			// Honeycomb and newer use the stock client; older versions get a scheme registry whose
			// https scheme uses CustomSslSocketFactory with browser-compatible hostname checks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				httpclient = new DefaultHttpClient();
			} else {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading from a null stream gives an empty store; it only feeds the parent
				// factory constructor, while TLS trust comes from the custom context.
				trustStore.load(null, null);
				SSLSocketFactory sf = new CustomSslSocketFactory(trustStore,
						context);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sf, 443));
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));

				HttpParams httpParams = new BasicHttpParams();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				SingleClientConnManager cm = new SingleClientConnManager(
						httpParams, registry);
				httpclient = new DefaultHttpClient(cm, httpParams);

			}
			// Connect and read timeouts are each 15 seconds, applied to every attempt.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);

			// A 200 breaks out early; a non-200 response or an exception before the last attempt
			// moves on to the next try, and an exception on the last attempt is rethrown to the
			// handlers below. Example with retryCount 3: the first attempt throws, the second
			// returns 500, and the third returns 200, so the loop breaks.
			for (int i = 0; i < retryCount; i++) // 最多尝试retryCount次
			{
				try {
					httpResp = httpclient.execute(httpPost);
					if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						break;
					}
				} catch (Exception e) {
					if (i == retryCount - 1) {
						throw e;
					}
				}

				// The url field keeps its https prefix, so after any failed attempt every later
				// attempt is rebuilt against the http form, reusing the same string entity and
				// header.
				if (retryCount > 1 && allowHttpFallback
						&& url.startsWith("https://")) {
					httpPost = new HttpPost(url.replace("https://", "http://"));
					httpPost.setEntity(req);
					httpPost.addHeader("User-Agent", "Android WJLoginSDK 1.3.2");
				}
			}

			// Reached only if the last attempt did not throw, so httpResp holds the most recent
			// response; anything other than 200 becomes -102.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String out = EntityUtils.toString(httpResp.getEntity());

				handleSuccess(out);
				return;
			} else {
				handleError(-102, "矮油，程序出错了!");
			}

		} catch (ConnectTimeoutException e) {
			// Timeouts, missing responses and socket errors map to -101; peer verification
			// failures, unknown hosts and every other exception map to -100.
			handleError(-101, "网络在开小差，检查后再试吧!");
		} catch (NoHttpResponseException e) {
			handleError(-101, "网络在开小差，检查后再试吧!");
		} catch (SocketException e) {
			handleError(-101, "网络在开小差，检查后再试吧!");
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
			handleError(-100, "网络请求失败，请检查您的网络设置!");
		} catch (UnknownHostException e) {
			handleError(-100, "网络请求失败，请检查您的网络设置!");
		} catch (Exception e) {
			e.printStackTrace();
			handleError(-100, "网络请求失败，请检查您的网络设置!");
		}
		return;
	}

	@Override
	public void setup(String url, String body) {
		if (forceHttp) {
			// String.replace rewrites every occurrence of the https prefix in the URL, not only
			// the leading one.
			url = url.replace("https://", "http://");
		}
		this.url = url;
		this.body = body;
		// A fresh Result per setup keeps outcomes of earlier requests from leaking into this one.
		this.result = new Result();
	}

	/**
	 * 
	 * Description:页面加载成功后，用来设置result对象
	 */
	private void handleSuccess(String data) {
		result.setData(data);
		result.setError(false);
	}

	private void handleError(int errorCode, String errorMsg) {
		result.setMessage(ErrorFactory.create(errorCode, errorMsg));
		result.setError(true);
	}

	@Override
	public Result getResult() {
		return result;
	}
}
