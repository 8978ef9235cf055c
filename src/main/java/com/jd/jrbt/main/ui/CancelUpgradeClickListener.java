/*
 * Closes the activity's current upgrade dialog when its cancel button is tapped, without starting
 * any download.
 */
package com.jd.jrbt.main.ui;

import android.view.View;

class CancelUpgradeClickListener implements View.OnClickListener {
    final MainActivity activity;

    CancelUpgradeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.upgradeDialog.dismiss();
    }
}
