/*
 * Holds the server base addresses as static fields, chosen once in the static initialiser by
 * testMode. testMode is false at that point, so the second set of addresses is the one loaded,
 * with imageRootUrl set to imageBaseUrl plus "/mobile/".
 */
package com.jd.jrbt;

public class UrlConfig {
	public static String gatewayUrl;
	public static String gatewayHttpsUrl;
	public static String msHttpUrl;
	public static String msHttpsUrl;
	public static String msAltUrl;
	public static String msInnerUrl;
	public static String imageBaseUrl = "http://images.example";

	public static String imageRootUrl = "";

	public static boolean testMode = false;

	public static boolean showNetworkErrors = true;

	static {

		// This is evaluated only once, when the class is initialised, so changing testMode later
		// does not switch the addresses.
		if (testMode) {
			gatewayUrl = "http://172.23.182.136";
			gatewayHttpsUrl = "http://172.23.182.136";
			msHttpUrl = "http://172.23.142.1";
			msAltUrl = "http://172.23.181.148";
			msHttpsUrl = msHttpUrl;
			imageRootUrl = imageBaseUrl + "/test/";
			msInnerUrl = "http://service-inner.example";
		} else {
			gatewayUrl = "http://gateway.example";
			gatewayHttpsUrl = "https://gateway.example";
			msHttpUrl = "http://service.example";
			msAltUrl = "http://service.example";
			msHttpsUrl = "https://service.example";
			imageRootUrl = imageBaseUrl + "/mobile/";
			msInnerUrl = "http://service.example";
		}

	}

}
