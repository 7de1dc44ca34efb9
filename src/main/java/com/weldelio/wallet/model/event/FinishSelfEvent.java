package com.weldelio.wallet.model.event;

/**
 * 通知Activity结束自身的事件
 */
public class FinishSelfEvent {
}
