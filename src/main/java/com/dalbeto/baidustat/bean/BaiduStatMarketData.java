package com.dalbeto.baidustat.bean;

import com.dalbeto.basestat.bean.BaseStatMarketData;

public class BaiduStatMarketData extends BaseStatMarketData {

    /**
     * BaseStatMarketData offers only a getter, so this factory writes the protected Market field
     * directly.
     */
    public static BaiduStatMarketData CreaterMarketData(String tMarket) {

        BaiduStatMarketData bsmdData = new BaiduStatMarketData();

        bsmdData.Market = tMarket;

        return bsmdData;
    }

}
