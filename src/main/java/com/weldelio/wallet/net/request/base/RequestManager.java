/*
 * Sends HTTP requests through one AsyncHttpClient shared by all instances, built on first use with
 * an Accept-Language header from LocaleUtils, gzip accepted, a 15-second timeout and one retry.
 * Each instance tags its requests with the Context it was built with, so the static cancel methods
 * can stop them later. GET and form POST hand params straight to the client, the String POST sends
 * its text as a JSON body, and PUT streams params as JSON.
 */
package com.weldelio.wallet.net.request.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.weldelio.wallet.utils.LocaleUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 请求管理类
 *
 */
public class RequestManager {

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }

    private static final int RETRIES = 1; // 重试的次数
    private static final int RETRY_INTERVAL = 0; // 重试的间隔
    private static final int TIME_OUT_MILLIS = 15 * 1000;

    /**
     * Static, so every RequestManager reuses the same client and headers; the language header is
     * read once when the client is built and is not refreshed afterwards.
     */
    private static AsyncHttpClient sAsyncHttpClient;
    private Context mContext;

    public RequestManager(Context context) {
        this.mContext = context;
    }

    public AsyncHttpClient getAsyncHttpClient() {
        // Built by whichever instance first asks for it, and reused by all later calls.
        if (sAsyncHttpClient == null) {
            sAsyncHttpClient = createAsyncHttpClient();
        }

        return sAsyncHttpClient;
    }

    private AsyncHttpClient createAsyncHttpClient() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("Accept-Language", LocaleUtils.getLanguage());
        asyncHttpClient.addHeader("Accept-Encoding", "gzip");

        asyncHttpClient.setTimeout(TIME_OUT_MILLIS);
        // RETRIES 1 with RETRY_INTERVAL 0 means a failed request is tried once more, straight
        // away.
        asyncHttpClient.setMaxRetriesAndTimeout(RETRIES, RETRY_INTERVAL);

        return asyncHttpClient;
    }

    /**
     * get请求
     *
     * @param url
     * @param params
     * @param responseHandler
     * @return
     */
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return getAsyncHttpClient().get(mContext, url, params, responseHandler);
    }

    /**
     * post请求
     *
     * @param url
     * @param params
     * @param responseHandler
     * @return
     */
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // With null params the request is sent without mContext, so cancelling by that Context
        // does not reach it.
        return params == null ? getAsyncHttpClient().post(url, responseHandler) : getAsyncHttpClient().post(mContext, url, params, responseHandler);
    }

    public RequestHandle post(String url, String params, ResponseHandlerInterface responseHandler) {
        RequestHandle requestHandle = null;

        try {
            // The string is sent as-is with the content type fixed to application/json, so callers
            // must pass ready-made JSON text.
            StringEntity entity = new StringEntity(params, "UTF-8");
            requestHandle = getAsyncHttpClient().post(mContext, url, entity, "application/json", responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return requestHandle;
    }

    /**
     * put请求
     *
     * @param url
     * @param params
     * @param responseHandler
     * @return
     */
    public RequestHandle put(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        RequestHandle requestHandle = null;

        try {
            // The params are sent as a JSON object of their names and values; on an I/O error this
            // returns null, like the String post.
            params.setUseJsonStreamer(true);
            // Null drops the elapsed-time field the JSON streamer would otherwise add, so the body
            // holds only the params; params must be non-null here, unlike in the form post.
            params.setElapsedFieldInJsonStreamer(null);
            requestHandle = getAsyncHttpClient().put(mContext, url, params.getEntity(responseHandler), "application/json", responseHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return requestHandle;
    }


    /**
     * delete 请求
     *
     * @param url
     * @param responseHandler
     * @return
     */
    public RequestHandle delete(String url, ResponseHandlerInterface responseHandler) {
        // No params are taken, so any query values must already be in url.
        return getAsyncHttpClient().delete(mContext, url, responseHandler);
    }

    /**
     * 取消该context的请求
     *
     * @param context
     */
    public static void cancelRequest(Context context) {
        // If no request has been made yet there is no client and nothing to cancel.
        if (sAsyncHttpClient != null) {
            sAsyncHttpClient.cancelRequests(context, true);
        }
    }

    /**
     * 取消所有的请求
     *
     * @param context
     */
    public static void cancelAllRequests(Context context) {
        // Cancels every tracked request whatever its Context; true lets requests already running
        // be interrupted.
        if (sAsyncHttpClient != null) {
            sAsyncHttpClient.cancelAllRequests(true);
        }
    }

}
