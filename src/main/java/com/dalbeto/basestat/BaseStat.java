/*
 * Puts a statistics backend behind final methods that check state before calling the subclass
 * hooks. InitMarket must succeed first, and SetStatOpenStatus can turn reporting off. Start and
 * stop calls are paired, so the backend sees at most one start before each stop. Activities and
 * fragments have separate started flags, but there is one flag shared by all activities and one
 * shared by all fragments.
 */
package com.dalbeto.basestat;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dalbeto.basestat.bean.BaseStatMarketData;
import com.dalbeto.basestat.config.BaseStatConfig;

public abstract class BaseStat {

    private boolean bInit = false;

    private boolean bOpen = true;

    private boolean bStartActivity = false;

    private boolean bStartFrgment = false;

    protected abstract boolean InitStatMarket(BaseStatMarketData bsmdData);

    protected abstract void StartStatActivity(Activity acActivity);

    protected abstract void StopStatActivity(Activity acActivity);

    protected abstract void StartStatFragment(Fragment fgFragment);

    protected abstract void StopStatFragment(Fragment fgFragment);

    protected abstract void StartStatEvent(String tID, String tContent);

    public abstract BaseStatConfig GetStatConfig();

    public final void InitMarket(BaseStatMarketData bsmdData) {

        // If init fails or the data is rejected, bInit becomes false, so calling this again can
        // either enable or disable all reporting.
        bInit = InitStatMarket(bsmdData);

    }

    public final void SetStatOpenStatus(boolean bOpenStatus) {

        bOpen = bOpenStatus;

    }

    public final void StartEvent(String tID, String tContent) {

        if (bOpen && bInit) {

            StartStatEvent(tID, tContent);

        }

    }

    public final void StartStat(Activity acActivity) {

        // A second start before a stop is ignored, even for a different activity. For example,
        // start A, start B, stop A sends only start A and stop A to the backend.
        if (bStartActivity == false && bOpen && bInit) {

            bStartActivity = true;

            StartStatActivity(acActivity);

        }

    }

    public final void StartStat(Fragment fgFragment) {

        if (bStartFrgment == false && bOpen && bInit) {

            bStartFrgment = true;

            StartStatFragment(fgFragment);

        }

    }

    public final void StopStat(Activity acActivity) {

        if (bStartActivity == true && bOpen && bInit) {

            bStartActivity = false;

            StopStatActivity(acActivity);

        }

    }

    public final void StopStat(Fragment fgFragment) {

        if (bStartFrgment == true && bOpen && bInit) {

            bStartFrgment = false;

            StopStatFragment(fgFragment);

        }

    }

}
