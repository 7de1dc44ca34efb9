package com.weldelio.wallet.model.event;

/**
 * 身份验证支付完成后返回的事件
 */
public class IdentityVerificationBackEvent {
    private boolean success;
    private String message;

    public IdentityVerificationBackEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
