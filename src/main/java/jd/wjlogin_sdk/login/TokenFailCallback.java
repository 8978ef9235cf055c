/*
 * Handles a transport failure of the ticket login: marks the handler idle, forwards the error text
 * to the caller when one exists, and reports result -1 with that request's 2/7 pair.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.TokenCallback;
import jd.wjlogin_sdk.util.http.ErrorCallback;

class TokenFailCallback
  implements ErrorCallback
{
  final LoginHandler handler;
  private final TokenCallback callback;

  TokenFailCallback(LoginHandler loginHandler, TokenCallback callback)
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
    this.handler.reportLoginResult((byte)-1, (short)2, (short)7);
  }
}
