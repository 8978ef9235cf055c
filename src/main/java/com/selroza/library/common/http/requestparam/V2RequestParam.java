/*
 * Base for V2 requests. The constructor copies device, version, login and channel values from
 * JRBTApplication and RunningEnvironment into the fields. Each object therefore holds the state at
 * creation time, and later logins do not update it.
 */
package com.selroza.library.common.http.requestparam;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.jrbt.JRBTApplication;
import com.selroza.library.config.DeviceInfo;
import com.selroza.library.config.RunningEnvironment;

public class V2RequestParam {

	/** 设备唯一标识 */
	public String deviceId;

	/** 请求版本号（定值200） */
	public String version = "200";

	/** 平台类型 */
	public String clientType = "android";

	/** 当前APP版本 */
	public String clientVersion;

	/** a2key */
	public String a2;

	/** 用户账号 */
	public String pin;

	/** 来源 */
	public String src;

	/** 设备信息，DeviceInfo序列化后得到的JSON串 */
	public String deviceInfo;

	public V2RequestParam() {
		deviceId = JRBTApplication.deviceId;
		clientVersion = JRBTApplication.versionName;
		a2 = RunningEnvironment.a2k;
		// RunningEnvironment.sLoginInfo must be non-null, or construction throws.
		pin = RunningEnvironment.sLoginInfo.jdPin;
		src = JRBTApplication.channel;
		deviceInfo = getDeviceInfoToJson(JRBTApplication.deviceInfo);
	}

	private String getDeviceInfoToJson(DeviceInfo deviceInfo) {
		// A null device info becomes the text null rather than a null field.
		if (deviceInfo == null)
			return "null";
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(deviceInfo, deviceInfo.getClass());
		return json;
	}
}
