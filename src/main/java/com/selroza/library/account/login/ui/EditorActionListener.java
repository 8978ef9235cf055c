/*
 * Lets the keyboard's Done action on the password field submit the login, hiding the soft keyboard
 * first.
 */
package com.selroza.library.account.login.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements android.widget.TextView.OnEditorActionListener
{

    final LoginActivity activity;

    EditorActionListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            InputMethodManager inputManager = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method reports that it is active, but the
            // login is submitted either way.
            if(inputManager.isActive())
                inputManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
            this.activity.submitLogin();
            // Returning true consumes Done so the default handling does not also run; other
            // actions return false and fall through.
            handled = true;
        }
        return handled;
    }
}
