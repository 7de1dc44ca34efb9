package com.weldelio.wallet.model;

/**
 * 支付单信息（CMemoryData中保存）
 */
public class PaymentOrderInfo {
}
