/*
 * Drives the app from its launcher through login, auto-login, login refusals, deep links, the old
 * home screen, the main screen's tabs and tiles, and the gesture password in front of the manager
 * center. Most tests start through AppRun and then read each started screen's intent from the
 * application shadow. Peeking leaves the intent queued, while getting removes it, so tests clear
 * the queue before checking that nothing new starts. State that outlives a screen is checked
 * directly to prove that login and logout persist: the stored login, the GesturePwd preference and
 * the login file.
 */
package com.mirodor.aimeishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.config.JKPreferences;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;
import com.lormetia.meifatong.activity.MFTGesturePwd;
import com.lormetia.meifatong.activity.MFTKuTuEnterActivity_;
import com.lormetia.meifatong.activity.MFTLoginActivity;
import com.lormetia.meifatong.activity.MFTMainActivity;
import com.lormetia.meifatong.activity.MFTQushifabu;
import com.lormetia.meifatong.activity.MFTWebViewActivity_;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTAcOnLaunch;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.views.MainActivity;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairdesign.MFTHairDesignMain;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTCouponList;
import com.mirodor.aimeishow.views.services.MFTMemberShipCardList;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.views.test.colortest.MFTColorTestQues;
import com.mirodor.aimeishow.views.test.facetest.MFTFaceTestQues;
import com.mirodor.aimeishow.views.test.scalpandhair.MFTHairAndScalpTestQues;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTest;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiMain;
import com.mirodor.mfthd.R;
import com.takwolf.android.lock9.Lock9View;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** launch, log in, log out, main screen, gesture password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** One external storage for the whole JVM, as on a device: the app keeps its login file path in static finals. */
    @Before
    public void sameStorage() {
        // MFTAppConfig.LOGININFO_PATH is fixed when its class loads. Setting external storage to
        // the folder three levels above that file keeps every test's storage where the path
        // already points, so a stored login is found again.
        ShadowEnvironment.setExternalStorageDirectory(new File(MFTAppConfig.LOGININFO_PATH).getParentFile().getParentFile().getParentFile().toPath());
    }

    /**
     * Peeks at the next started activity intent without removing it. Null means nothing started
     * since the last get or clear.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Fills both fields and submits. The server's answer arrives asynchronously, so callers wait
     * afterwards.
     */
    private static void login(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.etLogin)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.cbSubmit).performClick();
    }

    private static void waitToast(String text) {
        // Passes as soon as the newest toast has exactly this text, even if an earlier action
        // showed it.
        AppRun.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Draws a pattern ("1235": nodes row by row) on the 9-dot lock with one finger. */
    private static void draw(Lock9View lock, String pattern) {
        // Lets pending layout run, so the lock has its measured width before coordinates are taken
        // from it.
        AppRun.idleFor(10);
        assertTrue(lock.getWidth() > 0);
        // Each of the 3x3 cells is a third of the width. Digits 1 to 9 become index 0 to 8, column
        // index%3 and row index/3, and the touch lands at the cell centre. For "5", index 4 gives
        // column 1 and row 1, so x = y = 1.5 cells.
        float cell = lock.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int node = pattern.charAt(i) - '1';
            // The first node is the finger going down and later nodes are moves. The last node
            // also gets an UP at the same point, which ends the pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (node % 3 + 0.5f) * cell, (node / 3 + 0.5f) * cell, 0));
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (node % 3 + 0.5f) * cell, (node / 3 + 0.5f) * cell, 0));
            }
        }
        // Lets the lock's pattern handling and any toast run.
        AppRun.idleFor(10);
    }

    private static String title(Activity gesture) {
        return ((TextView) gesture.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** Hands the gesture screen's result back to the main screen, as the system does when it finishes. */
    private static void back(MFTMainActivity main, Activity gesture) {
        // The gesture screen must have finished itself. Its recorded result code and data are then
        // delivered to main's onActivityResult, as the system would do on close.
        assertTrue(gesture.isFinishing());
        shadowOf(main).receiveResult(gesture.getIntent(), shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        AppRun.idleFor(10);
    }

    /** nobody logged in → login; the seed stylist logs in to main; with auto-login kept a new start goes straight to main. */
    @Test
    public void launchShowsLoginThenLogsIn() {
        // On a first start nobody is logged in, so after the splash the launcher routes to login.
        Activity login = AppRun.launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("SCREEN " + login.getClass().getName() + ": " + AppRun.texts(login.getWindow().getDecorView()));
        assertTrue(login instanceof MFTLoginActivity);
        // The auto-login box starts ticked.
        assertTrue(login.findViewById(R.id.jkivSelect).isSelected());
        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        // Two alarms are already scheduled before anyone logs in.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size()); // birthday and store-visit reminders
        login(login, "stylist", "123456");
        // Login talks to the server off the main thread. The wait pumps the main looper until the
        // main screen's intent appears.
        AppRun.waitFor("main screen", () -> started() != null);
        assertTrue(login.isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        Activity main = AppRun.next();
        System.out.println("SCREEN " + main.getClass().getName() + ": " + AppRun.texts(main.getWindow().getDecorView()));
        assertTrue(main instanceof MFTMainActivity);
        // A successful login writes a non-empty avatar file at the path in MFTAppConfig.
        assertTrue(new File(MFTAppConfig.LOGININFOAVATAR_PATH).length() > 0);

        MFTStoredData.getThis().clearLoginInfo_inRam(); // a new process reads the stored login
        // With auto-login kept, the stored login alone routes this start to main, and uid 101 is
        // read back from it.
        assertTrue(AppRun.launch(new Intent(Intent.ACTION_MAIN)) instanceof MFTMainActivity);
        assertEquals(101, MFTStoredData.getUid_fast());
    }

    /** with 自动登录 unticked (the box looks different): the login counts now, but a new start asks again. */
    @Test
    public void loginWithoutAutoLoginCountsButAsksNextTime() {
        Activity login = AppRun.launch(new Intent(Intent.ACTION_MAIN));
        ImageView box = login.findViewById(R.id.jkivSelect);
        // Keeps the drawable shown while ticked, so the test can check that unticking changes the
        // picture and not just the selected flag.
        Drawable ticked = box.getDrawable().getCurrent();
        box.performClick();
        assertFalse(box.isSelected());
        assertNotSame(ticked, box.getDrawable().getCurrent());
        login(login, "stylist", "123456");
        AppRun.waitFor("main screen", () -> started() != null);
        Activity main = AppRun.next();
        // Waiting for the profile text makes sure main has loaded the profile before the uid is
        // checked.
        AppRun.waitFor("profile", () -> AppRun.texts(main.getWindow().getDecorView()).contains("个性签名：专注短发设计"));
        assertEquals(101, MFTStoredData.getUid_fast());

        MFTStoredData.getThis().clearLoginInfo_inRam();
        // With auto-login unticked, a new start that has only the stored data shows login again.
        assertTrue(AppRun.launch(new Intent(Intent.ACTION_MAIN)) instanceof MFTLoginActivity);
    }

    /** refusals: the server's message is shown and the login screen stays. */
    @Test
    public void wrongLoginShowsServerMessageAndStays() {
        Activity login = AppRun.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(login instanceof MFTLoginActivity);
        // Each case holds an account, a password and the exact refusal text expected as a toast.
        // The third account expects a longer message.
        String[][] cases = {{"stylist", "654321", "密码错误"}, {"nobody", "1", "账号不存在"},
                {"salon", "888888", "喜秀平板暂供发型师使用，如有问题请电话联系。电话：400-000-0000 QQ：10000000"}};
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            waitToast(c[2]);
            // After each refusal no screen starts and login stays open, so the same screen takes
            // the next case.
            assertNull(started());
            assertFalse(login.isFinishing());
        }
        // None of the attempts leaves a login behind.
        assertFalse(MFTStoredData.getThis().isLogin());
    }

    /** a {"action":…} link opens its screen without the login step; an unknown action opens nothing. */
    @Test
    public void deepLinkOpensItsScreen() {
        AppRun.server();
        String[][] links = {{"{\"action\":\"managercenter\"}", MFTManagerMain.class.getName()},
                {"{\"action\":\"pricelist\"}", MFTServiceList.class.getName()},
                {"{\"action\":\"orders\",\"index\":1}", MFTBillService.class.getName()},
                {"{\"action\":\"nosuch\"}", null}};
        for (String[] l : links) {
            Activity launch = Robolectric.buildActivity(MFTAcOnLaunch.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://" + l[0]))).setup().get();
            // The launcher routes only after its splash delay.
            AppRun.idleFor(1100);
            // get, unlike peek, removes the intent, so the next link starts from an empty queue.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(l[0], l[1], next == null ? null : next.getComponent().getClassName());
            // The launch screen closes whether or not it opened a screen.
            assertTrue(launch.isFinishing());
        }
    }

    /** The old home screen, from its own launcher entry: 趋势发布 lists the server's trend ads; the back icon closes them. */
    @Test
    public void oldHomeShowsTrendReleases() {
        AppRun.server();
        ReflectionHelpers.setStaticField(JKDebug.class, "bActivation", false); // a new process, started at this entry
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent home = null;
        // Looks for the old home among the manifest's launcher entries, which proves it is
        // reachable from a launcher and not only by class name.
        for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (r.activityInfo.name.equals(MainActivity.class.getName())) {
                home = new Intent(launcher).setClassName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        assertNotNull("no launcher entry", home);
        // Builds the old home from that intent and taps the trend button. open returns the screen
        // the tap started.
        Activity trends = AppRun.open(Robolectric.buildActivity(MainActivity.class, home).setup().get(), R.id.cbQushifabu);
        assertTrue(trends instanceof MFTQushifabu);
        ViewGroup thumbs = trends.findViewById(R.id.ll_qushifabu);
        // Two thumbnails mean both trend ads arrived from the server.
        AppRun.waitFor("trend ads", () -> thumbs.getChildCount() == 2);
        assertEquals("春季流行色", ((TextView) trends.findViewById(R.id.tv_lo_qushifabu)).getText().toString().trim());
        // Tapping the second thumbnail switches the caption to that ad's title.
        thumbs.getChildAt(1).performClick();
        assertEquals("护理新品", ((TextView) trends.findViewById(R.id.tv_lo_qushifabu)).getText().toString().trim());
        trends.findViewById(R.id.iv_back_qushifabu).performClick();
        assertTrue(trends.isFinishing());
    }

    /** salon card, own profile, five works, banner reload on MFTUpdateMain, the three tabs and the tiles. */
    @Test
    public void mainShowsHomeTabsAndTiles() {
        MFTMainActivity main = AppRun.main();
        // Waits for the signature line, then checks the card's labels against one snapshot of all
        // visible texts. The runs of spaces are part of the label texts.
        AppRun.waitFor("home loaded", () -> AppRun.texts(main.getWindow().getDecorView()).contains("个性签名：专注短发设计"));
        String home = AppRun.texts(main.getWindow().getDecorView());
        assertTrue(home, home.contains("店        名：演示发型师"));
        assertTrue(home, home.contains("职        位：首席发型师"));
        assertTrue(home, home.contains("公   休   日：周二"));
        assertTrue(home, home.contains("联系方式：13800000001"));
        // Each of the five work slots must end up with a drawable once its image has loaded.
        for (int id : new int[] {R.id.jkivWork1, R.id.jkivWork2, R.id.jkivWork3, R.id.jkivWork4, R.id.jkivWork5}) {
            AppRun.waitFor("work photo", () -> ((JKImageView) main.findViewById(id)).getDrawable() != null);
        }

        // the salon's details change (as the salon editor does), then main is told to reload
        MFTSalonBean salon = new MFTSalonBean();
        // Business time is stored as open and close separated by ||, and photo URLs are joined the
        // same way. Main shows the time as 9:00-21:00.
        salon.shopName = "新店名";
        salon.businessTime = "9:00||21:00";
        salon.photoUrl = "http://pic.salon-app.example/public/seed/b1.png||http://pic.salon-app.example/public/seed/b2.png";
        boolean[] saved = {false};
        // The change goes straight to the server. Only ReciveOK sets the flag, so a failure makes
        // the wait time out.
        MFTNetSend.ChangeSalonInfo(new JKSocketLinstener() {
            @Override
            public void ReciveOK(Map<String, String> h, String body, byte[] bytes) {
                saved[0] = true;
            }

            @Override
            public void ReciveFaild(int code) {
            }
        }, salon);
        AppRun.waitFor("salon saved", () -> saved[0]);
        // Posting MFTUpdateMain on the default EventBus makes main reload, and the server now
        // holds the new details.
        EventBus.getDefault().post(new MFTUpdateMain());
        AppRun.waitFor("reloaded", () -> AppRun.texts(main.getWindow().getDecorView()).contains("店        名：新店名"));
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("营业时间：9:00-21:00"));
        ViewGroup banner = main.findViewById(R.id.jkvpBanner);
        // Any banner page with a loaded image counts, since the pager decides which pages exist.
        AppRun.waitFor("banner image", () -> {
            for (int i = 0; i < banner.getChildCount(); i++) {
                JKImageView page = banner.getChildAt(i).findViewById(R.id.jkivImage);
                if (page != null && page.getDrawable() != null) {
                    return true;
                }
            }
            return false;
        });

        JKViewSwitcher tabs = main.findViewById(R.id.jkvsSwitcher);
        // Each pair is a tab and the switcher child it must show. Ending on home leaves main on
        // child 0, and each tapped tab must become selected.
        int[][] tabChild = {{R.id.vrService, 1}, {R.id.vrStyle, 2}, {R.id.vrHome, 0}};
        for (int[] t : tabChild) {
            main.findViewById(t[0]).performClick();
            assertEquals(t[1], tabs.getDisplayedChild());
            assertTrue(main.findViewById(t[0]).isSelected());
        }

        // Each pair is a tile and the screen class it must start. Each get below removes that
        // tile's intent, so the tiles are checked one at a time.
        Object[][] tiles = {{R.id.vrCustom, MFTCustomerNAc.class}, {R.id.vrOrder, MFTBillService.class},
                {R.id.vrMsmz, MFTHairLibrary.class}, {R.id.vrDesign, MFTHairDesignMain.class},
                {R.id.jkivQrcode, MFTConsumeTongJiMain.class},
                {R.id.jkivPrice, MFTServiceList.class}, {R.id.jkivVIP, MFTMemberShipCardList.class},
                {R.id.jkivProduct, MFTProductsShow.class}, {R.id.jkivDiscount, MFTCouponList.class},
                {R.id.jkivHairTest, MFTHairAndScalpTestQues.class}, {R.id.jkivColorTest, MFTColorTestQues.class},
                {R.id.jkivStyleTest, MFTStyleTest.class}, {R.id.jkivFaceTest, MFTFaceTestQues.class},
                {R.id.jkivKtxs, MFTKuTuEnterActivity_.class}, {R.id.jkivLxdp, MFTWebViewActivity_.class}};
        for (Object[] t : tiles) {
            main.findViewById((Integer) t[0]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
        }
        // This tile starts no screen and only shows a coming-soon toast.
        main.findViewById(R.id.jkivMrcd).performClick();
        waitToast("敬请期待");
        assertNull(started());
    }

    /** the first visit sets the pattern by drawing it twice and enters the manager center; later visits enter by drawing it. */
    @Test
    public void gesturePasswordSetThenEnter() {
        MFTMainActivity main = AppRun.main();
        // With no pattern stored yet, the user-space button opens the gesture screen in set mode.
        Activity gesture = AppRun.open(main, R.id.vrUserspace);
        assertTrue(gesture instanceof MFTGesturePwd);
        assertEquals("设置手势密码", title(gesture));
        Lock9View lock = gesture.findViewById(R.id.l9vLock);
        // Pattern 1235 runs along the top row through 1, 2 and 3, then ends at the centre node 5,
        // four nodes in all.
        draw(lock, "1235");
        assertEquals("请再次输入手势密码", title(gesture));
        draw(lock, "1235");
        waitToast("手势密码设置成功!");
        // The pattern is saved as its digit string under GesturePwd.
        assertEquals("1235", JKPreferences.GetSharePersistentString("GesturePwd"));
        // Once the result is handed back, main opens the manager center.
        back(main, gesture);
        assertEquals(MFTManagerMain.class.getName(), started().getComponent().getClassName());
        // Cleared so that the next open reads the gesture screen's intent, not the manager
        // center's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        gesture = AppRun.open(main, R.id.vrUserspace);
        // With a stored pattern, the screen opens in enter mode.
        assertEquals("请输入手势密码", title(gesture));
        draw(gesture.findViewById(R.id.l9vLock), "1235");
        back(main, gesture);
        assertEquals(MFTManagerMain.class.getName(), started().getComponent().getClassName());
        // Entering the manager center leaves main open beneath it.
        assertFalse(main.isFinishing());
    }

    /** refusals: too short a pattern, a repeat that differs, a wrong pattern; Back leaves main as it was. */
    @Test
    public void gestureRefusesShortMismatchedAndWrong() {
        MFTMainActivity main = AppRun.main();
        Activity gesture = AppRun.open(main, R.id.vrUserspace);
        Lock9View lock = gesture.findViewById(R.id.l9vLock);
        // Three nodes are refused and the screen stays in set mode.
        draw(lock, "123");
        waitToast("最少连接4个点,请重新输入");
        assertEquals("设置手势密码", title(gesture));
        draw(lock, "1235");
        // A second drawing that differs from the first sends the screen back to set mode without
        // saving.
        draw(lock, "1236");
        waitToast("重复手势密码不相同!");
        assertEquals("设置手势密码", title(gesture));
        assertEquals("", JKPreferences.GetSharePersistentString("GesturePwd"));
        // Pattern 14789 runs down the left column, then along the bottom row. Drawn twice, it is
        // saved and the screen finishes.
        draw(lock, "14789");
        draw(lock, "14789");
        assertTrue(gesture.isFinishing());

        gesture = AppRun.open(main, R.id.vrUserspace);
        // The stored pattern is now 14789, so 1235 is wrong and the screen stays open for another
        // try.
        draw(gesture.findViewById(R.id.l9vLock), "1235");
        waitToast("密码错误,请再次输入!");
        assertFalse(gesture.isFinishing());
        // Back finishes the screen with RESULT_CANCELED, and with no result handed on, main starts
        // nothing.
        gesture.findViewById(R.id.btnBack).performClick();
        assertTrue(gesture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gesture).getResultCode());
        assertNull(started());
    }

    /** "forget": logs out, clears the pattern, main gives way to login, and a new start shows login. */
    @Test
    public void gestureForgetLogsOut() {
        MFTMainActivity main = AppRun.main();
        Activity gesture = AppRun.open(main, R.id.vrUserspace);
        // Pattern 2589 runs down the middle column, then to 9. Drawn twice, it sets the pattern.
        draw(gesture.findViewById(R.id.l9vLock), "2589");
        draw(gesture.findViewById(R.id.l9vLock), "2589");
        back(main, gesture);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        gesture = AppRun.open(main, R.id.vrUserspace);
        TextView forget = gesture.findViewById(R.id.tvForget);
        assertTrue(forget.getText().length() > 0);
        // Forget finishes the gesture screen with a result that makes main log out once it is
        // handed back.
        forget.performClick();
        back(main, gesture);
        // Logout replaces main with login and clears the saved pattern, the in-memory login and
        // the login file.
        assertEquals(MFTLoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", JKPreferences.GetSharePersistentString("GesturePwd"));
        assertFalse(MFTStoredData.getThis().isLogin());
        assertFalse(new File(MFTAppConfig.LOGININFO_PATH).exists());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Launch gets its own started screen from a cleared queue, and with no stored login it
        // lands on login.
        assertTrue(AppRun.launch(new Intent(Intent.ACTION_MAIN)) instanceof MFTLoginActivity);
    }
}
