/*
 * Base fragment that shares its JRBaseActivity's UiData, registers itself with the host as the
 * back-press target each time it starts, and sets the host title bar from getTitle when its view
 * is created.
 */
package com.selroza.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class JRBaseFragment extends BaseFragment {

    protected boolean destroyed;
    protected boolean detached;
    protected JRBaseActivity activity;

    private boolean hideRightButton = true;
    private boolean hideLeftButton = false;

    protected UiData uiData;
    protected BackHandledInterface backHandler = null;

    protected abstract String getTitle();

    /**
     * The default false lets the host pop its back stack or run the default back action; an
     * override returns true to consume the press.
     */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a JRBaseActivity or this cast throws. uiData then refers to the same
        // object the activity holds.
        activity = (JRBaseActivity) getActivity();
        uiData = activity.uiData;
        if (this.getActivity() instanceof BackHandledInterface) {
            this.backHandler = (BackHandledInterface) this.getActivity();
        } else {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the most recently started fragment
        // receives back presses.
        backHandler.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置标题
        String title = getTitle();
        // A null title leaves the bar unchanged. By default the right button is hidden and the
        // back button is shown.
        if (title != null) {
            activity.setTitleBar(title, hideRightButton, hideLeftButton);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

}
