/*
 * Serializable holder for one bank card's string fields (bank name and code, card numbers, card
 * ID, bound mobile), filled through plain setters and read back unchanged.
 */
package com.weldelio.wallet.model;

import java.io.Serializable;

public class CardInfo implements Serializable {
    /**
     * Fixed version ID so serialized instances stay readable as long as the field layout is
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String bankname;
    private String lastcardno;
    private String cardno;
    private String bankcode;
    private String bankcardid;
    private String bankmobile;
    private String bankcardnum;


    /**
     * Sets only the card number; every other field stays null until its setter is called.
     */
    public CardInfo(String strCardNo) {
        cardno = strCardNo;
    }

    public CardInfo() {

    }

    public String getCardNo() {
        return cardno;
    }

    public void setCardNo(String strCardNo) {
        this.cardno = strCardNo;
    }

    public String getBankName() {
        return bankname;
    }

    public void setBankName(String strBankName) {
        bankname = strBankName;
    }

    public String getBankCode() {
        return bankcode;
    }

    public void setBankCode(String strBankCode) {
        bankcode = strBankCode;
    }

    public String getBankCardId() {
        return bankcardid;
    }

    public void setBankCardId(String strBankCardId) {
        this.bankcardid = strBankCardId;
    }

    public String getLastCardNo() {
        return lastcardno;
    }

    public void setLastCardNo(String strLastCardNo) {
        this.lastcardno = strLastCardNo;
    }

    public String getBankMobile() {
        return bankmobile;
    }

    public void setBankMobile(String strBankMobile) {
        this.bankmobile = strBankMobile;
    }

   /**
    * Stores the bankcardnum field, separate from cardno and lastcardno, and returns it as given.
    */
   public String getBankCardNum() {
        return bankcardnum;
    }

    public void setBankCardNum(String strBankCardNum) {
        this.bankcardnum = strBankCardNum;
    }

}
