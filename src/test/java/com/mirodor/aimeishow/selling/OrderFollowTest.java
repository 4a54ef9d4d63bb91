/*
 * Runs one Robolectric scenario through the app for a pending bill that the server cancels. It
 * binds the salon and stores a pending order through SellingTest.store, then opens the orders
 * screen. With that screen shown, an order-changed push must post no notification. It then cancels
 * the bill from the check tab and checks that the bill comes back as the newest local draft with
 * sid 0. A later order sync must not bring it back into the stored orders.
 */
package com.mirodor.aimeishow.selling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.receivers.MFTZReceiver;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairbill.MFTFrgAddBill;
import com.mirodor.mfthd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** for a stylist bound to a salon, whose bills wait for the salon's check. */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowTest {

    /** A bill waiting for the check is cancelled on the server and goes back into the drafts. */
    @Test
    public void cancelledBillGoesBackToDrafts() {
        MFTMainActivity main = AppRun.main();
        // store waits for the reply and fails unless the parser returns an empty string, so the
        // bind is confirmed before the order is sent.
        SellingTest.store(l -> MFTNetSend.BindSalon(l, "salon", "888888"), MFTNetResult::BindSalon);
        MFTOrderBean order = new MFTOrderBean();
        order.CustmerName = "";
        // The remark, not the order number, is the key that the later asserts and SellingTest.find
        // look the bill up by.
        order.OrderNum = "20260102100000001";
        order.remark = "待审核单";
        order.listItems = new ArrayList<>();
        MFTOrderItemBean line = new MFTOrderItemBean();
        line.setIsServer(true);
        line.ProName = "烫发";
        line.ProductName = "陶瓷烫";
        line.SinglePrice = "380";
        line.Distcout = "10.0";
        line.setProductNum("1");
        order.listItems.add(line);
        // The parser gets the same bean as the request, so the server's answer is read against
        // this order.
        SellingTest.store(l -> MFTNetSend.AddOrder(l, order), b -> MFTNetResult.AddOrder(b, order));

        MFTBillService bills = AppRun.open(main, R.id.vrOrder);
        // Opening is asynchronous, so the right-hand fragment is polled until it is the bill form.
        AppRun.waitFor("orders screen", () -> SellingTest.frg(bills) instanceof MFTFrgAddBill);
        // While the orders screen is shown, an order-changed push raises no notification.
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app.getPackageName() + ".message").putExtra("data", "{\"type\":\"user_order_changed\"}");
        new MFTZReceiver().onReceive(app, push);
        // getNotification returns null when nothing was posted under that id, so null shows the
        // push raised nothing while the screen was in front.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000000));

        bills.findViewById(R.id.rbCheck).performClick();
        // Idles the looper so the check tab can load its list before its texts are read.
        AppRun.idleFor(10);
        SellingTest.shows(bills, "陶瓷烫");
        bills.findViewById(R.id.btnCancel).performClick();
        AppRun.waitFor("cancelled", () -> "取消成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The cancelled bill is expected at the end of the in-memory draft list, not in any fixed
        // slot.
        MFTOrderBean draft = MFTStoredData.getThis().getOrderBeans().get(MFTStoredData.getThis().getOrderBeans().size() - 1);
        assertEquals("待审核单", draft.remark);
        assertEquals(0, draft.sid);

        // A second sync of the orders no longer brings it.
        SellingTest.store(MFTNetSend::SyncOrders, MFTNetResult::SyncOrders);
        List<MFTOrderBean> left = new ArrayList<>();
        // getOrders fills the given list; it is called here with 0, while SellingTest reads
        // submitted bills with 1.
        MFTDBManager.getThis().getOrders(left, 0);
        assertNull(SellingTest.find(left, "待审核单"));
    }
}
