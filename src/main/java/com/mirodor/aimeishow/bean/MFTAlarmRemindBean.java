/*
 * Holds one alarm reminder for a customer, with a type fixed at construction from the three Model_
 * constants. Order rows from a cursor fill the name, phone, start and remind times, and title.
 * Birthday rows fill the name, phone and birthday, and take the lead time from stored settings.
 * invertToAlarmBean turns customer reminder beans into Model_Daodian alarms.
 */
package com.mirodor.aimeishow.bean;

import android.database.Cursor;

import com.mirodor.aimeishow.database.MFTStoredData;

import java.util.List;

/**
 * 闹钟提醒
 */
public class MFTAlarmRemindBean {
    // 提醒类型
    public static final int Model_Birthday  = 10001;
    public static final int Model_Daodian   = 10002;
    public static final int Model_Order     = 10003;

    public int     type;
    public String  customer_name;

    // 生日特用
    public String birthday;
    public int    differ;

    // 预约特用
    public int start_time;
    public int remind_time;
    public String remind_title;

    public String phone;        // 客户电话


    public MFTAlarmRemindBean(int type){
        this.type = type;
    }

    /**
     * @Tag 预约
     */
    public void initFromCursorOrder(Cursor c){
        // The cursor must contain these columns; getColumnIndex gives -1 for any column it lacks.
        customer_name     = c.getString(c.getColumnIndex("user_name"));
        phone             = c.getString(c.getColumnIndex("mobile"));
        start_time        = c.getInt(c.getColumnIndex("start_time"));
        remind_time       = c.getInt(c.getColumnIndex("remind_time"));
        remind_title      = c.getString(c.getColumnIndex("title"));
    }

    /**
     * @Tag 生日
     */
    public void initFromCursorBirthay(Cursor c){
        customer_name     = c.getString(c.getColumnIndex("user_name"));
        phone             = c.getString(c.getColumnIndex("mobile"));
        birthday          = c.getString(c.getColumnIndex("birthday"));
        // differ comes from a stored setting, not from the row.
        differ  = MFTStoredData.getThis().getBirthdayRemindAdvanceFast();
    }

    /**
     * @Tag 到店
     */
    public void initFromCursorDaodian(Cursor c){
    }

    /**
     * Appends one Model_Daodian bean per reminder without clearing alarms, so calling it twice
     * duplicates entries. differ takes the reminder's differDays, and phone is turned into text by
     * string concatenation.
     */
    public static void invertToAlarmBean(List<MFTAlarmRemindBean> alarms, List<MFTCustomerRemindBean> reminds){
        MFTAlarmRemindBean ab;
        MFTCustomerRemindBean rb;
        int l = reminds.size();
        for (int i=0;i<l;i++) {
            ab = new MFTAlarmRemindBean(MFTAlarmRemindBean.Model_Daodian);
            rb = reminds.get(i);
            ab.customer_name = rb.customerName;
            ab.phone         = ""+rb.phone;
            ab.differ        = rb.differDays;
            alarms.add(ab);
        }
    }
}
