/*
 * Checks each pattern drawn on the lock screen by hashing the buffer's text with Md5.md5Salted and
 * comparing it with the stored mGesture. A match resets the failure count and opens MainActivity.
 * A mismatch counts and saves the failure, shows the remaining attempts and calls lockOut, which
 * acts only once the limit is reached.
 */
package com.selroza.library.common.gesture;

import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jd.jrbt.R;
import com.jd.jrbt.main.ui.MainActivity;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.tools.crypto.Md5;
import com.selroza.library.widget.GesturePasswordView;

class LockMoveUpListener implements GesturePasswordView.MoveUpListener {
    final GestureLockActivity activity;

    LockMoveUpListener(GestureLockActivity activity) {
        this.activity = activity;
    }

    public void onMoveUp(StringBuffer buffer) {
        // Without stored gesture data, the input is ignored and no failure is counted.
        if (activity.gestureData != null) {
            String inputString = buffer.toString();
            String right = activity.gestureData.mGesture;
            if (Md5.md5Salted(inputString, null).equals(right)) {
                Toast.makeText(activity, "解锁成功", Toast.LENGTH_SHORT)
                        .show();
                // 解锁成功后，重置错误次数
                if (activity.wrongTimes != 0) {
                    // Reached only for a nonzero count, so an unlock with no earlier failures does
                    // not rewrite storage.
                    activity.wrongTimes = 0;
                    activity.gestureData.mGestureWrongTimes = 0;
                    AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, activity.gestureData);
                }
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                // If MainActivity is already in the task, the activities above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(activity.getIntent().getData());// 携带打开app的中转数据到主界面

                activity.startActivity(intent);
                activity.finish();
            } else {
                // For example, a fourth failure makes the count 4 and the tip shows 1 left. A
                // fifth makes it 5, the tip shows 0, and lockOut closes the gesture and logs out.
                activity.wrongTimes = activity.wrongTimes + 1;
                activity.gestureData.mGestureWrongTimes = activity.wrongTimes;
                AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, activity.gestureData);

                activity.passwordView.setError();
                activity.tipText.setText(activity.getString(
                        R.string.gesture_password_error, GestureLockActivity.MAX_WRONG_TIMES - activity.wrongTimes));
                activity.tipText.setTextColor(activity.getResources()
                        .getColor(R.color.set_error));
                Animation shake = AnimationUtils.loadAnimation(activity,
                        R.anim.guessture_shake_x);
                // Keeps the shake's final transform after the animation ends.
                shake.setFillAfter(true);
                activity.tipText.startAnimation(shake);
                activity.lockOut();
            }
        }
    }
}
