package com.selroza.library.account.sdk;

import android.content.Context;

import com.selroza.library.config.DeviceInfo;
import com.selroza.library.tools.DeviceInfoHelper;

import jd.wjlogin_sdk.b.a;

/**
 * 类说明: 登陆Sdk信息配置工厂
 */
public class LoginSdkInfoFactory {
	
	/**
	 * 功能：构建登录sdk信息
	 */
	public static a buildSdkInfo(Context context) {
		DeviceInfo deviceInfo = DeviceInfoHelper.getDeviceInfo(context);
		String deviceId = deviceInfo.getDeviceID(); // 设备ID
		String version = deviceInfo.getSoftVersion(); // 获取app版本号
		String osVersion = deviceInfo.getSystemVersion();
		String resolution = deviceInfo.getScreenWidth() + "X" + deviceInfo.getScreenHeight(); // 手机分辨率
		
		a appInfo = new a();
		appInfo.a((short) 119);
		appInfo.a("android"); // 操作系统
		appInfo.b(osVersion); // 操作系统版本
		appInfo.c(version); // app版本
		appInfo.d(resolution); // 手机分辨率
		appInfo.e("JRAPP"); // app名称
		appInfo.f("北京");
		appInfo.g(deviceId); // 客户端的唯一标识
		appInfo.a(1);
		return appInfo;
	}

}
