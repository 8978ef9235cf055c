/*
 * Runs on the Timer thread 2000 ms after a first back press and clears exitPending, so the exit
 * toast can appear again.
 */
package com.selroza.library.common.gesture;

import java.util.TimerTask;

class ExitResetTask extends TimerTask {
    final GestureLockActivity activity;

    ExitResetTask(GestureLockActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        GestureLockActivity.exitPending = false;
    }
}
