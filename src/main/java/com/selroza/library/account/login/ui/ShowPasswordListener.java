package com.selroza.library.account.login.ui;

import android.view.View;

import com.jd.jrbt.R;

class ShowPasswordListener implements android.view.View.OnClickListener
{

    final LoginActivity activity;

    ShowPasswordListener(LoginActivity login_activity)
    {
        super();
        this.activity = login_activity;
    }

    public void onClick(View view)
    {
        if(this.activity.pswdVisible)
        {
            this.activity.showPasswordButton.setBackgroundResource(R.drawable.switch_close_eye);
            this.activity.passwordInput.setInputType(129);
            this.activity.pswdVisible = false;
        } else
        {
            this.activity.showPasswordButton.setBackgroundResource(R.drawable.switch_open_eye);
            this.activity.passwordInput.setInputType(144);
            this.activity.pswdVisible = true;
        }
    }
}
