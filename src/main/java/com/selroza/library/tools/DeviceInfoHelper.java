/*
 * Builds a single DeviceInfo from screen metrics, telephony identifiers, build fields and the
 * app's version name, and keeps it in a static field. getDeviceInfo is synchronized, so concurrent
 * first calls build it only once. The screen height comes from getRawScreenHeight, which calls
 * Display.getRawHeight by reflection and falls back to the metrics height when that method is
 * absent.
 */
package com.selroza.library.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selroza.library.config.DeviceInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceInfoHelper {
	private static DeviceInfo deviceInfo = null;
	private static int counter = 0;

	/**
	 * 获取设备基本信息（时间成员除外）
	 * 
	 * @param cxt
	 *            上下文
	 * @return 设备信息
	 */
	public static synchronized DeviceInfo getDeviceInfo(Context cxt) {
		// Later calls, even with another context, get the first result unchanged.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) cxt
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			deviceInfo.setScreenWidth(metrics.widthPixels);
			deviceInfo.setScreenHeight(getRawScreenHeight(cxt, metrics,wm));

			// The ratio is height over width: a raw height of 1920 and width of 1080 give about
			// 1.78.
			float ratio = (float) getRawScreenHeight(cxt, metrics,wm)
					/ (float) metrics.widthPixels;
			deviceInfo.setRatio(ratio);

			TelephonyManager phoneTM = (TelephonyManager) cxt
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceInfo.setDeviceID(phoneTM.getDeviceId());
			deviceInfo.setIccid(phoneTM.getSimSerialNumber());

			deviceInfo.setDeviceModel(Build.MODEL);
			deviceInfo.setSystemVersion(Build.VERSION.RELEASE);

			PackageManager manager = cxt.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(cxt.getPackageName(),
						0);
				deviceInfo.setSoftVersion(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				deviceInfo.setSoftVersion("");
			}
		}

		return deviceInfo;
	}

	/**
	 * 获取真实高度
	 */
	public static int getRawScreenHeight(Context context,
			DisplayMetrics displayMetrics, WindowManager wm) {
		// Stays 0 if invoke throws, so callers can receive a height of 0.
		int realHeight = 0;
		Method mGetRawH = null;

		Display display = wm.getDefaultDisplay();
		Class<?> c = null;

		try {
			c = Class.forName("android.view.Display");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// When the method is absent, NoSuchMethodException leaves mGetRawH null and the
			// metrics height is used.
			mGetRawH = c.getMethod("getRawHeight");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			if (mGetRawH != null) {
				realHeight = (Integer) mGetRawH.invoke(display);
			} else {
				realHeight = displayMetrics.heightPixels;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return realHeight;
	}

}
