/*
 * Shows the user's saved works as pages of ten thumbnails and sends the one they tap to the server
 * with the position index passed in by the caller. onCreate loads works from the local database,
 * groups them into fixed-size pages, and wires a ViewPager and a seek bar that mirror each other's
 * position. If the database gives nothing, getData syncs works over the network; on success or
 * failure it reloads the database and rebuilds the pages on the main thread. A tap in a grid
 * reports a list-wide index back through onInnerClick, and the OK button submits that entry with
 * AddWorks.
 */
package com.mirodor.aimeishow.views.hairs.recomhairsetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMySeekBar;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片选择页面
 */
public class MFTSelectMyWork extends MFTBaseActivity implements
        View.OnClickListener, MFTOnInnerClickListener, RadioGroup.OnCheckedChangeListener {
    private ViewPager vp;
    private RadioGroup radGrpTop;
    private MFTMySeekBar msb;
    private TextView tv_progess;

    /**
     * Result message of the sync; written on the worker thread in getData and read afterwards in
     * OnMain, where an empty string or "无需同步" counts as success.
     */
    private String tMsg = null;
    private String tWorksMsg = null;
    /**
     * Page size: structData groups by it, and the adapters use it to convert between list-wide
     * indexes and page and cell positions.
     */
    private final int NUMS_PER_SCREEN = 10;

    /**
     * Flat list of works for the current tab; curSelectIndex indexes into it.
     */
    private List<MFTMyWorkBean> lists = new ArrayList<>();
    private int firstIndex;

    /**
     * Pages built from lists by structData; each array has exactly NUMS_PER_SCREEN slots, and
     * unused slots on the last page stay null.
     */
    private List<MFTMyWorkBean[]> listWorkBeans = new ArrayList<>();
    private int currentPage = 0;
    /**
     * List-wide index of the tapped work; -1 means nothing is selected, and onSubmit refuses to
     * send in that state.
     */
    private int curSelectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_hairlibrary_center,
                R.layout.lo_selectmywork_tab);
        applyParams();
        setTitleString("图片选择");

        radGrpTop = (RadioGroup) findViewById(R.id.radGrpTop);

        findViewById(R.id.rl).setVisibility(View.GONE);
        vp = (ViewPager) findViewById(R.id.vpImgs);
        msb = (MFTMySeekBar) findViewById(R.id.sb);
        tv_progess = (TextView) findViewById(R.id.progress);

        // The list is filled in place; the page structures are built from it just below.
        MFTDBManager.getThis().getMyWorks(lists, null, 3, true);

        // getData works asynchronously, so the calls after it first build an empty pager; the sync
        // callbacks rebuild it once data has been reloaded.
        if (lists.size() == 0) {
            getData();
        }

        structData(lists);
        resetSeekBar(listWorkBeans.size());
        vp.setCurrentItem(currentPage);
        vp.setAdapter(adpVpHairs);
        vp.setOnPageChangeListener(onPagerChange);

        msb.setOnTouchListener(onSeekBarTouch);
        msb.setOnSeekBarChangeListener(onSeekBarChange);
        findViewById(R.id.btnOk).setOnClickListener(this);
        radGrpTop.setOnCheckedChangeListener(this);

    }

    /**
     * Shows a progress dialog, then either syncs works from the server or, if MFTNetSync.bWorks is
     * already set, goes straight to reloading. Both outcomes end in a database reload that
     * rebuilds the pages and dismisses the dialog.
     */
    private void getData() {
        // 开始同步作品库信息
        MFTUIHelper.showProDialog(this, "");
        if (!MFTNetSync.bWorks) {
            // 同步作品信息
            MFTNetSend.SyncWorks(new JKSocketLinstener() {
                @Override
                public void ReciveOK(final Map<String, String> h_tHeaders,
                                     final String tBody, final byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {

                        @Override
                        public void OnThread() {
                            // 同步作品信息
                            tMsg = MFTNetResult.SyncWorks(tBody);
                        }

                        @Override
                        public void OnMain() {
                            if (!tMsg.equals("") && !tMsg.equals("无需同步")) {
                                FailData();
                                return;
                            }

                            // Reached when the parsed message is empty or says no sync was needed.
                            UpdateSuccessData();
                        }
                    });

                }

                @Override
                public void ReciveFaild(final int nCode) {
                    FailData();
                }
            });

        } else {
            UpdateSuccessData();
        }
    }

    /**
     * Reloads lists from the database on a JKThread worker, then on the main thread regroups the
     * pages, resizes the seek bar and refreshes the pager. The rebuild must follow the reload
     * because structData reads lists.
     */
    private void UpdateSuccessData() {
        new JKThread().Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getMyWorks(
                        lists,
                        MFTUtil.listToStr_keywords(null),
                        3, false);
            }

            @Override
            public void OnMain() {
                structData(lists);
                resetSeekBar(listWorkBeans.size());
                adpVpHairs.notifyDataSetChanged();
                MFTUIHelper.dismissProDialog();
            }
        });
    }

    /**
     * Has the same body as UpdateSuccessData, so after a failed sync the user still sees whatever
     * works are already stored locally.
     */
    private void FailData() {
        new JKThread().Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getMyWorks( lists,
                        MFTUtil.listToStr_keywords(null), 3,
                        false);
            }

            @Override
            public void OnMain() {
                structData(lists);
                resetSeekBar(listWorkBeans.size());
                adpVpHairs.notifyDataSetChanged();
                MFTUIHelper.dismissProDialog();
            }
        });
    }

    /**
     * The seek bar maximum is the page count, and its width grows with that count. For example, 3
     * pages give 100, 20 pages give 200, and 80 pages are capped at 500, before the DPI scale is
     * applied.
     */
    private void resetSeekBar(int maxProgress) {
        setSeekBarValue(currentPage);
        msb.setMax(maxProgress);

        int wSeekBar = 100;
        if (maxProgress <= 10) {
            wSeekBar = 100;
        } else if (maxProgress <= 50) {
            wSeekBar = maxProgress * 10;
        } else {
            wSeekBar = 500;
        }

        // The width is multiplied by the full scale before the cast, so a scale of 1.5 keeps its fraction.
        wSeekBar = (int) (wSeekBar * MFTUtil.getDpiScale());

        msb.setLayoutParams(new LinearLayout.LayoutParams(wSeekBar,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setSeekBarValue(int value) {
        msb.setProgress(value);
    }

    /**
     * Callers put the index into the launching intent with this method; applyParams reads it back,
     * defaulting to 0, and onSubmit passes it to both AddWorks and the result parser.
     */
    public static void initParams(Intent intent, int firstIndex) {
        intent.putExtra("firstIndex", firstIndex);
    }

    private void applyParams() {
        Intent intent = getIntent();
        firstIndex = intent.getIntExtra("firstIndex", 0);
    }

    /**
     * Splits the flat list into pages of NUMS_PER_SCREEN by index modulo. For example, 23 works
     * give 3 arrays, and the last one holds 3 works and 7 null slots. An empty list gives no
     * pages.
     */
    private void structData(List<MFTMyWorkBean> lists) {
        listWorkBeans.clear();
        MFTMyWorkBean[] groupBean = null;
        for (int i = 0, len = lists.size(); i < len; i++) {
            int curGroupIndex = i % NUMS_PER_SCREEN;
            if (curGroupIndex == 0) {
                groupBean = new MFTMyWorkBean[NUMS_PER_SCREEN];
                listWorkBeans.add(groupBean);
            }
            groupBean[curGroupIndex] = lists.get(i);
        }
    }

    /**
     * On touch down, shows the floating label with the 1-based page number. Returning false leaves
     * the touch to the seek bar so dragging still works.
     */
    private View.OnTouchListener onSeekBarTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tv_progess.setVisibility(View.VISIBLE);
                    tv_progess.setText("" + (msb.getProgress() + 1));
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    dismissFloat();
                    break;
            }
            return false;
        }

    };

    /**
     * Hides the floating label through a Handler message 500 ms later, so the label stays briefly
     * visible after the finger lifts.
     */
    private void dismissFloat() {
        new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                tv_progess.setVisibility(View.GONE);
            }

        }.sendEmptyMessageDelayed(0, 500);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The pager moves only when the drag ends, not on every progress step.
            vp.setCurrentItem(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            seekBar.setProgress(progress);
            LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Aligns the label with the left edge of the thumb, and the bottom margin is 2 scaled
            // by the DPI factor.
            paramsStrength.leftMargin = seekBar.getThumb().getBounds().left;
            paramsStrength.bottomMargin = (int) (2 * MFTUtil.getDpiScale());

            tv_progess.setLayoutParams(paramsStrength);
            tv_progess.setText("" + (progress + 1));
        }
    };
    private ViewPager.SimpleOnPageChangeListener onPagerChange = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the seek bar in step when the user swipes the pager.
            setSeekBarValue(position);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Creates one grid per page. Each grid gets its page number and the selected cell within that
     * page, derived from curSelectIndex.
     */
    private PagerAdapter adpVpHairs = new PagerAdapter() {

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view;
            MFTMyWorkBean[] workBeans = listWorkBeans.get(position);
            if (workBeans == null) {
                view = new View(MFTSelectMyWork.this);

            } else {
                view = LayoutInflater.from(MFTSelectMyWork.this).inflate(
                        R.layout.ir_hairlib_vp, null);
                GridView gvHairs = (GridView) view.findViewById(R.id.gvHairs);

                int gvCurSelectIndex = -1;
                // Integer division maps the list-wide index to a page, and the remainder gives the
                // cell. For example, 23 maps to page 2, cell 3. With -1, Java's truncation gives
                // page 0 and cell -1, which matches no cell, so nothing is highlighted.
                if ((curSelectIndex / NUMS_PER_SCREEN) == position) {
                    gvCurSelectIndex = curSelectIndex % NUMS_PER_SCREEN;
                }

                gvHairs.setAdapter(new AdpHairWork(MFTSelectMyWork.this, workBeans,
                        MFTSelectMyWork.this, position, gvCurSelectIndex));

                gvHairs.setGravity(Gravity.CENTER);
                gvHairs.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉默认选中背景
                container.addView(view);
            }

            return view;
        }

        @Override
        public int getCount() {

            return listWorkBeans.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {

            return v == obj;
        }

        @Override
        public int getItemPosition(Object object) {

            // Because every page is treated as gone on refresh, onInnerClick and tab switches
            // cause all live pages to be re-instantiated with the new highlight.
            return POSITION_NONE;// notifyDataSetChanged这个方法才能生效
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.out
                    .println("pagerAdpter>>destorItem:" + position);
        }

    };

    /**
     * Grid adapter for one page. It draws each thumbnail with its photo id and an extra marker on
     * the selected cell, and converts taps back to list-wide indexes.
     */
    public class AdpHairWork extends BaseAdapter {

        private Context context;
        private MFTMyWorkBean[] workBeans;
        private MFTOnInnerClickListener onInnerClickListener;
        private int screenIndex;
        private int curSelectIndex;
        private int wImg, hImg;

        public AdpHairWork(Context context, MFTMyWorkBean[] workBeans,
                           MFTOnInnerClickListener onInnerClickListener, int screenIndex, int curSelectIndex) {
            this.context = context;
            this.workBeans = workBeans;
            this.onInnerClickListener = onInnerClickListener;
            this.screenIndex = screenIndex;
            this.curSelectIndex = curSelectIndex;
            // Width is a fifth of the screen width minus four times getPx_byDp(8), and height is
            // 1.3 times that. For example, a width of 1280 with getPx_byDp(8) returning 12 gives
            // 256 − 48 = 208, and (int)(208 × 1.3) = 270.
            wImg = (int) ((MFTUtil.getScreenW() / 5.0f) - 4.0f * MFTUtil
                    .getPx_byDp(8.0f));// 间隔dp
            hImg = (int) (wImg * 1.3f);
        }

        @Override
        public int getCount() {
            // Always NUMS_PER_SCREEN, because the array includes null slots; getView turns those
            // slots into blank views.
            return workBeans.length;
        }

        @Override
        public Object getItem(int position) {
            return workBeans[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View.OnClickListener onClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onInnerClickListener != null) {
                        // Rebuilds the list-wide index from page and cell, for example page 2,
                        // cell 3 → 23, which is what onSubmit uses to index lists.
                        onInnerClickListener.onInnerClick(v, screenIndex
                                * NUMS_PER_SCREEN + position);
                    }
                }
            };

            ViewHolder holder;
            // The tag check is needed because null slots return a bare View with no holder, and
            // such a view may come back as convertView.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ir_recomhair_gv_img_item, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                holder.img = (MFTRecycleImageView) convertView
                        .findViewById(R.id.img);
                holder.imgExtra = (ImageView) convertView
                        .findViewById(R.id.imgExtra);
                holder.tvId = (TextView) convertView.findViewById(R.id.tvId);

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wImg, hImg);
                holder.ll.setLayoutParams(lp);
                holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.img.setOnClickListener(onClick);

            MFTMyWorkBean bean = workBeans[position];
            if (bean == null) {
                // Padding slot on the last page: an empty view replaces the inflated cell so
                // nothing is drawn there.
                convertView = new View(context);
            } else {
                holder.img.setImageUri(bean.getThumb_url());
                holder.tvId.setText("NO." + bean.getPhoto_id());

                // curSelectIndex here is the cell within this page, set by instantiateItem, or -1
                // when the selection is on another page.
                if (curSelectIndex == position) {
                    holder.imgExtra.setVisibility(View.VISIBLE);
                } else {
                    holder.imgExtra.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            public MFTRecycleImageView img;
            public ImageView imgExtra;
            public TextView tvId;
            public LinearLayout ll;
        }
    }

    /**
     * Switching tabs reloads lists from either the user's works or the salon works. The selection
     * is cleared because its index referred to the previous list, and then the pages and seek bar
     * are rebuilt.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.radGrpTop:
                switch (checkedId) {
                    case R.id.radbtnMine:
                        lists.clear();
                        MFTDBManager.getThis().getMyWorks(lists, null,
                                3, true);
                        break;
                    case R.id.radbtnShop:
                        lists.clear();
                        MFTDBManager.getThis().getMySalonWorks(lists, null);
                        break;
                }
                curSelectIndex = -1;
                structData(lists);
                resetSeekBar(listWorkBeans.size());
                adpVpHairs.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                onSubmit();
                break;
        }
    }

    /**
     * Sends the selected work's fields together with firstIndex to AddWorks. bWorksNew is true
     * when the work has a non-empty author. On an empty result message it posts MFTUpdateMain,
     * returns RESULT_OK and finishes; otherwise it shows the message and keeps the page open.
     */
    private void onSubmit() {
        if (curSelectIndex == -1) {
            MFTUIHelper.showToast("请选择需要在首页推荐的发型！");
            return;
        }
        MFTUIHelper.showProDialog(this, "");
        final MFTMyWorkBean workBean = lists.get(curSelectIndex);
        boolean bWorksNew = !(TextUtils.isEmpty(workBean.getAuthor()));
        MFTNetSend.AddWorks(new JKSocketLinstener() {

            @Override
            public void ReciveOK(final Map<String, String> h_tHeaders,
                                 final String tBody, final byte[] a_byBody) {
                new JKThread().Start(new JKThread.JKThreadListener() {

                    @Override
                    public void OnThread() {
                        MFTMyWorkBean mfmwbBean = new MFTMyWorkBean();
                        // 返回作品信息
                        tWorksMsg = MFTNetResult.AddWorks(tBody,
                                firstIndex, mfmwbBean);
                    }

                    @Override
                    public void OnMain() {
                        // The dialog is not dismissed on success because the activity finishes
                        // right away.
                        if (tWorksMsg.equals("")) {
                            MFTUIHelper.showToast("设置成功！");
                            EventBus.getDefault().post(new MFTUpdateMain());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            MFTUIHelper.showToast(tWorksMsg);
                            MFTUIHelper.dismissProDialog();
                        }
                    }

                });
            }

            @Override
            public void ReciveFaild(int nCode) {
                MFTUIHelper.showToast("网络异常");
                MFTUIHelper.dismissProDialog();
            }
        }, workBean.getSid(), workBean.getPhotoname(), bWorksNew, workBean.getThumb(), workBean.getSrc(), workBean.getHair_point(),
                workBean.getInfo(), workBean.getKeyword(), false, false, false, firstIndex);

    }

    /**
     * Receives the list-wide index from AdpHairWork; the refresh re-creates the pages so the
     * marker moves to the new cell.
     */
    @Override
    public void onInnerClick(View v, int position) {
        curSelectIndex = position;
        adpVpHairs.notifyDataSetChanged();
    }
}
