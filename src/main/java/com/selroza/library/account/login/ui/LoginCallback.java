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

class LoginCallback implements jd.wjlogin_sdk.login.callback.LoginCallback
{

    final LoginActivity activity;
    private final jd.wjlogin_sdk.login.LoginHandler loginSession;

    LoginCallback(LoginActivity login_activity, jd.wjlogin_sdk.login.LoginHandler loginHandler)
    {
        super();
        this.activity = login_activity;
        this.loginSession = loginHandler;
    }

    public void onSuccess()
    {
        String token = loginSession.getToken();
        String userName = loginSession.getDecryptedKey();
        this.activity.hideLoading();

        RunningEnvironment.a2k = token;
        AppConfig.setA2k(token);

        /**
         * @params userName 用户名
         * @params a2k 成功后获得的a2key值
         */
        this.activity.login(userName, token);

    }

    public void onError(String s)
    {
    	this.activity.hideLoading();
        LoginSdkHelper.showLoginError(this.activity.context, s);
    }

    public void onSecureLogin(jd.wjlogin_sdk.entity.LoginResult loginresult, jd.wjlogin_sdk.entity.SecureLoginResult secureloginresult, jd.wjlogin_sdk.entity.LoginAccount loginaccount)
    {

    }

    public void onFail(jd.wjlogin_sdk.entity.LoginResult loginresult, jd.wjlogin_sdk.entity.LoginAccount loginaccount)
    {
    	this.activity.hideLoading();
        try
        {
            String s = loginresult.getMessage();
            this.activity.loginAccount = loginaccount;
            if(loginaccount != null)
            {
                this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
                byte abyte0[] = this.activity.loginAccount.getData();
                Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
                this.activity.autoCodeImage.setImageBitmap(bitmap);
                this.activity.resizeLayout = (ResizeLayout)this.activity.findViewById(R.id.logon);
            } else
            {
                this.activity.autoCodeLayout.setVisibility(View.GONE);
            }
            if(loginresult.getCode() == 8)
            {
                Toast.makeText(this.activity, s, 0).show();
            } else
            if(loginresult.getCode() == 7)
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
