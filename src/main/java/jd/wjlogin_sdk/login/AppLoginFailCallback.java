/*
 * Handles a transport failure of the password login: it frees the handler for a new request,
 * forwards the message to the caller's callback if one was given, then files a login report with
 * result -1.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.LoginCallback;
import jd.wjlogin_sdk.util.http.ErrorCallback;

class AppLoginFailCallback
  implements ErrorCallback
{
  final LoginHandler handler;
  private final LoginCallback callback;
  private final String account;

  AppLoginFailCallback(LoginHandler loginHandler, LoginCallback callback, String account)
  {
    this.handler = loginHandler;
    this.callback = callback;
    this.account = account;
  }

  @Override
  public void onError(String errorMessage)
  {
    this.handler.busy = false;
    if (this.callback != null)
      this.callback.onError(errorMessage);
    this.handler.reportLoginError(this.account, (byte)-1, (short)2, (short)6);
  }
}
