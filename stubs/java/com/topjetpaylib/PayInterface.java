// Stand-in for the pay library's card payment client (com.topjetpaylib.PayInterface), which no
// registry serves. Each call POSTs its arguments as a JSON object to <baseUrl><method>; sendSms and
// confirmPay answer the reply's result code (-1 when the request fails), the others the reply text.
package com.topjetpaylib;

import android.content.Context;

import org.json.JSONObject;

public class PayInterface {

    private String baseUrl;

    public PayInterface(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String subPay(Context context, String merchantId, String cardNo, String amt, String identityId,
                         String orderId, String idCard, String owner, String cvv2, String bankMobile,
                         String merPrivateKey, String publicKey) {
        return WalletInterface.post(baseUrl + "subPay", "merchantid", merchantId, "cardno", cardNo, "amt", amt,
                "identityid", identityId, "orderid", orderId, "idcard", idCard, "owner", owner, "cvv2", cvv2,
                "bankmobile", bankMobile, "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public int sendSms(Context context, String merchantId, String orderId, String merPrivateKey,
                       String publicKey) {
        return resultCode(WalletInterface.post(baseUrl + "sendSms", "merchantid", merchantId, "orderid", orderId,
                "merprivatekey", merPrivateKey, "publickey", publicKey));
    }

    public String confirmPayEx(Context context, String merchantId, String orderId, String code,
                               String merPrivateKey, String publicKey) {
        return WalletInterface.post(baseUrl + "confirmPayEx", "merchantid", merchantId, "orderid", orderId,
                "code", code, "merprivatekey", merPrivateKey, "publickey", publicKey);
    }

    public int confirmPay(Context context, String merchantId, String orderId, String code,
                          String merPrivateKey, String publicKey) {
        return resultCode(WalletInterface.post(baseUrl + "confirmPay", "merchantid", merchantId, "orderid", orderId,
                "code", code, "merprivatekey", merPrivateKey, "publickey", publicKey));
    }

    private static int resultCode(String reply) {
        try {
            return new JSONObject(reply).getInt("resultcode");
        } catch (Exception e) {
            return -1;
        }
    }
}
