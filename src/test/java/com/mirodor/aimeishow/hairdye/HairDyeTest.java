/*
 * Drives the hair-dye screens under Robolectric. A swatch is stored on the server, and a first
 * visit makes the colour sync copy it into the local database. A second visit then lists it under
 * its brand in the full-dye fragment. colouredPixel picks one visible, mid-brightness pixel of the
 * model picture, and hsv reads that same pixel from the recoloured bitmap, so the hue and
 * saturation checks compare one spot before and after a slider drag or a model change. The test
 * then switches to the partial-dye fragment, exercises its pen, highlight, reset and dark-hair
 * buttons on the private dyed layer, and checks that each save adds one gallery item, leaning on
 * HairDesignTest for opening, clicking and passing activity results.
 */
package com.mirodor.aimeishow.hairdye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dalbeto.callback.JKSocketLinstener;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.hairdesign.HairDesignTest;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.views.hairdesign.MFTHairDesignMain;
import com.mirodor.aimeishow.views.hairdyehd.MFTCustomerDyeFragment;
import com.mirodor.aimeishow.views.hairdyehd.MFTFullDyeFragment;
import com.mirodor.aimeishow.views.hairdyehd.MFTHairDyeHome;
import com.mirodor.aimeishow.views.hairdyehd.MFTHairDyeModeHD;
import com.mirodor.aimeishow.widget.MFTImageDye;
import com.mirodor.aimeishow.widget.MFTImageDyeFull;
import com.mirodor.mfthd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode also gives real pixel data, which the getPixel reads below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as HairDesignTest: the design canvas hands its drawn layers over
public class HairDyeTest {

    /** A colour swatch stored on the server as the 色标管理 screen stores it (mft_color_set). */
    static void addColour(String name, String brand, int h, int s) {
        MFTColorBatchBean c = new MFTColorBatchBean();
        c.colorName = name;
        c.brand = brand;
        c.h = h;
        c.s = s;
        c.url = "http://pic.salon-app.example/public/seed/" + name.hashCode() + ".png";
        // 0 while waiting, 1 after ReciveOK, 2 after ReciveFaild; the atomic lets the listener and
        // the polling lambda share one mutable value.
        AtomicInteger done = new AtomicInteger();
        MFTNetSend.AddColorBatch(new JKSocketLinstener() {
            public void ReciveOK(Map<String, String> hd, String tBody, byte[] b) {
                done.set(1);
            }

            public void ReciveFaild(int nCode) {
                done.set(2);
            }
        }, c);
        // Polls until either callback has fired; the following assert then fails when the failure
        // branch set 2.
        AppRun.waitFor("colour stored", () -> done.get() > 0);
        assertEquals(1, done.get());
    }

    /**
     * Loads the whole local colour list and matches the name exactly, so it turns true only once
     * the sync has copied the swatch into the database.
     */
    static boolean localColour(String name) {
        List<MFTColorBatchBean> list = new ArrayList<>();
        MFTDBManager.getThis().getColorList(list);
        for (MFTColorBatchBean c : list) {
            if (name.equals(c.colorName)) {
                return true;
            }
        }
        return false;
    }

    public static Fragment shown(MFTHairDyeHome dye) {
        // Lets pending fragment transactions run first, otherwise the container may still report
        // the previous fragment or none.
        AppRun.idleFor(10);
        return dye.getFragmentManager().findFragmentById(R.id.fly_dye_container);
    }

    /** First pixel of src that has colour to take (visible, neither black nor white); -1 if none. */
    static int colouredPixel(Bitmap src) {
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int c = src.getPixel(x, y);
                // Integer luma with 299/587/114 weights: pure red (255,0,0) gives 76 and is taken,
                // white gives 255 and black 0 and both are skipped; fully transparent pixels are
                // skipped by the alpha test.
                int l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 0 && l > 40 && l < 215) {
                    // Row-major index: on a 100-pixel-wide bitmap, x=5 and y=2 give 205.
                    return y * src.getWidth() + x;
                }
            }
        }
        return -1;
    }

    static float[] hsv(Bitmap bm, int i) {
        float[] v = new float[3];
        // Splits the index back into x = i % width and y = i / width, so an index taken from one
        // bitmap only names the same pixel on a bitmap of equal width.
        Color.colorToHSV(bm.getPixel(i % bm.getWidth(), i / bm.getWidth()), v);
        return v;
    }

    static void drag(SeekBar sb, float fraction) {
        // Maps the fraction onto the track between the paddings: width 300 with 20 padding each
        // side and 0.1 gives 20 + 260 × 0.1 = 46.
        float x = sb.getPaddingLeft() + (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight()) * fraction;
        float y = sb.getHeight() / 2f;
        // Down, move and up at one point go through the SeekBar's touch handling, so the change
        // arrives as a user change rather than a setProgress call.
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, a, x, y, 0);
            sb.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static int gallery() {
        return HairDesignTest.galleryCount();
    }

    /**
     * 发型设计 → 染发. The colour sync brings the server's swatches into Fx_DyeColorNew; the next
     * visit lists them by brand; a model is picked, recoloured by the native library, the sliders
     * change it, and both tabs save to the gallery.
     */
    @Test
    public void hairDyeRecoloursAModelAndSaves() {
        MFTHairDesignMain hd = HairDesignTest.openDesign();
        addColour("酒红", "欧莱雅", 350, 60);
        HairDesignTest.click(hd.findViewById(R.id.btnToHairDye));
        MFTHairDyeHome first = AppRun.next();
        // The first visit starts the colour sync; the swatch is only listed on a later visit,
        // hence the back press and reopening below.
        AppRun.waitFor("colour sync", () -> localColour("酒红"));
        first.findViewById(R.id.topbar_back).performClick();
        assertTrue(first.isFinishing());

        HairDesignTest.click(hd.findViewById(R.id.btnToHairDye));
        MFTHairDyeHome dye = AppRun.next();
        MFTFullDyeFragment full = (MFTFullDyeFragment) shown(dye);
        GridView colours = full.getView().findViewById(R.id.gv_dye_color);
        // The brand radio buttons filter the grid: the third brand has no swatch and the second
        // has exactly the one just added.
        full.getView().findViewById(R.id.rbRadio3).performClick(); // 威娜: none of that brand
        assertEquals(0, colours.getAdapter().getCount());
        full.getView().findViewById(R.id.rbRadio2).performClick(); // 欧莱雅
        assertEquals(1, colours.getAdapter().getCount());
        colours.performItemClick(null, 0, 0);

        // 选择模特
        full.getView().findViewById(R.id.btn_open).performClick();
        // One-slot holder that startedForResult fills with the pending request so returnResult can
        // answer it; it is reused for each later model choice.
        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        MFTHairDyeModeHD models = HairDesignTest.startedForResult(dye, req);
        GridView gv = models.findViewById(R.id.gvDyeModels);
        assertEquals(44, gv.getAdapter().getCount());
        gv.performItemClick(null, 3, 3);
        HairDesignTest.returnResult(dye, req[0], models);

        MFTImageDyeFull view = full.getView().findViewById(R.id.img_dye);
        Bitmap src = view.getBmsrc();
        // The pixel is chosen on the unrecoloured source so it is certain to carry colour to
        // change.
        int i = colouredPixel(src);
        assertTrue("model m3 has coloured pixels", i >= 0);
        float[] dyed = hsv(full.getBitmapsSrc(), i);
        // Hue must land within 4 degrees of the swatch's 350.
        assertEquals(350f, dyed[0], 4f);
        // Dragging to 10% lowers saturation, so the same pixel must come out paler than the first
        // recolouring.
        drag((SeekBar) full.getView().findViewById(R.id.sb_saturation), 0.1f);
        float[] paler = hsv(full.getBitmapsSrc(), i);
        assertTrue("saturation " + dyed[1] + " → " + paler[1], paler[1] < dyed[1]);

        // 选择模特 again: the sliders go back to the colour's own values, and so does the picture
        full.getView().findViewById(R.id.btn_open).performClick();
        MFTHairDyeModeHD again = HairDesignTest.startedForResult(dye, req);
        ((GridView) again.findViewById(R.id.gvDyeModels)).performItemClick(null, 3, 3);
        HairDesignTest.returnResult(dye, req[0], again);
        // Choosing a model again resets the saturation bar to the swatch's own 60 and the picture
        // to the first recolouring, within 0.02.
        assertEquals(60, ((SeekBar) full.getView().findViewById(R.id.sb_saturation)).getProgress());
        assertEquals(dyed[1], hsv(full.getBitmapsSrc(), i)[1], 0.02f);

        // Gallery count before the save, so the assertion checks exactly one added picture.
        int before = gallery();
        HairDesignTest.click(dye.findViewById(R.id.btn_save));
        assertEquals("图片已保存至相册", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, gallery());

        // 局部染色: the set's first colour is laid on the picture; pen, highlight, reset, dark hair
        dye.findViewById(R.id.rb_dye1).performClick();
        MFTCustomerDyeFragment part = (MFTCustomerDyeFragment) shown(dye);
        part.getView().findViewById(R.id.rbRadio2).performClick();
        MFTImageDye pview = part.getView().findViewById(R.id.img_dye);
        // bmDyed is a private field of the view, read by reflection; the same bitmap object is
        // checked again after the dark-hair button.
        Bitmap layer = ReflectionHelpers.getField(pview, "bmDyed");
        int j = colouredPixel(pview.getBmSrc());
        assertTrue(j >= 0);
        float[] p = hsv(layer, j);
        assertEquals(350f, p[0], 4f);
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // With DOWN=0, UP=1 and MOVE=2 the x values are 40, 60 and 50 at y 60, so the pen
            // stroke runs right and then back.
            MotionEvent e = MotionEvent.obtain(0, 0, a, 40 + a * 10, 60, 0);
            pview.dispatchTouchEvent(e);
            e.recycle();
        }
        HairDesignTest.click(part.getView().findViewById(R.id.btn_addcolor));
        assertEquals("添加挑染成功!", ShadowToast.getTextOfLatestToast());
        part.getView().findViewById(R.id.btn_reset).performClick();
        part.getView().findViewById(R.id.btn_darkhair).performClick();
        // The dark-hair button must raise the pixel's HSV value above what it had right after the
        // swatch was laid on.
        assertTrue("dark hair lifted", hsv(layer, j)[2] > p[2]);

        // 选择模特 here too: the hair layer is recoloured over the model's light and shade
        HairDesignTest.click(part.getView().findViewById(R.id.btn_open));
        // In this fragment the model choice goes through a popup entry before the model screen
        // opens.
        HairDesignTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.modelPopup));
        MFTHairDyeModeHD other = HairDesignTest.startedForResult(dye, req);
        ((GridView) other.findViewById(R.id.gvDyeModels)).performItemClick(null, 5, 5);
        HairDesignTest.returnResult(dye, req[0], other);
        int k = colouredPixel(pview.getBmSrc());
        assertTrue(k >= 0);
        // The field is read again rather than reusing layer, so the check sees whatever bitmap it
        // holds after the model change; the hue must still be the swatch's 350.
        assertEquals(350f, hsv(ReflectionHelpers.getField(pview, "bmDyed"), k)[0], 4f);

        before = gallery();
        HairDesignTest.click(dye.findViewById(R.id.btn_save));
        assertEquals(before + 1, gallery());
    }
}
