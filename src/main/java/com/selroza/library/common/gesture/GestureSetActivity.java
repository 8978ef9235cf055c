/*
 * Screen for setting the gesture password. It loads the stored GestureData for the current jdPin,
 * passes drawn patterns to GestureSetMoveListener and the cancel text to
 * GestureResetClickListener, and keeps the target_contxt extra in target. The back key is
 * swallowed unless a gesture is already open.
 */
package com.selroza.library.common.gesture;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.base.BaseActivity;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.widget.GesturePasswordTipView;
import com.selroza.library.widget.GesturePasswordView;

/**
 * 手势密码设置界面
 */

public class GestureSetActivity extends BaseActivity {

    static final int MIN_GESTURE_LENGTH = 4;
    private LinearLayout rootLayout;

    GesturePasswordView passwordView;
    GesturePasswordTipView tipView;
    TextView tipText;
    /**
     * Null when the launching intent has no extras.
     */
    String target = null;
    GestureData gestureData = null;
    private GesturePasswordView.MoveUpListener moveUpListener = new GestureSetMoveListener(this);

    /**
     * Static and public, so it outlives this instance; onResume clears it each time the screen
     * comes to the front.
     */
    public static String firstGesture = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            target = bundle.getString("target_contxt");
        }
        gestureData = AppConfig.getGestureData(RunningEnvironment.sLoginInfo.jdPin);
        setContentView(R.layout.activity_gesture_password_set);
        passwordView = (GesturePasswordView) findViewById(R.id.gestureSetView);
        passwordView.mMoveUpListener = moveUpListener;
        tipView = (GesturePasswordTipView) findViewById(R.id.gestureTipView);
        tipText = (TextView) findViewById(R.id.tip);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

        TextView resetText = (TextView) findViewById(R.id.cancle);
        resetText.setOnClickListener(new GestureResetClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstGesture = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (gestureData.mGestureState != GestureData.GESTURE_OPEN) {
                // When the state is NOT_SET or CLOSED the press is consumed, so this screen cannot
                // be left with back.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the background drawable on destroy, as GestureLockActivity also does.
        if (rootLayout != null)
            rootLayout.setBackgroundResource(0);
    }

}
