/*
 * Path constants for external storage and a per-context cache directory. ROOT_DIR, APP_DIR and
 * SD_DIR are read once, when the class loads. IMAGE_DIR is a relative fragment that callers must
 * join to a root themselves.
 */
package com.selroza.library.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 路径相关参数配置类
 */
public class AppPathConfig {


    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final String APP_DIR = ROOT_DIR
            + File.separator + "jrauthapp";

    public static String SD_DIR = Environment.getExternalStorageDirectory().getPath();
    //----------------全局文件夹-----------------------------
    public static String IMAGE_DIR = "/jrauthapp/image/";

    /**
     * 缓存地址
     * @param context
     * @return ..data/data/packagename/cache/
     */
    public static final String ALL_DATA_CACHE_PATH(Context context) {
        // Ends with a separator, so a file name can be appended directly.
        return context.getCacheDir().getPath() + File.separator;
    }

}
