/*
 * Robolectric tests that drive the manager center through its screens as a user would. Each test
 * enters through center(), which unlocks the gesture screen and hands its result back to the main
 * screen by hand, then moves around the expandable menu by entry title, fills forms and waits for
 * the toasts that follow the server round trips. The helpers rely on AppRun for idling and
 * polling, and on Robolectric shadows for started intents, dialogs, toasts and results. The one
 * test that changes the account password on the server sets it back in a finally block, so later
 * tests can still log in with the old one.
 */
package com.mirodor.aimeishow.managercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lormetia.meifatong.activity.MFTGesturePwd;
import com.lormetia.meifatong.activity.MFTLoginActivity;
import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTManagerCenterInfo;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTAcountEditFrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTAcountfrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTPersonalGrowthFrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTResultsRank;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong.MFTSalonInfoFrg;
import com.mirodor.mfthd.R;
import com.takwolf.android.lock9.Lock9View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerCenterTest {

    // ------------------------------------------------------------------ helpers (shared with ManagerServicesTest)

    /** Draws a pattern (node numbers row by row) on the gesture grid. */
    static void draw(Lock9View v, String pattern) {
        // The view is treated as a square 3×3 grid, so each cell is a third of its width and a
        // touch lands in the middle of a cell.
        float cell = v.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Node '1'..'9' maps to index 0..8, giving column n % 3 and row n / 3; for example,
            // '7' gives n = 6, so column 0 and row 2, touched at (0.5·cell, 2.5·cell), and "14789"
            // traces down the left column and along the bottom row.
            int n = pattern.charAt(i) - '1';
            // Only the first node is a DOWN; the rest are MOVEs, so the lock view sees one
            // continuous stroke through all the nodes.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (n % 3 + 0.5f) * cell, (n / 3 + 0.5f) * cell, 0));
        }
        // The UP ends the stroke, and the idle lets the view's pattern handling run before the
        // caller checks the result.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.idleFor(10);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity done) {
        // Robolectric does not deliver results between activities by itself, so the finished
        // screen's launch intent, result code and result data are replayed into the starter.
        ShadowActivity s = shadowOf(done);
        shadowOf(from).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Main screen → vrUserspace → gesture password (set twice on first use, then drawn once) → the manager center. */
    static MFTManagerMain center() {
        MFTMainActivity main = AppRun.main();
        MFTGesturePwd lock = AppRun.open(main, R.id.vrUserspace);
        Lock9View grid = lock.findViewById(R.id.l9vLock);
        draw(grid, "14789");
        // On first use the first drawing only records the pattern and the lock stays open, asking
        // for it again; when a pattern is already stored, the first drawing unlocks and finishes
        // the screen, and no second drawing happens.
        if (!lock.isFinishing()) {
            draw(grid, "14789");
        }
        assertTrue(lock.isFinishing());
        // The main screen only goes on to the manager center once it gets the lock's result, so
        // the center is taken as the next started screen after this.
        back(main, lock);
        return AppRun.next();
    }

    /** Scrolls the menu to an entry (group or child) by its title and taps it; returns the page shown. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T menu(MFTManagerMain mc, String title) {
        ExpandableListView elv = mc.findViewById(R.id.elv_title);
        // getCount covers groups plus the children of expanded groups only, so a child entry is
        // found only after its group has been opened; this is why the tests tap "更多" before
        // "密码修改".
        for (int pos = 0; pos < elv.getCount(); pos++) {
            Object item = elv.getItemAtPosition(pos);
            if (item instanceof MFTManagerCenterInfo.TitleInfo && title.equals(((MFTManagerCenterInfo.TitleInfo) item).title)) {
                // Scrolling first makes the row exist as a child view; the child index is the flat
                // position minus the first visible one, so position 9 with position 7 at the top
                // is child 2.
                elv.setSelection(pos);
                AppRun.idleFor(10);
                elv.performItemClick(elv.getChildAt(pos - elv.getFirstVisiblePosition()), pos, elv.getItemIdAtPosition(pos));
                return (T) shown(mc);
            }
        }
        // A title that matches no visible row fails the test instead of returning null.
        throw new AssertionError("no menu entry " + title);
    }

    /**
     * Reads group titles straight from the adapter, in adapter order and whatever their expansion
     * state, so tests can compare the whole menu as one string.
     */
    static List<String> menuTitles(MFTManagerMain mc) {
        ExpandableListView elv = mc.findViewById(R.id.elv_title);
        List<String> out = new ArrayList<>();
        for (int g = 0; g < elv.getExpandableListAdapter().getGroupCount(); g++) {
            out.add(((MFTManagerCenterInfo.TitleInfo) elv.getExpandableListAdapter().getGroup(g)).title);
        }
        return out;
    }

    /** The page in the fragment container once the network threads are done (no progress dialog up). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(Activity a) {
        AppRun.idleFor(10);
        // Each poll idles 50 ms before looking, so background replies get a chance to close the
        // progress dialog.
        AppRun.waitFor("page settles", () -> {
            AppRun.idleFor(50);
            return busy() == null;
        });
        // Returns whatever fragment sits in the container, or null if none does.
        return (T) a.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** The progress dialog that is up, if any. */
    static android.app.Dialog busy() {
        // Only the most recent dialog is looked at; an older progress dialog still showing behind
        // it is not seen.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof android.app.ProgressDialog && d.isShowing() ? d : null;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        AppRun.idleFor(10);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text shows. */
    static void toastShows(String text) {
        // toast() returns only the latest toast, so this polls until that toast carries exactly
        // this text.
        AppRun.waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Taps the OK button of the confirm dialog that is up. */
    static void confirm() {
        // Assumes an alert dialog has been shown; the latest one is the one clicked.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
    }

    /** The root view of the topmost window (an open popup). */
    @SuppressWarnings("unchecked")
    static View popup() {
        try {
            // WindowManagerGlobal keeps the root view of every window added, in the order they
            // were added, so the last entry is the newest window, such as a popup just opened; any
            // reflection failure becomes a test failure.
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = (List<View>) f.get(wmg);
            return views.get(views.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view under root that shows this text. */
    static boolean clickText(View root, String text) {
        // Depth-first search in child order: the first TextView (buttons included) whose text
        // matches is clicked, and false means nothing matched.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            AppRun.idleFor(10);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An image file on the device, as the album would offer it. */
    static File picture(String name) throws Exception {
        // Written to the app's cache directory; a second call with the same name overwrites the
        // file. The 40×60 image is one opaque colour saved as PNG.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF884422);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Answers the album pick the app just started with a picture, then, if the app asks the system
     * cropper, writes the crop into the file it names, as the cropper would.
     */
    static void pickPicture(Activity host) throws Exception {
        // getNextStartedActivity consumes the intent, so the album pick must be the very next
        // screen the app started.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.png"))));
        AppRun.idleFor(10);
        // Null when the app asked for no crop; otherwise the crop intent names, in EXTRA_OUTPUT,
        // the file the app will read back.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (crop != null) {
            Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File src = picture("crop.png");
            java.nio.file.Files.copy(src.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
            AppRun.idleFor(10);
        }
    }

    /** The logged-in stylist's own row in the local stylists table. */
    static MFTHairerBean ownRow() {
        // Loads every stylist row from the local database and matches h_uid against the stored
        // uid; null if the logged-in user has no row.
        ArrayList<MFTHairerBean> list = new ArrayList<>();
        MFTDBManager.getThis().getHairers(list);
        for (MFTHairerBean h : list) {
            if (h.h_uid == MFTStoredData.getUid_fast()) {
                return h;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ tests

    /** The gesture opens the center: the unbound stylist's menu, with the account page first. */
    @Test
    public void gestureOpensCenterWithUnboundMenu() {
        MFTManagerMain mc = center();
        // The unbound stylist sees seven groups, including 服务项目.
        assertEquals("[个人中心, 店家资料, 服务项目, 色标管理, 业绩排行, 更多, 首页推荐]", menuTitles(mc).toString());
        assertTrue(shown(mc) instanceof MFTAcountfrg);
    }

    /** own profile is shown, edited with a new photo and saved to the server; a save without any photo is refused. */
    @Test
    public void ownProfileEditSaves() throws Exception {
        MFTManagerMain mc = center();
        MFTAcountfrg acc = menu(mc, "个人资料");
        View page = acc.getView();
        // The name comes from the server, so the test waits for it instead of reading it at once.
        AppRun.waitFor("own profile shown", () -> "演示发型师".equals(text(page, R.id.name)));

        click(acc.getView(), R.id.btn_acount_complite);
        MFTAcountEditFrg edit = shown(mc);
        View v = edit.getView();
        // The refusal of a save without a photo can only be shown while the row has no thumbnail
        // yet.
        String old = ownRow().ThumbUrl;
        if (old.isEmpty()) {
            click(v, R.id.btn_ok);
            toastShows("请选择上传图片");
        }
        type(v, R.id.position, "店长");
        type(v, R.id.techang, "短发,染发");
        click(v, R.id.addPic);
        // addPic opens a popup whose 图库 entry starts the album pick that pickPicture answers.
        click(popup(), R.id.tukuPopup);
        pickPicture(mc);
        click(v, R.id.btn_ok);
        toastShows("保存成功");

        acc = shown(mc);
        // The container is looked up again on each poll, because the saved page may be replaced
        // while waiting.
        AppRun.waitFor("profile shows", () -> "店长".equals(text(mc.getFragmentManager().findFragmentById(R.id.fl_fragment_container).getView(), R.id.position)));
        MFTNetSync.bHairers = false;
        // Leaving to 个人成长 and coming back reloads the profile page before the local row is
        // checked.
        menu(mc, "个人成长");
        acc = menu(mc, "个人资料");
        MFTHairerBean row = ownRow();
        assertEquals("店长", row.Position);
        assertEquals("短发,染发", row.Speciality);
        // The assert message is the URL itself, so a failure shows what was stored instead of the
        // uploaded address.
        assertTrue(row.ThumbUrl, row.ThumbUrl.startsWith("http") && row.ThumbUrl.contains("/public/upload/"));
    }

    /** the form's own checks, the server's check of the old password; the new one logs in (then it is set back). */
    @Test
    public void passwordChangeLogsInWithNewOne() {
        MFTManagerMain mc = center();
        menu(mc, "更多");
        View v = menu(mc, "密码修改").getView();
        // The checks run in order: empty fields and mismatched new passwords are caught on the
        // device, and a wrong old password only by the server.
        click(v, R.id.btn_ok);
        assertEquals("密码不能为空", toast());
        type(v, R.id.ET_Password, "123456");
        type(v, R.id.ET_new1Password, "654321");
        type(v, R.id.ET_new2Password, "654322");
        click(v, R.id.btn_ok);
        assertEquals("新密码两次输入不一样", toast());
        // The second new field now matches again, so only the wrong old password is left to be
        // refused.
        type(v, R.id.ET_Password, "111111");
        type(v, R.id.ET_new2Password, "654321");
        click(v, R.id.btn_ok);
        toastShows("原密码错误");
        type(v, R.id.ET_Password, "123456");
        click(v, R.id.btn_ok);
        toastShows("修改成功");
        // After a successful change the form clears the old-password field.
        assertEquals("", text(v, R.id.ET_Password));

        // Whatever happens, the finally block changes the password back to 123456, so other tests
        // can still log in.
        try {
            click(menu(mc, "个人中心").getView(), R.id.btnLogout);
            Activity login = AppRun.next();
            assertTrue(login instanceof MFTLoginActivity);
            type(login.getWindow().getDecorView(), R.id.etLogin, "stylist");
            type(login.getWindow().getDecorView(), R.id.etPassword, "654321");
            login.findViewById(R.id.cbSubmit).performClick();
            // Login is done once it has started another screen, which is expected to be the main
            // screen.
            AppRun.waitFor("main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertTrue(AppRun.next() instanceof MFTMainActivity);
        } finally {
            // After logging in again, a fresh trip through the gesture lock is needed to reach the
            // center.
            mc = center();
            menu(mc, "更多");
            v = menu(mc, "密码修改").getView();
            type(v, R.id.ET_Password, "654321");
            type(v, R.id.ET_new1Password, "123456");
            type(v, R.id.ET_new2Password, "123456");
            click(v, R.id.btn_ok);
            toastShows("修改成功");
        }
    }

    /** a wrong salon password is refused; binding switches menu and salon data to the salon; unbind from the salon page switches back. */
    @Test
    public void bindAndUnbindSalon() {
        MFTManagerMain mc = center();
        menu(mc, "更多");
        View v = menu(mc, "绑定店家").getView();
        click(v, R.id.bangding);
        assertEquals("请输入要绑定的店家账号!", toast());
        type(v, R.id.et_name, "salon");
        type(v, R.id.ET_Password, "000000");
        click(v, R.id.bangding);
        toastShows("沙龙账号或密码错误");
        // A refused bind leaves the stored bound flag false.
        assertFalse(MFTStoredData.isBinded_fast());

        type(v, R.id.ET_Password, "888888");
        click(v, R.id.bangding);
        toastShows("绑定成功");
        assertTrue(MFTStoredData.isBinded_fast());
        // Once bound, the menu drops 服务项目, leaving six groups, and the account page is shown
        // again.
        assertEquals("[个人中心, 店家资料, 色标管理, 业绩排行, 更多, 首页推荐]", menuTitles(mc).toString());
        assertTrue(shown(mc) instanceof MFTAcountfrg);
        MFTSalonInfoFrg salon = menu(mc, "店家资料");
        AppRun.waitFor("salon shown", () -> "示例沙龙".equals(text(salon.getView(), R.id.dianming)));
        assertEquals(View.VISIBLE, salon.getView().findViewById(R.id.bind).getVisibility());

        click(salon.getView(), R.id.bind);
        toastShows("解绑成功");
        assertFalse(MFTStoredData.isBinded_fast());
        // Unbinding restores the seven-group unbound menu.
        assertEquals(7, menuTitles(mc).size());
        MFTSalonInfoFrg own = menu(mc, "店家资料");
        AppRun.waitFor("own salon shown", () -> "演示发型师".equals(text(own.getView(), R.id.dianming)));
        // The stylist's own salon page offers the edit button.
        assertEquals(View.VISIBLE, own.getView().findViewById(R.id.btn_acount_complite).getVisibility());
    }
}
