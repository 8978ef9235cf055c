/*
 * Click handler that restarts gesture setup: it puts back the white draw prompt, clears the shared
 * first gesture so the next draw counts as a new first entry, and empties the tip view's pattern.
 */
package com.selroza.library.common.gesture;

import android.view.View;

import com.jd.jrbt.R;

class GestureResetClickListener implements View.OnClickListener{

    final GestureSetActivity mActivity;

    GestureResetClickListener(GestureSetActivity activity) {
        mActivity = activity;
    }

    public void onClick(View v) {
        mActivity.tipText.setText(mActivity.getString(R.string.security_gesture_password_draw));
        mActivity.tipText.setTextColor(mActivity.getResources().getColor(R.color.set_white));
        // The static first gesture is shared with the move listener, and null is what puts it back
        // into the first-entry step.
        GestureSetActivity.firstGesture = null;
        StringBuffer sb = new StringBuffer();
        mActivity.tipView.setGesturePwd(sb);
    }
}
