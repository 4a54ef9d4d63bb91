package com.mirodor.aimeishow.hairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.views.MFTSalonIntro;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherDetial;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherGal;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.mfthd.R;

import static org.robolectric.Shadows.shadowOf;

import com.mirodor.aimeishow.service.MFTSyncService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalonGalleryTest {

    static <T extends Activity> T link(String action) {
        AppRun.main();
        return AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://{\"action\":\"" + action + "\"}")));
    }

    /** The screen the app asked to start (not opened here: its own syncs would outlive the test). */
    static String started() {
        AppRun.idleFor(10);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lets the syncs a test started finish, so the next test starts clean (the sync service lives on in this JVM). */
    @After
    public void syncsDone() {
        AppRun.waitFor("syncs done", () -> MFTSyncService.getThis().map_target_task.isEmpty());
    }

    /** deep link hairstylist → 名师推荐 gallery from the server's stylists → tap one → detail; own record offers the library. */
    @Test
    public void stylistGalleryShowsDetail() {
        MFTTeacherGal gal = link("hairstylist");
        Gallery g = gal.findViewById(R.id.galTeachers);
        AppRun.waitFor("stylists", () -> g.getAdapter().getCount() > 0);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        AppRun.idleFor(10);
        MFTTeacherDetial detail = AppRun.next();
        assertEquals("演示发型师", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("首席发型师", ((TextView) detail.findViewById(R.id.tvPosition)).getText().toString());
        View lib = detail.findViewById(R.id.btnToHairLib);
        assertEquals(View.VISIBLE, lib.getVisibility());
        lib.performClick();
        assertEquals(MFTHairLibrary.class.getName(), started());
    }

    /** deep link salon → the salon page from the server's salon info; its sections; 名师 (button or row 5) opens the gallery, 优惠活动 the coupons. */
    @Test
    public void salonPageShowsInfo() {
        MFTSalonIntro salon = link("salon");
        TextView name = salon.findViewById(R.id.shopName);
        AppRun.waitFor("salon info", () -> name.getText().length() > 0);
        assertEquals("演示发型师", name.getText().toString());
        ListView lv = salon.findViewById(R.id.listView);
        assertTrue(lv.getAdapter().getCount() >= 6);
        salon.findViewById(R.id.mingshi).performClick();
        assertEquals(MFTTeacherGal.class.getName(), started());
        lv.performItemClick(lv.getAdapter().getView(4, null, lv), 4, 4);
        assertEquals(MFTTeacherGal.class.getName(), started());
        salon.findViewById(R.id.huodong).performClick();
        assertEquals(com.mirodor.aimeishow.views.services.MFTCouponList.class.getName(), started());
    }
}
