/*
 * Toggles the password field between hidden and plain text when the eye button is tapped,
 * switching the button image and LoginActivity.pswdVisible together.
 */
package com.selroza.library.account.login.ui;

import android.text.InputType;
import android.view.View;

import com.jd.jrbt.R;

class ShowPasswordListener implements android.view.View.OnClickListener
{

    final LoginActivity activity;

    ShowPasswordListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // pswdVisible starts false, so the first tap shows the password.
        if(this.activity.pswdVisible)
        {
            this.activity.showPasswordButton.setBackgroundResource(R.drawable.switch_close_eye);
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.activity.pswdVisible = false;
        } else
        {
            this.activity.showPasswordButton.setBackgroundResource(R.drawable.switch_open_eye);
            this.activity.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.activity.pswdVisible = true;
        }
    }
}
