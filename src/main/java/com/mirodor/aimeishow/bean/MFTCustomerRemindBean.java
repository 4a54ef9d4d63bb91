/*
 * Represents a customer reminder of one of three kinds. Custom reminders go to upload JSON, to a
 * local row and back through toSql and initFromCursor, while birthday and store-visit reminders
 * are filled from customer rows by the two initFromCursorFor methods. Each read path also works
 * out day distances, and the birthday and visit paths a display date, none of which are stored.
 * remind_time is kept in seconds and scaled by 1000 where it meets millisecond clocks.
 */
package com.mirodor.aimeishow.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.interfaces.MFTIClone;
import com.mirodor.aimeishow.interfaces.MFTIUploadBean;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerremind.util.MFTRemindUtil;

import java.util.Calendar;

import org.json.JSONObject;

//客户提醒
public class MFTCustomerRemindBean implements MFTIUploadBean, MFTIClone<MFTCustomerRemindBean> {

    /**
     * Values of type; the birthday and store-visit loaders set 1 and 2 themselves.
     */
    public static final int REMIND_BIRTHDAY = 1;
    public static final int REMIND_DAODIAN = 2;
    public static final int REMIND_ZIDINGYI = 3;

    public long sid;
    /**
     * 操作编号
     */
    public long s_uid = MFTStoredData.getUid_fast();

    /**
     * 提醒类型
     */
    public int type;

    /**
     * 创建时间
     */
    public int create_time;

    /**
     * 开始日期型
     */
    public long start_time;

    /**
     * 提醒日期型
     */
    public long remind_time;

    /**
     * 客户编号
     */
    public long c_sid;

    /**
     * 标题
     */
    public String title;

    public String remark;

    /**
     * Filled only by initFromCursor from the "_id" and "name" columns, which toSql does not write,
     * so the query cursor must provide them.
     */
    public long _id;
    public String customerName;

    public int differDays;
    public int differRemindDays;
    public String reminded_time_Str;
    public long phone;
    /**
     * Stored in the local row but neither uploaded nor copied by cloneTo.
     */
    public long reminded_time;//已提醒时间
    private Calendar cRightNow = Calendar.getInstance();

    /**
     * Copies only the stored fields; derived display values such as customerName and the day
     * counts are left as they are in the destination.
     */
    @Override
    public void cloneTo(MFTCustomerRemindBean destBean) {
        destBean.sid = sid;
        destBean.s_uid = s_uid;
        destBean.type = type;
        destBean.create_time = create_time;
        destBean.start_time = start_time;
        destBean.remind_time = remind_time;
        destBean.c_sid = c_sid;
        destBean.title = title;
        destBean.remark = remark;
    }

    /**
     * c_sid is sent under "custom_id", the same name toSql uses for its column.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sid", sid);
            jo.put("start_time", start_time);
            jo.put("remind_time", remind_time);
            jo.put("custom_id", c_sid);
            jo.put("title", title);
            jo.put("remark", remark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public String checkYueShu() {
        return null;
    }

    @Override
    public ContentValues toSql() {
        ContentValues c = new ContentValues();
        c.put("sid", sid);
        c.put("s_uid", s_uid);
        c.put("type", type);
        c.put("create_time", create_time);
        c.put("start_time", start_time);
        c.put("remind_time", remind_time);
        c.put("custom_id", c_sid);
        c.put("title", title);
        c.put("remark", remark);
        c.put("reminded_time", reminded_time);
        return c;
    }

    /**
     * differRemindDays compares remind_time, scaled from seconds to milliseconds, with the current
     * time.
     */
    @Override
    public void initFromCursor(Cursor c) {
        sid = c.getLong(c.getColumnIndex("sid"));
        s_uid = c.getLong(c.getColumnIndex("s_uid"));
        type = c.getInt(c.getColumnIndex("type"));
        create_time = c.getInt(c.getColumnIndex("create_time"));
        start_time = c.getInt(c.getColumnIndex("start_time"));
        remind_time = c.getInt(c.getColumnIndex("remind_time"));
        c_sid = c.getLong(c.getColumnIndex("custom_id"));
        title = c.getString(c.getColumnIndex("title"));
        remark = c.getString(c.getColumnIndex("remark"));
        reminded_time = c.getInt(c.getColumnIndex("reminded_time"));

        _id = c.getLong(c.getColumnIndex("_id"));
        customerName = c.getString(c.getColumnIndex("name"));
        differRemindDays = MFTUtil.getDifferTowDate(remind_time * 1000, System.currentTimeMillis());
        MFTUtil.showMyLog("自定义相隔天数：" + differRemindDays);
    }

    /**
     * The birthday text is parsed as yyyy-MM-dd and divided by 1000 to keep remind_time in
     * seconds. The display date adds differRemindDays days to now; the 24L keeps the product in
     * long, since 30 days is 2,592,000,000 ms, above the int limit of 2,147,483,647.
     */
    public void initFromCursorForBirthday(Cursor c) {
        c_sid = c.getLong(c.getColumnIndex("sid"));
        customerName = c.getString(c.getColumnIndex("user_name"));
        String dateStr = c.getString(c.getColumnIndex("birthday"));
        remind_time = MFTUtil.getDateMilliSeconds(dateStr, "yyyy-MM-dd") / 1000;
        phone = c.getLong(c.getColumnIndex("mobile"));
        remark = c.getString(c.getColumnIndex("remark"));
        type = REMIND_BIRTHDAY;
        differDays = MFTUtil.getBirthdayDiffDays(dateStr, "yyyy-MM-dd");
        differRemindDays = MFTRemindUtil.getDifferRemindBirthdays(differDays);
        //注意：reminded_time_Str是不同于reminded_time(已提醒时间),它是指差differRemindDays天生日
        reminded_time_Str = MFTUtil.getDateStr(System.currentTimeMillis() + differRemindDays * 24L * 60 * 60 * 1000, "yyyy年MM月dd日 E");

    }

    /**
     * remind_time takes last_time unchanged, and differDays comes from a "differ" column the query
     * must supply. With no positive last_time, differDays is forced to -1 and differRemindDays and
     * reminded_time_Str keep their defaults.
     */
    public void initFromCursorForDaodian(Cursor c) {
        c_sid = c.getLong(c.getColumnIndex("sid"));
        customerName = c.getString(c.getColumnIndex("user_name"));
        remind_time = c.getLong(c.getColumnIndex("last_time"));
        phone = c.getLong(c.getColumnIndex("mobile"));
        remark = c.getString(c.getColumnIndex("remark"));
        type = REMIND_DAODIAN;

        differDays = c.getInt(c.getColumnIndex("differ"));
        if (remind_time > 0) {
            differRemindDays = MFTRemindUtil.getDifferRemindDaodiandays(differDays);
            reminded_time_Str = MFTUtil.getDateStr(System.currentTimeMillis() + differRemindDays * 24L * 60 * 60 * 1000, "yyyy年MM月dd日 E");
        } else {
            differDays = -1;
        }
    }

}
