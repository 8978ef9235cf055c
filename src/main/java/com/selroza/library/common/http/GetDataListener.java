/*
 * Base callback for CommonAsyncHttpClient requests, with empty defaults so subclasses override
 * only the events they need. The onFailure that takes a context turns server result codes into
 * toasts or alerts, then always hands over to the two-argument onFailure.
 */
package com.selroza.library.common.http;

import android.content.Context;

import com.jd.jrbt.R;
import com.jd.jrbt.UrlConfig;
import com.selroza.library.tools.ToastHelper;

public abstract class GetDataListener<T> {

    /**
     * Codes handled in onFailure: 4 and -1 show the network toast, 100 the stop alert and 101 the
     * upgrade alert.
     */
    private static final int ERROR_CODE_CALL_ERR = 4;
    private static final int ERROR_CODE_UNKNOWN = -1;
    private static final int ERROR_CODE_STOP = 100;
    private static final int ERROR_CODE_UPDATE = 101;
    /**
     * This class only holds the flag for callers; nothing here reads or sets it.
     */
    private boolean isSuccess = false;

    public void onSuccess(int resultCode, String message, T data) {
    }

    public void onFailure(Context cxt, Throwable e, int resultCode, String message) {
        // With a null context no UI is shown, but the two-argument onFailure still runs.
        if (cxt != null) {
            if (resultCode == ERROR_CODE_CALL_ERR || resultCode == ERROR_CODE_UNKNOWN) {
                if (UrlConfig.showNetworkErrors)
                    ToastHelper.show(cxt, cxt.getString(R.string.error_network));
            } else if (resultCode == ERROR_CODE_STOP) {
                String alertMessage = message;
                // An empty or null message falls back to the default alert text.
                if (alertMessage == null || alertMessage.equals("")) {
                    alertMessage = "该业务暂停";
                }
                new ResponseResultCode100Utils().showStopAlert(cxt, alertMessage);
            } else if (resultCode == ERROR_CODE_UPDATE) {
                String alertMessage = message;
                if (alertMessage == null || alertMessage.equals("")) {
                    alertMessage = "需要升级才可以使用此功能";
                }
                new ResponseResultCode100Utils().showUpAlert(cxt, alertMessage);
            } else if (resultCode > 9) {
                ToastHelper.show(cxt, message);
            }
        }
        onFailure(e, message);
    }

    public void onFailure(Throwable e, String message) {
    }

    public void onStart() {
    }

    ;

    public void onProgress(int bytesWritten, int totalSize) {
    }

    ;

    public void onFinish() {
    }

    ;

    public void onFinishEnd() {
    }

    ;

    public void onCacheData(T data) {
    }

    public void onSuccessReturnJson(String json) {
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
