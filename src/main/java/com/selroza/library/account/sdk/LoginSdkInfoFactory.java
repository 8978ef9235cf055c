/*
 * Builds the AppInfo that the login SDK is constructed with. It combines device data from
 * DeviceInfoHelper (device ID, app version, OS version and screen size) with fixed values for app
 * ID, OS name, app name, area and platform.
 */
package com.selroza.library.account.sdk;

import android.content.Context;

import com.selroza.library.config.DeviceInfo;
import com.selroza.library.tools.DeviceInfoHelper;

import jd.wjlogin_sdk.protocol.AppInfo;

/**
 * 类说明: 登陆Sdk信息配置工厂
 */
public class LoginSdkInfoFactory {
	
	/**
	 * 功能：构建登录sdk信息
	 */
	public static AppInfo buildSdkInfo(Context context) {
		DeviceInfo deviceInfo = DeviceInfoHelper.getDeviceInfo(context);
		String deviceId = deviceInfo.getDeviceID(); // 设备ID
		String version = deviceInfo.getSoftVersion(); // 获取app版本号
		String osVersion = deviceInfo.getSystemVersion();
		// Width, an uppercase X and then height, for example 720 and 1280 give "720X1280".
		String resolution = deviceInfo.getScreenWidth() + "X" + deviceInfo.getScreenHeight(); // 手机分辨率
		
		AppInfo appInfo = new AppInfo();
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

}
