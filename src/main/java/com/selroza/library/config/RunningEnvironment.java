package com.selroza.library.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.bean.UserInfo;

import java.util.List;

/**
 * 运行环境：应用运行期间的全局状态
 */
public class RunningEnvironment {

	/** 应用上下文 **/
	public static Context sAppContext;

	/** 登录信息，init后不为null **/
	public static LoginInfo sLoginInfo;

	/** 用户信息 **/
	public static UserInfo userInfo;

	/** 当前的a2key **/
	public static String a2k;

	/** 当前的手势解锁界面 **/
	public static Activity gestureLockActivity;

	/** 切到后台的时间，0表示不计时 **/
	public static long startTime = 0L;

	/** 回到前台的时间 **/
	public static long endTime = 0L;

	/** 主界面刷新标志 **/
	public static boolean sMainRefresh = false;

	/** 设置手势密码后需再回调的登录检查 **/
	public static CheckLoginCallback checkLoginCallback;

	public interface CheckLoginCallback {
		void loginCallback();
	}

	/**
	 * 初始化：保存应用上下文，读取保存的登录信息
	 */
	public static void init(Context context) {
		sAppContext = context.getApplicationContext();
		sLoginInfo = AppConfig.getLoginInfo();
		a2k = AppConfig.getA2k();
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 应用是否在前台（本应用进程的重要性为前台）
	 */
	public static boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = sAppContext.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
