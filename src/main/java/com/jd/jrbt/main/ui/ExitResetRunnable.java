/*
 * Clears the activity's exit flag, so a back press after the delay only warns again.
 */
package com.jd.jrbt.main.ui;

class ExitResetRunnable implements Runnable {
    final MainActivity activity;

    ExitResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
