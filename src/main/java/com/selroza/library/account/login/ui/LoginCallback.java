/*
 * Handles the SDK's answer to a name and password login started by LoginActivity.loginWithCaptcha.
 * On success it reads the token and decrypted key from the same SDK handler, stores the token in
 * RunningEnvironment and AppConfig, and starts the second step through activity.login. On failure
 * it shows or hides the captcha row from the returned account and shows a toast. Errors go to
 * LoginSdkHelper, and every path except onSecureLogin first hides the loading spinner.
 */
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

    LoginCallback(LoginActivity activity, jd.wjlogin_sdk.login.LoginHandler loginHandler)
    {
        super();
        this.activity = activity;
        this.loginSession = loginHandler;
    }

    public void onSuccess()
    {
        // Both values are read from the handler after success, which is why the callback is built
        // with the handler the login used.
        String token = loginSession.getToken();
        String pin = loginSession.getDecryptedKey();
        this.activity.hideLoading();

        RunningEnvironment.a2k = token;
        // The token is kept both in memory and through AppConfig.
        AppConfig.setA2k(token);

        /**
         * @params pin 用户pin
         * @params a2k 成功后获得的a2key值
         */
        this.activity.login(pin, token);

    }

    public void onError(String errorJson)
    {
    	this.activity.hideLoading();
        LoginSdkHelper.showLoginError(this.activity.context, errorJson);
    }

    public void onSecureLogin(jd.wjlogin_sdk.entity.LoginResult loginResult, jd.wjlogin_sdk.entity.SecureLoginResult secureLoginResult, jd.wjlogin_sdk.entity.LoginAccount loginAccount)
    {

    }

    public void onFail(jd.wjlogin_sdk.entity.LoginResult loginResult, jd.wjlogin_sdk.entity.LoginAccount loginAccount)
    {
    	this.activity.hideLoading();
        try
        {
            String message = loginResult.getMessage();
            // A null account here clears any earlier captcha, so the next login is sent without
            // one.
            this.activity.loginAccount = loginAccount;
            if(loginAccount != null)
            {
                this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
                byte[] captchaImage = this.activity.loginAccount.getData();
                Bitmap bitmap = BitmapFactory.decodeByteArray(captchaImage, 0, captchaImage.length);
                this.activity.autoCodeImage.setImageBitmap(bitmap);
                this.activity.resizeLayout = (ResizeLayout)this.activity.findViewById(R.id.logon);
            } else
            {
                this.activity.autoCodeLayout.setVisibility(View.GONE);
            }
            // Code 8 and all other codes show the message unchanged; only code 7 with a null or
            // empty message falls back to a fixed text.
            if(loginResult.getCode() == 8)
            {
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            } else
            if(loginResult.getCode() == 7)
            {
                if(message != null && !message.equals(""))
                    Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this.activity, "您输入的账号不存在，请核对后重试", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception exception)
        {
            // Any exception, such as from a null loginResult or null image bytes, is printed and
            // swallowed, and the UI stays as far as it got.
            exception.printStackTrace();
        }
    }
}
