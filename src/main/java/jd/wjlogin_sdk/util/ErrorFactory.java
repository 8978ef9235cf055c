package jd.wjlogin_sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error as the JSON text the app reads back (WJLoginError): {"errCode":..,"errMsg":".."}.
 */
public class ErrorFactory {
	public static String create(int errCode, String errMsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("errCode", errCode);
			// A null errMsg leaves the errMsg key out of the text, since org.json removes a key
			// put with null.
			json.put("errMsg", errMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
