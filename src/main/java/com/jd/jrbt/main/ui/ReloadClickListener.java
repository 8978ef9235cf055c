/*
 * Retries from the error layout. It reloads the page and clears loadFailed, so the next full
 * progress report shows the web view again.
 */
package com.jd.jrbt.main.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();

        activity.loadFailed = false;
    }
}
