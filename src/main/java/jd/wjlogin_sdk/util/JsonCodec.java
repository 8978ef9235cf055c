package jd.wjlogin_sdk.util;

import com.google.gson.Gson;

public class JsonCodec {
	/**
	 * One Gson is shared by both methods. Gson instances are thread-safe, so concurrent callers
	 * need no lock.
	 */
	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
