/*
 * Click handler for the title bar's left button that sends each click to the activity's
 * onBackPressed.
 */
package com.selroza.library.base;

class BackClickListener implements android.view.View.OnClickListener {
    final JRBaseActivity activity;

    BackClickListener(JRBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.view.View view) {
        activity.onBackPressed();
    }
}
