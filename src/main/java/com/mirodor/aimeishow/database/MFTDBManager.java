/*
 * Wraps the app's local SQLite database: it builds and upgrades the schema from numbered SQL asset
 * scripts and offers one method per read or write on salon data such as products, prices,
 * customers, reminders, works and orders, plus sales statistics. Public methods open the database
 * through overridden getters that raise ref_cnt and end with close(), which lowers it and shuts
 * the connection only at zero, so one method can call another mid-work without losing its
 * connection. Private helpers given a SQLiteDatabase reuse it and never close it. Edits mostly
 * delete by sid then insert; sync methods apply server change sets in transactions.
 */
package com.mirodor.aimeishow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.mirodor.aimeishow.bean.MFTAlarmRemindBean;
import com.mirodor.aimeishow.bean.MFTBaodianBean;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTSortBean;
import com.mirodor.aimeishow.bean.MFTTableChangeBean;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.bean.MFTUserInfoBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeChat;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Each helper instance owns its own ref_cnt, so open and close calls only balance against each
 * other when they go through the same object; getThis shares one instance, while getInstance hands
 * out a fresh one with a separate counter.
 */
public class MFTDBManager extends SQLiteOpenHelper {

    /**
     * Shared helper built on the first getThis call from the application context that
     * MFTMyApplication.getThis() returns; it then lives for the rest of the process.
     */
    private static MFTDBManager instance;

    /**
     * Creates the shared helper lazily and then always returns that same object, so nested
     * open/close pairs from different callers count against one ref_cnt.
     */
    public static MFTDBManager getThis()
    {
        if (instance == null)
            instance = new MFTDBManager(MFTMyApplication.getThis());
        return instance;
    }

    /**
     * Holds column names only; unlike the table classes below it declares no tableName constant.
     */
    public static class T_VideoMenu {
        public static final String id = "id";
        public static final String typename = "typename";
        public static final String reid = "reid";
        public static final String child_class = "child_class";
        public static final String sortrank = "sortrank";
    }

    public static class T_Video {
        public static final String title = "title";
        public static final String money = "money";
        public static final String litpic = "litpic";
        public static final String create_time = "create_time";
        public static final String click = "click";
        public static final String keywords = "keywords";
        public static final String videolist = "videolist";
    }

    /**
     * Column names for Fx_hairSoft; getHairSoftList sorts and hasHairSoft matches on the column
     * named by id ("ID"), which is a different column from sid.
     */
    public static class T_HairSoft {
        public static final String tableName = "Fx_hairSoft";
        public static final String sid = "sid";
        public static final String id = "ID";
        public static final String soft_id = "SoftID";
        public static final String photo_id = "PhotoID";
        public static final String hair_url = "hairURL";
        public static final String description = "description";
        public static final String elite = "Elite";
        public static final String lowdyehair = "LowDyeHair";
        public static final String highdyehair = "HighDyeHair";
        public static final String allow_scale = "AllowSale";
        public static final String user_name = "UserName";
        public static final String updateTime = "UpdateTime";
        public static final String spread = "Spread";
        public static final String study_id = "StudyID";
        public static final String store_url = "StoreUrl";
        public static final String status = "Status";
        public static final String keyword="Keyword";

        public static final String hSize = "hSize";
        public static final String bSize = "bSize";
        public static final String wSize = "wSize";
        public static final String rotation = "rotation";
        public static final String scale = "scale";
        public static final String x = "x";
        public static final String y = "y";
        public static final String s_uid="s_uid";
    }

    /**
     * Column names for Fx_DyeColorNew; addOrEditColorBatch and delColorBatch match rows on sid,
     * and getColorList sorts on an integer cast of the column named by b.
     */
    public static class T_ColorBatch {
        public static final String tableName = "Fx_DyeColorNew";
        public static final String sid = "sid";
        public static final String id = "ID";
        public static final String seasonClass = "SeasonClass";
        public static final String brandClass = "BrandClass";
        public static final String colorTitle = "ColorTitle";
        public static final String colorName = "ColorName";
        public static final String url = "Url";
        public static final String updateTime = "UpdateTime";
        public static final String remark = "Remark";
        public static final String isusered = "Isusered";

        public static final String s = "S";
        public static final String s1 = "S1";
        public static final String h = "H";
        public static final String h1 = "H1";
        public static final String b = "B";
        public static final String b1 = "B1";
        public static final String h2o2 = "h2o2";
        public static final String formula = "formula";
        public static final String brand = "brand";
        public static final String sort = "sort";
        public static final String set_name = "set_name";
        public static final String radius = "radius";
        public static final String s_uid ="s_uid";

    }

    public static class T_TestRsts {

        public static final String tableName = "Fx_Customstyle";


        public static final String sid = "sid";
        public static final String s_uid = "s_uid";
        public static final String h_uid = "h_uid";
        public static final String size = "size";
        public static final String addtime = "addtime";
        public static final String faceTest = "faceTest";
        public static final String colorTest = "colorTest";
        public static final String hairTest = "hairTest";
        public static final String style = "style";
        public static final String fitstyle = "fitstyle";
        public static final String trystyle = "trystyle";
        public static final String line = "line";
        public static final String cid = "cid";
        public static final String is_upload = "is_upload";
    }

    public static class T_MyWork {
        public static final String tableName = "Pe_Photo";
        /**
         * Not a real table: getIDs accepts this name and the salon variant below as keys, maps
         * both to Pe_Photo and picks a different row filter for each.
         */
        public static final String dl_MyWork = "Pe_Photo_My";
        public static final String dl_SalonWork = "Pe_Photo_Salon";

        public static final String sid = "sid";
        public static final String s_uid = "s_uid";
        public static final String photo_id = "PhotoID";
        public static final String src = "PhotoUrl";
        public static final String thumb = "PhotoThumb";
        public static final String photoname = "PhotoName";
        public static final String info = "PhotoIntro";

        public static final String deleted = "Deleted";
        public static final String create_time = "CreateTime";

        public static final String keyword = "Keyword";
        public static final String author = "Author";
        public static final String share_id = "share_id";
        public static final String perm_tips = "PermTips";
        public static final String copyfrom = "CopyFrom";

        public static final String is_store_hair = "IsStoreHair";
        public static final String hair_point = "MY_InfoPoint";
        /**
         * Slot number of a work: getMyWorksForIndex reads rows above 0, getMyWorks with
         * isUnSelectHair keeps rows equal to 0, and updateMyWorkForIndex frees a slot by writing
         * 0.
         */
        public static final String first_index = "first_index";
    }

    /**
     * Queries match product_class against a top-level type ID and product_type against a sub-type
     * ID; getProductsOfType and getAllProducts switch between the two columns for that reason.
     */
    public static class T_Product {
        public static final String tableName = "Fx_ProductInfo";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String product_name = "product_name";
        public static final String product_type = "product_type";
        public static final String product_class = "product_class";
        public static final String product_price = "product_price";
        public static final String product_component = "product_component";
        public static final String product_effect = "product_effect";
        public static final String product_thumb = "product_thumb";
        public static final String product_guige = "product_guige";
        public static final String product_price_util = "product_price_util";
        public static final String product_price2 = "product_price2";
        public static final String product_url = "product_url";
        public static final String s_uid = "s_uid";
        public static final String sort = "sort";
    }

    /**
     * Types form a two-level tree: ParentID 0 marks a top-level type, and a sub-type's ParentID
     * holds its parent's ID value, not its sid.
     */
    public static class T_ProductType {
        public static final String tableName = "Fx_ProductClassify";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String ClassName = "ClassName";
        public static final String ParentID = "ParentID";
        public static final String Sort = "Sort";
        public static final String s_uid = "s_uid";
    }

    /**
     * Price rows also form a tree via parent_id equal to a parent's ID; getPrices_structed starts
     * from rows whose parent_id is 2 or 4, and the project chart in statOrders_Doughnut keeps rows
     * whose class_id is 1.
     */
    public static class T_Price {
        public static final String tableName = "Fx_PriceListClassNew";

        public static final String sid = "sid";
        public static final String id = "ID";
        public static final String service_enum = "service_enum";
        public static final String classname = "ClassName";
        public static final String parent_id = "ParentID";
        public static final String class_id = "ClassID";
        public static final String sort = "Sort";
        public static final String src = "PhotoUrl";
        public static final String desc = "Description";
        public static final String base_price = "BasePrice";
        public static final String discount = "DiscoutPrice";
        public static final String item_src = "DiscoutImg";
        public static final String min_price = "MinPrice";
        public static final String isdelete = "IsDelete";
        public static final String s_uid = "s_uid";
    }

    public static class T_Coupon {
        public static final String tableName = "Fx_Preferential";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String CardName = "CardName";
        public static final String CardLimited = "CardLimited";
        public static final String ShopAddress = "ShopAddress";
        public static final String ShopContact = "ShopContact";
        public static final String ExpiryDate = "ExpiryDate";
        public static final String CardInfo = "CardInfo";
        public static final String PhotoID = "PhotoID";
        public static final String s_uid = "s_uid";
    }

    /**
     * getRecomHairCount counts rows whose first_index is above 0, and getHairers flags a row as
     * the user's own when h_uid equals the current uid.
     */
    public static class T_Hairer {
        public static final String tableName = "Fx_HairstylistNew";

        public static final String sid = "sid";
        public static final String h_uid = "h_uid";

        public static final String ID = "ID";
        public static final String hairstyName = "hairstyName";
        public static final String ShopName = "ShopName";
        public static final String Position = "Position";
        public static final String Sex = "Sex";
        public static final String Phone = "Phone";
        public static final String ThumbUrl = "ThumbUrl";
        public static final String HairstyThumbUrl = "HairstyThumbUrl";
        public static final String Speciality = "Speciality";
        public static final String Experience = "Experience";
        public static final String Reward = "Reward";
        public static final String RestDay = "RestDay";
        public static final String Sort = "Sort";
        public static final String Introduce = "Introduce";
        public static final String UpdateTime = "UpdateTime";
        public static final String first_index = "first_index";

        public static final String s_uid="s_uid";
    }

    public static class T_Salon {
        public static final String tableName = "Fx_ShopInterduceNew";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String ShopName = "ShopName";
        public static final String PhotoUrl = "PhotoUrl";
        public static final String address = "address";
        public static final String telephone = "telephone";
        public static final String Phone = "Phone";
        public static final String hairdresser = "hairdresser";
        public static final String hairdresserTwitter = "hairdresserTwitter";
        public static final String hairdresserNum = "hairdresserNum";
        public static final String BusinessTime = "BusinessTime";
        public static final String ShopInterduce = "ShopInterduce";
        public static final String Server = "Server";
        public static final String ShopCharacter = "ShopCharacter";
        public static final String ShopItem = "ShopItem";
        public static final String NewMessage = "NewMessage";

        public static final String logo = "logo";
        public static final String show_logo = "show_logo";
        public static final String logo_text = "logo_text";

        public static final String s_uid="s_uid";
    }

    public static class T_VIPCard {
        public static final String tableName = "Fx_VipCard";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String CardName = "CardName";
        public static final String CardType = "CardType";
        public static final String ThumbUrl = "ThumbUrl";
        public static final String Indate = "Indate";
        public static final String CardDiscout = "CardDiscout";
        public static final String FaceValue = "FaceValue";
        public static final String ContinueValue = "ContinueValue";
        public static final String Remark = "Remark";

        public static final String s_uid="s_uid";
    }

    /**
     * An order links to its lines in Fx_OrderList through OrderNum and to a customer through cid =
     * customer sid; the statistics and structured order queries only count rows whose status is 1.
     */
    public static class T_Order {
        public static final String tableName = "Fx_Order";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String customer_id = "customer_id";
        public static final String s_uid = "s_uid";
        public static final String OrderNum = "OrderNum";
        public static final String CustmerName = "CustmerName";
        public static final String CustmerMobile = "CustmerMobile";
        public static final String ZlName = "ZlName";
        public static final String ZlName02 = "ZlName02";
        public static final String HairstyName = "HairstyName";
        public static final String TotalPrice = "TotalPrice";
        public static final String CreateTime = "CreateTime";
        public static final String ProNum = "ProNum";
        public static final String IsSubmit = "IsSubmit";
        public static final String isUpdate = "isUpdate";
        public static final String thumb = "thumb";
        public static final String hair_url = "hair_url";
        public static final String sy_dj = "sy_dj";
        public static final String sy_sk = "sy_sk";
        public static final String sy_xk = "sy_xk";
        public static final String sy_xj = "sy_xj";
        public static final String sy_md = "sy_md";
        public static final String remark = "remark";
        public static final String dateline = "dateline";
        public static final String is_upload = "is_upload";
        public static final String h_uid = "h_uid";
        public static final String zl_uid_01 = "zl_uid_01";
        public static final String zl_uid_02 = "zl_uid_02";
        public static final String hair_uid = "hair_uid";
        public static final String photo_id = "photo_id";
        public static final String cid = "cid";
        public static final String status = "status";
        public static final String mr_uid = "mr_uid";
        public static final String mr_name = "mr_name";
        public static final String project_names = "project_names";
        public static final String paid = "paid";
    }

    /**
     * Statistics treat a line with product_id above 0 as a product sale and one with server_id
     * above 0 as a project sale, and sum paid rather than DisPrice; isServer decides the label in
     * the all-type chart.
     */
    public static class T_OrderItem {
        public static final String tableName = "Fx_OrderList";

        public static final String sid = "sid";
        public static final String ID = "ID";
        public static final String OrderNum = "OrderNum";
        public static final String ProductName = "ProductName";
        public static final String SinglePrice = "SinglePrice";
        public static final String Distcout = "Distcout";
        public static final String ProductNum = "ProductNum";
        public static final String DisPrice = "DisPrice";
        public static final String CreateTime = "CreateTime";
        public static final String ProName = "ProName";
        public static final String isServer = "isServer";
        public static final String paid = "paid";
        public static final String product_id = "product_id";
        public static final String server_id = "server_id";
        public static final String s_uid = "s_uid";
        public static final String h_uid = "h_uid";
        public static final String is_upload = "is_upload";
    }

    /**
     * getCustomerReminds lists only rows of type 3, and remind_time is compared with
     * strftime('%s','now'), so it must hold epoch seconds.
     */
    public static class T_CustomerRemind {
        public static final String tableName = "fanwe_fx_remind";

        public static final String _id = "_id";
        /**
         * The "sid" text of this constant doubles as the generic id column name in getIDs and
         * delChanged for every table they touch.
         */
        public static final String sid = "sid";
        public static final String s_uid = "s_uid";
        public static final String type = "type";

        public static final String custom_id = "custom_id";
        public static final String start_time = "start_time";
        public static final String reminded_time = "reminded_time";
        public static final String remind_time = "remind_time";
        public static final String title = "title";
        public static final String remark = "remark";
        public static final String create_time = "create_time";
    }

    /**
     * last_time is read as epoch seconds through 'unixepoch', and birthday goes through strftime,
     * so it must be in a date format SQLite can parse or those rows never match a reminder query.
     */
    public static class T_Customer {
        public static final String tableName = "Fx_CustomersNew";

        public static final String sid = "sid";
        public static final String user_name = "user_name";
        public static final String sex = "sex";
        public static final String birthday = "birthday";
        public static final String address = "address";
        public static final String photo_urls = "photo_urls";
        public static final String consume_level_name = "consume_level_name";
        public static final String mobile = "mobile";
        public static final String consume_total = "consume_total";
        public static final String consume_count = "consume_count";
        public static final String last_time = "last_time";
        public static final String type = "type";
        public static final String create_time = "create_time";

        public static final String p1 = "p1";
        public static final String p2 = "p2";
        public static final String p3 = "p3";
        public static final String p4 = "p4";
        public static final String p5 = "p5";
        public static final String p6 = "p6";
        public static final String p7 = "p7";
        public static final String p8 = "p8";
        public static final String p9 = "p9";
        public static final String p10 = "p10";
        public static final String p11 = "p11";
        public static final String p12 = "p12";
        public static final String p13 = "p13";
        public static final String qq = "qq";
        public static final String weixin = "weixin";
        public static final String email = "email";
        public static final String remark = "remark";
        public static final String avatar = "avatar";
    }

    /**
     * One row per synced table name holding its last dateline text; updateDateline inserts by
     * position, so the table must have exactly three columns in the order table name, s_uid,
     * dateline.
     */
    public static class T_Dateline {
        public static final String tableName = "Mft_Dateline";

        public static final String table = "tablename";
        public static final String s_uid = "s_uid";
        public static final String dateline = "dateline";
    }

    /**
     * get2DCodes lists rows for the current account ordered by sort ascending.
     */
    public static class T_2DCode {
        public static final String tableName = "fanwe_fx_qr";

        public static final String sid = "sid";
        public static final String s_uid = "s_uid";

        public static final String qr_url = "qr_url";
        public static final String qr_name = "qr_name";
        public static final String qr_des_01 = "qr_des_01";
        public static final String qr_des_02 = "qr_des_02";
        public static final String time_stamp = "time_stamp";
        public static final String create_time = "create_time";
        public static final String sort = "sort";
    }

    /**
     * getBaodian looks rows up by type and copies the first match into a caller's bean.
     */
    public static class T_Baodian {
        public static final String tableName = "fx_baodian";

        public static final String sid = "sid";
        public static final String s_uid = "s_uid";

        public static final String type = "type";
        public static final String files = "files";
        public static final String md5="md5";
    }

    /**
     * SQLiteOpenHelper defers opening the file until the first get…Database call, where onCreate
     * or onUpgrade run with DB_VERSION.
     */
    public MFTDBManager(Context context) {
        super(context, DBNAME, null, DB_VERSION);
    }

    /**
     * Count of open requests not yet matched by close(); the overridden getters raise it and
     * close() lowers it, closing the real connection only when it returns to zero.
     */
    private int ref_cnt = 0;
    private static final String DBNAME = "mydata.db";
    /**
     * Raising this to N makes onUpgrade run db/updateK.sql for every K above the installed version
     * up to N, so each new number needs a matching asset script.
     */
    private static final int DB_VERSION = 18;

    /**
     * Returns a new helper on each call, so its ref_cnt is separate from the shared instance
     * behind getThis.
     */
    public static MFTDBManager getInstance(Context ctx) {
        return new MFTDBManager(ctx);
    }

    /**
     * Opens and closes once so that any pending onCreate or onUpgrade runs now instead of on the
     * first real query.
     */
    public void init() {
        getReadableDatabase();
        close();
    }

    /**
     * Clears the account-bound cached tables, including the sync datelines, so the next sync for
     * each of them starts from the "0" dateline; customers, orders and works are kept.
     */
    public void onBindChange() {
        String tables_toReset[] = new String[]{
                T_Dateline.tableName,
                T_Hairer.tableName,
                T_Coupon.tableName,
                T_VIPCard.tableName,
                T_Price.tableName,
                T_ProductType.tableName,
                T_Product.tableName,
                T_2DCode.tableName,

                T_CustomerRemind.tableName,
        };

        // One writable handle serves every delete here, and the single close() at the end balances
        // it.
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        for (String table_toReset : tables_toReset) {
            String delSql = "delete from " + table_toReset;

            // A failing delete is only printed, so the remaining tables are still cleared and the
            // transaction is still marked successful.
            try {
                db.execSQL(delSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        close();
    }

    /**
     * Same reset as onBindChange but over twelve tables, adding works, order lines and orders;
     * customer, salon and colour rows are not in the list and survive logout.
     */
    public void onLoginOut() {
        String tables_toReset[] = new String[]{
                T_Dateline.tableName,
                T_Hairer.tableName,
                T_Coupon.tableName,
                T_VIPCard.tableName,
                T_Price.tableName,
                T_ProductType.tableName,
                T_Product.tableName,
                T_2DCode.tableName,
                T_MyWork.tableName,
                T_CustomerRemind.tableName,
                T_OrderItem.tableName,
                T_Order.tableName,
        };

        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        for (String table_toReset : tables_toReset) {
            String delSql = "delete from " + table_toReset;

            try {
                db.execSQL(delSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        close();
    }

    /**
     * Replaces the dateline of one table: the delete by table name first keeps at most one row per
     * name, then the insert stores name, current uid and dateline; any error is printed and
     * swallowed.
     */
    public void updateDateline(String tableName, String dateline) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String delSql = "delete from " + T_Dateline.tableName
                    + " where " + T_Dateline.table + "=?";
            // String.valueOf turns a null table name into the text null, so a null argument
            // deletes and stores under that literal key.
            db.execSQL(delSql, new Object[]{String.valueOf(tableName)});

            String updateSql = "insert into " + T_Dateline.tableName + " values(?,?,?)";

            db.execSQL(updateSql, new Object[]{String.valueOf(tableName),
                    String.valueOf(MFTStoredData.getUid_fast()),
                    String.valueOf(dateline)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Returns the stored dateline text for the table name, whatever uid saved it.
     */
    public String getDateline(String table) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select " + T_Dateline.dateline + " from "
                + T_Dateline.tableName + " where " + T_Dateline.table
                + "=?";

        Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(table)});

        // Default when no row exists, which after a reset makes the next sync request everything.
        String dateline = "0";

        if (cs.getCount() > 0) {
            cs.moveToFirst();
            dateline = cs.getString(0);
        }
        cs.close();
        close();
        return dateline;
    }

    /**
     * Fills b from the first row whose type matches; with no match b is left untouched, so the
     * caller sees its own defaults.
     */
    public void getBaodian(String type, MFTBaodianBean b) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + T_Baodian.tableName + " where " + T_Baodian.type + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(type)});

        if (c.getCount() > 0) {
            c.moveToFirst();
            b.initFromCursor(c);
        }
        c.close();
        close();
    }

    /**
     * Builds the product tree for the current account: top-level types newest sid first, each
     * given its sub-types with their products, or, if it has no sub-types, its own products
     * matched by product_class.
     */
    public void getProducts_Structed(List<MFTProductTypeBean> list) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Read once so that every query in the loop uses the same account id.
        long s_uid = MFTStoredData.getSUidOrUid_fast();

        String stat = "select * from " + T_ProductType.tableName +
                " where (" + T_ProductType.ParentID + "=0 and " + T_ProductType.s_uid + "=" + s_uid + ") order by " + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        c.close();

        // Runs one sub-type query per top-level type on the same open handle; getProductsOfType
        // shares it and does not close it.
        int lenBigType = list.size();
        for (int i = 0; i < lenBigType; ++i) {
            MFTProductTypeBean bigType = list.get(i);

            stat = "select * from " + T_ProductType.tableName +
                    " where (" + T_ProductType.ParentID + "=" + bigType.ID + " and " + T_ProductType.s_uid + "=" + s_uid + ") order by " + T_ProductType.sid + " desc";

            c = db.rawQuery(stat, null);
            if (c.getCount() > 0) {
                List<MFTProductTypeBean> listSubtypes = new ArrayList<>();
                c.moveToFirst();
                do {
                    MFTProductTypeBean bean = new MFTProductTypeBean();
                    bean.initFromCursor(c);

                    // Sub-type products match on product_type; the list is null when there are
                    // none.
                    List<MFTProductBean> listProducts = getProductsOfType(db, bean.ID, false);

                    bean.listProducts = listProducts;

                    listSubtypes.add(bean);
                } while (c.moveToNext());
                bigType.typeBeans = listSubtypes;
            }
            c.close();

            // typeBeans is only set when sub-type rows exist, so a still-null value selects the
            // fallback of listing products directly under the top-level type.
            if (bigType.typeBeans == null) {
                List<MFTProductBean> listProducts = getProductsOfType(db, bigType.ID, true);
                bigType.listProducts = listProducts;
            }
        }

        close();
    }

    /**
     * Lists products for one type on the caller's handle without closing it; returns null rather
     * than an empty list when nothing matches.
     */
    private List<MFTProductBean> getProductsOfType(SQLiteDatabase db, long typeId, boolean isBigType) {
        List<MFTProductBean> list = null;

        long s_uid = MFTStoredData.getSUidOrUid_fast();

        // A top-level type is matched through product_class and a sub-type through product_type.
        String k_from = isBigType ? T_Product.product_class : T_Product.product_type;

        String stat = "select * from " + T_Product.tableName +
                " where (" + k_from + "=" + typeId + " and " + T_Product.s_uid + "=" + s_uid + ") order by " + T_Product.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            list = new ArrayList<>();
            c.moveToFirst();
            do {
                MFTProductBean bean = new MFTProductBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

    /**
     * Appends the types under parentId (0 for top-level) for the current account, newest sid
     * first.
     */
    public void getProductsTypes(List<MFTProductTypeBean> list, long parentId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String stat = "select * from " + T_ProductType.tableName +
                " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                " and " + T_ProductType.ParentID + "=" + parentId + " order by " + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Appends products whose product_type equals typeId for the current account, newest sid first.
     */
    public void getProducts(List<MFTProductBean> list, long typeId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String stat = "select * from " + T_Product.tableName +
                " where " + T_Product.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                " and " + T_Product.product_type + "=" + typeId + " order by " + T_Product.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                MFTProductBean bean = new MFTProductBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Fills pros[0] and pros[1] with the first product of the type whose ClassName equals each
     * argument; pros needs at least two slots, and a slot stays as it was when nothing matches.
     */
    public void getProducts_ofTest(String type_toupi, String type_hair, MFTProductBean[] pros) {
        SQLiteDatabase db = getReadableDatabase();

        // The scalar subquery yields the ID of the first type row with that ClassName, and neither
        // query filters by account.
        String stat = "select * from " + T_Product.tableName
                + " where " + T_Product.product_type + "=(select " + T_ProductType.ID
                + " from " + T_ProductType.tableName
                + " where " + T_ProductType.ClassName + "=?)";

        Cursor c = db.rawQuery(stat, new String[]{String.valueOf(type_toupi)});
        if (c.getCount() > 0) {
            c.moveToFirst();
            MFTProductBean bean = new MFTProductBean();
            bean.initFromCursor(c);
            pros[0] = bean;
        }
        c.close();

        stat = "select * from " + T_Product.tableName
                + " where " + T_Product.product_type + "=(select " + T_ProductType.ID
                + " from " + T_ProductType.tableName
                + " where " + T_ProductType.ClassName + "=?)";

        c = db.rawQuery(stat, new String[]{String.valueOf(type_hair)});
        if (c.getCount() > 0) {
            c.moveToFirst();
            MFTProductBean bean = new MFTProductBean();
            bean.initFromCursor(c);
            pros[1] = bean;
        }

        c.close();
        close();
    }

    /**
     * Fills listparent with top-level types, listchild with the sub-types of
     * listparent.get(index), and list with one product list per entry of listchild, in the same
     * order so list.get(i) belongs to listchild.get(i); index must be below the number of
     * top-level types.
     */
    public void getAllProducts(final int index, List<MFTProductTypeBean> listparent,
                               List<MFTProductTypeBean> listchild, List<List<MFTProductBean>> list) {
        SQLiteDatabase db = this.getReadableDatabase();

        String stat = "select * from " + T_ProductType.tableName
                + " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " and " + T_ProductType.ParentID + "=0"
                + " order by " + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                bean.initFromCursor(c);
                listparent.add(bean);
            } while (c.moveToNext());
            c.close();

            if (listparent.size() > 0) {
                // Example: with top-level types A (ID 5) and B (ID 7) and index 1, sub-types whose
                // ParentID is 7 are loaded.
                long id = listparent.get(index).ID;
                stat = "select * from " + T_ProductType.tableName +
                        " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                        " and " + T_ProductType.ParentID + "=" + id +
                        " order by " + T_ProductType.sid + " desc";

                c = db.rawQuery(stat, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        MFTProductTypeBean bean = new MFTProductTypeBean();
                        bean.initFromCursor(c);
                        listchild.add(bean);
                    } while (c.moveToNext());
                }
                c.close();
            }

            String stat_productFrom = T_Product.product_type;
            // With no sub-types a copy of the chosen parent stands in as the only child, and
            // products are then matched by product_class so those filed directly under the parent
            // are found.
            if (listchild.size() == 0 && listparent.size() > 0) {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                listparent.get(index).cloneTo(bean);
                listchild.add(bean);
                stat_productFrom = T_Product.product_class;
            }

            int childCount = listchild.size();
            for (int i = 0; i < childCount; ++i) {
                stat = "select * from " + T_Product.tableName +
                        " where " + T_Product.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                        " and " + stat_productFrom + "=" + listchild.get(i).ID +
                        " order by " + T_Product.sid + " desc";

                List<MFTProductBean> listbean = new ArrayList<>();
                c = db.rawQuery(stat, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        MFTProductBean bean = new MFTProductBean();
                        bean.initFromCursor(c);
                        listbean.add(bean);

                    } while (c.moveToNext());
                }

                // An empty list is still added for a child with no products, keeping list aligned
                // with listchild.
                list.add(listbean);
                c.close();
            }

            close();
        } else {
            c.close();
            close();
        }
    }

    /**
     * Same walk as the four-list version, but fills two product lists per child: list with
     * products whose product_price is above 0 and list1 with those whose product_price2 is above
     * 0, so a product with both prices appears in both.
     */
    public void getAllProducts(final int index, List<MFTProductTypeBean> listparent,
                               List<MFTProductTypeBean> listchild, List<List<MFTProductBean>> list,List<List<MFTProductBean>> list1) {
        SQLiteDatabase db = this.getReadableDatabase();

        String stat = "select * from " + T_ProductType.tableName
                + " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " and " + T_ProductType.ParentID + "=0"
                + " order by " + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                bean.initFromCursor(c);
                listparent.add(bean);
            } while (c.moveToNext());
            c.close();

            if (listparent.size() > 0) {
                long id = listparent.get(index).ID;
                stat = "select * from " + T_ProductType.tableName +
                        " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                        " and " + T_ProductType.ParentID + "=" + id +
                        " order by " + T_ProductType.sid + " desc";

                c = db.rawQuery(stat, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        MFTProductTypeBean bean = new MFTProductTypeBean();
                        bean.initFromCursor(c);
                        listchild.add(bean);
                    } while (c.moveToNext());
                }
                c.close();
            }

            String stat_productFrom = T_Product.product_type;
            if (listchild.size() == 0 && listparent.size() > 0) {
                MFTProductTypeBean bean = new MFTProductTypeBean();
                listparent.get(index).cloneTo(bean);
                listchild.add(bean);
                stat_productFrom = T_Product.product_class;
            }

            int childCount = listchild.size();
            for (int i = 0; i < childCount; ++i) {
                // Only products with a positive product_price go into list.
                stat = "select * from " + T_Product.tableName +
                        " where " + T_Product.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                        " and " + stat_productFrom + "=" + listchild.get(i).ID +
            " and product_price > 0 "+
                        " order by " + T_Product.sid + " desc";

                List<MFTProductBean> listbean = new ArrayList<>();
                c = db.rawQuery(stat, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        MFTProductBean bean = new MFTProductBean();
                        bean.initFromCursor(c);
                        listbean.add(bean);

                    } while (c.moveToNext());
                }

                list.add(listbean);
                c.close();
            }
            for (int i = 0; i < childCount; ++i) {
                // Second pass over the same children for list1, keyed on product_price2, so
                // list1.get(i) also belongs to listchild.get(i).
                stat = "select * from " + T_Product.tableName +
                        " where " + T_Product.s_uid + "=" + MFTStoredData.getSUidOrUid_fast() +
                        " and " + stat_productFrom + "=" + listchild.get(i).ID +
                        " and product_price2 > 0 "+
                        " order by " + T_Product.sid + " desc";

                List<MFTProductBean> listbean = new ArrayList<>();
                c = db.rawQuery(stat, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        MFTProductBean bean = new MFTProductBean();
                        bean.initFromCursor(c);
                        listbean.add(bean);

                    } while (c.moveToNext());
                }

                list1.add(listbean);
                c.close();
            }

            close();
        } else {
            c.close();
            close();
        }
    }

    // 获取产品分类 供选择
    public void getProductTypes(List<MFTProductTypeBean> typeBeans) {
        // Top-level types for the current account ordered by Sort then sid, both descending, each
        // carrying its child types.
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + T_ProductType.tableName
                + " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " and " + T_ProductType.ParentID + "=0 "
                + "order by " + T_ProductType.Sort + " desc,"
                + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductTypeBean typeBean = new MFTProductTypeBean();
                typeBean.initFromCursor(c);

                // getChildProductTypes opens and closes through the same counter; ref_cnt stays at
                // least 1 here, so the outer cursor's connection remains open.
                typeBean.typeBeans = getChildProductTypes(typeBean.ID);

                typeBeans.add(typeBean);
            } while (c.moveToNext());
        }

        c.close();
        close();
    }

    /**
     * Returns the child types of parentId, Sort then sid descending; the list is empty, never
     * null, when there are none.
     */
    public List<MFTProductTypeBean> getChildProductTypes(long parentId) {
        List<MFTProductTypeBean> typeBeans = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + T_ProductType.tableName
                + " where " + T_ProductType.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " and " + T_ProductType.ParentID + "=" + parentId + " "
                + "order by " + T_ProductType.Sort + " desc,"
                + T_ProductType.sid + " desc";

        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductTypeBean typeBean = new MFTProductTypeBean();
                typeBean.initFromCursor(c);

                typeBeans.add(typeBean);
            } while (c.moveToNext());
        }

        c.close();
        close();
        return typeBeans;
    }

    /**
     * Appends products of top-level type parentId, Sort then sid descending, optionally narrowed
     * to one sub-type.
     */
    public void getProductInfos(List<MFTProductBean> productBeans, long parentId, long productTypeId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String state_type = "";
        // -1 means no sub-type filter; any other value, 0 included, adds a product_type equality.
        if (productTypeId != -1) {
            state_type = " and " + T_Product.product_type + " = " + productTypeId;
        }
        String sql = "select * from " + T_Product.tableName
                + " where " + T_Product.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " and " + T_Product.product_class + "=" + parentId + state_type + " "
                + "order by " + T_Product.sort + " desc,"
                + T_Product.sid + " desc";
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductBean bean = new MFTProductBean();
                bean.initFromCursor(c);

                productBeans.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Builds the same statement as the three-argument overload called with -1, so both return the
     * same rows.
     */
    public void getProductInfos(List<MFTProductBean> productBeans, long classId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + T_Product.tableName + " where " + T_Product.s_uid + "="
                + MFTStoredData.getSUidOrUid_fast() + " and " + T_Product.product_class
                + "=" + classId + " order by sort desc,sid desc";
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTProductBean bean = new MFTProductBean();
                bean.initFromCursor(c);
                productBeans.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Replaces a type by sid: the old row is deleted first, then b is inserted, so a new sid
     * simply adds a row; the delete and insert run as two separate statements.
     */
    public void addOrEditProductType(MFTProductTypeBean b) {
        delProductType(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_ProductType.tableName, null, b.toSql());
        close();
    }

    /**
     * Deletes by sid; a failure is printed and swallowed by doQuery.
     */
    public void delProductType(long sid) {
        String sql = "delete from " + T_ProductType.tableName + " where " + T_ProductType.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Replace-by-sid for a product, same pattern as addOrEditProductType.
     */
    public void addOrEditProduct(MFTProductBean b) {
        delProduct(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_Product.tableName, null, b.toSql());
        close();
    }

    public void delProduct(long sid) {
        String sql = "delete from " + T_Product.tableName + " where " + T_Product.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Lists all customers, not filtered by account, newest create_time first unless sortBean asks
     * for another order; a keyword narrows the rows to names or mobiles containing it.
     */
    public void getCustomers(List<MFTCustomerBean> list, MFTSortBean sortBean) {
        SQLiteDatabase db = this.getReadableDatabase();
        MFTStoredData.getUid_fast();

        // 排序
        String stat = " Order By " + T_Customer.create_time + " Desc";
        // Custom order only applies when a sortBean exists, its type is above 0 and needSort is
        // set; TYPE_Total and TYPE_Level both sort by consume_total, and isDownSort picks Desc or
        // Asc.
        if (sortBean != null && sortBean.type > 0 && sortBean.needSort) {
            switch (sortBean.type) {
                case MFTSortBean.TYPE_Total:
                case MFTSortBean.TYPE_Level:
                    stat = " Order By " + T_Customer.consume_total;
                    break;
                case MFTSortBean.TYPE_Count:
                    stat = " Order By " + T_Customer.consume_count;
                    break;
            }
            stat += sortBean.isDownSort ? " Desc" : " Asc";
        }
        String sql;
        String[] args = null;
        // The keyword is bound as %word% to both LIKE placeholders, so "138" matches any name or
        // mobile containing 138.
        if (sortBean != null && !TextUtils.isEmpty(sortBean.keyWords)) {
            sql = "select * from " + T_Customer.tableName
                    + " where " + " (" + T_Customer.user_name + " like ? or " + T_Customer.mobile + " like ?)"
                    + stat;
            String likeKey = "%" + sortBean.keyWords + "%";
            args = new String[]{likeKey, likeKey};
        } else {
            sql = "select * from " + T_Customer.tableName
                    + stat;
        }
        Cursor c = db.rawQuery(sql, args);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTCustomerBean b = new MFTCustomerBean();
                b.initFromCursor(c);
                list.add(b);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Collects customers whose birthday month and day fall between today and one month from now,
     * filling each bean through initFromCursorForBirthday.
     */
    public void getCustomersForBirthdayRemind(List<MFTCustomerRemindBean> list) {
        SQLiteDatabase db = this.getReadableDatabase();
        MFTStoredData.getUid_fast();
        // 生日在今天到一个月后之间的客户
        String sql = "SELECT * FROM " + T_Customer.tableName + " WHERE  strftime('%m%d', "
                + T_Customer.birthday
                + " ) BETWEEN strftime('%m%d', 'now')  AND  strftime('%m%d', 'now','+1 month')"
                + " OR (strftime('%m%d', 'now') > strftime('%m%d', 'now','+1 month') AND (strftime('%m%d', "
                + T_Customer.birthday + ") >= strftime('%m%d', 'now') OR strftime('%m%d', "
                + T_Customer.birthday + ") <= strftime('%m%d', 'now','+1 month')))";
        // The second OR branch covers the year end: on 12-15 the window ends at 01-15, so "1215" >
        // "0115", the BETWEEN matches nothing, and the branch accepts days at or after 1215 or at
        // or before 0115. SQLite's 'now' is UTC.
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTCustomerRemindBean b = new MFTCustomerRemindBean();
                b.initFromCursorForBirthday(c);
                list.add(b);
            } while (c.moveToNext());
        }

        c.close();
        close();
    }

    /**
     * Always returns a bean; when no customer has this sid it is a fresh, unfilled bean rather
     * than null.
     */
    public MFTCustomerBean getCustomer(long sid) {
        MFTCustomerBean customerBean = new MFTCustomerBean();
        SQLiteDatabase db = this.getReadableDatabase();
        MFTStoredData.getUid_fast();

        // 排序
        String stat = " Order By " + T_Customer.create_time + " Desc";
        String sql;
        sql = "select * from " + T_Customer.tableName
                + " where " + T_Customer.sid + " = " + sid + stat;
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            customerBean.initFromCursor(c);
        }
        c.close();
        close();
        return customerBean;
    }

    /**
     * Returns null when no customer has this mobile; if several share it, the newest create_time
     * wins because only the first row is read.
     */
    public MFTCustomerBean getCustomer(String phone) {
        MFTCustomerBean customerBean = null;
        SQLiteDatabase db = this.getReadableDatabase();

        // 排序
        String stat = " Order By " + T_Customer.create_time + " Desc";
        String sql;
        sql = "select * from " + T_Customer.tableName
                + " where " + T_Customer.mobile + " = ?" + stat;
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(phone)});
        if (c.getCount() > 0) {
            c.moveToFirst();
            customerBean = new MFTCustomerBean();
            customerBean.initFromCursor(c);
        }
        c.close();
        close();
        return customerBean;
    }

    /**
     * Lists customers with a last visit, each with a computed differ column; isCurDay keeps only
     * those due for a revisit reminder today.
     */
    public void getCustomersForDaodianRemind(List<MFTCustomerRemindBean> list, boolean isCurDay) {
        SQLiteDatabase db = this.getReadableDatabase();
        String state_cur = "";
        // Keeps a row when differ is at least the remind days D and the days past D divide evenly
        // by the repeat days R; with D 30 and R 7, differ 30, 37 and 44 match and 31 does not. R
        // of 0 makes SQLite's modulo NULL, so nothing matches.
        if (isCurDay) {
            state_cur = "  AND differ>= " + MFTStoredData.getThis().getDaodianRemindDaysFast()
                    + " AND (differ - " + MFTStoredData.getThis().getDaodianRemindDaysFast() + ")%" + MFTStoredData.getThis().getRepeatDaysFast() + "=0";
        }
        // differ is the whole number of days between the start of today and the calendar date of
        // last_time; both sides sit on midnight, so the division by 86400 is exact, e.g. a visit
        // ten days ago gives 10.
        String sql = "SELECT *,(strftime('%s', date('now','start of day'))-strftime('%s', date( last_time ,'unixepoch')))/(24*3600) AS differ FROM "
                + T_Customer.tableName + " WHERE " + T_Customer.last_time + ">0"
                + state_cur;
        Cursor c = db.rawQuery(sql, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTCustomerRemindBean b = new MFTCustomerRemindBean();
                b.initFromCursorForDaodian(c);
                list.add(b);
            } while (c.moveToNext());
        }

        c.close();
        close();
    }

    /**
     * Replace-by-sid for a customer: delete through doQuery, then insert on a fresh handle.
     */
    public void addOrEditCustomer(MFTCustomerBean b) {
        String delCondition = T_Customer.sid + "=" + b.sid;
        String sql = "delete from " + T_Customer.tableName + " where " + delCondition;
        doQuery(sql);

        SQLiteDatabase db = getWritableDatabase();
        db.insert(T_Customer.tableName, null, b.toSql());

        close();
    }

    /**
     * Empties the whole customer table, then inserts every bean in one transaction; an empty list
     * leaves the table empty.
     */
    public void syncCustomers(List<MFTCustomerBean> list) {
        String sql = "delete from " + T_Customer.tableName;
        doQuery(sql);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        int len = list.size();
        for (int i = 0; i < len; ++i)
            db.insert(T_Customer.tableName, null, list.get(i).toSql());

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * True when at least one customer row has this mobile.
     */
    public boolean isExist_customer(String phone) {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + T_Customer.tableName + " where " + T_Customer.mobile + "=?";

        boolean exist = isItemExist(db, sql, new String[]{String.valueOf(phone)});

        close();

        return exist;
    }

    /**
     * Lists future reminders of type 3 for the current uid with the customer name attached; days
     * limits them to the next days days, and cid to one customer.
     */
    public void getCustomerReminds(List<MFTCustomerRemindBean> list, int days, long cid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only reminders still ahead of now are kept; days 0 means no upper bound, while days 7
        // adds remind_time before now plus seven days.
        String state_day = "  and " + T_CustomerRemind.remind_time + " > strftime('%s', 'now')";
        if (days != 0) {
            state_day += " and " + T_CustomerRemind.remind_time + " < strftime('%s', 'now', '+" + days + " day')";
        }

        String state_cid = "";
        if (cid != 0) {
            state_cid = " and " + T_CustomerRemind.custom_id + " = " + cid;
        }
        // The correlated subquery adds the customer's user_name as column name, or NULL when no
        // customer has that sid.
        String str = "select * ,(SELECT " + T_Customer.user_name + " FROM " + T_Customer.tableName + " WHERE sid=" + T_CustomerRemind.custom_id + ")" + " AS name from " + T_CustomerRemind.tableName +
                " where " + T_CustomerRemind.s_uid + "=" + MFTStoredData.getUid_fast() + " and " + T_CustomerRemind.type + "= 3" + state_cid + state_day;
        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                MFTCustomerRemindBean bean = new MFTCustomerRemindBean();
                bean.initFromCursor(c);

                // 忽略相差天数为负的记录
                if (bean.differDays >= 0) {
                    list.add(bean);
                }
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Loads the reminder with this sid together with its customer; the LEFT JOIN still returns the
     * reminder when the customer is missing.
     */
    public void getCustomerRemind(List<MFTAlarmRemindBean> list, int sid) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Both tables have a sid column, so the customer's copy is also exposed as c_sid to keep
        // it apart from the reminder's.
        String str = "SELECT *," + "c."+T_Customer.sid+" AS c_sid"+ " FROM " + T_CustomerRemind.tableName + " as r"
                + " LEFT JOIN " + T_Customer.tableName + " as c"
                + " ON r." + T_CustomerRemind.custom_id + " = " + "c." + T_Customer.sid
                + " WHERE r." + T_CustomerRemind.sid + " = " + sid;

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                MFTAlarmRemindBean bean = new MFTAlarmRemindBean(MFTAlarmRemindBean.Model_Order);
                bean.initFromCursorOrder(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Finds customers whose birthday falls the configured number of days ahead of today.
     */
    public void getBirthdayRemindToday(List<MFTAlarmRemindBean> list) {

        Calendar calendar = Calendar.getInstance();
        // Moving the calendar forward by the advance days selects whose birthday to announce
        // today; with 3 days on 03-30 the key is 04-02.
        int before = MFTStoredData.getThis().getBirthdayRemindAdvanceFast();
        calendar.add(Calendar.DATE, before);
        // Builds "MM-DD" with a one-based month, compared below with the month and day of the
        // stored birthday.
        String birthday = String.format("%02d-%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));


        // Compares month and day only, so the birth year never matters.
        String str = "SELECT * FROM " + T_Customer.tableName + " WHERE strftime('%m-%d', " + T_Customer.birthday + ") = ?";

        Cursor c = getReadableDatabase().rawQuery(str, new String[]{birthday});
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTAlarmRemindBean bean = new MFTAlarmRemindBean(MFTAlarmRemindBean.Model_Birthday);
                bean.initFromCursorBirthay(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Replace-by-sid for a reminder: deleted first, then inserted.
     */
    public void addOrEditCustomerRemind(MFTCustomerRemindBean b) {
        String delCondition = T_CustomerRemind.sid + "=" + b.sid;
        String sql = "delete from " + T_CustomerRemind.tableName + " where " + delCondition;
        doQuery(sql);

        SQLiteDatabase db = getWritableDatabase();
        db.insert(T_CustomerRemind.tableName, null, b.toSql());

        close();
    }

    /**
     * Deletes one reminder by sid; a failure is printed and swallowed.
     */
    public void delCustomerRemind(long sid) {
        String sql = "delete from " + T_CustomerRemind.tableName
                + " where " + T_CustomerRemind.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Empties every reminder row, then inserts the list in one transaction.
     */
    public void syncCustomerReminds(List<MFTCustomerRemindBean> list) {
        String sql = "delete from " + T_CustomerRemind.tableName;
        doQuery(sql);

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        int len = list.size();
        for (int i = 0; i < len; ++i)
            db.insert(T_CustomerRemind.tableName, null, list.get(i).toSql());

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Runs the query on the caller's handle and only reports whether it returned a row; the
     * connection stays open for the caller to close.
     */
    private boolean isItemExist(SQLiteDatabase db, String sql, String[] args) {
        Cursor cs = db.rawQuery(sql, args);

        boolean isExist = cs.getCount() > 0;

        cs.close();

        return isExist;
    }

    /**
     * Inserts all works in one transaction without deleting first; SQLiteDatabase.insert returns
     * -1 instead of throwing on a constraint clash, so such rows are silently skipped.
     */
    public void insertMyWork(List<MFTMyWorkBean> listWorks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        int len = listWorks.size();
        for (int i = 0; i < len; ++i)
            db.insert(T_MyWork.tableName, null, listWorks.get(i).toSql());

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Single insert without a prior delete, unlike the addOrEdit methods.
     */
    public void insertMyWork(MFTMyWorkBean info) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(T_MyWork.tableName, null, info.toSql());
        close();
    }

    /**
     * Frees a slot: every row currently holding the bean's first_index, for any account, is set
     * back to 0.
     */
    public void updateMyWorkForIndex(MFTMyWorkBean info) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(T_MyWork.first_index, 0);
        db.update(T_MyWork.tableName, values, T_MyWork.first_index + "=?", new String[]{info.getFirst_index() + ""});
        close();
    }

    /**
     * Lists the current uid's works matching keyword1 through the MFTDBUtil search clause, newest
     * PhotoID first.
     */
    public void getMyWorks(List<MFTMyWorkBean> listWorks, String keyword1, int originalType, boolean isUnSelectHair) {
        SQLiteDatabase db = getReadableDatabase();

        if (null == keyword1)
            keyword1 = "";
        String stat_original = "";
        String[] args = null;
        MFTUserInfoBean myInfo = MFTStoredData.getThis().getLoginInfo();
        // originalType 1 keeps works whose Author is the logged-in user name, 2 keeps the others,
        // and any other value applies no author filter.
        if (originalType == 1) {
            stat_original = " and " + T_MyWork.author + "=?";
            args = new String[]{String.valueOf(myInfo.getUserName())};
        } else if (originalType == 2) {
            stat_original = "and (not (" + T_MyWork.author + "=?))";
            args = new String[]{String.valueOf(myInfo.getUserName())};
        }

        // Works are filtered by the user's own uid here, not by the shared id used for product and
        // price tables.
        String stat_bind = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast();

        String stat_index = "";
        if (isUnSelectHair) {
            stat_index = " and " + T_MyWork.first_index + " =0 ";
        }

        // Positional args exist only when an author clause is added, matching its single
        // placeholder.
        String stat = "SELECT * From " + T_MyWork.tableName + " where " + stat_bind + " and "
                + MFTDBUtil.getMulSearchSql(T_MyWork.keyword, keyword1, " ", "\\|")
                + stat_original + stat_index + " order by " + T_MyWork.photo_id + " desc";

        Cursor c = db.rawQuery(stat, args);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTMyWorkBean bean = new MFTMyWorkBean();
                bean.initFromCursor(c);
                listWorks.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Fills the map with works that hold a slot, keyed by first_index.
     */
    public void getMyWorksForIndex(HashMap<Integer, MFTMyWorkBean> mapMyWork) {
        SQLiteDatabase db = getReadableDatabase();

        String stat_bind = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast();
        String stat_index = " and " + T_MyWork.first_index + " >0 ";
        String stat = "SELECT * From " + T_MyWork.tableName + " where " + stat_bind + stat_index + " order by " + T_MyWork.photo_id + " desc";

        Cursor c = db.rawQuery(stat, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTMyWorkBean bean = new MFTMyWorkBean();
                bean.initFromCursor(c);
                // Rows come newest PhotoID first, so if two works share a slot the later row, the
                // lower PhotoID, replaces the earlier one in the map.
                mapMyWork.put(bean.getFirst_index(), bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Same slotted works as a list, in ascending slot order.
     */
    public void getMyWorksForIndex(List<MFTMyWorkBean> workBeans) {
        SQLiteDatabase db = getReadableDatabase();

        String stat_bind = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast();
        String stat_index = " and " + T_MyWork.first_index + " >0 ";
        String stat = "SELECT * From " + T_MyWork.tableName + " where " + stat_bind + stat_index + " order by " + T_MyWork.first_index + " asc";

        Cursor c = db.rawQuery(stat, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTMyWorkBean bean = new MFTMyWorkBean();
                bean.initFromCursor(c);
                workBeans.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Lists salon works matching keyword1, newest PhotoID first; getIDs builds the same filter for
     * dl_SalonWork, so both must change together.
     */
    public void getMySalonWorks(List<MFTMyWorkBean> listWorks, String keyword1) {
        SQLiteDatabase db = getReadableDatabase();

        if (null == keyword1)
            keyword1 = "";

        String stat_bind;
        // Without a binding, only the user's own works marked IsStoreHair=1 count as salon works;
        // once bound, every work stored under the salon id is listed.
        if (!MFTStoredData.isBinded_fast()) // 未绑定
        {
            stat_bind = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast() + " and " + T_MyWork.is_store_hair + "=1";
        } else
            stat_bind = T_MyWork.s_uid + "=" + MFTStoredData.getSUid_Fast();

        String stat = "SELECT * From " + T_MyWork.tableName + " where " + stat_bind + " and "
                + MFTDBUtil.getMulSearchSql(T_MyWork.keyword, keyword1, " ", "\\|")
                + " order by " + T_MyWork.photo_id + " desc";

        Cursor c = db.rawQuery(stat, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTMyWorkBean bean = new MFTMyWorkBean();
                bean.initFromCursor(c);
                listWorks.add(bean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Deletes a work only when both PhotoID and sid match the bean.
     */
    public void deleteMyWorkItem(MFTMyWorkBean b) {
        String delStat = "delete from " + T_MyWork.tableName +
                " where " + T_MyWork.photo_id + "=" + b.getPhoto_id() + " and " + T_MyWork.sid + "=" + b.getSid();
        doQuery(delStat);
    }

    /**
     * Deletes every work stored under the current uid.
     */
    public void delMyWorks() {
        String delStat = "delete from " + T_MyWork.tableName + " where " + T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast();
        doQuery(delStat);
    }

    // ////////////////////////////////////我的会员卡/////////////////////////////////////////////////

    public void getVIPCards(List<MFTVIPCardBean> list) {
        // Lists VIP cards for the current account, newest sid first.
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "select * from " + T_VIPCard.tableName
                + " where " + T_VIPCard.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " order by " + T_VIPCard.sid + " desc";

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTVIPCardBean bean = new MFTVIPCardBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Replace-by-sid for a VIP card.
     */
    public void addOrEditVipCard(MFTVIPCardBean b) {
        delVipCard(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_VIPCard.tableName, null, b.toSql());
        close();
    }

    /**
     * Deletes one VIP card by sid; a failure is printed and swallowed.
     */
    public void delVipCard(long sid) {
        String sql = "delete from " + T_VIPCard.tableName + " where " + T_VIPCard.sid + "=" + sid;
        doQuery(sql);
    }

    // ////////////////////////////////////店铺信息/////////////////////////////////////////////////

    public void getSalonInfo(MFTSalonBean b) {
        // Fills b from the first salon row of the current account; b is left unchanged when none
        // exists.
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "select * from " + T_Salon.tableName
                + " where "
                + T_Salon.s_uid + "=" + MFTStoredData.getSUidOrUid_fast();

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            b.initFromCursor(c);
        }
        close();
        c.close();
    }

    /**
     * Empties the salon table for every account before inserting the one bean.
     */
    public void syncSalonInfo(MFTSalonBean b) {
        String sql = "delete from " + T_Salon.tableName;
        doQuery(sql);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_Salon.tableName, null, b.toSql());
        close();
    }
    // /////////////////////////////二维码//////////////////////////////////////////////////////
    public synchronized void get2DCodes(List<MFTTwoDCodesBean> list) {
        // Lists codes for the current account in ascending sort order.
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "select * from " + T_2DCode.tableName
                + " where "
                + T_2DCode.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " order by " + T_2DCode.sort + " ASC";

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTTwoDCodesBean bean = new MFTTwoDCodesBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }

        close();
        c.close();
    }

    /**
     * Replace-by-sid for a code.
     */
    public void addOrEdit2DCode(MFTTwoDCodesBean b) {
        del2DCode(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_2DCode.tableName, null, b.toSql());
        close();
    }

    public void del2DCode(long sid) {
        String sql = "delete from " + T_2DCode.tableName + " where " + T_2DCode.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Lists hairdressers for the current account, newest sid first.
     */
    public synchronized void getHairers(List<MFTHairerBean> list) {
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "select * from " + T_Hairer.tableName
                + " where "
                + T_Hairer.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " order by " + T_Hairer.sid + " desc";

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTHairerBean bean = new MFTHairerBean();
                bean.initFromCursor(c);
                // Marks the row belonging to the logged-in user so it can be told apart from
                // colleagues.
                if (bean.h_uid == MFTStoredData.getUid_fast())
                    bean.isUser = true;
                list.add(bean);
            } while (c.moveToNext());
        }

        close();
        c.close();
    }

    public void addOrEditHairer(MFTHairerBean b) {
        delHairer(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_Hairer.tableName, null, b.toSql());
        close();
    }

    public void delHairer(long sid) {
        String sql = "delete from " + T_Hairer.tableName + " where " + T_Hairer.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Counts hairdressers of the current account holding a slot, first_index above 0; an ID above
     * 0 narrows the count to that hairdresser, so it gives 0 or more for that one.
     */
    public int getRecomHairCount(long ID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String stat_index = " and " + T_Hairer.first_index + " >0 ";
        String stat_sel = "";

        if (ID > 0) {
            stat_sel = " and " + T_Hairer.ID + " = " + ID;
        }

        String str = "select * from " + T_Hairer.tableName
                + " where s_uid=" + MFTStoredData.getSUidOrUid_fast()
                + stat_index + stat_sel
                + " order by " + T_Hairer.sid + " desc";

        int count = 0;
        Cursor c = db.rawQuery(str, null);
        count = c.getCount();

        close();
        c.close();
        return count;
    }

    //获取ID集合
    public List<Long> getIDs(final String tableName) {
        // Collects sid values for a sync table; the two pseudo names for works are mapped to
        // Pe_Photo with their own filters, the reminder table keeps sid above 0, and any other
        // name returns every row's sid.
        String colName_id = T_CustomerRemind.sid;
        String con = null;
        String realTableName = tableName;

        if (T_MyWork.dl_MyWork.equals(tableName))
        {
            con = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast();
            realTableName = T_MyWork.tableName;
        }
        else if (T_MyWork.dl_SalonWork.equals(tableName))
        {
            if (!MFTStoredData.isBinded_fast()) // 未绑定
                con = T_MyWork.s_uid + "=" + MFTStoredData.getUid_fast() + " and " + T_MyWork.is_store_hair + "=1";
            else
                con = T_MyWork.s_uid + "=" + MFTStoredData.getSUid_Fast();
            realTableName = T_MyWork.tableName;
        }
        else if (T_CustomerRemind.tableName.equals(tableName))
        {
            con = T_CustomerRemind.sid + ">0";
        }

        return getIDs(realTableName, colName_id, con);
    }

    /**
     * Runs a select of one column, with the condition wrapped in parentheses when present, and
     * returns its values read as long.
     */
    private List<Long> getIDs(String tableName, String colName_id, String contidion) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Long> list = new ArrayList<>();
        String k_condition = "";
        if (!TextUtils.isEmpty(contidion))
            k_condition = " where (" + contidion + ")";

        String sql = "select " + colName_id + " from "
                + tableName + k_condition;
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            c.moveToFirst();

            do {
                list.add(c.getLong(0));
            } while (c.moveToNext());
        }
        close();
        c.close();
        return list;
    }

    /**
     * Deletes rows whose sid appears in the JSON array; an empty array returns early so no
     * statement runs.
     */
    private void delChanged(String tableName, JSONArray changedIds, SQLiteDatabase db) {
        if(changedIds.length()==0)
            return;
        // JSONArray prints numbers as [3,5,9], which arrToCollection turns into the SQL list
        // (3,5,9).
        String sql_del = "delete from " + tableName
                + " where " + T_CustomerRemind.sid + " in " + arrToCollection(changedIds.toString()) + ";";
        db.execSQL(sql_del);
    }

    /**
     * Swaps square brackets for parentheses only, so "[1, 2]" from a List and "[1,2]" from a
     * JSONArray both become SQL IN lists; the values themselves are not quoted.
     */
    private String arrToCollection(String arr) {
        return arr.replace('[', '(').replace(']', ')');
    }

    // /////////////////////////////优惠券//////////////////////////////////////////////////////
    public void delCoupon(long sid) {
        // Deletes one coupon by sid; a failure is printed and swallowed.
        String sql = "delete from " + T_Coupon.tableName + " where " + T_Coupon.sid + "=" + sid;
        doQuery(sql);
    }

    /**
     * Replace-by-sid for a coupon.
     */
    public void addOrEditCoupon(MFTCouponBean b) {
        delCoupon(b.sid);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_Coupon.tableName, null, b.toSql());
        close();
    }

    /**
     * Lists coupons for the current account, newest sid first.
     */
    public void getCoupons(List<MFTCouponBean> list) {
        SQLiteDatabase db = this.getReadableDatabase();
        String str = "select * from " + T_Coupon.tableName
                + " where "
                + T_Coupon.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + " order by " + T_Coupon.sid + " desc";

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTCouponBean bean = new MFTCouponBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }

        close();
        c.close();
    }

    /**
     * Applies a server change set to one table; orders go to syncOrders because their lines live
     * in another table, and every other table gets its deletions and inserts in one transaction
     * and always reports true.
     */
    public boolean syncTable(String tableName, MFTTableChangeBean change) {
        boolean isSuccess = false;
        if(T_Order.tableName.equals(tableName)){
            isSuccess = syncOrders(change);
        } else{
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            // 删除已删除的
            delChanged(tableName, change.ja_delete_sids, db);
            // 编辑或插入
            List<MFTIUploadBean> listChanged = change.jaChangedList;
            // Changed beans are inserted as they are; no delete runs for them here, so an existing
            // copy is only removed if its sid is also among the deletions.
            int len = listChanged.size();
            for (int i = 0; i < len; ++i)
                db.insert(tableName, null, listChanged.get(i).toSql());

            db.setTransactionSuccessful();
            db.endTransaction();
            close();

            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Deletes the order by sid and its lines by OrderNum as two separate statements, each with its
     * own open and close.
     */
    public void delOrder(long sid, String OrderNum) {
        String sql = "delete from " + T_Order.tableName + " where " + T_Order.sid + "=" + sid;
        doQuery(sql);

        sql = "delete from " + T_OrderItem.tableName + " where " + T_OrderItem.OrderNum + "=?";
        doQuery(sql, new Object[]{String.valueOf(OrderNum)});
    }

    /**
     * Replaces an order with its lines: the old order and all lines with the bean's OrderNum are
     * deleted first, then the order and the new lines are inserted together in one transaction.
     */
    public void addOrEditOrder(MFTOrderBean b) {
        String sql;
        // 删除订单
        sql = "delete from " + T_Order.tableName + " where " + T_Order.sid + "=" + b.sid;
        doQuery(sql);
        // 删除订单详情
        sql = "delete from " + T_OrderItem.tableName + " where " + T_OrderItem.OrderNum + "=?";
        doQuery(sql, new Object[]{String.valueOf(b.OrderNum)});

        // 插入订单和订单详情
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // 插入订单
        db.insert(T_Order.tableName, null, b.toSql());
        // 插入订单详情
        List<MFTOrderItemBean> listItems = b.listItems;
        // A null line list stores the order alone.
        if(listItems!=null)
        {
            int lenJ = listItems.size();
            for (int j = 0; j < lenJ; ++j)
                db.insert(T_OrderItem.tableName, null, listItems.get(j).toSql());
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Fills b.listRst with name and amount pairs for a doughnut chart of paid order lines in the
     * current period, grouped by product type, by project or by the two sale kinds.
     */
    public void statOrders_Doughnut(MFTConsumeChat.DoughnutData b) {
        SQLiteDatabase db = this.getReadableDatabase();

        //字段的时间范围
        String tPattern = null;
        String con_time="";
        // The period always ends now; b.calEnd is stored for the chart.
        b.calEnd = Calendar.getInstance(Locale.CHINA);
        switch (b.statTime) {
            case MFTConsumeChat.DoughnutData.StatTime_Today: // 日
                tPattern = MFTUtil.formatData(b.calEnd, "yyyyMMdd");
                con_time = "strftime('%Y%m%d',O." + T_Order.CreateTime + ")";
                break;
            case MFTConsumeChat.DoughnutData.StatTime_ToMonth: // 月
                tPattern = MFTUtil.formatData(b.calEnd, "yyyyMM");
                con_time = "strftime('%Y%m',O." + T_Order.CreateTime + ")";
                break;
            case MFTConsumeChat.DoughnutData.StatTime_ToSeason: // 季度
                // The quarter is (month + 2) / 3 in integer math, so month 8 gives 3; the SQL side
                // does the same with the item's CreateTime so both strings read as year followed
                // by quarter.
                int month = Integer.parseInt(MFTUtil.formatData(b.calEnd, "MM"));
                tPattern = MFTUtil.formatData(b.calEnd, "yyyy") + (month + 2) / 3;
                con_time = "strftime('%Y',O." + T_Order.CreateTime + ")||((strftime('%m',O." + T_Order.CreateTime + ")+2)/3)";
                break;
            case MFTConsumeChat.DoughnutData.StatTime_ToYear: // 年
                tPattern = MFTUtil.formatData(b.calEnd, "yyyy");
                con_time = "strftime('%Y',O." + T_Order.CreateTime + ")";
                break;
        }
        // An unknown statTime leaves con_time empty, so the chart then covers all time.
        if(!TextUtils.isEmpty(con_time))
            con_time=" and "+con_time+"='"+tPattern+"' ";

        String sql = null;
        if(b.statType==MFTConsumeChat.DoughnutData.StatType_Product) // 产品
        {
            // Starts from every top-level product type and LEFT JOINs the summed paid of lines
            // from status-1 orders, grouped by the sold product's product_class, so types without
            // sales still appear with a NULL sum; O is the line subquery, so the time filter uses
            // the line's CreateTime.
            sql = "SELECT fp."+T_ProductType.ClassName+","+"ttt."+T_ProductType.ID+","+"ttt."+T_OrderItem.DisPrice
                    +" FROM "+T_ProductType.tableName+" fp"
                    +" LEFT JOIN"
                    +" (SELECT "+T_ProductType.ClassName+","+T_ProductType.ID+","+T_OrderItem.DisPrice+" FROM"
                    +" (SELECT "+T_ProductType.ClassName+","+T_ProductType.ID+" FROM "+T_ProductType.tableName
                    +" WHERE "+T_ProductType.ID+" IN(select "+"P."+T_Product.product_class+" FROM"
                    +" (SELECT F_OL.* FROM "+T_OrderItem.tableName+" F_OL LEFT JOIN "+T_Order.tableName+" F_O ON F_OL."+T_OrderItem.OrderNum+" = F_O."+T_Order.OrderNum
                    +" WHERE F_O.status = 1"
                    +") AS O LEFT JOIN "+T_Product.tableName+" as P"+" ON P.sid"
                    +" = O."+T_OrderItem.product_id
                    +" WHERE O."+T_OrderItem.product_id+" > 0"+con_time+" GROUP BY P." + T_Product.sid
                    +" )) t LEFT JOIN (SELECT P."+T_Product.product_class+",SUM("+T_OrderItem.paid+") "+T_OrderItem.DisPrice+" FROM"
                    +" (SELECT F_OL.* FROM "+T_OrderItem.tableName+" F_OL LEFT JOIN "+T_Order.tableName+" F_O ON F_OL."+T_OrderItem.OrderNum+" = F_O."+T_Order.OrderNum
                    +" WHERE F_O.status = 1"
                    +") AS O LEFT JOIN "+T_Product.tableName+" as P"+" ON P.sid"
                    +" = O."+T_OrderItem.product_id
                    +" WHERE O."+T_OrderItem.product_id+" > 0"+con_time+" GROUP BY P." + T_Product.product_class
                    +") tt ON t."+T_ProductType.ID+" = tt."+T_Product.product_class+") ttt ON ttt."+T_ProductType.ID+" = fp."+T_ProductType.ID+" WHERE fp."+T_ProductType.ParentID+" = 0";
        }
        else if(b.statType==MFTConsumeChat.DoughnutData.StatType_ProJect) // 项目
        {
            // The project version walks the price table: lines with server_id above 0 are joined
            // to price rows by sid, summed per parent_id, and shown against price rows whose
            // class_id is 1.
            sql ="SELECT pc."+T_Price.classname+","+"ttt."+T_Price.id+","+"ttt."+T_OrderItem.DisPrice
                    +" FROM "+T_Price.tableName+" pc"
                    +" LEFT JOIN"
                    +" (SELECT "+T_Price.classname+","+T_Price.id+","+T_OrderItem.DisPrice+" FROM"
                    +" (SELECT "+T_Price.classname+","+T_Price.id+" FROM "+T_Price.tableName
                    +" WHERE "+T_Price.id+" IN(select "+"P."+T_Price.parent_id+" FROM"
                    +" (SELECT F_OL.* FROM "+T_OrderItem.tableName+" F_OL LEFT JOIN "+T_Order.tableName+" F_O ON F_OL."+T_OrderItem.OrderNum+" = F_O."+T_Order.OrderNum
                    +" WHERE F_O.status = 1"
                    +") AS O LEFT JOIN "+T_Price.tableName+" as P"+" ON P.sid"
                    +" = O."+T_OrderItem.server_id
                    +" WHERE O."+T_OrderItem.server_id+" > 0"+con_time+" GROUP BY P." + T_Product.sid
                    +" )) t LEFT JOIN (SELECT P."+T_Price.parent_id+",SUM("+T_OrderItem.paid+") "+T_OrderItem.DisPrice+" FROM"
                    +" (SELECT F_OL.* FROM "+T_OrderItem.tableName+" F_OL LEFT JOIN "+T_Order.tableName+" F_O ON F_OL."+T_OrderItem.OrderNum+" = F_O."+T_Order.OrderNum
                    +" WHERE F_O.status = 1"
                    +") AS O LEFT JOIN "+T_Price.tableName+" as P"+" ON P.sid"
                    +" = O."+T_OrderItem.server_id
                    +" WHERE O."+T_OrderItem.server_id+" > 0"+con_time+" GROUP BY P." + T_Price.parent_id
                    +") tt ON t."+T_Price.id+" = tt."+T_Price.parent_id+") ttt ON ttt."+T_Price.id+" = pc."+T_Price.id+" WHERE pc."+T_Price.class_id+" = 1";
        }
        else if(b.statType==MFTConsumeChat.DoughnutData.StatType_All)
        {
            // Sums paid per isServer value, replacing 1 and 0 with two fixed labels so the rows
            // carry the same ClassName column the chart reads.
            sql = "select replace(replace("+T_OrderItem.isServer+",1,'项目'),0,'产品') as "+T_ProductType.ClassName+","+
                    "sum("+T_OrderItem.paid+") as "+T_OrderItem.DisPrice+" from" +
                    " (SELECT F_OL.* FROM "+T_OrderItem.tableName+" F_OL LEFT JOIN "+T_Order.tableName+" F_O ON F_OL."+T_OrderItem.OrderNum+" = F_O."+T_Order.OrderNum +
                    " WHERE F_O.status = 1"+
                    ") as O" +
                    " where 1=1 "+con_time+
                    " GROUP BY "+T_OrderItem.isServer;
        }

        b.listRst=new ArrayList<>();
        Cursor c = db.rawQuery(sql, null);

        if(c.getCount()>0)
        {
            c.moveToFirst();
            do {
                // Each row's label comes from the ClassName alias and its amount from the DisPrice
                // alias that all three statements define.
                String typeName = c.getString(c.getColumnIndex(T_ProductType.ClassName));
                float price = 0;
                try {
                    price = c.getFloat(c.getColumnIndex(T_OrderItem.DisPrice));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                b.listRst.add(new MFTConsumeChat.NameValue(typeName, price));
            } while (c.moveToNext());
        }
        c.close();

        // The all-type chart always needs both labels; missing ones are added with amount 0, so an
        // empty period yields two zero entries.
        if(b.statType==MFTConsumeChat.DoughnutData.StatType_All && b.listRst.size()<2)
        {
            if(b.listRst.size()==0)
            {
                b.listRst.add(new MFTConsumeChat.NameValue("项目",0f));
                b.listRst.add(new MFTConsumeChat.NameValue("产品",0f));
            }
            else if(b.listRst.size()==1)
            {
                if(b.listRst.get(0).name.equals("项目"))
                    b.listRst.add(new MFTConsumeChat.NameValue("产品",0f));
                else
                    b.listRst.add(new MFTConsumeChat.NameValue("项目",0f));
            }
        }

        close();
    }

    /**
     * Fills b with paid totals per day, month or year over a rolling window ending now: the last 7
     * days, 12 months or 5 years, today's bucket included.
     */
    public void statOrders(MFTConsumeChat.BarData b) {
        SQLiteDatabase db = this.getReadableDatabase();

        // 时间范围
        Calendar calEnd = Calendar.getInstance(Locale.CHINA);
        Calendar calStart = (Calendar) calEnd.clone();

        String tPattern = null;
        String tPattern_sql = null;

        b.calEnd = calEnd;

        switch (b.statType) {
            case MFTConsumeChat.BarData.StatType_7day: // 日 7天
                calStart.add(Calendar.DAY_OF_MONTH, -6);
                tPattern = "yyyyMMdd";
                tPattern_sql = "%Y%m%d";
                break;
            case MFTConsumeChat.BarData.StatType_12mon: // 月 12
                calStart.add(Calendar.MONTH, -11);
                tPattern = "yyyyMM";
                tPattern_sql = "%Y%m";
                break;
            case MFTConsumeChat.BarData.StatType_5year: // 年 5年
                calStart.add(Calendar.YEAR, -4);
                tPattern = "yyyy";
                tPattern_sql = "%Y";
                break;
        }
        // Both bounds use the same layout as the strftime key, so string comparison orders them by
        // date; for the monthly view the bounds are yyyyMM eleven months apart.
        String tEnd = MFTUtil.formatData(calEnd, tPattern);
        String tStart = MFTUtil.formatData(calStart, tPattern);
        // Groups status-1 orders by their CreateTime formatted to the bucket; SQLite lets the
        // WHERE clause use the KTime alias.
        String sql = "select strftime('" + tPattern_sql + "'," + T_Order.CreateTime + ") as KTime," +
                // 次数
                "count(*) as KCnt," +
                // 金额
                "sum(" + T_Order.paid + ") as KTotalPrice" +
                // 表
                " from " + T_Order.tableName +
                // 条件
                " where KTime" +
                " >= '" +
                tStart +
                "' and " +
                "KTime" +
                "<='" +
                tEnd +
                "'" +
                " AND " +
                T_Order.status +
                " = 1" +
                // 分组
                " GROUP BY KTime" +
                // 排序
                " ORDER BY KTime asc";
        Cursor c = db.rawQuery(sql, null);

        // mapXY is only replaced when rows exist, so with no sales it keeps whatever the caller
        // set.
        if (c.getCount() > 0) {
            b.mapXY = new HashMap<>();
            c.moveToFirst();
            do {
                // 时间
                String tmpTime = c.getString(c.getColumnIndex("KTime"));
                // 金额
                int tmpPrice = c.getInt(c.getColumnIndex("KTotalPrice"));
                // 次数
                int tmpCnt = c.getInt(c.getColumnIndex("KCnt"));
                // KTotalPrice is read with getInt, so any fractional part of a bucket's sum is
                // dropped.
                b.mapXY.put(tmpTime, tmpPrice);

                // Totals are added onto b's current values and are not reset here, so the caller
                // must start them at zero.
                b.totalNum += tmpCnt;
                b.totalPrice += tmpPrice;
            } while (c.moveToNext());
        }
        c.close();
        close();
    }

    /**
     * Lists status-1 orders, newest sid first, each with its customer's avatar and its lines; a
     * name or phone search replaces the date and item filters entirely.
     */
    public void getOrders_Structed(List<MFTOrderBean> list, String startTime, String endTime, boolean allProjects,
                                   List<Long> listProjects, boolean allProducts, List<Long> listProducts, String customerOrPhone) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sqlGetOrders;
        String[] args = null;
        // Search mode binds %text% to both LIKE placeholders and ignores startTime, endTime and
        // the project and product lists.
        if(!TextUtils.isEmpty(customerOrPhone))
        {
            String con_customerOrPhone = "(" +T_Order.CustmerName
                    + " like ? or "
                    + T_Order.CustmerMobile
                    + " like ?)";
            String likeKey = "%" + customerOrPhone + "%";
            args = new String[]{likeKey, likeKey};

            sqlGetOrders = "select O.*,Cu."+T_Customer.avatar+" as u_avatar from "+T_Order.tableName+" as O" +
                    " LEFT JOIN "+T_Customer.tableName+" as Cu on O."+T_Order.cid+"="+"Cu."+T_Customer.sid+
                    " where "+con_customerOrPhone+" AND "+T_Order.status+"=1"+
                    "  ORDER BY O."+T_Order.sid+" desc";
        }
        else {
            // Dates are compared as yyyyMMdd text against the lines' CreateTime, both bounds
            // inclusive, so startTime and endTime must use that layout.
            String con = "(strftime('%Y%m%d', "+T_OrderItem.CreateTime+") >=? AND "
                    + "strftime('%Y%m%d', "+T_OrderItem.CreateTime+")"
                    + "<=?)";
            args = new String[]{String.valueOf(startTime), String.valueOf(endTime)};

            // 项目产品
            String con_projectOrProduct = "";
            // Only the first matching branch applies: a non-null listProjects hides every product
            // choice, and with both flags set no item filter is added.
            if (allProjects && allProducts) {
                // 无条件
            } else if (allProjects) {
                con_projectOrProduct = T_OrderItem.server_id + ">0";
            } else if (!allProjects && listProjects != null) {
                // Example: ids 3 and 8 print as "[3, 8]" and become "server_id in (3, 8)"; an
                // empty list gives "in ()", which matches no line.
                String arr = arrToCollection(listProjects.toString());
                con_projectOrProduct = T_OrderItem.server_id + " in " + arr;
            } else if (allProducts) {
                con_projectOrProduct = T_OrderItem.product_id + ">0";
            } else if (!allProducts && listProducts != null) {
                String arr = arrToCollection(listProducts.toString());
                con_projectOrProduct = T_OrderItem.product_id + " in " + arr;
            }

            if (!TextUtils.isEmpty(con_projectOrProduct)) {
                con = con + " and " + con_projectOrProduct;
            }

            // An order qualifies when any of its lines meets the condition; the GROUP BY in the
            // subquery lists each OrderNum once.
            sqlGetOrders = "select O.*,Cu."+T_Customer.avatar+" as u_avatar from "+T_Order.tableName+" as O" +
                    " LEFT JOIN "+T_Customer.tableName+" as Cu on O."+T_Order.cid+"="+"Cu."+T_Customer.sid+
                    " where "+T_Order.OrderNum+" in (select "+T_OrderItem.OrderNum+" from "+T_OrderItem.tableName+
                    " where "+con+" GROUP BY "+T_OrderItem.OrderNum+")"+
                    "  AND "+T_Order.status+"=1  ORDER BY O."+T_Order.sid+" desc";
        }

        Cursor c_orders = db.rawQuery(sqlGetOrders, args);

        if (c_orders.getCount() > 0) {
            c_orders.moveToFirst();
            do {
                MFTOrderBean bean = new MFTOrderBean();
                bean.initFromCursor(c_orders);
                // Avatar comes from the joined customer row and is null when no customer has that
                // cid.
                bean.avatar = c_orders.getString(c_orders.getColumnIndex("u_avatar"));
                // 查询订单详情
                bean.listItems = getOrderItems(db, bean.OrderNum);
                list.add(bean);
            } while (c_orders.moveToNext());
        }
        c_orders.close();
        close();
    }

    /**
     * Lists the current uid's orders of any status, newest CreateTime first, each with its lines;
     * keyWords searches name or mobile.
     */
    public void getOrders(List<MFTOrderBean> list, String keyWords, long cid) {
        SQLiteDatabase db = this.getReadableDatabase();
        String condition_cid = "";
        // cid 0 means all customers.
        if(cid!=0)
            condition_cid=" and "+T_Order.cid+"="+cid;
        String sql;
        String[] args = null;
        if (TextUtils.isEmpty(keyWords)) { // 无条件
            sql = "select * from " + T_Order.tableName
                    + " where " + T_Order.s_uid + "=" + MFTStoredData.getUid_fast() + condition_cid
                    + " Order By " + T_Order.CreateTime + " Desc";
        } else { // 按条件
            sql = "select * from " + T_Order.tableName
                    + " where " + T_Order.s_uid + "=" + MFTStoredData.getUid_fast() + " and "
                    + "(" + T_Order.CustmerName + " like ? or "
                    + T_Order.CustmerMobile + " like ?)" + condition_cid
                    + " Order By " + T_Order.CreateTime + " Desc";
            String likeKey = "%" + keyWords + "%";
            args = new String[]{likeKey, likeKey};
        }

        Cursor c_orders = db.rawQuery(sql, args);

        if (c_orders.getCount() > 0) {
            c_orders.moveToFirst();
            do {
                MFTOrderBean bean = new MFTOrderBean();
                bean.initFromCursor(c_orders);
                // 查询订单详情
                bean.listItems = getOrderItems(db, bean.OrderNum);
                list.add(bean);
            } while (c_orders.moveToNext());
        }
        c_orders.close();
        close();
    }
    /**
     * Same as the three-argument version but always restricted to one status value.
     */
    public void getOrders(List<MFTOrderBean> list, String keyWords, long cid, int status) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Despite its name, this string carries the status filter and, when cid is not 0, the
        // customer filter as well.
        String condition_cid = " and "+T_Order.status+"="+status;
        if(cid!=0)
            condition_cid+=" and "+T_Order.cid+"="+cid;
        String sql;
        String[] args = null;
        if (TextUtils.isEmpty(keyWords)) { // 无条件
            sql = "select * from " + T_Order.tableName
                    + " where " + T_Order.s_uid + "=" + MFTStoredData.getUid_fast() + condition_cid
                    + " Order By " + T_Order.CreateTime + " Desc";
        } else { // 按条件
            sql = "select * from " + T_Order.tableName
                    + " where " + T_Order.s_uid + "=" + MFTStoredData.getUid_fast() + " and "
                    + "(" + T_Order.CustmerName + " like ? or "
                    + T_Order.CustmerMobile + " like ?)" + condition_cid
                    + " Order By " + T_Order.CreateTime + " Desc";
            String likeKey = "%" + keyWords + "%";
            args = new String[]{likeKey, likeKey};
        }

        Cursor c_orders = db.rawQuery(sql, args);

        if (c_orders.getCount() > 0) {
            c_orders.moveToFirst();
            do {
                MFTOrderBean bean = new MFTOrderBean();
                bean.initFromCursor(c_orders);
                // 查询订单详情
                bean.listItems = getOrderItems(db, bean.OrderNum);
                list.add(bean);
            } while (c_orders.moveToNext());
        }
        c_orders.close();
        close();
    }
    /**
     * Lists the current uid's orders newest first with lines attached; -1 means any status.
     */
    public void getOrders(List<MFTOrderBean> list, int status) {
        SQLiteDatabase db = this.getReadableDatabase();

        String stat = "";
        if(status!=-1)
            stat=" and "+T_Order.status+" = "+status;
        String sql;

        // Adds the customer's avatar column from the LEFT JOIN; orders without a matching customer
        // get NULL there.
        sql = "select O.*,C."+T_Customer.avatar+" from " +
                T_Order.tableName+" as O"+
                " LEFT JOIN "+T_Customer.tableName+" as C ON O."+T_Order.cid+" = C."+T_Customer.sid+
                " where "+T_Order.s_uid + "=" + MFTStoredData.getUid_fast()+stat+ " Order By " + T_Order.CreateTime + " Desc";

        MFTUtil.showMyLog("sql:"+sql);
        Cursor c_orders = db.rawQuery(sql, null);

        if (c_orders.getCount() > 0) {
            c_orders.moveToFirst();
            do {
                MFTOrderBean bean = new MFTOrderBean();
                bean.initFromCursor(c_orders);
                // 查询订单详情
                bean.listItems = getOrderItems(db, bean.OrderNum);
                list.add(bean);
            } while (c_orders.moveToNext());
        }
        c_orders.close();
        close();
    }

    /**
     * Returns the lines with this OrderNum from the caller's handle, or null when there are none;
     * the connection is left open.
     */
    private List<MFTOrderItemBean> getOrderItems(SQLiteDatabase db, String OrderNum) {
        Cursor cursor = null;
        String sql = "select * from " + T_OrderItem.tableName + " where " + T_OrderItem.OrderNum + "=?";
        cursor = db.rawQuery(sql, new String[]{String.valueOf(OrderNum)});

        List<MFTOrderItemBean> listItems = null;
        if (cursor.getCount() > 0) {
            listItems = new ArrayList<>();
            cursor.moveToFirst();
            do {
                MFTOrderItemBean itemBean = new MFTOrderItemBean();
                itemBean.initFromCursor(cursor);
                listItems.add(itemBean);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listItems;
    }

    /**
     * Applies an order change set: lines of deleted orders are removed by their order numbers,
     * then new orders are inserted with their lines, all in one transaction that rolls back and
     * returns false on any exception.
     */
    private boolean syncOrders(MFTTableChangeBean change) {
        SQLiteDatabase db = this.getWritableDatabase();
        JSONArray del_orderIds = change.ja_delete_sids;
        String str_del_orderIds = "";
        String orderNums = "";
        // Order numbers are read before the transaction deletes the orders, because afterwards the
        // numbers for those sids could no longer be found.
        if (del_orderIds.length() != 0) {
            // 将待删除订单ids转换为字符串并获取OrderNum列表
            str_del_orderIds = arrToCollection(del_orderIds.toString());
            orderNums = getOrderNums_byOrderIds(db, str_del_orderIds);
        }

        // From here on an exception ends the transaction without marking it successful, so none of
        // the deletions or inserts persist.
        db.beginTransaction();
        try {
            if (del_orderIds.length() != 0) {
                // 删除订单
                String sql_del = "delete from " + T_Order.tableName
                        + " where " + T_Order.sid + " in " + str_del_orderIds + ";";
                db.execSQL(sql_del);
                // 删除订单项，如果删除订单失败则删除所有订单项的该步骤也必须执行成功才会提交，因此可以依据最终提交的结果删除
                sql_del = "delete from " + T_OrderItem.tableName + " where " + T_OrderItem.OrderNum + " in " + orderNums + ";";
                db.execSQL(sql_del);
            }
            // 插入
            List<MFTIUploadBean> list = change.jaChangedList;
            int len = list.size();
            for (int i = 0; i < len; ++i) {
                MFTIUploadBean bOrder = list.get(i);
                db.insert(T_Order.tableName, null, bOrder.toSql());
                // Every changed bean must be an MFTOrderBean; any other type throws here and rolls
                // back the whole set.
                List<MFTOrderItemBean> listItems = ((MFTOrderBean) bOrder).listItems;
                if(listItems!=null)
                {
                    int lenJ = listItems.size();
                    for (int j = 0; j < lenJ; ++j)
                        db.insert(T_OrderItem.tableName, null, listItems.get(j).toSql());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.endTransaction();
            close();
            return false;
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        close();

        return true;
    }

    /**
     * Returns the OrderNum values of the given order sids as an IN list, or "()" when none are
     * found, so the later line delete then matches nothing.
     */
    private String getOrderNums_byOrderIds(SQLiteDatabase db, String orderIds) {
        String sql = "select " + T_Order.OrderNum + " from " + T_Order.tableName
                + " where " + T_Order.sid + " in " + orderIds + ";";
        Cursor c = db.rawQuery(sql, null);
        List<String> list = null;
        if (c.getCount() > 0) {
            list = new ArrayList<String>();
            c.moveToFirst();
            do {
                String orderNum = c.getString(0);
                list.add(orderNum);
            } while (c.moveToNext());
        }
        c.close();
        return list != null && list.size() > 0 ? arrToCollection(list.toString()) : "()";
    }

    // ///////////////////////项目价格//////////////////////////////////////////////////////////
    public void updatePrices(List<MFTPriceBean> lists) {
        // Replaces each price by sid inside one transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        int len = lists.size();
        for (int i = 0; i < len; ++i) {
            // deletePrice opens and closes through the same counter; ref_cnt stays above zero, so
            // the helper hands back the same open database and the delete runs inside this
            // transaction.
            deletePrice(lists.get(i).getSid());
            db.insert(T_Price.tableName, null, lists.get(i).toSql());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    /**
     * Single insert without a prior delete.
     */
    public void insertPrice(MFTPriceBean info) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(T_Price.tableName, null, info.toSql());
        close();
    }

    /**
     * Replace-by-sid for one price row.
     */
    public void addOrEditPrice(MFTPriceBean b) {
        deletePrice(b.getSid());

        SQLiteDatabase db = getWritableDatabase();
        db.insert(T_Price.tableName, null, b.toSql());
        close();
    }

    /**
     * Returns max(ID) plus one for the named table across all rows; an empty table yields NULL,
     * read as 0, so the result is 1.
     */
    public long getMaxID(String tablename) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "SELECT max(ID) as maxid  FROM " + tablename;
        Cursor cursor = db.rawQuery(sql, null);
        long max = 0;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            max = cursor.getLong(cursor.getColumnIndex("maxid"));
        }
        close();
        cursor.close();
        return max + 1;
    }

    /**
     * Builds the next photo id for s_uid: the uid's digits are put in front of the low digits of
     * the largest PhotoID stored for any account, and one is added.
     */
    public long getMaxPhotoID(long s_uid) {
        SQLiteDatabase db = getReadableDatabase();
        long max = 0;
        String sql = "SELECT max(" + T_MyWork.photo_id + ") as maxid  FROM " + T_MyWork.tableName;
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            max = cursor.getLong(cursor.getColumnIndex("maxid"));
        }
        // Raising the floor to 1000000000 keeps the base at least ten digits long, so the
        // substring calls below have enough characters.
        if (max < 1000000000)
            max = 1000000000;
        String str_uid = Long.toString(s_uid);

        String str_maxID = Long.toString(max);
        // Keeps everything after the first six characters and pads it back with six zeros:
        // 1000000123 becomes 0000000123, the same length.
        str_maxID = "000000" + str_maxID.substring(6);
        // The uid overwrites as many leading characters as it has: uid 57 with 0000000123 gives
        // 5700000123, and the method returns 5700000124; a later call for uid 8 turns that into
        // 8000000125.
        max = Long.parseLong(str_uid + str_maxID.substring(str_uid.length()));
        cursor.close();
        close();
        return max + 1;
    }

    /**
     * Overwrites every editable column of the price row with this sid; values are bound as text,
     * and a null getter result is stored as the text null.
     */
    public void updatePrice(MFTPriceBean info) {
        String str = "update " + T_Price.tableName
                + " set " + T_Price.classname + " = ?,"
                + T_Price.parent_id + " = ?,"
                + T_Price.class_id + " = ?,"
                + T_Price.sort + " = ?,"
                + T_Price.src + " = ?,"
                + T_Price.desc + " = ?,"
                + T_Price.base_price + " = ?,"
                + T_Price.discount + " = ?,"
                + T_Price.item_src + " = ?,"
                + T_Price.min_price + " = ?,"
                + T_Price.isdelete + " = ?,"
                + T_Price.s_uid + " = ?"
                + " where "
                + T_Price.sid + "=" + info.getSid() + ";";

        doQuery(str, new Object[]{
                String.valueOf(info.getClassName()),
                String.valueOf(info.getParentID()),
                String.valueOf(info.getClassID()),
                String.valueOf(info.getSort()),
                String.valueOf(info.getSrc()),
                String.valueOf(info.getDescription()),
                String.valueOf(info.getBasePrice()),
                String.valueOf(info.getDiscout()),
                String.valueOf(info.getItemSrc()),
                String.valueOf(info.getMinPrice()),
                String.valueOf(info.getIsdeleted()),
                String.valueOf(info.getSuid())});
    }

    /**
     * Lists price rows for the current account, Sort then sid descending; a parentId of 0 or less
     * returns every row of the account.
     */
    public void getPriceList(List<MFTPriceBean> pricelist, long parentId) {
        SQLiteDatabase db = this.getReadableDatabase();

        String stat_parentId = "";
        if (parentId > 0) {
            stat_parentId = " and " + T_Price.parent_id + "=" + parentId;
        }

        String str = "select * from " + T_Price.tableName + " where ("
                + T_Price.s_uid + "=" + MFTStoredData.getSUidOrUid_fast()
                + stat_parentId + ") order by " + T_Price.sort + " desc," + T_Price.sid + " desc";

        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTPriceBean bean = new MFTPriceBean();
                bean.initFromCursor(c);
                pricelist.add(bean);
            } while (c.moveToNext());
        }

        c.close();
        close();
    }

    /**
     * Builds a two-level price tree: roots are the account's rows whose parent_id is 2 or 4, and
     * each gets its direct children, whose parent_id equals the root's ID, through addChildPrice.
     */
    public void getPrices_structed(List<MFTPriceBean> list) {
        SQLiteDatabase db = this.getReadableDatabase();

        long s_uid = MFTStoredData.getSUidOrUid_fast();

        String stat = "select * from " + T_Price.tableName +
                " where (" + T_Price.s_uid + "=" + s_uid + " and " + T_Price.parent_id + " in (2,4)) order by " +
                T_Price.sort + " desc," + T_Price.sid + " desc";

        Cursor c = db.rawQuery(stat, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                MFTPriceBean bean = new MFTPriceBean();
                bean.initFromCursor(c);
                list.add(bean);
            } while (c.moveToNext());
        }
        c.close();

        // The child queries reuse the open handle, and the tree is only one level deep below the
        // roots.
        int len = list.size();
        for (int i = 0; i < len; ++i) {
            MFTPriceBean bType = list.get(i);

            stat = "select * from " + T_Price.tableName +
                    " where (" + T_Price.parent_id + "=" + bType.getID() + " and " + T_Price.s_uid + "=" + s_uid + ") ORDER BY " +
                    T_Price.sort + " desc," + T_Price.sid + " desc";

            c = db.rawQuery(stat, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    MFTPriceBean bean = new MFTPriceBean();
                    bean.initFromCursor(c);
                    bType.addChildPrice(bean);
                } while (c.moveToNext());
            }
            c.close();
        }
        close();
    }

    /**
     * Deletes one price row by sid; a failure is printed and swallowed.
     */
    public void deletePrice(long sid) {
        String str = "delete from " + T_Price.tableName + " where "
                + T_Price.sid + " = " + sid;
        doQuery(str);
    }

    /**
     * Lists every colour row, for all accounts, sorted by the integer value of column B, so "9"
     * comes before "10" where a text sort would put it after.
     */
    public void getColorList(List<MFTColorBatchBean> colorlist) {
        SQLiteDatabase db = this.getReadableDatabase();

        String str = "select *" + ", CAST("
                + T_ColorBatch.b
                + " AS INTEGER) AS IB from "
                + T_ColorBatch.tableName
                + " order by IB asc ";

        Cursor c = db.rawQuery(str, null);
        if (c.moveToFirst()) {
            do {
                MFTColorBatchBean bean = new MFTColorBatchBean();
                bean.initFromCursor(c);
                colorlist.add(bean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * Replace-by-sid using a single handle: doQuery with a db argument reuses it, so only one
     * close is needed.
     */
    public void addOrEditColorBatch(MFTColorBatchBean b) {
        SQLiteDatabase db=getWritableDatabase();

        String del_stat="delete from "+T_ColorBatch.tableName+" where "+T_ColorBatch.sid+" = "+b.sid;
        doQuery(db,del_stat);

        db.insert(MFTDBManager.T_ColorBatch.tableName, null, b.toSql());
        close();
    }

    /**
     * Deletes one colour row by sid; a failure is printed and swallowed.
     */
    public void delColorBatch(long sid) {
        String del_stat="delete from "+T_ColorBatch.tableName+" where "+T_ColorBatch.sid+" = "+sid;
        doQuery(del_stat);
    }

    /**
     * Lists every row with no keyword filter.
     */
    public void getHairSoftList(List<MFTHairSoftBean> hairlist) {
        getHairSoftList(hairlist, null);
    }

    /**
     * Appends the filter MFTDBUtil builds from keywords, then sorts by ID descending; the table is
     * not filtered by account.
     */
    public void getHairSoftList(List<MFTHairSoftBean> hairList, List<String> keywords) {
        SQLiteDatabase db = this.getReadableDatabase();

        String str = "select * from " + T_HairSoft.tableName + MFTDBUtil.hasCondition(MFTDBUtil.getMulSearchSql(T_HairSoft.keyword, keywords))
                + " order by  " + T_HairSoft.id + " desc ";

        Cursor c = db.rawQuery(str, null);
        if (c.moveToFirst()) {
            do {
                MFTHairSoftBean softbean = new MFTHairSoftBean();
                softbean.initFromCursor(c);
                hairList.add(softbean);
            } while (c.moveToNext());
        }
        close();
        c.close();
    }

    /**
     * True when a row's ID column equals hairId.
     */
    public boolean hasHairSoft(long hairId) {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        String str = "select * from " + T_HairSoft.tableName
                + " where  " + T_HairSoft.id + "=" + hairId;
        Cursor c = db.rawQuery(str, null);
        if (c.getCount() > 0) {
            result = true;
        }
        close();
        c.close();
        return result;
    }

    /**
     * Plain insert without a prior delete.
     */
    public void addHairSoft(MFTHairSoftBean softBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(T_HairSoft.tableName, null, softBean.toSql());
        close();
    }

    /**
     * Runs one statement on its own handle; errors are printed and swallowed, so callers cannot
     * tell a failed write from a successful one.
     */
    private void doQuery(String stat) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            System.out.println("sql>>" + stat);
            db.execSQL(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Same as the one-argument form, with bound arguments for the placeholders.
     */
    private void doQuery(String stat, Object[] args) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            System.out.println("sql>>" + stat);
            db.execSQL(stat, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    /**
     * Runs on the caller's handle and does not close it, leaving the caller's ref_cnt balance
     * unchanged.
     */
    private void doQuery(SQLiteDatabase db, String stat) {
        try {
            System.out.println("sql>>" + stat);
            db.execSQL(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh database runs every script from update1 to update DB_VERSION in order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        initDb(db, 0, DB_VERSION);
    }

    /**
     * Example: going from version 16 to 18 runs update17.sql and then update18.sql.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        initDb(db, oldVersion, newVersion);
    }

    /**
     * Each version step has its own asset script, applied in ascending order.
     */
    private void initDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; ++i) {
            execDBScript(db, "db/update" + i + ".sql");
        }
    }

    /**
     * A missing or unreadable script is printed and skipped, and the upgrade carries on with the
     * next version.
     */
    private void execDBScript(SQLiteDatabase db, String assetName) {
        try {
            InputStream is = MFTMyApplication.getThis().getAssets().open(assetName);
            String stats = MFTUtil.read(is) + "";
            execSqls(db, stats);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a script statement by statement inside one transaction; a failing statement is printed
     * and skipped, and the rest still commit.
     */
    private void execSqls(SQLiteDatabase db, String stats) {
        db.beginTransaction();
        // Splitting on every ';' means scripts must use that character only as a statement end,
        // never inside a literal or a trigger body.
        String[] sqls = stats.split(";");
        for (int i = 0; i < sqls.length; ++i) {
            String sqlStatement = sqls[i].trim();
            if (sqlStatement.length() > 0) {
                try {
                    db.execSQL(sqlStatement + ";");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Every open request is counted so that close() knows when the last user has finished.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        ++ref_cnt;
        return super.getReadableDatabase();
    }

    /**
     * Counted like the readable getter; both return the same underlying database while it is open.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        ++ref_cnt;
        return super.getWritableDatabase();
    }

    /**
     * Only the call that brings ref_cnt back to 0 closes the connection: an outer method at 1 that
     * calls a nested one reaches 2, the nested close drops it to 1 and the connection stays open
     * for the outer cursor.
     */
    @Override
    public synchronized void close() {
        --ref_cnt;
        // Clamps extra close() calls, such as the ones from init or from a caller closing twice,
        // so the count never goes below zero.
        if (ref_cnt < 0)
            ref_cnt = 0;
        if (ref_cnt == 0) {
            super.close();
        }
    }
}
