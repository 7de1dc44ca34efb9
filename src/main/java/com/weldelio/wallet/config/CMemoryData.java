/*
 * Holds process-wide session state in static fields (role flag, login flag, session id, mobile
 * number, device token, login result, download id and several model objects), read and written
 * through static getters and setters from anywhere in the app. Values last only as long as the
 * process. clear() resets the login-related ones. The fields are neither volatile nor
 * synchronized, so reads and writes from different threads only get plain static-field visibility.
 */
package com.weldelio.wallet.config;

import com.weldelio.wallet.model.BillInfo;
import com.weldelio.wallet.model.LoginResult;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.PaymentOrderInfo;
import com.weldelio.wallet.model.UserInfo;
import com.weldelio.wallet.model.WalletLoginInfo;

/**
 * 管理全局内存变量
 */
public class CMemoryData {
    /**
     * clear() does not reset this, so the role survives a logout.
     */
    private static boolean isDriver;
    private static boolean isLogin;
    private static String sessionId;
    private static String mobileNo;
    /**
     * clear() does not reset this either.
     */
    private static String umDeviceToken;
    private static LoginResult loginResult;
    /**
     * Holds 0 after clear().
     */
    private static long apkDownloadId;

    private static UserInfo userinfo;
    private static WalletLoginInfo walletlogininfo;
    private static OrderInfo orderinfo;
    private static PaymentOrderInfo paymentorderinfo;
    private static BillInfo billinfo;

    public static boolean isDriver() {
        return isDriver;
    }

    public static void setDriver(boolean isDriver) {
        CMemoryData.isDriver = isDriver;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(boolean isLogin) {
        CMemoryData.isLogin = isLogin;
    }

    /**
     * Null before a session is set and after clear().
     */
    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        CMemoryData.sessionId = sessionId;
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static void setMobileNo(String mobileNo) {
        CMemoryData.mobileNo = mobileNo;
    }

    public static LoginResult getLoginResult() {
        return loginResult;
    }

    public static void setLoginResult(LoginResult loginResult) {
        CMemoryData.loginResult = loginResult;
    }

    public static String getUMDeviceToken() {
        return umDeviceToken;
    }

    public static void setUMDeviceToken(String umDeviceToken) {
        CMemoryData.umDeviceToken = umDeviceToken;
    }

    public static UserInfo getUserInfo() {
        return userinfo;
    }

    public static void setUserInfo(UserInfo inUserInfo) {
        userinfo = inUserInfo;
    }

    public static OrderInfo getOrderInfo() {
        return orderinfo;
    }

    public static void setOrderInfo(OrderInfo inOrderInfo) {
        orderinfo = inOrderInfo;
    }

    public static WalletLoginInfo getWalletLoginInfo() {
        return walletlogininfo;
    }

    public static void setWalletLoginInfo(WalletLoginInfo inWalletLoginInfo) {
        walletlogininfo = inWalletLoginInfo;
    }

    public static PaymentOrderInfo getPaymentOrderInfo() {
        return paymentorderinfo;
    }

    public static void setPaymentOrderInfo(PaymentOrderInfo inPaymentOrderInfo) {
        paymentorderinfo = inPaymentOrderInfo;
    }
    
    public static BillInfo getBillInfo() {
    	return billinfo;
    }

    public static void setBillInfo(BillInfo inBillInfo) {
        billinfo = inBillInfo;
    }

    public static long getApkDownloadId() {
        return apkDownloadId;
    }

    public static void setApkDownloadId(long apkDownloadId) {
        CMemoryData.apkDownloadId = apkDownloadId;
    }

    // 退出app时的资料清除
    public static void clear() {
        // Resets everything except isDriver and umDeviceToken.
        isLogin = false;
        sessionId = null;
        mobileNo = null;
        apkDownloadId = 0;

        userinfo = null;
        loginResult = null;
        orderinfo = null;
        walletlogininfo = null;
        paymentorderinfo = null;
        billinfo = null;
    }
}
