/*
 * Receives the raw reply of the password login request and hands it to the handler for decryption
 * and parsing. The account, password, remember flag and per-request cipher key travel with it.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.LoginCallback;
import jd.wjlogin_sdk.util.http.SuccessCallback;

class AppLoginSuccessCallback
  implements SuccessCallback
{
  private final String account;
  private final String password;
  private final Boolean rememberMe;
  private final String sessionKey;
  private final LoginCallback callback;
  final LoginHandler handler;

  AppLoginSuccessCallback(LoginHandler loginHandler, String account, String password, Boolean rememberMe, String sessionKey, LoginCallback callback)
  {
    this.handler = loginHandler;
    this.account = account;
    this.password = password;
    this.rememberMe = rememberMe;
    this.sessionKey = sessionKey;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String responseBody)
  {
    // Cleared before parsing, so callbacks fired from the handler can already start another
    // request.
    this.handler.busy = false;
    this.handler.handlePasswordResponse(responseBody, this.account, this.password, this.rememberMe, this.sessionKey, this.callback);
  }
}
