// Stand-in for Baidu Mobile Stats' SendStrategyEnum (mtj-sdk lacks the support-Fragment hooks, see StatService): only what BaiduStatConfig uses.
package com.baidu.mobstat;

/**
 * When collected statistics would be sent.
 */
public enum SendStrategyEnum {
    APP_START,
    ONCE_A_DAY,
    SET_TIME_INTERVAL
}
