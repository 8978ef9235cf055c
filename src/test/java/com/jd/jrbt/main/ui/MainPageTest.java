/*
 * Tests MainActivity's web page by calling its WebViewClient and WebChromeClient callbacks
 * directly through Robolectric shadows, instead of loading real pages. The TitledWebView shadow,
 * installed for the class by @Config, supplies a page title chosen by the test.
 * ExitStoppedActivity turns the exit path into an exception the back-key test can catch. Each test
 * builds its own activity with open() and checks how the callbacks switch between the page, the
 * progress bar, the title bar and the error panel.
 */
package com.jd.jrbt.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jd.jrbt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPageTest.TitledWebView.class)
public class MainPageTest {

	/** Robolectric's WebView gives its address as title; this one gives the page's title. */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		/**
		 * Static value set by a test before it fires onReceivedTitle; it stays null until then.
		 */
		static String title;

		@Implementation
		protected String getTitle() {
			return title;
		}
	}

	/** Stops at finish(): MainActivity calls System.exit(0) right after it, which would end the JVM. */
	public static class ExitStoppedActivity extends MainActivity {
		@Override
		public void finish() {
			super.finish();
			// Thrown after super.finish(), so isFinishing() is already true when the test catches
			// it.
			throw new IllegalStateException("exit reached");
		}
	}

	/**
	 * Set by open(); each test opens its own.
	 */
	private MainActivity main;

	private void open(Class<? extends MainActivity> type) {
		main = Robolectric.buildActivity(type).setup().get();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private WebViewClient client() {
		// The client the activity registered on its WebView, so calls on it run the activity's own
		// handling.
		return shadowOf(main.webView).getWebViewClient();
	}

	/**
	 * The error state is the panel visible, the web view gone, and the given message text.
	 */
	private void assertError(String text) {
		assertEquals(View.VISIBLE, view(R.id.ll_error_msg).getVisibility());
		assertEquals(View.GONE, main.webView.getVisibility());
		assertEquals(text, ((TextView) view(R.id.tv_error_msg)).getText().toString());
	}

	/**
	 * Checks whether the client claims the URL, then takes the activity it started, or null;
	 * taking it consumes it, so later calls see only newer starts.
	 */
	private Intent routed(String url, boolean handled) {
		assertEquals(handled, client().shouldOverrideUrlLoading(main.webView, url));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void pageLoadsWithProgressThenTitleAndRoutesLinks() {
		open(MainActivity.class);
		// The portal page is already loaded by setup(), before any callback is driven.
		assertEquals("https://portal.example/", shadowOf(main.webView).getLastLoadedUrl());
		assertEquals(View.GONE, view(R.id.ll_error_msg).getVisibility());

		WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
		ProgressBar progress = (ProgressBar) view(R.id.pb);
		// Below 100 the bar is visible and shows the reported value; at 100 it is gone.
		chrome.onProgressChanged(main.webView, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		chrome.onProgressChanged(main.webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
		// The expected title-bar text differs from the page title, so the activity shows a
		// rewritten title rather than copying it.
		TitledWebView.title = "示例白条首页";
		chrome.onReceivedTitle(main.webView, TitledWebView.title);
		assertEquals("白条首页", ((TextView) view(R.id.title_tv)).getText().toString());

		// PDF and APK links are claimed and handed to an ACTION_VIEW intent with the same URI
		// instead of being loaded in the page.
		Intent doc = routed("https://portal.example/a.pdf", true);
		assertEquals(Intent.ACTION_VIEW, doc.getAction());
		assertEquals(Uri.parse("https://portal.example/a.pdf"), doc.getData());
		Intent apk = routed("https://portal.example/app.apk", true);
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertEquals(Uri.parse("https://portal.example/app.apk"), apk.getData());
		// An ordinary https link is claimed and loaded in the same WebView, starting no activity.
		assertNull(routed("https://portal.example/next", true));
		assertEquals("https://portal.example/next", shadowOf(main.webView).getLastLoadedUrl());
		// Other schemes leave the app through a VIEW intent in the browsable category.
		Intent other = routed("tel:10086", true);
		assertEquals(Uri.parse("tel:10086"), other.getData());
		assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void loadErrorsShowTheMessageUntilATapReloads() {
		open(MainActivity.class);
		WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error is reported mid-load and checked once
		// progress has reached 100.
		client().onReceivedError(main.webView, -2, "host lookup", "https://portal.example/");
		chrome.onProgressChanged(main.webView, 100);
		assertError("哎呀，网络不太稳定，请轻点屏幕刷新");

		// Tapping the panel reloads exactly once, and a load that then completes without error
		// brings the page back.
		view(R.id.ll_error_msg).performClick();
		assertEquals(1, shadowOf(main.webView).getReloadInvocations());
		chrome.onProgressChanged(main.webView, 100);
		assertEquals(View.GONE, view(R.id.ll_error_msg).getVisibility());
		assertEquals(View.VISIBLE, main.webView.getVisibility());

		// An SSL error leads to the same message; a bare handler and a null error are all this
		// path is given.
		client().onReceivedSslError(main.webView, new SslErrorHandler(), null);
		assertError("哎呀，网络不太稳定，请轻点屏幕刷新");
	}

	@Test
	public void noNetworkAtStartShowsTheNoNetworkText() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network at creation, the no-network text shows without any WebView
		// callback.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(MainActivity.class);
		assertError("没有网络连接，请检查网络后轻点屏幕刷新");
	}

	@Test
	public void backKeyGoesBackThenAsksThenForgetsThenFinishes() {
		// The subclass is needed because the last press reaches finish().
		open(ExitStoppedActivity.class);
		// Keys other than back are not consumed.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the page has history, back navigates the WebView and shows no toast.
		shadowOf(main.webView).setCanGoBack(true);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(main.webView).getGoBackInvocations());
		assertEquals(0, ShadowToast.shownToastCount());

		shadowOf(main.webView).setCanGoBack(false);
		// Without history, the first press only shows the press-again toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// After 2 seconds the earlier press is forgotten, so this press toasts again instead of
		// finishing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// Advancing only 1 second keeps this press inside the 2-second window of the previous one,
		// so it finishes.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("second press within 2 s should finish");
		} catch (IllegalStateException e) {
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void pageTimeoutFiresAfter20sUnlessThePageFinishes() throws InterruptedException {
		open(MainActivity.class);
		// Timeout counts: index 0 for a page that never finishes, index 1 for one that finishes at
		// once.
		final int[] timeouts = {0, 0};
		// Overrides onTimeout so the test counts timeouts instead of running the activity's
		// timeout handling.
		WebViewClient slow = main.new MainWebClient() {
			@Override
			public void onTimeout() {
				timeouts[0]++;
			}
		};
		WebViewClient finished = main.new MainWebClient() {
			@Override
			public void onTimeout() {
				timeouts[1]++;
			}
		};
		slow.onPageStarted(main.webView, "https://portal.example/", null);
		finished.onPageStarted(main.webView, "https://portal.example/", null);
		finished.onPageFinished(main.webView, "https://portal.example/");
		// The timeout follows wall-clock time, so the test sleeps for real and then idles the main
		// looper. At 19 s nothing has fired; by 22 s the unfinished page has timed out once and
		// the finished one not at all.
		Thread.sleep(19000);
		ShadowLooper.idleMainLooper();
		assertEquals(0, timeouts[0]);
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		assertEquals(1, timeouts[0]);
		assertEquals(0, timeouts[1]);
	}
}
