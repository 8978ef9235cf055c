/*
 * Login screen that collects an account name and password, signs in through the login SDK, and
 * then completes the session through LoginManager. submitLogin reads the fields and calls
 * loginWithCaptcha, which adds any typed captcha to loginAccount. LoginCallback passes the SDK
 * token to login, and LoginListener stores the result and calls onLoginSuccess, which requests the
 * profile and leaves. The helper classes in this package keep a reference to the activity and read
 * or write its package-private fields directly. When targetActivityName came in the extras,
 * leaving by back, exit or success restarts that activity with CLEAR_TOP.
 */
package com.selroza.library.account.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jrbt.R;
import com.selroza.library.account.sdk.LoginSdkHelper;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.base.JRBaseActivity;
import com.selroza.library.base.UiData;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.widget.ResizeLayout;
import com.selroza.library.widget.input.CPEdit;

import java.io.UnsupportedEncodingException;

public class LoginActivity extends JRBaseActivity implements View.OnClickListener
{

	/**
	 * Set by submitLogin from the account field; LoginListener later copies it into the stored
	 * login info as userId.
	 */
	String userName = "";
	EditText passwordInput;
	CPEdit accountInput;
	/**
	 * Captcha state from the SDK: null means no captcha is in play, and non-null means the captcha
	 * row is shown and the typed code goes into the next login.
	 */
	jd.wjlogin_sdk.entity.LoginAccount loginAccount;
	ImageView autoCodeImage;
	RelativeLayout autoCodeLayout;
	public String targetActivityName;
	Bundle extras;
	/**
	 * Receives the keyboard messages that ResizeListener posts, on the thread that created the
	 * activity.
	 */
	MessageHandler handler = new MessageHandler();
	ResizeLayout resizeLayout;
	Context context;
	ImageView showPasswordButton;
	/**
	 * True while the password is shown as plain text; ShowPasswordListener flips it, and it starts
	 * false.
	 */
	boolean pswdVisible;
	private Animation loadingAnimation;
	private ImageView ivLoading;
	private TextView btnLogon;

	private EditText autoCode;

	private View scrollViewOuter;

	private View scrollViewInner;

	private void scrollToInput(final View outer, final View inner)
	{
		// ScrollRunnable runs 20 ms later on this thread instead of at once, after the resize
		// message that triggered it has been handled.
		new Handler().postDelayed(new ScrollRunnable(this, outer, inner), 20);
	}

	private LinearLayout mainContent;
	private ImageView exitButton;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The callback classes use this context for toasts, error dialogs and SDK calls.
		context = this;

		mainContent = (LinearLayout) findViewById(R.id.rootLayout);
		autoCodeLayout = (RelativeLayout) findViewById(R.id.autoCodeLayout);
		autoCode = (EditText) findViewById(R.id.autoCode);
		autoCodeImage = (ImageView) findViewById(R.id.imageViewAutoCode);
		autoCodeImage.setOnClickListener(this);

		// 1、初始化登录中菊花
		ivLoading = (ImageView) findViewById(R.id.logon_loading);
		// The spinner stays hidden until showLoading starts it.
		ivLoading.setVisibility(View.GONE);
		// load the animation
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
		// set the animation type's to LinearInterpolator
		final LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);

		// 2、获取引导页的scheme源
		extras = getIntent().getExtras();
		if(extras != null) {
			// target_contxt holds the class name of the activity to return to;
			// ReloginClickListener sets it to MainActivity.
			targetActivityName = extras.getString("target_contxt");
		}
		// 3、初始化用户名
		accountInput = (CPEdit) findViewById(R.id.logon_account);
		// 加载上次登录的用户
		if ((AppConfig.getLastUser()) != null) {
			// Prefilled from AppConfig, but loadSavedUserName below replaces this with the name
			// stored in preferences and keeps it only when none is stored.
			accountInput.setText(AppConfig.getLastUser());
		}

		// 手机登录
		scrollViewOuter = findViewById(R.id.scrollViewOuter);
		scrollViewInner = findViewById(R.id.scrollViewInner);
		resizeLayout = (ResizeLayout) findViewById(R.id.logon);
		// ResizeListener turns each size change of this layout into message 1 for MessageHandler.
		resizeLayout.setOnResizeListener(new ResizeListener(this));
		// Password
		passwordInput = (EditText) findViewById(R.id.logon_password);
		// keyboard logon button
		passwordInput.setOnEditorActionListener(new EditorActionListener(this));

		btnLogon = (TextView) findViewById(R.id.logon_btn_logon);
		btnLogon.setOnClickListener(this);

		exitButton = (ImageView) findViewById(R.id.login_left_exit_pic);
		exitButton.setOnClickListener(this);

		// 加载已保存的用户
		loadSavedUserName();

		// show password
		showPasswordButton = (ImageView) findViewById(R.id.showPswd);
		// 监听按钮操作，明码或暗码
		showPasswordButton.setOnClickListener(new ShowPasswordListener(this));
	}

	/**
	 * 获取验证图片
	 */
	protected void refreshCaptcha()
	{
		// With a null loginAccount no captcha is shown, so a tap on the image does nothing.
		if(loginAccount != null)
		{
			autoCode.setText("");
			loginAccount.setAccount("0");

			LoginManager.getInstance().refreshCaptcha(context, loginAccount, new CaptchaCallback(this));
		}
	}

	protected void login(final String pin, final String a2k)
	{
		
		/**
		 * @params a2k 登录验证a2k值
		 */
		LoginManager.getInstance().uploadA2key(context, pin, a2k, new LoginListener(this));
	}

	protected void hideLoading() {
		// Re-enables the button that showLoading disabled, so the user can submit again.
		btnLogon.setClickable(true);
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
	}


	/**
	 * 获取用户信息
	 */
	public void fetchUserInfo()
	{
		/**获取用户信息**/
		LoginManager.getInstance().getUserInfo(this, new UserInfoListener(this));
	}



	/**
	 * 正在登录
	 */
	protected void showLoading()
	{
		// A disabled button blocks repeat taps while a request runs; clearing first restarts the
		// spin if it is already running.
		btnLogon.setClickable(false);
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.clearAnimation();
		ivLoading.startAnimation(loadingAnimation);
	}

	/**
	 * 验证码登录
	 */
	protected void loginWithCaptcha(final String name, final String password)
	{
		// The same SDK handler goes to the callback, so its onSuccess can read the token from the
		// handler this login used.
		final jd.wjlogin_sdk.login.LoginHandler loginSession = LoginSdkHelper.getSdkInstance(context);
		LoginCallback loginCallback = new LoginCallback(this, loginSession);
		showLoading();

		// 验证码信息
		if (LoginActivity.this.loginAccount != null) {
			// The trimmed captcha text is written into loginAccount so it is sent with the
			// credentials.
			String authcode = autoCode.getText().toString().trim();
			LoginActivity.this.loginAccount.setAccount(authcode);
		}
		/**
		 * @params name 用户名
		 * @params password 密码
		 * @params loginAccount a2Key所需参数信息
		 * @params loginCallback 登录结果回调
		 * @params loginSession loginSession
		 */
		LoginManager.getInstance().login(context, name, password, loginAccount, loginCallback, loginSession);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		hideSoftInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(!TextUtils.isEmpty(targetActivityName)) {
				Intent intent;
				if(getIntent() != null) {
					intent = new Intent(getIntent());
				} else {
					intent = new Intent();
				}
				intent.setClassName(LoginActivity.this, targetActivityName);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			// finish runs on every back press, whether or not a target activity was restarted.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * 加载本地保存的用户名
	 */
	private void loadSavedUserName() {
		SharedPreferences preferences = getSharedPreferences(
				"SHARED_LOGIN_NAME", Context.MODE_PRIVATE);
		// The current field text is the default, so with no stored name the prefilled last user
		// stays.
		String name = preferences.getString("name", accountInput.getText().toString());
		accountInput.setText(name);
	}

	/**
	 * 供回调类本地保存用户名
	 */
	static void saveLoginUserName(LoginActivity activity, String name) {
		// Static entry point so LoginListener can reach the private saveUserName.
		activity.saveUserName(name);
	}

	/**
	 * 本地保存用户名
	 */
	private void saveUserName(String name) {
		SharedPreferences preferences = getSharedPreferences(
				"SHARED_LOGIN_NAME", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("name", name);
		// commit writes synchronously on the calling thread and returns a success flag, which is
		// not checked here.
		editor.commit();
	}
	/**
	 * 登录成功
	 */
	protected void onLoginSuccess() {
		// The cached profile is cleared first, so no profile from an earlier user remains until
		// UserInfoListener stores the new one.
		RunningEnvironment.userInfo=null;
		fetchUserInfo();
		Intent intent;
		if (getIntent() != null) {
			intent = new Intent(getIntent());
		} else {
			intent = new Intent();
		}
		// Without a target the activity only finishes and returns to the screen below it.
		if(!TextUtils.isEmpty(targetActivityName)) {
			intent.setClassName(LoginActivity.this, targetActivityName);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		hideSoftInput();
		finish();
	}

	@Override
	protected UiData createUiData() {
		return null;
	}

	@Override
	public void onClick(final View v)
	{
		Intent intent;
		// Copying the launching intent carries its extras over to the restarted target.
		if(getIntent() != null) {
			intent = new Intent(getIntent());
		} else {
			intent = new Intent();
		}
		switch (v.getId())
		{
			case R.id.login_left_exit_pic:
				if (!TextUtils.isEmpty(targetActivityName))
				{
					intent.setClassName(LoginActivity.this, targetActivityName);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.imageViewAutoCode:
				refreshCaptcha();
				break;
			// 登录
			case R.id.logon_btn_logon:

				resizeLayout =  (ResizeLayout) findViewById(R.id.logon);

				submitLogin();
				break;
		}

	}
	// 密码登录
	final void submitLogin()
	{
		try {
			String account = accountInput.getText().toString();
			// getBytes uses the platform default charset, and the bytes are then decoded as UTF-8;
			// UTF-8 is supported on every Java platform, so the catch is not reached.
			userName = new String(account.getBytes(), "UTF-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String pswd = passwordInput.getText().toString();

		// Both fields must be non-empty; otherwise a toast shows and nothing is sent.
		if(userName != null && userName.length() > 0 && pswd != null && pswd.length() > 0) {
			loginWithCaptcha(userName,pswd);
		} else {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the root layout's background drawable when the activity is destroyed.
		mainContent.setBackgroundResource(0);
		accountInput=null;
	}

	/**
	 * 处理消息
	 */
	class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				// 软键盘变化
				case 1:
					// arg1 is 2 from ResizeListener when the layout got shorter and 1 otherwise;
					// either value leads to scrollToInput.
					if(msg.arg1 == 1)
					{// 展开
						scrollToInput(scrollViewOuter, scrollViewInner);
					} else
					{// 隐藏
						scrollToInput(scrollViewOuter, scrollViewInner);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	
}
