/*
 * Exercises the customer screens end to end against a local HTTP server. Helpers first store
 * customers and bills by posting actions to the server's api.php, as another client would. Each
 * test then opens the customer list from the main screen, waits for the sync to bring that data
 * in, and drives the phone-input, SMS-validation, add, edit, orders and notes screens. A finished
 * screen's result is handed to the screen that started it with back(), step by step. List rows are
 * read from group 0 of the expandable adapter. The numbers and name tags from newPhone keep each
 * test's data apart, although all tests share one server and one local database within a JVM.
 */
package com.mirodor.aimeishow.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.utils.MFTShowImage;
import com.mirodor.aimeishow.widget.MFTMyRadioGroup;
import com.mirodor.aimeishow.views.customer_new.MFTAddCustomerAc;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.customer_new.MFTFrgAddNote;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerEdit;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerInfo;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerNotes;
import com.mirodor.aimeishow.views.customer_new.MFTFrgCustomerOrderDetail;
import com.mirodor.aimeishow.views.customer_new.validate.MFTInputPhoneAc;
import com.mirodor.aimeishow.views.customer_new.validate.MFTValidateAc;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindMain;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.mfthd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    /**
     * Static counter shared by every test in the JVM; it is never reset, which keeps each number
     * newPhone returns distinct.
     */
    private static int phones;

    /** A phone number no test has used yet in this JVM. */
    public static String newPhone() {
        // Joins 139, the current Unix seconds modulo 10000 padded to four digits, and the
        // incremented counter padded to four digits. For example, seconds ending in 1234 with the
        // counter at 7 give 13912340007, which is 11 digits. A counter above 9999 adds a digit.
        return String.format("139%04d%04d", (int) (System.currentTimeMillis() / 1000 % 10000), ++phones);
    }

    /** One action sent straight to the stand-in server (plain form), as another client would; returns "result". */
    public static Object server(JSONObject vars) throws Exception {
        AppRun.server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stubserver.addr", "127.0.0.1") + "/api/api.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("from=test&vars=" + URLEncoder.encode(vars.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = c.getInputStream()) {
            JSONObject r = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
            // Any status other than "1" fails the test, with the whole response as the message.
            // opt returns null when the response has no result.
            assertEquals(r.toString(), "1", r.getString("status"));
            return r.opt("result");
        }
    }

    /** A customer stored on the server for the given account, as another client would add it. */
    public static void serverCustomer(long uid, String name, String phone) throws Exception {
        // No photos means an empty photo_urls string.
        serverCustomer(uid, name, phone, "");
    }

    static void serverCustomer(long uid, String name, String phone, String photos) throws Exception {
        // h_uid is the account that owns the customer; 101 is the account the tests list, and 102
        // is someone else. The birthday is sent as a [year, month, day] array.
        server(new JSONObject().put("action", "mft_customer_set").put("h_uid", uid).put("user_name", name).put("mobile", phone)
                .put("birthday", new JSONArray("[1990,5,20]")).put("sex", 0).put("photo_urls", photos));
    }

    /** A bill of stylist 101 for the customer with this phone, paid at a time (Unix seconds). */
    static void serverBill(String name, String phone, String paid, long dateline) throws Exception {
        // The order number includes the amount and the phone, so two bills with different amounts
        // for one customer get distinct numbers. For example, paid 100 and phone 13912340007 give
        // NO10013912340007.
        server(new JSONObject().put("action", "mft_order_set").put("s_uid", 101).put("order_num", "NO" + paid + phone).put("custmer_name", name)
                .put("custmer_mobile", phone).put("paid", paid).put("dateline", dateline));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        // The screen must already be finishing. Its intent, result code and result intent are then
        // delivered to the starter's onActivityResult, and the looper is idled so the starter's
        // follow-up work runs.
        assertTrue(to.getClass().getSimpleName() + " did not finish", to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        AppRun.idleFor(10);
    }

    static void waitFinish(Activity a) {
        try {
            AppRun.waitFor(a.getClass().getSimpleName() + " finishing", a::isFinishing);
        } catch (AssertionError e) {
            // On a timeout, the latest toast and the screen's texts are added to the message, so a
            // validation message that kept the screen open shows up in the failure.
            throw new AssertionError(e.getMessage() + "; toast: " + ShadowToast.getTextOfLatestToast() + "; screen: " + AppRun.texts(a.getWindow().getDecorView()), e);
        }
    }

    /** Picks a date in the date dialog the last click opened. */
    static void pickDate(int y, int m, int d) {
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as DatePickerDialog expects, so pickDate(1990, 4, 20) means 20
        // May. The positive button fires the app's own date listener.
        dlg.updateDate(y, m, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
    }

    /** All visible texts of a view an adapter built (not attached, so AppRun.texts would skip them). */
    public static String text(View v) {
        // A view that is not VISIBLE drops its whole subtree. Texts are joined depth-first with "
        // | ", the separator that assertions such as "name | 2次" depend on.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    public static Fragment right(Activity a, int id) {
        return a.getFragmentManager().findFragmentById(id);
    }

    /** The customer rows as the list's adapter draws them (group 0), one text per row. */
    static String[] rows(MFTCustomerNAc list) {
        ExpandableListView lv = list.findViewById(R.id.lvCustomers);
        ExpandableListAdapter adp = lv.getExpandableListAdapter();
        // Only group 0 is read; each child row is built anew with a null convertView.
        String[] out = new String[adp.getChildrenCount(0)];
        for (int i = 0; i < out.length; i++) {
            out[i] = text(adp.getChildView(0, i, false, null, lv));
        }
        return out;
    }

    /** Types the name in the search box and taps the matching row, as a user finds a customer. */
    public static void pick(MFTCustomerNAc list, String name) {
        // search retypes the name on every poll and succeeds only when exactly one row remains and
        // it contains the name, so names must be unique across the shared data.
        AppRun.waitFor("customer " + name + " synced", () -> search(list, name));
        ExpandableListView lv = list.findViewById(R.id.lvCustomers);
        View row = lv.getExpandableListAdapter().getChildView(0, 0, false, null, lv);
        assertTrue(text(row).contains(name));
        // Clicks the row's lo view rather than calling performItemClick on the list, so that
        // view's own click listener opens the customer.
        row.findViewById(R.id.lo).performClick();
        AppRun.idleFor(10);
    }

    private static boolean search(MFTCustomerNAc list, String name) {
        ((EditText) list.findViewById(R.id.etSearch)).setText(name);
        // Typing into etSearch filters the rows with no idling before they are read, and rows()
        // builds them again for the second check.
        return rows(list).length == 1 && rows(list)[0].contains(name);
    }

    /** The list screen, reached from the main screen. */
    public static MFTCustomerNAc customers() {
        return AppRun.open(AppRun.main(), R.id.vrCustom);
    }

    /** a new phone leads to the add form; the customer is stored on the server and locally, listed and shown. */
    @Test
    public void addCustomer() throws Exception {
        MFTCustomerNAc list = customers();
        String phone = newPhone();
        // btnRight opens the phone-input screen. A phone unknown to the server makes it finish,
        // and the list then starts the add screen with the phone filled in.
        MFTInputPhoneAc input = AppRun.open(list, R.id.btnRight);
        type(input, R.id.etPhone, phone);
        input.findViewById(R.id.btnOk).performClick();
        waitFinish(input);
        back(list, input);
        MFTAddCustomerAc add = AppRun.next();
        assertEquals(phone, ((EditText) add.findViewById(R.id.etPhone)).getText().toString());
        type(add, R.id.etName, "王小美");
        add.findViewById(R.id.tvBirthday).performClick();
        pickDate(1990, 4, 20);
        add.findViewById(R.id.btnOk).performClick();
        waitFinish(add);
        back(list, add);
        // The new customer must be in the local database, in the list rows, and in the info
        // fragment of the right pane.
        assertEquals("王小美", MFTDBManager.getThis().getCustomer(phone).user_name);
        assertTrue(String.join("", rows(list)).contains("王小美"));
        assertTrue(right(list, R.id.loRightContent) instanceof MFTFrgCustomerInfo);
        String info = AppRun.texts(list.findViewById(R.id.loRightContent));
        assertTrue(info, info.contains("王小美") && info.contains(phone));
        JSONArray rows = (JSONArray) server(new JSONObject().put("action", "mft_customer_list_get").put("h_uid", 101));
        // The date picked with month index 4 must reach the server as 1990-05-20.
        assertTrue(rows.toString(), rows.toString().contains("\"birthday\":\"1990-05-20\"") && rows.toString().contains(phone));
    }

    /** another stylist's customer is opened with the SMS code the customer receives; a wrong code is refused. */
    @Test
    public void addCustomerOfAnotherStylistWithSmsCode() throws Exception {
        String phone = newPhone();
        // The customer belongs to account 102, so after the phone is entered the validation screen
        // starts instead of the input screen finishing.
        serverCustomer(102, "李他人", phone);
        MFTCustomerNAc list = customers();
        MFTInputPhoneAc input = AppRun.open(list, R.id.btnRight);
        type(input, R.id.etPhone, phone);
        input.findViewById(R.id.btnOk).performClick();
        AppRun.waitFor("validate screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MFTValidateAc validate = AppRun.next();
        // The code was sent on opening: the countdown runs before anything is typed.
        String time = ((TextView) validate.findViewById(R.id.tvTime)).getText().toString();
        // The code is already sent when the screen opens, so the countdown ending in 秒重新获取 is
        // running before anything is typed.
        assertTrue(time, time.endsWith("秒重新获取"));
        TextView notice = validate.findViewById(R.id.tvNoctic);
        type(validate, R.id.etValidate, "x");
        validate.findViewById(R.id.btnValidate).performClick();
        // A wrong code shows 验证码错误 in the notice and keeps the screen open; the real code is read
        // from the server's record of the last SMS sent to this phone.
        AppRun.waitFor("refusal", () -> notice.isShown() && notice.getText().toString().equals("验证码错误"));
        assertFalse(validate.isFinishing());
        String code = StubServer.lastSmsCode(phone);
        assertNotNull(code);
        type(validate, R.id.etValidate, code);
        validate.findViewById(R.id.btnValidate).performClick();
        waitFinish(validate);
        // Results travel back two levels: from validation to phone input, then from phone input to
        // the list.
        back(input, validate);
        back(list, input);
        assertEquals("李他人", MFTDBManager.getThis().getCustomer(phone).user_name);
        String info = AppRun.texts(list.findViewById(R.id.loRightContent));
        assertTrue(info, info.contains("李他人"));
    }

    /** rules: a phone that is not 11 digits is refused; a phone already stored opens that customer after the countdown; the form needs a name. */
    @Test
    public void phoneAndFormChecks() throws Exception {
        String phone = newPhone();
        serverCustomer(101, "赵已有", phone);
        MFTCustomerNAc list = customers();
        // The list must have synced the stored customer before the same phone is entered, or it
        // would be taken as new.
        AppRun.waitFor("sync", () -> MFTDBManager.getThis().getCustomer(phone) != null);
        MFTInputPhoneAc input = AppRun.open(list, R.id.btnRight);
        type(input, R.id.etPhone, "1390000");
        input.findViewById(R.id.btnOk).performClick();
        // A 7-digit number is refused at once, with no waiting, and the screen stays open.
        assertEquals("亲，请输入11位的手机号码哦！", ((TextView) input.findViewById(R.id.tvNoctic)).getText().toString());
        type(input, R.id.etPhone, phone);
        input.findViewById(R.id.btnOk).performClick();
        waitFinish(input);
        back(list, input);
        String info = AppRun.texts(list.findViewById(R.id.loRightContent));
        // A phone that is already stored opens that customer in the right pane instead of the add
        // form.
        assertTrue(info, info.contains("赵已有"));

        input = AppRun.open(list, R.id.btnRight);
        type(input, R.id.etPhone, newPhone());
        input.findViewById(R.id.btnOk).performClick();
        waitFinish(input);
        back(list, input);
        MFTAddCustomerAc add = AppRun.next();
        add.findViewById(R.id.btnOk).performClick();
        AppRun.idleFor(10);
        // Saving without a name gives a toast. After that, a QQ value with letters in it is
        // refused, and the form stays open.
        assertEquals("亲，您还没有填写顾客姓名呢！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etName, "钱");
        type(add, R.id.etQQ, "12ab");
        add.findViewById(R.id.tvBirthday).performClick();
        pickDate(1991, 0, 2);
        add.findViewById(R.id.btnOk).performClick();
        AppRun.idleFor(10);
        assertEquals("亲，请填写正确的qq号码！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** search by name or phone, and sort by amount spent (tap again to turn the order); a customer with no bills counts as 0. */
    @Test
    public void searchAndSort() throws Exception {
        // The last four characters of a fresh number (e.g. 13912340007 gives "0007") tag the
        // names, so the rows from this test can be told apart from customers that earlier tests
        // stored.
        String tag = newPhone().substring(7);
        for (String[] c : new String[][] {{"排序甲", "1240"}, {"排序乙", "338"}, {"排序丙", ""}}) {
            String phone = newPhone();
            serverCustomer(101, c[0] + tag, phone);
            // 排序丙 gets no bill, so its amount spent counts as 0.
            if (!c[1].isEmpty()) serverBill(c[0] + tag, phone, c[1], System.currentTimeMillis() / 1000);
        }
        MFTCustomerNAc list = customers();
        // Waits for the last customer created, which implies the earlier two have been synced as
        // well.
        AppRun.waitFor("sync", () -> String.join("", rows(list)).contains("排序丙" + tag));
        ((EditText) list.findViewById(R.id.etSearch)).setText("甲" + tag);
        String[] found = rows(list);
        assertEquals(1, found.length);
        assertTrue(found[0], found[0].contains("排序甲" + tag));
        list.findViewById(R.id.imgSort).performClick();
        // Tapping imgSort must clear the search box, so every tagged row is listed again.
        assertEquals("", ((EditText) list.findViewById(R.id.etSearch)).getText().toString());
        list.findViewById(R.id.tabSort_money).performClick();
        String all = String.join("\n", rows(list));
        // The first tap on the money sort lists the highest amount first (1240, 338, 0), and the
        // second tap reverses that order.
        assertTrue(all, all.indexOf("排序甲" + tag) < all.indexOf("排序乙" + tag) && all.indexOf("排序乙" + tag) < all.indexOf("排序丙" + tag));
        list.findViewById(R.id.tabSort_money).performClick();
        all = String.join("\n", rows(list));
        assertTrue(all, all.indexOf("排序丙" + tag) < all.indexOf("排序乙" + tag) && all.indexOf("排序乙" + tag) < all.indexOf("排序甲" + tag));
    }

    /** bills count into the customer's visits, amount and last visit: with two bills (last one 30 days back) it sorts above one with none, and is today's store-visit reminder (30 days by default). */
    @Test
    public void billsCountIntoSortAndVisitReminder() throws Exception {
        String tag = newPhone().substring(7), phone = newPhone();
        serverCustomer(101, "无单" + tag, newPhone());
        serverCustomer(101, "两单" + tag, phone);
        for (String paid : new String[] {"100", "88"}) {
            // Both bills are dated 30 days back, 30*24*3600 = 2592000 seconds before now.
            serverBill("两单" + tag, phone, paid, System.currentTimeMillis() / 1000 - 30 * 24 * 3600);
        }
        MFTCustomerNAc list = customers();
        AppRun.waitFor("sync", () -> String.join("", rows(list)).contains("两单" + tag));
        list.findViewById(R.id.imgSort).performClick();
        list.findViewById(R.id.tabSort_time).performClick();
        String all = String.join("\n", rows(list));
        // The time sort places the billed customer above the one with no bills, with two visits
        // (2次); the money sort totals 100 + 88 = 188元.
        assertTrue(all, all.indexOf("两单" + tag) < all.indexOf("无单" + tag) && all.contains("两单" + tag + " | 2次"));
        list.findViewById(R.id.tabSort_money).performClick();
        all = String.join("\n", rows(list));
        assertTrue(all, all.indexOf("两单" + tag) < all.indexOf("无单" + tag) && all.contains("两单" + tag + " | 188元"));

        // The reminder screen is opened by its deep link, and group 0 is scanned for this
        // customer's row reading " 30天未到店了".
        MFTCustomerRemindMain remind = AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://{\"action\":\"customerremind\"}")));
        ExpandableListView elv = remind.findViewById(R.id.elvReminds);
        AppRun.waitFor("today's store-visit reminder", () -> {
            ExpandableListAdapter adp = elv.getExpandableListAdapter();
            for (int i = 0; i < adp.getChildrenCount(0); i++) {
                String row = text(adp.getChildView(0, i, false, null, elv));
                if (row.contains("两单" + tag) && row.contains(" 30天未到店了")) return true;
            }
            return false;
        });
    }

    /** an amount spent with a decimal part is listed as it is, not cut to whole yuan. */
    @Test
    public void decimalAmountSpentListed() throws Exception {
        String tag = newPhone().substring(7), phone = newPhone();
        serverCustomer(101, "小数" + tag, phone);
        serverBill("小数" + tag, phone, "12.5", System.currentTimeMillis() / 1000);
        MFTCustomerNAc list = customers();
        AppRun.waitFor("sync", () -> String.join("", rows(list)).contains("小数" + tag));
        String all = String.join("\n", rows(list));
        // A bill of 12.5 must show as 12.5元.
        assertTrue(all, all.contains("小数" + tag + " | 12.5元"));
    }

    /** a history photo opens full screen; edit a customer's name, clothing colour and face shape; the server and the list keep the new name, the form the choices. */
    @Test
    public void editCustomer() throws Exception {
        String phone = newPhone();
        serverCustomer(101, "孙旧名", phone, "public/seed/work1.png");
        MFTCustomerNAc list = customers();
        pick(list, "孙旧名");
        ((AdapterView<?>) list.findViewById(R.id.hlvHairs)).performItemClick(null, 0, 0);
        MFTShowImage photo = AppRun.next();
        assertEquals("http://pic.photo-cdn.example/public/seed/work1.png", photo.getIntent().getStringExtra("imgUrl"));
        photo.findViewById(R.id.img).performClick();
        assertTrue(photo.isFinishing());
        list.findViewById(R.id.btnEdit).performClick();
        AppRun.idleFor(10);
        Fragment edit = right(list, R.id.loRightContent);
        assertTrue(edit instanceof MFTFrgCustomerEdit);
        type(edit.getView(), R.id.etName, "孙新名");
        ((ViewPager) edit.getView().findViewById(R.id.vpPage)).setCurrentItem(3, false);
        ((RadioGroup) edit.getView().findViewById(R.id.mrgClothColor)).getChildAt(1).performClick();
        ((RadioGroup) edit.getView().findViewById(R.id.mrgFaceStyle)).getChildAt(2).performClick();
        edit.getView().findViewById(R.id.btnOk).performClick();
        AppRun.waitFor("edit saved", () -> right(list, R.id.loRightContent) instanceof MFTFrgCustomerInfo);
        String info = AppRun.texts(list.findViewById(R.id.loRightContent));
        // The info pane shows the labels for the chosen children 1 and 2, and reopening the edit
        // form must find those same indexes checked.
        assertTrue(info, info.contains("孙新名") && info.contains("平时着装的色系：红黄橙") && info.contains("脸型：圆形"));
        list.findViewById(R.id.btnEdit).performClick();
        AppRun.idleFor(10);
        View page4 = right(list, R.id.loRightContent).getView();
        ((ViewPager) page4.findViewById(R.id.vpPage)).setCurrentItem(3, false);
        assertEquals(1, ((MFTMyRadioGroup) page4.findViewById(R.id.mrgClothColor)).getCheckIndex());
        assertEquals(2, ((MFTMyRadioGroup) page4.findViewById(R.id.mrgFaceStyle)).getCheckIndex());
        assertEquals("孙新名", MFTDBManager.getThis().getCustomer(phone).user_name);
        assertTrue(server(new JSONObject().put("action", "mft_customer_list_get").put("h_uid", 101)).toString().contains("孙新名"));
    }

    /** a customer's orders (synced from the server) and an order's detail. */
    @Test
    public void customerOrders() throws Exception {
        MFTSyncService.getThis().map_target_task.clear(); // a sync an earlier test left pending would hold this one's back
        String phone = newPhone();
        serverCustomer(101, "周订单", phone);
        // A bill with one item line totalling 188, made by account 101 for this customer.
        server(new JSONObject().put("action", "mft_order_set").put("s_uid", 101).put("order_num", "NO" + phone)
                .put("custmer_name", "周订单").put("custmer_mobile", phone).put("total_price", "188").put("hair_uid", 101)
                .put("order_list", new JSONArray().put(new JSONObject().put("product_name", "精剪").put("type_name", "剪发")
                        .put("single_price", "188").put("product_num", "1").put("paid", "188").put("isServer", "1"))));
        MFTCustomerNAc list = customers();
        pick(list, "周订单");
        // The list screen syncs orders after customers; the orders tab reads them once, as it opens.
        AppRun.waitFor("orders synced", () -> !MFTSyncService.getThis().map_target_task.containsKey("orders"));
        list.findViewById(R.id.radCu_orders).performClick();
        AppRun.idleFor(10);
        ListView lv = list.findViewById(R.id.lvOrders);
        // The orders tab lists the single synced order, and its row shows 188.
        AppRun.waitFor("order listed", () -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(text(row), text(row).contains("188"));
        // Tapping the row replaces the right pane with the order detail, which shows the order
        // number.
        lv.performItemClick(row, 0, 0);
        AppRun.idleFor(10);
        assertTrue(right(list, R.id.loRightContent) instanceof MFTFrgCustomerOrderDetail);
        String detail = AppRun.texts(list.findViewById(R.id.loRightContent));
        assertTrue(detail, detail.contains("NO" + phone));
    }

    /** the notes tab and its add screen; an empty note is refused, a typed one closes the add screen (nothing stores notes). */
    @Test
    public void notes() throws Exception {
        serverCustomer(101, "吴备注", newPhone());
        MFTCustomerNAc list = customers();
        pick(list, "吴备注");
        list.findViewById(R.id.radCu_notes).performClick();
        AppRun.idleFor(10);
        assertTrue(right(list, R.id.loRightContent) instanceof MFTFrgCustomerNotes);
        list.findViewById(R.id.imgAddNote).performClick();
        AppRun.idleFor(10);
        Fragment add = right(list, R.id.loRightContent);
        assertTrue(add instanceof MFTFrgAddNote);
        // Confirming an empty note gives a toast; a typed note returns the pane to the notes
        // fragment.
        add.getView().findViewById(R.id.btn_confirm).performClick();
        AppRun.idleFor(10);
        assertEquals("请填写备注内容!~", ShadowToast.getTextOfLatestToast());
        type(add.getView(), R.id.et_note, "过敏体质");
        add.getView().findViewById(R.id.btn_confirm).performClick();
        AppRun.idleFor(10);
        assertTrue(right(list, R.id.loRightContent) instanceof MFTFrgCustomerNotes);
    }
}
