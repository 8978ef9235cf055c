/*
 * Unlock screen shown when the gesture lock is on. It loads the stored GestureData for the current
 * jdPin and shows how many attempts remain. LockMoveUpListener checks each drawn pattern, counts
 * failures and calls lockOut, while LockClickListener handles the forgot-gesture and
 * change-account taps. The instance registers itself in RunningEnvironment.gestureLockActivity so
 * that reLogin can close it from another activity. Two back presses within 2 s exit the process.
 */
package com.selroza.library.common.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.jrbt.R;
import com.jd.jrbt.main.ui.MainActivity;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.account.login.ui.LoginActivity;
import com.selroza.library.base.BaseActivity;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selroza.library.tools.ImageOptions;
import com.selroza.library.widget.GesturePasswordView;

import java.util.Timer;

/**
 * 屏幕锁定时解锁界面
 *
 */
public class GestureLockActivity extends BaseActivity {
    TextView tipText;
    GesturePasswordView passwordView;
    private LinearLayout rootLayout;
    /**
     * Static, so the flag is shared across instances; ExitResetTask and onDestroy clear it.
     */
    static Boolean exitPending = false;
    Timer exitTimer = new Timer();
    /**
     * For example, with wrongTimes at 2 the tip reports 5 - 2 = 3 attempts left.
     */
    static final int MAX_WRONG_TIMES = 5;//手势输入最多错误次数
    /**
     * Mirrors gestureData.mGestureWrongTimes; the listeners update both values and persist them.
     */
    int wrongTimes = 0;
    private String lastGesture = null;
    private long lastTime = 0l;
    GestureData gestureData = null;
    private View.OnClickListener clickListener = new LockClickListener(this);
    private GesturePasswordView.MoveUpListener moveUpListener = new LockMoveUpListener(this);
    private ImageView headImage;//用户头像

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        RunningEnvironment.gestureLockActivity = this;

        headImage = (ImageView) findViewById(R.id.user_head);

        tipText = (TextView) findViewById(R.id.txt_tip);
        passwordView = (GesturePasswordView) findViewById(R.id.ninePointView);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

        passwordView.mMoveUpListener = moveUpListener;
        passwordView.setHide(AppConfig.getGestureState());
        gestureData = AppConfig.getGestureData(RunningEnvironment.sLoginInfo.jdPin);

        // Restored from storage, so failures made before the process was killed still count toward
        // the limit.
        wrongTimes = gestureData.mGestureWrongTimes;
        if (wrongTimes > 0) {
            tipText.setText(getString(R.string.gesture_password_error, MAX_WRONG_TIMES - wrongTimes));
            tipText.setTextColor(getResources().getColor(R.color.set_error));
        }

        loadUserInfo();
        findViewById(R.id.txt_forget_gesture).setOnClickListener(clickListener);
        findViewById(R.id.txt_change_account).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(getBaseContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                ExitResetTask task = new ExitResetTask(this);
                // A second press within 2000 ms takes the else branch; after that time, the task
                // resets the flag.
                exitTimer.schedule(task, 2000);
            } else {
                // The count is saved before System.exit(0) ends the process.
                gestureData.mGestureWrongTimes = wrongTimes;
                AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, gestureData);
                finish();
                System.exit(0);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *手势锁定
     */
    final void lockOut() {
        //手势密码锁定
        if (wrongTimes >= MAX_WRONG_TIMES) {
            // Saved before sLoginInfo is replaced below, so the closed state is stored under the
            // user's jdPin.
            gestureData.mGestureState = GestureData.GESTURE_CLOSED;
            gestureData.mGestureWrongTimes = 0;
            AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, gestureData);

            // Login is cleared both in memory and in AppConfig by storing an info object with an
            // empty jdPin.
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.jdPin = "";
            RunningEnvironment.sLoginInfo = loginInfo;
            AppConfig.setLoginInfo(loginInfo);
            Intent intent = new Intent();

            // The intent has no extras, so GestureErrorActivity takes mode 1, with no cancel
            // button and the back key ignored.
            intent.setClass(this, GestureErrorActivity.class);
            this.startActivity(intent);

            this.finish();
        }
    }

    /**
     * 清除登录信息，重新登录（关闭锁屏界面）
     */
    static void reLogin(Activity from) {
        // Static so that GestureErrorActivity can call it. It clears the login state and opens
        // LoginActivity with MainActivity's class name under target_contxt. It then finishes the
        // registered lock screen, if any, and the caller.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.jdPin = "";
        RunningEnvironment.sLoginInfo = loginInfo;
        AppConfig.clearInfo(from);
        AppConfig.setLoginInfo(loginInfo);

        Intent loginIntent = new Intent();
        loginIntent.putExtra("target_contxt", MainActivity.class.getName());
        loginIntent.setClass(from, LoginActivity.class);
        from.startActivity(loginIntent);
        if (RunningEnvironment.gestureLockActivity != null) {
            RunningEnvironment.gestureLockActivity.finish();
        }
        from.finish();
    }

    /**
     * 拉取用户头像
     */
    private void loadUserInfo() {
        LoginManager.getInstance().
                getUserInfo(this, new UserInfoListener(this));
    }

    /**
     * 显示用户头像
     */
    final void showUserHead(UserInfo userInfo) {
        // A null URL or the "defaultImage" value leaves the head image unchanged.
        if (userInfo.imageUrl != null && !userInfo.imageUrl.equals("defaultImage")) {
            ImageLoader.getInstance().displayImage(userInfo.imageUrl, headImage, ImageOptions.displayOptions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RunningEnvironment.gestureLockActivity = null;
        // Cancelling the timer drops any pending ExitResetTask, so exitPending is cleared directly
        // instead.
        exitTimer.cancel();
        exitPending = false;
        if (rootLayout != null)
            rootLayout.setBackgroundResource(0);
        System.gc();
    }
}
