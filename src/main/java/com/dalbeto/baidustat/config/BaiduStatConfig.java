/*
 * Passes BaseStatConfig settings on to Baidu's StatService, one value per method. The
 * send-strategy calls use the shared JKDebug context.
 */
package com.dalbeto.baidustat.config;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.dalbeto.basestat.config.BaseStatConfig;
import com.dalbeto.debug.JKDebug;

public class BaiduStatConfig implements BaseStatConfig {
    /**
     * The number of seconds goes straight to StatService without any range check.
     */
    public void SetSendDelay(int nSecond) {

        StatService.setLogSenderDelayed(nSecond);

    }

    public void SetSendAppStart(boolean bInWifi) {

        // APP_START and ONCE_A_DAY both pass 0 as the interval argument; only SET_TIME_INTERVAL
        // gets a value from the caller.
        StatService.setSendLogStrategy(JKDebug.hContext, SendStrategyEnum.APP_START, 0, bInWifi);

    }

    public void SetSendOnceDay(boolean bInWifi) {

        StatService.setSendLogStrategy(JKDebug.hContext, SendStrategyEnum.ONCE_A_DAY, 0, bInWifi);

    }

    public void SetSendInterval(boolean bInWifi, int nMinute) {

        StatService.setSendLogStrategy(JKDebug.hContext, SendStrategyEnum.SET_TIME_INTERVAL, nMinute / 60, bInWifi);

    }

    public void SetOneSession(int nSecond) {

        StatService.setSessionTimeOut(nSecond);

    }

    public void SetTvAppType(boolean bIsTvApp) {

        StatService.setForTv(JKDebug.hContext, bIsTvApp);

    }

    public void SetDebug(boolean bIsDebug) {

        StatService.setDebugOn(bIsDebug);

    }
}
