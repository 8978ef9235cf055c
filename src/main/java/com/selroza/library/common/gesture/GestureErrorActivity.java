/*
 * Dialog-style activity shown after a gesture lockout, or when the user taps forget on the lock
 * screen. The "forget" type gives mode 0, which has a cancel button and normal back handling.
 * Every other case gives mode 1, which has no cancel button and ignores the back key, so only OK
 * leaves the dialog. ErrorClickListener handles both buttons and uses the gestureData loaded here
 * for the current jdPin.
 */
package com.selroza.library.common.gesture;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.base.BaseActivity;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;

/**
 * 手势密码错误提示框
 */
public class GestureErrorActivity extends BaseActivity {
    public static String EXTRA_TYPE = "TYPE";
    private View.OnClickListener clickListener = new ErrorClickListener(this);
    private TextView okButton = null;
    GestureData gestureData = null;
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guessture_error_dialog);

        Bundle bundle = getIntent().getExtras();
        // Having no extras, as when launched from lockOut, or any type other than "forget" selects
        // mode 1.
        if (bundle != null && bundle.getString(EXTRA_TYPE).equals("forget")) {
            mode = 0;
        } else {
            mode = 1;
        }

        gestureData = AppConfig.getGestureData(RunningEnvironment.sLoginInfo.jdPin);
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // The content width is 90% of the screen width, truncated; for example, 1080 px gives 972.
        int dialogWidth = (int) (wm.getDefaultDisplay().getWidth() * 0.90);

        ViewGroup layoutContent = (ViewGroup) this.findViewById(R.id.layout_content);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutContent.getLayoutParams();
        layoutParams.width = dialogWidth;

        layoutContent.setLayoutParams(layoutParams);

        TextView leftCancelText = (TextView) this.findViewById(R.id.btn_cancel);
        leftCancelText.setOnClickListener(clickListener);

        okButton = (TextView) this.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(clickListener);
        if (mode == 1) {

            leftCancelText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == 1) {
                // The key is consumed without finishing, so in mode 1 the dialog can only be left
                // through OK.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
