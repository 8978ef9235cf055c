/*
 * Passes the raw reply of the ticket login, plus the random key that encrypted the request, to the
 * handler for decryption. The busy flag is cleared first, so callbacks can start another request.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.TokenCallback;
import jd.wjlogin_sdk.util.http.SuccessCallback;

class TokenSuccessCallback
  implements SuccessCallback
{
  final LoginHandler handler;
  private final String sessionKey;
  private final TokenCallback callback;

  TokenSuccessCallback(LoginHandler loginHandler, String sessionKey, TokenCallback callback)
  {
    this.handler = loginHandler;
    this.sessionKey = sessionKey;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String responseBody)
  {
    this.handler.busy = false;
    this.handler.handleTicketResponse(responseBody, this.sessionKey, this.callback);
  }
}
