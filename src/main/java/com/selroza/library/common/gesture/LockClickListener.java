/*
 * Handles the lock screen's text links: forgot gesture opens GestureErrorActivity, and change
 * account clears the login through reLogin.
 */
package com.selroza.library.common.gesture;

import android.content.Intent;
import android.view.View;

import com.jd.jrbt.R;

class LockClickListener implements View.OnClickListener {
    final GestureLockActivity activity;

    LockClickListener(GestureLockActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_forget_gesture:
                Intent intent = new Intent(activity, GestureErrorActivity.class);
                // "forget" makes GestureErrorActivity use mode 0, which shows its cancel button
                // and allows back.
                intent.putExtra(GestureErrorActivity.EXTRA_TYPE, "forget");
                activity.startActivity(intent);
                break;
            case R.id.txt_change_account:
                GestureLockActivity.reLogin(activity);
                break;
            default:
                break;
        }
    }
}
