/*
 * Turns local errors into loopj failures and classifies server error codes. The callOnFailure
 * overloads push a locally built failure into a handler, with the id version resolving its text
 * and then delegating. Each predicate compares a code with ErrorCode constants so callers can
 * choose to re-login, refresh the session or handle unusable goods.
 */
package com.weldelio.wallet.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldelio.wallet.config.CConstants.ErrorCode;

import org.apache.http.Header;

public class RequestUtils {

    /**
     * 调用响应的失败回调
     *
     * @param responseHandler loopJ的回调
     * @param errorTextId     提示内容Id
     */
    public static void callOnFailure(AsyncHttpResponseHandler responseHandler, int errorTextId) {

        // Resolving the text here gives the handler the same bytes the String overload would send.
        callOnFailure(responseHandler, ResourceUtils.getString(errorTextId));
    }


    /**
     * 调用响应失败回调
     *
     * @param responseHandler loopJ的回调
     * @param errorText       提示内容
     */
    public static void callOnFailure(AsyncHttpResponseHandler responseHandler, String errorText) {
        // Status 0, an empty header array and a null throwable mark this as a failure raised in
        // the app rather than by a response. The message is passed as bytes in the platform
        // default charset.
        responseHandler.onFailure(0, new Header[0], errorText.getBytes(), null);
    }

    /**
     * 判断用户是否未登录
     *
     * @param errorCode 错误码
     */
    public static boolean isUserNotLogin(String errorCode) {
        return (ErrorCode.USER_NOT_LOGIN.equals(errorCode));

    }

    /**
     * 判断处理是否需要重新获取sessionId
     *
     * @param errorCode 错误码
     */
    public static boolean needToRetrieveSession(String errorCode) {
        return ErrorCode.SESSION_OUT_OF_DATE.equals(errorCode)
                || ErrorCode.SESSION_ERROR.equals(errorCode)
                || ErrorCode.SESSION_NOT_EXIST.equals(errorCode);
    }

    /**
     * 判断货源不可用（7-8-9-10）
     */
    public static boolean isGoodsInfoDisable(String errorCode) {
        return ErrorCode.E_GOODS_7.equals(errorCode)
                || ErrorCode.E_GOODS_8.equals(errorCode)
                || ErrorCode.E_GOODS_9.equals(errorCode)
                || ErrorCode.E_GOODS_10.equals(errorCode);
    }

    /**
     * 判断是否是货源撤回
     */
    public static boolean isGoodsInfoWithdrawn(String errorCode) {
        // E_GOODS_10 is also one of the four codes isGoodsInfoDisable accepts, so a withdrawn item
        // also counts as disabled.
        return ErrorCode.E_GOODS_10.equals(errorCode);
    }

    /**
     * 判断状态是否过期
     */
    public static boolean isStatusOverdue(String errorCode) {
        // errorCode must not be null here, because equals is called on it rather than on the
        // constant as in the other checks.
        return errorCode.equals(ErrorCode.E_SYS_9) || errorCode.equals(ErrorCode.E_GOODS_3);
    }
}
