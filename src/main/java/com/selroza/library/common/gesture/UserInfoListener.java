/*
 * Receives the user info requested by GestureLockActivity.loadUserInfo. Both cached and fresh
 * results show the head image, but only a fresh success also stores it in
 * RunningEnvironment.userInfo. data must be a UserInfo or the cast throws, and a null value skips
 * the update after the base handler runs.
 */
package com.selroza.library.common.gesture;

import com.selroza.library.account.login.bean.UserInfo;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.config.RunningEnvironment;

class UserInfoListener extends GetDataListener {
    final GestureLockActivity activity;

    UserInfoListener(GestureLockActivity activity) {
        super();
        this.activity = activity;
    }

    public void onCacheData(Object data) {
        handleCachedUser((UserInfo) data);
    }

    @Override
    public void onSuccess(int code, String message, Object data) {
        handleUserSuccess(code, message, (UserInfo) data);
    }

    public void handleUserSuccess(int code, String message, UserInfo userInfo) {
        super.onSuccess(code, message, userInfo);
        if (userInfo != null) {
            RunningEnvironment.userInfo = userInfo;
            activity.showUserHead(userInfo);
        }
    }

    public void handleCachedUser(UserInfo data) {
        super.onCacheData(data);
        if (data != null) {
            activity.showUserHead(data);
        }
    }
}
