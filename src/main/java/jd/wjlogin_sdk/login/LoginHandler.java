/*
 * Runs three login exchanges against one API endpoint (account and password, ticket, and stored
 * token) and sends a report after each. A public entry point takes the busy flag, bumps the
 * sequence, builds a binary packet, encrypts it under a fresh random key and sends it. The
 * matching callback object clears busy and calls a handle method that decrypts with that key,
 * checks the echoed sequence and notifies the caller. User data and the device record sit in
 * static fields persisted through PrefsStore, so every instance shares them.
 */
package jd.wjlogin_sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Date;

import jd.wjlogin_sdk.protocol.AppInfo;
import jd.wjlogin_sdk.entity.LoginAccount;
import jd.wjlogin_sdk.entity.LoginResult;
import jd.wjlogin_sdk.protocol.PacketHeader;
import jd.wjlogin_sdk.entity.SecureLoginResult;
import jd.wjlogin_sdk.entity.UserExtra;
import jd.wjlogin_sdk.entity.UserInfo2;
import jd.wjlogin_sdk.tlv.ClientInfo;
import jd.wjlogin_sdk.tlv.EncryptedBlob;
import jd.wjlogin_sdk.tlv.ErrorInfo;
import jd.wjlogin_sdk.tlv.ExtraInfo;
import jd.wjlogin_sdk.tlv.KeyInfo;
import jd.wjlogin_sdk.tlv.ResponseBody;
import jd.wjlogin_sdk.tlv.SessionTicket;
import jd.wjlogin_sdk.tlv.TicketInfo;
import jd.wjlogin_sdk.tlv.TlvString;
import jd.wjlogin_sdk.tlv.TlvEncryptedData;
import jd.wjlogin_sdk.login.callback.AuthCallback;
import jd.wjlogin_sdk.login.callback.LoginCallback;
import jd.wjlogin_sdk.login.callback.TokenCallback;
import jd.wjlogin_sdk.util.Base64Codec;
import jd.wjlogin_sdk.util.ByteStringCodec;
import jd.wjlogin_sdk.util.PacketBuffer;
import jd.wjlogin_sdk.util.JniCipher;
import jd.wjlogin_sdk.util.DeviceInfo2;
import jd.wjlogin_sdk.util.Md5Hash;
import jd.wjlogin_sdk.util.ErrorFactory;
import jd.wjlogin_sdk.util.MsgCipher;
import jd.wjlogin_sdk.util.NetworkUtil;
import jd.wjlogin_sdk.util.PrefsStore;
import jd.wjlogin_sdk.util.http.RequestSender;
import jd.wjlogin_sdk.util.http.UrlBuilder;

public class LoginHandler
{
  /**
   * Current user record, shared by all instances; null until it is loaded from prefs or set by a
   * successful login. Every access in this class happens while holding lock.
   */
  private static UserInfo2 userInfo = null;
  private static UserExtra userInfoExtra = null;

  private static Object lock = new Object();
  /**
   * Device record, cached after the first load from prefs or after initGuid builds it; null if
   * neither has happened.
   */
  private static ClientInfo guid = null;
  /**
   * Packet under construction; each request and each report replaces it, so it holds only the
   * latest one.
   */
  private PacketWriter request = null;
  /**
   * Incremented before each request and compared with the sequence echoed in the reply header; a
   * reply whose number differs is treated as a network error.
   */
  private int sequence = 0;
  private Context context = null;
  private AppInfo appInfo = null;
  /**
   * Set just before each send. Reports subtract it from the current time to get the request
   * duration in milliseconds, cast to int.
   */
  private long startTime = 0L;
  /**
   * Guard against overlapping requests: tryBeginRequest sets it, and the response callbacks or a
   * failure while sending clear it. Package-private so those callback classes can clear it.
   */
  boolean busy = false;
  /**
   * Passed to UrlBuilder with every URL this class builds; true unless setDebug changes it.
   */
  private boolean debug = true;

  public LoginHandler(Context context, AppInfo appInfo)
  {
    this.sequence = 0;
    this.context = context;
    this.appInfo = appInfo;
    // Prefs must be ready before loadUserInfo reads them.
    PrefsStore.initPrefs(this.context);
    // Reads stored data only if no other instance has already loaded a user, since userInfo is
    // static.
    loadUserInfo(false);
  }

  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }

  /**
   * Sends an account and password login. If a request is already in flight, the callback gets
   * error -103 and nothing is sent. The packet carries header pair 2/6, the credentials, the
   * cached device record, app and network info and, when given, a captcha account and ticket pair.
   * The reply reaches handlePasswordResponse through AppLoginSuccessCallback.
   */
  public void loginWithPassword(String account, String password, LoginAccount captcha, Boolean rememberMe, LoginCallback callback)
  {
    try
    {
      if (!tryBeginRequest()) {
        if (callback != null)
          callback.onError(ErrorFactory.create(-103, "系统繁忙，请稍后再试!"));
        return;
      }
      this.sequence = (1 + this.sequence);
      this.request = new PacketWriter();
      this.request.writeHeader(PacketBuilder.createHeader((short)2, (short)6, this.appInfo, this.sequence));
      PacketBuilder.writeStringPair(this.request, account, password);
      PacketBuilder.writeClientInfo(this.request, getGuid());
      PacketBuilder.writeAppInfo(this.request, this.appInfo, NetworkUtil.getNetworkName(this.context));
      if (captcha != null)
        PacketBuilder.writeKeyValue(this.request, captcha.getAccount(), captcha.getTicket());
      // A new random key for each request; the success callback keeps it because the reply is
      // decrypted with the same key.
      String encKey = MsgCipher.randomKey();
      String reqBody = MsgCipher.encryptMsg(this.request.toBytes(), encKey);
      this.startTime = System.currentTimeMillis();
      RequestSender sender = new RequestSender(1, UrlBuilder.buildApiUrl("applogin_v2", debug), this.context);
      sender.setRetryCount(2);
      sender.setAllowHttpFallback(false);
      sender.setBody(reqBody);
      sender.execute();
      sender.setSuccessCallback(new AppLoginSuccessCallback(this, account, password, rememberMe, encKey, callback));
      sender.setErrorCallback(new AppLoginFailCallback(this, callback, account));
    }
    catch (Exception e) {
      // Any exception while building or sending releases the busy flag so later requests are not
      // blocked, then reports error -102.
      this.busy = false;
      e.printStackTrace();
      if (callback != null)
        callback.onError(ErrorFactory.create(-102, "矮油，程序出错了!"));
    }
  }

  /**
   * Decrypts and parses the password login reply and routes it. A mismatched sequence is reported
   * as a network failure. Result 0 stores the returned token, times and key; if the token or
   * decrypted key is then empty, the caller gets error -102 instead of success. Any other result
   * builds a LoginResult. Codes -128..-113 go to onSecureLogin with the encrypted blob and extra,
   * 103 goes to onSecureLogin with extra only, and the rest go to onFail, each with any returned
   * ticket.
   */
  @SuppressLint({"NewApi"})
  final void handlePasswordResponse(String responseBody, String account, String password, Boolean rememberMe, String encKey, LoginCallback callback) {
    try {
      byte[] plainBytes = MsgCipher.decryptMsg(responseBody, encKey);
      PacketParser parser = new PacketParser(plainBytes);
      PacketHeader header = parser.parseHeader();
      // The header's end flag holds the reply's result code; 0 means success.
      byte resultCode = header.getEndFlag();
      ResponseBody body = parser.readTlvs();
      // The header's user id field carries the echoed request sequence here.
      if (!isSequenceValid(header.getUserId())) {
        if (callback != null) {
          callback.onFail(createNetworkError(), null);
        }
        reportLoginError(account, (byte)-1, (short)2, (short)6);
        return;
      }

      if (resultCode == 0) {
        saveLoginResult(body, account, password, rememberMe);
        // getToken can pass through a null token from userInfo; TextUtils.isEmpty treats null and
        // empty alike.
        if (TextUtils.isEmpty(getToken()) || (TextUtils.isEmpty(getDecryptedKey()))) {
          if (callback != null)
            callback.onError(ErrorFactory.create(-102, "矮油，程序出错了!"));
          reportLoginResult((byte)-2, (short)2, (short)6);
        } else {
          if (callback != null) {
            callback.onSuccess();
          }
          reportLoginError(account, resultCode, (short)2, (short)6);
        }
        return;
      }

      ErrorInfo errorInfo = body.getErrorInfo();
      KeyInfo keyInfo = body.getKeyInfo();
      TicketInfo ticketInfo = body.getTicketInfo();
      EncryptedBlob encryptedBlob = body.getEncryptedBlob();
      ExtraInfo extraInfo = body.getExtraInfo();
      LoginAccount ticket = null;

      // The message comes from the error TLV when present, otherwise it is the generic network
      // message.
      LoginResult loginResult = errorInfo != null ? createErrorResultFromInfo(resultCode, errorInfo) : createErrorResult(resultCode);
      // A key TLV, when present, overrides that message with its value as text.
      if (keyInfo != null) {
        loginResult.setMessage(String.valueOf(keyInfo.getValue()));
      }

      if (ticketInfo != null) {
        ticket = createTicket(ticketInfo);
      }

      // resultCode is a byte, so the lower bound always holds; the range covers the 16 most
      // negative codes, -128 through -113.
      if ((resultCode >= -128) && (resultCode <= -113)) {
        SecureLoginResult secureResult = createSecureResult(encryptedBlob, extraInfo);
        if (callback != null) {
          callback.onSecureLogin(loginResult, secureResult, ticket);
        }
      }
      else if (resultCode == 103) {
        if (callback != null) {
          callback.onSecureLogin(loginResult, createSecureResult(null, extraInfo), ticket);
        }
      }
      else {
        if (callback != null) {
          callback.onFail(loginResult, ticket);
        }
      }

      reportLoginError(account, resultCode, (short)2, (short)6);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFail(createNetworkError(), null);
      }
      reportLoginError(account, (byte)-2, (short)2, (short)6);
    }
  }

  /**
   * Sends a monitoring packet for the last request. It carries the given header pair with the
   * current sequence, device and app info, the decrypted key, elapsed milliseconds with the result
   * byte, and the pin, or the decrypted key when no pin is set. The body is encoded with
   * ByteStringCodec rather than MsgCipher. No callbacks are attached, and exceptions are only
   * logged.
   */
  void reportLoginResult(byte result, short type, short requestType) {
    try {
      // Example: startTime 1000 ms and now 1850 ms give a duration of 850.
      int duration = (int)(System.currentTimeMillis() - startTime);
      request = new PacketWriter();
      request.writeHeader(PacketBuilder.createHeader(type, requestType, appInfo, sequence));
      PacketBuilder.writeClientInfo(request, getGuid());
      PacketBuilder.writeAppInfo(request, appInfo, NetworkUtil.getNetworkName(context));
      PacketBuilder.writeOptionalString(request, getDecryptedKey() == null ? "" : getDecryptedKey());
      PacketBuilder.writeIntByte(request, duration, result);
      // Prefers the pin; without one, falls back to the decrypted key.
      String token = getPin() == null ? getDecryptedKey() == null ? "" : getDecryptedKey() : getPin();
      PacketBuilder.writeOptionalToken(request, token);
      RequestSender sender = new RequestSender(1, UrlBuilder.buildMonitorUrl("login_report", debug), context);
      sender.setBody(ByteStringCodec.encode(request.toBytes()));
      sender.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same report as reportLoginResult, except that the last field is the account passed in, or an
   * empty string if it is null, rather than the stored pin.
   */
  void reportLoginError(String account, byte result, short type, short requestType) {
    try {
      int duration = (int)(System.currentTimeMillis() - startTime);
      request = new PacketWriter();
      request.writeHeader(PacketBuilder.createHeader(type, requestType, appInfo, sequence));
      PacketBuilder.writeClientInfo(request, getGuid());
      PacketBuilder.writeAppInfo(request, appInfo, NetworkUtil.getNetworkName(context));
      PacketBuilder.writeOptionalString(request, getDecryptedKey() == null ? "" : getDecryptedKey());
      PacketBuilder.writeIntByte(request, duration, result);
      String token = account == null ? "" : account;
      PacketBuilder.writeOptionalToken(request, token);

      RequestSender sender = new RequestSender(1, UrlBuilder.buildMonitorUrl("login_report", debug), context);
      sender.setBody(ByteStringCodec.encode(request.toBytes()));
      sender.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Logs in with an account and ticket pair under header pair 2/7; unlike the password login, it
   * sends no device record. Busy handling, per-request key encryption and error codes -103 and
   * -102 match loginWithPassword. The reply goes to handleTicketResponse via TokenSuccessCallback.
   */
  public void loginWithTicket(LoginAccount loginAccount, TokenCallback callback)
  {
    try
    {
      if (!tryBeginRequest()) {
        if (callback != null) {
          callback.onError(ErrorFactory.create(-103, "系统繁忙，请稍后再试!"));
        }
        return;
      }

      sequence += 1;
      request = new PacketWriter();
      request.writeHeader(PacketBuilder.createHeader((short)2, (short)7, appInfo, sequence));
      PacketBuilder.writeAppInfo(request, appInfo, NetworkUtil.getNetworkName(context));

      // loginAccount must not be null; the resulting NullPointerException would be caught below
      // and reported as -102.
      PacketBuilder.writeKeyValue(request, loginAccount.getAccount(), loginAccount.getTicket());
      String encKey = MsgCipher.randomKey();
      String reqBody = MsgCipher.encryptMsg(request.toBytes(), encKey);
      startTime = System.currentTimeMillis();
      RequestSender sender = new RequestSender(1, UrlBuilder.buildApiUrl("applogin_v2", debug), context);
      sender.setRetryCount(2);
      sender.setAllowHttpFallback(false);
      sender.setBody(reqBody);
      sender.execute();
      sender.setSuccessCallback(new TokenSuccessCallback(this, encKey, callback));
      sender.setErrorCallback(new TokenFailCallback(this, callback));
    }
    catch (Exception e) {
      busy = false;
      e.printStackTrace();
      if (callback != null)
        callback.onError(ErrorFactory.create(-102, "矮油，程序出错了!"));
    }
  }

  /**
   * Decrypts the ticket login reply. On success, a ticket TLV is turned into a LoginAccount for
   * onSuccess. A success without one reaches the caller as a network error, while the report still
   * carries code 0. Failures map through the error TLV as in the password flow. Nothing is stored
   * locally.
   */
  void handleTicketResponse(String body, String encKey, TokenCallback callback) {
    try {
      byte[] plainBytes = MsgCipher.decryptMsg(body, encKey);
      PacketParser parser = new PacketParser(plainBytes);
      PacketHeader header = parser.parseHeader();
      byte retCode = header.getEndFlag();
      ResponseBody responseBody = parser.readTlvs();
      if (!isSequenceValid(header.getUserId())) {
        if (callback != null) {
          callback.onFail(createNetworkError());
        }
        reportLoginResult((byte)-1, (short)2, (short)7);
        return;
      }

      if (retCode == 0) {
        TicketInfo ticketInfo = responseBody.getTicketInfo();
        if (ticketInfo != null) {
          if (callback != null)
            callback.onSuccess(createTicket(ticketInfo));
        }
        else if (callback != null) {
          callback.onFail(createNetworkError());
        }
        reportLoginResult(retCode, (short)2, (short)7);
      } else {
        ErrorInfo errorInfo = responseBody.getErrorInfo();
        LoginResult error = errorInfo != null ? 
          createErrorResultFromInfo(retCode, errorInfo) : createErrorResult(retCode);
        if (callback != null)
          callback.onFail(error);
        reportLoginResult(retCode, (short)2, (short)7);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFail(createNetworkError());
      }
      reportLoginResult((byte)-2, (short)2, (short)7);
    }
  }

  /**
   * Re-authenticates with the stored token and decrypted key under header pair 3/2, sending no
   * account or device record. When no user is loaded, both getters return empty strings, and those
   * are sent as they are.
   */
  public void loginWithAuth(AuthCallback callback)
  {
    try {
      if (!tryBeginRequest()) {
        if (callback != null) {
          callback.onError(ErrorFactory.create(-103, "系统繁忙，请稍后再试!"));
        }
        return;
      }

      sequence += 1;
      request = new PacketWriter();
      request.writeHeader(PacketBuilder.createHeader((short)3, (short)2, appInfo, sequence));
      PacketBuilder.writeAppInfo(request, appInfo, NetworkUtil.getNetworkName(context));
      PacketBuilder.writeEncodedString(request, getToken());
      PacketBuilder.writeOptionalString(request, getDecryptedKey());

      startTime = System.currentTimeMillis();
      RequestSender sender = new RequestSender(1, UrlBuilder.buildApiUrl("applogin_v2", debug), context);
      String encKey = MsgCipher.randomKey();
      String reqBody = MsgCipher.encryptMsg(request.toBytes(), encKey);
      sender.setRetryCount(2);
      sender.setAllowHttpFallback(false);
      sender.setBody(reqBody);
      sender.execute();
      sender.setSuccessCallback(new AuthSuccessCallback(this, encKey, callback));
      sender.setErrorCallback(new AuthFailCallback(this, callback));
    } catch (Exception e) {
      busy = false;
      e.printStackTrace();
      if (callback != null)
        callback.onError(ErrorFactory.create(-102, "矮油，程序出错了!"));
    }
  }

  /**
   * Decrypts the token authentication reply. Result 0 with both a token string and a session
   * ticket refreshes the stored token, time, issue time and expiry. A success missing either gives
   * the caller error -102 and leaves stored data unchanged. Other codes go to onFail.
   */
  void handleAuthResponse(String body, String encKey, AuthCallback callback) {
    try {
      byte[] plainBytes = MsgCipher.decryptMsg(body, encKey);
      PacketParser parser = new PacketParser(plainBytes);
      PacketHeader header = parser.parseHeader();
      byte retCode = header.getEndFlag();
      ResponseBody responseBody = parser.readTlvs();
      if (!isSequenceValid(header.getUserId())) {
        if (callback != null) {
          callback.onFail(createNetworkError());
        }
        reportLoginResult((byte)-1, (short)3, (short)2);
        return;
      }

      if (retCode == 0) {
        TlvString tlvString = responseBody.getStringValue();
        SessionTicket sessionTicket = responseBody.getSessionTicket();
        if ((tlvString != null) && (sessionTicket != null)) {
          // saveSessionResult dereferences userInfo, so with no user loaded this throws and the
          // catch below reports a network error.
          saveSessionResult(tlvString, sessionTicket);
          if (callback != null)
            callback.onSuccess();
        }
        else if (callback != null) {
          callback.onError(ErrorFactory.create(-102, "矮油，程序出错了!"));
        }

        reportLoginResult(retCode, (short)3, (short)2);
      } else {
        ErrorInfo errorInfo = responseBody.getErrorInfo();
        LoginResult error = errorInfo != null ? 
          createErrorResultFromInfo(retCode, errorInfo) : createErrorResult(retCode);
        if (callback != null)
          callback.onFail(error);
        reportLoginResult(retCode, (short)3, (short)2);
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFail(createNetworkError());
      }
      reportLoginResult((byte)-2, (short)3, (short)2);
    }
  }

  /**
   * Returns true and sets busy when idle, and false when a request is already running; busy stays
   * set until a callback or the send's catch block clears it.
   */
  private boolean tryBeginRequest() {
    boolean available = true;
    if (this.busy)
      available = false;
    else {
      this.busy = true;
    }
    return available;
  }

  /**
   * Builds the device record when none is cached or stored. It fills in version 1, type 1, an MD5
   * of the OS release, and a device info string with its length, then uses a Base64 buffer of four
   * fields as the checksum. The result is stored under GUID and cached; on an exception nothing is
   * stored or cached.
   */
  public void initGuid() {
    if (getGuid() == null) {
      ClientInfo clientInfo = new ClientInfo();
      try {
        clientInfo.setVersion((short)1);
        clientInfo.setType((short)1);
        clientInfo.setOsHash(Md5Hash.md5Digest(getOsVersion()));
        String deviceInfo = new DeviceInfo2(this.context).toString();
        clientInfo.setDeviceInfo(deviceInfo);
        clientInfo.setDeviceInfoLength((short)deviceInfo.length());

        PacketBuffer checksum = new PacketBuffer();
        // The checksum covers these four fields in this order; the device info text itself is not
        // included.
        checksum.add(clientInfo.getDeviceInfoLength());
        checksum.add(clientInfo.getVersion());
        checksum.add(clientInfo.getType());
        checksum.add(clientInfo.getOsHash());
        byte[] digestBytes = checksum.build();
        clientInfo.setChecksum(Base64Codec.encode(digestBytes));
        PrefsStore.putObject("GUID", clientInfo);
        guid = clientInfo;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns null when no user is loaded, unlike getToken and getDecryptedKey, which start from an
   * empty string.
   */
  public String getPin() {
    String pin = null;
    synchronized (LoginHandler.lock) {
      if (userInfo != null) {
        pin = userInfo.getPin();
      }
    }
    return pin;
  }

  public String getToken() {
    String token = "";
    synchronized (LoginHandler.lock) {
      if (userInfo != null) {
        token = userInfo.getToken();
      }
    }
    return token;
  }

  /**
   * The stored key is Base64 text; it is decoded to bytes and turned into a String with the
   * platform default charset. Returns an empty string when there is no user or no key.
   */
  public String getDecryptedKey() {
    String decrypted = "";
    synchronized (LoginHandler.lock) {
      if ((userInfo != null) && (userInfo.getEncryptedKey() != null)) {
        decrypted = new String(Base64Codec.decode(userInfo.getEncryptedKey()));
      }
    }
    return decrypted;
  }

  /**
   * Lazily reads the record stored by initGuid. It stays null if none was stored or reading fails,
   * and a later call tries again.
   */
  public ClientInfo getGuid() {
    if (guid == null) {
      try {
        guid = (ClientInfo)PrefsStore.getObject("GUID");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return guid;
  }

  /**
   * Copies newInfo's fields into the shared record, creating it if needed, then writes the record
   * encrypted under UserInfo. Null input is ignored, and every caller holds lock.
   */
  private void saveUserInfo(UserInfo2 newInfo) {
    if (newInfo == null) return;
    try {
      if (userInfo == null) {
        userInfo = new UserInfo2();
      }
      // Skips the copy when called with the shared record itself, as saveLoginResult and
      // saveSessionResult do.
      if (userInfo != newInfo) {
        userInfo.setPin(newInfo.getPin());
        userInfo.setPassword(newInfo.getPassword());
        userInfo.setEncryptedKey(newInfo.getEncryptedKey());
        userInfo.setToken(newInfo.getToken());
        userInfo.setUserExtra(newInfo.getUserExtra());
        userInfo.setTime(newInfo.getTime());
        userInfo.setExpireTime(newInfo.getExpireTime());
      }
      PrefsStore.putEncrypted("UserInfo", userInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  private LoginResult createNetworkError() {
    LoginResult error = new LoginResult();
    error.setCode((byte)-2);
    error.setMessage("网络请求失败，请检查您的网络设置!");
    return error;
  }

  /**
   * Used when the reply has no error TLV; keeps the server code but uses the generic network
   * message.
   */
  private LoginResult createErrorResult(byte code) {
    LoginResult error = new LoginResult();
    error.setCode(code);
    error.setMessage("网络请求失败，请检查您的网络设置!");
    return error;
  }

  /**
   * Prefers the error TLV's message and falls back to its detail field.
   */
  private LoginResult createErrorResultFromInfo(byte code, ErrorInfo info) {
    LoginResult error = new LoginResult();
    error.setCode(code);
    if (info.getMessage() != null)
      error.setMessage(info.getMessage());
    else {
      error.setMessage(info.getDetail());
    }
    return error;
  }

  /**
   * Either argument may be null, which leaves the matching field unset; the blob bytes become a
   * String with the platform default charset.
   */
  private SecureLoginResult createSecureResult(EncryptedBlob encryptedBlob, ExtraInfo extraInfo) {
    SecureLoginResult secure = new SecureLoginResult();
    if (encryptedBlob != null) {
      String secureData = new String(encryptedBlob.getData());
      secure.setSecureData(secureData);
    }
    if (extraInfo != null) {
      String extra = extraInfo.getValue();
      secure.setExtra(extra);
    }
    return secure;
  }

  /**
   * Copies only the ticket and data; the account is not set here.
   */
  private LoginAccount createTicket(TicketInfo ticketInfo) {
    LoginAccount loginAccount = new LoginAccount();
    loginAccount.setTicket(ticketInfo.getTicket());
    loginAccount.setData(ticketInfo.getData());
    return loginAccount;
  }

  /**
   * Modifies the argument in place: after initialising the device key, it replaces pin, token, key
   * and password with JniCipher output.
   */
  private void encryptUserInfo(UserInfo2 local) {
    JniCipher.initDeviceKey(this.context);
    local.setPin(JniCipher.encrypt(local.getPin()));
    local.setToken(JniCipher.encrypt(local.getToken()));
    local.setEncryptedKey(JniCipher.encrypt(local.getEncryptedKey()));
    local.setPassword(JniCipher.encrypt(local.getPassword()));
  }

  // Responses to an earlier request carry an older sequence number.
  private boolean isSequenceValid(int respSequence) {
    return respSequence == this.sequence;
  }

  /**
   * Writes a password login's result into the shared record under lock. The pin becomes the
   * account. The token and current time come from the string TLV, the issue time (as text, in the
   * password field) and expiry from the session ticket, and the key from the encrypted-data TLV.
   * Missing TLVs keep old values.
   */
  private void saveLoginResult(ResponseBody body, String account, String plainPassword, Boolean rememberMe) {
    synchronized (LoginHandler.lock) {
      if (userInfo == null) {
        userInfo = new UserInfo2();
      }
      userInfo.setPin(account);
      TlvString tlvString = body.getStringValue();
      if (tlvString != null) {
        userInfo.setToken(tlvString.getValue());
        userInfo.setTime(new Date());
      }

      SessionTicket sessionTicket = body.getSessionTicket();
      if (sessionTicket != null) {
        userInfo.setPassword(String.valueOf(sessionTicket.getIssueTime()));
        userInfo.setExpireTime(sessionTicket.getExpireTime());
      }

      TlvEncryptedData userKey = body.getEncryptedData();
      if (userKey != null) {
        userInfo.setEncryptedKey(userKey.getData());
      }

      // The plain password replaces the issue-time text only when remembered and non-empty.
      // rememberMe must be non-null: unboxing null throws, and the caller turns that into a
      // network failure.
      if ((rememberMe.booleanValue()) && (plainPassword != null) && (!plainPassword.equals(""))) {
        userInfo.setPassword(plainPassword);
      }

      saveUserInfo(userInfo);
    }
  }

  /**
   * Refreshes the token, time, issue time and expiry after token authentication; expects userInfo
   * to exist.
   */
  private void saveSessionResult(TlvString tlvString, SessionTicket sessionTicket) {
    synchronized (LoginHandler.lock) {
      userInfo.setToken(tlvString.getValue());
      userInfo.setTime(new Date());
      userInfo.setPassword(String.valueOf(sessionTicket.getIssueTime()));
      userInfo.setExpireTime(sessionTicket.getExpireTime());
      saveUserInfo(userInfo);
    }
  }

  /**
   * Loads the shared record when none is held or force is true. The constructor passes false, so
   * only the first instance reads prefs. Read errors are only logged and leave userInfo unchanged.
   */
  private void loadUserInfo(boolean force) {
    synchronized (LoginHandler.lock) {
      if ((userInfo == null) || (force)) {
        try {
          UserInfo2 loaded = (UserInfo2)PrefsStore.getEncrypted("UserInfo", UserInfo2.class);
          if (loaded == null)
          {
            // Fall back to a plainly stored entry and store it again encrypted.
            UserInfo2 legacyUser = (UserInfo2)PrefsStore.getObject("UserInfo");
            if (legacyUser != null) {
              // saveUserInfo creates the shared record and copies the stored fields into it, so
              // userInfo gets set even though nothing assigns it here.
              saveUserInfo(legacyUser);
            }
          } else {
            userInfo = loaded;
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
