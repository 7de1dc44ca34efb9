// Stand-in for the pay library's wallet platform client (com.topjetpaylib.WalletInterface), which no
// registry serves. Each call POSTs its arguments as a JSON object to <baseUrl><method> and returns
// the platform's reply text, or null when the request fails.
package com.topjetpaylib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WalletInterface {

    private String baseUrl;

    public WalletInterface(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getToken(Context context, String merchantId, String mobile, String opType,
                           String merPrivateKey, String publicKey) {
        return post(baseUrl + "getToken", "merchantid", merchantId, "mobile", mobile, "optype", opType,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String getAccount(Context context, String merchantId, String walletId, String token,
                             String merPrivateKey, String publicKey) {
        return post(baseUrl + "getAccount", "merchantid", merchantId, "walletid", walletId, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String getAccountBaseInfo(Context context, String merchantId, String walletId, String token,
                                     String merPrivateKey, String publicKey) {
        return post(baseUrl + "getAccountBaseInfo", "merchantid", merchantId, "walletid", walletId, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String getCardList(Context context, String merchantId, String walletId, String pageIndex,
                              String pageRows, String token, String merPrivateKey, String publicKey) {
        return post(baseUrl + "getCardList", "merchantid", merchantId, "walletid", walletId,
                "pageindex", pageIndex, "pagerows", pageRows, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String addCard(Context context, String merchantId, String walletId, String bankCardNo,
                          String bankMobile, String bankProvince, String bankCity, String bankAddress,
                          String token, String merPrivateKey, String publicKey) {
        return post(baseUrl + "addCard", "merchantid", merchantId, "walletid", walletId,
                "bankcardno", bankCardNo, "bankmobile", bankMobile, "bankprovince", bankProvince,
                "bankcity", bankCity, "bankaddress", bankAddress, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String createPaymentOrder(Context context, String merchantId, String merchantOrderId,
                                     String orderType, String payType, String walletId, String inUserId,
                                     String amt, String notifyUrl, String expressOrderId,
                                     String expressRemark, String gameInfo, String expireTime,
                                     String token, String merPrivateKey, String publicKey) {
        return post(baseUrl + "createPaymentOrder", "merchantid", merchantId, "merchantorderid", merchantOrderId,
                "ordertype", orderType, "paytype", payType, "walletid", walletId, "inuserid", inUserId,
                "amt", amt, "notifyurl", notifyUrl, "expressorderid", expressOrderId,
                "expressremark", expressRemark, "gameinfo", gameInfo, "expiretime", expireTime,
                "token", token, "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String getPaymentOrder(Context context, String merchantId, String paymentOrderId,
                                  String merchantOrderId, String token, String merPrivateKey,
                                  String publicKey) {
        return post(baseUrl + "getPaymentOrder", "merchantid", merchantId, "paymentorderid", paymentOrderId,
                "merchantorderid", merchantOrderId, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String getOrderInfo(Context context, String merchantId, String walletId, String orderId,
                               String token, String merPrivateKey, String publicKey) {
        return post(baseUrl + "getOrderInfo", "merchantid", merchantId, "walletid", walletId, "orderid", orderId,
                "token", token, "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public String checkPayPwd(Context context, String merchantId, String paymentOrderId, String payPwd,
                              String payChannel, String bankCardId, String token, String merPrivateKey,
                              String publicKey) {
        return post(baseUrl + "checkPayPwd", "merchantid", merchantId, "paymentorderid", paymentOrderId,
                "paypwd", payPwd, "paychannel", payChannel, "bankcardid", bankCardId, "token", token,
                "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    /**
     * POSTs the key/value pairs as one JSON object and returns the reply text, or null on an I/O
     * or JSON error. PayInterface uses it too.
     */
    static String post(String url, Object... keyValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
