/*
 * Handles a transport failure of the token authentication request: frees the handler, passes the
 * message on to the caller if present and reports result -1 under that request's 3/2 type pair.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.AuthCallback;
import jd.wjlogin_sdk.util.http.ErrorCallback;

class AuthFailCallback
  implements ErrorCallback
{
  final LoginHandler handler;
  private final AuthCallback callback;

  AuthFailCallback(LoginHandler loginHandler, AuthCallback callback)
  {
    this.handler = loginHandler;
    this.callback = callback;
  }

  @Override
  public void onError(String errorMessage)
  {
    this.handler.busy = false;
    if (this.callback != null)
      this.callback.onError(errorMessage);
    this.handler.reportLoginResult((byte)-1, (short)3, (short)2);
  }
}
