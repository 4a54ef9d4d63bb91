/*
 * Drives the app's video, guide, gallery, web-page and trend screens end to end under Robolectric.
 * Each test starts a screen through a deep link or a home button, waits with AppRun.waitFor for
 * content that loads asynchronously, then taps items and checks which screen or dialog follows.
 * Rows and cells are read by building them from the adapter with a null convertView, so rows that
 * are not laid out are checked too. The expected titles, counts and URLs are the ones the server
 * returns for the app's seed data.
 */
package com.mirodor.aimeishow.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetia.meifatong.activity.MFTKuTuActivity_;
import com.lormetia.meifatong.activity.MFTKuTuPreviewActivity_;
import com.lormetia.meifatong.activity.MFTQushifabu;
import com.lormetia.meifatong.activity.MFTWebViewActivity_;
import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.views.MainActivity;
import com.mirodor.aimeishow.views.tongguanmiji.MFTLookImgActivity;
import com.mirodor.aimeishow.views.tongguanmiji.MFTTongguanmijiMain;
import com.mirodor.aimeishow.views.videoplay.MFTVideoEntry;
import com.mirodor.aimeishow.views.videoplay.MFTVideoMain;
import com.mirodor.aimeishow.views.videoplay.MFTVideoPlay;
import com.mirodor.mfthd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** videos, knowledge guides, picture gallery, web page, trend releases. */
@RunWith(RobolectricTestRunner.class)
public class GuidesMediaTest {

    private static Activity deepLink(String action) {
        AppRun.main();
        return AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://{\"action\":\"" + action + "\"}")));
    }

    /** Position of the row or cell of an adapter view that shows the text. */
    private static int find(AdapterView<?> av, String text) {
        // Returns the first position whose freshly built row contains the text. It fails the test
        // right here if nothing matches, so a missing title is reported at the lookup and not
        // later as a tap on a wrong position.
        for (int i = 0; i < av.getAdapter().getCount(); i++) {
            if (Ui.allTexts(av.getAdapter().getView(i, null, av)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    private static boolean before(String texts, String first, String then) {
        // True only when both texts occur and the earliest occurrence of first lies before the
        // earliest occurrence of then. For example, "A | B | " with first "A" and then "B"
        // compares 0 < 4.
        return texts.contains(then) && texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(then);
    }

    private static boolean nothingStarted() {
        // Only peeks, so the queue of started activities is left as it is; null means no activity
        // start is waiting to be taken.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    /** featured videos, a category, a free video plays and its hit is counted; a paid one stays refused. */
    @Test
    public void trainingVideosPlayFreeOnes() {
        Activity entry = deepLink("videoplaymain");
        assertTrue(entry instanceof MFTVideoEntry);
        AdapterView<?> classes = entry.findViewById(R.id.hlv_title);
        // The video classes arrive asynchronously, and the later taps on class 0 need the adapter
        // to hold both of them.
        AppRun.waitFor("video classes", () -> classes.getAdapter().getCount() == 2);
        ShadowVideoView featured = shadowOf((android.widget.VideoView) entry.findViewById(R.id.video_view));
        AppRun.waitFor("featured video", () -> featured.getVideoURIString() != null);
        assertEquals("http://pic.salon-app.example/public/seed/video1.mp4", featured.getVideoURIString());
        // Firing the completion listener by hand stands for the end of the first featured video,
        // after which the player must have moved on to the second URL.
        featured.getOnCompletionListener().onCompletion(null);
        assertEquals("http://pic.salon-app.example/public/seed/video2.mp4", featured.getVideoURIString());
        Ui.tapItem(classes, 0);
        Activity main = AppRun.next();
        assertTrue(main instanceof MFTVideoMain);
        ListView hot = main.findViewById(R.id.lv_sort);
        AppRun.waitFor("videos of the class", () -> hot.getAdapter().getCount() > 0);

        Ui.tapItem(hot, find(hot, "短发进阶剪法"));
        // A paid video must be refused with an AlertDialog showing 付费板块, and no activity may be
        // started for it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("付费板块"));
        assertTrue(nothingStarted());

        Ui.tapItem(hot, find(hot, "短发基础剪法"));
        Activity play = AppRun.next();
        assertTrue(play instanceof MFTVideoPlay);
        ShadowVideoView video = shadowOf((android.widget.VideoView) play.findViewById(R.id.vvVideoPlay));
        assertEquals("http://pic.salon-app.example/public/seed/video1.mp4", video.getVideoURIString());
        // Calling onPrepared by hand stands for the player becoming ready, and the loading overlay
        // must then be GONE.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, play.findViewById(R.id.loVideoPlayLoading).getVisibility());

        // Gives the looper a second to send the play count before the class is reopened; the
        // reopened row for the free video must then read 播放：13.
        AppRun.idleFor(1000);
        Ui.tapItem(classes, 0);
        Activity again = AppRun.next();
        ListView hot2 = again.findViewById(R.id.lv_sort);
        AppRun.waitFor("videos again", () -> hot2.getAdapter().getCount() > 0);
        assertTrue(Ui.allTexts(hot2.getAdapter().getView(find(hot2, "短发基础剪法"), null, hot2)).contains("播放：13"));

        ViewPager pages = again.findViewById(R.id.vp_video);
        // The video cells sit in grids inside the ViewPager, and gridTexts joins their texts in
        // cell order. By default the newer 进阶 video comes first; clicking rb_sort orders by play
        // count, which puts the played 基础 video first.
        AppRun.waitFor("newest first", () -> before(Ui.gridTexts(pages), "短发进阶剪法", "短发基础剪法"));
        again.findViewById(R.id.rb_sort).performClick();
        AppRun.waitFor("most played first", () -> before(Ui.gridTexts(pages), "短发基础剪法", "短发进阶剪法"));
        try {
            // Pauses 900 ms of real time on the test thread, not looper time, before subclass 1 is
            // tapped; an interrupt fails the test.
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Ui.tapItem((AdapterView<?>) again.findViewById(R.id.hlv_subclass), 1);
        // Choosing subclass 1 must replace the grid contents: the long-hair title appears and no
        // cell text containing 短发 remains.
        AppRun.waitFor("long-hair videos", () -> Ui.gridTexts(pages).contains("长发层次剪法") && !Ui.gridTexts(pages).contains("短发"));
    }

    /** colour guide, a topic, its images from the server, one full screen (also after a rotation); "四季色彩" opens the web page. */
    @Test
    public void knowledgeGuidesShowTheirImages() {
        Activity tg = deepLink("tongguanmijimain");
        assertTrue(tg instanceof MFTTongguanmijiMain);
        Activity color = AppRun.open(tg, R.id.btnColor);
        // Colour guide, then its beginner topic; the server sends exactly one image for that
        // topic.
        Activity grid = AppRun.open(color, R.id.btnSecaiRumen);
        GridView gv = grid.findViewById(R.id.gv);
        AppRun.waitFor("guide images", () -> gv.getAdapter().getCount() == 1);
        Ui.tapItem(gv, 0);
        // nextRotated hands over the full-screen viewer after a configuration change, and its
        // pager must still hold the one image afterwards.
        Activity look = AppRun.nextRotated();
        assertTrue(look instanceof MFTLookImgActivity);
        assertEquals(1, ((ViewPager) look.findViewById(R.id.vpImgs)).getAdapter().getCount());

        // Reopens from the same guide menu; the style topic loads two images.
        Activity style = AppRun.open(tg, R.id.btnStyle);
        GridView sg = style.findViewById(R.id.gv);
        AppRun.waitFor("style guide images", () -> sg.getAdapter().getCount() == 2);

        // The colour screen opened earlier is still used here, and its 四季色彩 button opens the web
        // activity with a fixed header and URL.
        Activity web = AppRun.open(color, R.id.btnSijiSecai);
        assertTrue(web instanceof MFTWebViewActivity_);
        assertEquals("四季色彩学习宝典", Ui.text(web, R.id.tvTitle));
        assertEquals("http://bbs.forum.example/app/ct_index.php", shadowOf((WebView) web.findViewById(R.id.cwvView)).getLastLoadedUrl());
    }

    /** rule: a hair topic the server has no images for shows an empty grid. */
    @Test
    public void knowledgeGuideWithoutImagesStaysEmpty() {
        Activity hair = AppRun.open(deepLink("tongguanmijimain"), R.id.btnHair);
        // The cut guide loading its one image shows that the server is answering, so the empty
        // care topic below is a real result and not a load still pending.
        Activity jianfa = AppRun.open(hair, R.id.btnJianfaBaodian);
        GridView jg = jianfa.findViewById(R.id.gv);
        AppRun.waitFor("cut guide", () -> jg.getAdapter().getCount() == 1);
        Activity hufa = AppRun.open(hair, R.id.btnHufaChangshi);
        // Idles a full second before reading the care topic, so its count of 0 is taken after any
        // request would have returned.
        AppRun.idleFor(1000);
        assertEquals(0, ((GridView) hufa.findViewById(R.id.gv)).getAdapter().getCount());
    }

    /** nails gallery from the picture portal, a picture full screen; make-up shows its own list. */
    @Test
    public void pictureGalleryShowsEachKind() {
        // Picture portal from the main screen; the nails button opens the gallery titled 时尚美甲 with
        // two pictures.
        Activity enter = AppRun.open(AppRun.main(), R.id.jkivKtxs);
        Activity nails = AppRun.open(enter, R.id.ivMeiJia);
        assertTrue(nails instanceof MFTKuTuActivity_);
        assertEquals("时尚美甲", Ui.text(nails, R.id.tvTitle));
        GridView g = nails.findViewById(R.id.jkgvGrid);
        AppRun.waitFor("nail pictures", () -> g.getAdapter().getCount() == 2);
        // Tapping cell 1 opens the preview with the whole list of two pictures, positioned at the
        // tapped index 1 and not at 0.
        Ui.tapItem(g, 1);
        Activity pre = AppRun.next();
        assertTrue(pre instanceof MFTKuTuPreviewActivity_);
        ViewPager vp = pre.findViewById(R.id.jkvpMain);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());

        // Make-up, opened from the same portal screen, loads its own single picture, so the button
        // chosen decides which list is fetched.
        Activity makeup = AppRun.open(enter, R.id.ivCaizhuang);
        assertEquals("优雅彩妆", Ui.text(makeup, R.id.tvTitle));
        GridView m = makeup.findViewById(R.id.jkgvGrid);
        AppRun.waitFor("make-up pictures", () -> m.getAdapter().getCount() == 1);
    }

    /** the face-matching page loads its Url, the header follows the page title, Back walks history then closes. */
    @Test
    public void webPageShowsTitleAndWalksBack() {
        Activity web = AppRun.open(AppRun.main(), R.id.jkivLxdp);
        WebView wv = web.findViewById(R.id.cwvView);
        assertEquals("http://www.salonapp.example/face/iphone_face/", shadowOf(wv).getLastLoadedUrl());
        // The header follows the chrome client's onReceivedTitle, which is called here by hand.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "脸型配对");
        assertEquals("脸型配对", Ui.text(web, R.id.tvTitle));
        // Back depends on canGoBack: when it is true, goBack is called once and the screen stays
        // open; when it is false, the screen finishes.
        shadowOf(wv).setCanGoBack(true);
        web.findViewById(R.id.jkivBack).performClick();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertTrue(!web.isFinishing());
        shadowOf(wv).setCanGoBack(false);
        web.findViewById(R.id.jkivBack).performClick();
        assertTrue(web.isFinishing());
    }

    /** the older home screen opens trend releases, which show the server's ads; its other buttons open their screens. */
    @Test
    public void trendReleasesFromTheOlderHome() {
        AppRun.main();
        // The older home is built directly with Robolectric's activity controller, after
        // AppRun.main() has run, instead of being reached by a deep link.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity trend = AppRun.open(home, R.id.cbQushifabu);
        assertTrue(trend instanceof MFTQushifabu);
        AppRun.waitFor("trend ads", () -> Ui.texts(trend).contains("春季流行色"));
        ViewGroup thumbs = trend.findViewById(R.id.ll_qushifabu);
        // One thumbnail per ad: clicking the second one moves the pager to index 1 and the caption
        // to that ad's title.
        assertEquals(2, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) trend.findViewById(R.id.vp_qushi)).getCurrentItem());
        assertTrue(Ui.text(trend, R.id.tv_lo_qushifabu).contains("护理新品"));
        assertTrue(AppRun.open(home, R.id.btnTGMJ) instanceof MFTTongguanmijiMain);
        assertTrue(AppRun.open(home, R.id.btnNewVideoPlay) instanceof MFTVideoEntry);
        // After the two home buttons have opened their screens, no further activity start may be
        // waiting.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
