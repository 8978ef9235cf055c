/*
 * Keeps app settings and the saved login in several private SharedPreferences files, each opened
 * through RunningEnvironment.sAppContext, which must be set before any method here runs. Most
 * settings are a setter and a getter on one file and key. Each setter opens its own editor and
 * commits synchronously, ignoring the result. Getters do not fail on a missing key; they return a
 * fixed default instead. Only loginType lives in memory, so it resets to LOGIN_TYPE_1 when the
 * process restarts.
 */
package com.selroza.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.common.gesture.GestureData;

public class AppConfig {

    public static final int LOGIN_TYPE_1 = 1;
    public static final int LOGIN_TYPE_2 = 2;
    public static final int LOGIN_TYPE_3 = 3;
    public static final int LOGIN_TYPE_8 = 8;
    /**
     * Static and not persisted. getLoginType and setLoginType read and write it without checking
     * the value, so it can hold numbers other than the four constants.
     */
    public static int loginType = LOGIN_TYPE_1;

    public static int getLoginType() {
        return loginType;
    }

    public static void setLoginType(int loginType) {
        AppConfig.loginType = loginType;
    }

    /**
     * Each gesture key is the user name plus a suffix, so every user gets separate entries in one
     * file; for user u1, the pattern is stored under u1gesture. Missing entries give an empty
     * pattern, state -1 and 0 wrong attempts.
     */
    public static GestureData getGestureData(String userName) {
        GestureData gestureData = new GestureData();
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("gesture", Context.MODE_PRIVATE);
        gestureData.mGesture = preferences.getString(userName + "gesture", "");
        gestureData.mGestureState = preferences.getInt(userName + "gesturestate", -1);
        gestureData.mGestureWrongTimes = preferences.getInt(userName + "gesturetimes", 0);
        return gestureData;
    }

    /**
     * Writes all three values in one commit, under the same per-user keys that getGestureData
     * reads. A null gestureData throws before anything is written.
     */
    public static void setGestureData(String userName, GestureData gestureData) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("gesture", Context.MODE_PRIVATE).edit();
        editor.putString(userName + "gesture", gestureData.mGesture);
        editor.putInt(userName + "gesturestate", gestureData.mGestureState);
        editor.putInt(userName + "gesturetimes", gestureData.mGestureWrongTimes);
        editor.commit();
    }

    /**
     * Overwrites every login field at once, including hasJrbInt. The older jrb boolean is left
     * untouched, so getLoginInfo ignores it after this call as long as hasJrbInt is not -1.
     */
    public static void setLoginInfo(LoginInfo loginInfo) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit();
        editor.putString("user", loginInfo.userName);
        editor.putString("mobile", loginInfo.mobile);
        editor.putString("pin", loginInfo.jdPin);
        editor.putString("access", loginInfo.accesskey);
        editor.putString("secret", loginInfo.secretkey);
        editor.putString("userid", loginInfo.userId);
        editor.putInt("jrbInt", loginInfo.hasJrbInt);
        editor.commit();
    }


    /**
     * 清空登录信息
     */
    public static void clearInfo(Context context) {
        // The context argument is unused; clearing is done by LoginManager.
        LoginManager.getInstance().clearLoginInfo();
    }

    /**
     * 更新accessKey和secretKey
     */
    public static void updateKey(String accessKey, String secretKey) {
        // Changes only these two keys; user, pin and the other login fields stay as they were.
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("logininfo",
                Context.MODE_PRIVATE).edit();
        editor.putString("access", accessKey);
        editor.putString("secret", secretKey);
        editor.commit();
    }

    public static LoginInfo getLoginInfo() {
        LoginInfo loginInfo = new LoginInfo();
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
        // Unlike the other fields, the name and the user ID default to a fixed non-empty value
        // rather than an empty string.
        loginInfo.userName = preferences.getString("user", "jd");
        loginInfo.mobile = preferences.getString("mobile", "");
        loginInfo.jdPin = preferences.getString("pin", "");
        loginInfo.accesskey = preferences.getString("access", "");
        loginInfo.secretkey = preferences.getString("secret", "");
        loginInfo.userId = preferences.getString("userid", "jd");
        loginInfo.hasJrbInt = preferences.getInt("jrbInt", -1);
        // Fallback for an older boolean flag. When no jrbInt is stored (read as -1) and jrb is
        // true, hasJrbInt becomes 1. A stored jrbInt of 0 takes precedence over jrb being true.
        if (loginInfo.hasJrbInt == -1
                && preferences.getBoolean("jrb", false)) {
            loginInfo.hasJrbInt = 1;
        }
        return loginInfo;
    }

    public static String getLastUser() {
        // Kept in its own file, so writes to logininfo never touch it.
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("lastuser", Context.MODE_PRIVATE);
        return preferences.getString("user", "");
    }


    public static void setLastUser(String userName) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("lastuser", Context.MODE_PRIVATE).edit();
        editor.putString("user", userName);
        editor.commit();
    }

    public static void setA2k(String a2k) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("a2k", Context.MODE_PRIVATE).edit();
        editor.putString("a2k", a2k);
        editor.commit();
    }

    public static String getA2k() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("a2k", Context.MODE_PRIVATE);
        // A missing key yields the string 0, not an empty string or null.
        return preferences.getString("a2k", "0");
    }

    public static void setIsAutoForSms(boolean isAuto) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("SMS", Context.MODE_PRIVATE).edit();
        editor.putBoolean("sms", isAuto);
        editor.commit();
    }

    /**
     * SMS auto-fill, sound and message receipt default to on. The gesture switch and the open flag
     * below default to off.
     */
    public static boolean getIsAutoForSms() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("SMS", Context.MODE_PRIVATE);
        return preferences.getBoolean("sms", true);
    }

    public static void setSoundSwitch(boolean isOn) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("SOUNDSWITCH", Context.MODE_PRIVATE).edit();
        editor.putBoolean("soundSwitch", isOn);
        editor.commit();
    }
    public static boolean getSoundState() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("SOUNDSWITCH", Context.MODE_PRIVATE);
        return preferences.getBoolean("soundSwitch", true);
    }
    public static boolean getMessageReceiveState() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("MessageReceive", Context.MODE_PRIVATE);
        return preferences.getBoolean("MessageReceive", true);
    }
    public static void setMessageReceiveState(boolean isOn) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("MessageReceive", Context.MODE_PRIVATE).edit();
        editor.putBoolean("MessageReceive", isOn);
        editor.commit();
    }


    public static void setGestureSwitch(boolean isOn) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("GESTURESWITCH", Context.MODE_PRIVATE).edit();
        editor.putBoolean("gestureSwitch", isOn);
        editor.commit();
    }

    public static boolean getGestureState() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("GESTURESWITCH", Context.MODE_PRIVATE);
        return preferences.getBoolean("gestureSwitch", false);
    }
    public static void setBaoLingOpen(boolean isOpen) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("isopen", isOpen);
        editor.commit();
    }
    /**
     * Stored as a long. The open, time and amount setters each commit on their own, so setting all
     * three takes three writes.
     */
    public static void setBaoLingTime(long timeToken) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo",
                Context.MODE_PRIVATE).edit();
        editor.putLong("time", timeToken);
        editor.commit();
    }
    public static long getBaolingTime() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo", Context.MODE_PRIVATE);
        return preferences.getLong("time", 0);
    }
    public static boolean getBaolingOpen() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo", Context.MODE_PRIVATE);
        return preferences.getBoolean("isopen", false);
    }
    
    public static void setBaoLingAmount(String amount) {
        SharedPreferences.Editor editor = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo",
                Context.MODE_PRIVATE).edit();
        editor.putString("amount", amount);
        editor.commit();
    }
    public static String getBaolingAmount() {
        SharedPreferences preferences = RunningEnvironment.sAppContext.getSharedPreferences("baolinginfo", Context.MODE_PRIVATE);
        // The amount is kept as a string and defaults to 0 when unset.
        return preferences.getString("amount", "0");
    }

}
