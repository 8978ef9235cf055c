/*
 * Hosts one web view that opens a fixed start page and keeps browsing inside it. The web client
 * decides, link by link, whether to load in place, hand the link to another app, or send it as a
 * browsable intent. The chrome client drives the progress bar and the title. Load failures set
 * loadFailed, and updateErrorView then swaps the web view for a tap-to-reload error layout. On
 * each resume, until VersionCheckListener marks the app current, it requests version info and may
 * show an upgrade dialog. The back key walks web history, and at the start of history it needs two
 * presses within two seconds to exit.
 */
package com.jd.jrbt.main.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jrbt.JRBTApplication;
import com.jd.jrbt.R;
import com.jd.jrbt.setting.bean.Version;
import com.jd.jrbt.widget.JDWebView;
import com.jd.jrbt.widget.PageLoadTimeoutClient;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.base.JRBaseActivity;
import com.selroza.library.base.UiData;
import com.selroza.library.tools.dialog.CommonDialog;

public class MainActivity extends JRBaseActivity implements View.OnClickListener {

	public static final String simpleClassName = MainActivity.class
			.getSimpleName();

	// 标题
	private TextView titleTextView;

	// Load进度
	private ProgressBar progressBar;

	// WebView
	JDWebView webView;

	// 错误文本视图
	private TextView errorMessageView;

	// 错误布局
	private LinearLayout errorLayout;

	// 退出标志
	boolean exitPending;

	// 升级对话框
	CommonDialog upgradeDialog = null;

	// 当前Url
	private String currentUrl = "https://portal.example/";

	// 加载失败标志
	boolean loadFailed = false;

	/** 交由外部应用打开的文件类型 */
	private String viewableExtensions = "doc;docx;xls;xlsx;pdf;txt";

	/** 可直接下载的类型 */
	private String downloadExtensions = ".apk;.zip";

	/** 应用是否最新 */
	boolean upToDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		initViews();

		initWebView();

	}

	/**
	 * Must run before initWebView, which uses webView. errorLayout is looked up there instead,
	 * before the first load starts, so updateErrorView can run from the load callbacks.
	 */
	private void initViews() {
		titleTextView = (TextView) findViewById(R.id.title_tv);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		// Progress from onProgressChanged runs from 0 to 100, so values are shown as given.
		progressBar.setMax(100);
		errorMessageView = (TextView) findViewById(R.id.tv_error_msg);
		webView = (JDWebView) findViewById(R.id.webview);
	}

	private void initWebView() {
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		errorLayout = (LinearLayout) findViewById(R.id.ll_error_msg);
		errorLayout.setOnClickListener(new ReloadClickListener(this));

		webView.setWebViewClient(new MainWebClient());
		webView.setWebChromeClient(new MainChromeClient());

		webView.loadUrl(currentUrl);

		// The network check comes after loadUrl, so when offline the error layout appears at once
		// instead of waiting for the page to fail.
		if (!JRBTApplication.isNetworkConnected(this)) {
			loadFailed = true;
			updateErrorView();
		}
	}

	/** 请求服务器获取版本信息 */
	protected void requestVersionInfo() {
		LoginManager.getInstance().getVersionInfo(activityContext, new VersionCheckListener(this));
	}


	/**
	 * Falls back to a default title and message when the server sends null or empty text. A
	 * literal backslash-n pair in the content becomes a real line break, so "Fixes\nSpeed" with a
	 * backslash shows as two lines.
	 */
	protected void showUpgradeDialog(Context context, Version version) {

		boolean hasTitle = version.versionInfo.title != null
				&& !version.versionInfo.title.equals("");
		boolean hasContent = version.versionInfo.content != null
				&& !version.versionInfo.content.equals("");

		// Each call creates a new dialog and replaces upgradeDialog, which the button listeners
		// dismiss through this activity.
		upgradeDialog = new CommonDialog(context);
		upgradeDialog.setTitle(hasTitle ? version.versionInfo.title : "软件升级");
		upgradeDialog.setMessage(hasContent ? version.versionInfo.content
				.replace("\\n", "\n") : "发现新版本,建议立即更新使用.");
		upgradeDialog.setOkButton("立即更新", new UpgradeClickListener(this, context, version));
		upgradeDialog.setCancelButton("取消", new CancelUpgradeClickListener(this));
		upgradeDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once VersionCheckListener sets upToDate, resumes stop asking. Until then, any open
		// dialog is closed before a fresh check may show another.
		if (!upToDate) {
			if (upgradeDialog != null) {
				upgradeDialog.dismiss();
			}

			requestVersionInfo();
		}
	}

	@Override
	protected UiData createUiData() {
		return null;
	}

	class MainWebClient extends PageLoadTimeoutClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// This is recorded before routing, so currentUrl also changes for links handed to
			// other apps.
			currentUrl = url;

			// An empty url also takes this branch; it matches no extension and is passed to
			// loadUrl.
			if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("https")
					|| url.startsWith("ftp")) {

				boolean isEndWith = false;

				// Document extensions have no leading dot, so ".../report.pdf" matches "pdf". It
				// is opened with ACTION_VIEW by another app, and this view does not load it.
				String[] targetFileTypes = viewableExtensions.split(";");

				for (String extension : targetFileTypes) {
					if (url.endsWith(extension)) {
						isEndWith = true;
						break;
					}
				}

				if (isEndWith) {

					Uri uri = Uri.parse(url);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);

					startActivity(intent);
					return true;
				}

				isEndWith = false;

				// Download extensions carry their dot, and matches are also handed to ACTION_VIEW.
				// Anything matching neither list is loaded in this web view, and the override
				// returns true.
				targetFileTypes = downloadExtensions.split(";");

				for (String extension : targetFileTypes) {
					if (url.endsWith(extension)) {
						isEndWith = true;
						break;
					}
				}

				if (!isEndWith) {
					webView.loadUrl(url);
					return true;
				}

				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(intent);
				return true;
			}

			// Non-web schemes are sent as a browsable intent with no fixed component. An exception
			// from starting it is caught, and the web view still does not navigate.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent();
				intent.setData(uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				startActivity(intent);
			} catch (Exception e) {

			}
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);

			// After the superclass handles the SSL error, the page counts as failed and the error
			// layout is shown.
			loadFailed = true;
			updateErrorView();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadFailed = true;
			updateErrorView();
		}

		/**
		 * A timeout changes nothing here; only the error callbacks set loadFailed.
		 */
		@Override
		public void onTimeout() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			// The title is shortened by replacing a fixed phrase, the same rule used in
			// onReceivedTitle.
			if (view.getTitle() != null) {
				TextView titleTv = ((TextView) findViewById(R.id.title_tv));
				titleTv.setText(view
						.getTitle()
						.replace("示例白条", "白条"));
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	class MainChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			TextView titleTv = ((TextView) findViewById(R.id.title_tv));
			titleTv.setText(view
					.getTitle()
					.replace("示例白条", "白条"));
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides and updateErrorView reflects loadFailed. After
			// ReloadClickListener clears the flag, this is where the web view becomes visible
			// again.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);

				updateErrorView();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下

			if (webView.canGoBack()) {// 并且有上一页

				webView.goBack(); // goBack() 表示返回webView的上一页面

			} else {// 如果不再有上一页

				// The first press at the start of history sets exitPending and shows a toast.
				// ExitResetRunnable clears the flag after 2000 ms, so only a second press within
				// that window finishes the activity and ends the process.
				if (!exitPending) {
					exitPending = true;

					Toast.makeText(getBaseContext(), "再按一次退出",
							Toast.LENGTH_SHORT).show();

					new Handler().postDelayed(new ExitResetRunnable(this), 2000);

				} else {
					finish();
					System.exit(0);
				}
			}
			// Back is always consumed here, whether it navigated, warned or exited.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows exactly one of the error layout and the web view, according to loadFailed. The message
	 * says there is no connection when the network check fails; otherwise it says the network is
	 * unstable. Both ask the user to tap to refresh.
	 */
	private void updateErrorView() {
		errorLayout.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
		webView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
		if (loadFailed) {
			if (!JRBTApplication.isNetworkConnected(this)) {
				errorMessageView.setText("没有网络连接，请检查网络后轻点屏幕刷新");
			} else {
				errorMessageView.setText("哎呀，网络不太稳定，请轻点屏幕刷新");
			}
		}
	}

}
