package com.weldelio.wallet.logic;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.logic.base.BaseLogic;
import com.weldelio.wallet.utils.Logger;
import com.weldelio.wallet.utils.ResourceUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求平台立即向银行查询子订单（卖单）的结果
 */
public class GetSellOrderLogic extends BaseLogic {

    private static final String TAG = "GetSellOrderLogic";

    public GetSellOrderLogic(Context context) {
        super(context, false);
    }

    /**
     * 可在没有Looper的工作线程调用，回调在主线程执行
     *
     * @param orderId 子订单号
     */
    public void requestGetSellOrder(String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("merchantid", WalletConfig.MerchantId);
            params.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = mContext.getString(ResourceUtils.getIdByName(mContext, "string", "wallet_platform_url")) + "getsellorder";
        mRequestManager.post(url, params.toString(), new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.d(TAG, "getsellorder: " + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.d(TAG, "getsellorder failed: " + statusCode);
            }
        });
    }
}
