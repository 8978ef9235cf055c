package com.selroza.library.account.login.ui;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class EditorActionListener implements android.widget.TextView.OnEditorActionListener
{

    final LoginActivity activity;

    EditorActionListener(LoginActivity login_activity)
    {
        super();
        this.activity = login_activity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        boolean flag = false;
        if(actionId == 6)
        {
            InputMethodManager inputmanager = (InputMethodManager)textview.getContext().getSystemService("input_method");
            if(inputmanager.isActive())
                inputmanager.hideSoftInputFromWindow(textview.getApplicationWindowToken(), 0);
            this.activity.submitLogin();
            flag = true;
        }
        return flag;
    }
}
