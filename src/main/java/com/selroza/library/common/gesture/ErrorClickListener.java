/*
 * Handles both buttons of GestureErrorActivity: cancel only closes it, while OK turns the gesture
 * lock off and sends the user back to log in.
 */
package com.selroza.library.common.gesture;

import com.jd.jrbt.R;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

class ErrorClickListener implements android.view.View.OnClickListener {
    final GestureErrorActivity activity;

    ErrorClickListener(GestureErrorActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                activity.finish();
                break;
            case R.id.btn_ok:
                activity.gestureData.mGestureState = GestureData.GESTURE_CLOSED;
                activity.gestureData.mGestureWrongTimes = 0;
                // Saved before reLogin, which replaces sLoginInfo with an empty jdPin; saving
                // afterwards would store the data under that empty pin.
                AppConfig.setGestureData(RunningEnvironment.sLoginInfo.jdPin, activity.gestureData);
                GestureLockActivity.reLogin(activity);
                break;
            default:
                break;
        }
    }
}
