/*
 * Sends JSON and multipart POST requests through one shared asynchronous HTTP client and turns
 * each server reply into listener callbacks. A request first passes a network check with delayed
 * retries and an optional cache read. It can then be DES-encrypted into a signed envelope before a
 * response handler reads resultCode from the reply. Key-expiry and bad-signature codes fetch a new
 * key pair and resend the request encrypted, the login code opens a relogin dialog, and the A2
 * code refreshes the token. Any other code decrypts and parses resultData into the caller's type
 * before success or failure is reported. The retry counter and the saved request fields belong to
 * each instance, while the client and the login keys in RunningEnvironment are shared by all.
 */
package com.selroza.library.common.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.jrbt.R;
import com.jd.jrbt.UrlConfig;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.ui.ReloginDialog;
import com.selroza.library.account.sdk.LoginSdkHelper;
import com.selroza.library.collection.ReadOnlyMap;
import com.selroza.library.common.http.requestparam.RequestParam;
import com.selroza.library.common.http.requestparam.V2ReqData;
import com.selroza.library.common.http.requestparam.V2RequestParam;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.AppPathConfig;
import com.selroza.library.config.RunningEnvironment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selroza.library.third.asyncHttp.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.selroza.library.tools.DeviceInfoHelper;
import com.selroza.library.tools.AppLog;
import com.selroza.library.tools.SerializeUtil;
import com.selroza.library.tools.ToastHelper;
import com.selroza.library.tools.crypto.DesCipher;
import com.selroza.library.tools.crypto.Md5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import jd.wjlogin_sdk.entity.LoginResult;
import jd.wjlogin_sdk.login.LoginHandler;
import jd.wjlogin_sdk.login.callback.AuthCallback;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V2正式地址异步请求Http客户端 解析JR服务器返回数据，统一对返回数据处理
 * 
 */
public class V2CommonAsyncHttpClient {

  /**
   * 服务器返回错误，需要重新登录
   */
  private static final int                   ERROR_CODE_NEEDLOGIN             = 3;
  /**
   * 服务器返回错误，服务器端密钥过期，需重新更新密钥
   */
  private static final int                   ERROR_CODE_KEYEXPIRED            = 8;
  /**
   * 签名错误，需重新更新密钥
   */
  private static final int                   ERROR_CODE_SIGNATUREFAIL         = 6;
  /**
   * 服务器返回错误，A2过期，需要重新获取A2
   */
  private static final int                   ERROR_CODE_REFRESHA2             = 9;
  /**
   * 正常返回
   */
  private static final int                   RESULT_CODE_SUCCESS              = 0;

  /**
   * One client serves every instance, so stopRequest and stopAllRequest also cancel requests that
   * other instances started.
   */
  public static AsyncHttpClient              asyncHttpClient                  = new AsyncHttpClient();
  /**
   * mParam, mUrl, mListener and mClazz hold the request that the V2RequestParam response handler
   * saves when the server reports an expired key or a bad signature. updateKey(Context) reads them
   * back once the key update answers, so a later save on the same instance replaces an earlier
   * one.
   */
  public V2RequestParam                      mParam;
  public String                              mUrl                             = "";
  public GetDataListener<?>                  mListener;
  Object                                     mClazz;

  /**
   * When false, showToast drops every message; the direct Toast in refreshA2Proc's onFail does not
   * check this flag.
   */
  private boolean                            isShowToast                      = true;

  /**
   * Attempt counter shared by all request methods of this instance. It starts at 1, and each
   * delayed retry raises it before resending. Any call that finds the network up sets it back to
   * 1. With the limit of 3, offline attempts 1 and 2 schedule a retry, while attempt 3 schedules
   * none and shows the unconnected toast instead. At most three attempts therefore run while the
   * device stays offline.
   */
  int                                        mReTryCount                      = 1;

  public V2CommonAsyncHttpClient() {}

  /**
   * 构造函数---参数：是否开启Toast提示
   * 
   * @param isShowToast
   */
  public V2CommonAsyncHttpClient(boolean isShowToast) {
    // Only messages routed through showToast are affected by this flag.
    this.isShowToast = isShowToast;
  }

  /**
   * 最大重试次数
   */
  private final int                          mMaxRetries                      = 3;
  /**
   * 每次重试间隔
   */
  private final int                          mRetrySleepTimeMS                = 3000;
  /**
   * TAG
   */
  protected final String                     TAG                              = getClass().getSimpleName();

  /**
   * Serializes param to a JSON body through getEntity and posts it on the shared client; the
   * caller's handler receives the raw reply, with none of the resultCode handling below.
   */
  public void postBtServer(final Context context,
                           String url,
                           RequestParam param,
                           AsyncHttpResponseHandler responseHandler) {
    try {
      asyncHttpClient.post(context, url,
                           getEntity(param),
                           "application/json; charset=UTF-8",
                           responseHandler);
    }
    catch (UnsupportedEncodingException e) {

    }
  }

  /**
   * Same JSON posting for a V2RequestParam. The main request path uses it for both the plain param
   * and the encrypted V2ReqData envelope.
   */
  public void postBtServer(final Context context,
                           String url,
                           V2RequestParam param,
                           AsyncHttpResponseHandler responseHandler) {
    try {
      asyncHttpClient.post(context, url,
                           getEntity(param),
                           "application/json; charset=UTF-8",
                           responseHandler);
    }
    catch (UnsupportedEncodingException e) {}
  }

  /**
   * 默认不加密请求的方法
   * 
   * @param url
   * @param param
   * @param listener
   * @param clazz
   * @param isCache 是否缓存
   */
  public <T> void postBtServer(final Context context,
                               String url,
                               V2RequestParam param,
                               GetDataListener<?> listener,
                               T clazz,
                               boolean isCache) {
    // The request is sent as plain JSON, without encryption.
    postBtServer(context, url, param, listener, clazz, isCache, false);
  }

  /**
   * @param url
   * @param param
   * @param listener
   * @param clazz
   * @param isCache 是否缓存
   * @param isEncrypt 是否加密
   */
  public <T> void postBtServer(final Context context,
                               final String url,
                               final V2RequestParam param,
                               final GetDataListener listener,
                               final T clazz,
                               final boolean isCache,
                               final boolean isEncrypt) {
    // deviceId is written into the caller's own param object, so the caller sees the change and a
    // retry or resend carries the same value.
    if (param != null) {
      param.deviceId = DeviceInfoHelper.getDeviceInfo(context).getDeviceID();
    }
    if (isCache) {
      // The cache read runs on its own thread in parallel with the network request. The cached
      // object reaches the listener only if no network success has been recorded by then.
      readCache(context, url, listener);
    }
    // While offline the listener gets onFailure, onFinish and onFinishEnd on every attempt, so a
    // caller can see this sequence up to three times for one request.
    if (!RunningEnvironment.checkNetWork(context)) {
      listener.onFailure(new Exception("No Network"), null);
      listener.onFinish();
      listener.onFinishEnd();
      // 网络连接失败
      if (mReTryCount < mMaxRetries) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread; the retry then runs on that thread after
        // the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            mReTryCount++;
            postBtServer(context, url, param, listener, clazz, isCache, isEncrypt);
          }
        }, mRetrySleepTimeMS);
      }
      // The counter reaches the limit only on the third offline attempt, so the toast appears once
      // per offline stretch.
      if (context != null && mReTryCount == mMaxRetries) {
        showToast(context, context.getString(R.string.error_net_unconnect));
      }
    }
    else {
      // A reachable network ends the retry stretch, so the next offline failure starts counting
      // from 1 again.
      mReTryCount = 1;
      // Translates library callbacks into listener callbacks and dispatches on the server's
      // resultCode.
      JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
          listener.onStart();
        }

        @Override
        public void onFinish() {
          listener.onFinish();
        }

        @Override
        public void onFinishEnd() {
          listener.onFinishEnd();
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
          super.onProgress(bytesWritten, totalSize);
          listener.onProgress(bytesWritten, totalSize);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject resultJson) {
          super.onSuccess(statusCode, headers, resultJson);
          try {

            Object obj = null;
            // getInt throws JSONException when resultCode is missing or not a number. The catch at
            // the end reports that as onFailure with the text JSONException, and only that
            // exception type is caught in this handler.
            int resultCode = resultJson.getInt("resultCode");
            String resultMsg = resultJson.has("resultMsg") ? resultJson.getString("resultMsg") : "";
            // Codes 8 and 6 both lead to a key update. In this branch and the next two the
            // listener gets no result callback, only the finish callbacks.
            if (resultCode == ERROR_CODE_KEYEXPIRED || resultCode == ERROR_CODE_SIGNATUREFAIL) {
              // 保存当前请求，更新密钥后重发
              mUrl = url;
              mParam = param;
              mListener = listener;
              mClazz = clazz;
              // After the new key arrives, the saved request is resent encrypted and without
              // caching, whatever isEncrypt and isCache were on the first call.
              updateKey(context);
            }
            else if (resultCode == ERROR_CODE_NEEDLOGIN) {
              // The server's resultMsg becomes the message shown in the relogin dialog.
              reLoginProc(context, resultMsg);
            }
            else if (resultCode == ERROR_CODE_REFRESHA2) {
              refreshA2Proc(context);
            }
            else {
              // A missing resultData gives an empty string, which Gson parses to null. The
              // listener is still told success or failure from resultCode alone.
              String data = resultJson.has("resultData") ? resultJson.getString("resultData") : "";
              if (isEncrypt) {
                // Decrypts with the current secret key in RunningEnvironment.sLoginInfo, the same
                // key the encrypted request was built with.
                data = DesCipher.decryptString(data, RunningEnvironment.sLoginInfo.secretkey);
              }
              // In this handler a null decryption result skips onSuccessReturnJson. The other two
              // handlers turn it into an empty string instead.
              if (data != null) {
                AppLog.debug("Data", url + "服务器返回Json --> " + data);
                listener.onSuccessReturnJson(data);
              }
              try {
                // clazz must be a java.lang.reflect.Type, such as a Class or a generic type.
                // Otherwise the cast throws, the catch below logs it, and obj stays null; null or
                // empty data also leaves obj null.
                obj = new Gson().fromJson(data, (Type) clazz);
              }
              catch (Exception e) {
                AppLog.error("HttpClient", "JSONObject转Bean失败,原因：" + e.getMessage());
              }

              // Only code 0 counts as success. setSuccess(true) runs before onSuccess, so a cache
              // read finishing later sees isSuccess and skips onCacheData.
              if (resultCode == RESULT_CODE_SUCCESS) {
                listener.setSuccess(true);
                listener.onSuccess(resultCode, resultMsg, obj);
              }
              else {
                // Any other code, such as 2 or 7, goes to the four-argument onFailure together
                // with the server message.
                listener.onFailure(context, null, resultCode, resultMsg);
              }
              // The cache is written for every non-special code, success or not, with obj as
              // parsed, which is null if parsing failed.
              if (isCache) {
                writeToCache(context, obj, url);
              }
            }
          }
          catch (JSONException e) {
            listener.onFailure(e, "JSONException");
          }
        }

        // Overload for failures that come with a JSON body; the listener receives the throwable
        // and that body as text.
        @Override
        public void onFailure(int statusCode,
                              Header[] headers,
                              Throwable error,
                              JSONObject errorResponse) {
          super.onFailure(statusCode, headers, error, errorResponse);
          listener.onFailure(error, errorResponse == null ? null : errorResponse.toString());
          AppLog.debug("Data", url + "Failure-服务器返回Json --> ");
          // Logging and the toast depend on UrlConfig.showNetworkErrors, while the listener call
          // above always happens.
          if (UrlConfig.showNetworkErrors) {
            if (error != null) {
              AppLog.error("HTTP", error.toString());
            }
            showToast(context, context.getString(R.string.error_network));
          }
        }

        // Overload for failures with a text body or no body, which includes transport errors such
        // as timeouts.
        @Override
        public void onFailure(int statusCode,
                              Header[] headers,
                              String responseString,
                              Throwable error) {
          super.onFailure(statusCode, headers, responseString, error);
          listener.onFailure(error, responseString);
          // Timeouts get their own message with the request url appended in parentheses; every
          // other error shows the generic network message.
          if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
            if (UrlConfig.showNetworkErrors) {
              showToast(context, (context.getString(R.string.error_timeout)) + "(" + url + ")");
            }
          }
          else {
            if (UrlConfig.showNetworkErrors) {
              showToast(context, context.getString(R.string.error_network));
            }
          }
        }

      };

      // In encrypted mode the whole param is serialized to JSON and DES-encrypted. It is then sent
      // inside a V2ReqData envelope whose clear fields repeat the identity values from param.
      if (isEncrypt) {
        V2ReqData reqData = new V2ReqData();
        Gson gson = new GsonBuilder().create();
        // A null param cannot be serialized for encryption. The code shows a toast and returns
        // without calling any listener method, after onStart has not been triggered either.
        if (param == null) {
          showToast(context, "请求参数为空");
          return;
        }
        // This clear-text JSON is the payload that gets encrypted; it is also logged at debug
        // level first.
        String requestParam = gson.toJson(param, param.getClass());
        AppLog.debug(url, "requestParam-->" + requestParam);
        // 加密数据封装进请求参数
        reqData.deviceId = param.deviceId;
        reqData.pin = param.pin;
        reqData.clientType = param.clientType;
        reqData.clientVersion = param.clientVersion;
        reqData.a2 = param.a2;
        reqData.version = param.version;
        // The access key and secret key come from the shared login info; updateKey replaces both
        // when the server rejects them.
        reqData.accessKey = RunningEnvironment.sLoginInfo.accesskey;
        reqData.reqData = DesCipher.encryptString(requestParam,
                                                  RunningEnvironment.sLoginInfo.secretkey);
        // The signature is a salted MD5 over accessKey, an underscore, the ciphertext and a final
        // underscore. With accessKey "ak" and ciphertext "Qx" the hashed text is "ak_Qx_", so a
        // change to either part changes the signature.
        reqData.signature = Md5.md5Salted(reqData.accessKey + "_" + reqData.reqData + "_",
                                          "SIGNATURE_SALT_PLACEHOLDER");

        postBtServer(context, url, reqData, responseHandler);
      }
      else {
        // In plain mode this JSON is built only for the log; postBtServer serializes param again
        // through getEntity.
        Gson gson = new GsonBuilder().create();

        String requestParam = gson.toJson(param);

        AppLog.debug(url, "requestParam-->" + requestParam);

        postBtServer(context, url, param, responseHandler);
      }

    }

  }

  public <T> void postBtServer(final Context context,
                               String url,
                               V2RequestParam param,
                               GetDataListener listener,
                               T clazz) {
    // Neither caching nor encryption is used on this path.
    postBtServer(context, url, param, listener, clazz, false);
  }

  /**
   * 提交文件form表单数据到服务器
   * 
   * @param context
   * @param url
   * @param params 提交的数据/文件
   * @param responseHandler 自定义请求返回接口
   */
  public void postMultiBtServer(final Context context,
                                String url,
                                RequestParams params,
                                ResponseHandlerInterface responseHandler) {
    // No extra headers are sent on this path.
    postMultiBtServer(context, url, null, params, responseHandler);
  }

  public void postMultiBtServer(final Context context,
                                String url,
                                Header[] headers,
                                RequestParams params,
                                ResponseHandlerInterface responseHandler) {
    // Posts the parts as multipart/form-data with the optional headers on the shared client.
    asyncHttpClient.post(context, url, headers, params, "multipart/form-data", responseHandler);
  }

  /**
   * use "post" method to request
   * 
   * @param <T>
   * @param context
   * @param url
   * @param params
   * @param listener
   * @param clazz
   */
  public <T> void postMultiBtServer(final Context context,
                                    String url,
                                    Map<String, Object> params,
                                    GetDataListener listener,
                                    T clazz) {
    // The map entries become multipart parts, and the empty encoding string leaves the content
    // encoding unchanged. A key-expiry reply resends this same map through the encrypted JSON path
    // rather than as multipart.
    RequestParams reqParams = buildRequestParams(params, "");
    asyncHttpClient.post(context, url, null, reqParams, "multipart/form-data",
                         gainResponseHandler(context, url, params, listener, clazz, false, false));
  }

  /**
   * 上传文件方法 默认加密提交
   * 
   * @param <T>
   * @param context
   * @param url
   * @param params
   * @param fileParams
   * @param listener
   * @param clazz
   * @param isCache 查询是否缓存到SDcard
   */
  public <T> void postMultiBtServer(final Context context,
                                    String url,
                                    Map<String, Object> params,
                                    Map<String, File> fileParams,
                                    GetDataListener<T> listener,
                                    T clazz,
                                    boolean isCache) {
    // Encryption defaults to on here.
    this.postMultiBtServer(context, url, params, fileParams, listener, clazz, isCache, true);
  }

  /**
   * 上传文件方法 默认加密提交
   * 
   * @param <T>
   * @param context
   * @param url
   * @param params
   * @param fileParams
   * @param listener
   * @param clazz
   */
  public <T> void postMultiBtServer(final Context context,
                                    String url,
                                    Map<String, Object> params,
                                    Map<String, File> fileParams,
                                    GetDataListener<T> listener,
                                    T clazz) {
    // Encryption is on and caching is off on this path.
    this.postMultiBtServer(context, url, params, fileParams, listener, clazz, false, true);
  }

  /**
   * 上传文件方法
   * @param context
   * @param url
   * @param notFileParams 非文件参数 null--无参数
   * @param fileParams 文件参数 null--无文件
   * @param listener
   * @param clazz
   * @param isCache 是否缓存
   * @param isEncrypt 是否加密
   */
  public <T> void postMultiBtServer(final Context context,
                                    final String url,
                                    final Map<String, Object> notFileParams,
                                    final Map<String, File> fileParams,
                                    final GetDataListener<T> listener,
                                    final T clazz,
                                    final boolean isCache,
                                    final boolean isEncrypt) {
    // The cache read follows the same rule as in postBtServer: it is delivered only if no network
    // success has been recorded by then.
    if (isCache) {
      readCache(context, url, listener);
    }
    // Offline handling matches postBtServer, including the shared counter and the resend of the
    // same arguments after the delay.
    if (!RunningEnvironment.checkNetWork(context)) {
      listener.onFailure(new Exception("No Network"), null);
      listener.onFinish();
      listener.onFinishEnd();
      // 网络连接失败
      if (mReTryCount < mMaxRetries) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            mReTryCount++;
            postMultiBtServer(context, url, notFileParams, fileParams, listener, clazz, isCache,
                              isEncrypt);
          }
        }, mRetrySleepTimeMS);
      }
      if (context != null && mReTryCount == mMaxRetries) {
        showToast(context, context.getResources().getString(R.string.error_net_unconnect));
      }
    }
    else {
      mReTryCount = 1;
      // The map starts with deviceId and then takes the public fields of a fresh V2RequestParam as
      // defaults. The caller's notFileParams go in last, so they win on equal keys.
      Map<String, Object> map = new ReadOnlyMap<String, Object>();
      map.put("deviceId", DeviceInfoHelper.getDeviceInfo(context).getDeviceID());
      V2RequestParam param = new V2RequestParam();
      fillParamFields(map, param);
      if (notFileParams != null) {
        map.putAll(notFileParams);
      }

      Gson gson = new GsonBuilder().create();
      // This JSON of the merged map is the payload, encrypted below or sent as it is in the
      // header.
      String requestParam = gson.toJson(map, map.getClass());
      AppLog.debug(TAG, "requestParam-->" + requestParam);
      if (isEncrypt) {
        // Only this upload path URL-encodes pin as UTF-8. An absent pin becomes the text "null"
        // through String.valueOf before encoding, and an encoding failure keeps the empty string.
        String pin = "";
        try {
          pin = URLEncoder.encode(String.valueOf(map.get("pin")), "UTF-8");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        V2ReqData reqData = new V2ReqData();
        // Keys missing from the map turn into the text "null" through String.valueOf.
        reqData.deviceId = String.valueOf(map.get("deviceId"));
        reqData.pin = pin;
        reqData.clientType = String.valueOf(map.get("clientType"));
        reqData.clientVersion = String.valueOf(map.get("clientVersion"));
        reqData.a2 = String.valueOf(map.get("a2"));
        reqData.version = String.valueOf(map.get("version"));
        reqData.accessKey = RunningEnvironment.sLoginInfo.accesskey;
        reqData.reqData = DesCipher.encryptString(requestParam,
                                                  RunningEnvironment.sLoginInfo.secretkey);
        reqData.signature = Md5.md5Salted(reqData.accessKey + "_" + reqData.reqData + "_",
                                          "SIGNATURE_SALT_PLACEHOLDER");
        // After clearing, the map holds only the envelope fields, so the clear parameters are not
        // sent beside the ciphertext.
        map.clear();
        fillParamFields(map, reqData);
      }
      // Non-file parameters travel as JSON in a requestJson header, not in the body; the files
      // alone fill the multipart body.
      JSONObject jsonObject = new JSONObject(map);
      String jsonString = jsonObject.toString();
      Header[] headers = new Header[1];
      headers[0] = new BasicHeader("requestJson", jsonString);// requestJson请求参数joson字符串
      AsyncHttpResponseHandler responseHandler = gainUploadFileResponseHandler(context, url,
                                                                               notFileParams,
                                                                               fileParams,
                                                                               listener, clazz,
                                                                               isCache, isEncrypt);

      // File parts use UTF-8 content encoding. A null or empty fileParams gives an empty
      // RequestParams and leaves the encoding unset.
      RequestParams reqParams = buildRequestParams(fileParams, HTTP.UTF_8);
      asyncHttpClient.post(context, url, headers, reqParams, "multipart/form-data", responseHandler);

    }

  }

  /**
   * Builds the upload response handler. It follows the same resultCode dispatch as the JSON
   * handlers, but a key-expiry reply resends the whole upload with its files.
   */
  private <T> AsyncHttpResponseHandler gainUploadFileResponseHandler(final Context context,
                                                                     final String url,
                                                                     final Map<String, Object> notFileParams,
                                                                     final Map<String, File> fileParams,
                                                                     final GetDataListener<T> listener,
                                                                     final T clazz,
                                                                     final boolean isCache,
                                                                     final boolean isEncrypt) {
    AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
        super.onStart();
        listener.onStart();
      }

      @Override
      public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        listener.onProgress(bytesWritten, totalSize);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject resultJson) {
        super.onSuccess(statusCode, headers, resultJson);
        try {
          Object obj = null;
          // Any exception in this block, including a missing resultCode, goes to onFailure with
          // the exception message.
          int resultCode = resultJson.getInt("resultCode");
          String resultMsg = resultJson.has("resultMsg") ? resultJson.getString("resultMsg") : "";
          if (resultCode == ERROR_CODE_KEYEXPIRED || resultCode == ERROR_CODE_SIGNATUREFAIL) {
            // Once a new key arrives, the same maps go back through postMultiBtServer with the
            // original isCache and isEncrypt flags.
            updateKey(context, url, notFileParams, fileParams, listener, clazz, isCache, isEncrypt);
          }
          else if (resultCode == ERROR_CODE_NEEDLOGIN) {
            reLoginProc(context, resultMsg);
          }
          else if (resultCode == ERROR_CODE_REFRESHA2) {
            refreshA2Proc(context);
          }
          else {
            String data = resultJson.has("resultData") ? resultJson.getString("resultData") : "";
            if (isEncrypt) {
              data = DesCipher.decryptString(data, RunningEnvironment.sLoginInfo.secretkey);
            }
            // A null decryption result becomes an empty string, so onSuccessReturnJson is always
            // called here.
            if (data == null) {
              data = "";
            }
            AppLog.debug(TAG, url + "服务器返回Json --> " + data);
            listener.onSuccessReturnJson(data);
            try {
              // obj stays null when clazz is not a Type or when data is empty.
              obj = new Gson().fromJson(data, (Type) clazz);
            }
            catch (Exception e) {
              AppLog.error(TAG, "JSONObject转Bean失败,原因：" + e.getMessage());
            }
            // Marking success before onSuccess keeps a late cache read from overwriting the fresh
            // result.
            if (resultCode == RESULT_CODE_SUCCESS) {
              listener.setSuccess(true);
              listener.onSuccess(resultCode, resultMsg, (T) obj);
            }
            else {
              listener.onFailure(context, null, resultCode, resultMsg);
            }
            // The parsed object is cached even for non-zero codes, and may be null.
            if (isCache) {
              writeToCache(context, obj, url);
            }
          }
        }
        catch (Exception e) {
          listener.onFailure(e, e.getMessage());
        }
      }

      @Override
      public void onFailure(int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // The listener is told first, whatever the showNetworkErrors setting.
        listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
        if (UrlConfig.showNetworkErrors) {
          if (throwable != null) {
            AppLog.error(TAG,
                        "请求数据发生异常，原因： " + "Throwable-->" + throwable.getMessage()
                            + " errorMsg-->"
                            + (errorResponse == null ? "" : errorResponse.toString()));
          }
          else {
            AppLog.error(TAG,
                        "请求数据发生未知异常" + " errorMsg-->"
                            + (errorResponse == null ? "" : errorResponse.toString()));
          }
          showToast(context, context.getString(R.string.error_network));
        }
      }

      @Override
      public void onFailure(int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        listener.onFailure(throwable, responseString);
        // Connection and socket timeouts show the timeout text with the url in parentheses; other
        // errors show the generic message.
        if (throwable instanceof ConnectTimeoutException
            || throwable instanceof SocketTimeoutException) {
          if (UrlConfig.showNetworkErrors) {
            showToast(context, context.getResources().getString(R.string.error_timeout) + "("
                + url + ")");
          }
        }
        else {
          if (UrlConfig.showNetworkErrors) {
            showToast(context, context.getResources().getString(R.string.error_network));
          }
        }

      }

      @Override
      public void onFinish() {
        // The finish callbacks are forwarded only after the base class has handled them.
        super.onFinish();
        listener.onFinish();
      }

      @Override
      public void onFinishEnd() {
        super.onFinishEnd();
        listener.onFinishEnd();
      }
    };
    return responseHandler;
  }

  /**
   * Sorts each entry into a part type. A File becomes a file part, and a missing file is logged
   * and that entry left out. An InputStream becomes a stream part, and anything else becomes text
   * through toString. Keys are cast to String when each part is added.
   */
  private void fillParams(Map params, RequestParams reqParams) {
    if (params != null && !params.isEmpty()) {
      for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
        java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
        Object key = entry.getKey();
        Object value = entry.getValue();
        if (!(value instanceof File)) {
          if (value instanceof InputStream) {
            reqParams.put((String) key, (InputStream) value);
          }
          else {
            // Numbers, booleans and other objects are sent as their toString text.
            reqParams.put((String) key, value.toString());
          }
        }
        else {
          try {
            reqParams.put((String) key, (File) value);
          }
          catch (FileNotFoundException e) {
            Log.e(TAG, "数据转换失败，原因：" + e.getMessage());
          }
        }
      }

    }
  }

  /**
   * Posts the map as a JSON body through getEntity; any exception while building or sending is
   * logged.
   */
  public void postBtServer(final Context context,
                           String url,
                           Map<String, Object> param,
                           AsyncHttpResponseHandler responseHandler) {
    try {
      asyncHttpClient.post(context, url,
                           getEntity(param),
                           "application/json; charset=UTF-8",
                           responseHandler);
    }
    catch (Exception e) {
      AppLog.error(TAG, "发送请求失败，原因：" + e.getMessage());
    }
  }

  /**
   * 默认不加密请求的方法
   * 
   * @param url
   * @param param
   * @param listener
   * @param clazz
   */
  public <T> void postBtServer(final Context context,
                               String url,
                               Map<String, Object> param,
                               GetDataListener listener,
                               T clazz) {

    // Neither caching nor encryption is used on this path.
    this.postBtServer(context, url, param, listener, clazz, false, false);
  }

  /**
   * 请求方法，可选择查询是否缓存
   * 
   * @param url
   * @param param
   * @param listener
   * @param clazz
   * @param isCache 查询是否需要缓存，true缓存，flase不缓存
   */
  public <T> void postBtServer(final Context context,
                               String url,
                               Map<String, Object> param,
                               GetDataListener listener,
                               T clazz,
                               boolean isCache) {

    // Encryption is off on this path.
    postBtServer(context, url, param, listener, clazz, isCache, false);
  }

  /**
   * 请求方法
   * 
   * @param url
   * @param param
   * @param listener
   * @param clazz
   * @param isCache 查询是否需要缓存，true缓存，flase不缓存
   * @param isEncrypt 是否加密请求，true加密，flase不加密
   */
  public <T> void postBtServer(final Context context,
                               final String url,
                               final Map<String, Object> param,
                               final GetDataListener listener,
                               final T clazz,
                               final boolean isCache,
                               final boolean isEncrypt) {
    // The cache read follows the same rule as in the other request methods: it is delivered only
    // if no network success has been recorded by then.
    if (isCache) {
      readCache(context, url, listener);
    }
    if (!RunningEnvironment.checkNetWork(context)) {
      listener.onFailure(new Exception("No Network"), null);
      listener.onFinish();
      listener.onFinishEnd();
      /*
       * 网络连接失败 组装网络链接请求
       */
      if (mReTryCount < mMaxRetries) {
        // new Handler() needs a Looper on the calling thread; the retry runs on that thread after
        // the delay and raises the shared counter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            mReTryCount++;
            postBtServer(context, url, param, listener, clazz, isCache, isEncrypt);
          }
        }, mRetrySleepTimeMS);
      }
      if (context != null && mReTryCount == mMaxRetries) {
        showToast(context, context.getResources().getString(R.string.error_net_unconnect));
      }
    }
    else {
      mReTryCount = 1;
      // The map merges deviceId, the public-field defaults of a fresh V2RequestParam and then the
      // caller's param, so caller values win on equal keys.
      Map<String, Object> map = new ReadOnlyMap<String, Object>();
      map.put("deviceId", DeviceInfoHelper.getDeviceInfo(context).getDeviceID());
      V2RequestParam requestParam = new V2RequestParam();
      fillParamFields(map, requestParam);
      if (param != null) {
        map.putAll(param);
      }
      Gson gson = new GsonBuilder().create();
      // The JSON of the merged map is the payload, encrypted below or logged before being sent as
      // plain JSON.
      String requestParamString = gson.toJson(map, map.getClass());
      AppLog.debug(TAG, "requestParam-->" + requestParamString);
      // 加密提交
      if (isEncrypt) {
        V2ReqData reqData = new V2ReqData();
        reqData.deviceId = String.valueOf(map.get("deviceId"));
        // On this path pin is copied as plain text without URL encoding.
        reqData.pin = String.valueOf(map.get("pin"));
        reqData.clientType = String.valueOf(map.get("clientType"));
        reqData.clientVersion = String.valueOf(map.get("clientVersion"));
        reqData.a2 = String.valueOf(map.get("a2"));
        reqData.version = String.valueOf(map.get("version"));
        reqData.accessKey = RunningEnvironment.sLoginInfo.accesskey;
        reqData.reqData = DesCipher.encryptString(requestParamString,
                                                  RunningEnvironment.sLoginInfo.secretkey);
        reqData.signature = Md5.md5Salted(reqData.accessKey + "_" + reqData.reqData + "_",
                                          "SIGNATURE_SALT_PLACEHOLDER");
        // Only the envelope fields stay in the map, so the body carries the ciphertext and the
        // signature but no clear parameters.
        map.clear();
        fillParamFields(map, reqData);
      }
      // The handler gets the caller's original param, not the merged map. A key-expiry resend
      // therefore rebuilds the merge with fresh defaults and the device id.
      AsyncHttpResponseHandler responseHandler = gainResponseHandler(context, url, param, listener,
                                                                     clazz, isCache, isEncrypt);
      // The body is either the merged map or the envelope, serialized as JSON.
      postBtServer(context, url, map, responseHandler);

    }

  }

  /**
   * Builds the response handler for map requests. It uses the same resultCode dispatch, and key
   * expiry goes through the map variant of updateKey.
   */
  private <T> AsyncHttpResponseHandler gainResponseHandler(final Context context,
                                                           final String url,
                                                           final Map<String, Object> param,
                                                           final GetDataListener<T> listener,
                                                           final T clazz,
                                                           final boolean isCache,
                                                           final boolean isEncrypt) {
    JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
        super.onStart();
        listener.onStart();
      }

      @Override
      public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        listener.onProgress(bytesWritten, totalSize);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject resultJson) {
        super.onSuccess(statusCode, headers, resultJson);
        try {
          Object obj = null;
          int resultCode = resultJson.getInt("resultCode");
          String resultMsg = resultJson.has("resultMsg") ? resultJson.getString("resultMsg") : "";
          if (resultCode == ERROR_CODE_KEYEXPIRED || resultCode == ERROR_CODE_SIGNATUREFAIL) {
            // The resend after a new key is always encrypted and never cached, whatever the
            // original flags were.
            updateKey(context, url, param, listener, clazz);
          }
          else if (resultCode == ERROR_CODE_NEEDLOGIN) {
            reLoginProc(context, resultMsg);
          }
          else if (resultCode == ERROR_CODE_REFRESHA2) {
            refreshA2Proc(context);
          }
          else {
            String data = resultJson.has("resultData") ? resultJson.getString("resultData") : "";
            if (isEncrypt) {
              data = DesCipher.decryptString(data, RunningEnvironment.sLoginInfo.secretkey);
            }
            // A null decryption result becomes an empty string, so the listener always receives
            // onSuccessReturnJson.
            if (data == null) {
              data = "";
            }
            AppLog.debug(TAG, url + "服务器返回Json --> " + data);
            listener.onSuccessReturnJson(data);
            try {
              obj = new Gson().fromJson(data, (Type) clazz);
            }
            catch (Exception e) {
              AppLog.error(TAG, "JSONObject转Bean失败,原因：" + e.getMessage());
            }
            if (resultCode == RESULT_CODE_SUCCESS) {
              listener.setSuccess(true);
              // The cast to T is unchecked, so a mismatch between clazz and T shows up only where
              // the listener uses the value.
              listener.onSuccess(resultCode, resultMsg, (T) obj);
            }
            else {
              listener.onFailure(context, null, resultCode, resultMsg);
            }
            if (isCache) {
              // The parsed object is cached for every non-special code, and it is null when
              // parsing failed.
              writeToCache(context, obj, url);
            }
          }

        }
        catch (Exception e) {
          listener.onFailure(e, e.getMessage());
        }
      }

      @Override
      public void onFailure(int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
        if (UrlConfig.showNetworkErrors) {
          if (throwable != null) {
            AppLog.error(TAG,
                        "请求数据发生异常，原因： " + "Throwable-->" + throwable.getMessage()
                            + " errorMsg-->"
                            + (errorResponse == null ? "" : errorResponse.toString()));
          }
          else {
            AppLog.error(TAG,
                        "请求数据发生未知异常" + " errorMsg-->"
                            + (errorResponse == null ? "" : errorResponse.toString()));
          }
          showToast(context, context.getString(R.string.error_network));
        }
      }

      @Override
      public void onFailure(int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        listener.onFailure(throwable, responseString);
        if (throwable instanceof ConnectTimeoutException
            || throwable instanceof SocketTimeoutException) {
          if (UrlConfig.showNetworkErrors) {
            showToast(context, context.getResources().getString(R.string.error_timeout) + "("
                + url + ")");
          }
        }
        else {
          if (UrlConfig.showNetworkErrors) {
            showToast(context, context.getResources().getString(R.string.error_network));
          }
        }

      }

      @Override
      public void onFinish() {
        super.onFinish();
        listener.onFinish();
      }

      @Override
      public void onFinishEnd() {
        super.onFinishEnd();
        listener.onFinishEnd();
      }
    };
    return responseHandler;
  }

  /**
   * 填充 post的文件信息
   * 
   * @param params
   * @param enc header 字符集
   */
  public RequestParams buildRequestParams(Map<String, ?> params, String enc) {
    // Each call returns a new RequestParams, so no parts leak between requests.
    RequestParams reqParams = new RequestParams();
    // The early return comes before the encoding is set, so an empty map ignores enc.
    if ((params == null || params.entrySet().size() <= 0)) {
      return reqParams;
    }

    // An empty enc skips setContentEncoding and keeps the library default.
    if (!"".equals(enc)) {
      // 默认utf8
      reqParams.setContentEncoding(enc);
    }

    fillParams(params, reqParams);
    return reqParams;
  }

  /**
   * 将请求参数放到map
   * 
   * @param map
   * @param object
   */
  public void fillParamFields(Map<String, Object> map, Object object) {
    if (object == null) {
      return;
    }

    // getFields returns public fields only, inherited ones included; private and protected fields
    // are not copied.
    Field[] allFields = object.getClass().getFields();
    for (Field field : allFields) {
      // A field that cannot be read is logged and skipped, while the other fields are still
      // copied.
      field.setAccessible(true);
      try {
        // Each public field's name becomes the key and its current value, possibly null, becomes
        // the value.
        map.put(field.getName(), field.get(object));
      }
      catch (Exception e) {
        Log.e(TAG, "反射" + object.getClass().getName() + "成员属性失败，原因：" + e.getMessage());
      }
    }
  }

  /**
   * 处理updateKey的结果
   * 
   * @param <T>
   */
  public <T> void updateKey(final Context context,
                            final String url,
                            final Map<String, Object> notFileParams,
                            final Map<String, File> fileParams,
                            final GetDataListener<T> listener,
                            final T clazz,
                            final boolean isCache,
                            final boolean isEncrypt) {
    // Asks LoginManager for a new key pair. Nothing happens when data is null. A non-zero code
    // shows a toast, and the original listener then receives no further callback.
    LoginManager.getInstance().updateKey(context, new GetDataListener<LoginInfo>() {

      @Override
      public void onSuccess(int resultCode, String resultMsg, LoginInfo data) {
        if (data != null) {
          if (resultCode != RESULT_CODE_SUCCESS) {
            showToast(context, "更新KEY失败");
          }
          else {
            // 更新全局秘钥
            AppConfig.updateKey(data.accesskey, data.secretkey);
            // 更新登录信息中的秘钥
            RunningEnvironment.sLoginInfo.accesskey = data.accesskey;
            // The global config and the in-memory login info are both updated before the resend,
            // so encryption picks up the new secret key.
            RunningEnvironment.sLoginInfo.secretkey = data.secretkey;
            // The upload is resent with its original flags, so a repeated key expiry would start
            // another key update.
            postMultiBtServer(context, url, notFileParams, fileParams, listener, clazz, isCache,
                              isEncrypt);
          }
        }
      }
    });
  }

  /**
   * 
   * @param <T>
   * @param context
   * @param url
   * @param param
   * @param listener
   * @param clazz
   */
  public <T> void updateKey(final Context context,
                            final String url,
                            final Map<String, Object> param,
                            final GetDataListener<T> listener,
                            final T clazz) {
    // Variant for map requests, with the same key handling.
    LoginManager.getInstance().updateKey(context, new GetDataListener<LoginInfo>() {

      @Override
      public void onSuccess(int resultCode, String resultMsg, LoginInfo data) {
        if (data != null) {
          if (resultCode != RESULT_CODE_SUCCESS) {
            showToast(context, "更新KEY失败");
          }
          else {
            // 更新全局秘钥
            AppConfig.updateKey(data.accesskey, data.secretkey);
            // 更新登录信息中的秘钥
            RunningEnvironment.sLoginInfo.accesskey = data.accesskey;
            RunningEnvironment.sLoginInfo.secretkey = data.secretkey;
            // The resend is always encrypted and never cached.
            postBtServer(context, url, param, listener, clazz, false, true);
          }
        }
      }
    });
  }

  /**
   * 更新密钥后加密重发保存的请求
   * 
   * @param context
   */
  public void updateKey(final Context context) {
    // Variant that resends the request saved in the instance fields by the V2RequestParam handler.
    LoginManager.getInstance().updateKey(context, new GetDataListener<LoginInfo>() {

      @Override
      public void onSuccess(int resultCode, String resultMsg, LoginInfo data) {
        if (data != null) {
          if (resultCode != RESULT_CODE_SUCCESS) {
            showToast(context, "更新KEY失败");
          }
          else {
            // 更新全局秘钥
            AppConfig.updateKey(data.accesskey, data.secretkey);
            // 更新登录信息中的秘钥
            RunningEnvironment.sLoginInfo.accesskey = data.accesskey;
            RunningEnvironment.sLoginInfo.secretkey = data.secretkey;
            // The saved fields are read when the callback runs, so if another save happened on
            // this instance in the meantime, the newer request is the one resent.
            postBtServer(context, mUrl, mParam, mListener, mClazz, false, true);
          }
        }
      }
    });
  }

  /**
   * @对象转换为HttpEntity对象的方法
   * @param param 要转换的对象
   * @return HttpEntity对象
   * @throws UnsupportedEncodingException
   */
  protected <T> HttpEntity getEntity(T param) throws UnsupportedEncodingException {
    // A null param gives a null entity.
    HttpEntity entity = null;
    // JSON转换
    if (param != null) {
      Gson gson = new Gson();
      String json = gson.toJson(param);
      // The JSON text is encoded as UTF-8 bytes, so non-ASCII values survive, and the content type
      // header says so.
      StringEntity stringEntity = new StringEntity(json, HTTP.UTF_8);
      stringEntity.setContentType("application/json; charset=UTF-8");
      entity = stringEntity;
    }
    return entity;
  }

  final void showToast(final Context context, String text) {
    if (isShowToast) {
      // Uses the short toast duration.
      ToastHelper.show(context, text, Toast.LENGTH_SHORT);
    }
  }

  /**
   * 弹出重新登录对话框
   * 
   * @param errorMsg
   */
  final void reLoginProc(final Context context, String errorMsg) {
    // The login type is recorded before the dialog opens.
    AppConfig.setLoginType(AppConfig.LOGIN_TYPE_3);
    Intent intent = new Intent();
    intent.setClass(context, ReloginDialog.class);
    intent.putExtra(ReloginDialog.messageExtraKey, errorMsg);

    ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
    // getRunningTasks(1) asks for the single top task, and only its top activity is checked.
    RunningTaskInfo info = am.getRunningTasks(1).get(0);
    String currentActivityClassName = info.topActivity.getClassName();
    // When the gesture lock screen named here is on top, the extra source "lock" tells the dialog
    // to show at that level.
    if (currentActivityClassName.equals("com.jd.jrapp.activity.security.GestureLockActivity")) {
      // 手势锁同级页面显示
      intent.putExtra(ReloginDialog.sourceExtraKey, "lock");
    }
    // The dialog receives the server message through messageExtraKey.
    context.startActivity(intent);
  }

  /**
   * 处理A2过期刷新问题
   */
  final void refreshA2Proc(final Context context) {
    // The same login handler both runs the refresh and supplies the new token and key afterwards.
    final LoginHandler loginHandler = LoginSdkHelper.getSdkInstance(context);
    // 刷新A2
    LoginManager.getInstance().refreshA2(context, new AuthCallback() {

      @Override
      public void onSuccess() {

        // The token and decrypted key are read only after the refresh succeeds, so they are the
        // refreshed values.
        String a2 = loginHandler.getToken();
        String userKey = loginHandler.getDecryptedKey();

        // 更新登录信息
        LoginManager.getInstance().uploadA2key(context, userKey, a2,
                                                new GetDataListener<LoginInfo>() {

                                                  @Override
                                                  public void onSuccess(int resultCode,
                                                                        String resultMsg,
                                                                        LoginInfo data) {
                                                    // A non-zero upload result opens the relogin dialog
                                                    // without a message.
                                                    if (resultCode != RESULT_CODE_SUCCESS) {
                                                      // 重新登录
                                                      Intent intent = new Intent();
                                                      intent.setClass(context, ReloginDialog.class);
                                                      context.startActivity(intent);
                                                    }
                                                    else {
                                                      // The new LoginInfo keeps the old userId before it
                                                      // replaces the shared login info and is persisted,
                                                      // so later requests use its keys.
                                                      data.userId = RunningEnvironment.sLoginInfo.userId;
                                                      RunningEnvironment.sLoginInfo = data;

                                                      AppConfig.setLoginInfo(data);
                                                      AppConfig.setLastUser(RunningEnvironment.sLoginInfo.userId);

                                                    }
                                                  }
                                                });
      }

      @Override
      public void onFail(LoginResult result) {
        // This toast is shown directly and ignores isShowToast.
        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(String msg) {
        // A null or empty message is ignored.
        if (msg != null && !msg.equals("")) {
          LoginSdkHelper.showLoginError(context, msg);
        }
      }
    }, loginHandler);
  }

  /**
   * 写缓存到SDcard
   * 
   * @param object 缓存数据对象
   * @param url 查询地址，作为文件名md5前的一部分
   */
  final <T> void writeToCache(final Context context, final T object, final String url) {
    // Serialization runs on a new thread, so it is not ordered against a readCache of the same
    // url.
    new Thread(new Runnable() {

      @Override
      public void run() {
        AppLog.debug(TAG, "V2CommonAsync write to cache ~~ URl=" + url);
        String cachePath = AppPathConfig.ALL_DATA_CACHE_PATH(context);
        // The cache file name is the MD5 of the url followed by jdPin, or of the url alone when
        // there is no login info or pin. With url "u" and pin "p" the name is md5("up"), so
        // different users get different files for one url.
        cachePath = cachePath
            + Md5.md5(url
                + ((RunningEnvironment.sLoginInfo == null || RunningEnvironment.sLoginInfo.jdPin == null) ? ""
                                                                                                            : RunningEnvironment.sLoginInfo.jdPin));
        SerializeUtil.save(object, cachePath);
      }
    }).start();
  }

  /**
   * 读取缓存，监听器尚未成功返回时在UI线程回调缓存数据
   * 
   * @param context
   * @param url
   * @param listener
   */
  private <T> void readCache(final Context context, final String url, final GetDataListener<T> listener) {
    // Loading runs on a new thread, and delivery is posted back to the UI thread.
    new Thread(new Runnable() {

      @Override
      public void run() {
        AppLog.debug(TAG, "V2CommonAsync read cache starting~~URl=" + url);
        String cachePath = AppPathConfig.ALL_DATA_CACHE_PATH(context);
        cachePath = cachePath
            + Md5.md5(url
                + ((RunningEnvironment.sLoginInfo == null || RunningEnvironment.sLoginInfo.jdPin == null) ? ""
                                                                                                            : RunningEnvironment.sLoginInfo.jdPin));
        // The loaded value may be null when no cache file exists, and it is still passed on if the
        // listener has no success yet.
        final Object obj = SerializeUtil.load(cachePath);
        // Only Activity contexts get a delivery; for any other context the loaded object is
        // dropped.
        if (context instanceof Activity) {
          ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
              // The success check runs on the UI thread at delivery time, so a network success
              // recorded just before wins.
              if (!listener.isSuccess()) {// 监听器没有成功返回结果时，返回缓存
                AppLog.debug(TAG, "V2CommonAsync read cache success And listener is not success~~ URl="
                    + url);
                listener.onCacheData((T) obj);
              }
            }
          });
        }
      }
    }).start();
  }

  /**
   * 断开该Context的请求连接
   */
  public synchronized static void stopRequest(Context context) {
    // true allows running requests to be interrupted, and because the client is static this covers
    // requests from every instance bound to this context.
    asyncHttpClient.cancelRequests(context, true);
  }

  /**
   * 断开所有连接
   */
  public synchronized static void stopAllRequest() {
    // Cancels every request on the shared client, from all instances and contexts.
    asyncHttpClient.cancelAllRequests(true);
  }
}
