/*
 * Writes debug and error lines to the Android log under one fixed tag, prefixing each message with
 * the current thread's name and the caller's tag, e.g. "main:Login : text".
 */
package com.selroza.library.tools;

import android.util.Log;

public class AppLog {
    public static void debug(String tag, final String msg) {
        String msg1 = Thread.currentThread().getName()+":"+tag;
        Log.d("AppLog", msg1+" : "+msg);
    }
    
    public static void error(String tag, final String msg) {
        String msg1 = Thread.currentThread().getName()+":"+tag;
        Log.e("AppLog", msg1+" : "+msg);
    }
}
