/*
 * Finds the app's distribution channel by trying an in-memory cache, then a value saved in the
 * default shared preferences, then the name of an entry in the installed APK's META-INF folder. A
 * channel read from the APK is saved together with the app's version code. The saved value is used
 * only while that code still matches, so an upgraded install reads the APK again. The caller's
 * default is returned but is never cached or saved.
 */
package com.selroza.library.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
	public static String channelKey = "ChannelName";

	/**
	 * Once it holds a non-empty value, it is returned for the life of the process whatever pincode
	 * later calls pass.
	 */
	private static String cachedChannel;

	/**
	 * 依次读取渠道号：内存缓存；PreferenceManager中保存的渠道（保存的版本号与当前版本号一致时）；
	 * apk的META-INF中以pincode开头的文件名（读到后保存到PreferenceManager）；
	 * 都没有则返回default channel
	 */
	public static String getChannel(Context context, String pincode,
			String defaultChannel) {
		if (!TextUtils.isEmpty(cachedChannel)) {
			return cachedChannel;
		}

		String preferencedChannel = ChannelUtil
				.readChannelFromPrefs(context);

		if (!TextUtils.isEmpty(preferencedChannel)) {
			cachedChannel = preferencedChannel;
			return cachedChannel;
		}
		String apkchannel = ChannelUtil.readChannelFromApk(context,
				pincode);

		if (!TextUtils.isEmpty(apkchannel)) {
			cachedChannel = apkchannel;
			ChannelUtil.saveChannel(context, cachedChannel);
			return cachedChannel;
		}

		return defaultChannel;
	}

	/**
	 * 获取当前app的版本号，获取失败返回-1
	 */
	private static int getVersionCode(Context context) {
		// -1 stands for an unknown version, which readChannelFromPrefs treats as having no saved
		// channel.
		int version = -1;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private static String readChannelFromApk(Context context, String pincode) {
		ZipFile zipFile = null;
		// Stays empty when no entry matches or the archive cannot be opened; the split below then
		// yields one part and "" is returned.
		String entryNameString = "";

		String packagePath = context.getApplicationInfo().sourceDir;
		final String prefix = "META-INF/" + pincode;

		try {
			zipFile = new ZipFile(packagePath);
			for (Enumeration<?> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// The first matching entry in archive order wins.
				if (entryName.startsWith(prefix)) {
					entryNameString = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The channel is everything after the first underscore, so "META-INF/abc_store_x" splits
		// into three parts and returns "store_x".
		String arrstring[] = entryNameString.split("_");
		if ((arrstring != null) && (arrstring.length >= 2)) {
			String channel = entryNameString
					.substring(arrstring[0].length() + 1);
			return channel;
		} else {
			return "";
		}
	}

	// 保存channel
	private static void saveChannel(Context context, String channel) {
		SharedPreferences sharePreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor se = sharePreference.edit();
		se.putString(channelKey, channel);
		// The version is stored beside the channel so that readChannelFromPrefs can reject the
		// value after an upgrade.
		se.putInt("ChannelVersion", getVersionCode(context));
		se.commit();
	}

	/**
	 * 比较当前的版本号和缓存的版本号是否一致，获取缓存渠道号
	 */
	private static String readChannelFromPrefs(Context context) {
		SharedPreferences sharePreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		String channel = "";
		int cerVersionCodeInt = getVersionCode(context);
		if (cerVersionCodeInt == -1) { // 无法获取版本号，返回空
			return channel;
		}

		int savedVersionCode = sharePreference.getInt("ChannelVersion", -1);
		if (savedVersionCode == -1) { // 无保存的版本号，返回空
			channel = "";
			return channel;
		}

		// 保存的版本号和当期版本号一致，这个时候返回保存的渠道号
		if (cerVersionCodeInt == savedVersionCode) {
			channel = sharePreference.getString(channelKey, "");
		} else {
			channel = "";
		}
		return channel;
	}
}
