/*
 * Stand-in for the analytics service's configuration class (com.tencent.stat.StatConfig).
 * It only keeps the settings it is given so that a test can read them back; it reports nothing.
 */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
	public static String installChannel;
	public static String appKey;
	public static boolean enableStatService;
	public static int maxSessionStatReportCount;
	public static int maxDaySessionNumbers;
	public static int maxReportEventLength;
	public static int maxParallelTimmingEvents;
	public static int maxSendRetryCount;
	public static int sessionTimoutMillis;
	public static int maxStoreEventCount;
	public static int maxBatchReportCount;
	public static int sendPeriodMinutes;
	public static boolean debugEnable;
	public static boolean autoExceptionCaught;
	public static Context nativeCrashContext;
	public static String nativeCrashPath;

	public static void setInstallChannel(String channel) {
		installChannel = channel;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setEnableStatService(boolean enable) {
		enableStatService = enable;
	}

	public static void setMaxSessionStatReportCount(int count) {
		maxSessionStatReportCount = count;
	}

	public static void setMaxDaySessionNumbers(int count) {
		maxDaySessionNumbers = count;
	}

	public static void setMaxReportEventLength(int length) {
		maxReportEventLength = length;
	}

	public static void setMaxParallelTimmingEvents(int count) {
		maxParallelTimmingEvents = count;
	}

	public static void setMaxSendRetryCount(int count) {
		maxSendRetryCount = count;
	}

	public static void setSessionTimoutMillis(int millis) {
		sessionTimoutMillis = millis;
	}

	public static void setMaxStoreEventCount(int count) {
		maxStoreEventCount = count;
	}

	public static void setMaxBatchReportCount(int count) {
		maxBatchReportCount = count;
	}

	public static void setSendPeriodMinutes(int minutes) {
		sendPeriodMinutes = minutes;
	}

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}

	public static void initNativeCrashReport(Context context, String path) {
		nativeCrashContext = context;
		nativeCrashPath = path;
	}

	public static void setAutoExceptionCaught(boolean caught) {
		autoExceptionCaught = caught;
	}
}
