/*
 * Callback contract: implementers put whatever should happen in process().
 */
package com.jallatix.creditpayment.Utils.timer;

/**
 * 用于设置计时结束后需要做的事
 */
public interface ITimerProcessor {
    void process();
}
