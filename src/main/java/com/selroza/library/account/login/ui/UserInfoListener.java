package com.selroza.library.account.login.ui;

import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.config.RunningEnvironment;

class UserInfoListener extends GetDataListener
{

    final LoginActivity activity;

    UserInfoListener(LoginActivity login_activity)
    {
        super();
        this.activity = login_activity;
    }

    @Override
    public void onSuccess(final int i, final String jrbDesc, final Object userinfo)
    {
       handleUserInfo(i, jrbDesc, (UserInfo) userinfo);
    }

    public void handleUserInfo(final int i, final String jrbDesc, final UserInfo userInfo) {

        super.onSuccess(i, jrbDesc, userInfo);
        if(userInfo != null) {
            RunningEnvironment.userInfo = userInfo;
        }

    }
}
