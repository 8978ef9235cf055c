package com.selroza.library.common.gesture;

import android.view.View;

class LockClickListener implements View.OnClickListener {
    final GestureLockActivity activity;

    LockClickListener(GestureLockActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
