/*
 * Appends a relative path to a fixed base address, choosing a debug base or a production base. The
 * production API base uses https, while the monitor base uses plain http.
 */
package jd.wjlogin_sdk.util.http;

/**
 * 
 * Description:URL生成工厂
 */
public class UrlBuilder {

	/**
	 * 
	 * Description:生成api请求地址
	 */
	public static String buildApiUrl(String url, boolean isDebug) {
		if (isDebug) {
			return "http://192.168.144.119/" + url;
		}
		return "https://login.example/" + url;
	}

	/**
	 * 
	 * Description:根据url,以及当前运行模式，生成监控请求的URL
	 */
	public static String buildMonitorUrl(String url, boolean isDebug) {
		if (isDebug) {
			return "http://192.168.144.119/" + url;
		}
		return "http://monitor.example/" + url;
	}
}
