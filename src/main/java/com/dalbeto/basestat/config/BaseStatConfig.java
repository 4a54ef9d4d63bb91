/*
 * Backend-neutral settings for sending, sessions and debug, returned by BaseStat.GetStatConfig;
 * BaiduStatConfig passes each one to StatService.
 */
package com.dalbeto.basestat.config;

public interface BaseStatConfig {
    public void SetSendDelay(int nSecond);

    public void SetSendAppStart(boolean bInWifi);

    public void SetSendOnceDay(boolean bInWifi);

    public void SetSendInterval(boolean bInWifi, int nMinute);

    public void SetOneSession(int nSecond);

    public void SetTvAppType(boolean bIsTvApp);

    public void SetDebug(boolean bIsDebug);
}
