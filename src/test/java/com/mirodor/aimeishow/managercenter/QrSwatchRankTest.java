/*
 * Drives the manager center's QR code, colour swatch, ranking, growth and home-page recommendation
 * screens under Robolectric, using its own helpers. center() goes from the main screen through the
 * gesture lock into MFTManagerMain; menu() taps the expandable side menu, and shown() returns the
 * fragment in the container. ZXing makes the inputs: picture() writes QR or plain PNG files for
 * the gallery path, and frame() builds NV21 frames for the scanner, whose preview surface
 * callbacks are fired by hand. Results are checked through toasts and rows, through MFTDBManager's
 * local tables, and through a later sync that must bring back what was saved and leave out what
 * was deleted. settle() waits out MFTLoadingDialog so lists are read after their network work.
 */
package com.mirodor.aimeishow.managercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTManagerCenterInfo;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.erweima.activity.MFTCaptureActivity;
import com.mirodor.aimeishow.views.erweima.MFTErweimaActivity;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTSelectMyWork;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.managercenter.colorbatch.MFTColorAdd;
import com.mirodor.aimeishow.views.managercenter.colorbatch.MFTColorList;
import com.mirodor.aimeishow.views.managercenter.erWeiMa.MFTMaganerErWeiMafrg;
import com.mirodor.aimeishow.views.managercenter.erWeiMa.MFTMaganerErweiMaEdit;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTPersonalGrowthFrg;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTRecommend;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.account.MFTResultsRank;
import com.mirodor.aimeishow.widget.MFTLoadingDialog;
import com.mirodor.mfthd.R;
import com.takwolf.android.lock9.Lock9View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QR codes, colour swatches, ranking and growth, and the home-page recommendations, from the manager center. */
@RunWith(RobolectricTestRunner.class)
public class QrSwatchRankTest {

    /** One external storage for the whole JVM, as on a device: the app keeps its login file path in static finals. */
    @Before
    public void sameStorage() {
        // External storage is the directory three levels above LOGININFO_PATH, so that file lies
        // inside the storage in every test; the path must have at least three parent folders.
        ShadowEnvironment.setExternalStorageDirectory(new File(MFTAppConfig.LOGININFO_PATH).getParentFile().getParentFile().getParentFile().toPath());
        // Camera infos added by an earlier test are dropped, so a test that adds none runs with no
        // camera, as qrRefusesWhatIsMissingThenEditsAndDeletes needs.
        ShadowCamera.clearCameraInfo();
    }

    // ------------------------------------------------------------------ helpers

    /** Main screen → 个人空间 → gesture password (set on the first visit) → manager center. */
    private static MFTManagerMain center() {
        MFTMainActivity main = AppRun.main();
        Activity gesture = AppRun.open(main, R.id.vrUserspace);
        Lock9View lock = gesture.findViewById(R.id.l9vLock);
        // A title starting with 設置-style 设置 means no pattern is stored yet; the pattern is then
        // drawn twice, otherwise once.
        boolean set = ((TextView) gesture.findViewById(R.id.tvTitle)).getText().toString().startsWith("设置");
        draw(lock, "1235");
        if (set) {
            draw(lock, "1235");
        }
        // The gesture screen must have finished, or the lock was not accepted.
        assertTrue(gesture.isFinishing());
        // The gesture screen's result code and intent are handed to the main activity as the
        // system would, and the manager center it starts is taken by AppRun.next().
        shadowOf(main).receiveResult(gesture.getIntent(), shadowOf(gesture).getResultCode(), shadowOf(gesture).getResultIntent());
        AppRun.idleFor(10);
        return AppRun.next();
    }

    private static void draw(Lock9View lock, String pattern) {
        // Idling first lets the lock be laid out, since its width sets the cell size.
        AppRun.idleFor(10);
        // The lock is split into a 3 by 3 grid of square cells the width of a third of the view,
        // so its rows are taken to be as tall as its columns are wide.
        float cell = lock.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Digits 1 to 9 map to nodes 0 to 8, so "1235" visits 0, 1, 2 and 4.
            int node = pattern.charAt(i) - '1';
            // This is the centre of the node's cell: on a 300-wide lock the cell is 100, and node
            // 4 (column 1, row 1) is at (150, 150).
            float x = (node % 3 + 0.5f) * cell;
            float y = (node / 3 + 0.5f) * cell;
            // The first point is a DOWN and every later point is a MOVE, all with the same event
            // time.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // An UP at the last point ends the gesture so the lock reads the pattern.
            if (i == pattern.length() - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppRun.idleFor(10);
    }

    /** Taps a menu entry (a group, or a group's child) and returns the fragment shown. */
    private static Fragment menu(MFTManagerMain mc, String group, int child) {
        ExpandableListView elv = mc.findViewById(R.id.elv_title);
        ExpandableListAdapter adp = elv.getExpandableListAdapter();
        for (int g = 0; g < adp.getGroupCount(); g++) {
            // Groups are matched by TitleInfo.title; a name that matches no group throws
            // AssertionError.
            if (group.equals(((MFTManagerCenterInfo.TitleInfo) adp.getGroup(g)).title)) {
                // A negative child means the group row itself; otherwise it is the child's index
                // inside that group.
                long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                        : ExpandableListView.getPackedPositionForChild(g, child);
                // The packed position becomes a flat list row, which also counts the children of
                // expanded groups above it.
                elv.performItemClick(null, elv.getFlatListPosition(packed), 0);
                return shown(mc);
            }
        }
        throw new AssertionError("no menu entry " + group);
    }

    private static Fragment shown(MFTManagerMain mc) {
        // The first idle lets the click post its transaction, executePendingTransactions runs it,
        // and the second idle runs what the new fragment posts; the result is null if the
        // container is empty.
        AppRun.idleFor(10);
        mc.getFragmentManager().executePendingTransactions();
        AppRun.idleFor(10);
        return mc.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** Waits until no progress dialog is showing (the screen's network work is done). */
    private static void settle(String what) {
        // This is true only when no shown MFTLoadingDialog is showing, so it returns at once if
        // none has opened yet.
        AppRun.waitFor(what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof MFTLoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void waitToast(String text) {
        // Only the latest toast counts, so a matching toast followed by a newer one never
        // satisfies the wait.
        AppRun.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A view with this id in a shown popup or dialog window (newest first). */
    @SuppressWarnings("unchecked")
    private static View inWindow(int id) throws Exception {
        AppRun.idleFor(10);
        // WindowManagerGlobal's private mViews holds the root view of every window added,
        // including popups and dialogs.
        Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = wmg.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        // A copy is iterated, so windows opened or closed meanwhile do not disturb the loop.
        List<View> roots = new ArrayList<>((List<View>) f.get(wmg));
        // Going from last to first checks the newest window first, so a popup wins over an older
        // window with the same id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            // A view that is not shown is skipped, and the search goes on to older windows.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no window shows view " + id);
    }

    /** The row the adapter gives for this position, as the list would draw it. */
    private static View row(AdapterView<?> list, int position) {
        // No convertView is passed, so a fresh row is built for any position, even one not on
        // screen; it is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** All texts of a row (drawn or not), one per line. */
    private static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        // EditText and Button are TextViews too, so their texts are included; each text ends with
        // a newline, in pre-order.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static int indexOf(AdapterView<?> list, String text) {
        Adapter adp = list.getAdapter();
        for (int i = 0; i < adp.getCount(); i++) {
            // Wrapping both sides in newlines makes this a whole-line match: the row
            // "\n网址码\n扫码关注\n" holds "\n网址码\n", but 网址 alone does not match.
            if (("\n" + allText(row(list, i))).contains("\n" + text + "\n")) {
                return i;
            }
        }
        return -1;
    }

    private static BitMatrix qr(String text, int side) throws Exception {
        // The side by side matrix marks dark modules as true.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
    }

    /** A picture file: the QR code of text, or a plain grey square when text is null. */
    private static File picture(String text) throws Exception {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? null : qr(text, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // With no code every pixel is grey 0x808080; otherwise dark modules are black and
                // the rest white.
                img.setRGB(x, y, m == null ? 0x808080 : m.get(x, y) ? 0 : 0xffffff);
            }
        }
        // nanoTime in the name gives each call its own file in the app's cache folder.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), (text == null ? "plain" : "qr") + System.nanoTime() + ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** An NV21 camera frame, white, with the QR code of text in its middle (none when text is null). */
    private static byte[] frame(int w, int h, String text) throws Exception {
        // An NV21 frame has a w*h luminance plane and then an interleaved chroma plane half that
        // size: 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        // Luminance 255 makes the frame white, and chroma 128 leaves it without colour.
        java.util.Arrays.fill(data, (byte) 255);
        java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
        if (text != null) {
            // The code takes two fifths of the shorter side: 192 pixels for 640x480.
            int side = Math.min(w, h) * 2 / 5;
            BitMatrix m = qr(text, side);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) {
                        // Only the luminance plane is written: dark modules are set to 0, shifted
                        // by half the leftover width and height so the code sits in the middle.
                        data[(y + (h - m.getHeight()) / 2) * w + x + (w - m.getWidth()) / 2] = 0;
                    }
                }
            }
        }
        return data;
    }

    /**
     * These read the local tables; localCode and localSwatch return the first row with the name,
     * or null.
     */
    private static List<MFTTwoDCodesBean> localCodes() {
        List<MFTTwoDCodesBean> l = new ArrayList<>();
        MFTDBManager.getThis().get2DCodes(l);
        return l;
    }

    private static MFTTwoDCodesBean localCode(String name) {
        for (MFTTwoDCodesBean b : localCodes()) {
            if (name.equals(b.qr_name)) {
                return b;
            }
        }
        return null;
    }

    private static MFTColorBatchBean localSwatch(String name) {
        List<MFTColorBatchBean> l = new ArrayList<>();
        MFTDBManager.getThis().getColorList(l);
        for (MFTColorBatchBean b : l) {
            if (name.equals(b.colorName)) {
                return b;
            }
        }
        return null;
    }

    /** In the QR list: 添加, then the popup's entry, and returns the editor. */
    private static MFTMaganerErweiMaEdit newCode(MFTManagerMain mc, String name, String describe) {
        // btnRight in the QR list opens the editor, and the cast fails if the container shows
        // anything else.
        mc.findViewById(R.id.btnRight).performClick();
        MFTMaganerErweiMaEdit edit = (MFTMaganerErweiMaEdit) shown(mc);
        type(edit.getView(), R.id.erweima_name, name);
        type(edit.getView(), R.id.erweima_describe1, describe);
        return edit;
    }

    private static void pickSource(MFTMaganerErweiMaEdit edit, int popupItem) throws Exception {
        // changeImage opens the source popup, and the entry is clicked in the newest window that
        // shows it.
        edit.getView().findViewById(R.id.changeImage).performClick();
        inWindow(popupItem).performClick();
        AppRun.idleFor(10);
    }

    private static boolean showsCode(MFTMaganerErweiMaEdit edit) {
        ImageView iv = edit.getView().findViewById(R.id.recycleImageView1);
        // A code counts as shown only when the image view holds a BitmapDrawable with a bitmap.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
    }

    private static void save(MFTManagerMain mc, MFTMaganerErweiMaEdit edit) {
        // A save must toast 上传成功！, return to the QR list and finish reloading it before the next
        // step.
        edit.getView().findViewById(R.id.btn_ok).performClick();
        waitToast("上传成功！");
        AppRun.waitFor("back on the list", () -> shown(mc) instanceof MFTMaganerErWeiMafrg);
        settle("list reloaded");
    }

    /** Starts the scanner from the editor; returns it with its preview surface made, as the device would. */
    private static MFTCaptureActivity scanner(MFTMaganerErweiMaEdit edit) throws Exception {
        // shipingPopup must start MFTCaptureActivity; peek leaves the intent for AppRun.next() to
        // start it.
        pickSource(edit, R.id.shipingPopup);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(MFTCaptureActivity.class.getName(), started.getComponent().getClassName());
        MFTCaptureActivity capture = AppRun.next();
        SurfaceView sv = capture.findViewById(R.id.svCapturePreview);
        // Every surface callback gets surfaceCreated, as on a device when the preview surface
        // exists; the list is copied first in case a callback changes it.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(sv.getHolder());
        }
        AppRun.idleFor(10);
        return capture;
    }

    // ------------------------------------------------------------------ QR codes

    /** codes made from a typed URL, a picked picture and the scanner are stored on the server and shown on the 本店二维码 screen. */
    @Test
    public void qrCodesFromUrlPictureAndScannerAreStoredAndShown() throws Exception {
        MFTManagerMain mc = center();
        assertTrue(menu(mc, "服务项目", -1) instanceof MFTMaganerErWeiMafrg); // its first entry is 官方二维码
        // This waits for the list's first sync before adding codes.
        settle("codes synced");

        MFTMaganerErweiMaEdit edit = newCode(mc, "网址码", "扫码关注");
        pickSource(edit, R.id.tukuPopup);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.Edittext)).setText(" http://www.salon.example/wx ");
        input.findViewById(R.id.btn_ok).performClick();
        waitToast("已成功生成二维码");
        assertTrue(showsCode(edit));
        save(mc, edit);

        edit = newCode(mc, "图片码", "店内活动");
        pickSource(edit, R.id.modelPopup);
        // The picture source must start an ACTION_PICK, whose result, the file URI of a QR
        // picture, goes to the manager center.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("http://www.salon.example/pic"))));
        assertTrue(showsCode(edit));
        save(mc, edit);

        edit = newCode(mc, "扫描码", "优惠券");
        type(edit.getView(), R.id.erweima_describe2, "到店出示");
        // Adding camera 0 gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MFTCaptureActivity capture = scanner(edit);
        // The scanner's private field camera is read by reflection.
        Camera camera = (Camera) field(capture, "camera");
        // Frames are sized to the preview size, so the buffer has the length the reader expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null)); // nothing to read yet: waits for the next frame
        // A real sleep and then an idle give the blank frame time to be handled before checking
        // the scanner is still open.
        Thread.sleep(500);
        AppRun.idleFor(10);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "http://s.example/q"));
        AppRun.waitFor("code read", capture::isFinishing);
        // The scanner's result is handed to the manager center as the system would.
        shadowOf(mc).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(showsCode(edit));
        save(mc, edit);

        AdapterView<?> list = mc.findViewById(R.id.hlv_erweima);
        for (String name : new String[] {"网址码", "图片码", "扫描码"}) {
            assertTrue(name, indexOf(list, name) >= 0);
        }
        // Each code is stored with the text read from its source.
        assertEquals("http://www.salon.example/wx", localCode("网址码").qr_url);
        assertEquals("http://www.salon.example/pic", localCode("图片码").qr_url);
        assertEquals("http://s.example/q", localCode("扫描码").qr_url);
        assertEquals("到店出示", localCode("扫描码").qr_des_02);

        // a device without them (local rows gone) gets them back from the server on the 本店二维码 screen, into the QR table
        for (MFTTwoDCodesBean b : localCodes()) {
            // Each local QR row is deleted by its sid, so only a sync from the server can bring
            // the codes back.
            MFTDBManager.getThis().del2DCode(b.sid);
        }
        // The 本店二维码 screen is opened through the app's mfthd link whose JSON action is erweima.
        Activity show = AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://{\"action\":\"erweima\"}")));
        assertTrue(show instanceof MFTErweimaActivity);
        AdapterView<?> shown = show.findViewById(R.id.hlv_erweima);
        AppRun.waitFor("codes synced", () -> indexOf(shown, "扫描码") >= 0);
        assertTrue(indexOf(shown, "网址码") >= 0 && indexOf(shown, "图片码") >= 0);
        assertTrue(allText(row(shown, indexOf(shown, "扫描码"))).contains("到店出示"));
    }

    /** rules: name, description and code are asked for in turn; a picture without a code and a missing camera change nothing; edit and delete. */
    @Test
    public void qrRefusesWhatIsMissingThenEditsAndDeletes() throws Exception {
        MFTManagerMain mc = center();
        menu(mc, "服务项目", -1);
        settle("codes synced");
        // Empty name and description are set, so the three required inputs are refused one by one
        // in that order.
        MFTMaganerErweiMaEdit edit = newCode(mc, "", "");
        edit.getView().findViewById(R.id.btn_ok).performClick();
        waitToast("请填写二维码名称");
        type(edit.getView(), R.id.erweima_name, "待删码");
        edit.getView().findViewById(R.id.btn_ok).performClick();
        waitToast("请填写二维码描述1");
        type(edit.getView(), R.id.erweima_describe1, "描述");
        edit.getView().findViewById(R.id.btn_ok).performClick();
        waitToast("请上传二维码");

        pickSource(edit, R.id.modelPopup);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A plain grey picture holds no code, so a toast appears and the editor shows nothing.
        shadowOf(mc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(null))));
        waitToast("未识别出二维码，请选择清晰的图片");
        assertFalse(showsCode(edit));

        MFTCaptureActivity capture = scanner(edit); // the host has no camera
        waitToast("无法打开相机");
        assertTrue(capture.isFinishing());
        // With no camera the scanner finishes with RESULT_CANCELED and the editor still shows no
        // code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertFalse(showsCode(edit));

        pickSource(edit, R.id.tukuPopup);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.Edittext)).setText("http://www.salon.example/del");
        input.findViewById(R.id.btn_ok).performClick();
        save(mc, edit);

        AdapterView<?> list = mc.findViewById(R.id.hlv_erweima);
        int at = indexOf(list, "待删码");
        // The edit button of a freshly built row opens the editor with the saved description and
        // code.
        row(list, at).findViewById(R.id.btn_edit).performClick();
        edit = (MFTMaganerErweiMaEdit) shown(mc);
        assertEquals("描述", text(edit.getView(), R.id.erweima_describe1));
        assertTrue(showsCode(edit));
        type(edit.getView(), R.id.erweima_name, "改名码");
        save(mc, edit);
        // The sid is kept, so after the delete and a new sync no local row may carry it.
        long sid = localCode("改名码").sid;
        // The old name is gone from the list, so editing replaced the code rather than adding one.
        assertEquals(-1, indexOf(list, "待删码"));

        at = indexOf(list, "改名码");
        row(list, at).findViewById(R.id.btn_del).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The delete is confirmed with the alert's positive button.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("删除成功！");
        settle("deleted");
        assertEquals(-1, indexOf(list, "改名码"));

        // a second sync of the list (the screen syncs on every visit) no longer brings it
        menu(mc, "店家资料", -1);
        menu(mc, "服务项目", -1);
        settle("codes synced again");
        assertEquals(-1, indexOf(mc.findViewById(R.id.hlv_erweima), "改名码"));
        // The local table, refilled by that sync, must not hold the deleted sid.
        for (MFTTwoDCodesBean b : localCodes()) {
            assertNotEquals(sid, b.sid);
        }
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // ------------------------------------------------------------------ colour swatches

    private static void drag(SeekBar sb, float fraction) {
        AppRun.idleFor(10);
        // The bar must be laid out, or every x would be 0.
        assertTrue(sb.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float y = sb.getHeight() / 2f;
        // x is the left padding plus fraction of the track: width 500 with 20 padding each side
        // gives 20 + 0.6 × 460 = 296.
        float x = sb.getPaddingLeft() + fraction * (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight());
        // Pressing at the track's left edge and moving to x is a drag, not a tap at x.
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sb.getPaddingLeft(), y, 0));
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idleFor(10);
    }

    private static int chipPixel(View root) {
        // This reads the centre pixel of the colour chip, which must hold a BitmapDrawable.
        Bitmap bm = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.iv_color)).getDrawable()).getBitmap();
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
    }

    /** a new swatch recoloured by the sliders (native code) is uploaded and saved; tapping it edits it; × deletes it. */
    @Test
    public void swatchAddedRecolouredEditedAndDeleted() throws Exception {
        MFTManagerMain mc = center();
        assertTrue(menu(mc, "色标管理", -1) instanceof MFTColorList);
        settle("swatches synced");
        mc.findViewById(R.id.btnRight).performClick();
        Fragment add = shown(mc);
        assertTrue(add instanceof MFTColorAdd);
        View v = add.getView();
        // Confirming before a name is typed is refused.
        v.findViewById(R.id.btn_confirm).performClick();
        waitToast("请填写色标名称!");

        int before = chipPixel(v);
        drag(v.findViewById(R.id.sb_hue), 0.6f);
        int hue = ((SeekBar) v.findViewById(R.id.sb_hue)).getProgress();
        assertTrue(hue > 0);
        // Moving the hue slider must change the chip's colour.
        assertNotEquals(before, chipPixel(v));
        drag(v.findViewById(R.id.sb_lighten), 0.75f);
        // Lighten progress 0 to 100 maps to -20 to 20 and is truncated: progress 75 gives (int)
        // 30.0 - 20 = 10, so the check needs a progress above 50.
        int lighten = (int) (40 * ((SeekBar) v.findViewById(R.id.sb_lighten)).getProgress() / 100.0) - 20;
        assertTrue(lighten > 0);
        type(v, R.id.et_name, "亚麻棕");
        type(v, R.id.et_brand, "欧莱雅");
        int[] formula = {R.id.et_formula1, R.id.et_formula2, R.id.et_formula3, R.id.et_formula4, R.id.et_formula5, R.id.et_formula6};
        for (int i = 0; i < formula.length; i++) {
            type(v, formula[i], "F" + i);
        }
        type(v, R.id.et_ratio1, "1");
        type(v, R.id.et_ratio2, "2");
        type(v, R.id.et_ratio3, "1");
        type(v, R.id.et_h2o2, "6%");
        type(v, R.id.et_remark, "试色");
        v.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor("saved", () -> shown(mc) instanceof MFTColorList);
        settle("saved");
        AdapterView<?> grid = mc.findViewById(R.id.gv_color);
        assertTrue(indexOf(grid, "亚麻棕") >= 0);
        MFTColorBatchBean saved = localSwatch("亚麻棕");
        assertEquals(hue, saved.h);
        assertEquals(lighten, saved.b);
        // The six formula fields are stored joined by "||", and the three ratios the same way in
        // radius.
        assertEquals("F0||F1||F2||F3||F4||F5", saved.formula);
        assertEquals("1||2||1", saved.radius);
        // The swatch picture was uploaded, so url is the server's address for it.
        assertTrue(saved.url, saved.url.startsWith("http://pic.salon-app.example/"));

        // Tapping the chip of a built row opens the editor filled from the saved swatch.
        row(grid, indexOf(grid, "亚麻棕")).findViewById(R.id.riv_color).performClick();
        View e = shown(mc).getView();
        assertEquals("F2", text(e, R.id.et_formula3));
        assertEquals("2", text(e, R.id.et_ratio2));
        assertEquals(hue, ((SeekBar) e.findViewById(R.id.sb_hue)).getProgress());
        // The editor maps b back with 100 × (b + 20) / 40: b 10 gives 75. Because of the
        // truncation the check uses this reverse rather than the dragged progress.
        assertEquals((int) (100 * (lighten + 20) / 40.0), ((SeekBar) e.findViewById(R.id.sb_lighten)).getProgress());
        type(e, R.id.et_name, "浅亚麻棕");
        e.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor("edited", () -> shown(mc) instanceof MFTColorList);
        settle("edited");
        assertEquals(null, localSwatch("亚麻棕"));
        assertTrue(indexOf(grid, "浅亚麻棕") >= 0);
        // The rename keeps the same sid, so the edit updated the row and did not add one.
        assertEquals(saved.sid, localSwatch("浅亚麻棕").sid);

        AppRun.idleFor(250); // the list ignores a second tap within 200 ms
        // Both the looper's clock and real time are moved past 200 ms before the delete tap.
        Thread.sleep(250);
        row(grid, indexOf(grid, "浅亚麻棕")).findViewById(R.id.ib_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle("deleted");
        assertEquals(-1, indexOf(grid, "浅亚麻棕"));
        assertEquals(null, localSwatch("浅亚麻棕"));

        // a second sync of the list (as after a new login) no longer brings it
        MFTNetSync.bColor = false;
        menu(mc, "业绩排行", -1);
        menu(mc, "色标管理", -1);
        settle("swatches synced again");
        // bColor is set again, which shows the list really synced on this visit.
        assertTrue(MFTNetSync.bColor);
        assertEquals(-1, indexOf(mc.findViewById(R.id.gv_color), "浅亚麻棕"));
        assertEquals(null, localSwatch("浅亚麻棕"));
    }

    // ------------------------------------------------------------------ ranking, growth; home-page recommendations

    /** 业绩排行 and 个人成长 load the user's pages; 首页推荐: a slot opens the work picker for it, and the picked work fills the slot. */
    @Test
    public void rankGrowthAndRecommendations() {
        MFTManagerMain mc = center();
        // Child 1 of 个人中心 is the growth page; it and the ranking page are WebViews loading the
        // user's pages for uid 101.
        Fragment growth = menu(mc, "个人中心", 1);
        assertTrue(growth instanceof MFTPersonalGrowthFrg);
        assertEquals("http://rank.app.example/cccccccccccccccc/growup/index.html?uid=101",
                shadowOf((WebView) growth.getView()).getLastLoadedUrl());
        Fragment rank = menu(mc, "业绩排行", -1);
        assertTrue(rank instanceof MFTResultsRank);
        assertEquals("http://rank.app.example/cccccccccccccccc/growup/sort.html?uid=101",
                shadowOf((WebView) rank.getView()).getLastLoadedUrl());

        Fragment rec = menu(mc, "首页推荐", -1);
        assertTrue(rec instanceof MFTRecommend);
        AdapterView<?> grid = rec.getView().findViewById(R.id.gvHairs);
        // The recommendation grid has six slots.
        assertEquals(6, grid.getAdapter().getCount());
        row(grid, 5).findViewById(R.id.btnChangeImg).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MFTSelectMyWork.class.getName(), pick.getComponent().getClassName());
        // The slot at position 5 is passed to the picker as firstIndex 6, one higher than its
        // position.
        assertEquals(6, pick.getIntExtra("firstIndex", 0));

        // the picker takes a work for slot 6; the grid here reloads on MFTUpdateMain
        MFTSelectMyWork select = Robolectric.buildActivity(MFTSelectMyWork.class, pick).setup().get();
        // This waits until the picker shows at least one work image, then picks the first one
        // shown.
        AppRun.waitFor("works listed", () -> shownView(select.getWindow().getDecorView(), R.id.img) != null);
        shownView(select.getWindow().getDecorView(), R.id.img).performClick();
        select.findViewById(R.id.btnOk).performClick();
        waitToast("设置成功！");
        // Slot 6 counts as filled once the adapter has an item at position 5, and its default
        // image is then hidden.
        AppRun.waitFor("slot 6 filled", () -> grid.getAdapter().getItem(5) != null);
        assertEquals(View.GONE, row(grid, 5).findViewById(R.id.ivHairDef).getVisibility());
    }

    private static View shownView(View v, int id) {
        // The search is pre-order and returns the first view with the id that is shown, meaning it
        // and all of its ancestors are visible and attached.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownView(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
