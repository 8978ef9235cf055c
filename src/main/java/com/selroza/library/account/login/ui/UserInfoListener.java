/*
 * Receives the profile requested by LoginActivity.fetchUserInfo and stores a non-null UserInfo in
 * RunningEnvironment.userInfo. A null result leaves that field null, as onLoginSuccess set it.
 */
package com.selroza.library.account.login.ui;

import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.config.RunningEnvironment;

class UserInfoListener extends GetDataListener
{

    final LoginActivity activity;

    UserInfoListener(LoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(final int resultCode, final String jrbDesc, final Object userInfo)
    {
       handleUserInfo(resultCode, jrbDesc, (UserInfo) userInfo);
    }

    public void handleUserInfo(final int resultCode, final String jrbDesc, final UserInfo userInfo) {

        // The base class onSuccess runs first with the same arguments.
        super.onSuccess(resultCode, jrbDesc, userInfo);
        if(userInfo != null) {
            RunningEnvironment.userInfo = userInfo;
        }

    }
}
