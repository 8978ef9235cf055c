package com.selroza.library.account.login.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.jd.jrbt.R;
import com.selroza.library.account.sdk.LoginSdkHelper;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.RunningEnvironment;
import com.selroza.library.widget.ResizeLayout;

class LoginCallback implements jd.wjlogin_sdk.a.a.b
{

    final LoginActivity activity;
    private final jd.wjlogin_sdk.a.d loginSession;

    LoginCallback(LoginActivity login_activity, jd.wjlogin_sdk.a.d loginHandler)
    {
        super();
        this.activity = login_activity;
        this.loginSession = loginHandler;
    }

    public void a()
    {
        String token = loginSession.c();
        String userName = loginSession.d();
        this.activity.hideLoading();

        RunningEnvironment.a2k = token;
        AppConfig.setA2k(token);

        /**
         * @params userName 用户名
         * @params a2k 成功后获得的a2key值
         */
        this.activity.login(userName, token);

    }

    public void a(String s)
    {
    	this.activity.hideLoading();
        LoginSdkHelper.showLoginError(this.activity.context, s);
    }

    public void a(jd.wjlogin_sdk.b.b loginresult, jd.wjlogin_sdk.b.c secureloginresult, jd.wjlogin_sdk.b.e loginaccount)
    {

    }

    public void a(jd.wjlogin_sdk.b.b loginresult, jd.wjlogin_sdk.b.e loginaccount)
    {
    	this.activity.hideLoading();
        try
        {
            String s = loginresult.b();
            this.activity.loginAccount = loginaccount;
            if(loginaccount != null)
            {
                this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
                byte abyte0[] = this.activity.loginAccount.c();
                Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
                this.activity.autoCodeImage.setImageBitmap(bitmap);
                this.activity.resizeLayout = (ResizeLayout)this.activity.findViewById(R.id.logon);
            } else
            {
                this.activity.autoCodeLayout.setVisibility(View.GONE);
            }
            if(loginresult.a() == 8)
            {
                Toast.makeText(this.activity, s, 0).show();
            } else
            if(loginresult.a() == 7)
            {
                if(s != null && !s.equals(""))
                    Toast.makeText(this.activity, s, 0).show();
                else
                    Toast.makeText(this.activity, "您输入的账号不存在，请核对后重试", 0).show();
            } else
            {
                Toast.makeText(this.activity, s, 0).show();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
