/*
 * Configures the statistics SDK through StatConfig with a channel, an app key and fixed limits,
 * then starts StatService. If starting fails, the error is logged rather than thrown.
 */
package com.selroza.library.common;

import android.content.Context;
import android.util.Log;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * MTA统计帮助类
 */
public class StatHelper {
    protected static final String TAG = StatHelper.class.getSimpleName();

    /**
     * 初始化MTA统计平台
     *
     * @param context
     */
    public static void initStat(Context context, String channel, String appKey) {
        // 设置渠道号
        StatConfig.setInstallChannel(channel);
        // 设置APPKEY
        StatConfig.setAppKey(appKey);
        // 开启统计
        StatConfig.setEnableStatService(true);
        // Values set below include an event report length of 4 * 1024 = 4096 bytes, a session
        // timeout of 30 * 1000 = 30000 ms (30 s), and a send period of 1440 minutes (24 hours).
        StatConfig.setMaxSessionStatReportCount(0);
        // 设置每日最大会话数
        StatConfig.setMaxDaySessionNumbers(20);
        // 自定义上报最大长度设置(单位为byte)
        StatConfig.setMaxReportEventLength( 4 * 1024);
        // 设置处理时长事件的最大队列长度
        StatConfig.setMaxParallelTimmingEvents(24);
        // 设置最大发送重试次数
        StatConfig.setMaxSendRetryCount(3);
        // 设置会话超时时间
        StatConfig.setSessionTimoutMillis(30 * 1000);
        // 设置上报最多缓存event个数
        StatConfig.setMaxStoreEventCount(1024);
        // 设置立即发送的批量数据组数
        StatConfig.setMaxBatchReportCount(30);
        // 设置发送周期
        StatConfig.setSendPeriodMinutes(1440);
        // 是否开启测试模式
        StatConfig.setDebugEnable(true);
        // 开启上传native crash
        StatConfig.initNativeCrashReport(context, null);
        // 开启自动上报异常
        StatConfig.setAutoExceptionCaught(true);
        // The same appKey given to StatConfig is passed here. If MtaSDkException is thrown, the
        // caller gets no signal beyond the log line.
        try {
            // 初始化MTA统计
            StatService.startStatService(context, appKey, "2.0.2");
        } catch (MtaSDkException e) {
            Log.e(TAG, "初始化MTA统计失败，原因：" + e.getMessage());
        }
    }
}
