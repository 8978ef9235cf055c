/*
 * Sorts the active connection into numeric codes: 0 for Wi-Fi, 2 for GPRS, EDGE or CDMA mobile, 1
 * for any other mobile subtype, and -1 for no network or any other type. getNetworkName turns
 * those codes into short labels.
 */
package jd.wjlogin_sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static int getNetworkType(Context context) {
        // Stays -1 when there is no active network or its type is neither mobile nor Wi-Fi.
        int networkType = -1;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            int type = networkInfo.getType();
            int subType = networkInfo.getSubtype();

            if (type == ConnectivityManager.TYPE_MOBILE) {
                // Only these three subtypes count as 2; every other mobile subtype, including LTE,
                // becomes 1.
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    networkType = 2;
                } else {
                    networkType = 1;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                // wifi
                networkType = 0;
            }
        }

        return networkType;
    }

    public static String getNetworkName(Context context) {
        // The switch has no case for -1, so no network also yields "wifi".
        String networkName = "wifi";

        int networkType = getNetworkType(context);
        switch (networkType) {
            case 0:
                networkName = "wifi";
                break;
            case 1:
                networkName = "3g";
                break;
            case 2:
                networkName = "2g";
                break;
        }

        return networkName;
    }
}
