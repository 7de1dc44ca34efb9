/*
 * Carries a wallet user's identity details, account status and balance figures as plain strings.
 * Each setter stores its argument unchanged and each getter returns it, with no validation, so
 * unset fields read null and the amounts must be parsed before any arithmetic.
 */
package com.weldelio.wallet.model;

public class UserInfo {
    private String walletId;
    private String mobile;
    private String realName;
    private String cerType;
    private String cerNo;
    private String userNick;
    /**
     * Kept as a string, so status checks elsewhere compare text values chosen by whoever fills
     * this object.
     */
    private String status;
    /**
     * The four amount fields are independent values as set; this class derives no total and keeps
     * no relation between them, so a caller wanting one must compute it from the parsed strings.
     */
    private String activeAmount;
    private String freezeAmount;
    private String cashAmount;
    private String noCashAmount;
    /**
     * Set separately from mobile, so it is not updated when the mobile number changes.
     */
    private String mobileAttribution; // 手机归属地
    public String getMobileAttribution() {
        return mobileAttribution;
    }

    public void setMobileAttribution(String mobileAttribution) {
        this.mobileAttribution = mobileAttribution;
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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String strRealName) {
        this.realName = strRealName;
    }

    public String getCerType() {
        return cerType;
    }

    public void setCerType(String strCerType) {
        this.cerType = strCerType;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String strCerNo) {
        this.cerNo = strCerNo;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String strUserNick) {
        this.userNick = strUserNick;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String strStatus) {
        this.status = strStatus;
    }

    public String getActiveAmount() {
        return activeAmount;
    }

    public void setActiveAmount(String strActiveAmount) {
        this.activeAmount = strActiveAmount;
    }

    public String getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(String strFreezeAmount) {
        this.freezeAmount = strFreezeAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String strCashAmount) {
        this.cashAmount = strCashAmount;
    }

    public String getNoCashAmount() {
        return noCashAmount;
    }

    public void setNoCashAmount(String strNoCashAmount) {
        this.noCashAmount = strNoCashAmount;
    }
}
