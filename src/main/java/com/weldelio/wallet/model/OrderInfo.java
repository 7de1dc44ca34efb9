/*
 * Holds the details of one wallet transaction order as a mutable bean whose values come in through
 * setters and go out through getters unchanged. Every field is text except environment, an int
 * that reads 0 until set. Nothing is validated, parsed or defaulted, so a null stays null and
 * amounts or times keep whatever format the producer used. toString joins most fields into one
 * readable string.
 */
package com.weldelio.wallet.model;

/**
 * 订单信息
 */
public class OrderInfo {
    private String businessOrderId;  //业务类型id
    private String transportOrderId;  //运单id
    /**
     * Kept as text, so any sum or comparison needs the caller to parse it first; an empty or
     * malformed value passes through here without error.
     */
    private String orderMoney;  //交易金额
    private String reMark;  //交易备注
    private String transactionType;  //交易类型 转账支付
    private String headImgUrl;//显示图片的URL
    private String headImgKey;//显示图片的key(上传图片用)
    private String useName;   //用户昵称
    /**
     * Time values here and below are strings with no enforced format, so sorting or comparing them
     * only works if every producer writes the same layout.
     */
    private String createTime;  //创建交易订单的时间
    /**
     * The fields without a comment are stored exactly as set, and any meaning for their values is
     * decided by the code that fills them.
     */
    private String type;
    private String succFlag;
    private String resultMsg;
    private String outUserId;
    private String inUserId;
    private String notifyUrl;  //回调地址
    private String paymentOrderId;
    private String expireTime;
    private String actionType;
    private String incOrDec;
    private String payTime;
    private String finishTime;
    private String reTime;
    private String tgTime;
    private String gameInfo;
    private String moblie;
    /**
     * The only non-string field, so a fresh instance reports 0 and an unset environment cannot be
     * told apart from one set to 0.
     */
    private int environment;
    private String merchantId;
    /**
     * Both key strings are held exactly as passed in, with no encoding, decoding or checking done
     * by this class.
     */
    private String publicKey;
    private String merPrivateKey;

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String strGameInfo) {
        this.gameInfo = strGameInfo;
    }

    public String getMoblie() {
        return moblie;
    }

    /**
     * The accessors keep the field's own spelling, so the property name they expose is moblie, not
     * mobile.
     */
    public void setMoblie(String strMoblie) {
        this.moblie = strMoblie;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String strMerchantId) {
        this.merchantId = strMerchantId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String strPublicKey) {
        this.publicKey = strPublicKey;
    }

    public String getMerPrivateKey() {
        return merPrivateKey;
    }

    public void setMerPrivateKey(String strMerPrivateKey) {
        this.merPrivateKey = strMerPrivateKey;
    }


    public String getBusinessOrderId() {
        return businessOrderId;
    }

    public void setBusinessOrderId(String strBusinessOrderId) {
        this.businessOrderId = strBusinessOrderId;
    }

    public String getTransportOrderId() {
        return transportOrderId;
    }

    public void setTransportOrderId(String strTransportOrderId) {
        this.transportOrderId = strTransportOrderId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String strOrderMoney) {
        this.orderMoney = strOrderMoney;
    }

    public String getReMark() {
        return reMark;
    }

    public void setReMark(String strReMark) {
        this.reMark = strReMark;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String strTransactionType) {
        this.transactionType = strTransactionType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String strHeadImgUrl) {
        this.headImgUrl = strHeadImgUrl;
    }

    public String getHeadImgKey() {
        return headImgKey;
    }

    public void setHeadImgKey(String strHeadImgKey) {
        this.headImgKey = strHeadImgKey;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String strUseName) {
        this.useName = strUseName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String strCreateTime) {
        this.createTime = strCreateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String strType) {
        this.type = strType;
    }

    public String getSuccFlag() {
        return succFlag;
    }

    public void setSuccFlag(String strSuccFlag) {
        this.succFlag = strSuccFlag;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String strResultMsg) {
        this.resultMsg = strResultMsg;
    }

    public String getOutUserId() {
        return outUserId;
    }

    public void setOutUserId(String strOutUserId) {
        this.outUserId = strOutUserId;
    }

    public String getInUserId() {
        return inUserId;
    }

    public void setInUserId(String strInUserId) {
        this.inUserId = strInUserId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String strNotifyUrl) {
        this.notifyUrl = strNotifyUrl;
    }

    public String getPaymentOrderId() {
        return paymentOrderId;
    }

    public void setPaymentOrderId(String strPaymentOrderId) {
        this.paymentOrderId = strPaymentOrderId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String strExpireTime) {
        this.expireTime = strExpireTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String strActionType) {
        this.actionType = strActionType;
    }

    public String getIncOrDec() {
        return incOrDec;
    }

    public void setIncOrDec(String strIncOrDec) {
        this.incOrDec = strIncOrDec;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String strPayTime) {
        this.payTime = strPayTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String strFinishTime) {
        this.finishTime = strFinishTime;
    }

    public String getReTime() {
        return reTime;
    }

    public void setReTime(String strReTime) {
        this.reTime = strReTime;
    }

    public String getTgTime() {
        return tgTime;
    }

    public void setTgTime(String strTgTime) {
        this.tgTime = strTgTime;
    }

    /**
     * Returns the primitive directly, never null, unlike every other getter here.
     */
    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        // Each value is written as name='value', so a null field prints as 'null' inside quotes
        // and environment, though an int, is quoted like the strings; headImgKey and gameInfo are
        // left out of the result.
        return "OrderInfo{" +
                "businessOrderId='" + businessOrderId + '\'' +
                ", transportOrderId='" + transportOrderId + '\'' +
                ", orderMoney='" + orderMoney + '\'' +
                ", reMark='" + reMark + '\'' +
                ", transactionType='" + transactionType + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", useName='" + useName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", type='" + type + '\'' +
                ", succFlag='" + succFlag + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                ", outUserId='" + outUserId + '\'' +
                ", inUserId='" + inUserId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", paymentOrderId='" + paymentOrderId + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", actionType='" + actionType + '\'' +
                ", incOrDec='" + incOrDec + '\'' +
                ", payTime='" + payTime + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", reTime='" + reTime + '\'' +
                ", tgTime='" + tgTime + '\'' +
                ", environment='" + environment + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", merPrivateKey='" + merPrivateKey + '\'' +
                ", moblie='" + moblie + '\'' +
                '}';
    }
}
