/*
 * Shows a swipeable pager of trend ad photos next to a strip of numbered thumbnails, with the
 * selected ad's title in a text view. onCreate calls initView, then UpdateData sends the list
 * request. A successful reply fills trendAdList, and setUpViews then builds one thumbnail and one
 * full-size page per entry. Thumbnail clicks and onPageSelected both call setBottomPicShow, so the
 * highlighted thumbnail, the title and the pager stay on the same index. trendAdList,
 * relativeLayout, mainIv and viewList are parallel collections that share that index.
 */
package com.lormetia.meifatong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTTrendAdBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.config.JKSystem;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.socket.JKHttpSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and page-change listener, so both the top bar and the pager
 * report back here.
 */
public class MFTQushifabu extends MFTBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    ViewPager vp;
    LinearLayout ll;
    TextView tvName;

    /**
     * Built in setUpViews with one slot per trendAdList entry. relativeLayout holds the thumbnails
     * and mainIv the pager pages.
     */
    RelativeLayout[] relativeLayout;
    MFTRecycleImageView[] mainIv;
    private JKHttpSocket jkhsRequest = null;
    private ArrayList<MFTTrendAdBean> trendAdList;
    /**
     * Number badge images picked by position. With six entries, setUpViews only works for lists of
     * at most six items.
     */
    private int[] photoNums={R.drawable.qushifabu_no1,R.drawable.qushifabu_no2,R.drawable.qushifabu_no3,R.drawable.qushifabu_no4,R.drawable.qushifabu_no5,R.drawable.qushifabu_no6};

    /**
     * The same list object is passed to MyPagerAdapter, which reads from it directly.
     */
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lo_qushifabu, R.layout.topbar_qushifabu);

        // Views, lists and the request are set up only when CheckStatus passes. Otherwise
        // jkhsRequest stays null and the screen stays empty.
        if (JKDebug.CheckStatus(this)) {
            initView();

            // Both lists must exist before UpdateData, because the reply callback parses into
            // trendAdList and setUpViews appends to viewList.
            trendAdList = new ArrayList<MFTTrendAdBean>();

            viewList = new ArrayList<View>();

            UpdateData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // jkhsRequest is null when CheckStatus failed, because UpdateData never ran.
        if (jkhsRequest != null) {
            jkhsRequest.StopSend();
        }
    }

    private void initView() {

        vp = (ViewPager)findViewById(R.id.vp_qushi);

        ll = (LinearLayout)findViewById(R.id.ll_qushifabu);
        tvName = (TextView)findViewById(R.id.tv_lo_qushifabu);


        // Reveals the divider and two right-hand icons. Of the buttons wired below, only the back
        // button has a branch in onClick.
        findViewById(R.id.iv_right_fenge).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_right1_qushifabu).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_right2_qushifabu).setVisibility(View.VISIBLE);

        findViewById(R.id.iv_right1_qushifabu).setOnClickListener(this);
        findViewById(R.id.iv_right2_qushifabu).setOnClickListener(this);
        findViewById(R.id.iv_back_qushifabu).setOnClickListener(this);
    }
    private void setUpViews(){
        // Clears any earlier thumbnails before the arrays are rebuilt at the current list size.
        ll.removeAllViews();
        relativeLayout = new RelativeLayout[trendAdList.size()];
        mainIv = new MFTRecycleImageView[trendAdList.size()];
        for (int i = 0; i < relativeLayout.length; i++) {
            relativeLayout[i] =(RelativeLayout)LayoutInflater.from(this).inflate(R.layout.ir_qushifabu_layout,
                            null);
            // Each thumbnail is one sixth of the reported screen x and y, minus 13 px in height.
            // For example, x=1920 and y=1200 give 320 by 187.
            relativeLayout[i].setLayoutParams(new ViewGroup.LayoutParams(
                    JKSystem.GetScreenOrientation(0).x / 6 , JKSystem.GetScreenOrientation(0).y/6-13));
            // The tag stores the index, and the click handler parses it back to pick the page.
            relativeLayout[i].setTag(i);
            relativeLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition=Integer.parseInt( v.getTag().toString());
                    vp.setCurrentItem(currentPosition);
                    setBottomPicShow(currentPosition);
                }
            });
            showPic((MFTRecycleImageView)  relativeLayout[i].findViewById(R.id.iv_ir_qushifabu_layout), i);
            ((ImageView)relativeLayout[i].findViewById(R.id.iv_ir_qushifabu_layout_number)).setImageResource(photoNums[i]);
            ll.addView(relativeLayout[i]);


            // The full-size page for the same index fills the pager and is center-cropped.
            mainIv[i]=new MFTRecycleImageView(this);
            mainIv[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            mainIv[i].setTag(i);
            mainIv[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mainIv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            showPic(mainIv[i], i);
            viewList.add(mainIv[i]);

        }

        currentPosition = 0;
        // setBottomPicShow reads index 0 of both arrays, so it is skipped when the reply held no
        // items.
        if (relativeLayout.length > 0) {
            setBottomPicShow(currentPosition);
        }
        // The adapter is attached only after viewList is complete, because getCount reads its
        // size.
        vp.setAdapter(new MyPagerAdapter(viewList));
        vp.setOnPageChangeListener(this);
    }

    /**
     * 加载第 i 项的图片
     */
    private void showPic(MFTRecycleImageView mrivPic, int i) {

        // setUpViews calls this twice per index, so the thumbnail and the page show the same photo
        // URL.
        mrivPic.setImageUri(trendAdList.get(i).getPhoto_url());
    }

    int currentPosition = 0;// 记录当前选中位置
    /**
     * Fills every thumbnail shadow with opaque black, then clears the selected one to transparent.
     * nPosition must be a valid index into both relativeLayout and trendAdList.
     */
    private void setBottomPicShow(int nPosition) {
        for (int i = 0; i < relativeLayout.length; i++) {
            relativeLayout[i].findViewById(R.id.iv_ir_qushifabu_layout_shadow).setBackgroundColor(Color.BLACK);
        }
        // The ad title is padded with spaces on both sides before it is shown.
        tvName.setText("        "+trendAdList.get(nPosition).getTitle()+"        ");
        relativeLayout[nPosition].findViewById(R.id.iv_ir_qushifabu_layout_shadow).setBackgroundColor(Color.TRANSPARENT);
    }

    private void UpdateData() {


        // The progress dialog is dismissed in both ReciveOK and ReciveFaild, whatever the outcome.
        MFTUIHelper.showProDialog(this, "加载中...");

        // 获取趋势新文章列表
        jkhsRequest = MFTNetSend.GetTrendAdList(new JKSocketLinstener() {

                                                    @Override
                                                    public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
                                                                         byte[] a_byBody) {
                                                        // GetTrendAdList parses tBody into trendAdList. An
                                                        // empty return is treated as success, and any other
                                                        // text shows the error toast.
                                                        if (MFTNetResult.GetTrendAdList(tBody, trendAdList).equals("")) {
                                                            setUpViews();
                                                        } else {
                                                            MFTUIHelper.showToast("网络异常");
                                                        }
                                                        MFTUIHelper.dismissProDialog();
                                                    }

                                                    @Override
                                                    public void ReciveFaild(int nCode) {
                                                        // Every failure code except -4 shows a toast.
                                                        if (nCode != -4) {
                                                            MFTUIHelper.showToast("网络异常");
                                                        }

                                                        MFTUIHelper.dismissProDialog();
                                                    }

                                                }, "1", "6");
    }


    @Override
    public void onClick(View v) {
        // Among the clickable views, only the back button id leads to an action.
        if (v.getId() == R.id.iv_back_qushifabu) finish();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the thumbnail highlight and the title in step when the user swipes.
        setBottomPicShow(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views from viewList instead of creating pages on demand.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * The view is only detached. It stays in mListViews so instantiateItem can add it again
         * later.
         */
        @Override
        public  void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public  void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * The view itself is returned as the page key, which is why isViewFromObject can compare
         * by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public  void startUpdate(View container) {
        }
    }

}
