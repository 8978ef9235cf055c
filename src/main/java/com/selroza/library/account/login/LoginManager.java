/*
 * Singleton entry point for account calls. It builds its endpoint URLs from the UrlConfig bases
 * and sends key, user-info, version and A2Key requests through CommonAsyncHttpClient or
 * V2CommonAsyncHttpClient, which parse each reply into the given bean class for the caller's
 * GetDataListener. Password login, captcha refresh and A2 refresh go through a wjlogin
 * LoginHandler, and each of these calls initGuid first. A private LoginCache holds a token and its
 * times, and clearLoginInfo resets them.
 */
package com.selroza.library.account.login;

import android.content.Context;

import com.jd.jrbt.UrlConfig;
import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.common.http.CommonAsyncHttpClient;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.common.http.V2CommonAsyncHttpClient;
import com.selroza.library.common.http.requestparam.UpdateKeyParam;
import com.selroza.library.common.http.requestparam.V2RequestParam;
import com.selroza.library.common.http.requestparam.V2UpA2keyParam;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.DeviceInfo;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.tools.DeviceInfoHelper;
import com.selroza.library.tools.crypto.Md5;

import jd.wjlogin_sdk.login.callback.LoginCallback;
import jd.wjlogin_sdk.login.callback.TokenCallback;
import jd.wjlogin_sdk.login.LoginHandler;
import jd.wjlogin_sdk.entity.LoginAccount;

public class LoginManager {

	/** 普通登录url */
	public static String loginUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/user/login";

	/** modifykeyUrl url */
	public static String getKeyUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/user/getkey";
	/** 获取验证码 */
	public static String captchaUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/member/getCaptcha";
	/** 校验验证码 */
	public static String validCaptchaUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/member/validCaptchaToReg";
	/** 登出 */
	public static String logoutUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/user/logout";
	/** 版本信息 */
	public static String btInfoUrl = UrlConfig.msInnerUrl + "/jrmserver/base/version/btinfo";
	/** 获取Token */
	public static String getTokenUrl = UrlConfig.gatewayHttpsUrl + "/jrpmobile/user/getToken";
	/** 提交反馈 */
	public static String suggestionUpdateUrl = UrlConfig.gatewayUrl + "/jrpmobile/suggestion/update";
	/** 获取金融用户信息 */
	public static String userInfoUrl = UrlConfig.gatewayUrl + "/jrpmobile/user/info";
	/** 获取白条用户信息 */
	public static String userInfoBtUrl = UrlConfig.msHttpUrl + "/jrmserver/base/user/info";
	/** 上传文件 */
	public static String uploadImageUrl = UrlConfig.gatewayUrl + "/jrpmobile/uploadImage";
	/** 获取广告信息 */
	public static String adInfoUrl = UrlConfig.gatewayUrl + "/jrpmobile/ad/info";
	public static String a2keyUrl = UrlConfig.gatewayUrl + "/jrpmobile/user/a2key";
	/** MQ上传A2Key */
	public static String mqA2keyUrl = UrlConfig.msHttpsUrl + "/jrmserver/base/user/mqa2key";
	/** 获取用户其它信息 */
	public static final String otherInfoUrl = UrlConfig.msAltUrl + "/jrpmobile/baitiao/videoMQ/getUserOtherInfo";

	private static LoginManager sInstance;

	public static LoginManager getInstance() {

		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops a thread that waited on the lock from creating a second instance.
		if (sInstance == null) {
			synchronized (LoginManager.class) {
				if (sInstance == null) {
					sInstance = new LoginManager();
				}
			}
		}

		return sInstance;
	}

	private LoginManager() {
	}

	public void getUserInfo(Context context, GetDataListener<?> listener) {
		V2RequestParam param = new V2RequestParam();
		V2CommonAsyncHttpClient request = new V2CommonAsyncHttpClient();
		request.postBtServer(context, userInfoBtUrl, param, listener, UserInfo.class, true, true);
	}

	/**
	 * 更新 key
	 */
	public void updateKey(Context context, GetDataListener<?> listener) {
		UpdateKeyParam param = new UpdateKeyParam();
		// Reads the pin and access key from RunningEnvironment.sLoginInfo, so a login must have
		// stored it first; if it is null, this line throws NullPointerException.
		param.pin = RunningEnvironment.sLoginInfo.jdPin;
		param.accesskey = RunningEnvironment.sLoginInfo.accesskey;
		param.version = "101";
		CommonAsyncHttpClient request = new CommonAsyncHttpClient();
		request.postBtServer(context, getKeyUrl, param, listener, LoginInfo.class, false);
	}

	/**
	 * 获取最新版本信息
	 */
	public void getVersionInfo(Context context, GetDataListener<?> listener) {
		V2RequestParam param = new V2RequestParam();
		param.clientType = "android";
		// Built with false, unlike the no-argument clients the other methods use; the reply is
		// parsed as Version, so the listener gets a Version that wraps its VersionInfo.
		V2CommonAsyncHttpClient request = new V2CommonAsyncHttpClient(false);
		request.postBtServer(context, btInfoUrl, param, listener, Version.class, false, false);
	}

	/**
	 * 清除所有登录信息
	 */
	public void clearLoginInfo() {
		// Resets only the private LoginCache fields; RunningEnvironment.sLoginInfo and any
		// LoginHandler are left as they are.
		LoginCache.token = null;
		LoginCache.tokenTime = 0L;
		LoginCache.lastLoginTime = 0L;
	}

	private static class LoginCache {
		public static String token = null;
		public static long tokenTime = 0L;
		public static long lastLoginTime = 0L;
	}

	/**
	 * Builds the app and device description that the login SDK needs, with the same values as
	 * LoginSdkInfoFactory.buildSdkInfo; refreshCaptcha uses it to construct its own LoginHandler.
	 */
	public static jd.wjlogin_sdk.protocol.AppInfo createSdkInfo(Context context) {
		DeviceInfo deviceInfo = DeviceInfoHelper.getDeviceInfo(context);
		String deviceId = deviceInfo.getDeviceID(); // 设备ID
		String version = deviceInfo.getSoftVersion(); // 获取app版本号
		String osVersion = deviceInfo.getSystemVersion();
		// Width and height joined by an uppercase X, for example 1080 and 1920 give "1080X1920".
		String resolution = deviceInfo.getScreenWidth() + "X" + deviceInfo.getScreenHeight(); // 手机分辨率

		jd.wjlogin_sdk.protocol.AppInfo appInfo = new jd.wjlogin_sdk.protocol.AppInfo();
		appInfo.setAppId((short) 119);
		appInfo.setOsName("android"); // 操作系统
		appInfo.setOsVersion(osVersion); // 操作系统版本
		appInfo.setAppVersion(version); // app版本
		appInfo.setResolution(resolution); // 手机分辨率
		appInfo.setAppName("JRAPP"); // app名称
		appInfo.setArea("北京");
		appInfo.setDeviceId(deviceId); // 客户端的唯一标识
		appInfo.setPlatform(1);
		return appInfo;
	}

	/**
	 * 
	 * @param name 账号名
	 * @param password 登录密码
	 * @param callback 登录回调
	 */
	public void login(Context context, String name, String password, LoginAccount account, LoginCallback callback,
			LoginHandler handler) {
		handler.initGuid();
		// The password reaches loginWithPassword only after Md5.md5Salted, never as plain text.
		String loginPassword = Md5.md5Salted(password, null);
		handler.loginWithPassword(name, loginPassword, account, false, callback);
	}

	public void refreshCaptcha(Context context, LoginAccount account, TokenCallback callback) {
		jd.wjlogin_sdk.protocol.AppInfo appInfo = createSdkInfo(context);
		// A new LoginHandler with debug off is created on every call, while login and refreshA2
		// take their handler from the caller.
		LoginHandler handler = new LoginHandler(context, appInfo);
		handler.setDebug(false);
		handler.initGuid();
		handler.loginWithTicket(account, callback);
	}

	/**
	 * 上传A2Key
	 * 
	 */
	public void uploadA2key(Context context, String pin, String a2key, GetDataListener<?> listener) {
		V2UpA2keyParam param = new V2UpA2keyParam();
		param.pin = pin;
		param.a2key = a2key;
		// The login type comes from AppConfig.getLoginType, and the reply is parsed as LoginInfo.
		param.type = AppConfig.getLoginType();
		V2CommonAsyncHttpClient request = new V2CommonAsyncHttpClient();
		request.postBtServer(context, mqA2keyUrl, param, listener, LoginInfo.class, false);
	}

	/**
	 * Refreshes the A2 credential through the caller's handler with loginWithAuth; the result
	 * arrives only through the AuthCallback.
	 */
	public void refreshA2(Context context, jd.wjlogin_sdk.login.callback.AuthCallback callback, LoginHandler handler) {
		handler.initGuid();
		handler.loginWithAuth(callback);
	}
}
