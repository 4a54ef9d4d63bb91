/*
 * Robolectric tests that start the app with AppRun.main, send server pushes through
 * MFTMessageCenterUtil, and check the results in the local database (through MFTDBManager) and in
 * the content provider at PROVIDER. The synced helper registers a receiver for a table's sync
 * broadcast, runs a trigger and waits until that table's broadcast arrives, so each assertion
 * reads tables that are already filled. The count helper turns a null cursor into -1, which keeps
 * "no answer" apart from an empty table (0).
 */
package com.mirodor.aimeishow.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.dalbeto.callback.JKSocketLinstener;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.views.test.util.MFTMessageCenterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** sync and pushes, the provider. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Base URI of the content provider; a table name is appended as the path, as in PROVIDER +
     * "Pe_Photo".
     */
    private static final String PROVIDER = "content://com.mirodor.mfthd.mycontentprovider/";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push as the message center sends it. */
    private static void push(String json) {
        MFTMessageCenterUtil.sendBroadcast(app(), "com.mirodor.mfthd.message", json);
        AppRun.idleFor(10);
    }

    /** Runs the trigger and waits for the "action_sync_<target>" broadcast, as screens listen for it. */
    private static void synced(Runnable trigger, String target) {
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals but still has to change the flag.
        boolean[] done = {false};
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is assigned rather than only set to true, so it ends true only if the
                // last broadcast seen named the awaited table in its "table" extra.
                done[0] = target.equals(intent.getStringExtra("table"));
            }
        };
        // The receiver is registered before the trigger runs, so a broadcast sent while the
        // trigger is running is not missed.
        app().registerReceiver(r, new IntentFilter(MFTSyncService.getBCAction(target)));
        trigger.run();
        AppRun.waitFor("sync " + target, () -> done[0]);
        // Each call registers a new receiver, so it is unregistered here to stop receivers from
        // earlier calls piling up on the application.
        app().unregisterReceiver(r);
    }

    private static int hairers() {
        List<MFTHairerBean> list = new ArrayList<>();
        // getHairers fills the list passed to it; the size is the number of hairer rows stored
        // locally.
        MFTDBManager.getThis().getHairers(list);
        return list.size();
    }

    private static HashMap<Integer, MFTMyWorkBean> homeWorks() {
        HashMap<Integer, MFTMyWorkBean> map = new HashMap<>();
        // Filled keyed by Integer; the test reads key 1 as the first home slot.
        MFTDBManager.getThis().getMyWorksForIndex(map);
        return map;
    }

    private static int count(String path) {
        // Null projection and selection ask for every column of every row at that path.
        Cursor c = app().getContentResolver().query(Uri.parse(PROVIDER + path), null, null, null, null);
        // A null cursor gives -1, which the tests expect for an unknown path and after log-out.
        if (c == null) {
            return -1;
        }
        int n = c.getCount();
        // The cursor is closed once counted, so each call leaves no cursor open.
        c.close();
        return n;
    }

    /** update_data / user_shopinfo_changed pushes fill the local tables; order, bind and log-out pushes act. */
    @Test
    public void pushesSyncLocalTables() {
        // The app has to be started before any push is handled or any table is read.
        AppRun.main();
        synced(() -> push("{\"type\":\"update_data\",\"arg\":\"hairers\"}"), "hairers");
        synced(() -> push("{\"type\":\"update_data\",\"arg\":\"myworkswithsalonworks\"}"), "myworkswithsalonworks");
        // A user_shopinfo_changed push is awaited under the "saloninfo" table, not under its own
        // type name.
        synced(() -> push("{\"type\":\"user_shopinfo_changed\"}"), "saloninfo");
        List<MFTHairerBean> list = new ArrayList<>();
        MFTDBManager.getThis().getHairers(list);
        assertTrue(list.get(0).isUser);
        assertEquals("演示发型师", list.get(0).hairstyName);
        assertEquals(5, homeWorks().size());
        assertEquals("清爽短发", homeWorks().get(1).getPhotoname());
        MFTSalonBean salon = new MFTSalonBean();
        MFTDBManager.getThis().getSalonInfo(salon);
        assertEquals("演示发型师", salon.shopName);

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"type\":\"user_order_changed\"}");
        // shadowOf exposes Robolectric's record of posted notifications; an order-change push must
        // post one with id 1000000.
        assertNotNull(shadowOf(nm).getNotification(1000000));

        push("{\"type\":\"bind_change\",\"bind_state\":0}");
        // Binding state 0 empties the hairer table but keeps the home works and the login.
        assertEquals(0, hairers());
        assertEquals(5, homeWorks().size());
        assertTrue(MFTStoredData.getThis().isLogin()); // read again from the stored login

        push("{\"type\":\"user_loginout\"}");
        // A log-out push clears the home works that the bind change left in place.
        assertEquals(0, homeWorks().size());
    }

    /** other apps read recommended stylists, home works and the salon from the local tables; nothing when logged out. */
    @Test
    public void providerAnswersFromLocalTables() {
        AppRun.main();
        MFTHairerBean star = new MFTHairerBean();
        star.hairstyName = "推荐发型师";
        // first_index 1 is what the provider is expected to pick this stylist by; the stylist is
        // saved through the network first.
        star.first_index = 1;
        boolean[] saved = {false};
        MFTNetSend.AddHairer(new JKSocketLinstener() {
            @Override
            public void ReciveOK(Map<String, String> h, String body, byte[] bytes) {
                saved[0] = true;
            }

            @Override
            public void ReciveFaild(int code) {
            }
        }, star);
        // Only ReciveOK sets the flag, so this wait ends only after the server has answered with
        // success.
        AppRun.waitFor("hairer saved", () -> saved[0]);
        for (String table : new String[] {"hairers", "myworkswithsalonworks", "saloninfo"}) {
            // The loop variable is effectively final on each pass, so the lambda captures that
            // pass's table name.
            synced(() -> MFTSyncService.getThis().startTask(table), table);
        }

        Cursor c = app().getContentResolver().query(Uri.parse(PROVIDER + "Fx_HairstylistNew"), null, null, null, null);
        // Exactly one row is expected: the stylist saved above, and not the user's own hairer row.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("推荐发型师", c.getString(c.getColumnIndex("hairstyName")));
        c.close();
        assertEquals(5, count("Pe_Photo"));
        c = app().getContentResolver().query(Uri.parse(PROVIDER + "Fx_ShopInterduceNew"), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("演示发型师", c.getString(c.getColumnIndex("ShopName")));
        c.close();
        // A path with an id after the table gets no cursor, so count returns -1.
        assertEquals(-1, count("Fx_HairstylistNew/1"));

        MFTStoredData.getThis().loginOut();
        assertFalse(MFTStoredData.getThis().isLogin());
        // After loginOut the provider answers null, so the rows still stored locally are no longer
        // readable through it.
        assertEquals(-1, count("Pe_Photo"));
        assertNull(app().getContentResolver().query(Uri.parse(PROVIDER + "Fx_ShopInterduceNew"), null, null, null, null));
    }
}
