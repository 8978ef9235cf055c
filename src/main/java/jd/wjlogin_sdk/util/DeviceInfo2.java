package jd.wjlogin_sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device description carried in the client GUID.
 */
public class DeviceInfo2 {
	private String text;

	public DeviceInfo2(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		this.text = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE + "," + androidId;
	}

	@Override
	public String toString() {
		return this.text;
	}
}
