/*
 * Robolectric end-to-end tests of the selling screens: price list, products, cart, customer
 * picker, bill form, photo upload, coupons, VIP cards, wallet and charts, and the order-changed
 * notification. Before each test, start clears static state that outlives the app, launches the
 * main activity through AppRun and, once per JVM, seeds a catalogue and a customer by sending the
 * app's own add requests through store, which blocks until the parsed reply. Each test opens a
 * screen, polls with AppRun.waitFor until asynchronous data appears, and drives views by clicks,
 * handing results to started activities through Robolectric shadows. The helpers row, screen,
 * letterRow and pieNames force measure, layout or drawing so that rows, selected views and drawn
 * texts exist without a real frame.
 */
package com.mirodor.aimeishow.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbeto.callback.JKSocketLinstener;
import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.receivers.MFTZReceiver;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.views.customerrecord.MFTSelectCustomer;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairbill.MFTFrgAddBill;
import com.mirodor.aimeishow.views.hairbill.MFTFrgBillDetial;
import com.mirodor.aimeishow.views.hairbill.MFTShoppingCar;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTCouponDetail;
import com.mirodor.aimeishow.views.services.MFTCouponList;
import com.mirodor.aimeishow.views.services.MFTMemberShipCardList;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeChat;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiItem;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiMain;
import com.mirodor.mfthd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class SellingTest {
    /** The catalogue rows are stored once per JVM, as the stand-in server lives as long. */
    private static boolean seeded;
    /** The seeded service "精剪" on the server. */
    private static long cutSid;

    /**
     * The main activity, launched again before every test; each screen is opened from one of its
     * launcher views.
     */
    private MFTMainActivity main;

    /**
     * Runs before every test: once the main activity is up, it clears the draft list and sets the
     * current position to -1, so that no earlier test's drafts are left. seed runs only for the
     * first test in the JVM.
     */
    @Before
    public void start() {
        // Statics outlive the app between tests: syncs left pending and an orders screen left shown.
        MFTSyncService.getThis().map_target_task.clear();
        MFTBillService.isShowNow = false;
        main = AppRun.main();
        MFTStoredData.getThis().getOrderBeans().clear();
        MFTStoredData.getThis().setCurrentPosi(-1);
        // The flag and cutSid are static, so later tests in the same JVM skip seeding and still
        // read the seeded item's server id.
        if (!seeded) {
            seed();
            seeded = true;
        }
    }

    /** price list → order → walk-in (and a second draft) → cart → bill form → submit; the bill comes back from the server, the form goes on to the next draft empty. */
    @Test
    public void priceListOrderBecomesSubmittedBill() {
        MFTServiceList list = AppRun.open(main, R.id.jkivPrice);
        ListView items = list.findViewById(R.id.lv_content);
        // The price list fills from an asynchronous sync, so the adapter count is polled rather
        // than read once.
        AppRun.waitFor("price items", () -> items.getAdapter().getCount() > 0);
        shows(list, "剪发");
        // Row 0 is the seeded 精剪 item of the 剪发 group, the only price item seeded.
        View row = row(items, 0);
        assertTrue(AppRun.texts(row).contains("精剪"));
        // Raises the quantity from its starting 1 to 2.
        row.findViewById(R.id.btn_num_increase).performClick();
        // The row is fetched again after the click so the assertion reads the view as it is laid
        // out now.
        row = row(items, 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        android.widget.GridView discounts = row.findViewById(R.id.mgss);
        // Item 0 of the grid is 8 from the seeded "8,9", and the shown price is 100.0 × 8 / 10 =
        // 80 per unit, because the quantity of 2 is not multiplied in.
        discounts.performItemClick(null, 0, 0);
        assertEquals("80元", ((TextView) row.findViewById(R.id.tv_discount_price)).getText().toString());
        // Ordering opens the create-order dialog; walkIn confirms it and chooses walk-in in the
        // customer picker.
        row.findViewById(R.id.btn_order).performClick();
        walkIn(list);
        MFTOrderBean draft = MFTStoredData.getThis().getOrderBeans().get(0);
        assertEquals("精剪", draft.getListItems().get(0).ProductName);
        assertEquals("2", draft.getListItems().get(0).ProductNum);
        // The chosen discount 8 is stored on the line as the string "8.0".
        assertEquals("8.0", draft.getListItems().get(0).Distcout);
        // The create-order button opens the same dialog and picker flow, so pick handles the
        // second customer.
        tap(list.findViewById(R.id.btn_create_order));
        pick(list, "王芳"); // a second draft, placed first

        // Submitting starts the orders screen, which AppRun.next returns.
        tap(list.findViewById(R.id.btn_submit_order));
        MFTBillService bills = AppRun.next();
        ListView drafts = bills.findViewById(R.id.lvCustomers);
        // Position 1 is the walk-in draft holding 精剪, because 王芳's draft was placed first at
        // position 0.
        drafts.performItemClick(row(drafts, 1), 1, 1);
        AppRun.waitFor("bill form", () -> frg(bills) instanceof MFTFrgAddBill);
        // The hair photo: picked from the album, cropped, then uploaded (image_save_set).
        bills.findViewById(R.id.btnImg).performClick();
        // The photo button opens a popup whose album entry starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tukuPopup).performClick();
        IntentForResult pick = shadowOf(bills).getNextStartedActivityForResult();
        // Answering the album request with the generated PNG makes the screen start a crop request
        // next.
        shadowOf(bills).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        IntentForResult crop = shadowOf(bills).getNextStartedActivityForResult();
        // The crop request names its output file in EXTRA_OUTPUT; the photo is copied there before
        // the OK result, so the screen finds a cropped image.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        copy(photo(), new File(out.getPath()));
        shadowOf(bills).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload shows a dialog, and the upload is taken as finished once the latest dialog is
        // no longer showing.
        AppRun.waitFor("photo uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        // One more of the line, and the stylist from the salon's hairers.
        ListView lines = bills.findViewById(R.id.lvBillDetial);
        // Adds one to the line's quantity of 2, which changes the draft bean itself to 3.
        row(lines, 0).findViewById(R.id.btnAddCount).performClick();
        assertEquals("3", draft.getListItems().get(0).ProductNum);
        android.widget.Spinner hairer = bills.findViewById(R.id.spHairer);
        // The stylist list loads asynchronously, so the spinner adapter is polled before a
        // selection is made.
        AppRun.waitFor("stylists", () -> hairer.getAdapter().getCount() > 0);
        hairer.setSelection(0);
        // screen() measures and lays out the window so that the spinner has a selected view to
        // read the name from.
        screen(bills);
        String stylist = ((TextView) hairer.getSelectedView()).getText().toString();
        ((EditText) bills.findViewById(R.id.et_xj)).setText("200");
        ((EditText) bills.findViewById(R.id.etRemark)).setText("首次到店");
        bills.findViewById(R.id.btnAddBill).performClick();
        // Submitting takes the bill out of the drafts, which leaves only 王芳's draft.
        AppRun.waitFor("submitted", () -> MFTStoredData.getThis().getOrderBeans().size() == 1);
        // The form goes on to 王芳's draft, empty.
        assertEquals("", ((EditText) bills.findViewById(R.id.et_xj)).getText().toString());
        assertEquals("", ((EditText) bills.findViewById(R.id.etRemark)).getText().toString());
        // The cast requires the image view to still hold a BitmapDrawable after the reset; the
        // reset is checked by its bitmap being null.
        assertNull(((BitmapDrawable) ((ImageView) bills.findViewById(R.id.imgHair)).getDrawable()).getBitmap());

        List<MFTOrderBean> stored = new ArrayList<>();
        // getOrders with 1 reads the submitted bills, which are then searched by the remark typed
        // above.
        MFTDBManager.getThis().getOrders(stored, 1);
        MFTOrderBean bill = find(stored, "首次到店");
        assertNotNull(bill);
        assertEquals("200", bill.sy_xj);
        assertTrue(stylist.length() > 0);
        assertEquals(stylist, bill.HairstyName);
        assertEquals("3", bill.getListItems().get(0).ProductNum);
        // The bill's thumb must be the server's upload path, and the actual value is the failure
        // message.
        assertTrue(bill.thumb, bill.thumb.contains("/public/upload/"));
        // the finished bills tab shows it, with its lines.
        bills.findViewById(R.id.rbBills).performClick();
        // Idles so that the finished-bills tab can swap in MFTFrgBillDetial before the fragment is
        // checked.
        AppRun.idleFor(10);
        assertTrue(frg(bills) instanceof MFTFrgBillDetial);
        shows(bills, "精剪");
    }

    /** retail products by category; "order" joins the open walk-in draft. */
    @Test
    public void productsOrderIntoOpenDraft() {
        MFTProductsShow show = AppRun.open(main, R.id.jkivProduct);
        ListView items = show.findViewById(R.id.lvProducts);
        AppRun.waitFor("products", () -> items.getAdapter().getCount() > 0);
        shows(show, "洗护");
        View row = row(items, 0);
        assertTrue(AppRun.texts(row).contains("护发素"));
        // No draft exists yet, so this first order goes through the dialog and the picker.
        row.findViewById(R.id.btnOrder).performClick();
        walkIn(show);
        // The second order goes into the open walk-in draft without a dialog; the asserts below
        // show it raises the same line to 2 and adds no second line.
        row(items, 0).findViewById(R.id.btnOrder).performClick();
        AppRun.idleFor(10);
        List<MFTOrderItemBean> lines = MFTStoredData.getThis().getOrderBeans().get(0).getListItems();
        assertEquals(1, lines.size());
        assertEquals("护发素", lines.get(0).ProductName);
        assertEquals("2", lines.get(0).ProductNum);
    }

    /** The cart panel that an order opens is open again after a rotation; its backdrop closes it and the cart button opens it. */
    @Test
    public void cartPanelOpenAfterRotation() {
        // The screen is opened by a click and taken as a controller rather than through
        // AppRun.open, because recreate needs the controller.
        main.findViewById(R.id.jkivPrice).performClick();
        AppRun.idleFor(10);
        ActivityController<MFTServiceList> screen = AppRun.nextController();
        ListView items = screen.get().findViewById(R.id.lv_content);
        AppRun.waitFor("price items", () -> items.getAdapter().getCount() > 0);
        row(items, 0).findViewById(R.id.btn_order).performClick();
        walkIn(screen.get());
        // Idles before rotating so that the cart panel the order opened has settled.
        AppRun.idleFor(400);
        // recreate destroys the activity and builds it again from saved state, as a rotation does.
        screen.recreate();
        // The rebuilt screen restores the cart and adds one more; the restored one is listed first.
        Fragment cart = null;
        // Keeps the first MFTShoppingCar found, the restored one; a later match cannot replace it
        // because cart is no longer null.
        for (Fragment f : screen.get().getFragmentManager().getFragments()) {
            cart = cart == null && f instanceof MFTShoppingCar ? f : cart;
        }
        AppRun.idleFor(400);
        // VISIBLE on the backdrop means the panel is open, and GONE means it is closed.
        View back = cart.getView().findViewById(R.id.view_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(back);
        AppRun.idleFor(400);
        assertEquals(View.GONE, back.getVisibility());
        // The fragment's view is looked up again for the open button after the backdrop has closed
        // the panel.
        tap(cart.getView().findViewById(R.id.btn_open));
        AppRun.idleFor(400);
        assertEquals(View.VISIBLE, back.getVisibility());
    }

    /** Rules of the price list: the quantity stops at 1; a price push asks first; cancelling the "create order" dialog leaves no draft. */
    @Test
    public void quantityFloorAndCancelledOrderDialog() {
        MFTServiceList list = AppRun.open(main, R.id.jkivPrice);
        ListView items = list.findViewById(R.id.lv_content);
        AppRun.waitFor("price items", () -> items.getAdapter().getCount() > 0);
        // The quantity starts at 1, so a decrease is refused with the minimum toast instead of
        // going to 0.
        row(items, 0).findViewById(R.id.btn_num_decrease).performClick();
        AppRun.idleFor(10);
        assertEquals("已达到最小数..", ShadowToast.getTextOfLatestToast());
        // A "price changed" push asks before the list syncs again.
        list.sendBroadcast(new Intent(list.getPackageName() + ".message").putExtra("data", "{\"type\":\"user_price_changed\"}"));
        AppRun.idleFor(10);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(asked.getWindow().getDecorView()).contains("您的价目表有更新啦！"));
        // The prompt is dismissed without being confirmed before the order is tried.
        asked.dismiss();
        row(items, 0).findViewById(R.id.btn_order).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Cancelling the create-order dialog must leave the draft list empty.
        d.findViewById(R.id.btnCancel).performClick();
        assertTrue(MFTStoredData.getThis().getOrderBeans().isEmpty());
    }

    /** rule: a customer found by search gets one draft; creating a second one for them is refused. */
    @Test
    public void oneDraftPerCustomer() {
        MFTServiceList list = AppRun.open(main, R.id.jkivPrice);
        ListView items = list.findViewById(R.id.lv_content);
        AppRun.waitFor("price items", () -> items.getAdapter().getCount() > 0);
        row(items, 0).findViewById(R.id.btn_order).performClick();
        // Confirms the create-order dialog, and pick then searches for 王芳 and taps her.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        pick(list, "王芳");
        MFTOrderBean draft = MFTStoredData.getThis().getOrderBeans().get(0);
        assertEquals("王芳", draft.CustmerName);
        assertEquals(1, draft.getListItems().size());
        // A second create-order for the same customer must be refused with a toast, which leaves
        // one draft.
        tap(list.findViewById(R.id.btn_create_order));
        pick(list, "王芳");
        assertEquals("已创建当前顾客的订单..", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MFTStoredData.getThis().getOrderBeans().size());
    }

    /** The customer picker: a sync while a keyword is entered keeps the results; afterwards the letter index finds the rows' new places. */
    @Test
    public void customerPickerKeepsSearchAndIndexOnSync() throws Exception {
        MFTServiceList list = AppRun.open(main, R.id.jkivPrice);
        ListView items = list.findViewById(R.id.lv_content);
        AppRun.waitFor("price items", () -> items.getAdapter().getCount() > 0);
        row(items, 0).findViewById(R.id.btn_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Robolectric records the started picker without running it, so the picker is built by
        // hand from the requested intent.
        IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
        MFTSelectCustomer sel = Robolectric.buildActivity(MFTSelectCustomer.class, req.intent).setup().get();
        ListView found = sel.findViewById(R.id.lvCustormers);
        AppRun.waitFor("customers", () -> found.getAdapter().getCount() > 0);
        int all = found.getAdapter().getCount();
        // Letter 23 is "W" in letterRow's numbering, and its first row is taken as the baseline
        // before a customer is added.
        int firstW = letterRow(sel, found, 23);

        ((EditText) sel.findViewById(R.id.etKeyWord)).setText("王芳");
        AppRun.waitFor("王芳 found", () -> found.getAdapter().getCount() == 1);
        // A new customer is stored while the keyword is still entered, and the Customer sync
        // broadcast makes the picker reload.
        storeCustomer("艾米", "1992-03-01", 13900000031L);
        sel.sendBroadcast(new Intent(MFTSyncService.getBCAction("Customer")));
        settle();
        // After the reload settles, the search must still show only 王芳's single result rather than
        // the full list.
        assertEquals(1, found.getAdapter().getCount());
        assertTrue(AppRun.texts(row(found, 0)).contains("王芳"));

        ((EditText) sel.findViewById(R.id.etKeyWord)).setText("");
        // Clearing the keyword lists every customer, one more than before.
        AppRun.waitFor("艾米 listed", () -> found.getAdapter().getCount() == all + 1);
        // The new customer sorts ahead of the W rows, so the W section starts exactly one row
        // later.
        assertEquals(firstW + 1, letterRow(sel, found, 23));

        // Typed quickly: the search for "王" and the one for "王芳" overlap.
        ((EditText) sel.findViewById(R.id.etKeyWord)).setText("王");
        ((EditText) sel.findViewById(R.id.etKeyWord)).setText("王芳");
        // The two searches overlap, and once settled the result must be the later search's single
        // match.
        AppRun.waitFor("王芳 found again", () -> found.getAdapter().getCount() == 1);
        settle();
        assertEquals(1, found.getAdapter().getCount());
        // Waits until the sync map is empty so that no sync is left pending for the next test.
        AppRun.waitFor("syncs done", () -> MFTSyncService.getThis().map_target_task.isEmpty());
    }

    /** Lets the app's worker threads finish and their results reach the main thread. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms real sleep, about one second in all, each followed by a looper
        // idle, so background threads can post and their results can run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            AppRun.idleFor(10);
        }
    }

    /** Touches the picker's letter index on the given letter (0 "#", 1 "A" … 26 "Z"); returns the row the list then starts with. */
    private static int letterRow(MFTSelectCustomer sel, ListView found, int letter) {
        // Laid out 30×270, the index gives each of its 27 entries (0 to 26) a band 10 pixels high;
        // y = letter × 10 + 5 hits the middle of the band, for example 23 → 235.
        View index = sel.findViewById(R.id.ivWordIndex);
        index.layout(0, 0, 30, 270);
        sel.onTouch(index, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letter * 10 + 5, 0));
        // The list is only 10 pixels tall, so after the jump its first visible position is the row
        // the index scrolled to.
        found.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 1000, 10);
        return found.getFirstVisiblePosition();
    }

    /** the VIP cards shown to a client. */
    @Test
    public void vipCardsShown() {
        MFTMemberShipCardList cards = AppRun.open(main, R.id.jkivVIP);
        // screen() lays out the window on each poll, so the card name appears once the card list
        // has loaded.
        AppRun.waitFor("cards", () -> screen(cards).contains("金卡"));
    }

    /** coupons on the pager; a tap opens the detail, which keeps its coupons after a rotation. */
    @Test
    public void couponOpensDetail() {
        MFTCouponList coupons = AppRun.open(main, R.id.jkivDiscount);
        // The pager's grid only exists after the coupons load, so the search for a GridView is
        // what is polled.
        AppRun.waitFor("coupons", () -> find(coupons.getWindow().getDecorView(), android.widget.GridView.class) != null);
        shows(coupons, "开业八折");
        android.widget.GridView grid = find(coupons.getWindow().getDecorView(), android.widget.GridView.class);
        // Taps the first coupon, passing the laid-out child as its view.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MFTCouponDetail detail = AppRun.nextRotated();
        shows(detail, "开业八折");
    }

    /** the wallet lists the bills with totals; an order opens its lines; the charts open. */
    @Test
    public void walletListsBillsAndCharts() {
        MFTOrderBean order = new MFTOrderBean();
        order.CustmerName = "";
        order.OrderNum = "20260101120000123";
        order.CreateTime = "2026-01-01 12:00:00";
        order.remark = "钱包单";
        order.paid = "90";
        order.listItems = new ArrayList<>();
        MFTOrderItemBean line = new MFTOrderItemBean();
        line.setIsServer(true);
        line.ProName = "剪发";
        line.ProductName = "精剪";
        line.SinglePrice = "100";
        line.Distcout = "9.0";
        line.setProductNum("1");
        // Links the line to the seeded 精剪 price item by its server id.
        line.server_id = cutSid;
        order.listItems.add(line);
        store(l -> MFTNetSend.AddOrder(l, order), b -> MFTNetResult.AddOrder(b, order));

        MFTConsumeTongJiMain wallet = AppRun.open(main, R.id.jkivQrcode);
        ListView bills = wallet.findViewById(R.id.lv_lo_concumetongji_main);
        AppRun.waitFor("bills", () -> bills.getAdapter().getCount() > 0);
        shows(wallet, order.OrderNum);
        TextView count = wallet.findViewById(R.id.tvTotalOrder);
        // Type filter: no product was sold, the service bill is back under "项目".
        pickType(wallet, 2);
        AppRun.waitFor("no product bills", () -> "0笔".equals(count.getText().toString()));
        pickType(wallet, 1);
        AppRun.waitFor("service bills", () -> !"0笔".equals(count.getText().toString()));
        // Item filter: group "剪发", then its service "精剪".
        TextView item = wallet.findViewById(R.id.tvProDetail);
        item.performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 1 of the popup's first list picks the group and row 1 of its second list picks the
        // service; the label turning to 精剪 shows the filter took effect.
        row(lists(pop).get(0), 1).performClick();
        row(lists(pop).get(1), 1).performClick();
        AppRun.waitFor("filtered by 精剪", () -> "精剪".equals(item.getText().toString()));
        int i = 0;
        // Stops at the last row, so if the order is missing the assert below fails on that row
        // instead of reading past the end.
        while (i < bills.getAdapter().getCount() - 1 && !AppRun.texts(row(bills, i)).contains(order.OrderNum)) {
            i++;
        }
        assertTrue(AppRun.texts(row(bills, i)).contains(order.OrderNum));
        // Opening the bill starts its line list, which AppRun.next returns.
        bills.performItemClick(row(bills, i), i, i);
        MFTConsumeTongJiItem lines = AppRun.next();
        shows(lines, "精剪");
        // A bill of two products of one new type, for the product pie below.
        MFTProductTypeBean dye = new MFTProductTypeBean();
        dye.ClassName = "染膏";
        dye.Sort = -1; // listed after 洗护, which the products screen opens on
        store(l -> MFTNetSend.AddProductType(l, dye), b -> MFTNetResult.AddProductType(b, dye));
        MFTOrderBean dyes = new MFTOrderBean();
        dyes.CustmerName = "";
        dyes.OrderNum = "20260101130000123";
        dyes.CreateTime = "2026-01-01 13:00:00";
        dyes.remark = "染膏单";
        dyes.paid = "100";
        dyes.listItems = new ArrayList<>();
        for (String name : new String[] {"红棕染膏", "亚麻染膏"}) {
            MFTProductBean p = new MFTProductBean();
            // dye.ID is read only after the type has been stored, so each product points at the
            // new type.
            p.product_class = dye.ID;
            p.product_name = name;
            p.product_price = 50;
            // The lambdas capture this iteration's bean, and p.sid is read only after its store
            // has finished.
            store(l -> MFTNetSend.AddProduct(l, p), b -> MFTNetResult.AddProduct(b, p));
            MFTOrderItemBean dyeLine = new MFTOrderItemBean();
            dyeLine.setIsServer(false);
            dyeLine.ProName = "染膏";
            dyeLine.ProductName = name;
            dyeLine.SinglePrice = "50";
            dyeLine.Distcout = "0";
            dyeLine.setProductNum("1");
            dyeLine.product_id = p.sid;
            dyes.listItems.add(dyeLine);
        }
        // Both lines share the type 染膏, so a correct pie has to merge them into one slice.
        store(l -> MFTNetSend.AddOrder(l, dyes), b -> MFTNetResult.AddOrder(b, dyes));
        wallet.findViewById(R.id.btnRight).performClick();
        MFTConsumeChat chart = AppRun.next();
        TextView sold = chart.findViewById(R.id.tvTotalCnt);
        AppRun.waitFor("7 days chart", () -> sold.getText().length() > 0 && !"0".equals(sold.getText().toString()));
        // The total is cleared after the 7-day check, so the 5-year wait cannot pass on the old
        // text.
        sold.setText("");
        chart.findViewById(R.id.radLeft5Year).performClick();
        AppRun.waitFor("5 years chart", () -> sold.getText().length() > 0 && !"0".equals(sold.getText().toString()));
        // The product pie lists each type once, however many of its products were sold.
        chart.findViewById(R.id.radR_typeProduct).performClick();
        AppRun.waitFor("product pie", () -> pieNames(chart).contains("染膏"));
        // A frequency of 1 means the type is drawn once although two of its products were sold;
        // the message lists every drawn text.
        assertEquals(pieNames(chart).toString(), 1, Collections.frequency(pieNames(chart), "染膏"));
    }

    /** the order-changed push shows a notification whose tap opens the orders screen. */
    @Test
    public void orderChangedNotificationOpensOrders() {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app.getPackageName() + ".message");
        push.putExtra("data", "{\"type\":\"user_order_changed\"}");
        // The receiver is called directly, and start has already reset MFTBillService.isShowNow,
        // so a notification is posted here, unlike OrderFollowTest with its orders screen shown.
        new MFTZReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1000000);
        assertNotNull(n.contentIntent);
        // The content intent's saved component must be the orders screen, so tapping the
        // notification opens it.
        assertEquals(MFTBillService.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** The wallet's type popup: 0 all, 1 services, 2 products. */
    private static void pickType(Activity wallet, int type) {
        // The type code is also the row position in the popup's list, so 1 clicks the second row.
        wallet.findViewById(R.id.tvProjectOrProduct).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(find(pop, ListView.class), type).performClick();
        AppRun.idleFor(10);
    }

    /** The "create order" dialog → the customer picker → walk-in; the picked customer gets the item. */
    private static void walkIn(Activity list) {
        // Confirms the create-order dialog, then chooses walk-in in the picker it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        pick(list, null);
    }

    /** In the customer picker started by the cart: a customer found by name, or walk-in when null. */
    private static void pick(Activity list, String name) {
        // The cart starts the picker for a result, and the assertion checks that the request is
        // for the customer picker.
        IntentForResult req = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MFTSelectCustomer.class.getName(), req.intent.getComponent().getClassName());
        // Also pops the same start from the application's queue, so a later read of the next
        // started activity does not return this picker.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MFTSelectCustomer sel = Robolectric.buildActivity(MFTSelectCustomer.class, req.intent).setup().get();
        if (name == null) {
            // rbSanke is the walk-in choice and needs no search.
            sel.findViewById(R.id.rbSanke).performClick();
        } else {
            ((EditText) sel.findViewById(R.id.etKeyWord)).setText(name);
            ListView found = sel.findViewById(R.id.lvCustormers);
            AppRun.waitFor("customer found", () -> found.getAdapter().getCount() > 0);
            // Taps the first search result, so the name must match before any other customer.
            found.performItemClick(row(found, 0), 0, 0);
        }
        // Hands the picker's result code and intent back to the cart screen, as the framework
        // would when the picker finishes.
        shadowOf(list).receiveResult(req.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        // Idles so that the screen can handle the result before the caller checks the drafts.
        AppRun.idleFor(10);
    }

    /** The catalogue, stored through the app's own requests as the manager center screens do. */
    private static void seed() {
        MFTPriceBean group = new MFTPriceBean();
        group.setClassName("剪发");
        group.setParentID(MFTPriceBean.ParentID_classes);
        group.setClassID(MFTPriceBean.Type_classes);
        // The group must be stored first, because its ID, read after the store, is the parent of
        // the item.
        store(l -> MFTNetSend.AddPrice(l, group), b -> MFTNetResult.AddPrice(b, group));
        MFTPriceBean item = new MFTPriceBean("精剪", group.getID(), "100.0");
        item.setClassID(MFTPriceBean.Type_item);
        item.setDescription("洗剪吹造型");
        // Discounts are a comma list; "8,9" gives the discount grid 8 and 9 that the price-list
        // test picks from.
        item.setDiscout("8,9");
        store(l -> MFTNetSend.AddPrice(l, item), b -> MFTNetResult.AddPrice(b, item));
        // Keeps the item's server id for the wallet test's bill line.
        cutSid = item.getSid();

        MFTProductTypeBean type = new MFTProductTypeBean();
        type.ClassName = "洗护";
        // The type is stored before the product, whose product_class is the type's ID read after
        // that store.
        store(l -> MFTNetSend.AddProductType(l, type), b -> MFTNetResult.AddProductType(b, type));
        MFTProductBean p = new MFTProductBean();
        p.product_class = type.ID;
        p.product_name = "护发素";
        p.product_effect = "柔顺";
        p.product_component = "植物精油";
        p.product_price = 88;
        p.product_price2 = 68;
        store(l -> MFTNetSend.AddProduct(l, p), b -> MFTNetResult.AddProduct(b, p));

        MFTVIPCardBean card = new MFTVIPCardBean();
        card.CardType = "储值卡";
        card.CardName = "金卡";
        card.FaceValue = "1000";
        card.CardDiscout = "8";
        store(l -> MFTNetSend.AddVipCard(l, card), b -> MFTNetResult.AddVipCard(b, card));

        // 王芳 is the customer that the picker tests find by search.
        storeCustomer("王芳", "1990-05-01", 13900000002L);

        MFTCouponBean coupon = new MFTCouponBean();
        coupon.CardName = "开业八折";
        coupon.CardInfo = "全场八折";
        coupon.CardLimited = "每人一次";
        coupon.ExpiryDate = "2026-01-01至2030-12-31";
        store(l -> MFTNetSend.AddCoupon(l, coupon), b -> MFTNetResult.AddCoupon(b, coupon));
    }

    /** A customer stored through the app's own request, as the customer screens do. */
    private static void storeCustomer(String name, String birthday, long mobile) {
        MFTCustomerBean customer = new MFTCustomerBean();
        // setData is called on the new bean before the fields are filled in.
        customer.setData();
        customer.user_name = name;
        customer.birthday = birthday;
        customer.mobile = mobile;
        store(l -> MFTNetSend.AddCustom(l, customer), b -> MFTNetResult.AddCustom(b, customer));
    }

    /** Sends one request and hands the answer to the app's parser, which must accept it. */
    static void store(Consumer<JKSocketLinstener> send, Function<String, String> parse) {
        // A one-element array lets the anonymous listener hand the result out; null means no
        // answer has arrived yet.
        String[] result = new String[1];
        send.accept(new JKSocketLinstener() {
            @Override
            public void ReciveOK(Map<String, String> h, String body, byte[] data) {
                // On success the result is whatever the parser returns, and an empty string means
                // it was accepted.
                result[0] = parse.apply(body);
            }

            @Override
            public void ReciveFaild(int code) {
                // A failure records a non-empty text that carries the code, so the assertion below
                // prints it.
                result[0] = "failed " + code;
            }
        });
        // Either callback ends the wait, because each one sets a non-null result.
        AppRun.waitFor("stored", () -> result[0] != null);
        // Comparing with "" shows the parser's message or the failure code when a store is
        // refused.
        assertEquals("", result[0]);
    }

    /** A small picture in the album, as the system gallery would hand it over. */
    private static File photo() {
        // The file is made once in the cache directory and then reused: a blank 34×50 ARGB bitmap
        // compressed as PNG at quality 100.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        if (!f.exists()) {
            try (FileOutputStream o = new FileOutputStream(f)) {
                Bitmap.createBitmap(34, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            } catch (IOException e) {
                // IO errors fail the test as an AssertionError, so none of the callers has to
                // declare a checked exception.
                throw new AssertionError(e);
            }
        }
        return f;
    }

    /**
     * Makes the crop output's parent directories, then overwrites any file already at the target.
     */
    private static void copy(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sleeps 850 ms of real time before clicking; callers use it for buttons pressed soon after an
     * earlier action.
     */
    static void tap(View v) {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /**
     * Returns the fragment now in loRightContent, or null when none is there.
     */
    static Fragment frg(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.loRightContent);
    }

    /**
     * Returns the first order whose remark equals the text, or null; the given remark must not be
     * null, though an order's remark may be.
     */
    static MFTOrderBean find(List<MFTOrderBean> orders, String remark) {
        for (MFTOrderBean o : orders) {
            if (remark.equals(o.remark)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Collects every ListView depth-first in child order, without looking inside a ListView's own
     * children.
     */
    private static List<ListView> lists(View v) {
        List<ListView> all = new ArrayList<>();
        if (v instanceof ListView) {
            all.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all.addAll(lists(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match, or null.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The texts the chart screen's pie draws (slice shares and legend names). */
    private static List<String> pieNames(Activity chart) {
        // The pie is taken to be the first child of loDouContainer.
        View pie = ((ViewGroup) chart.findViewById(R.id.loDouContainer)).getChildAt(0);
        List<String> drawn = new ArrayList<>();
        pie.layout(0, 0, 800, 600);
        // The canvas overrides this one drawText overload to record each string instead of drawing
        // it, so labels drawn through it are read without pixels.
        pie.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /** Lays the screen out as a frame would and reads its texts. */
    static String screen(Activity a) {
        View d = a.getWindow().getDecorView();
        // An exact 1280×800 measure and layout makes lists and spinners create their child views,
        // so AppRun.texts can read them.
        d.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1280, 800);
        return AppRun.texts(d);
    }

    static void shows(Activity a, String text) {
        String all = screen(a);
        // The failure message names the screen class and all the texts it showed.
        assertTrue(a.getClass().getSimpleName() + " shows " + all, all.contains(text));
    }

    static View row(ListView lv, int i) {
        // A 1000×6000 layout is tall enough to create many rows as children.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 6000);
        // The child index is the position minus the first visible position, and getChildAt returns
        // null when that row is not laid out.
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }
}
