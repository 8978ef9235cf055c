/*
 * Posts JSON requests to the business server through one shared static AsyncHttpClient and turns
 * the server's resultCode, resultMsg and resultData reply into GetDataListener calls. The main
 * postBtServer stamps the device id into the parameter and can serve cached data first. It retries
 * with delays while offline, and it can DES-encrypt the body into a signed ReqData. On key-expired
 * or signature-failure codes it saves the request in instance fields, fetches a new key through
 * updateKey and resends the request encrypted. Code 3 opens the relogin dialog and code 9
 * refreshes the A2 token. The saved request and the retry counter are per-instance state, so
 * overlapping requests on one instance overwrite each other's.
 */
package com.selroza.library.common.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jd.jrbt.R;
import com.jd.jrbt.UrlConfig;
import com.selroza.library.account.sdk.LoginSdkHelper;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.account.login.bean.LoginInfo;
import com.selroza.library.account.login.ui.ReloginDialog;
import com.selroza.library.common.gesture.GestureLockActivity;
import com.selroza.library.common.http.requestparam.GetKeyDeviceParam;
import com.selroza.library.common.http.requestparam.ReqData;
import com.selroza.library.common.http.requestparam.RequestParam;
import com.selroza.library.common.http.requestparam.UpdateKeyParam;
import com.selroza.library.config.AppConfig;
import com.selroza.library.config.AppPathConfig;
import com.selroza.library.config.DeviceInfo;
import com.selroza.library.config.RunningEnvironment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selroza.library.third.asyncHttp.JsonHttpResponseHandler;
import com.selroza.library.tools.DeviceInfoHelper;
import com.selroza.library.tools.AppLog;
import com.selroza.library.tools.SerializeUtil;
import com.selroza.library.tools.ToastHelper;
import com.selroza.library.tools.crypto.DesCipher;
import com.selroza.library.tools.crypto.Md5;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import jd.wjlogin_sdk.login.callback.AuthCallback;
import jd.wjlogin_sdk.entity.LoginResult;
import jd.wjlogin_sdk.login.LoginHandler;
import jd.wjlogin_sdk.util.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonAsyncHttpClient {

    /**
     * Shared by every instance, so its settings apply to all requests sent through this class.
     */
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Server resultCode values: 0 is success; 3, 8, 6 and 9 branch to relogin, key refresh (8 and
     * 6) and A2 refresh in the response handler.
     */
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_NEEDLOGIN = 3;
    private static final int ERROR_CODE_KEYEXPIRED = 8;
    private static final int ERROR_CODE_SIGNATUREFAIL = 6;
    private static final int ERROR_CODE_REFRESHA2 = 9;
    /**
     * When false, showToast drops every message, including the offline and empty-parameter ones.
     */
    private boolean isShowToast = true;
    /**
     * Attempt number for the offline retry loop; it starts at 1 and goes back to 1 whenever the
     * network is found up.
     */
    int repeatCount = 1;
    public CommonAsyncHttpClient() {
    }
    /**
     * mListener, mUrl, mParam and mClazz hold the request that got a key error, so updateKey can
     * resend it once the new key arrives.
     */
    public GetDataListener<?> mListener;
    public String mUrl = "";
    public RequestParam mParam;
    Object mClazz;
    public CommonAsyncHttpClient(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    /**
     * The parameter is sent as UTF-8 JSON built by getEntity. If getEntity throws, nothing is
     * posted and the handler gets no callback.
     */
    public void postBtServer(Context context, String url, RequestParam param, AsyncHttpResponseHandler handler) {
        try {
            asyncHttpClient.post(context, url, getEntity(param), "application/json; charset=UTF-8", handler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Same as the RequestParam overload, but for the encrypted ReqData envelope.
     */
    public void postBtServer(Context context, String url, ReqData param, AsyncHttpResponseHandler handler) {
        try {
            asyncHttpClient.post(context, url, getEntity(param), "application/json; charset=UTF-8", handler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Sends without encryption.
     */
    public <T> void postBtServer(final Context context, final String url, RequestParam param, final GetDataListener<?> listener, final T clazz, boolean isCache) {
        postBtServer(context, url, param, listener, clazz, isCache, false);
    }

    public <T> void postBtServer(final Context context, final String url, RequestParam param, final GetDataListener listener, final T clazz, boolean isCache, boolean isEncrypt) {
        // deviceId is filled only when a parameter is given. A null param still goes on: the
        // encrypted branch shows the empty-parameter toast, and the plain branch posts with no
        // body.
        if (param != null) {
            DeviceInfo devinfo = DeviceInfoHelper.getDeviceInfo(context);
            String deviceID = devinfo.getDeviceID();
            // Key-update requests carry extra device details. deviceId becomes the device id, an
            // underscore, then JSON of client, versions, area, network and screen; a 1080 by 1920
            // display gives screen "1080X1920".
            if (param instanceof UpdateKeyParam) {
                String swversion = devinfo.getSoftVersion();
                String osversion = devinfo.getSystemVersion();
                String screen = devinfo.getScreenWidth() + "X" + devinfo.getScreenHeight();
                String netWork = NetworkUtil.getNetworkName(context);
                GetKeyDeviceParam udParam = new GetKeyDeviceParam();
                udParam.client = "android";
                udParam.clientVersion = swversion;
                udParam.osVersion = osversion;
                udParam.area = "北京";
                udParam.networkType = netWork;
                udParam.screen = screen;
                udParam.uuid = deviceID;
                Gson gson = new GsonBuilder().create();
                String udParamstr = gson.toJson(udParam, udParam.getClass());

                param.deviceId = deviceID + "_" + udParamstr;
            } else {
                param.deviceId = deviceID;
            }
        }

        // The cache key is the MD5 of url plus the user's pin, or of url alone when no pin is
        // known, under the all-data cache directory. The listener gets the cached value before any
        // network result.
        if (isCache) {
            listener.onCacheData(SerializeUtil.load(AppPathConfig.ALL_DATA_CACHE_PATH(context) + Md5.md5(url + ((RunningEnvironment.sLoginInfo != null && RunningEnvironment.sLoginInfo.jdPin != null) ? RunningEnvironment.sLoginInfo.jdPin : ""))));
        }

        // Offline: every attempt reports a failure and a finish to the listener.
        if (!RunningEnvironment.checkNetWork(context)) {
            listener.onFailure(new Exception("No Network"), null);
            listener.onFinish();
            // retry after a delay until the third attempt
            if(repeatCount < 3) {
                // Handler() binds to the calling thread's looper. Starting at 1, attempt 1
                // schedules attempt 2 after 3000 ms, and attempt 2 schedules attempt 3; attempt 3
                // schedules nothing.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        repeatCount++;
                        postBtServer(context, url, param, listener, clazz, isCache, isEncrypt);
                    }
                },3000);
            }
            // Only the third offline attempt shows the toast, about 6 seconds after the first.
            if(repeatCount == 3 && context != null){
                showToast(context, context.getString(R.string.error_net_unconnect));
            }
        } else {
            // The network is up, so a later offline spell gets its full retries again.
            repeatCount = 1;
            // Lifecycle events go straight to the listener; onSuccess reads the server envelope.
            JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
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
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Object entity = null;
                    try {
                        // A missing resultCode or resultMsg raises JSONException, which reaches
                        // the listener as onFailure with "JSONException".
                        int resultCode = response.getInt("resultCode");
                        if (resultCode == ERROR_CODE_KEYEXPIRED || resultCode == ERROR_CODE_SIGNATUREFAIL) { // key失效，重新请求key
                            // The request is saved before updateKey, whose success callback reads
                            // these fields.
                            mUrl = url;
                            mParam = param;
                            mListener = listener;
                            mClazz = clazz;
                            AppLog.debug("Data", mUrl + "服务器返回Json --> ERROR_CODE_SIGNATUREFAIL");
                            // The resend always uses isEncrypt true and no cache, whatever this
                            // request used.
                            updateKey(context);
                        } else {
                            String message = response.getString("resultMsg");
                            if (resultCode == ERROR_CODE_NEEDLOGIN) { // 需要登录
                                // Neither relogin nor A2 refresh calls the listener, so it gets no
                                // result for this request.
                                reLoginProc(context, message);
                            } else if (resultCode == ERROR_CODE_REFRESHA2) { //需要刷新a2
                                refreshA2Proc(context);
                            } else {
                                // resultData is read for every remaining code, failures included;
                                // with isEncrypt it is decrypted with the session secret key.
                                String json = response.getString("resultData");
                                if (isEncrypt) {
                                    json = DesCipher.decryptString(json, RunningEnvironment.sLoginInfo.secretkey);
                                }
                                listener.onSuccessReturnJson(json);
                                if (json != null) {
                                    AppLog.debug("Data", url + "服务器返回Json --> " + json);
                                }
                                // A parse failure is printed and leaves entity null, so the
                                // listener can still get onSuccess with null data.
                                try {
                                    Gson gson = new Gson();
                                    entity = gson.fromJson(json, (Class<T>) clazz);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only 0 counts as success. Any other code goes to
                                // GetDataListener's code-based alerts, with the context passed
                                // along.
                                if (resultCode == RESULT_CODE_SUCCESS) {
                                    listener.onSuccess(resultCode, message, entity);
                                } else {
                                    listener.onFailure(context, null, resultCode, message);

                                }
                                // The cache is written under the same key as the read above,
                                // whether the code was a success or not, and may store null.
                                if (isCache) {
                                    SerializeUtil.save(entity, AppPathConfig.ALL_DATA_CACHE_PATH(context) + Md5.md5(url + ((RunningEnvironment.sLoginInfo != null && RunningEnvironment.sLoginInfo.jdPin != null) ? RunningEnvironment.sLoginInfo.jdPin : "")));
                                }

                            }
                        }
                    } catch (JSONException e) {
                        listener.onFailure(e, "JSONException");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // The listener gets the error body as text, or null when there is none.
                    listener.onFailure(throwable, errorResponse == null ? null : errorResponse.toString());
                    if (UrlConfig.showNetworkErrors)
                        showToast(context, context.getString(R.string.error_network));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    listener.onFailure(throwable, responseString);
                    // Connect and socket timeouts get the timeout message; all other failures get
                    // the generic network message.
                    if (throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException) {
                        if (UrlConfig.showNetworkErrors)
                            showToast(context, context.getString(R.string.error_timeout));
                    } else {
                        if (UrlConfig.showNetworkErrors)
                            showToast(context, context.getString(R.string.error_network));
                    }
                }
            };
            if (isEncrypt) {
                // Encrypted mode: the parameter's JSON is DES-encrypted with the session secret
                // key and wrapped with the access key and a signature. This needs sLoginInfo to be
                // set.
                ReqData req = new ReqData();
                Gson gson = new GsonBuilder().create();
                // Checked after the handler is built, so an empty parameter sends nothing and the
                // listener gets no callback.
                if (param == null) {
                    showToast(context, UrlConfig.testMode ? ("请求参数为空(" + url + ")") : "请求参数为空");
                    return;
                }
                String strjson = gson.toJson(param, param.getClass());
                req.accessKey = RunningEnvironment.sLoginInfo.accesskey;
                req.reqData = DesCipher.encryptString(strjson, RunningEnvironment.sLoginInfo.secretkey);
                // The signature is the salted MD5 of accessKey, "_", the encrypted body and a
                // trailing "_"; key ak with body XYZ signs "ak_XYZ_".
                req.signature = Md5.md5Salted(req.accessKey + "_" + req.reqData + "_", "<signature-salt>");
                postBtServer(context, url, req, handler);
            } else {
                postBtServer(context, url, param, handler);
            }
        }

    }

    public <T> void postBtServer(final Context context, final String url, RequestParam param, final GetDataListener listener, final T clazz) {
        postBtServer(context, url, param, listener, clazz, false);
    }

    /**
     * A null object gives a null entity, so the post carries no body.
     */
    protected <T> HttpEntity getEntity(T object) throws UnsupportedEncodingException {
        HttpEntity ret;
        if (object == null) {
            ret = null;
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            ret = new StringEntity(json, "UTF-8");
            ((StringEntity) ret).setContentType("application/json; charset=UTF-8");
        }
        return ret;
    }

    /**
     * Fetches a new access and secret key, stores them on disk and in the session, then resends
     * the saved request encrypted.
     */
    public void updateKey(final Context context) {
        LoginManager.getInstance().updateKey(context, new GetDataListener<LoginInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int resultCode, String message, LoginInfo info) {
                System.out.println("info==" + info);
                // A null info means nothing is resent and the original listener never hears back.
                if (info != null) {
                    if (resultCode != RESULT_CODE_SUCCESS) {
                        showToast(context, "更新KEY失败");
                    } else {
                        System.out.println("info.accesskey==" + info.accesskey);
                        AppConfig.updateKey(info.accesskey, info.secretkey);
                        RunningEnvironment.sLoginInfo.accesskey = info.accesskey;
                        RunningEnvironment.sLoginInfo.secretkey = info.secretkey;
                        // resend the request that failed with the expired key
                        postBtServer(context, mUrl, mParam, mListener, mClazz, false, true);
                    }
                }
            }
        });
    }

    /**
     * Every message from this client goes through here, so isShowToast can silence them; the SDK
     * failure toast in refreshA2Proc does not.
     */
    final void showToast(Context context, String msg) {
        if (isShowToast)
            ToastHelper.show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Opens the relogin dialog with the server message. If the top activity of the current task is
     * the gesture lock screen, the source is marked "lock".
     */
    final void reLoginProc(Context cxt, String message) {

        Intent intent = new Intent();
        intent.setClass(cxt, ReloginDialog.class);
        intent.putExtra(ReloginDialog.messageExtraKey, message);
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos.get(0).topActivity.getClassName().equals(GestureLockActivity.class.getName())) {
            intent.putExtra(ReloginDialog.sourceExtraKey, "lock");
        }
        // NEW_TASK lets this start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);

    }

    /**
     * Refreshes the A2 token through the login SDK, then uploads the token and the decrypted key
     * to the server. On success the returned login info replaces the session info; otherwise the
     * relogin dialog opens.
     */
    final void refreshA2Proc(final Context context) {
        final LoginHandler loginHandler = LoginSdkHelper.getSdkInstance(context);

        LoginManager.getInstance().refreshA2(context, new AuthCallback() {
            @Override
            public void onSuccess() {
                String a2 = loginHandler.getToken();
                String userKey = loginHandler.getDecryptedKey();
                LoginManager.getInstance().uploadA2key(context, userKey, a2, new GetDataListener<LoginInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int resultCode, String message, LoginInfo loginInfo) {
                        if (resultCode == RESULT_CODE_SUCCESS) {
                            // The uploaded-key response replaces the whole login info, so the
                            // previous userId is copied over before it is stored as the last user.
                            loginInfo.userId = RunningEnvironment.sLoginInfo.userId; // 上次登陆的用户名
                            RunningEnvironment.sLoginInfo = loginInfo;
                            AppConfig.setLoginInfo(loginInfo);
                            AppConfig.setLastUser(loginInfo.userId);

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, ReloginDialog.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFail(LoginResult loginResult) {
                // The SDK failure message is shown directly, whatever isShowToast is set to.
                Toast.makeText(context, loginResult.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String info) {
                LoginSdkHelper.showLoginError(context, info);
            }
        }, loginHandler);
    }
}
