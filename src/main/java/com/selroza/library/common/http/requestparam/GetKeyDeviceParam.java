/*
 * Plain device description for a key request. It does not extend RequestParam, so it has no
 * deviceId or version, and every field starts null.
 */
package com.selroza.library.common.http.requestparam;

public class GetKeyDeviceParam {

	/** 设备ID */
	public String uuid;

	/** 客户端类型 */
	public String client;

	/** 发布版本号 */
	public String clientVersion;

	/** 操作系统版本 */
	public String osVersion;

	/** 网络类型 */
	public String networkType;

	/** 屏幕信息 */
	public String screen;

	public String area;

}
