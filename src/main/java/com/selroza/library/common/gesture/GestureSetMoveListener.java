/*
 * Handles the end of each drawn gesture during setup as a two-step draw-and-confirm flow, sharing
 * the static first gesture with the reset listener. A first draw of at least the minimum length is
 * stored and shown in the tip view. A matching second draw is hashed and saved as an open gesture
 * under the logged-in user's pin, and the activity is finished. On a mismatch the tip shakes and
 * the pattern view shows an error.
 */
package com.selroza.library.common.gesture;

import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jd.jrbt.R;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.tools.crypto.Md5;
import com.selroza.library.widget.GesturePasswordView;

class GestureSetMoveListener implements GesturePasswordView.MoveUpListener {

    final GestureSetActivity mActivity;

    GestureSetMoveListener(GestureSetActivity activity) {
        mActivity = activity;
    }

    public void onMoveUp(StringBuffer gesturePwd) {
        if (GestureSetActivity.firstGesture != null) {
            // Patterns are compared as plain strings; gestureData receives only the salted hash of
            // the confirmed pattern.
            if (GestureSetActivity.firstGesture.equals(gesturePwd.toString())) {
                // The hash is made with a null salt argument, and the wrong-attempt counter goes
                // back to 0 so the new gesture starts with no failures.
                mActivity.gestureData.mGesture = Md5.md5Salted(gesturePwd.toString(), null);
                mActivity.gestureData.mGestureState = GestureData.GESTURE_OPEN;
                mActivity.gestureData.mGestureWrongTimes = 0;
                // The data is saved under the logged-in pin, so sLoginInfo must be set when setup
                // is confirmed.
                AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, mActivity.gestureData);

                // A pending login callback wins over the target only when the intent sets
                // CheckLoginCallbackAgain. The callback is cleared after it runs so it fires once.
                if(mActivity.getIntent() != null && mActivity.getIntent().getBooleanExtra("CheckLoginCallbackAgain", false) && RunningEnvironment.checkLoginCallback != null) {
                    RunningEnvironment.checkLoginCallback.loginCallback();
                    RunningEnvironment.checkLoginCallback = null;
                } else if (!TextUtils.isEmpty(mActivity.target)) {
                    // Opens the class named by target and passes on the incoming intent's data;
                    // CLEAR_TOP reuses an existing instance of it in the task.
                    Intent intent = new Intent();
                    intent.setClassName(mActivity, mActivity.target);
                    intent.setData(mActivity.getIntent().getData());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                }
                // Finishes in every confirmed case, including when there is neither a callback nor
                // a target.
                mActivity.finish();
            } else {
                // firstGesture is kept on a mismatch, so the next draw is checked again against
                // the same first gesture.
                mActivity.tipText.setText(mActivity.getString(R.string.security_gesture_password_different));
                mActivity.tipText.setTextColor(mActivity.getResources().getColor(R.color.set_error));
                Animation shakeAnim = AnimationUtils.loadAnimation(mActivity,
                        R.anim.guessture_shake_x);
                shakeAnim.setFillAfter(true);
                mActivity.tipText.startAnimation(shakeAnim);
                mActivity.passwordView.setError();
            }
        } else if (gesturePwd.length() >= GestureSetActivity.MIN_GESTURE_LENGTH) {
            // Only patterns of at least MIN_GESTURE_LENGTH points become the first gesture.
            GestureSetActivity.firstGesture = gesturePwd.toString();
            mActivity.tipText.setText(mActivity.getString(R.string.security_gesture_password_redraw));
            mActivity.tipText.setTextColor(mActivity.getResources().getColor(R.color.set_white));
            mActivity.tipView.setGesturePwd(gesturePwd);
        } else {
            // firstGesture stays null here, so the next draw is treated as a first entry again.
            mActivity.tipText.setText(mActivity.getString(R.string.security_gesture_password_tooshort));
            mActivity.tipText.setTextColor(mActivity.getResources().getColor(R.color.set_error));
        }
    }
}
