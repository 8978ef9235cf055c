package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.AuthCallback;
import jd.wjlogin_sdk.util.http.SuccessCallback;

class AuthSuccessCallback
  implements SuccessCallback
{
  final LoginHandler handler;
  private final String account;
  private final AuthCallback callback;

  AuthSuccessCallback(LoginHandler loginHandler, String account, AuthCallback callback)
  {
    this.handler = loginHandler;
    this.account = account;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String responseBody)
  {
    this.handler.busy = false;
    this.handler.handleAuthResponse(responseBody, this.account, this.callback);
  }
}
