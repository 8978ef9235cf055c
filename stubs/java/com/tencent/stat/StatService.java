/*
 * Stand-in for the analytics service's entry point (com.tencent.stat.StatService).
 * startStatService only records that it was started and with what; nothing is sent anywhere.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
	public static Context startedContext;
	public static String startedAppKey;
	public static String startedSdkVersion;

	public static boolean startStatService(Context context, String appKey, String sdkVersion)
			throws MtaSDkException {
		if (appKey == null || appKey.length() == 0) {
			throw new MtaSDkException("app key is empty");
		}
		startedContext = context;
		startedAppKey = appKey;
		startedSdkVersion = sdkVersion;
		return true;
	}
}
