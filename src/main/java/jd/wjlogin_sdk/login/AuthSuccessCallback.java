/*
 * Forwards the raw reply of the token authentication request, with the key that encrypted it, to
 * the handler. The handler is marked idle first so a new request may begin.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.AuthCallback;
import jd.wjlogin_sdk.util.http.SuccessCallback;

class AuthSuccessCallback
  implements SuccessCallback
{
  final LoginHandler handler;
  private final String sessionKey;
  private final AuthCallback callback;

  AuthSuccessCallback(LoginHandler loginHandler, String sessionKey, AuthCallback callback)
  {
    this.handler = loginHandler;
    this.sessionKey = sessionKey;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String responseBody)
  {
    this.handler.busy = false;
    this.handler.handleAuthResponse(responseBody, this.sessionKey, this.callback);
  }
}
