package com.selroza.library.account.login.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.selroza.library.account.sdk.LoginSdkHelper;

class CaptchaCallback implements jd.wjlogin_sdk.a.a.c
{

    final LoginActivity activity;

    CaptchaCallback(LoginActivity login_activity)
    {
        super();
        this.activity = login_activity;
    }

    public void a(jd.wjlogin_sdk.b.e loginaccount)
    {
        this.activity.loginAccount = loginaccount;
        if(loginaccount != null)
        {
            this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
            byte abyte0[] = this.activity.loginAccount.c();
            Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
            this.activity.autoCodeImage.setImageBitmap(bitmap);
        }
    }

    public void a(jd.wjlogin_sdk.b.b loginresult)
    {
        if(loginresult.a() == 17)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        if(loginresult.a() == 18)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        Toast.makeText(this.activity, loginresult.b(), 0).show();
    }

    public void a(String s)
    {
        LoginSdkHelper.showLoginError(this.activity.context, s);
    }
}
