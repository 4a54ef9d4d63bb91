/*
 * Shows one customer's reminds in a list and lets the user edit or delete the custom appointment
 * reminds in place. getData builds a staging list: first a store-visit remind worked out from the
 * customer's last visit, then the rows read from the local database (after a server sync when one
 * is still needed), then a birthday remind. initialData copies that list into lists and sizes the
 * parallel listsEdit and editModels to match. AdpRemind draws each row from lists, or from its
 * clone in listsEdit while the row is being edited. It sends button, picker and text events back
 * through onInnerClick, the two picker callbacks and onInnerTextChange. Confirm and delete send
 * the change to the server first, and only update the local lists when the result message is
 * empty.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerremind.util.MFTRemindUtil;
import com.dalbeto.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Description: 顾客-提醒
 */
public class MFTFrgCustomerRemind extends MFTBaseFragment implements View.OnClickListener {

    /**
     * Request code passed to startFragmentForResult in onClick and matched in onFragmentResult; a
     * RESULT_OK reply reloads every row.
     */
    private static final int REQ_ADD_REMIND = 1;
    private TextView tv_now;
    /**
     * Customer whose reminds are shown. It must be set through initCustomer before onCreate runs,
     * because getData reads last_time, sid and birthday from it straight away.
     */
    public MFTCustomerBean bean;

    private ListView lv_content;

    /**
     * Parse result of the sync, written on the worker thread and read in OnMain; an empty string
     * or "无需同步" counts as success.
     */
    private String tMsg = null;
    /**
     * Parse results of the confirm and delete requests, written on the worker thread; an empty
     * string means success, and any other text is shown as a toast.
     */
    private String tAddMsg = null;
    private String tDelMsg = null;

    private AdpRemind adp = new AdpRemind();
    /**
     * Rows the adapter counts and draws; replaced as a whole by initialData.
     */
    private List<MFTCustomerRemindBean> lists = new ArrayList<MFTCustomerRemindBean>();
    /**
     * Parallel to lists and of the same length. A slot is null while its row is in view mode and
     * holds a clone of the row while editing, so unconfirmed changes never reach lists.
     */
    private List<MFTCustomerRemindBean> listsEdit = new ArrayList<MFTCustomerRemindBean>();

    /**
     * Staging list filled across the asynchronous steps of getData; initialData sets it to null,
     * and each getData call makes a new one.
     */
    private List<MFTCustomerRemindBean> tmps;
    /**
     * editModels[i] is true while row i is in edit mode; it is sized by initialData and shrunk by
     * requestDel so it stays aligned with lists.
     */
    private boolean[] editModels;

    /**
     * Date or time field whose picker is open, and the row it belongs to. dateClick and timeClick
     * set them; both dialogs share these two fields, and the callbacks reset them to null and -1
     * after updating the label.
     */
    private View parent;
    private int parent_index = -1;

    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;
    /**
     * Moment initDialog ran. It supplies the picker defaults and the minimum date, and initView
     * reads it for the header date.
     */
    private Calendar calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts before any view exists. The asynchronous steps only touch lists and the
        // adapter, which is created as a field initializer, so loading does not depend on
        // onCreateView having run.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.mirodor.mfthd.R.layout.lo_customer_remind, container, false);
        tv_now = (TextView) root.findViewById(com.mirodor.mfthd.R.id.tv_now);
        lv_content = (ListView) root.findViewById(com.mirodor.mfthd.R.id.lv_content);
        root.findViewById(com.mirodor.mfthd.R.id.btn_add).setOnClickListener(this);

        lv_content.setAdapter(adp);
        // initDialog has to run before initView, because initView reads calendar and initDialog is
        // what creates it.
        initDialog();
        initView();

        return root;
    }

    /**
     * Must be called before the fragment's onCreate, since getData uses the stored customer
     * immediately.
     */
    public void initCustomer(MFTCustomerBean bean) {
        this.bean = bean;
    }

    /**
     * 初始化每日时间
     */
    private void initView() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1; the header reads like "Y年M月D日 星期X".
        String str = calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月"
                + calendar.get(Calendar.DAY_OF_MONTH)
                + "日";

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week - 1 indexes weeks; for example
        // Monday = 2 gives weeks[1] "星期一".
        int week = c.get(Calendar.DAY_OF_WEEK);
        str += " " + weeks[week - 1];
        tv_now.setText(str);
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(getActivity(),
                dateCallback
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        // Hides the calendar view so the date dialog shows only the spinners.
        datePicker.getDatePicker().setCalendarViewShown(false);
        // 设置最小时间
        datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());

        // The final true selects 24-hour mode, which matches the "%02d:%02d" labels written in
        // timeCallback.
        timePicker = new TimePickerDialog(getActivity()
                , timeCallback
                , calendar.get(Calendar.HOUR_OF_DAY)
                , calendar.get(Calendar.MINUTE)
                , true);
    }

    private void getData() {
        // Row order is fixed: the visit remind is at index 0, stored reminds follow, and the
        // birthday remind is added last.
        tmps = new ArrayList<MFTCustomerRemindBean>();
        MFTCustomerRemindBean remindBeanDaodian = new MFTCustomerRemindBean();
        remindBeanDaodian.type = MFTCustomerRemindBean.REMIND_DAODIAN;
        remindBeanDaodian.reminded_time_Str = MFTStoredData.getThis().getRemindSettings().daodianRemindTime;
        // last_time is in seconds, hence the * 1000 before comparing with currentTimeMillis. A
        // value of 0 or less means no visit yet, and the -1 marker makes initView show the "not
        // consumed yet" text.
        if (bean.last_time > 0) {
            remindBeanDaodian.differDays = MFTUtil.getDifferTowDate(System.currentTimeMillis(), bean.last_time * 1000);
            remindBeanDaodian.differRemindDays = MFTRemindUtil.getDifferRemindDaodiandays(remindBeanDaodian.differDays);
        } else {
            remindBeanDaodian.differDays = -1;
        }

        tmps.add(remindBeanDaodian);
        // When MFTNetSync.bReminds is false, reminds are first synced from the server and then
        // read from the local database; otherwise they are read straight away.
        if (!MFTNetSync.bReminds) {//动态同步数据
            MFTNetSend.SyncReminds(new JKSocketLinstener() {
                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {
                        @Override
                        public void OnThread() {
                            // Parsing runs on the worker thread, and the result is checked on the
                            // main thread in OnMain.
                            tMsg = MFTNetResult.SyncReminds(tBody);
                        }

                        @Override
                        public void OnMain() {
                            if (tMsg.equals("") || tMsg.equals("无需同步")) {
                                UpdateSuccessData();
                            } else {
                                // A sync whose message is neither empty nor "无需同步" still falls
                                // back to the local rows through FailData.
                                FailData();
                            }
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode) {
                    // A network failure also loads the local rows, so the list shows whatever the
                    // database already holds.
                    FailData();
                }

            });
        } else {
            UpdateSuccessData();
        }
    }

    private void UpdateSuccessData() {
        // tempBeans is shared by both callbacks: the worker thread fills it from the database for
        // this customer's sid, and OnMain appends it to tmps.
        final ArrayList<MFTCustomerRemindBean> tempBeans = new ArrayList<MFTCustomerRemindBean>();
        new JKThread().Start(new JKThread.JKThreadListener() {
            @Override
            public void OnThread() {
                MFTDBManager.getThis().getCustomerReminds(tempBeans, 0, bean.sid);
            }

            @Override
            public void OnMain() {
                tmps.addAll(tempBeans);

                // The birthday row is built on the main thread after the stored rows are appended,
                // so it always ends up last. differDays 0 means the birthday is today.
                MFTCustomerRemindBean remindBeanBirthday = new MFTCustomerRemindBean();
                remindBeanBirthday.reminded_time_Str = MFTStoredData.getThis().getRemindSettings().birthdayRemindTime;
                remindBeanBirthday.type = MFTCustomerRemindBean.REMIND_BIRTHDAY;
                remindBeanBirthday.differDays = MFTUtil.getBirthdayDiffDays(bean.birthday, "yyyy-MM-dd");
                remindBeanBirthday.differRemindDays = MFTRemindUtil.getDifferRemindBirthdays(remindBeanBirthday.differDays);
                tmps.add(remindBeanBirthday);

                // Publishes the staging list; from here lists, listsEdit and editModels have the
                // same length.
                initialData();
            }
        });
    }

    private void FailData() {
        // Fallback after a failed sync. It does the same local database read and adds the same
        // birthday row as UpdateSuccessData, so the list is still filled.
        final ArrayList<MFTCustomerRemindBean> tempBeans = new ArrayList<MFTCustomerRemindBean>();
        new JKThread().Start(new JKThread.JKThreadListener() {
            @Override
            public void OnThread() {
                MFTDBManager.getThis().getCustomerReminds(tempBeans, 0, bean.sid);
            }

            @Override
            public void OnMain() {
                tmps.addAll(tempBeans);

                MFTCustomerRemindBean remindBeanBirthday = new MFTCustomerRemindBean();
                remindBeanBirthday.reminded_time_Str = MFTStoredData.getThis().getRemindSettings().birthdayRemindTime;
                remindBeanBirthday.type = MFTCustomerRemindBean.REMIND_BIRTHDAY;
                remindBeanBirthday.differDays = MFTUtil.getBirthdayDiffDays(bean.birthday, "yyyy-MM-dd");
                remindBeanBirthday.differRemindDays = MFTRemindUtil.getDifferRemindBirthdays(remindBeanBirthday.differDays);
                tmps.add(remindBeanBirthday);

                initialData();
            }
        });

    }

    /**
     * 初始化数据集合
     */
    private void initialData() {
        // Replaces all rows and puts every row back in view mode, so any unconfirmed edits are
        // dropped.
        lists.clear();
        lists.addAll(tmps);
        adp.notifyDataSetChanged();

        int size = lists.size();
        editModels = new boolean[size];

        // listsEdit is filled with nulls so that set(position, ...) in onInnerClick has a slot for
        // every index.
        listsEdit.clear();
        for (int i = 0; i < size; i++) {
            listsEdit.add(null);
            editModels[i] = false;
        }

        // Cleared so that the next load goes through a fresh list created by getData.
        tmps = null;
    }

    /**
     * 获取差距的天数、日期、时间
     *
     * @return [0]:差距的天数  [1]:日期  [2]:时间
     */
    private String[] getDifferDateAndTime(long time) {
        // time is in seconds. [0] is the whole-day difference from now, [1] is the date as "M月D日",
        // and [2] is the time as "HH:mm".
        String[] str = new String[3];
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();

        t.setTimeInMillis(time * 1000);
        // Integer division truncates toward zero. For example, 36 hours ahead gives 129600000 /
        // 86400000 = 1, while 12 hours ahead gives 0, which initView shows as "今天".
        long differ = ((time * 1000) - now.getTimeInMillis()) / (3600 * 24 * 1000);

        str[0] = differ + "";
        str[1] = (t.get(Calendar.MONTH) + 1) + "月" + t.get(Calendar.DAY_OF_MONTH) + "日";
        // Hour and minute are zero-padded, so 9:05 becomes "09:05".
        str[2] = String.format("%02d:%02d", t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE));

        return str;
    }

    /**
     * 根据位置获取当前bean
     */
    private MFTCustomerRemindBean getCurrentBean(int posi) {
        // A row in edit mode reads its clone, so picker and text changes show up on redraw; other
        // rows read lists.
        return editModels[posi] ? listsEdit.get(posi) : lists.get(posi);
    }

    /**
     * 回调
     *
     * @param requestCode 请求ID
     * @param resultCode  结果
     * @param data        携带数据
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_ADD_REMIND is handled. Other request codes and non-OK results leave the list
        // unchanged.
        switch (requestCode) {
            case REQ_ADD_REMIND:
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds everything from scratch, including the visit and birthday rows;
                    // initialData then discards any edit state.
                    getData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mirodor.mfthd.R.id.btn_add:
                MFTFrgCustomerAddRemind frg = new MFTFrgCustomerAddRemind();
                // The add screen is given only the customer's sid; the new remind appears once
                // that screen returns RESULT_OK.
                frg.initData(bean.sid);
                startFragmentForResult(frg, REQ_ADD_REMIND);
                break;
        }
    }


    /**
     * 切换视图状态
     *
     * @param v      Item根视图
     * @param isEdit 是否为编辑状态
     */
    private void changeViewState(View v, boolean isEdit) {
        // The holder comes from the row's root tag, which getView sets.
        Viewholder holder = (Viewholder) v.getTag();

        if (isEdit) {
            // tv_title's visibility serves as the marker of the current mode. The swap is skipped
            // when the row is already in the requested state, which holds because both groups are
            // always toggled together here.
            if (holder.tv_title.getVisibility() != View.GONE) {
                holder.tv_title.setVisibility(View.GONE);
                holder.ibtn_edit.setVisibility(View.GONE);
                holder.ibtn_del.setVisibility(View.GONE);
                holder.tv_start_date.setVisibility(View.GONE);
                holder.tv_start_time.setVisibility(View.GONE);
                holder.tv_remind_date.setVisibility(View.GONE);
                holder.tv_remind_time.setVisibility(View.GONE);
                holder.tv_remark.setVisibility(View.GONE);

                holder.et_title.setVisibility(View.VISIBLE);
                holder.ibtn_confirm.setVisibility(View.VISIBLE);
                holder.view_start_date.setVisibility(View.VISIBLE);
                holder.view_start_time.setVisibility(View.VISIBLE);
                holder.view_remind_date.setVisibility(View.VISIBLE);
                holder.view_remind_time.setVisibility(View.VISIBLE);
                holder.et_remark.setVisibility(View.VISIBLE);
            }

        } else {
            if (holder.tv_title.getVisibility() != View.VISIBLE) {
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.ibtn_edit.setVisibility(View.VISIBLE);
                holder.ibtn_del.setVisibility(View.VISIBLE);
                holder.tv_start_date.setVisibility(View.VISIBLE);
                holder.tv_start_time.setVisibility(View.VISIBLE);
                holder.tv_remind_date.setVisibility(View.VISIBLE);
                holder.tv_remind_time.setVisibility(View.VISIBLE);
                holder.tv_remark.setVisibility(View.VISIBLE);

                holder.et_title.setVisibility(View.GONE);
                holder.ibtn_confirm.setVisibility(View.GONE);
                holder.view_start_date.setVisibility(View.GONE);
                holder.view_start_time.setVisibility(View.GONE);
                holder.view_remind_date.setVisibility(View.GONE);
                holder.view_remind_time.setVisibility(View.GONE);
                holder.et_remark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 内控件点击事件的调用方法
     *
     * @param v        当前点击控件
     * @param position 所在位置
     */
    private void onInnerClick(View v, int position) {
        switch (v.getId()) {
            case com.mirodor.mfthd.R.id.ibtn_edit:// 编辑按钮
                // Editing starts from a clone placed in listsEdit, so pickers and text fields
                // change only the clone until updateInfo succeeds.
                editModels[position] = true;
                MFTCustomerRemindBean bean = new MFTCustomerRemindBean();
                lists.get(position).cloneTo(bean);
                listsEdit.set(position, bean);

                // Of the clicked views, only ibtn_edit carries the holder as its tag (set in
                // getView), which is how the row root is found here. The row is redrawn in place
                // without notifyDataSetChanged.
                View root = ((Viewholder) v.getTag()).root;
                adp.initView(root, position);
                break;
            case com.mirodor.mfthd.R.id.ibtn_del:// 删除按钮
                deleteItem(position);
                break;
            case com.mirodor.mfthd.R.id.ibtn_confirm:// 确定按钮
                updateInfo(position);
                break;
            case com.mirodor.mfthd.R.id.edit_start_date:// 开始 日期
            // Both date fields go to dateClick, which tells them apart by view id; the two time
            // fields work the same way with timeClick.
            case com.mirodor.mfthd.R.id.edit_remind_date:// 提醒 日期
                dateClick(v, position);
                break;
            case com.mirodor.mfthd.R.id.edit_start_time:// 开始 时间
            case com.mirodor.mfthd.R.id.edit_remind_time:// 提醒 时间
                timeClick(v, position);
                break;
        }
    }

    /**
     * 内控件文本框改变时的调用方法
     *
     * @param vid      控件id
     * @param s        改变后的文字
     * @param position 所在位置
     */
    private void onInnerTextChange(int vid, Editable s, int position) {
        switch (vid) {
            case com.mirodor.mfthd.R.id.et_title:// 预约事项
                // The title is stored trimmed, so a title of only spaces is empty by the time
                // checkValid sees it; the remark is kept exactly as typed.
                listsEdit.get(position).title = s.toString().trim();
                break;
            case com.mirodor.mfthd.R.id.et_remark:// 备注
                listsEdit.get(position).remark = s.toString();
                break;
        }
    }

    /**
     * 日期控件点击事件
     *
     * @param v        当前点击控件
     * @param position 所在位置
     */
    private void dateClick(View v, int position) {
        // Records which field and row the dialog belongs to, so that dateCallback knows where to
        // write the picked value.
        parent = v;
        parent_index = position;
        // 更新日期
        MFTCustomerRemindBean b = listsEdit.get(position);
        // The dialog opens on the stored timestamp, converted from seconds to milliseconds, rather
        // than on the current date.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case com.mirodor.mfthd.R.id.edit_start_date:
                c.setTimeInMillis(b.start_time * 1000);
                break;
            case com.mirodor.mfthd.R.id.edit_remind_date:
                c.setTimeInMillis(b.remind_time * 1000);
                break;
        }
        datePicker.updateDate(c.get(Calendar.YEAR)
                , c.get(Calendar.MONTH)
                , c.get(Calendar.DAY_OF_MONTH));

        datePicker.show();
    }

    /**
     * 时间控件点击事件
     *
     * @param v        当前点击控件
     * @param position 所在位置
     */
    private void timeClick(View v, int position) {
        // Records the field and row for timeCallback, as dateClick does for dates.
        parent = v;
        parent_index = position;
        // 更新时间
        MFTCustomerRemindBean b = listsEdit.get(position);
        Calendar c = Calendar.getInstance();

        switch (v.getId()) {
            case com.mirodor.mfthd.R.id.edit_start_time:
                c.setTimeInMillis(b.start_time * 1000);
                break;
            case com.mirodor.mfthd.R.id.edit_remind_time:
                c.setTimeInMillis(b.remind_time * 1000);
                break;
        }
        // Preloads hour and minute from the stored start or remind time of the row's clone.
        timePicker.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        timePicker.show();
    }


    /**
     * 选择日期回调
     */
    private DatePickerDialog.OnDateSetListener dateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // A null parent means no field is waiting for a value, so the pick is ignored.
            if (parent != null) {
                TextView tv = (TextView) parent.findViewById(R.id.text);
                if (tv != null) {
                    // For example, monthOfYear 0 and dayOfMonth 5 give the label "1月05日".
                    tv.setText(String.format("%d月%02d日", monthOfYear + 1, dayOfMonth));

                    // Starts from the stored timestamp and replaces only year, month and day, so
                    // the time of day is kept. The result is stored back in seconds, so
                    // milliseconds are dropped.
                    Calendar t = Calendar.getInstance();
                    MFTCustomerRemindBean bean = listsEdit.get(parent_index);
                    switch (parent.getId()) {
                        case com.mirodor.mfthd.R.id.edit_start_date:
                            t.setTimeInMillis(bean.start_time * 1000);
                            t.set(Calendar.YEAR, year);
                            t.set(Calendar.MONTH, monthOfYear);
                            t.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            bean.start_time = t.getTimeInMillis() / 1000;
                            break;
                        case com.mirodor.mfthd.R.id.edit_remind_date:
                            t.setTimeInMillis(bean.remind_time * 1000);
                            t.set(Calendar.YEAR, year);
                            t.set(Calendar.MONTH, monthOfYear);
                            t.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            bean.remind_time = t.getTimeInMillis() / 1000;
                            break;
                    }

                    // Reset only after a label was found, so a later pick without a new click
                    // writes nothing.
                    parent = null;
                    parent_index = -1;
                }
            }
        }
    };

    /**
     * 选择时间回调
     */
    private TimePickerDialog.OnTimeSetListener timeCallback = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (parent != null) {
                // The label inside the custom picker views is found by com.dalbeto.R.id.text,
                // not by the app's R. If the view has no such child, the bean is left unchanged.
                TextView tv = (TextView) parent.findViewById(R.id.text);
                if (tv != null) {
                    // For example, 9 and 5 give the label "09:05".
                    tv.setText(String.format("%02d:%02d", hourOfDay, minute));

                    // Replaces only hour and minute on the stored timestamp, keeping the date and
                    // the seconds.
                    Calendar t = Calendar.getInstance();
                    MFTCustomerRemindBean bean = listsEdit.get(parent_index);
                    switch (parent.getId()) {
                        case com.mirodor.mfthd.R.id.edit_start_time:
                            t.setTimeInMillis(bean.start_time * 1000);
                            t.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            t.set(Calendar.MINUTE, minute);
                            bean.start_time = t.getTimeInMillis() / 1000;
                            break;
                        case com.mirodor.mfthd.R.id.edit_remind_time:
                            t.setTimeInMillis(bean.remind_time * 1000);
                            t.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            t.set(Calendar.MINUTE, minute);
                            bean.remind_time = t.getTimeInMillis() / 1000;
                            break;
                    }

                    // Clears the pending target, as dateCallback does.
                    parent = null;
                    parent_index = -1;
                }
            }
        }
    };

    /**
     * Item布局适配器
     */
    private class AdpRemind extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * The count comes from lists, so listsEdit and editModels must have the same length
         * whenever the adapter redraws.
         */
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new listener that captures position is made on every bind and attached to all the
            // buttons, so a recycled row never reports its previous position.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInnerClick(v, position);
                }
            };

            // Inflates only when there is no recycled view; the holder is cached in the root's
            // tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(com.mirodor.mfthd.R.layout.ir_customer_remind, null);
                Viewholder holder = new Viewholder();
                holder.root = convertView;
                holder.rlv_title = (RelativeLayout) convertView.findViewById(com.mirodor.mfthd.R.id.rlv_title);
                holder.tv_type = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_type);
                holder.tv_time = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_time);
                holder.tv_title = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_title);
                holder.et_title = (EditText) convertView.findViewById(com.mirodor.mfthd.R.id.et_title);
                holder.ly_editbtn = (LinearLayout) convertView.findViewById(com.mirodor.mfthd.R.id.ly_editbtn);
                holder.ibtn_confirm = (ImageButton) convertView.findViewById(com.mirodor.mfthd.R.id.ibtn_confirm);
                holder.ibtn_del = (ImageButton) convertView.findViewById(com.mirodor.mfthd.R.id.ibtn_del);
                holder.ibtn_edit = (ImageButton) convertView.findViewById(com.mirodor.mfthd.R.id.ibtn_edit);
                holder.ly_start_time = (LinearLayout) convertView.findViewById(com.mirodor.mfthd.R.id.ly_start_time);
                holder.tv_start_date = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_start_date);
                holder.tv_start_time = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_start_time);
                holder.view_start_date = convertView.findViewById(com.mirodor.mfthd.R.id.edit_start_date);
                holder.view_start_time = convertView.findViewById(com.mirodor.mfthd.R.id.edit_start_time);
                holder.tv_remind_date = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_remind_date);
                holder.tv_remind_time = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_remind_time);
                holder.view_remind_date = convertView.findViewById(com.mirodor.mfthd.R.id.edit_remind_date);
                holder.view_remind_time = convertView.findViewById(com.mirodor.mfthd.R.id.edit_remind_time);
                holder.ly_remark = (LinearLayout) convertView.findViewById(com.mirodor.mfthd.R.id.ly_remark);
                holder.tv_remark = (TextView) convertView.findViewById(com.mirodor.mfthd.R.id.tv_remark);
                holder.et_remark = (EditText) convertView.findViewById(com.mirodor.mfthd.R.id.et_remark);

                // Gives onInnerClick's edit case a way to reach the row root from the clicked
                // button.
                holder.ibtn_edit.setTag(holder);
                convertView.setTag(holder);
            }
            Viewholder holder = (Viewholder) convertView.getTag();
            holder.ibtn_confirm.setOnClickListener(click);
            holder.ibtn_del.setOnClickListener(click);
            holder.ibtn_edit.setOnClickListener(click);

            holder.view_remind_date.setOnClickListener(click);
            holder.view_remind_time.setOnClickListener(click);
            holder.view_start_date.setOnClickListener(click);
            holder.view_start_time.setOnClickListener(click);

            // Watchers from the previous bind are kept in the EditText tags. They are removed
            // before initView, so a recycled EditText does not write into another row's listsEdit
            // entry, and the setText calls below do not fire them.
            if (holder.et_title.getTag() != null) {
                TextWatcher w = (TextWatcher) holder.et_title.getTag();
                holder.et_title.removeTextChangedListener(w);
            }

            if (holder.et_remark.getTag() != null) {
                TextWatcher w = (TextWatcher) holder.et_remark.getTag();
                holder.et_remark.removeTextChangedListener(w);
            }

            initView(convertView, position);
            return convertView;
        }

        /**
         * 初始化布局
         *
         * @param root     Item根布局
         * @param position 所在位置
         */
        private void initView(View root, final int position) {
            // These watchers capture position and are attached only to rows in edit mode, after
            // setText, so filling in the fields does not fire them.
            TextWatcher watcher_title = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Writes into the listsEdit entry, which is non-null while the row is in edit
                    // mode and therefore while the watcher is attached.
                    onInnerTextChange(com.mirodor.mfthd.R.id.et_title, s, position);
                }
            };

            TextWatcher watcher_remark = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    onInnerTextChange(com.mirodor.mfthd.R.id.et_remark, s, position);
                }
            };

            // For a row in edit mode this is the clone from listsEdit.
            MFTCustomerRemindBean bean = getCurrentBean(position);

            Viewholder holder = (Viewholder) root.getTag();
            // Birthday and visit rows are always drawn in view mode, without edit buttons, start
            // time or remark; only custom rows use editModels.
            switch (bean.type) {
                case MFTCustomerRemindBean.REMIND_BIRTHDAY:// 生日提醒
                    changeViewState(root, false);
                    holder.ly_remark.setVisibility(View.GONE);
                    holder.ly_start_time.setVisibility(View.GONE);
                    holder.ly_editbtn.setVisibility(View.GONE);

                    holder.tv_type.setText("生日提醒");
                    holder.tv_title.setText("");

                    // differDays 0 gives the "today" text; otherwise the countdown is shown,
                    // together with differRemindDays from MFTRemindUtil.
                    if (bean.differDays == 0) {
                        holder.tv_time.setText("该顾客今天生日哦!~");
                        holder.tv_remind_date.setText("今天");
                        holder.tv_remind_time.setText(bean.reminded_time_Str);
                    } else {
                        holder.tv_time.setText("还有" + bean.differDays + "天过生日!");
                        holder.tv_remind_date.setText(bean.differRemindDays + "天后");
                        holder.tv_remind_time.setText(bean.reminded_time_Str);
                    }
                    break;
                case MFTCustomerRemindBean.REMIND_DAODIAN:// 到店提醒
                    changeViewState(root, false);
                    holder.ly_remark.setVisibility(View.GONE);
                    holder.ly_start_time.setVisibility(View.GONE);
                    holder.ly_editbtn.setVisibility(View.GONE);

                    holder.tv_type.setText("到店提醒");
                    // -1 is the marker set in getData when the customer has no positive last_time.
                    if (bean.differDays == -1) {
                        holder.tv_time.setText("该顾客还没消费过哦！");
                        holder.tv_remind_date.setText("");
                        holder.tv_remind_time.setText("");
                    } else {
                        holder.tv_time.setText("距离上一次消费已有" + bean.differDays + "天");
                        holder.tv_remind_date.setText(bean.differRemindDays + "天后");
                        holder.tv_remind_time.setText(bean.reminded_time_Str);
                    }
                    holder.tv_title.setText("");
                    break;
                case MFTCustomerRemindBean.REMIND_ZIDINGYI:// 预约提醒
                    // Set visible again because a recycled view may come from a birthday or visit
                    // row that hid these groups.
                    holder.ly_remark.setVisibility(View.VISIBLE);
                    holder.ly_start_time.setVisibility(View.VISIBLE);
                    holder.ly_editbtn.setVisibility(View.VISIBLE);

                    changeViewState(root, editModels[position]);
                    holder.ly_remark.setVisibility(View.VISIBLE);

                    holder.tv_type.setText("预约提醒");
                    holder.tv_title.setText(bean.title);

                    if (editModels[position]) {
                        holder.et_title.setText(bean.title);

                        String[] starts = getDifferDateAndTime(bean.start_time);
                        String[] reminds = getDifferDateAndTime(bean.remind_time);

                        // starts[0] is parsed back to an int: 0 shows "今天", and for example 3
                        // shows "3天后".
                        holder.tv_time.setText(Integer.parseInt(starts[0]) == 0 ? "今天" : starts[0] + "天后");

                        // The edit fields are compound views, so their labels are set through
                        // setName.
                        setName(holder.view_start_date, starts[1]);
                        setName(holder.view_start_time, starts[2]);
                        setName(holder.view_remind_date, reminds[1]);
                        setName(holder.view_remind_time, reminds[2]);

                        holder.et_remark.setText(bean.remark);

                        // The watchers are attached after setText, and the tags keep them so the
                        // next getView can remove them.
                        holder.et_title.addTextChangedListener(watcher_title);
                        holder.et_title.setTag(watcher_title);
                        holder.et_remark.addTextChangedListener(watcher_remark);
                        holder.et_remark.setTag(watcher_remark);
                    } else {
                        holder.tv_title.setText(bean.title);

                        String[] starts = getDifferDateAndTime(bean.start_time);
                        String[] reminds = getDifferDateAndTime(bean.remind_time);

                        holder.tv_time.setText(Integer.parseInt(starts[0]) == 0 ? "今天" : starts[0] + "天后");

                        holder.tv_start_date.setText(starts[1]);
                        holder.tv_start_time.setText(starts[2]);
                        holder.tv_remind_date.setText(reminds[1]);
                        holder.tv_remind_time.setText(reminds[2]);
                    }
                    // tv_remark is filled in both modes but is only visible in view mode, through
                    // changeViewState.
                    holder.tv_remark.setText(bean.remark);
                    break;
            }
        }


        /**
         * 设置自定义View中的文本
         *
         * @param v   根view
         * @param str 文本
         */
        private void setName(View v, String str) {
            // Looks up the label by the same id the picker callbacks use; a view without that
            // child is left unchanged.
            TextView tv = (TextView) v.findViewById(R.id.text);
            if (tv != null) {
                tv.setText(str);
            }
        }
    }

    /**
     * 删除当前预约提醒
     */
    private void deleteItem(final int position) {
        // The delete request is sent only when the user confirms in the dialog.
        MFTUtil.showDialog(getActivity(), "是否删除该提醒", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDel(position);
            }
        }, null, true);
    }


    private void requestDel(final int position) {
        // The progress dialog stays up until either the success path or the failure path dismisses
        // it.
        MFTUIHelper.showProDialog(getActivity(), "");
        MFTNetSend.DelRemind(new JKSocketLinstener() {
            @Override
            public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                new JKThread().Start(new JKThread.JKThreadListener() {
                    @Override
                    public void OnThread() {
                        // The sid is read again on the worker thread for the row at the position
                        // captured when the button was clicked.
                        tDelMsg = MFTNetResult.DelRemind(tBody, lists.get(position).sid);
                    }

                    @Override
                    public void OnMain() {
                        // On success, the row is removed from all three parallel structures so the
                        // indexes stay aligned.
                        if (tDelMsg.equals("")) {
                            lists.remove(position);
                            listsEdit.remove(position);
                            // Example: with length 4 and position 1, models has length 3. The
                            // first copy takes index 0, and the second copies 2 elements from
                            // index 2 into indexes 1 and 2.
                            boolean[] models = new boolean[editModels.length - 1];
                            System.arraycopy(editModels, 0, models, 0, position);
                            System.arraycopy(editModels, position + 1, models, position, models.length - position);
                            editModels = models;
                            adp.notifyDataSetChanged();
                        } else {
                            MFTUIHelper.showToast(tDelMsg);
                        }
                        MFTUIHelper.dismissProDialog();
                    }
                });
            }

            @Override
            public void ReciveFaild(int nCode) {
                // On a network failure the list is left unchanged and only the dialog is closed.
                MFTUIHelper.showToast("网络异常");
                MFTUIHelper.dismissProDialog();
            }

        }, lists.get(position).sid);
    }

    /**
     * 编辑当前预约提醒
     */
    private void updateInfo(final int position) {
        // Nothing is sent when validation fails; checkValid has already shown the reason.
        if (checkValid(position)) {
            MFTUIHelper.showProDialog(getActivity(), "");
            MFTNetSend.AddRemind(new JKSocketLinstener() {
                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {
                        @Override
                        public void OnThread() {
                            // The edited clone is what the response is parsed against.
                            tAddMsg = MFTNetResult.AddRemind(tBody, listsEdit.get(position));
                        }

                        @Override
                        public void OnMain() {
                            if (tAddMsg.equals("")) {
                                // On success, the confirmed clone is copied into the shown row,
                                // the edit slot and flag are cleared, and the redraw shows view
                                // mode. On an error message the row stays in edit mode with the
                                // user's changes.
                                listsEdit.get(position).cloneTo(lists.get(position));
                                listsEdit.set(position, null);
                                editModels[position] = false;
                                adp.notifyDataSetChanged();
                            } else {
                                MFTUIHelper.showToast(tAddMsg);
                            }
                            MFTUIHelper.dismissProDialog();
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode) {
                    MFTUIHelper.showToast("网络异常");
                    MFTUIHelper.dismissProDialog();
                }

            }, listsEdit.get(position));
        }
    }

    /**
     * 检测修改后的数据是否合理
     *
     * @return True:合理  False:错误
     */
    private boolean checkValid(int position) {
        // Checks run in order (title, start time, remind time), and only the first failure is
        // toasted. Times are compared in seconds, so for example a start time one minute in the
        // past fails.
        MFTCustomerRemindBean b = listsEdit.get(position);
        if (MFTUtil.isStringEmply(b.title)) {
            MFTUIHelper.showToast("请选择预约事项!~");
        } else {
            long current = System.currentTimeMillis() / 1000;
            if (b.start_time < current) {
                MFTUIHelper.showToast("请选择正确的开始时间!~");
            } else if (b.remind_time < current) {
                MFTUIHelper.showToast("请选择正确的提醒时间!~");
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * One holder per row view, cached in the root's tag by getView and read by changeViewState and
     * initView.
     */
    class Viewholder {
        // 根View
        public View root;
        // 标题栏背景
        public RelativeLayout rlv_title;
        // 类型控件
        public TextView tv_type;
        // 时间控件
        public TextView tv_time;
        // 预约事项显示控件
        public TextView tv_title;
        // 预约事项编辑控件
        public EditText et_title;
        // 编辑按钮菜单
        public LinearLayout ly_editbtn;
        // 编辑确认按钮
        public ImageButton ibtn_confirm;
        // 删除按钮
        public ImageButton ibtn_del;
        // 编辑模式按钮
        public ImageButton ibtn_edit;
        // 时间线父布局
        public LinearLayout ly_start_time;
        // 开始时间日期显示控件
        public TextView tv_start_date;
        // 开始时间时间显示控件
        public TextView tv_start_time;
        // 开始时间日期编辑控件
        public View view_start_date;
        // 开始时间时间编辑控件
        public View view_start_time;
        // 提醒时间日期显示控件
        public TextView tv_remind_date;
        // 提醒时间时间显示控件
        public TextView tv_remind_time;
        // 提醒时间日期编辑控件
        public View view_remind_date;
        // 提醒时间时间编辑控件
        public View view_remind_time;
        // 备注父布局
        public LinearLayout ly_remark;
        // 备注显示控件
        public TextView tv_remark;
        // 备注编辑控件
        public TextView et_remark;
    }


    /**
     * Indexed by DAY_OF_WEEK - 1 in initView, so Sunday comes first.
     */
    private final String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
}
