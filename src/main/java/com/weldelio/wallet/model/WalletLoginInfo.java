package com.weldelio.wallet.model;

/**
 * 钱包登录信息（获取Token时平台返回）
 */
public class WalletLoginInfo {
    private String token;
    private String expiredTime;
    private String walletId;
    private String mobile;
    private String userNick;
    private String userIdenty;
    private String needSetPayPwd;
    private String isFirstLogin;
    private String isAgreeTreaty;
    private String bankCardsNumber;

    public String getToken() {
        return token;
    }

    public void setToken(String strToken) {
        this.token = strToken;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String strExpiredTime) {
        this.expiredTime = strExpiredTime;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String strWalletId) {
        this.walletId = strWalletId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String strMobile) {
        this.mobile = strMobile;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String strUserNick) {
        this.userNick = strUserNick;
    }

    public String getUserIdenty() {
        return userIdenty;
    }

    public void setUserIdenty(String strUserIdenty) {
        this.userIdenty = strUserIdenty;
    }

    public String getNeedSetPayPwd() {
        return needSetPayPwd;
    }

    public void setNeedSetPayPwd(String strNeedSetPayPwd) {
        this.needSetPayPwd = strNeedSetPayPwd;
    }

    public String getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(String strIsFirstLogin) {
        this.isFirstLogin = strIsFirstLogin;
    }

    public String getIsAgreeTreaty() {
        return isAgreeTreaty;
    }

    public void setIsAgreeTreaty(String strIsAgreeTreaty) {
        this.isAgreeTreaty = strIsAgreeTreaty;
    }

    public String getBankCardsNumber() {
        return bankCardsNumber;
    }

    public void setBankCardsNumber(String strBankCardsNumber) {
        this.bankCardsNumber = strBankCardsNumber;
    }
}
