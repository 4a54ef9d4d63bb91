/*
 * An Android activity that fits hairstyle images onto a person photo, either a bundled model or a
 * photo the user picks. onCreate builds the views, shows a default model and starts a background
 * database query for hair entries, filtered by five keyword dropdowns. When the query finishes,
 * the thumbnails fill the grid and the hair at curHairPosition is placed over the photo. Radio
 * buttons switch the touch view between move, adjust, trim and blend modes through operation().
 * Picking a photo, positioning it and choosing a model run in other activities, and their results
 * come back through onActivityResult.
 */
package com.mirodor.aimeishow.views.hairdesign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTHairDesignInfo;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairdyehd.MFTHairDyeHome;
import com.mirodor.aimeishow.widget.MFTFloatMenuView;
import com.mirodor.aimeishow.widget.MFTFrameImageView;
import com.mirodor.aimeishow.widget.MFTMovingImageView;
import com.mirodor.aimeishow.widget.MFTTouchImageView1;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.algorithm.JKRandom;
import com.dalbeto.thread.JKThread;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.util.ArrayList;
import java.util.List;

public class MFTHairDesignMain extends MFTBaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    // 选择底图
    private static final int QST_TOPOSITION = 1;
    // 选择模板
    private static final int QST_SELECTMODEL = 2;

    /**
     * Each option value is both an index into keyWordStrs and the switch key that onClick and
     * onItemClick use to pick the matching label array, so the values must stay 0 to 4.
     */
    private static final int OPTION_SEX = 0;
    private static final int OPTION_HAIRSTYLE = 1;
    private static final int OPTION_JUANDU = 2;
    private static final int OPTION_FACESTYLE = 3;
    private static final int OPTION_STYLE = 4;

    private ToggleButton tgBtnShowBg;

    /**
     * Entry 0 of each label array is the no-filter choice: onItemClick stores an empty keyword for
     * it, and getHairs skips empty keywords.
     */
    private static final String[] sexs = {"不限", "男", "女"};
    private static final String[] hairStyles = {"不限", "长发", "中发", "短发", "盘发"};
    private static final String[] juandus = {"不限", "大卷", "中卷", "小卷", "直发"};
    private static final String[] faceTypes = {"不限", "鹅蛋", "圆形", "菱形", "瓜子", "洋梨", "方形", "长形"};
    private static final String[] styles = {"不限", "纯真", "少年", "前卫", "优雅", "经典", "可爱", "知性", "华丽", "睿智", "戏剧", "浪漫"};
    private MFTMovingImageView miv;
    private MFTTouchImageView1 touchImgView;
    private MFTFloatMenuView fmv;
    private ImageView ly_showOrHide;

    /**
     * Filled only on the main thread in getHairs' OnMain; the grid adapter and onItemClick index
     * into it by position.
     */
    private List<MFTHairSoftBean> listHairSoftBeans = new ArrayList<MFTHairSoftBean>();
    /**
     * The hair currently shown on the photo; reset, a finished photo positioning and a model
     * change reapply it.
     */
    private MFTHairSoftBean curHairBean;

    /**
     * Universal Image Loader's weak-reference cache, keyed by relative image path and shared by
     * thumbnails and full hair images, so entries may be collected and then reloaded on a later
     * miss.
     */
    private WeakMemoryCache cache = new WeakMemoryCache();

    /**
     * One keyword slot per OPTION_ index; an empty slot means that filter is off.
     */
    private String[] keyWordStrs = new String[5];
    private List<String> listKeyWords = new ArrayList<String>();

    /**
     * Index of the selected grid cell, used for the highlight and by initData; -1 means no cell is
     * selected, and initData then skips the hair placement.
     */
    private int curHairPosition = 0;

    /**
     * Mode codes for operation(); only the four non-None codes are sent by the radio button
     * listener.
     */
    private final static int None = 1;
    private final static int OPERATION_MOVE = 2;
    private final static int OPERATION_TIAOZHENG = 3;
    private final static int OPERATION_XIUJIAN = 4;
    private final static int OPERATION_FUSE = 5;
    private RadioButton btnMove, btnTiaozheng, btnXiujian, btnFuse;
    private TextView tvSex, tvHairStyle, tvJuandu, tvFaceStyle, tvStyle;
    private MFTPopupWindowUtil popupWindowUtil;
    /**
     * Runs a mode only on the checked transition; operation() unchecks the other buttons, and
     * those unchecked callbacks fall through here, so the buttons don't trigger each other in a
     * loop.
     */
    private CompoundButton.OnCheckedChangeListener onRadioBtnCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {// 被选中时执行
                switch (buttonView.getId()) {
                    case R.id.btnMove:// 移动
                        operation(OPERATION_MOVE);
                        break;
                    case R.id.btnTiaozheng:// 调整
                        operation(OPERATION_TIAOZHENG);
                        break;
                    case R.id.btnXiujian:// 修剪
                        operation(OPERATION_XIUJIAN);
                        break;
                    case R.id.btnFuse:// 融合
                        operation(OPERATION_FUSE);
                        break;
                }
            }
        }
    };

    /**
     * Row height of the keyword popup list, computed once when the class loads; showPopWindow
     * multiplies it by the row count.
     */
    private static final int POPWINDOW_TEXTVIEW_HEIGHT = MFTUtil.getDpiScale(35);

    private PopupWindow popupWindow, popupWindowSkin;
    private int curOption;
    /**
     * Labels of the dropdown being shown; onClick swaps in one of the static arrays before
     * showPopWindow makes this adapter re-read it.
     */
    private String[] strs = new String[]{};
    /**
     * Builds a fresh TextView for each row instead of reusing convertView; rows match the width of
     * tvSex, which is why the popup is only created after layout.
     */
    private BaseAdapter adpLvKeyWords = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = new TextView(MFTHairDesignMain.this);
            // tvSex.getWidth() is only meaningful after layout, which holds because rows are only
            // built once the popup opens from a click.
            tv.setLayoutParams(new AbsListView.LayoutParams(tvSex.getWidth(), POPWINDOW_TEXTVIEW_HEIGHT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(18);
            tv.setText(strs[position]);

            return tv;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return strs[position];
        }

        @Override
        public int getCount() {
            return strs.length;
        }
    };

    /**
     * Thumbnail grid over listHairSoftBeans; reuses convertView and marks the cell at
     * curHairPosition.
     */
    private BaseAdapter adpGvHairs = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MFTFrameImageView imgView;
            if (convertView == null) {
                imgView = new MFTFrameImageView(MFTHairDesignMain.this);
                // Cell width splits half the screen minus 90 px into three: a 1080 px screen gives
                // (540 - 90) / 3 = 150 px wide and 150 * 1.37 = 205 px tall.
                int w = (MFTUtil.getScreenW() / 2 - 90) / 3;
                imgView.setLayoutParams(new AbsListView.LayoutParams(w, (int) (w * 1.37f)));
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setPadding(5, 5, 5, 5);
                convertView = imgView;
            } else {
                imgView = (MFTFrameImageView) convertView;
            }
            MFTHairSoftBean softBean = listHairSoftBeans.get(position);
            String imgPath = softBean.thumb;
            // Lookup order: the cache, then the bundled assets under path_HairDesign, then a local
            // file under localPath_HairDesign; the first result found is cached under the
            // thumbnail path.
            Bitmap bm = cache.get(imgPath);
            if (bm == null) {
                bm = MFTUtil.parseBmpFromAssets(MFTAppConfig.path_HairDesign + imgPath);
                if (bm == null) {
                    bm = BitmapFactory.decodeFile(MFTAppConfig.localPath_HairDesign + imgPath);
                }
                cache.put(imgPath, bm);
            }
            // 显示
            imgView.setImageBitmap(bm);
            // Both branches are needed because recycled views may still carry the highlight of
            // another position.
            if (position == curHairPosition) {
                imgView.setBackgroundColor(getResources().getColor(R.color.select_bg));
            } else {
                imgView.setBackgroundColor(0);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listHairSoftBeans.get(position);
        }

        @Override
        public int getCount() {
            return listHairSoftBeans.size();
        }
    };
    private SeekBar sbStrength;
    private TextView tvStrength;

    static class ViewHolder {
        ImageView iv;
    }

    /**
     * The call order matters: initView creates sbStrength, which loadModel needs; the model photo
     * must be shown before getHairs' result places hair on it; listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_hairdesign_main, 0);
        setTitleString("发型设计");

        showRightButton(R.drawable.sel_hairbtn_right, "保存分享", this);

        // Creates the strength popup as well, which both loadModel and operation() use.
        initView();
        // 加载默认底图
        loadModel(0);
        // 加载发型列表
        getHairs();
        initListener();
    }

    /**
     * Looks up the views, wires the hair grid, and sets up the photo picker whose callback scales
     * and forwards the chosen image.
     */
    private void initView() {

        miv = (MFTMovingImageView) findViewById(R.id.miv);
        touchImgView = (MFTTouchImageView1) findViewById(R.id.imgHair);
        fmv = (MFTFloatMenuView) findViewById(R.id.fmv_menu);
        fmv.setHideState(MFTUtil.getPixelFromDp(44));

        btnMove = (RadioButton) findViewById(R.id.btnMove);
        btnTiaozheng = (RadioButton) findViewById(R.id.btnTiaozheng);
        btnXiujian = (RadioButton) findViewById(R.id.btnXiujian);
        btnFuse = (RadioButton) findViewById(R.id.btnFuse);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvHairStyle = (TextView) findViewById(R.id.tvHairStyle);
        tvJuandu = (TextView) findViewById(R.id.tvJuandu);
        tvFaceStyle = (TextView) findViewById(R.id.tvFaceStyle);
        tvStyle = (TextView) findViewById(R.id.tvStyle);


        ly_showOrHide = (ImageView) findViewById(R.id.ly_showOrHide);

        tgBtnShowBg = (ToggleButton) findViewById(R.id.tgBtnShowBg);

        // A transparent selector, because the chosen cell is marked by the adapter's background
        // colour instead.
        GridView gv = (GridView) findViewById(R.id.gvHiars);
        gv.setAdapter(adpGvHairs);// 设置gridview的ListAdapter
        gv.setOnItemClickListener(this);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The IPopup callback receives the path of the picked photo and opens the positioning
        // screen for it.
        popupWindowUtil = new MFTPopupWindowUtil(this,
                new PointF(310f * MFTUtil.getDpiScale(), 400f * MFTUtil.getDpiScale()),
                new MFTPopupWindowUtil.IPopup() {

                    @Override
                    public void getString(String path) {
                        Intent iToPosition = new Intent(MFTHairDesignMain.this, MFTHairDesignPosition.class);
                        Point ptSize = JKPicture.GetBitmapSizeOnly(path);
                        // Images wider than 800 px are scaled down first: a 1600 px wide photo
                        // gets fScale = 800 / 1600 = 0.5 on both axes and is written, encoded with
                        // quality argument 50, to a new random name in the cache folder.
                        if (ptSize.x > 800) {
                            // 新尺寸
                            float fScale = 800f / (float) ptSize.x;
                            // 新路径
                            String tNewPath = JKFile.GetPublicCachePath() + "/JKCache/JKPictureActivity/cache/"
                                    + JKRandom.MakeGUID() + "." + JKFile.GetFileExtension(path);
                            // 保存图片
                            byte[]
                                    vRet =
                                    JKConvert.toByteArray(JKPicture
                                            .Scale(BitmapFactory.decodeFile(path), fScale, fScale,
                                                    true), 50);
                            JKFile.WriteFile(tNewPath, vRet);
                            // 更新路径
                            path = tNewPath;
                        }
                        // The path handed on is the scaled copy when one was written, otherwise
                        // the original file.
                        MFTHairDesignPosition.initParams(iToPosition, path);
                        Restore();
                        StartActivityForResult(iToPosition, QST_TOPOSITION);
                    }
                });

        initSkinPopuWindow();
    }

    /**
     * Builds the blend strength popup: a seek bar with a value label, shown only in blend mode.
     */
    @SuppressLint("InflateParams")
    private void initSkinPopuWindow() {
        View vPopu = getLayoutInflater().inflate(R.layout.lo_hairdesign_popu, null);
        tvStrength = (TextView) vPopu.findViewById(R.id.tvStrength);
        sbStrength = (SeekBar) vPopu.findViewById(R.id.sbStrength);
        sbStrength.setOnSeekBarChangeListener(this);
        // Width is half the screen less 8 px, height 100 px.
        popupWindowSkin =
                new PopupWindow(vPopu, MFTUtil.getScreenW() / 2 - 8, 100);
        // 设置这个选项才能在外面点击
        popupWindowSkin.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Also fires when code calls setProgress with a new value, so every reset to LIGHTMIDVALUE
     * resets the light level on the photo as well.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvStrength.setText(progress + "");
        touchImgView.setPeopLight(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 获取发型
     */
    private void getHairs() {
        // Gathers the active keywords in OPTION_ order, skipping empty slots; with every filter at
        // no-filter the list is empty.
        listKeyWords.clear();
        for (int i = 0; i < keyWordStrs.length; i++) {
            if (!TextUtils.isEmpty(keyWordStrs[i])) {
                listKeyWords.add(keyWordStrs[i]);
            }
        }
        // The worker gets a copy, so a later getHairs clearing listKeyWords cannot change a query
        // that is still running.
        final List<String> keyWords = new ArrayList<String>(listKeyWords);
        new JKThread().Start(new JKThread.JKThreadListener() {

            private final List<MFTHairSoftBean> result = new ArrayList<MFTHairSoftBean>();

            @Override
            public void OnThread() {
                // The query fills a private list in the background. The shared list is replaced
                // and the grid notified on the main thread afterwards.
                MFTDBManager.getThis().getHairSoftList(result, keyWords);
            }

            @Override
            public void OnMain() {
                // Replaces the list whole, so the grid never shows a mix of old and new results;
                // initData then places the hair at curHairPosition if that index is valid.
                listHairSoftBeans.clear();
                listHairSoftBeans.addAll(result);
                adpGvHairs.notifyDataSetChanged();

                initData();
            }
        });
    }

    /**
     * 加载模板
     */
    private void loadModel(int index) {
        // Resets the blend strength to the middle value; this needs sbStrength, so initView must
        // have run.
        sbStrength.setProgress(MFTTouchImageView1.LIGHTMIDVALUE);
        MFTHairDesignInfo.getThis().setImagePatnType(MFTHairDesignInfo.SRC_MODEL_ASSETS);
        MFTHairDesignInfo.getThis().setModelIndex(index);
        // The shared MFTHairDesignInfo must get its source type and model index before the model
        // person bitmap is read.
        touchImgView.setImageBitmap(MFTHairDesignInfo.getThis().getBmPersonOfModel());
    }

    /**
     * Called each time a hair query finishes; with an empty list or position -1 it only binds miv
     * to the touch view.
     */
    private void initData() {
        miv.setTouchImageView(touchImgView);
        // Guards against -1 after a filter change and against an index past the end of a shorter
        // result list.
        if (curHairPosition != -1 && curHairPosition < listHairSoftBeans.size()) {
            curHairBean = listHairSoftBeans.get(curHairPosition);

            initHairPositionByHairSoftBean(curHairBean);

            showMenu();
        }
    }

    /**
     * 根据发型bean设置模板位置
     */
    private void initHairPositionByHairSoftBean(MFTHairSoftBean softBean) {
        // setChecked fires the mode listener only when the state changes, so
        // operation(OPERATION_MOVE) is also called directly to force move mode when Move is
        // already checked.
        btnMove.setChecked(true);
        operation(OPERATION_MOVE);

        // Full-size hair image, found the same way as thumbnails (cache, assets, local file) but
        // keyed by the url field.
        String path = softBean.url;
        Bitmap bm = cache.get(path);
        if (bm == null) {
            bm = MFTUtil.parseBmpFromAssets(MFTAppConfig.path_HairDesign + path);
            if (bm == null) {
                bm = BitmapFactory.decodeFile(MFTAppConfig.localPath_HairDesign + path);
            }
            cache.put(path, bm);
        }
        // 设置头发
        touchImgView.setHairImageBitmap(bm, softBean);
        // The floating mover takes the hair's rectangle from the touch view, so it must be set
        // after setHairImageBitmap.
        miv.setRect(touchImgView.getHairRect());
        miv.setHasShowMove(false);

    }

    /**
     * The right title button was wired to this activity by showRightButton in onCreate.
     */
    private void initListener() {

        findViewById(R.id.btnReplacephone).setOnClickListener(this);

        btnMove.setOnCheckedChangeListener(onRadioBtnCheckChange);
        btnTiaozheng.setOnCheckedChangeListener(onRadioBtnCheckChange);
        btnXiujian.setOnCheckedChangeListener(onRadioBtnCheckChange);
        btnFuse.setOnCheckedChangeListener(onRadioBtnCheckChange);

        findViewById(R.id.btnReset).setOnClickListener(this);
        findViewById(R.id.btnToHairDye).setOnClickListener(this);
        ly_showOrHide.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvHairStyle.setOnClickListener(this);
        tvJuandu.setOnClickListener(this);
        tvFaceStyle.setOnClickListener(this);
        tvStyle.setOnClickListener(this);
        tgBtnShowBg.setOnClickListener(this);

    }

    /**
     * One handler for every button and label; it tells them apart by view id.
     */
    @Override
    public void onClick(View v) {

        // The keyword popup is created on the first click, once tvSex has been laid out and has a
        // real width, and before any branch can call dissPopWindow on it.
        if (popupWindow == null) {
            initPopWindow();
        }

        // Quick repeat clicks are dropped, as MFTUtil.isFastDoubleClick(200) decides.
        if (MFTUtil.isFastDoubleClick(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvSex:
                strs = sexs;
                curOption = OPTION_SEX;
                showPopWindow(tvSex);
                break;
            case R.id.tvHairStyle:
                strs = hairStyles;
                curOption = OPTION_HAIRSTYLE;
                showPopWindow(tvHairStyle);
                break;
            // A ToggleButton flips its checked state before onClick runs, so a checked button
            // hides the background photo and an unchecked one shows it.
            case R.id.tgBtnShowBg:
                // 显隐底图
                touchImgView.setHasShowBg(!tgBtnShowBg.isChecked());
                break;
            case R.id.tvJuandu:
                strs = juandus;
                curOption = OPTION_JUANDU;
                showPopWindow(tvJuandu);
                break;
            case R.id.tvFaceStyle:
                strs = faceTypes;
                curOption = OPTION_FACESTYLE;
                showPopWindow(tvFaceStyle);
                break;
            case R.id.tvStyle:
                strs = styles;
                curOption = OPTION_STYLE;
                showPopWindow(tvStyle);
                break;
            // The popup utility offers the photo sources; its extra listener opens model
            // selection, whose result arrives under QST_SELECTMODEL.
            case R.id.btnReplacephone:
                popupWindowUtil.initPopupWindow(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 模板
                        StartActivityForResult(new Intent(MFTHairDesignMain.this,
                                MFTHairDesignSelectModel.class), QST_SELECTMODEL);
                    }
                }, true).showAsDropDown(findViewById(R.id.btnReplacephone));
                break;
            // Reapplies the current hair from its bean, back in move mode, and restores the middle
            // blend strength.
            case R.id.btnReset:
                initHairPositionByHairSoftBean(curHairBean);
                sbStrength.setProgress(MFTTouchImageView1.LIGHTMIDVALUE);

                break;

            // Passes the two bitmaps from getPeoAndHairBitmaps to the dye screen in reverse order:
            // index 1 first, then index 0.
            case R.id.btnToHairDye:
                Intent iToHairDye = new Intent(this, MFTHairDyeHome.class);
                Bitmap[] bms = touchImgView.getPeoAndHairBitmaps();
                MFTHairDyeHome.initParams(iToHairDye, bms[1], bms[0]);
                StartActivity(iToHairDye);
                break;
            case R.id.ly_showOrHide:
                if (fmv.isMenuShowed()) {
                    hideMenu();
                } else {
                    showMenu();
                }
                break;
            // Saves the combined person and hair bitmap to a temporary file and then to the
            // gallery; a null bitmap shows a failure toast instead.
            case R.id.btnRight: {
                Bitmap bitmap = touchImgView.getPeoAndHairBitmap();
                if (bitmap != null) {
                    MFTUtil.saveImg_toGallery(MFTUtil.saveTmpImage(bitmap));
                } else {
                    MFTUIHelper.showToast("保存失败，请稍后再试！");
                }
            }
            break;
        }
    }

    /**
     * The arrow's selected state is the inverse of the menu's: unselected while the menu is shown.
     */
    private void showMenu() {
        ly_showOrHide.setSelected(false);
        fmv.snapToScreen(MFTFloatMenuView.SHOWMENU);
    }

    private void hideMenu() {
        ly_showOrHide.setSelected(true);
        fmv.snapToScreen(MFTFloatMenuView.HIDEMENU);
    }

    /**
     * Touches that reach the activity hide the menu and the move marker before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        miv.setHasShowMove(false);
        hideMenu();
        return super.onTouchEvent(event);
    }

    /**
     * Shared by the hair grid and the keyword popup list, told apart by parent id; the popup's
     * ListView is built in code with no id, so it takes the else branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MFTUtil.isFastDoubleClick(200)) {
            return;
        }
        // Selecting a hair updates the highlight, places that hair, and collapses the menu so the
        // photo is visible.
        if (parent.getId() == R.id.gvHiars) {
            curHairPosition = position;
            adpGvHairs.notifyDataSetChanged();
            curHairBean = listHairSoftBeans.get(position);
            initHairPositionByHairSoftBean(curHairBean);
            hideMenu();
        } else {
            // curOption, set when the popup was opened, says which filter slot and label this row
            // belongs to.
            dissPopWindow();
            switch (curOption) {
                case OPTION_SEX:
                    // Picking position 0 clears the slot so getHairs leaves that filter out; any
                    // other position stores its label as a keyword.
                    if (position != 0) {
                        keyWordStrs[OPTION_SEX] = sexs[position];
                    } else {
                        keyWordStrs[OPTION_SEX] = "";
                    }
                    tvSex.setText(sexs[position]);
                    break;
                case OPTION_HAIRSTYLE:
                    if (position != 0) {
                        keyWordStrs[OPTION_HAIRSTYLE] = hairStyles[position];
                    } else {
                        keyWordStrs[OPTION_HAIRSTYLE] = "";
                    }
                    tvHairStyle.setText(hairStyles[position]);
                    break;
                case OPTION_JUANDU:
                    if (position != 0) {
                        keyWordStrs[OPTION_JUANDU] = juandus[position];
                    } else {
                        keyWordStrs[OPTION_JUANDU] = "";
                    }
                    tvJuandu.setText(juandus[position]);
                    break;
                case OPTION_FACESTYLE:
                    if (position != 0) {
                        keyWordStrs[OPTION_FACESTYLE] = faceTypes[position];
                    } else {
                        keyWordStrs[OPTION_FACESTYLE] = "";
                    }
                    tvFaceStyle.setText(faceTypes[position]);
                    break;
                case OPTION_STYLE:
                    if (position != 0) {
                        keyWordStrs[OPTION_STYLE] = styles[position];
                    } else {
                        keyWordStrs[OPTION_STYLE] = "";
                    }
                    tvStyle.setText(styles[position]);
                    break;
            }
            // Re-queries with the new filters; the grid is refilled when the background query
            // finishes.
            getHairs();
            // With -1, initData keeps the current hair on the photo instead of placing the first
            // result.
            curHairPosition = -1;
        }
    }

    /**
     * Handles results from the photo picker, the positioning screen and the model screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup utility sees every result first, since it handles the results of the photo
        // sources it started.
        popupWindowUtil.onActivityResultForActivity(requestCode, resultCode, data);
        // The positioning screen has stored the new person bitmap in MFTHairDesignInfo; the hair
        // is then reapplied over it in move mode.
        if (resultCode == MFTHairDesignPosition.RST_PEOPLE_OK) {
            // 底图定位完成
            touchImgView.setImageBitmap(MFTHairDesignInfo.getThis().getBmPerson());
            initHairPositionByHairSoftBean(curHairBean);
            sbStrength.setProgress(MFTTouchImageView1.LIGHTMIDVALUE);
        } else if (resultCode == 22) {
            // 选择模板
            loadModel(data.getIntExtra("index", 0));
            // loadModel has already reset the strength, so only the hair needs reapplying over the
            // new model.
            initHairPositionByHairSoftBean(curHairBean);
        }
    }

    /**
     * 切换操作模式：选中一个模式时，取消其他模式的选中状态；
     * 只有融合模式显示肤色盘
     */
    private void operation(int curOperation) {

        // Each mode sets the touch view's mode and whether the floating mover can move, then
        // unchecks the other three buttons; only blend shows the strength popup, and every other
        // mode closes it.
        switch (curOperation) {
            case None:
                resetStatus();

                if (popupWindowSkin.isShowing()) {
                    popupWindowSkin.dismiss();
                }

                break;
            case OPERATION_MOVE:
                touchImgView.setMode(MFTTouchImageView1.MODE_None);
                miv.setCanMove(true);

                if (popupWindowSkin.isShowing()) {
                    popupWindowSkin.dismiss();
                }

                // These setChecked(false) calls reach onRadioBtnCheckChange with isChecked false
                // and so run no further operation.
                btnTiaozheng.setChecked(false);
                btnXiujian.setChecked(false);
                btnFuse.setChecked(false);
                break;
            case OPERATION_TIAOZHENG:

                miv.setCanMove(false);// 让移动float不能移动
                touchImgView.setMode(MFTTouchImageView1.MODE_YeHua);
                if (popupWindowSkin.isShowing()) {
                    popupWindowSkin.dismiss();
                }

                btnMove.setChecked(false);
                btnXiujian.setChecked(false);
                btnFuse.setChecked(false);

                break;
            case OPERATION_XIUJIAN:
                miv.setCanMove(false);// 让移动float不能移动
                // 发型修剪

                touchImgView.setMode(MFTTouchImageView1.MODE_Clear);
                if (popupWindowSkin.isShowing()) {
                    popupWindowSkin.dismiss();
                }

                btnTiaozheng.setChecked(false);
                btnMove.setChecked(false);
                btnFuse.setChecked(false);

                break;
            case OPERATION_FUSE:
                // Anchored to the window through the grid view and placed at its bottom-right
                // corner, with no offset.
                popupWindowSkin.showAtLocation((View) findViewById(R.id.gvHiars), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                // 发型融合
                touchImgView.setMode(MFTTouchImageView1.MODE_None);
                miv.setCanMove(false);// 让移动float不能移动

                btnTiaozheng.setChecked(false);
                btnXiujian.setChecked(false);
                btnMove.setChecked(false);

                break;
        }

    }

    /**
     * 重置状态
     */
    private void resetStatus() {
        // Unchecking every button runs no mode here, since the listener ignores unchecked changes.
        touchImgView.setMode(MFTTouchImageView1.MODE_None);
        miv.setCanMove(false);// 让移动float不能移动

        btnTiaozheng.setChecked(false);
        btnXiujian.setChecked(false);
        btnMove.setChecked(false);
        btnFuse.setChecked(false);
    }

    /**
     * Builds the keyword dropdown: a ListView over adpLvKeyWords whose clicks also go to
     * onItemClick.
     */
    @SuppressWarnings("deprecation")
    private void initPopWindow() {
        ListView lv = new ListView(this);
        lv.setAdapter(adpLvKeyWords);
        lv.setDivider(null);
        lv.setSelector(R.color.popwindow_text_sel);
        lv.setBackgroundColor(getResources().getColor(R.color.popwindow_text));
        lv.setOnItemClickListener(this);

        // The height here is only an initial value; showPopWindow resizes it to fit the current
        // labels.
        popupWindow =
                new PopupWindow(lv, tvSex.getWidth(), MFTUtil.getDpiScale(200));

        // 使其聚集
        popupWindow.setFocusable(true);

        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * A popup still open for another field is closed first, then the list re-reads strs and is
     * sized to fit.
     */
    private void showPopWindow(View v) {

        dissPopWindow();

        adpLvKeyWords.notifyDataSetChanged();
        // Height is one row per label, so the 12 style labels give 12 rows and the 3 sex labels
        // give 3.
        popupWindow.setHeight(POPWINDOW_TEXTVIEW_HEIGHT * strs.length);
        popupWindow.showAsDropDown(v);
    }

    private void dissPopWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Closes the strength popup before the activity window is torn down, since Android reports a
     * popup still showing at that point as a leaked window.
     */
    @Override
    protected void onDestroy() {
        if (popupWindowSkin.isShowing()) {
            popupWindowSkin.dismiss();
        }
        super.onDestroy();
        // After clearing the touch mode, the bitmaps of both image views are released.
        touchImgView.setMode(MFTTouchImageView1.MODE_None);

        touchImgView.recyleBimtap();
        miv.recyleBimtap();
    }
}
