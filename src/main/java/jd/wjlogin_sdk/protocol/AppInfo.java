package jd.wjlogin_sdk.protocol;

import android.os.Build;

/**
 * What the app tells the login service about itself, sent in every request (tag 8).
 * Network type and channel are never filled by the app, so they go out empty.
 */
public class AppInfo {
	private short appId;
	private String osName;
	private String osVersion;
	private String appVersion;
	private String resolution;
	private String appName;
	private String area;
	private String deviceId;
	private int platform;
	private String networkType;
	private String channel;

	public short getAppId() {
		return appId;
	}

	public void setAppId(short appId) {
		this.appId = appId;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public byte getPlatform() {
		return (byte) platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getDeviceBrand() {
		return Build.BRAND;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getChannel() {
		return channel;
	}
}
