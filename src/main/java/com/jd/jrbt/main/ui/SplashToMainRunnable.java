/*
 * Starts MainActivity and finishes the splash activity, so pressing back from the main screen does
 * not return to the splash.
 */
package com.jd.jrbt.main.ui;

import android.content.Intent;

class SplashToMainRunnable implements Runnable {
    final SplashActivity activity;

    SplashToMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
