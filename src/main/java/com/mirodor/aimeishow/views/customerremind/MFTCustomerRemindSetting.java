/*
 * Activity that edits the customer remind settings: it loads the stored settings bean into three
 * spinners, three toggles and two time labels, lets the user pick the two remind times with
 * TimePickerDialog, and on OK writes the controls back into the same bean. It saves only if every
 * enabled remind has a time. Spinner positions are turned into day counts by fixed rules, and the
 * two Calendars only carry the hour and minute that open the pickers. The times are stored as
 * "H:MM" strings, which MFTAlarmReceiver later splits on ':' and compares with the clock.
 */
package com.mirodor.aimeishow.views.customerremind;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.mirodor.aimeishow.bean.MFTRemindSettingBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

import java.util.Calendar;

public class MFTCustomerRemindSetting extends MFTBaseActivity implements View.OnClickListener {
    private Spinner spBirthdayRemindDay, spDaodianRemindDay, spRepeatDay;
    private TextView tvBirthDayTime, tvDaodianTime;
    private ToggleButton tgBirthdayRemind, tgDaodianRemind, tgTanchu;

    /**
     * Only the hour and minute of these Calendars are set and read; they give the time pickers
     * their starting values, and the date part is never used.
     */
    private Calendar cBirthday = Calendar.getInstance();
    private Calendar cDaodian = Calendar.getInstance();

    // bean
    private MFTRemindSettingBean settingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before setData, because setData writes into the views that initView
        // looks up.
        setContentView(R.layout.lo_customerremindsetting);
        initView();
        setData();
    }

    private void initView() {
        spBirthdayRemindDay = (Spinner) findViewById(R.id.spBirthdayRemindDay);
        spDaodianRemindDay = (Spinner) findViewById(R.id.spDaodianRemindDay);
        spRepeatDay = (Spinner) findViewById(R.id.spRepeatDay);

        tvDaodianTime = (TextView) findViewById(R.id.tvDaodianTime);
        tvBirthDayTime = (TextView) findViewById(R.id.tvBirthDayTime);

        tgBirthdayRemind = (ToggleButton) findViewById(R.id.tgBirthdayRemind);
        tgDaodianRemind = (ToggleButton) findViewById(R.id.tgDaodianRemind);
        tgTanchu = (ToggleButton) findViewById(R.id.tgTanchu);

        findViewById(R.id.btnOk).setOnClickListener(this);
        tvBirthDayTime.setOnClickListener(this);
        tvDaodianTime.setOnClickListener(this);

        // The position is the stored birthdayAdvance itself: 0 means the same day and n means n
        // days ahead, up to 5.
        spBirthdayRemindDay.setAdapter(new ArrayAdapter(this, R.layout.ir_addbill_spinner, new String[]{"当天", "提前1天", "提前2天", "提前3天", "提前4天", "提前5天"}));
        // Position i stands for (i+1)*15 days. setData and uploadSettingData both convert with
        // this rule, so reordering or inserting entries changes the saved values.
        spDaodianRemindDay.setAdapter(new ArrayAdapter(this, R.layout.ir_addbill_spinner, new String[]{"15天", "30天", "45天", "60天", "75天", "90天"}));
        // Position i stands for i*15 days, so position 0 (no repeat) is stored as repeatDays 0.
        spRepeatDay.setAdapter(new ArrayAdapter(this, R.layout.ir_addbill_spinner, new String[]{"不重复", "每隔15天", "每隔30天", "每隔45天", "每隔60天", "每隔75天", "每隔90天"}));
    }

    private void setData() {
        settingBean = MFTStoredData.getThis().getRemindSettings();
        // Stored day counts must be multiples of 15 inside the spinner ranges. For example,
        // daodianRemindDays 45 selects 45/15-1 = 2 and repeatDays 30 selects 30/15 = 2.
        spBirthdayRemindDay.setSelection(settingBean.birthdayAdvance);
        spDaodianRemindDay.setSelection(settingBean.daodianRemindDays / 15 - 1);
        spRepeatDay.setSelection(settingBean.repeatDays / 15);

        tgBirthdayRemind.setChecked(settingBean.hasBirthdayRemind);
        tgDaodianRemind.setChecked(settingBean.hasDaodianRemind);
        tgTanchu.setChecked(settingBean.hasTakeOut);

        tvBirthDayTime.setText(settingBean.birthdayRemindTime);
        tvDaodianTime.setText(settingBean.daodianRemindTime);

        // Element 0 is used as the hour and element 1 as the minute, so the pickers open at the
        // saved time.
        int[] birthdayTimes = MFTUtil.getDateOfHourAndMin(settingBean.birthdayRemindTime);
        int[] daodianTimes = MFTUtil.getDateOfHourAndMin(settingBean.daodianRemindTime);

        cBirthday.set(Calendar.HOUR_OF_DAY, birthdayTimes[0]);
        cBirthday.set(Calendar.MINUTE, birthdayTimes[1]);

        cDaodian.set(Calendar.HOUR_OF_DAY, daodianTimes[0]);
        cDaodian.set(Calendar.MINUTE, daodianTimes[1]);
    }

    private void uploadSettingData() {
        // Reverse of setData: visit spinner position 2 becomes (2+1)*15 = 45 days.
        settingBean.birthdayAdvance = spBirthdayRemindDay.getSelectedItemPosition();
        settingBean.daodianRemindDays = (spDaodianRemindDay.getSelectedItemPosition() + 1) * 15;
        settingBean.repeatDays = spRepeatDay.getSelectedItemPosition() * 15;

        // Controls are copied into the bean before the checks below. If a check fails, the
        // in-memory bean keeps the edits but nothing is stored. The times are not read here,
        // because the picker callbacks already wrote them into the bean.
        settingBean.hasBirthdayRemind = tgBirthdayRemind.isChecked();
        settingBean.hasDaodianRemind = tgDaodianRemind.isChecked();
        settingBean.hasTakeOut = tgTanchu.isChecked();

        //health check

        if (settingBean.hasBirthdayRemind && TextUtils.isEmpty(settingBean.birthdayRemindTime)) {
            MFTUIHelper.showToast("亲，你还没有选择生日提醒的时间！");
        } else if (settingBean.hasDaodianRemind && TextUtils.isEmpty(settingBean.daodianRemindTime)) {
            MFTUIHelper.showToast("亲，你还没有选择到店提醒的时间！");
        } else {
            // Reached only when each enabled remind has a non-empty time.
            MFTStoredData.getThis().saveRemindSettings(settingBean);
            onBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                uploadSettingData();
                break;
            case R.id.tvBirthDayTime:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // %02d pads the minute, so 9 h 5 min becomes "9:05", the form the receiver
                        // splits on ':'.
                        String timeStr = String.format("%d:%02d", hourOfDay, minute);
                        tvBirthDayTime.setText(timeStr);
                        cBirthday.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cBirthday.set(Calendar.MINUTE, minute);
                        settingBean.birthdayRemindTime = timeStr;
                    }
                }, cBirthday.get(Calendar.HOUR_OF_DAY), cBirthday.get(Calendar.MINUTE), true).show();
                break;
            case R.id.tvDaodianTime:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same as the birthday picker, but it updates the visit remind label,
                        // calendar and bean field.
                        String timeStr = String.format("%d:%02d", hourOfDay, minute);
                        tvDaodianTime.setText(timeStr);
                        cDaodian.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cDaodian.set(Calendar.MINUTE, minute);
                        settingBean.daodianRemindTime = timeStr;
                    }
                }, cDaodian.get(Calendar.HOUR_OF_DAY), cDaodian.get(Calendar.MINUTE), true).show();
                break;
        }
    }
}
