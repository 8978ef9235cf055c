package com.selroza.library.account.login.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.selroza.library.account.sdk.LoginSdkHelper;

class CaptchaCallback implements jd.wjlogin_sdk.login.callback.TokenCallback
{

    final LoginActivity activity;

    CaptchaCallback(LoginActivity login_activity)
    {
        super();
        this.activity = login_activity;
    }

    public void onSuccess(jd.wjlogin_sdk.entity.LoginAccount loginaccount)
    {
        this.activity.loginAccount = loginaccount;
        if(loginaccount != null)
        {
            this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
            byte abyte0[] = this.activity.loginAccount.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            this.activity.autoCodeImage.setImageBitmap(bitmap);
        }
    }

    public void onFail(jd.wjlogin_sdk.entity.LoginResult loginresult)
    {
        if(loginresult.getCode() == 17)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        if(loginresult.getCode() == 18)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        Toast.makeText(this.activity, loginresult.getMessage(), 0).show();
    }

    public void onError(String s)
    {
        LoginSdkHelper.showLoginError(this.activity.context, s);
    }
}
