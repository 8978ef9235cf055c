/*
 * Scrolls the outer view of the login form so the inputs come into view after a keyboard change.
 */
package com.selroza.library.account.login.ui;

import android.view.View;

class ScrollRunnable implements Runnable
{
    final LoginActivity activity;
    private final View outerView;
    private final View innerView;

    ScrollRunnable(LoginActivity activity, View outer, View inner)
    {
        super();
        this.activity = activity;
        outerView = outer;
        innerView = inner;
    }

    public void run()
    {
        if(this.outerView != null && this.innerView != null)
        {
            // Example: inner 1500, outer 900 and captcha row 100 give 500; a negative result
            // becomes 0.
            int i = (this.innerView.getMeasuredHeight() - this.outerView.getHeight()) - this.activity.autoCodeLayout.getMeasuredHeight();
            if(i < 0)
                i = 0;
            int j = this.activity.resizeLayout.getMeasuredHeight() - i;
            // Scrolls to the smaller of i and j: with a layout of 800 and i of 500, j is 300, so
            // the view scrolls to 300.
            if(i < j)
                this.outerView.scrollTo(0, i);
            else
                this.outerView.scrollTo(0, j);
        }
    }
}
