package com.mirodor.aimeishow.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerAddRemind;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerRemind;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindFgmentEdit;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindFgmentItem;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindMain;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindSetting;
import com.mirodor.aimeishow.views.customerremind.util.MFTAlarmUtil;
import com.mirodor.mfthd.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    /** The app's database helper is a static singleton: rebuild it on this test's application, as a new process would. */
    @Before
    public void freshDatabase() throws Exception {
        Field f = MFTDBManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm scheduled under this id, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("alarmID", -1) == id) return a;
        }
        return null;
    }

    static void pick(View root, int id, int... value) {
        root.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof DatePickerDialog) ((DatePickerDialog) d).updateDate(value[0], value[1], value[2]);
        else ((TimePickerDialog) d).updateTime(value[0], value[1]);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
    }

    /** Position of the reminder row showing this text in the customer's reminder list, or -1. */
    static int row(ListView lv, String text) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (CustomerTest.text(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        }
        return -1;
    }

    static Object remindsOnServer() throws Exception {
        return CustomerTest.server(new JSONObject().put("action", "mft_remind_list_get").put("s_uid", 101));
    }

    /** Opens the reminders tab of a new customer and adds a reminder for tomorrow (start 10:00, alarm 09:00). */
    static MFTCustomerRemindBean addRemind(MFTCustomerNAc list, String name, String title) throws Exception {
        CustomerTest.pick(list, name);
        list.findViewById(R.id.radCu_reminds).performClick();
        AppRun.idleFor(10);
        assertTrue(CustomerTest.right(list, R.id.loRightContent) instanceof MFTFrgCustomerRemind);
        list.findViewById(R.id.btn_add).performClick();
        AppRun.idleFor(10);
        Fragment add = CustomerTest.right(list, R.id.loRightContent);
        assertTrue(add instanceof MFTFrgCustomerAddRemind);
        View v = add.getView();
        v.findViewById(R.id.btn_confirm).performClick();
        AppRun.idleFor(10);
        assertEquals("请填写预约事项!~", ShadowToast.getTextOfLatestToast());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        ((EditText) v.findViewById(R.id.et_title)).setText(title);
        ((EditText) v.findViewById(R.id.et_remark)).setText("带上色卡");
        pick(v, R.id.start_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        pick(v, R.id.start_time, 10, 0);
        pick(v, R.id.remind_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        pick(v, R.id.remind_time, 9, 0);
        v.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor("reminder saved", () -> CustomerTest.right(list, R.id.loRightContent) instanceof MFTFrgCustomerRemind
                && row(list.findViewById(R.id.lv_content), title) >= 0);
        List<MFTCustomerRemindBean> stored = new ArrayList<>();
        MFTDBManager.getThis().getCustomerReminds(stored, 0, 0);
        for (MFTCustomerRemindBean b : stored) if (b.title.equals(title)) return b;
        throw new AssertionError("reminder not stored locally: " + title);
    }

    /** a customer's reminder is stored on the server and locally, arms an alarm; the alarm shows the dialog, whose row opens the overview (tomorrow group), where it is edited and deleted. */
    @Test
    public void addRemindAndItsAlarm() throws Exception {
        CustomerTest.serverCustomer(101, "郑提醒", CustomerTest.newPhone());
        MFTCustomerNAc list = CustomerTest.customers();
        MFTCustomerRemindBean b = addRemind(list, "郑提醒", "烫发预约");
        assertEquals(3, b.type);
        assertTrue(remindsOnServer().toString(), remindsOnServer().toString().contains("烫发预约"));
        ShadowAlarmManager.ScheduledAlarm a = alarm((int) b.sid);
        assertNotNull(a);
        assertEquals(b.remind_time * 1000L, a.getTriggerAtMs());

        a.operation.send();
        AppRun.idleFor(10);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.getWindow().getDecorView().findViewById(R.id.lv);
        View item = lv.getAdapter().getView(0, null, lv);
        assertTrue(CustomerTest.text(item), CustomerTest.text(item).contains("郑提醒 预约烫发预约"));
        assertNull(alarm((int) b.sid));
        lv.performItemClick(item, 0, 0);
        MFTCustomerRemindMain main = AppRun.next();
        ExpandableListView elv = main.findViewById(R.id.elvReminds);
        int[] child = {-1};
        AppRun.waitFor("overview lists the reminder under tomorrow", () -> {
            ExpandableListAdapter adp = elv.getExpandableListAdapter();
            for (int i = 0; i < adp.getChildrenCount(1); i++) {
                if (CustomerTest.text(adp.getChildView(1, i, false, null, elv)).contains("郑提醒")) child[0] = i;
            }
            return child[0] >= 0;
        });
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child[0])), 0);
        AppRun.idleFor(10);
        Fragment detail = CustomerTest.right(main, R.id.flFragmentContainer);
        assertTrue(detail instanceof MFTCustomerRemindFgmentItem);
        assertTrue(AppRun.texts(detail.getView()).contains("烫发预约"));
        detail.getView().findViewById(R.id.btnEdit).performClick();
        AppRun.idleFor(10);
        Fragment edit = CustomerTest.right(main, R.id.flFragmentContainer);
        assertTrue(edit instanceof MFTCustomerRemindFgmentEdit);
        ((EditText) edit.getView().findViewById(R.id.etRemendContent)).setText("烫发改约");
        edit.getView().findViewById(R.id.btnOk).performClick();
        AppRun.waitFor("overview edit saved", () -> CustomerTest.right(main, R.id.flFragmentContainer) instanceof MFTCustomerRemindFgmentItem);
        assertTrue(remindsOnServer().toString().contains("烫发改约"));
        CustomerTest.right(main, R.id.flFragmentContainer).getView().findViewById(R.id.btnCancel).performClick();
        AppRun.waitFor("deleted", () -> "提醒删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!remindsOnServer().toString().contains("烫发改约"));
    }

    /** edit a reminder inline (sent as mft_remind_set, the server row changes) and delete it (gone on the server, locally, and its alarm). */
    @Test
    public void editAndDeleteRemind() throws Exception {
        CustomerTest.serverCustomer(101, "冯改删", CustomerTest.newPhone());
        MFTCustomerNAc list = CustomerTest.customers();
        MFTCustomerRemindBean b = addRemind(list, "冯改删", "染发预约");
        ListView lv = list.findViewById(R.id.lv_content);
        int pos = row(lv, "染发预约");
        View r = lv.getAdapter().getView(pos, null, lv);
        r.findViewById(R.id.ibtn_edit).performClick();
        ((EditText) r.findViewById(R.id.et_title)).setText("挑染预约");
        r.findViewById(R.id.ibtn_confirm).performClick();
        // saved once the row is back in display mode (its delete button shows again)
        AppRun.waitFor("edit saved", () -> row(lv, "挑染预约") >= 0
                && lv.getAdapter().getView(row(lv, "挑染预约"), null, lv).findViewById(R.id.ibtn_del).getVisibility() == View.VISIBLE);
        String rows = remindsOnServer().toString();
        assertTrue(rows, rows.contains("挑染预约") && !rows.contains("染发预约"));

        r = lv.getAdapter().getView(row(lv, "挑染预约"), null, lv);
        r.findViewById(R.id.ibtn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("deleted", () -> row(lv, "挑染预约") < 0);
        assertTrue(!remindsOnServer().toString().contains("挑染预约"));
        List<MFTCustomerRemindBean> stored = new ArrayList<>();
        MFTDBManager.getThis().getCustomerReminds(stored, 0, 0);
        assertEquals(0, stored.stream().filter(x -> x.sid == b.sid).count());
        assertNull(alarm((int) b.sid));
    }

    /** deleting a reminder above one being edited leaves that row in edit mode, and its edit is saved to it. */
    @Test
    public void deleteAboveRowInEdit() throws Exception {
        CustomerTest.serverCustomer(101, "褚两约", CustomerTest.newPhone());
        MFTCustomerNAc list = CustomerTest.customers();
        addRemind(list, "褚两约", "剪发预约");
        addRemind(list, "褚两约", "护发预约");
        ListView lv = list.findViewById(R.id.lv_content);
        String upper = row(lv, "剪发预约") < row(lv, "护发预约") ? "剪发预约" : "护发预约";
        String lower = upper.equals("剪发预约") ? "护发预约" : "剪发预约";
        lv.getAdapter().getView(row(lv, lower), null, lv).findViewById(R.id.ibtn_edit).performClick();
        lv.getAdapter().getView(row(lv, upper), null, lv).findViewById(R.id.ibtn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("deleted", () -> row(lv, upper) < 0);
        View r = lv.getAdapter().getView(row(lv, lower), null, lv);
        // still in edit mode (no delete button)
        assertEquals(View.GONE, r.findViewById(R.id.ibtn_del).getVisibility());
        ((EditText) r.findViewById(R.id.et_title)).setText("洗护预约");
        r.findViewById(R.id.ibtn_confirm).performClick();
        AppRun.waitFor("edit saved", () -> row(lv, "洗护预约") >= 0
                && lv.getAdapter().getView(row(lv, "洗护预约"), null, lv).findViewById(R.id.ibtn_del).getVisibility() == View.VISIBLE);
        String rows = remindsOnServer().toString();
        assertTrue(rows, rows.contains("洗护预约") && !rows.contains(lower));
    }

    /** settings save the birthday reminder time and arm the daily alarms; after a reboot stored reminders are armed again. */
    @Test
    public void settingsAndBoot() throws Exception {
        CustomerTest.serverCustomer(101, "陈开机", CustomerTest.newPhone());
        MFTCustomerNAc list = CustomerTest.customers();
        MFTCustomerRemindBean b = addRemind(list, "陈开机", "护理预约");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFTCustomerRemindMain.class);
        MFTCustomerRemindMain main = org.robolectric.Robolectric.buildActivity(MFTCustomerRemindMain.class, intent).setup().get();
        MFTCustomerRemindSetting set = AppRun.open(main, R.id.btnRight);
        View root = set.getWindow().getDecorView();
        pick(root, R.id.tvBirthDayTime, 8, 30);
        assertEquals("8:30", ((TextView) set.findViewById(R.id.tvBirthDayTime)).getText().toString());
        set.findViewById(R.id.btnOk).performClick();
        AppRun.idleFor(10);
        assertTrue(set.isFinishing());
        assertEquals("8:30", MFTStoredData.getThis().getRemindSettings().birthdayRemindTime);
        ShadowAlarmManager.ScheduledAlarm a = alarm(MFTAlarmUtil.BirthdayRemindId);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(24 * 60 * 60 * 1000L, a.getIntervalMs());

        MFTAlarmUtil.getThis().cancelAlarm(RuntimeEnvironment.getApplication(), (int) b.sid);
        assertNull(alarm((int) b.sid));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.idleFor(10);
        assertEquals(b.remind_time * 1000L, alarm((int) b.sid).getTriggerAtMs());
    }
}
