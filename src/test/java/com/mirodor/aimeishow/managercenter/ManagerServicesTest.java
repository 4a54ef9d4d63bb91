/*
 * Drives the manager center's service screens through their UI under Robolectric: price list, shop
 * products, VIP cards, coupons, stylists, salon info and logo. Each test then checks what landed
 * in the local database or on the server. Every test starts from ManagerCenterTest.center(), opens
 * screens with menu(), types and clicks, and waits on AppRun until a toast, page or text appears.
 * To make a screen load its data again, a test clears a static MFTNetSync flag, visits another
 * menu entry and comes back. The helpers here read the page in the container and its texts, pick a
 * row in a popup list and set the open date picker.
 */
package com.mirodor.aimeishow.managercenter;

import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.center;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.click;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.clickText;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.confirm;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.menu;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.pickPicture;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.popup;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.shown;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.text;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.toast;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.toastShows;
import static com.mirodor.aimeishow.managercenter.ManagerCenterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.mirodor.aimeishow.AppRun;
import com.mirodor.aimeishow.customer.CustomerTest;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherDetial;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherGal;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong.MFTSalonInfoFrg;
import com.mirodor.aimeishow.views.managercenter.pricelist.MFTPriceListMain;
import com.mirodor.mfthd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric runs the activities, fragments, dialogs and toasts on the JVM; most UI helpers come
 * from ManagerCenterTest through the static imports.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerServicesTest {

    /**
     * Each step reads the page again, because almost any click can replace the fragment in the
     * container.
     */
    static Fragment page(MFTManagerMain mc) {
        return shown(mc);
    }

    /**
     * Every caller only uses contains() on the result or prints it in a failure message, so
     * neither order nor separators matter.
     */
    static String texts(Fragment f) {
        return AppRun.texts(f.getView());
    }

    /** Waits until the page in the container shows this text. */
    static Fragment showsText(MFTManagerMain mc, String t) {
        // The page is looked up on every poll, since the fragment may be swapped while it loads.
        try {
            AppRun.waitFor("page shows " + t, () -> texts(page(mc)).contains(t));
        } catch (AssertionError e) {
            // On timeout this rethrows with the page object and all of its texts, so the failure
            // shows which screen was up and what it held; the timeout stays attached as the cause.
            throw new AssertionError(page(mc) + " shows " + texts(page(mc)), e);
        }
        // This returns the page as it is once the text shows, which can be a different fragment
        // from the one up when waiting began.
        return page(mc);
    }

    /** Picks a row of the list in the open popup. */
    static void pickRow(int pos) {
        // This takes the first ListView in a depth-first walk of the popup's views.
        ListView lv = find(popup(), ListView.class);
        // No row view is passed, and pos doubles as the row id, so the list's item listener gets a
        // null view with position and id equal.
        lv.performItemClick(null, pos, pos);
        AppRun.idleFor(10);
    }

    /**
     * This is a pre-order search that returns v itself when it is a c, else the first match among
     * its children in order, or null; a view that is not a ViewGroup and does not match ends its
     * branch.
     */
    static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Sets the date picker that is up and confirms it. */
    static void setDate(int y, int m, int d) {
        // This takes the newest dialog to be the date picker, so the cast fails if any dialog
        // opened after it.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass a 1-based month while DatePickerDialog counts from 0, so setDate(2026, 12,
        // 20) sets month index 11.
        dp.updateDate(y, m - 1, d);
        // The positive button is what hands the picked date to the dialog's listener; updateDate
        // alone only moves the picker.
        dp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
    }

    /** a category (name + service type) is added, then an item under it; both reach the server, survive a fresh sync and show; 添加 waits while the list reloads. */
    @Test
    public void priceListCategoryAndItem() {
        MFTManagerMain mc = center();
        menu(mc, "服务项目");
        View v = menu(mc, "价目表").getView();
        // With no category yet, 添加 is refused with a toast.
        click(v, R.id.btn_addItem);
        assertEquals("请优先添加类别!", toast());

        click(v, R.id.btnManage);
        View sort = page(mc).getView();
        click(sort, R.id.add_classes);
        type(sort, R.id.et_name, "精剪");
        // A name without a service type is refused.
        click(sort, R.id.ibtn_confirm);
        assertEquals("请选择所属分类!~", toast());
        click(sort, R.id.ly_chooseType);
        // The assertion requires the type popup to offer 洗剪吹.
        assertTrue(clickText(popup(), "洗剪吹"));
        click(sort, R.id.ibtn_confirm);
        // Saving hides the add form rly_add_classes, and that is the signal to wait on here.
        AppRun.waitFor("category added", () -> sort.findViewById(R.id.rly_add_classes).getVisibility() == View.GONE);
        // A category row shows its name and its type joined by " | ".
        assertTrue(texts(page(mc)).contains("精剪 | 洗剪吹"));
        click(page(mc).getView(), R.id.btn_back);

        // Back on the price list, this waits until the new category has loaded.
        v = showsText(mc, "精剪").getView();
        click(v, R.id.btn_addItem);
        View item = page(mc).getView();
        type(item, R.id.et_name, "男士精剪");
        // A price of 0 is refused.
        type(item, R.id.et_price, "0");
        click(item, R.id.btn_confirm);
        assertEquals("请输入正确的项目价格", toast());
        type(item, R.id.et_price, "88");
        click(item, R.id.btn_confirm);
        // A saved item returns to the MFTPriceListMain list.
        AppRun.waitFor("back on the list", () -> page(mc) instanceof MFTPriceListMain);
        showsText(mc, "男士精剪");

        // Clearing bPrice and going to another entry and back makes the list load again, so the
        // item must come back from stored data rather than from the screen.
        MFTNetSync.bPrice = false;
        menu(mc, "发型师");
        menu(mc, "价目表");
        showsText(mc, "男士精剪");

        // A second category: while the list reloads after it, 添加 waits until a category is selected again.
        click(page(mc).getView(), R.id.btnManage);
        View sort2 = page(mc).getView();
        click(sort2, R.id.add_classes);
        type(sort2, R.id.et_name, "烫发");
        click(sort2, R.id.ly_chooseType);
        assertTrue(clickText(popup(), "洗剪吹"));
        click(sort2, R.id.ibtn_confirm);
        AppRun.waitFor("category added", () -> sort2.findViewById(R.id.rly_add_classes).getVisibility() == View.GONE);
        // Back is clicked, its transaction is run at once, and 添加 is tapped with no idling in
        // between. The tap therefore lands while the list reloads, and the page must stay
        // MFTPriceListMain.
        sort2.findViewById(R.id.btn_back).performClick();
        mc.getFragmentManager().executePendingTransactions();
        mc.findViewById(R.id.btn_addItem).performClick();
        assertTrue(page(mc) instanceof MFTPriceListMain);
        showsText(mc, "烫发");

        List<MFTPriceBean> rows = new ArrayList<>();
        // This reads every price row straight from the local database.
        MFTDBManager.getThis().getPriceList(rows, 0L);
        String all = "";
        for (MFTPriceBean p : rows) {
            // Each row adds name:parent:service:price; to the string, so fields can be matched by
            // their neighbours.
            all += p.getClassName() + ":" + p.getParentID() + ":" + p.getServiceEnum() + ":" + p.getBasePrice() + ";";
        }
        // The category must be stored with parent 2 and service 3, some row must end in 88.0, the
        // typed price read as a double, and the whole string is the failure message.
        assertTrue(all, all.contains("精剪:2:3:") && all.contains("男士精剪:") && all.contains(":88.0;"));
    }

    /** a product type is added and renamed, a product needs a picture, is saved with one, shows after a fresh sync and is deleted. */
    @Test
    public void productsTypeAddEditDelete() throws Exception {
        MFTManagerMain mc = center();
        menu(mc, "服务项目");
        View v = menu(mc, "店卖产品").getView();
        click(v, R.id.btnManage);
        View cls = page(mc).getView();
        // Confirming with an empty type name is refused.
        click(cls, R.id.btnAddClasses);
        click(cls, R.id.btnOk);
        assertEquals("请填写需要添加类别的名称！", toast());
        type(cls, R.id.etClassName, "洗护");
        click(cls, R.id.btnOk);
        // Saving hides the edit area llEdit.
        AppRun.waitFor("type added", () -> cls.findViewById(R.id.llEdit).getVisibility() == View.GONE);
        showsText(mc, "洗护");
        click(page(mc).getView(), R.id.btnEditClasses);
        ListView names = page(mc).getView().findViewById(R.id.lv_classes);
        ((EditText) names.getAdapter().getView(0, null, names).findViewById(R.id.tvClassName)).setText("洗护套装");
        click(page(mc).getView(), R.id.btnOk);
        toastShows("修改成功！");
        showsText(mc, "洗护套装");
        click(page(mc).getView(), R.id.btnBack);

        // A contains() match, so 洗护 also finds the renamed 洗护套装.
        v = showsText(mc, "洗护").getView();
        click(v, R.id.btnAddProduct);
        View item = page(mc).getView();
        type(item, R.id.etProductName, "控油洗发水");
        type(item, R.id.etPrice, "68");
        click(item, R.id.btnAddProduct);
        // A product without a picture is refused.
        assertEquals("亲，您还没有上传产品图片呢！", toast());
        // The picture comes from the popup's tukuPopup entry and pickPicture(mc).
        click(item, R.id.rivImg);
        click(popup(), R.id.tukuPopup);
        pickPicture(mc);
        click(item, R.id.btnAddProduct);
        toastShows("操作成功！");
        showsText(mc, "控油洗发水");

        // After a reload the product must still be listed, and only then is it deleted.
        MFTNetSync.bProducts = false;
        menu(mc, "会员卡");
        menu(mc, "店卖产品");
        v = showsText(mc, "控油洗发水").getView();
        click(v, R.id.btnDel);
        confirm();
        // This waits until the list no longer shows the product after the delete is confirmed.
        AppRun.waitFor("product gone", () -> !texts(page(mc)).contains("控油洗发水"));
        // A second reload shows the delete was stored and did not just leave the screen.
        MFTNetSync.bProducts = false;
        menu(mc, "会员卡");
        menu(mc, "店卖产品");
        assertFalse(texts(page(mc)).contains("控油洗发水"));
    }

    /** a VIP card (type picked from the list) is added; a discount above 10 is stored as 9.99. */
    @Test
    public void vipCardAdded() {
        MFTManagerMain mc = center();
        menu(mc, "服务项目");
        menu(mc, "会员卡");
        // btnRight is looked up in the whole window rather than the page's view.
        click(mc.getWindow().getDecorView(), R.id.btnRight);
        View d = page(mc).getView();
        click(d, R.id.vcdLei);
        // Picking the first row of the card-type popup must fill vcdLei.
        pickRow(0);
        assertFalse(text(d, R.id.vcdLei).isEmpty());
        type(d, R.id.vcdName, "金卡");
        type(d, R.id.vcdPrice, "1000");
        // A discount of 12, above 10, is expected to be stored as 9.99.
        type(d, R.id.vcdSale, "12");
        type(d, R.id.vcdInstruction, "全场通用");
        click(d, R.id.vcd_btn_complite);
        toastShows("添加成功");

        MFTNetSync.bVIPCards = false;
        menu(mc, "优惠活动");
        menu(mc, "会员卡");
        List<MFTVIPCardBean> cards = new ArrayList<>();
        MFTDBManager.getThis().getVIPCards(cards);
        // Exactly one card is stored after the reload, and its discount is kept as the string
        // "9.99".
        assertEquals(1, cards.size());
        assertEquals("金卡", cards.get(0).CardName);
        assertEquals("9.99", cards.get(0).CardDiscout);
    }

    /** a coupon whose end is before its start is refused; a valid one is stored and listed. */
    @Test
    public void couponAdded() {
        MFTManagerMain mc = center();
        menu(mc, "服务项目");
        menu(mc, "优惠活动");
        click(mc.getWindow().getDecorView(), R.id.btnRight);
        View e = page(mc).getView();
        type(e, R.id.yhqName, "开业八折");
        type(e, R.id.yhqInstrcation, "全部项目八折");
        type(e, R.id.yhqLimit, "每人一次");
        // The start (yhqoldDate) is set to 20 Dec 2026 and the end to 1 Dec 2026, so the end comes
        // first and the save is refused.
        click(e, R.id.yhqoldDate);
        setDate(2026, 12, 20);
        click(e, R.id.yhqnewDate);
        setDate(2026, 12, 1);
        click(e, R.id.yhqOk);
        assertEquals("日期输入错误!!", toast());
        click(e, R.id.yhqnewDate);
        // Moving the end to 31 Jan 2027 puts it after the start, so the save goes through.
        setDate(2027, 1, 31);
        click(e, R.id.yhqOk);
        // This waits until the editor's view is gone and ManagerCenterTest.busy() reports null.
        AppRun.waitFor("back on the list", () -> page(mc).getView() != e && ManagerCenterTest.busy() == null);

        MFTNetSync.bCoupons = false;
        menu(mc, "会员卡");
        menu(mc, "优惠活动");
        List<MFTCouponBean> list = new ArrayList<>();
        MFTDBManager.getThis().getCoupons(list);
        assertEquals(1, list.size());
        assertEquals("开业八折", list.get(0).CardName);
    }

    /** stylists are added with a photo; at most three may be recommended on the home page; 名师推荐 offers another stylist's detail without 查看作品, also after a rotation. */
    @Test
    public void stylistsAtMostThreeRecommended() throws Exception {
        MFTManagerMain mc = center();
        menu(mc, "服务项目");
        menu(mc, "发型师");
        // Four stylists are added, all with cbRecom checked, so the fourth would be a fourth
        // recommendation.
        String[] names = {"阿美", "阿丽", "阿芳", "阿兰"};
        for (int i = 0; i < names.length; i++) {
            click(mc.getWindow().getDecorView(), R.id.btnRight);
            View e = page(mc).getView();
            type(e, R.id.name, names[i]);
            type(e, R.id.position, "发型师");
            ((CheckBox) e.findViewById(R.id.cbRecom)).setChecked(true);
            // Only on the first pass, a save without a photo is tried and refused.
            if (i == 0) {
                click(e, R.id.btn_ok);
                toastShows("请选择上传图片");
            }
            click(e, R.id.addPic);
            click(popup(), R.id.tukuPopup);
            pickPicture(mc);
            click(e, R.id.btn_ok);
            // The first three saves succeed; the fourth is refused with the at-most-three toast
            // and cancelled.
            if (i < 3) {
                toastShows("上传成功");
                showsText(mc, names[i]);
            } else {
                assertEquals("亲，最多只能推荐3位发型师哦！", toast());
                click(e, R.id.btn_cancal);
            }
        }
        MFTNetSync.bHairers = false;
        menu(mc, "会员卡");
        menu(mc, "发型师");
        ArrayList<MFTHairerBean> rows = new ArrayList<>();
        MFTDBManager.getThis().getHairers(rows);
        int recom = 0;
        String all = "";
        for (MFTHairerBean h : rows) {
            all += h.hairstyName + ",";
            // A stylist counts as recommended when first_index is above 0.
            recom += h.first_index > 0 ? 1 : 0;
        }
        assertEquals(3, recom);
        // The third name (阿芳) is stored, the refused fourth (阿兰) is not, and the joined names are
        // the failure message.
        assertTrue(all, all.contains("阿芳") && !all.contains("阿兰"));

        // The stylist gallery is opened through the app's mfthd link whose JSON action is
        // hairstylist.
        MFTTeacherGal gal = AppRun.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("mfthd://{\"action\":\"hairstylist\"}")));
        // This waits until MFTSyncService has no target tasks left.
        AppRun.waitFor("stylists synced", () -> MFTSyncService.getThis().map_target_task.isEmpty());
        Gallery g = gal.findViewById(R.id.galTeachers);
        // Position 0 is used unless its stylist is the logged-in user
        // (MFTStoredData.getUid_fast()), in which case position 1 is used, so the detail opened is
        // another stylist's.
        int other = ((MFTHairerBean) g.getItemAtPosition(0)).h_uid == MFTStoredData.getUid_fast() ? 1 : 0;
        g.performItemClick(null, other, other);
        AppRun.idleFor(10);
        // The detail activity is taken through AppRun.nextRotated, and its btnToHairLib must be
        // GONE.
        assertEquals(View.GONE, AppRun.<MFTTeacherDetial>nextRotated().findViewById(R.id.btnToHairLib).getVisibility());
    }

    /** the salon info is edited (opening hours picked, a photo added) and saved; the info page shows it after a fresh sync, and again once saved with the hours left empty. */
    @Test
    public void salonInfoEdited() throws Exception {
        MFTManagerMain mc = center();
        View info = menu(mc, "店家资料").getView();
        click(info, R.id.btn_acount_complite);
        View e = page(mc).getView();
        type(e, R.id.ET_shalong_name, "美发通旗舰店");
        type(e, R.id.ET_shalong_address, "解放路8号");
        type(e, R.id.ET_shalong_tel, "020-88888888");
        click(e, R.id.ET_shalong_old);
        // The opening time comes from the newest dialog, a TimePickerDialog; its positive button
        // delivers 9:30, which the field shows zero-padded as 09:30.
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(9, 30);
        tp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleFor(10);
        assertEquals("09:30", text(e, R.id.ET_shalong_old));
        // The closing time is typed straight into its field.
        type(e, R.id.ET_shalong_new, "21:00");
        click(e, R.id.btn_tuku);
        click(popup(), R.id.tukuPopup);
        pickPicture(mc);
        click(e, R.id.btn_shalong_complite);
        toastShows("保存成功");
        showsText(mc, "美发通旗舰店");

        // After a reload the info page must show the saved address and the opening time.
        MFTNetSync.bSalonInfo = false;
        menu(mc, "色标管理");
        menu(mc, "店家资料");
        Fragment f = showsText(mc, "解放路8号");
        assertTrue(texts(f), texts(f).contains("09:30"));

        click(f.getView(), R.id.btn_acount_complite);
        // Both hours are cleared before saving again.
        type(page(mc).getView(), R.id.ET_shalong_old, "");
        type(page(mc).getView(), R.id.ET_shalong_new, "");
        click(page(mc).getView(), R.id.btn_shalong_complite);
        // This waits until the info page is back and 09:30 is gone.
        AppRun.waitFor("saved without hours", () -> page(mc) instanceof MFTSalonInfoFrg && !texts(page(mc)).contains("09:30"));
    }

    /** logo: a text logo is required to have text, then is saved (no picture chosen: the upload sends an empty image) and shown on the salon page; the stored logo stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding the empty logo path gives no picture, as on a device
    public void salonTextLogo() throws Exception {
        // The server is seeded with a stored logo for salon 101 through CustomerTest.server.
        String stored = "http://pic.salon-app.example/public/seed/logo1.png";
        CustomerTest.server(new JSONObject().put("action", "mft_salon_info_hd_set").put("s_uid", 101).put("logo", stored));
        MFTManagerMain mc = center();
        Fragment info = menu(mc, "店家资料");
        MFTSalonBean synced = new MFTSalonBean();
        // This waits until the local salon row holds that stored logo.
        AppRun.waitFor("salon info synced", () -> {
            MFTDBManager.getThis().getSalonInfo(synced);
            return stored.equals(synced.logo);
        });
        click(info.getView(), R.id.btn_acount_complite);
        click(page(mc).getView(), R.id.btn_logo);
        Activity logo = AppRun.next();
        View root = logo.getWindow().getDecorView();
        ((RadioButton) root.findViewById(R.id.rbText)).setChecked(true);
        type(root, R.id.etLogoText, "");
        click(root, R.id.btnRight);
        assertEquals("亲，请输入要上传的LOGO文字哦！", toast());
        type(root, R.id.etLogoText, "MFT");
        click(root, R.id.btnRight);
        // Once saved, the logo activity finishes, and ManagerCenterTest.back hands the result to
        // the manager center.
        AppRun.waitFor("logo saved", logo::isFinishing);
        ManagerCenterTest.back(mc, logo);
        AppRun.waitFor("edit page shows logo", () -> "MFT".equals(text(page(mc).getView(), R.id.tvLogoText)));
        // The server's logo for salon 101 must still be the seeded one.
        JSONObject salon = (JSONObject) CustomerTest.server(new JSONObject().put("action", "mft_salon_info_hd_get").put("s_uid", 101));
        assertEquals(stored, salon.getString("logo"));
    }
}
