/*
 * Decides when to show the gesture lock after the app has been in the background. JRBaseActivity
 * calls onAppStopped from onStop and onAppRestarted from onRestart. The background start time is
 * shared through RunningEnvironment.startTime, where 0 means no check is pending. If more than two
 * minutes pass, showLockScreen clears the login and starts GestureLockActivity from the remembered
 * activity.
 */
package com.selroza.library.common.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.selroza.library.account.login.LoginManager;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

import java.lang.ref.WeakReference;

/**
 * 手势密码管理
 *
 */
public class GestureLockManager {
    private static GestureLockManager instance = null;
    /**
     * Held weakly so a stopped activity can still be collected; if it has been, showLockScreen
     * does nothing.
     */
    private WeakReference<Activity> activityRef = null;

    GestureData gestureData = null;

    private GestureLockManager() {
    }

    public static GestureLockManager getInstance() {
        if (instance == null) {
            instance = new GestureLockManager();
        }
        return instance;
    }

    /**
     * 程序切换至后台时被调用，记录切换时间
     *
     * @param activity
     */
    public void onAppStopped(Activity activity) {
        if (activity != null){
            gestureData = AppConfig.getGestureData(RunningEnvironment.sLoginInfo.jdPin);
            if (gestureData.mGestureState == GestureData.GESTURE_OPEN) {
                // If the app is still in the foreground, startTime is cleared and no lock check
                // follows.
                if (RunningEnvironment.isAppOnForeground()) {
                    RunningEnvironment.startTime = 0L;
                } else {
                    RunningEnvironment.startTime = System.currentTimeMillis();
                    activityRef = new WeakReference<Activity>(activity);
                }
            }
        }
    }

    /**
     * 程序恢复时被调用，判断在后台的时长
     */
    public void onAppRestarted() {

        RunningEnvironment.endTime = System.currentTimeMillis();
        long elapsed = RunningEnvironment.endTime - RunningEnvironment.startTime;
        // The limit is 2 * 60 * 1000 = 120000 ms. For example, stopping at t and restarting at t +
        // 150000 gives 150000 > 120000, so the lock shows. A startTime of 0 never locks.
        if (RunningEnvironment.startTime != 0
                && (elapsed > 2 * 60 * 1000))// 判断是否超过时间,锁定界面
        {
            showLockScreen();
        } else {
            RunningEnvironment.startTime = 0L;
        }
    }

    @SuppressLint("InlinedApi")
    public void showLockScreen() {

        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                //清空登录状态
                LoginManager.getInstance().clearLoginInfo();
                //刷新标志
                RunningEnvironment.sMainRefresh = false;
                RunningEnvironment.startTime = 0L;

                Intent intent = new Intent();
                intent.setClass(activity, GestureLockActivity.class);
                // CLEAR_TASK combined with NEW_TASK removes the existing task, so back cannot
                // return to the screens behind the lock.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                //启动手势锁定
                activity.startActivity(intent);

                if (activity.getClass().getName().equals(GestureSetActivity.class.getName())) {
                    activity.finish();
                }
            }
        }
    }
}
