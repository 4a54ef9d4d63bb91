/*
 * Holds the market or channel string that subclasses set; it is empty until then.
 */
package com.dalbeto.basestat.bean;

public abstract class BaseStatMarketData {
    protected String Market = "";

    public final String getMarket() {
        return Market;
    }
}
