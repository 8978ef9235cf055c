package com.selroza.library.common.gesture;

import com.jd.jrbt.R;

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
            default:
                break;
        }
    }
}
