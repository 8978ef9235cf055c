/*
 * Sends page-view parameters and does not wait for a result. The parameter is serialized to JSON,
 * Base64-encoded and posted as the single form field params through a shared static
 * AsyncHttpClient. The response handler ignores both success and failure.
 */
package com.selroza.library.common.http;

import android.content.Context;

import com.google.gson.Gson;
import com.selroza.library.common.http.requestparam.PVParam;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selroza.library.tools.crypto.Base64Codec;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class PVAsyncHttpClient {

    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public void postPvServer(Context context, String url, PVParam param) {
        postBtServer(context, url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void postBtServer(Context context, String url, PVParam param, AsyncHttpResponseHandler handler) {
        try {
            // If building the entity throws, nothing is sent.
            asyncHttpClient.post(context, url, getEntity(param), "application/x-www-form-urlencoded;charset=utf-8", handler);
        } catch (UnsupportedEncodingException e) {
        }
    }

    protected <T> HttpEntity getEntity(T object) throws UnsupportedEncodingException {
        HttpEntity ret;
        // A null parameter posts with no body.
        if (object == null) {
            ret = null;
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            // The body is "params=" followed by the Base64 form of the JSON bytes; {"a":1} is
            // encoded whole as one value.
            ret = new StringEntity("params=" + Base64Codec.encode(json.getBytes()), "UTF-8");
            ((StringEntity) ret).setContentType("application/x-www-form-urlencoded;charset=utf-8");
        }
        return ret;
    }
}
