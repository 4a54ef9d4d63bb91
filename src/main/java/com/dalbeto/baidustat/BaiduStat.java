/*
 * Adapts BaseStat to the Baidu StatService. Each hook that BaseStat has already checked against
 * its open, init and started flags becomes one StatService call. GetInstance has to be called
 * first, because it creates both the shared instance and the config object that GetStatConfig
 * returns.
 */
package com.dalbeto.baidustat;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.dalbeto.baidustat.bean.BaiduStatMarketData;
import com.dalbeto.baidustat.config.BaiduStatConfig;
import com.dalbeto.basestat.BaseStat;
import com.dalbeto.basestat.bean.BaseStatMarketData;
import com.dalbeto.basestat.config.BaseStatConfig;
import com.dalbeto.debug.JKDebug;

public class BaiduStat extends BaseStat {

    private static BaiduStat bsmMain = null;
    private static BaiduStatConfig bscConfig = null;

    public static BaiduStat GetInstance() {

        if (bsmMain == null) {

            // This is created on the first call only, and later calls return the same object, so
            // every caller shares the flags in BaseStat.
            bsmMain = new BaiduStat();

            bscConfig = new BaiduStatConfig();

        }

        return bsmMain;

    }

    protected boolean InitStatMarket(BaseStatMarketData bsmdData) {

        boolean bIsSuccess = true;

        // Only Baidu market data is accepted. Any other subclass returns false, which leaves
        // BaseStat uninitialised, so later events and start or stop calls do nothing.
        if (bsmdData instanceof BaiduStatMarketData == true) {

            StatService.setAppChannel(JKDebug.hContext, bsmdData.getMarket(), true);

        } else {

            bIsSuccess = false;
        }

        return bIsSuccess;

    }

    protected void StartStatActivity(Activity acActivity) {

        StatService.onResume(acActivity);

    }

    protected void StopStatActivity(Activity acActivity) {

        StatService.onPause(acActivity);

    }

    protected void StartStatFragment(Fragment fgFragment) {

        StatService.onResume(fgFragment);

    }

    protected void StopStatFragment(Fragment fgFragment) {

        StatService.onPause(fgFragment);

    }

    public void StartStatEvent(String tID, String tContent) {

        StatService.onEvent(JKDebug.hContext, tID, tContent);

    }

    public BaseStatConfig GetStatConfig() {

        return bscConfig;

    }

}
