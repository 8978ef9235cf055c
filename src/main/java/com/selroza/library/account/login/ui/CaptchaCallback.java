/*
 * Handles the result of a captcha refresh started by LoginActivity.refreshCaptcha and updates that
 * activity's captcha state. On success it stores the returned account and decodes its bytes into
 * the captcha image. On failure codes 17 or 18 it drops the stored account and hides the captcha
 * row. Error JSON goes to LoginSdkHelper.
 */
package com.selroza.library.account.login.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.selroza.library.account.sdk.LoginSdkHelper;

class CaptchaCallback implements jd.wjlogin_sdk.login.callback.TokenCallback
{

    final LoginActivity activity;

    CaptchaCallback(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onSuccess(jd.wjlogin_sdk.entity.LoginAccount loginAccount)
    {
        // Stored even when null, so a null result also clears the account that loginWithCaptcha
        // would send next.
        this.activity.loginAccount = loginAccount;
        if(loginAccount != null)
        {
            this.activity.autoCodeLayout.setVisibility(View.VISIBLE);
            byte[] captchaImage = this.activity.loginAccount.getData();
            // decodeByteArray returns null for bytes it cannot decode, and that leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(captchaImage, 0, captchaImage.length);
            this.activity.autoCodeImage.setImageBitmap(bitmap);
        }
    }

    public void onFail(jd.wjlogin_sdk.entity.LoginResult loginResult)
    {
        if(loginResult.getCode() == 17)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        if(loginResult.getCode() == 18)
        {
            this.activity.loginAccount = null;
            this.activity.autoCodeLayout.setVisibility(View.GONE);
        }
        // The toast shows for every failure code, not only for 17 and 18.
        Toast.makeText(this.activity, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void onError(String errorJson)
    {
        LoginSdkHelper.showLoginError(this.activity.context, errorJson);
    }
}
