/*
 * Builds the manager-center side menu in two variants, one for an unbound account and one for a
 * bound account. Each variant is a list of titles plus a parallel list of icons. The constructor
 * fills all four lists once, and getTitle and getIco then pick a variant by asking
 * MFTStoredData.isBinded_fast() on every call. Titles and icons are matched by index: entry i of a
 * title list is drawn with entry i of the icon list of the same variant. A TitleInfo is either a
 * leaf that names a fragment class to show or a group whose childs form a submenu.
 */
package com.mirodor.aimeishow.bean;

import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.views.managercenter.colorbatch.MFTColorList;
import com.mirodor.aimeishow.views.managercenter.conpon.MFTCouponlistFrg;
import com.mirodor.aimeishow.views.managercenter.erWeiMa.MFTMaganerErWeiMafrg;
import com.mirodor.aimeishow.views.managercenter.hairer.MFTHairerDangAnfrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTAcountfrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTPersonalGrowthFrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTRecommend;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTResultsRank;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.bind.MFTBindingFrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.mima.MFTPassWordChange;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong.MFTSalonInfoFrg;
import com.mirodor.aimeishow.views.managercenter.pricelist.MFTPriceListMain;
import com.mirodor.aimeishow.views.managercenter.products.MFTProductListEditFrg;
import com.mirodor.aimeishow.views.managercenter.vipcard.MFTVipCardfrg;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTManagerCenterInfo {
    /**
     * Used when isBinded_fast() is true; title_unband is used otherwise.
     */
    private List<TitleInfo> title_band = new ArrayList<>();
    private List<TitleInfo> title_unband = new ArrayList<>();
    private List<Ico_info> ico_band = new ArrayList<>();
    private List<Ico_info> ico_unband = new ArrayList<>();

    public MFTManagerCenterInfo() {
        // The same accounts list object is placed in both variants, so changing it later changes
        // both menus.
        List<TitleInfo> accounts = new ArrayList<>();
        accounts.add(new TitleInfo("个人资料", MFTAcountfrg.class));
        accounts.add(new TitleInfo("个人成长", MFTPersonalGrowthFrg.class));

        List<TitleInfo> services = new ArrayList<>();
        services.add(new TitleInfo("官方二维码", MFTMaganerErWeiMafrg.class));
        services.add(new TitleInfo("价目表", MFTPriceListMain.class));
        services.add(new TitleInfo("发型师", MFTHairerDangAnfrg.class));
        services.add(new TitleInfo("会员卡", MFTVipCardfrg.class));
        services.add(new TitleInfo("优惠活动", MFTCouponlistFrg.class));
        services.add(new TitleInfo("店卖产品", MFTProductListEditFrg.class));


        List<TitleInfo> mores = new ArrayList<>();
        mores.add(new TitleInfo("密码修改", MFTPassWordChange.class));
        mores.add(new TitleInfo("绑定店家", MFTBindingFrg.class));
        // The bound variant's more submenu keeps only the password entry and drops the binding
        // entry that mores carries.
        List<TitleInfo> mores_bind = new ArrayList<>();
        mores_bind.add(new TitleInfo("密码修改", MFTPassWordChange.class));
        // Seven entries, with the services group third, so ico_unband has the services icon at
        // index 2 to keep positions aligned.
        title_unband.add(new TitleInfo("个人中心", accounts));
        title_unband.add(new TitleInfo("店家资料", MFTSalonInfoFrg.class));
        title_unband.add(new TitleInfo("服务项目", services));
        title_unband.add(new TitleInfo("色标管理", MFTColorList.class));
        title_unband.add(new TitleInfo("业绩排行", MFTResultsRank.class));
        title_unband.add(new TitleInfo("更多", mores));
        title_unband.add(new TitleInfo("首页推荐", MFTRecommend.class));

        // Same as the unbound menu without the services group, so each later entry sits one index
        // lower; for example, the rank entry moves from index 4 to 3.
        title_band.add(new TitleInfo("个人中心", accounts));
        title_band.add(new TitleInfo("店家资料", MFTSalonInfoFrg.class));
        title_band.add(new TitleInfo("色标管理", MFTColorList.class));
        title_band.add(new TitleInfo("业绩排行", MFTResultsRank.class));
        title_band.add(new TitleInfo("更多", mores_bind));
        title_band.add(new TitleInfo("首页推荐", MFTRecommend.class));

        // Each Ico_info takes the selected drawable first, then the plain one.
        ico_unband.add(new Ico_info(R.drawable.ico_account_choose, R.drawable.ico_account));
        ico_unband.add(new Ico_info(R.drawable.ico_shop_choose, R.drawable.ico_shop));
        ico_unband.add(new Ico_info(R.drawable.ico_services_choose, R.drawable.ico_services));
        ico_unband.add(new Ico_info(R.drawable.ico_dye_choose, R.drawable.ico_dye));
        ico_unband.add(new Ico_info(R.drawable.ico_rank_choose, R.drawable.ico_rank));
        ico_unband.add(new Ico_info(R.drawable.ico_more_choose, R.drawable.ico_more));
        ico_unband.add(new Ico_info(R.drawable.meifatong_tuijian_checked, R.drawable.meifatong_tuijian_def));


        // Mirrors title_band: the services icon is left out so the six icons line up with the six
        // titles.
        ico_band.add(new Ico_info(R.drawable.ico_account_choose, R.drawable.ico_account));
        ico_band.add(new Ico_info(R.drawable.ico_shop_choose, R.drawable.ico_shop));
        ico_band.add(new Ico_info(R.drawable.ico_dye_choose, R.drawable.ico_dye));
        ico_band.add(new Ico_info(R.drawable.ico_rank_choose, R.drawable.ico_rank));
        ico_band.add(new Ico_info(R.drawable.ico_more_choose, R.drawable.ico_more));
        ico_band.add(new Ico_info(R.drawable.meifatong_tuijian_checked, R.drawable.meifatong_tuijian_def));
    }

    public List<TitleInfo> getTitle() {
        // Binding is checked at each call, so if it changes between a getTitle and a getIco call
        // the two lists can differ in length (7 vs 6); read both under the same state.
        return (MFTStoredData.isBinded_fast()) ? title_band : title_unband;
    }

    public List<Ico_info> getIco() {
        return (MFTStoredData.isBinded_fast()) ? ico_band : ico_unband;
    }

    public static class Ico_info {
        public int id_choosed, id_unchoosed;

        public Ico_info(int id_choosed, int id_unchoosed) {
            this.id_choosed = id_choosed;
            this.id_unchoosed = id_unchoosed;
        }
    }

    /**
     * Menu node: when childs is set the entry opens a submenu, and when fragment is set it opens
     * that fragment; the one-argument constructor leaves both null.
     */
    public static class TitleInfo {
        public String title;
        public Class<?> fragment;
        public List<TitleInfo> childs;

        public TitleInfo(String title) {
            this.title = title;
        }

        public TitleInfo(String title, Class<?> frg) {
            this.title = title;
            this.fragment = frg;
        }

        public TitleInfo(String title, List<TitleInfo> childs) {
            this.title = title;
            this.childs = childs;
        }


    }
}
