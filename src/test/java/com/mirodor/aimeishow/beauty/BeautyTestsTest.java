/*
 * Walks the four beauty tests from the main screen and checks result screens against the JSON
 * under ques/, so expected texts follow that data and are not copied here. The colour and style
 * tests reveal questions step by step as answers arrive. The face test hands its picks to the
 * works library as an intent extra that also sets the library's filter. The hair-and-scalp test
 * runs behind a camera preview whose surface callbacks the test fires itself.
 */
package com.mirodor.aimeishow.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.test.colortest.MFTColorTestRst;
import com.mirodor.aimeishow.views.test.scalpandhair.MFTHairAndScalpTestRst;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTestRst;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTestRstBook;
import com.mirodor.mfthd.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** colour, face-shape, hair-and-scalp and style tests, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BeautyTestsTest {

    /**
     * A user's taps put the screen in touch mode; outside it the style questions' list keeps a
     * selected row, re-anchors at it on every layout and its scroll to a new batch never ends.
     */
    @Before
    public void touchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** The grid of the colour-test page that shows question q. */
    private static GridView page(ViewPager vp, String q) {
        // Lets the pager settle after the last tap, so the page for q has been built before its
        // views are searched.
        AppRun.idleFor(500);
        for (TextView tv : Ui.all(vp, TextView.class)) {
            // The page is matched by its question title, and its grid is the first GridView under
            // the title's parent.
            if (tv.getId() == R.id.tvQus && tv.getText().toString().equals(q)) {
                return Ui.all((View) tv.getParent(), GridView.class).get(0);
            }
        }
        throw new AssertionError("no page for " + q);
    }

    /** answer every colour question page by page; the result shows the colour type of the most chosen option. */
    @Test
    public void colourTestShowsTheResultOfTheAnswers() throws Exception {
        Activity ques = AppRun.open(AppRun.main(), R.id.jkivColorTest);
        JSONArray qs = (JSONArray) Ui.asset("ques/colortest_qus");
        ViewPager vp = ques.findViewById(R.id.vp);
        for (int i = 0; i < qs.length(); i++) {
            // Only answered pages plus the next one are in the adapter, so before answer i there
            // are i+1 pages.
            assertEquals(i + 1, vp.getAdapter().getCount());
            // Option 2 is picked on every page, so result entry 2 is expected.
            Ui.tapItem(page(vp, qs.getJSONObject(i).getString("title")), 2);
        }
        Activity rst = AppRun.next();
        assertTrue(rst instanceof MFTColorTestRst);
        JSONObject want = ((JSONArray) Ui.asset("ques/colortest_rst")).getJSONObject(2);
        assertEquals(want.getString("type"), Ui.text(rst, R.id.tvType1));
        assertEquals(want.getString("skincolor"), Ui.text(rst, R.id.tvSkinColor));
        // The recommended colour grid has one cell per colour listed for that result.
        assertEquals(want.getJSONArray("colors").length(), ((GridView) rst.findViewById(R.id.gvRecomHairColor)).getAdapter().getCount());
    }

    /** rules: changing an earlier answer unlocks no page; the most picked option wins, option 0 too (象牙白/浅棕/柔黑: 春季型). */
    @Test
    public void colourTestUnlocksOnePageAtATime() throws Exception {
        Activity ques = AppRun.open(AppRun.main(), R.id.jkivColorTest);
        JSONArray qs = (JSONArray) Ui.asset("ques/colortest_qus");
        ViewPager vp = ques.findViewById(R.id.vp);
        // Option 1 on page 0 unlocks page 1. Going back and changing the answer to option 0 must
        // add no page, and the pager moves on to page 1.
        Ui.tapItem(page(vp, qs.getJSONObject(0).getString("title")), 1);
        vp.setCurrentItem(0, false);
        Ui.tapItem(page(vp, qs.getJSONObject(0).getString("title")), 0);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        for (int i = 1; i < qs.length(); i++) {
            // Page 1 takes option 0 and later pages take option 1. Together with the changed first
            // answer, the expected result is entry 0.
            Ui.tapItem(page(vp, qs.getJSONObject(i).getString("title")), i == 1 ? 0 : 1);
        }
        Activity rst = AppRun.next();
        assertEquals(((JSONArray) Ui.asset("ques/colortest_rst")).getJSONObject(0).getString("type"), Ui.text(rst, R.id.tvType1));
    }

    /**
     * a hair length (face and curl left open), then "analyse": the works library shows only works of that length, its
     * filter shows the length and a tap there filters further; with 菱形 picked the filter shows 菱形; top right opens it unfiltered.
     */
    @Test
    public void faceTestOpensTheLibraryWithItsFilters() {
        Activity face = AppRun.open(AppRun.main(), R.id.jkivFaceTest);
        ((RadioGroup) face.findViewById(R.id.rgHaieLong)).check(R.id.activity_face_character_analyse_rb_hair3);
        Activity lib = AppRun.open(face, R.id.face_character_btn);
        assertTrue(lib instanceof MFTHairLibrary);
        assertEquals(2, lib.getIntent().getIntArrayExtra("faceSelIndexs")[1]);
        View pages = lib.findViewById(R.id.vpImgs);
        // Works are recognised by their "NO.n " labels in the pager's grids. NO.4 and NO.1 have
        // this length and NO.3 does not.
        AppRun.waitFor("short-hair works", () -> Ui.gridTexts(pages).contains("NO.4 "));
        assertTrue(Ui.gridTexts(pages).contains("NO.1 "));
        assertTrue(!Ui.gridTexts(pages).contains("NO.3 "));
        View filter = filter(lib);
        // The filter mirrors the intent: the chosen length and no face shape.
        assertEquals("短发 不限", checked(filter, R.id.radGrpHairMode) + " " + checked(filter, R.id.radFaceType));
        ((RadioGroup) filter.findViewById(R.id.radStyle)).getChildAt(5).performClick();
        AppRun.waitFor("short 可爱 works", () -> Ui.gridTexts(pages).contains("NO.1 ") && !Ui.gridTexts(pages).contains("NO.4 "));
        // The face test screen is still open. Picking its third face option and analysing again
        // sets the new library's face filter.
        face.findViewById(R.id.activity_face_character_analyse_rb_face3).performClick();
        assertEquals("菱形", checked(filter(AppRun.open(face, R.id.face_character_btn)), R.id.radFaceType));
        // The top-right button opens the library without faceSelIndexs, so all works, NO.3
        // included, show.
        Activity all = AppRun.open(face, R.id.btnRight);
        assertTrue(all instanceof MFTHairLibrary);
        assertNull(all.getIntent().getIntArrayExtra("faceSelIndexs"));
        View allPages = all.findViewById(R.id.vpImgs);
        AppRun.waitFor("all works", () -> Ui.gridTexts(allPages).contains("NO.3 "));
    }

    /** The works library's filter, opened as the user does with 筛选. */
    private static View filter(Activity lib) {
        // The filter opens as a popup window, and its content is the latest popup the application
        // shadow recorded.
        lib.findViewById(R.id.btnShowFilter).performClick();
        AppRun.idleFor(10);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String checked(View filter, int group) {
        RadioGroup g = filter.findViewById(group);
        return ((RadioButton) g.findViewById(g.getCheckedRadioButtonId())).getText().toString();
    }

    /** scalp shots from the camera preview (one deleted), the matching scalp condition, then the hair tab. */
    @Test
    public void hairAndScalpTestShowsTheChosenCondition() throws Exception {
        Activity ques = AppRun.open(AppRun.main(), R.id.jkivHairTest);
        SurfaceView sf = ques.findViewById(R.id.sfCamera);
        // Fires surfaceCreated on every registered callback, so the screen's camera preview starts
        // as it would on a device.
        for (SurfaceHolder.Callback cb : shadowOf(sf).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sf.getHolder());
        }
        // The camera button is clicked twice per round, for three rounds. After the first cell is
        // deleted, cell 1 must still hold a shot with its delete button and cell 2 must not.
        for (int i = 0; i < 3; i++) {
            ques.findViewById(R.id.btnCamera).performClick();
            ques.findViewById(R.id.btnCamera).performClick();
        }
        GridView shots = ques.findViewById(R.id.gvCameraImgs);
        View cell = shots.getAdapter().getView(0, null, shots);
        cell.findViewById(R.id.btnDelete).performClick();
        assertEquals(View.VISIBLE, shots.getAdapter().getView(1, null, shots).findViewById(R.id.btnDelete).getVisibility());
        assertEquals(View.GONE, shots.getAdapter().getView(2, null, shots).findViewById(R.id.btnDelete).getVisibility());

        // Scalp option 3 is chosen, and its result screen shows that condition's name.
        Ui.tapItem((GridView) ques.findViewById(R.id.gvScalpImgs), 3);
        Activity scalp = AppRun.open(ques, R.id.btnScalpResult);
        assertTrue(scalp instanceof MFTHairAndScalpTestRst);
        assertEquals("头屑头皮", Ui.text(scalp, R.id.tvHairScalpType));
        JSONObject rsts = (JSONObject) Ui.asset("ques/hairandscalptest_rst");

        // Switching to the hair tab shows its panel. Hair option 1 must show hairRsts entry 1: its
        // type followed by 发质, and its symptom.
        ques.findViewById(R.id.radbtnHairTest).performClick();
        assertEquals(View.VISIBLE, ques.findViewById(R.id.llHairTest).getVisibility());
        Ui.tapItem((GridView) ques.findViewById(R.id.gvHairs), 1);
        Activity hair = AppRun.open(ques, R.id.btnHairResult);
        assertEquals(rsts.getJSONArray("hairRsts").getJSONObject(1).getString("type") + "发质", Ui.text(hair, R.id.tvHairScalpType));
        assertEquals(rsts.getJSONArray("hairRsts").getJSONObject(1).getString("symptom"), Ui.text(hair, R.id.tvZhengzhuang));
    }

    /** rule: at most four scalp shots; a fifth is refused with a message. */
    @Test
    public void hairAndScalpTestKeepsAtMostFourShots() {
        Activity ques = AppRun.open(AppRun.main(), R.id.jkivHairTest);
        SurfaceView sf = ques.findViewById(R.id.sfCamera);
        for (SurfaceHolder.Callback cb : shadowOf(sf).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sf.getHolder());
        }
        // Five rounds of two clicks ask for more shots than allowed. The newest toast refuses the
        // extra, and cell 3, the fourth shot, still has its delete button.
        for (int i = 0; i < 5; i++) {
            ques.findViewById(R.id.btnCamera).performClick();
            ques.findViewById(R.id.btnCamera).performClick();
        }
        AppRun.idleFor(10);
        assertEquals("最多只能拍摄4张图片！", ShadowToast.getTextOfLatestToast());
        GridView shots = ques.findViewById(R.id.gvCameraImgs);
        assertEquals(View.VISIBLE, shots.getAdapter().getView(3, null, shots).findViewById(R.id.btnDelete).getVisibility());
    }

    /** answer the style questions batch by batch (straight lines, 偏动); the plan shows, and the style book shows a matching work from the library. */
    @Test
    public void styleTestShowsThePlanAndTheStyleBook() throws Exception {
        Activity start = AppRun.open(AppRun.main(), R.id.jkivStyleTest);
        Activity ques = AppRun.open(start, R.id.btnStartTest);
        ListView lv = ques.findViewById(R.id.lvQues);
        JSONArray qs = (JSONArray) Ui.asset("ques/styletest_qus");
        // Each question must already be listed before it is answered, so answering the shown ones
        // reveals the next batch. Questions 2 to 8 and 16 take option 0, the rest option 1, and
        // result entry 3 is expected.
        for (int i = 0; i < qs.length(); i++) {
            assertTrue("question " + i + " shown", i < lv.getAdapter().getCount());
            // Rows are built straight from the adapter rather than taken from laid-out children,
            // so rows off screen can be tapped as well.
            View row = lv.getAdapter().getView(i, null, lv);
            Ui.tapItem((GridView) row.findViewById(R.id.gvQueImgs), i >= 2 && i <= 8 || i == 16 ? 0 : 1);
        }
        Activity rst = AppRun.next();
        assertTrue(rst instanceof MFTStyleTestRst);
        JSONObject want = ((JSONArray) Ui.asset("ques/styletest_rst")).getJSONObject(3);
        assertEquals(want.getString("type"), Ui.text(rst, R.id.tvType));
        assertEquals(want.getString("designfit"), Ui.text(rst, R.id.tvDesignFit));

        Activity book = AppRun.open(rst, R.id.btnToStyleBook);
        assertTrue(book instanceof MFTStyleTestRstBook);
        assertEquals("属于暖肤、适中。五官偏动", Ui.text(book, R.id.tv_result_info15));
        assertEquals(want.getString("type"), Ui.text(book, R.id.tv_result_info16));
        // imageUri is private, so it is read by reflection. It becomes non-null once the book has
        // found a work of this style.
        java.lang.reflect.Field f = MFTStyleTestRstBook.class.getDeclaredField("imageUri");
        f.setAccessible(true);
        AppRun.waitFor("a work of the style", () -> f.get(book) != null);
        assertEquals("http://pic.salon-app.example/public/seed/cn102.png", f.get(book));
    }

    /** rules: the next batch of questions shows only when the shown ones are all answered; "retest" starts over. */
    @Test
    public void styleTestShowsBatchesAndStartsOver() throws Exception {
        Activity ques = AppRun.open(AppRun.open(AppRun.main(), R.id.jkivStyleTest), R.id.btnStartTest);
        ListView lv = ques.findViewById(R.id.lvQues);
        int n = ((JSONArray) Ui.asset("ques/styletest_qus")).length();
        // Three questions show at first. Answering questions 0 and 2 leaves the batch incomplete,
        // so no more appear.
        assertEquals(3, lv.getAdapter().getCount());
        Ui.tapItem((GridView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.gvQueImgs), 0);
        Ui.tapItem((GridView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.gvQueImgs), 0);
        assertEquals(3, lv.getAdapter().getCount());
        for (int i = 1; i < n; i++) {
            if (i != 2) {
                Ui.tapItem((GridView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.gvQueImgs), 0);
            }
            if (i == 1) {
                // Answering question 1 completes the first batch, and three more questions appear.
                assertEquals(6, lv.getAdapter().getCount());
            }
        }
        Activity rst = AppRun.next();
        // Retest finishes the result screen. Its result code is handed to the question screen
        // directly, which then shows only the first three questions again.
        rst.findViewById(R.id.btnReTest).performClick();
        assertTrue(rst.isFinishing());
        shadowOf(ques).receiveResult(new Intent(ques, MFTStyleTestRst.class), shadowOf(rst).getResultCode(), null);
        assertEquals(3, lv.getAdapter().getCount());
    }

    /** other way: pick a style directly; its plan shows without retest or style book. */
    @Test
    public void styleTestPicksAStyleDirectly() throws Exception {
        Activity start = AppRun.open(AppRun.main(), R.id.jkivStyleTest);
        Activity pick = AppRun.open(start, R.id.btnSelectStyle);
        // Picking style 6 opens result entry 6 directly. With no test answers behind it, the
        // style-book button is hidden.
        Ui.tapItem((GridView) pick.findViewById(R.id.gvMain), 6);
        Activity rst = AppRun.next();
        assertEquals(((JSONArray) Ui.asset("ques/styletest_rst")).getJSONObject(6).getString("type"), Ui.text(rst, R.id.tvType));
        assertEquals(View.INVISIBLE, rst.findViewById(R.id.btnToStyleBook).getVisibility());
    }
}
