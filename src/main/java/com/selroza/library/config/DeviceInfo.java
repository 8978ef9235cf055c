package com.selroza.library.config;

/**
 * 设备信息（由DeviceInfoHelper填充，请求时以Gson序列化为JSON）
 */
public class DeviceInfo {
	private int screenWidth;
	private int screenHeight;
	private float ratio;
	private String deviceID;
	private String iccid;
	private String deviceModel;
	private String systemVersion;
	private String softVersion;

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getSoftVersion() {
		return softVersion;
	}

	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}
}
