/*
 * Exercises the hair-works screens under Robolectric: viewing and commenting on a work, the online
 * library and its filters, sharing, deleting, downloading, adding and editing works, and picking
 * works for the home page. Helpers stand in for a user: shown searches every window's root views
 * from the last-added backwards, so popup entries can be tapped; cell and keywords read the grid
 * on a ViewPager page; text and rows flatten adapter-drawn views into " | "-joined strings that
 * the assertions compare. Album is a content provider registered for the media authority, so the
 * album screens read the photos takePhotos writes. Finished child screens hand their results back
 * through result, and the @After hook waits until the sync service has no targets left, so one
 * test's syncs do not run into the next.
 */
package com.mirodor.aimeishow.hairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lormetia.meifatong.activity.MFTMainActivity;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.bean.MFTSalonData;
import com.mirodor.aimeishow.bean.MFTUserData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.variable.JKInt;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairs.MFTAddWork;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.hairs.MFTLookHair;
import com.mirodor.aimeishow.views.hairs.MFTWorkFilters;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTRecomHair;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTSelectMyWork;
import com.mirodor.aimeishow.views.huace.MFTHuaCeActivity;
import com.mirodor.aimeishow.views.huace.MFTPhotoActivity;
import com.mirodor.aimeishow.views.huace.MFTXiangqingActivity;
import com.mirodor.mfthd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HairWorksTest {

    /** The device album: the MediaStore images a camera app has stored. */
    public static class Album extends ContentProvider {
        /**
         * Every inserted row, in insert order; query returns all of them.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/*"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The id is 1-based from the row count: the first insert gets 1, the second 2, and the
            // returned Uri ends with that same number.
            v.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(v);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String s, String[] a, String order) {
            // Selection, arguments and sort order are ignored; each stored row is projected onto
            // the requested columns.
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : rows) {
                Object[] r = new Object[cols.length];
                // ContentValues.get yields null for a column a row never set, so unknown columns
                // come back as nulls, not errors.
                for (int i = 0; i < cols.length; i++) r[i] = v.get(cols[i]);
                c.addRow(r);
            }
            return c;
        }
    }

    /** Takes pictures into the album folder "Camera" as a camera app would. */
    static void takePhotos(int n) throws Exception {
        // Registers the provider under the "media" authority that MediaStore URIs use, so the
        // app's own queries through the content resolver reach it.
        Robolectric.buildContentProvider(Album.class).create("media");
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + i + ".png");
            Bitmap bm = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            // Adding i changes the lowest byte, blue: i=2 gives 0xff33669b, so each photo differs
            // slightly.
            bm.eraseColor(0xff336699 + i);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            // Every photo shares bucket id "1" and one bucket name, so the album list shows them
            // as a single album at row 0.
            v.put(MediaStore.Images.ImageColumns.BUCKET_ID, "1");
            v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** The toast the app showed last. */
    static String toast() {
        AppRun.idleFor(10);
        // String.valueOf turns a missing toast into "null", so callers' equals and startsWith
        // never meet a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the syncs a test started finish, so the next test starts clean (the sync service lives on in this JVM). */
    @After
    public void syncsDone() {
        // map_target_task is emptied as syncs finish; an empty map is taken as nothing left
        // running.
        AppRun.waitFor("syncs done", () -> MFTSyncService.getThis().map_target_task.isEmpty());
    }

    /** A view with this id in the topmost window that shows one (popups included). */
    static View shown(int id) {
        try {
            // WindowManagerGlobal is a hidden class, so both the instance and its mViews list of
            // window roots are reached by reflection.
            Object wmg = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            List<View> roots = ReflectionHelpers.getField(wmg, "mViews");
            // Walks from the last-added window back, so a popup opened after the activity is
            // searched before it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                // isShown also needs every ancestor visible, so a hidden copy of the id in an
                // older window is passed over.
                if (v != null && v.isShown()) return v;
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no window shows view " + id);
    }

    /** Taps an item of a list or grid as a user would. */
    static void tapItem(AdapterView<?> list, int position) {
        // A real row view is built and passed in, so item listeners that look into the clicked
        // view find its children; the id argument is simply the position.
        list.performItemClick(list.getAdapter().getView(position, null, (ViewGroup) list), position, position);
        AppRun.idleFor(10);
    }

    /** A cell's view of the work grid on the pager's current screen. */
    static View cell(Activity a, int slot, int id) {
        ViewPager vp = a.findViewById(R.id.vpImgs);
        GridView gv = null;
        // Takes the first pager child holding a gvHairs grid; the loop stops as soon as one is
        // found.
        for (int i = 0; i < vp.getChildCount() && gv == null; i++) gv = vp.getChildAt(i).findViewById(R.id.gvHairs);
        // The cell is drawn fresh by the adapter rather than taken from the laid-out grid;
        // findViewById returns null when that view has no such id.
        return gv.getAdapter().getView(slot, null, gv).findViewById(id);
    }

    /** Taps a slot's change button on 首页推荐; returns the menu that opens on it. */
    static View slotMenu(MFTRecomHair recom, int slot) {
        GridView gv = recom.findViewById(R.id.gvHairs);
        // getChildAt uses laid-out children, so the slot has to be on screen.
        gv.getChildAt(slot).findViewById(R.id.btnChangeImg).performClick();
        AppRun.idleFor(10);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Delivers the child's launching intent, result code and result data to the parent as an
        // activity result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppRun.idleFor(10);
    }

    static MFTHairLibrary library() {
        MFTMainActivity main = AppRun.main();
        MFTHairLibrary lib = AppRun.open(main, R.id.vrMsmz);
        ViewPager vp = lib.findViewById(R.id.vpImgs);
        // Waits for both data in the pager's adapter and at least one page view built, since cell
        // and keywords read page children.
        AppRun.waitFor("my works", () -> vp.getAdapter().getCount() > 0 && vp.getChildCount() > 0);
        return lib;
    }

    /** The manage popup's entry, as a user opens it from 管理. */
    static <T extends Activity> T manage(MFTHairLibrary lib, int entry) {
        lib.findViewById(R.id.btnManage).performClick();
        AppRun.idleFor(10);
        // The entry lives in the popup window, not in the library's hierarchy, so it is looked up
        // with shown.
        shown(entry).performClick();
        AppRun.idleFor(10);
        return AppRun.next();
    }

    /** Texts under a view that is not on screen (a row or cell drawn by an adapter). */
    static String text(View v) {
        // GONE views and null add nothing; INVISIBLE ones are still read.
        if (v == null || v.getVisibility() == View.GONE) return "";
        StringBuilder sb = new StringBuilder();
        // Depth-first, each non-empty TextView adds its text and " | ": a cell whose only text is
        // NO.12 yields "NO.12 | ", the form the delete and recommend checks build to compare.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            sb.append(((android.widget.TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Texts of all rows of a list, as its adapter draws them. */
    static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, (ViewGroup) list);
            // One line per row, for example "0: text | \n", so contains checks work across all
            // rows.
            sb.append(i).append(": ").append(text(v)).append('\n');
        }
        return sb.toString();
    }

    /** main → 美发作品 (vrMsmz) → tap a work → MFTLookHair: comment, reply, delete; then the online library. */
    @Test
    public void browseWorksAndComment() {
        MFTHairLibrary lib = library();
        cell(lib, 0, R.id.img).performClick();
        MFTLookHair look = AppRun.next();
        look.findViewById(R.id.btnDescOrComment).performClick();
        ListView lv = look.findViewById(R.id.lvComments1);
        EditText et = look.findViewById(R.id.etComment);
        et.setText("很好看");
        look.findViewById(R.id.btnSubmitComment1).performClick();
        AppRun.waitFor("comment", () -> rows(lv).contains("很好看"));
        // Tapping a comment makes it the reply target, which shows in the input's hint.
        tapItem(lv, 0);
        assertEquals("回复:演示发型师", et.getHint().toString());
        et.setText("谢谢");
        look.findViewById(R.id.btnSubmitComment1).performClick();
        AppRun.waitFor("reply", () -> lv.getAdapter().getCount() == 2);
        assertTrue(rows(lv).contains("回复:演示发型师"));
        // The long-click listener is called directly with an adapter-drawn row for position 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        shown(1).performClick();
        AppRun.waitFor("deleted", () -> lv.getAdapter().getCount() == 1);
        assertTrue(rows(lv).contains("很好看") && !rows(lv).contains("谢谢"));

        // Waits for this test's syncs before switching to the online library.
        syncsDone();
        lib.findViewById(R.id.radbtnHairLibrary).performClick();
        ViewPager vp = lib.findViewById(R.id.vpImgs);
        AppRun.waitFor("online library", () -> vp.getAdapter().getCount() > 1 && vp.getChildCount() > 0);
        // The first screen of the online library must show at least four works.
        assertTrue(keywords(lib).size() >= 4);
        ((android.widget.CheckBox) lib.findViewById(R.id.btnShowFilter)).setChecked(true);
        AppRun.idleFor(10);
        ((ViewGroup) shown(R.id.radGrpHairMode)).getChildAt(1).performClick();
        // Passes only when the screen holds at least two works and every keyword carries the
        // long-hair tag.
        AppRun.waitFor("only long hair", () -> {
            List<String> found = keywords(lib);
            return vp.getChildCount() > 0 && found.size() >= 2 && found.stream().allMatch(k -> k.contains("长发"));
        });
    }

    /** the online library's sex filter: the keyword it sends for 女 or 男 finds the works that carry it. */
    @Test
    public void sexFilterFindsWorks() {
        AppRun.main();
        for (String sex : new String[] {"女", "男"}) {
            ArrayList<MFTMyWorkBean> works = new ArrayList<>();
            String[] msg = new String[1];
            MFTNetSend.GetChinaHairs(new JKSocketLinstener() {
                // GetChinaHairs fills works and returns an empty string on success, which the
                // assert below requires.
                @Override public void ReciveOK(java.util.Map<String, String> h, String tBody, byte[] a) { msg[0] = MFTNetResult.GetChinaHairs(tBody, works, new JKInt(0)); }
                @Override public void ReciveFaild(int nCode) { msg[0] = "failed " + nCode; }
            }, 1, new ArrayList<>(List.of(MFTUtil.getSqlKeyword(sex))), 0, false);
            AppRun.waitFor("library " + sex, () -> msg[0] != null);
            assertEquals("", msg[0]);
            assertFalse(works.isEmpty());
            // Each returned work's keyword must contain the sex searched for.
            assertTrue(works.stream().allMatch(w -> w.getKeyword().contains(sex)));
        }
    }

    /** The keywords of the works on the pager's current screen. */
    static List<String> keywords(Activity a) {
        ViewPager vp = a.findViewById(R.id.vpImgs);
        GridView gv = null;
        for (int i = 0; i < vp.getChildCount() && gv == null; i++) gv = vp.getChildAt(i).findViewById(R.id.gvHairs);
        List<String> out = new ArrayList<>();
        // An empty list when no page has a grid yet; null items are skipped.
        for (int i = 0; gv != null && i < gv.getAdapter().getCount(); i++) {
            MFTMyWorkBean b = (MFTMyWorkBean) gv.getAdapter().getItem(i);
            if (b != null) out.add(b.getKeyword());
        }
        return out;
    }

    /** in MFTLookHair, 分享到秀秀发 shares the work to the online library; 服务项目 and 相关产品 open the price list and products. */
    @Test
    public void shareWorkAndOpenPricesAndProducts() {
        MFTHairLibrary lib = library();
        ViewPager vp = lib.findViewById(R.id.vpImgs);
        // The work is taken before opening it, so its photo_id can later be found in the online
        // library.
        MFTMyWorkBean w = (MFTMyWorkBean) ((GridView) vp.getChildAt(0).findViewById(R.id.gvHairs)).getAdapter().getItem(0);
        cell(lib, 0, R.id.img).performClick();
        MFTLookHair look = AppRun.next();
        look.findViewById(R.id.btnDescOrComment).performClick();
        View share = look.findViewById(R.id.loShareToXXF);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share entry hides once sharing has succeeded, which is what the wait detects.
        AppRun.waitFor("shared", () -> share.getVisibility() == View.GONE);
        look.findViewById(R.id.btnPrice).performClick();
        // started only reads the requested intent, so the price and product screens are never
        // really opened.
        assertEquals(com.mirodor.aimeishow.views.services.MFTServiceList.class.getName(), started());
        look.findViewById(R.id.btnProduct).performClick();
        assertEquals(com.mirodor.aimeishow.views.products.MFTProductsShow.class.getName(), started());

        syncsDone();
        lib.findViewById(R.id.radbtnHairLibrary).performClick();
        AppRun.waitFor("shared work in the online library", () -> {
            // Each poll looks at the first pager child only, and at nothing while the pager has no
            // children.
            GridView gv = vp.getChildCount() == 0 ? null : vp.getChildAt(0).findViewById(R.id.gvHairs);
            for (int i = 0; gv != null && i < gv.getAdapter().getCount(); i++) {
                MFTMyWorkBean b = (MFTMyWorkBean) gv.getAdapter().getItem(i);
                if (b != null && b.getPhoto_id() == w.getPhoto_id()) return true;
            }
            return false;
        });
    }

    /** The screen the app asked to start (not opened here: its own syncs would outlive the test). */
    static String started() {
        AppRun.idleFor(10);
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // screen asked for.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** 管理 → 删除 removes a work on the server and locally and closes its progress dialog; 管理 → 下载 collects a design work and its hair pack. */
    @Test
    public void deleteAndDownloadWorks() {
        MFTHairLibrary lib = library();
        List<MFTMyWorkBean> before = new ArrayList<>();
        // Local count before deleting, so the wait can require exactly one fewer.
        MFTDBManager.getThis().getMyWorks(before, null, 3, false);
        Activity del = manage(lib, R.id.btn_delete);
        ViewPager vp = del.findViewById(R.id.vpImgs);
        AppRun.waitFor("works", () -> vp.getAdapter().getCount() > 0 && vp.getChildCount() > 0);
        // Label of the work about to go, in text's "NO.<id> | " form.
        String gone = text(cell(del, 0, R.id.tvId));
        // The extra button asks for confirmation; the positive button of the latest dialog
        // confirms.
        cell(del, 0, R.id.imgExtra).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        List<MFTMyWorkBean> after = new ArrayList<>();
        AppRun.waitFor("deleted", () -> {
            after.clear();
            MFTDBManager.getThis().getMyWorks(after, null, 3, false);
            // Done only when one work is gone locally and the latest dialog, the progress dialog,
            // is no longer showing.
            return after.size() == before.size() - 1 && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
        });
        // No remaining work may carry the deleted label.
        for (MFTMyWorkBean b : after) assertTrue(!gone.equals("NO." + b.getPhoto_id() + " | "));
        del.findViewById(R.id.btnRight).performClick();
        assertTrue(del.isFinishing());

        Activity down = manage(lib, R.id.btn_downhair);
        ViewPager vp2 = down.findViewById(R.id.vpImgs);
        // The checkbox limits the download grid to design works.
        AppRun.waitFor("library", () -> vp2.getAdapter().getCount() > 0 && vp2.getChildCount() > 0);
        ((android.widget.CheckBox) down.findViewById(R.id.cbOnlyDesign)).setChecked(true);
        // Waits until the filter has taken effect: slot 1 shows a label while slot 2's view has no
        // tvId.
        AppRun.waitFor("design works", () -> vp2.getChildCount() > 0 && text(cell(down, 1, R.id.tvId)).length() > 0
                && cell(down, 2, R.id.tvId) == null);
        cell(down, 0, R.id.img).performClick();
        down.findViewById(R.id.btnRight).performClick();
        AppRun.waitFor("downloaded", () -> toast().startsWith("发型下载成功"));
        List<com.mirodor.aimeishow.bean.MFTHairSoftBean> packs = new ArrayList<>();
        MFTDBManager.getThis().getHairSoftList(packs);
        // The download stores exactly one hair pack locally.
        assertEquals(1, packs.size());
        List<MFTMyWorkBean> mine = new ArrayList<>();
        MFTDBManager.getThis().getMyWorks(mine, null, 3, false);
        // One more work than right after the deletion.
        assertEquals(after.size() + 1, mine.size());
    }

    /** 管理 → 添加 → album → tick two photos → preview → confirm; tags, name, 完成 uploads and stores the work. */
    @Test
    public void addWorkWithAlbumPhotos() throws Exception {
        // Three photos in the album; the test ticks positions 0 and 2.
        takePhotos(3);
        MFTHairLibrary lib = library();
        MFTAddWork add = manage(lib, R.id.btn_addhair);
        AdapterView<?> row = add.findViewById(R.id.hlv_img);
        // Cell 0 of the image row is what opens the album chooser.
        row.getAdapter().getView(0, null, (ViewGroup) row).findViewById(R.id.iv_hair).performClick();
        MFTHuaCeActivity albums = AppRun.next();
        tapItem(albums.findViewById(R.id.album_listview), 0);
        MFTPhotoActivity photos = AppRun.next();
        GridView gv = photos.findViewById(R.id.photo_gridview);
        tapItem(gv, 0);
        tapItem(gv, 2);
        photos.findViewById(R.id.btn_preview).performClick();
        AppRun.idleFor(10);
        MFTXiangqingActivity preview = AppRun.next();
        preview.findViewById(R.id.btn_sure1).performClick();
        // The row holds one item beyond the chosen photos: two photos give 3 here, one gives 2 in
        // addWorkRefusesIncompleteForms.
        AppRun.waitFor("photos arrive", () -> row.getAdapter().getCount() == 3);
        // Confirming in the preview closes the whole album, photo and preview chain.
        assertTrue(albums.isFinishing() && photos.isFinishing() && preview.isFinishing());

        add.findViewById(R.id.ly_keyword).performClick();
        AppRun.idleFor(10);
        // The first option of each tag group and grid is picked.
        MFTWorkFilters tags = AppRun.next();
        ((ViewGroup) tags.findViewById(R.id.myrgLength)).getChildAt(0).performClick();
        ((ViewGroup) tags.findViewById(R.id.myrgSex)).getChildAt(0).performClick();
        ((ViewGroup) tags.findViewById(R.id.myrgJuandu)).getChildAt(0).performClick();
        for (int id : new int[] {R.id.mygvStyle, R.id.mygvFace}) {
            GridView g = tags.findViewById(id);
            g.getAdapter().getView(0, null, g).performClick();
        }
        tags.findViewById(R.id.btnRight).performClick();
        // The tags screen returns its choice to the add screen as an activity result.
        result(add, tags);
        ((EditText) add.findViewById(R.id.et_photoname)).setText("新作品一号");
        ((EditText) add.findViewById(R.id.et_desc)).setText("清新自然");
        add.findViewById(R.id.btnRight).performClick();
        // The add screen finishes only once the work is stored.
        AppRun.waitFor("work stored", add::isFinishing);
        result(lib, add);
        List<MFTMyWorkBean> mine = new ArrayList<>();
        MFTDBManager.getThis().getMyWorks(mine, null, 3, false);
        MFTMyWorkBean w = null;
        for (MFTMyWorkBean b : mine) if (b.getPhotoname().equals("新作品一号")) w = b;
        assertTrue(w != null);
        // Only the two ticked photos are uploaded.
        assertEquals(2, w.getImgs_url().length);
        // no 流行 tag picked: the keyword holds the five picked tags and no empty one
        assertFalse(w.getKeyword(), w.getKeyword().contains("||"));
    }

    /** 管理 → 编辑 → tap a work → MFTAddWork with its data → rename → 完成 updates the same work. */
    @Test
    public void editWork() {
        MFTHairLibrary lib = library();
        Activity edit = manage(lib, R.id.btn_hairedit);
        ViewPager vp = edit.findViewById(R.id.vpImgs);
        AppRun.waitFor("works", () -> vp.getAdapter().getCount() > 0 && vp.getChildCount() > 0);
        MFTMyWorkBean w = (MFTMyWorkBean) ((GridView) vp.getChildAt(0).findViewById(R.id.gvHairs)).getAdapter().getItem(0);
        cell(edit, 0, R.id.img).performClick();
        AppRun.idleFor(10);
        MFTAddWork add = AppRun.next();
        EditText name = add.findViewById(R.id.et_photoname);
        // Editing opens the add screen pre-filled with the work's own name.
        assertEquals(w.getPhotoname(), name.getText().toString());
        name.setText("改名作品");
        add.findViewById(R.id.btnRight).performClick();
        AppRun.waitFor("work updated", add::isFinishing);
        result(edit, add);
        List<MFTMyWorkBean> mine = new ArrayList<>();
        MFTDBManager.getThis().getMyWorks(mine, null, 3, false);
        MFTMyWorkBean now = null;
        // The same work is found by sid, not by its new name.
        for (MFTMyWorkBean b : mine) if (b.getSid() == w.getSid()) now = b;
        assertEquals("改名作品", now.getPhotoname());
        // Renaming leaves the stored source unchanged.
        assertEquals(w.getSrc(), now.getSrc());
    }

    /** rules: 完成 refuses a work without photos, tags or name; a photo unticked in the preview is not sent. */
    @Test
    public void addWorkRefusesIncompleteForms() throws Exception {
        takePhotos(2);
        MFTHairLibrary lib = library();
        List<MFTMyWorkBean> before = new ArrayList<>();
        MFTDBManager.getThis().getMyWorks(before, null, 3, false);
        MFTAddWork add = manage(lib, R.id.btn_addhair);
        // With no photo, 完成 is refused with a toast.
        add.findViewById(R.id.btnRight).performClick();
        assertEquals("请至少上传一张发型图!", toast());

        AdapterView<?> row = add.findViewById(R.id.hlv_img);
        row.getAdapter().getView(0, null, (ViewGroup) row).findViewById(R.id.iv_hair).performClick();
        MFTHuaCeActivity albums = AppRun.next();
        tapItem(albums.findViewById(R.id.album_listview), 0);
        MFTPhotoActivity photos = AppRun.next();
        GridView gv = photos.findViewById(R.id.photo_gridview);
        tapItem(gv, 0);
        tapItem(gv, 1);
        photos.findViewById(R.id.btn_preview).performClick();
        AppRun.idleFor(10);
        MFTXiangqingActivity preview = AppRun.next();
        // Unticking the shown photo drops the preview's count from 2 to 1.
        preview.findViewById(R.id.ckRight).performClick();
        assertEquals("确定(1)", ((android.widget.Button) preview.findViewById(R.id.btn_sure1)).getText().toString());
        preview.findViewById(R.id.topbar_back).performClick();
        // Going back hands the reduced selection to the photo grid, whose button then also shows
        // one.
        result(photos, preview);
        assertEquals("确定(1)", ((android.widget.Button) photos.findViewById(R.id.btn_sure)).getText().toString());
        photos.findViewById(R.id.btn_sure).performClick();
        AppRun.waitFor("photo arrives", () -> row.getAdapter().getCount() == 2);

        add.findViewById(R.id.btnRight).performClick();
        assertEquals("请选择发型标签~", toast());
        add.findViewById(R.id.ly_keyword).performClick();
        AppRun.idleFor(10);
        MFTWorkFilters tags = AppRun.next();
        ((ViewGroup) tags.findViewById(R.id.myrgLength)).getChildAt(1).performClick();
        ((ViewGroup) tags.findViewById(R.id.myrgSex)).getChildAt(0).performClick();
        ((ViewGroup) tags.findViewById(R.id.myrgJuandu)).getChildAt(3).performClick();
        tags.findViewById(R.id.btnRight).performClick();
        // Length, sex and curl alone are refused: at least one style is required.
        assertEquals("请选择风格，可多选哦!", toast());
        for (int id : new int[] {R.id.mygvStyle, R.id.mygvFace}) {
            GridView g = tags.findViewById(id);
            g.getAdapter().getView(1, null, g).performClick();
        }
        tags.findViewById(R.id.btnRight).performClick();
        result(add, tags);
        add.findViewById(R.id.btnRight).performClick();
        // Photos and tags present but no name: still refused, and the screen stays open.
        assertEquals("请输入发型名称~", toast());
        assertTrue(!add.isFinishing());
        List<MFTMyWorkBean> after = new ArrayList<>();
        MFTDBManager.getThis().getMyWorks(after, null, 3, false);
        // None of the refused attempts stored a work.
        assertEquals(before.size(), after.size());
    }

    /** 管理 → 首页推荐 → tap slot 2 → its menu offers 添加作品 for that slot, or 选择作品 → a salon work → OK; the slot and the home page (as the main screen loads it) show it. */
    @Test
    public void recommendWorkOnHome() {
        MFTHairLibrary lib = library();
        MFTRecomHair recom = manage(lib, R.id.btnRecomHair);
        // Grid slot 1, the second, is the slot whose menu is opened.
        slotMenu(recom, 1).findViewById(R.id.btnAddHair).performClick();
        AppRun.idleFor(10);
        MFTAddWork add = AppRun.next();
        // The add screen gets index 2 for grid slot 1, one more than the slot position.
        assertEquals(2, add.getIntent().getIntExtra("index", 0));
        slotMenu(recom, 1).findViewById(R.id.btnSelectHair).performClick();
        AppRun.idleFor(10);
        MFTSelectMyWork select = AppRun.next();
        select.findViewById(R.id.radbtnShop).performClick();
        AppRun.idleFor(10);
        // Label of the first shop work, to compare with what ends up stored for the slot.
        String picked = text(cell(select, 0, R.id.tvId));
        cell(select, 0, R.id.img).performClick();
        select.findViewById(R.id.btnOk).performClick();
        AppRun.waitFor("recommended", select::isFinishing);
        result(recom, select);
        HashMap<Integer, MFTMyWorkBean> slots = new HashMap<>();
        MFTDBManager.getThis().getMyWorksForIndex(slots);
        // The database keeps slot works keyed by that same index, 2.
        assertEquals(picked, "NO." + slots.get(2).getPhoto_id() + " | ");
        String[] body = new String[1];
        MFTNetSend.RequestMain(new JKSocketLinstener() {
            @Override public void ReciveOK(java.util.Map<String, String> h, String tBody, byte[] a) { body[0] = tBody; }
            @Override public void ReciveFaild(int nCode) { body[0] = "failed " + nCode; }
        });
        AppRun.waitFor("home page", () -> body[0] != null);
        ArrayList<String> home = new ArrayList<>();
        // RequestMain parses the home page, returning an empty string on success and filling home
        // with thumbnails.
        assertEquals("", MFTNetResult.RequestMain(body[0], new ArrayList<MFTSalonData>(), home, new ArrayList<MFTUserData>()));
        // The slot stored under index 2 is the second home thumbnail, at position 1.
        assertEquals(slots.get(2).getThumb(), home.get(1));
    }

    /** rules: OK with no work chosen is refused and nothing is sent; a work chosen on 我的 is dropped when the tab changes to 店铺, so OK asks again. */
    @Test
    public void recommendNeedsAChoice() {
        MFTHairLibrary lib = library();
        MFTRecomHair recom = manage(lib, R.id.btnRecomHair);
        slotMenu(recom, 0).findViewById(R.id.btnSelectHair).performClick();
        AppRun.idleFor(10);
        MFTSelectMyWork select = AppRun.next();
        // OK with nothing chosen is refused and the screen stays open.
        select.findViewById(R.id.btnOk).performClick();
        assertEquals("请选择需要在首页推荐的发型！", toast());
        assertTrue(!select.isFinishing());
        ViewPager vp = select.findViewById(R.id.vpImgs);
        // Waits for my works to be drawn before choosing one.
        AppRun.waitFor("my works", () -> vp.getChildCount() > 0 && text(cell(select, 0, R.id.tvId)).length() > 0);
        cell(select, 0, R.id.img).performClick();
        select.findViewById(R.id.radbtnShop).performClick();
        AppRun.idleFor(10);
        // Clears toasts so the next check sees a new toast, not the identical one shown earlier.
        ShadowToast.reset();
        select.findViewById(R.id.btnOk).performClick();
        assertEquals("请选择需要在首页推荐的发型！", toast());
        assertTrue(!select.isFinishing());
    }
}
