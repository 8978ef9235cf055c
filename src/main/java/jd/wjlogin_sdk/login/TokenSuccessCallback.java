package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.login.callback.TokenCallback;
import jd.wjlogin_sdk.util.http.SuccessCallback;

class TokenSuccessCallback
  implements SuccessCallback
{
  final LoginHandler handler;
  private final String account;
  private final TokenCallback callback;

  TokenSuccessCallback(LoginHandler loginHandler, String account, TokenCallback callback)
  {
    this.handler = loginHandler;
    this.account = account;
    this.callback = callback;
  }

  @Override
  public void onSuccess(String responseBody)
  {
    this.handler.busy = false;
    this.handler.handleTicketResponse(responseBody, this.account, this.callback);
  }
}
