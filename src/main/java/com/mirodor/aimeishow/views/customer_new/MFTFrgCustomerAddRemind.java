/*
 * A screen for adding a custom reminder to one customer. initData must run first, because it
 * creates the bean that every later step fills and sends. Four picker rows open shared date and
 * time dialogs. The field parentView remembers which row was tapped, so the two shared callbacks
 * know which value to store and which label to update. On confirm, checkValid checks the input and
 * copies it into the bean, and uploadData sends it. The response is then parsed on a worker
 * thread, and back on the main thread the screen either closes with RESULT_OK or shows the error
 * message.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

public class MFTFrgCustomerAddRemind extends MFTBaseFragment implements View.OnClickListener{
    private EditText et_title;
    private EditText et_remark;

    /**
     * The picker row tapped last. onClick sets it, and the date or time callback reads and clears
     * it. Its id decides which array is filled, and its child tv_price_type shows the chosen
     * value.
     */
    private View parentView;
    private Calendar calendar;
    /**
     * Stored as year, zero-based month and day, exactly as DatePicker reports them. Each array
     * stays null until the user picks a value, and checkValid treats null as not chosen.
     */
    private int[] start_date;
    /**
     * Stored as hour of day (0 to 23) and minute.
     */
    private int[] start_time;
    private int[] remind_date;
    private int[] remind_time;

    /**
     * Created by initData. checkValid writes the times in seconds, the title and the remark; the
     * same object is sent by AddRemind and passed to the result parser.
     */
    private MFTCustomerRemindBean bean;

    private DatePickerDialog datePicker_start;
    private TimePickerDialog timePicker_start;
    private DatePickerDialog datePicker_remind;
    private TimePickerDialog timePicker_remind;

    @Override
    public View onCreateView(LayoutInflater inflateFrg, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateFrg.inflate(R.layout.lo_customer_remind_add, container, false);

        et_title = (EditText)root.findViewById(R.id.et_title);
        et_remark = (EditText)root.findViewById(R.id.et_remark);

        root.findViewById(R.id.ibtn_back).setOnClickListener(this);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        root.findViewById(R.id.start_date).setOnClickListener(this);
        root.findViewById(R.id.start_time).setOnClickListener(this);
        root.findViewById(R.id.remind_date).setOnClickListener(this);
        root.findViewById(R.id.remind_time).setOnClickListener(this);

        initDialog();

        return root;
    }

    /**
     * Must be called before the confirm button is used, since checkValid and uploadData write into
     * this bean; the reminder type is fixed as the custom kind.
     */
    public void initData(long customer_id){
        bean = new MFTCustomerRemindBean();
        bean.c_sid = customer_id;
        bean.type = MFTCustomerRemindBean.REMIND_ZIDINGYI;
    }

    /**
     * Written by OnThread on the worker thread and read in OnMain afterwards; an empty string
     * marks success.
     */
    private String tMsg = null;
    private void uploadData(){
        if(checkValid()) {
            // The progress dialog is shown only after validation passes, and each response path
            // below dismisses it.
            MFTUIHelper.showProDialog(getActivity(), "");
            MFTNetSend.AddRemind(new JKSocketLinstener() {
                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                    JKThread thread = new JKThread();
                    // Parsing runs in OnThread, off the main thread; OnMain then handles the UI
                    // with the stored tMsg.
                    thread.Start(new JKThread.JKThreadListener() {
                        @Override
                        public void OnThread() {
                            tMsg = MFTNetResult.AddRemind(tBody, bean);
                        }

                        @Override
                        public void OnMain() {
                            // On success the caller gets RESULT_OK and the screen closes;
                            // otherwise the message is shown and the screen stays open. The
                            // progress dialog is dismissed in both cases.
                            if(tMsg.equals("")){
                                setResult(Activity.RESULT_OK);
                                finish();
                            }else {
                                MFTUIHelper.showToast(tMsg);
                            }
                            MFTUIHelper.dismissProDialog();
                        }
                    });
                }

                // On a network failure a toast is shown and the screen stays open, so the user can
                // confirm again.
                @Override
                public void ReciveFaild(int nCode) {
                    MFTUIHelper.showToast("网络异常");
                    MFTUIHelper.dismissProDialog();
                }
            }, bean);
        }
    }

    /**
     * Checks run in order: title, start fields, reminder fields, then times against now. Only the
     * first problem found gets a toast, and the bean is touched only for checks that are reached.
     */
    private boolean checkValid(){
        boolean isValid = true;

        String title = et_title.getText().toString().trim();
        if(TextUtils.isEmpty(title)){
            isValid = false;
            MFTUIHelper.showToast("请填写预约事项!~");
        }else if(start_date == null || start_time == null){
            isValid = false;
            MFTUIHelper.showToast("请选择开始时间!~");
        }else if(remind_date == null || remind_time == null){
            isValid = false;
            MFTUIHelper.showToast("请选择提醒时间!~");
        }

        // Current time in whole seconds, matching the bean's second-based times.
        long curTime = System.currentTimeMillis()/1000;
        if(isValid) {
            // GregorianCalendar takes a zero-based month, the same as the stored one, so no
            // adjustment is needed. The fields are read in the default time zone, and the result
            // in milliseconds is cut to seconds.
            GregorianCalendar gre = new GregorianCalendar(start_date[0], start_date[1], start_date[2], start_time[0], start_time[1]);
            bean.start_time = gre.getTimeInMillis() / 1000;
            Log.v("FrgCustomerAddRemind", bean.start_time + "");
            if (bean.start_time < curTime){
                isValid = false;
                MFTUIHelper.showToast("开始时间不能小于当前时间!~");
            }
        }

        if(isValid){
            GregorianCalendar gre = new GregorianCalendar(remind_date[0], remind_date[1], remind_date[2], remind_time[0], remind_time[1]);
            bean.remind_time = gre.getTimeInMillis() / 1000;
            // The reminder is compared only with the current time, not with the start time.
            if(bean.remind_time < curTime){
                isValid = false;
                MFTUIHelper.showToast("提醒时间不能小于当前时间!~");
            }
        }

        // Title and remark are written only when every check has passed.
        if(isValid){
            bean.title = title;

            String remark = et_remark.getText().toString().trim();
            bean.remark = remark;
        }

        return isValid;
    }

    private DatePickerDialog.OnDateSetListener dateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Without a recorded row the chosen date is dropped.
            if(parentView != null) {
                TextView tv_time = (TextView) parentView.findViewById(R.id.tv_price_type);

                if (tv_time != null) {
                    // The month is shown plus one because DatePicker months are zero-based; for
                    // example, month index 2 is shown as 03.
                    tv_time.setText(String.format("%04d/%02d/%02d", year, month+1, dayOfMonth));

                    // Both date dialogs share this callback, so the tapped row's id decides
                    // whether the start or reminder date is stored.
                    switch (parentView.getId()){
                        case R.id.start_date:
                            start_date = new int[3];
                            start_date[0] = year;
                            start_date[1] = month;
                            start_date[2] = dayOfMonth;
                            break;
                        case R.id.remind_date:
                            remind_date = new int[3];
                            remind_date[0] = year;
                            remind_date[1] = month;
                            remind_date[2] = dayOfMonth;
                            break;
                    }

                    // Cleared so that a later callback, with no new tap first, changes nothing.
                    parentView = null;
                }
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener timeCallback = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            if(parentView != null) {
                TextView tv_time = (TextView) parentView.findViewById(R.id.tv_price_type);
                if (tv_time != null) {
                    // Shown with zero padding, for example hour 9 and minute 5 become 09:05.
                    tv_time.setText(String.format("%02d:%02d", hourOfDay, minute));

                    switch (parentView.getId()){
                        case R.id.start_time:
                            start_time = new int[2];
                            start_time[0] = hourOfDay;
                            start_time[1] = minute;
                            break;
                        case R.id.remind_time:
                            remind_time = new int[2];
                            remind_time[0] = hourOfDay;
                            remind_time[1] = minute;
                            break;
                    }

                    parentView = null;
                }
            }
        }
    };

    private void initDialog(){
        // One snapshot taken when the view is created. It gives the initial value of every dialog
        // and the earliest selectable date, so past days cannot be picked, though earlier hours of
        // today still can.
        calendar = Calendar.getInstance();
        datePicker_start = new DatePickerDialog(getActivity(), dateCallback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker_start.getDatePicker().setCalendarViewShown(false);
        datePicker_start.getDatePicker().setMinDate(calendar.getTimeInMillis());
        // The last argument selects a 24-hour clock, in line with the hour-of-day values used
        // later.
        timePicker_start = new TimePickerDialog(getActivity(), timeCallback, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        datePicker_remind = new DatePickerDialog(getActivity(), dateCallback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker_remind.getDatePicker().setCalendarViewShown(false);
        datePicker_remind.getDatePicker().setMinDate(calendar.getTimeInMillis());
        timePicker_remind = new TimePickerDialog(getActivity(), timeCallback, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_back:
                finish();
                break;

            case R.id.btn_confirm:
                uploadData();
                break;

            // parentView must be set before the dialog is shown, because the shared callback uses
            // it to route the result.
            case R.id.start_date:
                parentView = v;
                datePicker_start.show();
                break;
            case R.id.start_time:
                parentView = v;
                timePicker_start.show();
                break;
            case R.id.remind_date:
                parentView = v;
                datePicker_remind.show();
                break;
            case R.id.remind_time:
                parentView = v;
                timePicker_remind.show();
                break;
        }
    }
}
