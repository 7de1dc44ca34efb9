package com.weldelio.wallet.model;

/**
 * 账单信息（CMemoryData中保存）
 */
public class BillInfo {
}
