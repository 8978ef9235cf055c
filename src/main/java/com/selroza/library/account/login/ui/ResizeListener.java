/*
 * Turns size changes of the login screen's ResizeLayout into message 1 on LoginActivity's handler,
 * with arg1 set to 2 when the height shrank and to 1 when it grew or stayed the same.
 */
package com.selroza.library.account.login.ui;

import android.os.Message;

import com.selroza.library.widget.ResizeLayout;

class ResizeListener implements ResizeLayout.OnResizeListener {

    final LoginActivity activity;

    ResizeListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void OnResize(int w, int h, int oldw, int oldh)
    {
        int keyboardState;
        if(h < oldh)
            keyboardState = 2;
        else
            keyboardState = 1;
        Message message = new Message();
        message.what = 1;
        message.arg1 = keyboardState;
        this.activity.handler.sendMessage(message);
    }
}
