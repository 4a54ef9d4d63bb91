/*
 * Turns server responses into result strings and local side effects for the app's network calls.
 * Most methods decrypt the body with MFTDESEncrypt and read its "status" field through JKJson. A
 * status of "0" makes them return the server's "message". Any other status makes them parse
 * "result" with org.json and MFTJsonUtil, fill a bean or list the caller passed in, and mirror the
 * data into the local database through MFTDBManager. An empty return string means success, and any
 * other text is a message for the caller. The Sync* methods share one incremental scheme keyed on
 * a per-table dateline, and several of them record their outcome in static flags on MFTNetSync;
 * Login, UploadImage and RequestKutu read the body without decrypting it.
 */
package com.mirodor.aimeishow.net;

import android.content.Context;

import com.mirodor.aimeishow.bean.MFTBaodianBean;
import com.mirodor.aimeishow.bean.MFTCheckCustomerInfo;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTKuTuAnalyze;
import com.mirodor.aimeishow.bean.MFTKuTuData;
import com.mirodor.aimeishow.bean.MFTMainAnalyze;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTMyWorkCommentBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTSalonData;
import com.mirodor.aimeishow.bean.MFTStoredData2;
import com.mirodor.aimeishow.bean.MFTTableChangeBean;
import com.mirodor.aimeishow.bean.MFTTrendAdBean;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.bean.MFTUserData;
import com.mirodor.aimeishow.bean.MFTUserInfoBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.bean.MFTVideoBean;
import com.mirodor.aimeishow.bean.MFTVideoMenuBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.mirodor.aimeishow.utils.MFTJsonUtil;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerremind.util.MFTAlarmUtil;
import com.mirodor.aimeishow.views.test.util.MFTMessageCenterUtil;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.serialization.JKJson;
import com.dalbeto.serialization.JKJsonSerialization;
import com.dalbeto.variable.JKInt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络数据返回
 *
 */
public class MFTNetResult {
    /**
     * 修改密码
     * @param tBody
     * @return
     */
    public static String ChangePwd(String tBody) {
        // Decrypts the response and checks only its status. A "0" yields the server's message as
        // the error text, and any other status returns the empty string that marks success.
        // Nothing is parsed further and nothing is stored locally.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");


        String result = "";

        // Only the literal "0" counts as failure. Any other status text takes the success path,
        // and the same test opens almost every method below.
        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        }
        return result;
    }

    /**
     * 上传作品
     * @param tBody
     * @return
     */
    public static String UploadHairDesign(String tBody) {
        // Ignores tBody entirely and always returns the empty string, so every call reports
        // success whatever the server sent.
        return "";
    }

    /**
     * 同步发型师
     * @param tBody
     * @return
     */
    public static String SyncHairers(String tBody) {

        // The decrypted text is read twice. JKJson reads the status field, and in the success
        // branch org.json rebuilds the full object from the same string to reach the arrays and
        // the time_stamp.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        // A "0" status short-circuits the whole sync: no dateline is read or written and
        // MFTNetSync.bHairers keeps its previous value.
        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                final String tableName = "Fx_HairstylistNew";
                // The dateline stored for this table by the last accepted sync. hasChange compares
                // it with the new change set to decide whether any rows must be written at all.
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                // The change bean carries three things to syncTable: the server's new time_stamp,
                // the change_ids array stored in ja_delete_sids, and the parsed rows collected in
                // jaChangedList.
                final MFTTableChangeBean change = new MFTTableChangeBean();

                // org.json's getString throws JSONException when time_stamp is absent. Control
                // then jumps to the catch below and failure is reported before any database work.
                change.dateline = jsonRet.getString("time_stamp");

                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTHairerBean> tmpList = new ArrayList<MFTHairerBean>();

                // Rows are parsed into a typed temporary list first and then appended to
                // jaChangedList, so the change bean only ever receives fully parsed beans.
                MFTJsonUtil.parseHairers(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                // There are three outcomes. If hasChange is false, bHairers becomes true, bSuccess
                // stays false, the dateline advances and the no-sync-needed text is returned. If
                // syncTable returns true, the dateline advances and the result is empty. If
                // syncTable returns false, bHairers is false, the dateline is kept and the failure
                // text is returned.
                if (change.hasChange(dateline_old)) {

                    // bHairers is static state on MFTNetSync, so the outcome stays visible after
                    // the method returns. An exception thrown earlier in the try leaves the flag
                    // at whatever value it held before this call.
                    MFTNetSync.bHairers = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bHairers;
                } else {

                    MFTNetSync.bHairers = true;
                }

                // The dateline advances only when the write succeeded or was unnecessary. A failed
                // sync therefore starts from the old dateline on the next call instead of silently
                // skipping those changes.
                if (MFTNetSync.bHairers) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                // An empty string means rows were actually written. The no-sync-needed text is
                // non-empty, so a caller that treats every non-empty string as an error will also
                // see it when nothing needed writing.
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bHairers) {
                    result = "无需同步";
                } else {
                    result = "SyncHairers失败";
                }
            } catch (Exception e) {
                // Any exception is printed and turned into the failure text rather than thrown.
                // This covers JSON errors, parser errors and anything thrown by syncTable or
                // updateDateline.
                e.printStackTrace();
                result = "SyncHairers失败";
            }
        }

        return result;
    }

    /**
     * Runs the same incremental scheme as SyncHairers for the price table. The outcome is kept in
     * MFTNetSync.bPrice and the rows are parsed by MFTJsonUtil.parsePrices into MFTPriceBean
     * objects.
     */
    public static String SyncPrices(String tBody) {
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                // The same table name is the key for both getDateline and updateDateline, so the
                // dateline read here and the one written below always refer to the same record.
                String tableName = "Fx_PriceListClassNew";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");

                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTPriceBean> tmpList = new ArrayList<MFTPriceBean>();

                // A response whose result array is absent throws here, after the dateline has been
                // read but before hasChange runs, so no rows or dateline are changed.
                MFTJsonUtil.parsePrices(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bPrice = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bPrice;
                } else {

                    MFTNetSync.bPrice = true;
                }

                // As with hairers, a failed syncTable leaves the stored dateline untouched, so the
                // same price changes are covered again by the next sync.
                if (MFTNetSync.bPrice) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bPrice) {
                    result = "无需同步";
                } else {
                    result = "SyncPrices失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncPrices失败";
            }
        }

        return result;
    }

    /**
     * 获取会员卡列表
     * @param tBody
     * @return
     */
    public static String SyncVIPCards(String tBody) {
        // Follows the SyncHairers scheme for VIP cards. The outcome is recorded in
        // MFTNetSync.bVIPCards and the rows are parsed by parseVIPCards.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_VipCard";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                // Both time_stamp and change_ids are read before any row parsing, so a response
                // lacking either fails without touching the database or the flag.
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTVIPCardBean> tmpList = new ArrayList<MFTVIPCardBean>();

                MFTJsonUtil.parseVIPCards(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                // For example, when hasChange is false the card rows are not written, bVIPCards
                // becomes true, and the call returns the no-sync-needed text after storing the new
                // time_stamp.
                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bVIPCards = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bVIPCards;
                } else {

                    MFTNetSync.bVIPCards = true;
                }

                // The dateline is advanced whenever the flag is true, which covers both the
                // written case and the skipped case.
                if (MFTNetSync.bVIPCards) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bVIPCards) {
                    result = "无需同步";
                } else {
                    result = "SyncVIPCards失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncVIPCards失败";
            }
        }

        return result;
    }


    /**
     * 获取优惠券列表
     * @param tBody
     * @return
     */
    public static String SyncCoupons(String tBody) {
        // The coupon counterpart of SyncHairers. The outcome flag is MFTNetSync.bCoupons and the
        // rows come from MFTJsonUtil.parseCoupons.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_Preferential";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTCouponBean> tmpList = new ArrayList<MFTCouponBean>();

                // parseCoupons fills the typed list from the result array. Any exception it throws
                // is caught below and leaves bCoupons unchanged.
                MFTJsonUtil.parseCoupons(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bCoupons = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bCoupons;
                } else {

                    MFTNetSync.bCoupons = true;
                }

                // A true bCoupons means the coupon table now matches the server's time_stamp, so
                // that time_stamp becomes the new dateline.
                if (MFTNetSync.bCoupons) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bCoupons) {
                    result = "无需同步";
                } else {
                    result = "SyncCoupons失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncCoupons失败";
            }
        }

        return result;
    }

    /**
     * 获取产品类型列表
     * @param tBody
     * @return
     */
    public static String SyncProducts(String tBody) {
        // Syncs the product-type table with the same dateline scheme. Its outcome is kept in the
        // local isSynced instead of a MFTNetSync flag, so this sync changes no shared state
        // besides the database.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_ProductClassify";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTProductTypeBean> tmpList = new ArrayList<MFTProductTypeBean>();

                MFTJsonUtil.parseProductTypes(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                // isSynced plays the role the MFTNetSync flags play elsewhere. It is true when the
                // write succeeded or was skipped, and false only when syncTable returned false.
                boolean isSynced;
                if (change.hasChange(dateline_old)) {

                    isSynced = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = isSynced;
                } else {

                    isSynced = true;
                }

                // If isSynced is false the dateline is kept, so product types that failed to write
                // are covered again by the next call.
                if (isSynced) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isSynced) {
                    result = "无需同步";
                } else {
                    result = "SyncProducts失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncProducts失败";
            }
        }

        return result;
    }

    /**
     * 获取所有产品
     * @param tBody
     * @return
     */
    public static String SyncProductsAll(String tBody) {
        // Syncs the full product table; SyncProducts above handles product types. The outcome is
        // published in MFTNetSync.bProducts and the rows are parsed by parseProducts.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_ProductInfo";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTProductBean> tmpList = new ArrayList<MFTProductBean>();

                MFTJsonUtil.parseProducts(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                // hasChange decides between writing rows and the no-sync-needed path. Only the
                // write path can set bProducts to false.
                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bProducts = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bProducts;
                } else {

                    MFTNetSync.bProducts = true;
                }

                if (MFTNetSync.bProducts) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bProducts) {
                    result = "无需同步";
                } else {
                    result = "SyncProductsAll失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncProductsAll失败";
            }
        }

        return result;
    }

    /**
     * 获取二维码列表
     * @param tBody
     * @return
     */
    public static String SyncQRCodes(String tBody) {
        // Syncs the QR-code table with a local isCached flag. SyncTwoCodes below runs the same
        // steps against the same table and dateline key, so a call to either one advances the
        // dateline the other one reads.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "fanwe_fx_qr";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTTwoDCodesBean> tmpList = new ArrayList<MFTTwoDCodesBean>();

                // parseTwoDCode is called here with an array; AddTwoCodes calls it with a single
                // object.
                MFTJsonUtil.parseTwoDCode(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                boolean isCached;
                if (change.hasChange(dateline_old)) {

                    isCached = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = isCached;
                } else {

                    isCached = true;
                }

                // The dateline is advanced on success or when no change was needed, never after a
                // failed syncTable.
                if (isCached) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isCached) {
                    result = "无需同步";
                } else {
                    result = "SyncQRCodes失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncQRCodes失败";
            }
        }

        return result;
    }

    /**
     * 获取沙龙信息
     *
     * @param tBody
     * @return
     */
    public static String SyncSalonInfo(String tBody) {
        // Handles a single salon object rather than a row set. No dateline or hasChange check is
        // involved, and the parsed salon is passed to syncSalonInfo on every successful parse.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTSalonBean b = new MFTSalonBean();

                // result is read as an object here, not as an array. A response without a result
                // object throws and yields the failure text.
                MFTJsonUtil.parseSalon(jsonRet.getJSONObject("result"), b);

                MFTDBManager.getThis().syncSalonInfo(b);

                // bSalonInfo and bSuccess are set only after syncSalonInfo returns without
                // throwing. An exception anywhere in the try leaves bSalonInfo at its previous
                // value.
                MFTNetSync.bSalonInfo = true;
                bSuccess = true;

                if (bSuccess) {
                    result = "";
                } else {
                    result = "无需同步";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncSalonInfo失败";
            }
        }

        return result;
    }

    /**
     * 获取我的作品列表
     * @param tBody
     * @return
     */
    public static String SyncWorks(String tBody) {
        // Syncs the user's own works. Progress is kept under the Pe_Photo_My dateline key while
        // the rows go into the shared Pe_Photo table, so this method and SyncSalonWorks track
        // progress separately but write to the same table.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Pe_Photo_My";
                // The dateline read here uses Pe_Photo_My, the same key updated at the end of a
                // successful run.
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTMyWorkBean> tmpList = new ArrayList<MFTMyWorkBean>();

                MFTJsonUtil.parseMyWorks(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                boolean isSynced;
                if (change.hasChange(dateline_old)) {

                    // syncTable receives Pe_Photo, not tableName, so the written rows land in the
                    // table shared with salon works.
                    isSynced = MFTDBManager.getThis().syncTable("Pe_Photo", change);
                    bSuccess = isSynced;
                } else {

                    isSynced = true;
                }

                if (isSynced) {

                    // The dateline is stored under Pe_Photo_My even though the rows went into
                    // Pe_Photo. A later SyncSalonWorks call therefore compares against its own
                    // key, not this one.
                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isSynced) {
                    result = "无需同步";
                } else {
                    result = "SyncWorks失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncWorks失败";
            }
        }

        return result;
    }

    /**
     * 获取沙龙作品列表
     *
     * @param tBody
     * @return
     */
    public static String SyncSalonWorks(String tBody) {
        // The salon counterpart of SyncWorks. It uses the same parseMyWorks parser and the same
        // Pe_Photo target table, with progress tracked under the Pe_Photo_Salon dateline key.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Pe_Photo_Salon";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTMyWorkBean> tmpList = new ArrayList<MFTMyWorkBean>();

                MFTJsonUtil.parseMyWorks(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                boolean isSynced;
                if (change.hasChange(dateline_old)) {

                    // Writes into Pe_Photo like SyncWorks does; only the dateline key differs
                    // between the two methods.
                    isSynced = MFTDBManager.getThis().syncTable("Pe_Photo", change);
                    bSuccess = isSynced;
                } else {

                    isSynced = true;
                }

                if (isSynced) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isSynced) {
                    result = "无需同步";
                } else {
                    result = "SyncSalonWorks失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncSalonWorks失败";
            }
        }

        return result;
    }

    /**
     * 获取爆点
     * @param tBody
     * @return
     */
    public static String SyncBaodians(String tBody) {
        // Applies the same dateline scheme to the fx_baodian table with a local isSynced flag, so
        // no MFTNetSync state is touched.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "fx_baodian";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTBaodianBean> tmpList = new ArrayList<MFTBaodianBean>();

                // Rows are parsed as MFTBaodianBean before hasChange is consulted, so a parse
                // error aborts the sync with the dateline unchanged.
                MFTJsonUtil.parseBaodians(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                boolean isSynced;
                if (change.hasChange(dateline_old)) {

                    isSynced = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = isSynced;
                } else {

                    isSynced = true;
                }

                if (isSynced) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isSynced) {
                    result = "无需同步";
                } else {
                    result = "SyncBaodians失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncBaodians失败";
            }
        }

        return result;
    }

    /**
     * 获取颜色列表
     *
     * @param tBody
     * @return
     */
    public static String SyncColor(String tBody) {
        // Syncs the colour table. The outcome is kept in MFTNetSync.bColor and the rows are parsed
        // as MFTColorBatchBean by parseColors.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_DyeColorNew";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTColorBatchBean> tmpList = new ArrayList<MFTColorBatchBean>();

                MFTJsonUtil.parseColors(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bColor = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bColor;
                } else {

                    MFTNetSync.bColor = true;
                }

                // A false bColor, set only by a failed syncTable, keeps the old dateline so the
                // colour changes are retried.
                if (MFTNetSync.bColor) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bColor) {
                    result = "无需同步";
                } else {
                    result = "SyncColor失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncColor失败";
            }
        }

        return result;
    }

    /**
     * 获取订单列表
     *
     * @param tBody
     * @return
     */
    public static String SyncOrders(String tBody) {
        // Syncs the order table with the same scheme. MFTNetSync.bOrder holds the outcome and
        // parseOrders builds the rows.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_Order";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTOrderBean> tmpList = new ArrayList<MFTOrderBean>();

                MFTJsonUtil.parseOrders(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bOrder = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bOrder;
                } else {

                    MFTNetSync.bOrder = true;
                }

                // The new time_stamp is stored only when bOrder is true, which covers both a
                // successful write and a skipped one.
                if (MFTNetSync.bOrder) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bOrder) {
                    result = "无需同步";
                } else {
                    result = "SyncOrders失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncOrders失败";
            }
        }

        return result;
    }

    /**
     * 获取客户列表
     *
     * @param tBody
     * @return
     */
    public static String SyncCustomers(String tBody) {
        // Syncs the customer table. MFTNetSync.bCustomers holds the outcome and parseCustomers
        // builds MFTCustomerBean rows.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "Fx_CustomersNew";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");
                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTCustomerBean> tmpList = new ArrayList<MFTCustomerBean>();

                MFTJsonUtil.parseCustomers(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bCustomers = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = MFTNetSync.bCustomers;
                } else {

                    MFTNetSync.bCustomers = true;
                }

                // As in the other syncs, a failed write keeps the old dateline so the same
                // customer changes are covered again by the next call.
                if (MFTNetSync.bCustomers) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bCustomers) {
                    result = "无需同步";
                } else {
                    result = "SyncCustomers失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncCustomers失败";
            }
        }

        return result;
    }

    /**
     * 获取提醒列表
     * @param tBody
     * @return
     */
    public static String SyncReminds(String tBody) {

        // Adds one step to the usual sync scheme: after a successful write it schedules alarms for
        // the reminders in the change set.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "fanwe_fx_remind";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");

                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTCustomerRemindBean> tmpList = new ArrayList<MFTCustomerRemindBean>();

                MFTJsonUtil.parseCustomerReminds(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                if (change.hasChange(dateline_old)) {

                    MFTNetSync.bReminds = MFTDBManager.getThis().syncTable(tableName, change);
                    if (MFTNetSync.bReminds) {
                        // Alarms are set from the whole change bean using the application context
                        // from MFTMyApplication, and only when syncTable succeeded. When hasChange
                        // is false, no alarm work happens at all.
                        MFTAlarmUtil.getThis().setAlarms(MFTMyApplication.getThis(), change);
                    }
                    bSuccess = MFTNetSync.bReminds;
                } else {

                    MFTNetSync.bReminds = true;
                }

                // The dateline advances after the alarm step. If setAlarms throws, the catch
                // reports failure and the dateline stays at its old value.
                if (MFTNetSync.bReminds) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (MFTNetSync.bReminds) {
                    result = "无需同步";
                } else {
                    result = "SyncReminds失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncReminds失败";
            }
        }

        return result;
    }

    /**
     * 绑定沙龙
     * @param tBody
     * @return
     */
    public static String BindSalon(String tBody) {
        // result starts empty and stays empty unless the server reports status "0" or a step in
        // the try throws.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                // BindChange runs before the user object is extracted. It therefore still runs
                // when the following getJSONObject call throws and the method reports failure.
                MFTNetSync.BindChange();
                JSONObject joUser = jsonRet.getJSONObject("result").getJSONObject("user");
                MFTUserInfoBean myInfo = MFTStoredData.getThis().getLoginInfo();
                // The username and password from the stored login info are added to the server's
                // user object, so setUserinfo keeps them alongside the new binding data.
                joUser.put("mft_username", myInfo.getMft_username());
                joUser.put("mft_password", myInfo.getMft_password());
                MFTStoredData.getThis().setUserinfo(joUser);
            } catch (Exception e) {
                e.printStackTrace();
                result = "BindSalon失败";
            }
        }
        return result;
    }

    /**
     * 取消绑定沙龙
     * @param tBody
     * @return
     */
    public static String UnbindSalon(String tBody) {
        // Repeats BindSalon's steps with a different failure text. Both binding and unbinding end
        // by replacing the stored user object with the one from the response.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                // BindChange is called here too, so a bind and an unbind trigger the same
                // MFTNetSync reaction.
                MFTNetSync.BindChange();
                JSONObject joUser = jsonRet.getJSONObject("result").getJSONObject("user");
                MFTUserInfoBean myInfo = MFTStoredData.getThis().getLoginInfo();
                joUser.put("mft_username", myInfo.getMft_username());
                joUser.put("mft_password", myInfo.getMft_password());
                MFTStoredData.getThis().setUserinfo(joUser);
            } catch (Exception e) {
                e.printStackTrace();
                result = "UnbindSalon失败";
            }
        }
        return result;
    }

    /**
     * 爆款作品
     *
     * @return
     */
    public static String GetChinaHairs(String tBody, ArrayList<MFTMyWorkBean> a_mwblist, JKInt jkiInt) {
        // Fills two out-parameters: parseMyWorks adds the parsed works to a_mwblist, and the
        // server's total goes into jkiInt.nInt. Nothing is written to the database and this method
        // does not clear the list.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseMyWorks(jsonRet.getJSONArray("result"), a_mwblist);
                // getInt throws when total is absent or not numeric. parseMyWorks has already run
                // by then, so a_mwblist may hold new entries even though the failure text is
                // returned.
                jkiInt.nInt = jsonRet.getInt("total");

            } catch (Exception e) {
                e.printStackTrace();
                result = "GetChinaHairs失败";
            }
        }
        return result;
    }

    /**
     * 获取客户信息
     * @param tBody
     * @param cbBack
     * @return
     */
    public static String CheckValidate(String tBody, MFTCustomerBean cbBack) {
        // Parses the result object into cbBack for the caller. Unlike AddCustom, it does not write
        // the customer to the local database.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                MFTJsonUtil.parseCustomer(jsonRet.getJSONObject("result"), cbBack);
            } catch (Exception e) {
                e.printStackTrace();
                result = "CheckValidate失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑发型师
     *
     * @param mthbHairer 发型师
     * @param tBody
     * @return
     */
    public static String AddHairer(String tBody, MFTHairerBean mthbHairer) {
        // The server's result object is parsed into mthbHairer, replacing fields the caller set.
        // addOrEditHairer then writes that updated bean locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseHairer(jsonRet.getJSONObject("result"), mthbHairer);

                // The local write happens only after parsing succeeds, so a malformed result
                // leaves the database untouched.
                MFTDBManager.getThis().addOrEditHairer(mthbHairer);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddHairer失败";
            }
        }
        return result;
    }

    /**
     * 修改沙龙信息
     * @param tBody
     * @return
     */
    public static String ChangeSalonInfo(String tBody) {
        // Checks the status only. The success branch does nothing, so neither the local salon
        // record nor any shared flag changes here.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

        }
        return result;
    }

    /**
     * 上传图片
     *
     * @param tBody
     * @return
     */
    public static String UploadImage(String tBody, StringBuffer tImageUrl) {
        // Reads the body as plain JSON, without decryption and without a status check. It appends
        // result/src to tImageUrl and always returns the empty string.
        String result = "";

        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBody);
        // The value is appended, not assigned, so any text already in tImageUrl stays in front of
        // the new source path.
        tImageUrl.append(jkjJson.GetNodeText("result/src"));
        return result;
    }

    /**
     * 添加、编辑订单
     *
     * @param mtobOrder 订单
     * @param tBody
     * @return
     */
    public static String AddOrder(String tBody, MFTOrderBean mtobOrder) {
        // Follows the same parse-then-store pattern as AddHairer: the result object refreshes
        // mtobOrder and addOrEditOrder writes it locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseOrder(jsonRet.getJSONObject("result"), mtobOrder);

                // Stored only after a successful parse, so the local order always matches what the
                // server returned rather than what the caller sent.
                MFTDBManager.getThis().addOrEditOrder(mtobOrder);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddOrder失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑客户
     *
     * @param mtcbOrder 客户
     * @param tBody
     * @return
     */
    public static String AddCustom(String tBody, MFTCustomerBean mtcbOrder) {
        // Parses the server's customer record into mtcbOrder and stores it with addOrEditCustomer.
        // A parse or write exception is reported as the failure text.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseCustomer(jsonRet.getJSONObject("result"), mtcbOrder);

                MFTDBManager.getThis().addOrEditCustomer(mtcbOrder);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddCustom失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑产品
     *
     * @param mfpbBean 产品
     * @param tBody
     * @return
     */
    public static String AddProduct(String tBody, MFTProductBean mfpbBean) {
        // Parses the returned product into mfpbBean, then stores it with addOrEditProduct. The
        // caller sees the server's version in the bean after the call.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                MFTJsonUtil.parseProduct(jsonRet.getJSONObject("result"), mfpbBean);
                MFTDBManager.getThis().addOrEditProduct(mfpbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddProduct失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑会员卡
     *
     * @param mfvcbBean 会员卡
     * @param tBody
     * @return
     */
    public static String AddVipCard(String tBody, MFTVIPCardBean mfvcbBean) {
        // Follows the VIP-card form of the parse-then-store pattern. The bean is overwritten by
        // the result object before addOrEditVipCard writes it.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseVIPCard(jsonRet.getJSONObject("result"), mfvcbBean);

                MFTDBManager.getThis().addOrEditVipCard(mfvcbBean);

            } catch (Exception e) {
                e.printStackTrace();
                result = "AddVipCard失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑颜色批次
     *
     * @param mfcbbBean 颜色批次
     * @param tBody
     * @return
     */
    public static String AddColorBatch(String tBody, MFTColorBatchBean mfcbbBean) {
        // Follows the colour-batch form of the parse-then-store pattern. parseColorBatch fills
        // mfcbbBean and addOrEditColorBatch writes it.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseColorBatch(jsonRet.getJSONObject("result"), mfcbbBean);

                MFTDBManager.getThis().addOrEditColorBatch(mfcbbBean);

            } catch (Exception e) {
                e.printStackTrace();
                result = "AddColorBatch失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑价格清单
     *
     * @param mfpbBean 价格清单
     * @param tBody
     * @return
     */
    public static String AddPrice(String tBody, MFTPriceBean mfpbBean) {
        // Follows the single-price form of the parse-then-store pattern. For many prices at once,
        // AddMutiPrice replaces a whole list instead.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parsePrice(jsonRet.getJSONObject("result"), mfpbBean);

                MFTDBManager.getThis().addOrEditPrice(mfpbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddPrice失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑作品
     *
     * @param nFirstIndex 大于0时更新本地作品的首页标记
     * @param mfmwbBean   我的作品
     * @param tBody
     * @return
     */
    public static String AddWorks(String tBody, int nFirstIndex, MFTMyWorkBean mfmwbBean) {
        // Parses the returned work into mfmwbBean and then refreshes its local copy. Optionally it
        // first updates the first-page marker for that work.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);
                MFTJsonUtil.parseMyWork(jsonRet.getJSONObject("result"), mfmwbBean);
                // An nFirstIndex greater than 0, for example 1, triggers updateMyWorkForIndex
                // before the replace; 0 or a negative value skips it.
                if (nFirstIndex > 0) {
                    MFTDBManager.getThis().updateMyWorkForIndex(mfmwbBean);
                }
                // deleteMyWorkItem runs before insertMyWork, so the insert replaces whatever local
                // copy the delete matched instead of sitting beside it.
                MFTDBManager.getThis().deleteMyWorkItem(mfmwbBean);
                MFTDBManager.getThis().insertMyWork(mfmwbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddWorks失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑产品子分类
     *
     * @param mfptbBean 产品子分类
     * @param tBody
     * @return
     */
    public static String AddProductType(String tBody, MFTProductTypeBean mfptbBean) {
        // Single-item product-type form of the parse-then-store pattern. addOrEditProductType
        // writes the parsed bean.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseProductType(jsonRet.getJSONObject("result"), mfptbBean);

                MFTDBManager.getThis().addOrEditProductType(mfptbBean);

            } catch (Exception e) {
                e.printStackTrace();
                result = "AddProductType失败";
            }
        }
        return result;
    }

    /**
     * 产品分类一次性添加
     *
     * @param a_mfptbBean 产品子分类
     * @param tBody
     * @return
     */
    public static String AddProductType(String tBody, ArrayList<MFTProductTypeBean> a_mfptbBean) {
        // This batch overload checks only the status. a_mfptbBean is neither read nor filled here,
        // and no local write happens.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        }
        return result;
    }

    /**
     * 删除产品子分类
     *
     * @param lSid 产品子分类id
     * @param tBody
     * @return
     */
    public static String DelProductType(String tBody, long lSid) {
        // On any status other than "0", deletes the local product type with id lSid. No try/catch
        // surrounds this, so an exception from delProductType reaches the caller instead of
        // becoming a failure message.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delProductType(lSid);
        }
        return result;
    }

    /**
     * 删除产品
     *
     * @param lSid 产品id
     * @param tBody
     * @return
     */
    public static String DelProduct(String tBody, long lSid) {
        // Deletes the local product once the server accepts the request; a "0" status leaves the
        // local row in place.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delProduct(lSid);
        }
        return result;
    }

    /**
     * 删除订单
     *
     * @param lSid 订单id
     * @param tBody
     * @return
     */
    public static String DelOrder(String tBody, long lSid, String tOrderNum) {
        // The local deletion receives both the sid and the order number.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delOrder(lSid, tOrderNum);
        }
        return result;
    }

    /**
     * 获取二维码
     *
     * @param tBody
     * @return
     */
    public static String SyncTwoCodes(String tBody) {
        // Matches SyncQRCodes step for step, with the same table and the same dateline key; only
        // the failure text differs.
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        String result = "";
        boolean bSuccess = false;

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            try {

                JSONObject jsonRet = new JSONObject(tBack);

                String tableName = "fanwe_fx_qr";
                String dateline_old = MFTDBManager.getThis().getDateline(tableName);

                MFTTableChangeBean change = new MFTTableChangeBean();

                change.dateline = jsonRet.getString("time_stamp");

                change.ja_delete_sids = jsonRet.getJSONArray("change_ids");

                List<MFTTwoDCodesBean> tmpList = new ArrayList<MFTTwoDCodesBean>();

                MFTJsonUtil.parseTwoDCode(jsonRet.getJSONArray("result"), tmpList);
                change.jaChangedList.addAll(tmpList);

                boolean isCached;
                if (change.hasChange(dateline_old)) {

                    isCached = MFTDBManager.getThis().syncTable(tableName, change);
                    bSuccess = isCached;
                } else {

                    isCached = true;
                }

                // Because the key is shared with SyncQRCodes, a dateline stored here also decides
                // what that method treats as already synced.
                if (isCached) {

                    MFTDBManager.getThis().updateDateline(tableName, change.dateline);
                }
                if (bSuccess) {
                    result = "";
                } else if (isCached) {
                    result = "无需同步";
                } else {
                    result = "SyncTwoCodes失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "SyncTwoCodes失败";
            }
        }

        return result;
    }

    /**
     * 添加、编辑提醒
     *
     * @param mfcrbBean 小提醒
     * @param tBody
     * @return
     */
    public static String AddRemind(String tBody, MFTCustomerRemindBean mfcrbBean) {
        // Parses and stores the reminder, then schedules its alarm. All three steps sit in one
        // try, so a failure at any point returns the failure text.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseCustomerRemind(jsonRet.getJSONObject("result"), mfcrbBean);
                MFTDBManager.getThis().addOrEditCustomerRemind(mfcrbBean);
                // The alarm id is the reminder's sid narrowed to int, the same id DelRemind
                // cancels. The time is remind_time multiplied by 1000L in long arithmetic, so
                // 1500000000 becomes 1500000000000 instead of wrapping as it would in int
                // arithmetic.
                MFTAlarmUtil.getThis().setAlarm(MFTMyApplication.getThis(), (int) mfcrbBean.sid, mfcrbBean.remind_time * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddRemind失败";
            }
        }
        return result;
    }

    /**
     * 删除提醒
     *
     * @param lSid 提醒id
     * @param tBody
     * @return
     */
    public static String DelRemind(String tBody, long lSid) {
        // Deletes the local reminder and cancels its alarm, both keyed by lSid, with the alarm id
        // narrowed to int as in AddRemind.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delCustomerRemind(lSid);
            MFTAlarmUtil.getThis().cancelAlarm(MFTMyApplication.getThis(), (int) lSid);
        }
        return result;
    }

    /**
     * 发送验证码
     *
     * @param mfcciInfo
     * @param tBody
     * @return
     */
    public static String CheckCustomerPhone(String tBody, MFTCheckCustomerInfo mfcciInfo) {
        // Copies three values from the result object into mfcciInfo and writes nothing to the
        // database.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jb = new JSONObject(tBack).getJSONObject("result");
                // optInt and optString fall back to 0 and an empty string for absent keys, so only
                // a missing result object makes this branch fail.
                mfcciInfo.action = jb.optInt("action");
                mfcciInfo.second = jb.optInt("second");
                mfcciInfo.sms_code = jb.optString("sms_code");
            } catch (Exception e) {
                e.printStackTrace();
                result = "CheckCustomerPhone失败";
            }
        }
        return result;
    }

    /**
     * 删除二维码
     *
     * @param lSid 二维码id
     * @param tBody
     * @return
     */
    public static String DelTwoCodes(String tBody, long lSid) {
        // Deletes the local QR-code row; like the other delete methods it has no try/catch.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().del2DCode(lSid);
        }
        return result;
    }

    /**
     * 添加、编辑二维码
     *
     * @param mftcbBean 二维码
     * @param tBody
     * @return
     */
    public static String AddTwoCodes(String tBody, MFTTwoDCodesBean mftcbBean) {
        // parseTwoDCode is used here with a single object, while the sync methods pass it an
        // array. addOrEdit2DCode then stores the bean.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseTwoDCode(jsonRet.getJSONObject("result"), mftcbBean);
                MFTDBManager.getThis().addOrEdit2DCode(mftcbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddTwoCodes失败";
            }
        }
        return result;
    }

    /**
     * 删除发型师
     *
     * @param lSid 发型师id
     * @param tBody
     * @return
     */
    public static String DelHairer(String tBody, long lSid) {
        // Deletes the local hairer once the server accepts; a "0" status returns the server's
        // message and keeps the row.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delHairer(lSid);
        }
        return result;
    }

    /**
     * 删除会员卡
     *
     * @param lSid 会员卡id
     * @param tBody
     * @return
     */
    public static String DelVipCards(String tBody, long lSid) {
        // Deletes the local VIP card by lSid after a non-"0" status.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delVipCard(lSid);
        }
        return result;
    }

    /**
     * 获取作品评论
     *
     * @param a_mfmwcbBeans
     * @param tBody
     * @return
     */
    public static String GetWorkComments(String tBody, ArrayList<MFTMyWorkCommentBean> a_mfmwcbBeans) {
        // Replaces the caller's comment list with the parsed result and stores nothing locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                // The list is cleared only after the body parses as JSON, so a malformed body
                // leaves the caller's previous comments in place. A missing result array throws
                // after the clear and leaves the list empty.
                a_mfmwcbBeans.clear();
                MFTJsonUtil.parseMyWorkComments(jsonRet.getJSONArray("result"), a_mfmwcbBeans);
            } catch (Exception e) {
                e.printStackTrace();
                result = "GetWorkComments失败";
            }
        }
        return result;
    }

    /**
     * 添加作品评论
     * @param tBody
     * @return
     */
    public static String AddWorkComments(String tBody) {
        // Checks the status only; the success branch is empty, so the comment is not stored
        // locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

        }
        return result;
    }

    /**
     * 删除作品评论
     * @param tBody
     * @return
     */
    public static String DelWorkComments(String tBody) {
        // Checks the status only; no local comment record is removed here.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

        }
        return result;
    }

    /**
     * 采集潮流美发
     * @param a_mfmwbBean
     * @param tBody
     * @return
     */
    public static String CollectChinaHairs(String tBody, ArrayList<MFTMyWorkBean> a_mfmwbBean) {
        // Parses the collected works into the caller's list, then inserts them locally in one
        // insertMyWork call.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {

                JSONObject jsonRet = new JSONObject(tBack);

                MFTJsonUtil.parseMyWorks(jsonRet.getJSONArray("result"), a_mfmwbBean);

                // The list is not cleared here, so insertMyWork receives whatever a_mfmwbBean
                // holds after parseMyWorks. That can include entries it held before the call
                // unless parseMyWorks removes them.
                MFTDBManager.getThis().insertMyWork(a_mfmwbBean);

            } catch (Exception e) {
                e.printStackTrace();
                result = "CollectChinaHairs失败";
            }
        }
        return result;
    }

    /**
     * 视频点击次数回传接口
     * @param tBody
     * @return
     */
    public static String ReportVideoClicks(String tBody) {
        // Checks the status only; no click count is stored locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

        }
        return result;
    }

    /**
     * 删除作品
     * @param mfmwbBean
     * @param tBody
     * @return
     */
    public static String DelWorks(String tBody, MFTMyWorkBean mfmwbBean) {
        // Removes the local copy with the same deleteMyWorkItem call that AddWorks makes before it
        // reinserts a work.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().deleteMyWorkItem(mfmwbBean);
        }
        return result;
    }

    /**
     * 获取视频列表
     * @param a_mfvbBean
     * @param tBody
     * @return
     */
    public static String GetVideoList(String tBody, ArrayList<MFTVideoBean> a_mfvbBean) {
        // Parses the result array with parseVideos into the caller's list and stores nothing
        // locally.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject job = new JSONObject(tBack);
                MFTJsonUtil.parseVideos(job.getJSONArray("result"), a_mfvbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "GetVideoList失败";
            }
        }
        return result;
    }

    /**
     * 获取视频菜单列表
     * @param a_mfmbBean
     * @param tBody
     * @return
     */
    public static String GetVideoMenus(String tBody, ArrayList<MFTVideoMenuBean> a_mfmbBean) {
        // Parses the result array with parseVideoMenus into a_mfmbBean; there is no database
        // write.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject job = new JSONObject(tBack);
                MFTJsonUtil.parseVideoMenus(job.getJSONArray("result"), a_mfmbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "GetVideoMenus失败";
            }
        }
        return result;
    }

    /**
     * 添加、编辑优惠券列表
     *
     * @param mfcbBean 优惠券完整信息
     * @param tBody
     * @return
     */
    public static String AddCoupon(String tBody, MFTCouponBean mfcbBean) {
        // Follows the coupon form of the parse-then-store pattern. The bean receives the server's
        // coupon before addOrEditCoupon writes it.
        String result = "";

        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                MFTJsonUtil.parseCoupon(jsonRet.getJSONObject("result"), mfcbBean);
                MFTDBManager.getThis().addOrEditCoupon(mfcbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddCoupon失败";
            }
        }
        return result;
    }

    /**
     * 删除优惠券列表
     * @param lSid
     * @param tBody
     * @return
     */
    public static String DelCoupon(String tBody, long lSid) {
        // Deletes the local coupon by lSid after a non-"0" status, without a try/catch.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delCoupon(lSid);
        }
        return result;
    }

    /**
     * 价格清单一次性并入
     *
     * @param a_mfpbBean 价格清单
     * @param tBody
     * @return
     */
    public static String AddMutiPrice(String tBody, ArrayList<MFTPriceBean> a_mfpbBean) {
        // Replaces the caller's price list with the server's records and writes them locally in
        // one updatePrices call.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);
        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject jsonRet = new JSONObject(tBack);
                // The caller's list is cleared before parsing. On return it holds the server's
                // price records rather than the ones the caller sent, and updatePrices writes
                // exactly that list.
                a_mfpbBean.clear();
                MFTJsonUtil.parsePrices(jsonRet.getJSONArray("result"),a_mfpbBean);
                MFTDBManager.getThis().updatePrices(a_mfpbBean);
            } catch (Exception e) {
                e.printStackTrace();
                result = "AddMutiPrice失败";
            }
        }
        return result;
    }


    /**
     * 删除价格
     *
     * @param lSid 价格id
     * @param tBody
     * @return
     */
    public static String DelPrice(String tBody, long lSid) {
        // Deletes the local price with id lSid once the server accepts the request.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().deletePrice(lSid);
        }
        return result;
    }

    /**
     * 删除颜色
     *
     * @param lSid 颜色id
     * @param tBody
     * @return
     */
    public static String DelColorBatch(String tBody, long lSid) {
        // Deletes the local colour batch with id lSid once the server accepts the request.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            MFTDBManager.getThis().delColorBatch(lSid);
        }
        return result;
    }

    /**
     * 获取视频
     * @param a_mfvbBeans
     * @param tBody
     * @return
     */
    public static String GetVideos(String tBody, ArrayList<MFTVideoBean> a_mfvbBeans) {
        // Takes the same steps as GetVideoList: the result array is parsed with parseVideos into
        // the caller's list and nothing is stored.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject job = new JSONObject(tBack);
                MFTJsonUtil.parseVideos(job.getJSONArray("result"), a_mfvbBeans);

            } catch (Exception e) {
                e.printStackTrace();
                result = "GetVideos失败";
            }
        }
        return result;
    }

    /**
     * 登录
     *
     * @param tBody
     * @return
     */
    public static String Login(String tBody, String tUserName, String tPassword, Context hContext, StringBuffer tImageUrl) {
        // Validates the login response, saves the encrypted login info to a file, and stores the
        // user. It may end the app process when the account differs from the previous one.
        String result = "";

        // Login responses are loaded without MFTDESEncrypt.decrypt, unlike most methods in this
        // class.
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBody);
        String status = jkjJson.GetNodeText("status");


        String gid = new String();
        gid = "8";
        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {

            // Only a result/gid equal to "8" may continue. Any other gid returns the fixed
            // rejection message and stores nothing.
            if (!jkjJson.GetNodeText("result/gid").equals(gid)) {
                result = "喜秀平板暂供发型师使用，如有问题请电话联系。电话：400-000-0000 QQ：10000000";
            } else {
                // 上次登录者的uid不同时结束应用
                jkjJson.CreateNode("result/mft_username", tUserName);
                // Credentials are written into the result node so the saved login info carries
                // them. loginInfo is then the text of that whole result subtree.
                jkjJson.CreateNode("result/mft_password", tPassword);
                String loginInfo = jkjJson.GetNodeText("result");
                // The previous login file is read before it is overwritten below. In the opposite
                // order, the uid comparison would see the new login and never differ.
                File file = new File(MFTAppConfig.LOGININFO_PATH);
                if (file.exists()) {
                    JKJson jkjTmp = new JKJson();
                    try {
                        // The saved file holds encrypted text, so it is decrypted before loading.
                        // Its uid is compared with result/uid as longs via JKConvert.toLong.
                        jkjTmp.LoadString(MFTDESEncrypt.decrypt(MFTUtil.read(new FileInputStream(file))));

                        long lastUid = JKConvert.toLong(jkjTmp.GetNodeText("uid"));
                        if (lastUid != JKConvert.toLong(jkjJson.GetNodeText("result/uid"))) {
                            MFTUtil.killApp(hContext, "com.mirodor.mfthd");
                        }
                    } catch (FileNotFoundException e) {
                        // A missing or unreadable file is only printed, and the login continues on
                        // to write the new file.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The new login info, credentials included, is encrypted and written to
                // LOGININFO_PATH in place of the previous content.
                JKFile.WriteFile(MFTAppConfig.LOGININFO_PATH, MFTDESEncrypt.encrypt(loginInfo));
                // The avatar is appended to the caller's buffer, as UploadImage does with its
                // source path.
                tImageUrl.append(jkjJson.GetNodeText("result/avatar"));

                // A second check against MFTStoredData2: if user info is already stored and its
                // SUID differs from result/s_uid, the app is killed. It mirrors the uid check
                // above but uses s_uid.
                if (MFTStoredData2.getSelf().getUserInfo() != null
                        && MFTStoredData2.getSelf().getSUID() != JKConvert.toLong(jkjJson.GetNodeText("result/s_uid"))) {
                    MFTUtil.killApp(hContext, "com.mirodor.mfthd");
                }
                // storeUserinfo runs last so that the SUID comparison above reads the previous
                // user, not this one.
                MFTStoredData2.getSelf().storeUserinfo(jkjJson);

            }
        }

        return result;
    }

    /**
     * 获取劲爆动态列表
     */
    public static String GetTrendAdList(String tBody, ArrayList<MFTTrendAdBean> a_tabList){
        // Builds MFTTrendAdBean items from the result's list array and appends them to a_tabList.
        // The list is not cleared first.
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        JKJson jkjJson = new JKJson();
        jkjJson.LoadString(tBack);

        String status = jkjJson.GetNodeText("status");

        if (status.equals("0")) {
            result = jkjJson.GetNodeText("message");
        } else {
            try {
                JSONObject joData = new JSONObject(tBack);

                JSONObject jsonObject = joData.getJSONObject("result");
                // The list array is taken from the result object's text by
                // MFTMessageCenterUtil.getJsonArray, and a null return is treated as failure.
                JSONArray joArray = MFTMessageCenterUtil.getJsonArray(jsonObject.toString(), "list");
                if( joArray != null ) {
                    for (int i = 0; i < joArray.length(); i++) {
                        JSONObject adItem = (JSONObject)joArray.opt(i);
                        MFTTrendAdBean ad = new MFTTrendAdBean();
                        ad.setTitle(adItem.optString("title"));
                        ad.setLink(adItem.optString("link"));
                        ad.setPhoto_url(adItem.optString("photo_url"));
                        // Integer.parseInt on optString throws NumberFormatException for an absent
                        // or non-numeric pid, which is caught below. Ads added before that item
                        // stay in a_tabList even though the failure text is returned.
                        ad.setPid(Integer.parseInt(adItem.optString("pid")));

                        JSONObject joProduct = adItem.optJSONObject("product");
                        if( joProduct != null ) {
                            ad.setProduct_name(joProduct.optString("product_name"));
                            // When a product object is present, its pid replaces the ad-level pid
                            // set above.
                            ad.setPid(Integer.parseInt(joProduct.optString("pid")));
                            ad.setVideoUrl(joProduct.optString("video_url"));

                            String []photo_url_list = null;
                            // Comma-separated URLs become an array; for example "a.jpg,b.jpg"
                            // gives two entries. The logo field below is split the same way.
                            photo_url_list = joProduct.optString("photo_url").split(",");
                            ad.setPhotoUrls(photo_url_list);
                            ad.setCid(Integer.parseInt(joProduct.optString("cid")));
                            ad.setLegend(joProduct.optString("legend"));
                            ad.setCategory_name(joProduct.optString("category_name"));
                            ad.setTime(joProduct.optString("time_stamp"));
                            String[] logo = joProduct.optString("logo").split(",");
                            ad.setLogo(logo);
                            // cid and category go through Integer.parseInt as well, so a
                            // non-numeric value in either one aborts the whole list with the
                            // failure text.
                            ad.setCategory(Integer.parseInt(joProduct.optString("category")));
                            ad.setAddress(joProduct.optString("address"));
                            ad.setTel(joProduct.optString("tel"));
                        }
                        a_tabList.add(ad);
                    }
                } else {
                    result = "GetTrendAdList失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "GetTrendAdList失败";
            }
        }
        return result;
    }


    /**
     * 请求首页美发信息
     * @param tBody
     * @param a_mftsdSalon
     * @param a_mftpdData
     * @return
     */
    public static String RequestMain(String tBody, ArrayList<MFTSalonData> a_mftsdSalon,ArrayList<String> a_mftpdData, ArrayList<MFTUserData> a_mftuidInfo) {
        String result = "";
        String tBack = MFTDESEncrypt.decrypt(tBody);
        // Deserializes the decrypted text straight into MFTMainAnalyze, and a null return gives
        // the home-page failure message.
        MFTMainAnalyze mftmaData = JKJsonSerialization.LoadString(tBack, MFTMainAnalyze.class);

        if (mftmaData != null) {
            // Here success is status "1", whereas the other methods treat only "0" as failure; any
            // other status returns the server's message.
            if (mftmaData.status.equals("1")) {
                a_mftsdSalon.add(mftmaData.result.salon);
                a_mftuidInfo.add(mftmaData.result.info);
                // On success, salon and info are added to their lists directly, while photo is
                // checked for null before addAll.
                if( mftmaData.result.photo != null ) {
                    a_mftpdData.addAll(mftmaData.result.photo);
                }
            } else {
                result = mftmaData.message;
            }
        } else {
            result = "获取首页失败";
        }
        return result;
    }


    /**
     * Reads the body without decryption or a status check. The deserialized files are appended to
     * the caller's list, and only a null deserialization result produces the failure text.
     */
    public static String RequestKutu(String tBody, ArrayList<MFTKuTuData> a_mftktData) {
        String result = "";
        MFTKuTuAnalyze mftmaData = JKJsonSerialization.LoadString(tBody, MFTKuTuAnalyze.class);

        if (mftmaData != null) {
            a_mftktData.addAll(mftmaData.files);
        } else {
            result = "获取酷图失败";
        }
        return result;
    }

}
