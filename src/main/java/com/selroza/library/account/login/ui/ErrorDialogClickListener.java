/*
 * Closes the login error dialog when its OK button is clicked; clicks on any other view do
 * nothing.
 */
package com.selroza.library.account.login.ui;

import android.view.View;

import com.jd.jrbt.R;

/** 登录错误显示对话框-按钮点击事件监听器 */
class ErrorDialogClickListener implements View.OnClickListener
{

    final LoginErrorDialog dialog;

    ErrorDialogClickListener(LoginErrorDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.btn_ok:
            	dialog.finish();
            	break;
        }
       
    }
}
