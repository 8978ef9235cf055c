/*
 * Base activity that inflates a shared layout with a title bar and keeps a serializable UiData
 * across recreation. Back presses go first to the selected JRBaseFragment and then to the fragment
 * back stack. Subclasses supply createUiData. The UiData is restored before super.onCreate so that
 * restored fragments can read it. finish and onDestroy dismiss the progress dialog, and finish
 * also plays the exit animation chosen by the launching intent. onStop and onRestart report to
 * GestureLockManager, so a long stay in the background can bring up the gesture lock.
 */
package com.selroza.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.selroza.library.common.gesture.GestureLockManager;
import com.selroza.library.common.http.V2CommonAsyncHttpClient;
import com.selroza.library.tools.progress.ProgressDialogManager;

public abstract class JRBaseActivity extends FragmentActivity implements BackHandledInterface {

    /**
     * Becomes true in onDestroy and is never reset.
     */
    protected boolean destroyed;
    public Context activityContext;
    private InputMethodManager inputMethodManager = null;
    private String titleText = "";
    /**
     * finish maps 1, 2 and 3 to exit transitions, then resets the field to 0.
     */
    private int animationType = 0;//界面动画类型，0表示无动画

    protected UiData uiData;

    protected View titleView;

    /**
     * This is the last fragment that reported itself in onStart. It is not cleared when that
     * fragment stops, so it keeps receiving back presses until another fragment starts.
     */
    private JRBaseFragment currentFragment;

    protected abstract UiData createUiData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        // uiData must be set before super.onCreate, because restored fragments are created inside
        // that call and JRBaseFragment.onCreate copies activity.uiData.
        if (savedInstanceState == null) {
            uiData = createUiData();
        } else {
            // 直接以序列化的方式再恢复
            uiData = (UiData) savedInstanceState.getSerializable("UIDATA_TAG");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver2_activity_base_layout);
        getWindow().setBackgroundDrawable(null);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras, or no "AnimationType" key, keep 0, which means no exit animation.
            animationType = bundle.getInt("AnimationType", 0);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleView  = this.findViewById(R.id.commonTitle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces uiData with a fresh object, but fragments already created keep the
        // reference they copied earlier.
        uiData = createUiData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same "UIDATA_TAG" key is read back in onCreate and onRestoreInstanceState.
        outState.putSerializable("UIDATA_TAG", uiData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        uiData = (UiData) savedInstanceState.getSerializable("UIDATA_TAG");
    }



    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 关闭输入法
     */
    public void hideSoftInput() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 释放工具类中的context
     */
    public void releaseToolsContext() {
        ProgressDialogManager.getInstance().dismissDialog(activityContext);

    }

    /**
     * 设置标题栏样式
     *
     * @param title
     */
    public void setTitleBar(String title, boolean hideRightBtn, boolean hideLeftBtn) {

        // commonTitle, the bottom line and the feedback text are null-checked, but title_tv,
        // btn_right, btn_left and btn_left_close must exist in the layout.
        View view = findViewById(R.id.commonTitle);
        if(view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText(title);
        titleTextView.setTextColor(getResources().getColor(R.color.black_666666));
        Button rightButton = (Button) findViewById(R.id.btn_right);

        View topTitleLine = findViewById(R.id.top_title_bottom_line);
        if (topTitleLine != null) topTitleLine.setVisibility(View.VISIBLE);

        if (hideRightBtn) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        Button leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setBackgroundResource(R.drawable.nav_back_btn_black);

        // Each call installs a new listener that calls onBackPressed, so the title back button
        // follows the same fragment-first handling as the hardware key.
        leftButton.setOnClickListener(new BackClickListener(this));

        TextView leftCloseTextView = (TextView) findViewById(R.id.btn_left_close);

        // The close text is hidden only when the back button is shown; when hideLeftBtn is true,
        // its visibility is left untouched.
        if (hideLeftBtn) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftCloseTextView.setVisibility(View.GONE);

        }

        TextView feedbackSummitTextView = (TextView) findViewById(R.id.btn_feedback_summit);

        if (feedbackSummitTextView != null) {
            feedbackSummitTextView.setVisibility(View.GONE);
            feedbackSummitTextView.setTag("提交");
        }

    }

    /**
     * 关闭当前Activity
     */
    @Override
    public void finish() {
        // The dialog is also released in onDestroy, so both paths out of the activity clear it.
        releaseToolsContext();
        super.finish();
        // super.finish must come first, because overridePendingTransition affects the transition
        // started by the preceding finish. In case 2, 0 means the activity revealed underneath
        // gets no enter animation.
        switch (animationType) {
            case 1:
                overridePendingTransition(R.anim.ver2_push_left_in, R.anim.ver2_push_right_out);
                break;
            case 2:
                overridePendingTransition(0, R.anim.ver2_push_bottom_out);
                break;
            case 3:
                overridePendingTransition(R.anim.ver2_fade_in, R.anim.ver2_fade_out);
                break;
            default:
                break;
        }
        // The reset means a repeated finish call plays no transition.
        animationType = 0;
    }

    @Override
    protected void onStop() {
        // GestureLockManager records the background start time here, and onRestart later checks
        // how long has passed.
        GestureLockManager.getInstance().onAppStopped(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        GestureLockManager.getInstance().onAppRestarted();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        releaseToolsContext();
        destroyed = true;
        V2CommonAsyncHttpClient.stopRequest(this);
        super.onDestroy();
    }

    @Override
    public void setSelectedFragment(JRBaseFragment selectedFragment) {
        this.currentFragment = selectedFragment;
    }

    /**
     * 判定剩余fragment
     *
     * @return
     */
    protected int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // true means the fragment consumed the press and nothing else runs.
            boolean result = currentFragment.handleBackPressed();
            if (result) {
                return;
            }
        }
        // For example, with 3 entries the top one is popped, leaving 2; with 0 or 1 entries the
        // platform's default back handling runs.
        if (getBackStackCount() > 1) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

}
