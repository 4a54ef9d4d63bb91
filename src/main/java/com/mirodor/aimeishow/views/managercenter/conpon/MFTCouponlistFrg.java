/*
 * Shows the coupons as a grid of coloured cards and lets the user add, view, edit or delete them.
 * onCreate calls getData, which may first sync coupons from the server through MFTNetSend and
 * MFTNetResult. Whether or not the sync works, it then reloads the coupons from MFTDBManager on a
 * JKThread worker and refreshes the adapter on the main thread. Clicks on a card reach
 * onInnerClick through the adapter, which either opens MFTConponEditFrg for a result or confirms
 * and sends a delete. A RESULT_OK from the edit fragment runs getData again.
 */
package com.mirodor.aimeishow.views.managercenter.conpon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTCouponlistFrg extends MFTBaseFragment implements MFTOnInnerClickListener {

    private GridView mGridView;
    /**
     * Written by the sync worker in OnThread and read in OnMain, so it carries the parse result
     * between the two threads.
     */
    private String tMsg = null;
    private String tDelMsg = null;

    /**
     * Passed as choose when adding; startConponEdit treats any value other than 1 as adding and
     * hands the edit fragment the bean it was given, here null.
     */
    private static final int EDIT = 2;
    private static final int READ = 1;

    /**
     * Request code for the edit fragment; onFragmentResult reloads on RESULT_OK without checking
     * which request returned.
     */
    private static final int RST_TOEDIT = 1;
    GridviewAdapter madapter;
    //颜色列表
    private int[] color = {R.color.yhqcolor1, R.color.yhqcolor2, R.color.yhqcolor3, R.color.yhqcolor4};
    private String name;    //优惠券名字
    /**
     * Backing list the adapter reads; it is never reassigned, only cleared and refilled, so the
     * adapter keeps a valid reference.
     */
    private List<MFTCouponBean> lists = new ArrayList<MFTCouponBean>();//优惠券类
    /**
     * Replaced by the newest database result on each reload; lists is then filled from it.
     */
    private List<MFTCouponBean> lists1 = new ArrayList<MFTCouponBean>();//优惠券类


    /**
     * One shared object that the edit fragment gets for every edit, so the bean from the list is
     * not passed in directly.
     */
    private MFTCouponBean cloneBean = new MFTCouponBean();//这个对象用作与编辑

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.couponlist, container, false);

        // Opens the editor in add mode with no bean.
        showRightButton(R.drawable.bill_text_bg_1, "添加优惠券", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startConponEdit(EDIT, null);
            }
        });
        mGridView = (GridView) root.findViewById(R.id.gv_conpoulist_item);
        madapter = new GridviewAdapter(this);
        mGridView.setAdapter(madapter);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();

    }

    /**
     * Syncs with the server only while MFTNetSync.bCoupons is false; otherwise it reads the local
     * database straight away. An empty message or "无需同步" counts as success. Any other message, or
     * a network failure, shows the coupons stored in the local database.
     */
    public void getData() {
        // Every path below ends in UpdateSuccessData or FailData, and both close this dialog in
        // their OnMain callbacks.
        MFTUIHelper.showProDialog(getActivity(), "更新中");
        if (!MFTNetSync.bCoupons) {
            MFTNetSend.SyncCoupons(new JKSocketLinstener() {

                @Override
                public void ReciveOK(
                        final Map<String, String> h_tHeaders,
                        final String tBody, final byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {

                        @Override
                        public void OnThread() {
                            // Parsing runs off the main thread; OnMain treats an empty string or
                            // "无需同步" as success.
                            tMsg = MFTNetResult.SyncCoupons(tBody);
                        }

                        @Override
                        public void OnMain() {
                            if (tMsg.equals("")
                                    || tMsg.equals("无需同步")) {
                                UpdateSuccessData();

                            } else {
                                FailData();
                            }
                        }
                    });
                }

                @Override
                public void ReciveFaild(int nCode) {
                    FailData();
                }
            });
        } else {
            UpdateSuccessData();

        }
    }

    private void UpdateSuccessData() {
        final ArrayList<MFTCouponBean> temp = new ArrayList<MFTCouponBean>();
        JKThread thread = new JKThread();
        thread.Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                // getCoupons fills temp on the worker, and temp reaches lists only in OnMain, so
                // the adapter never draws a half-filled list.
                MFTDBManager.getThis().getCoupons(temp);

            }

            @Override
            public void OnMain() {
                // Clearing and refilling lists, then notifying, keeps getCount and getView in step
                // with the new data on the main thread.
                lists.clear();
                lists1 = temp;
                lists.addAll(lists1);
                madapter.notifyDataSetChanged();
                MFTUIHelper.dismissProDialog();

            }
        });

    }

    /**
     * The coupons read here are put into lists, as in UpdateSuccessData, and the progress dialog
     * is closed.
     */
    private void FailData() {

        final ArrayList<MFTCouponBean> temp = new ArrayList<MFTCouponBean>();
        JKThread thread = new JKThread();
        thread.Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getCoupons(temp);

            }

            @Override
            public void OnMain() {
                lists.clear();
                lists1 = temp;
                lists.addAll(lists1);
                madapter.notifyDataSetChanged();
                MFTUIHelper.dismissProDialog();


            }
        });
    }

    /**
     * position is the row index in lists when the delete was confirmed; the coupon's sid is sent
     * to the server and also passed to MFTNetResult.DelCoupon with the reply.
     */
    public void DeleteDate(final int position) {
        MFTUIHelper.showProDialog(getActivity(), "删除中");
        MFTNetSend.DelCoupon(new JKSocketLinstener() {

            @Override
            public void ReciveOK(
                    final Map<String, String> h_tHeaders,
                    final String tBody, final byte[] a_byBody) {
                new JKThread().Start(new JKThread.JKThreadListener() {

                    @Override
                    public void OnThread() {
                        tDelMsg = MFTNetResult.DelCoupon(tBody, lists.get(position).sid);
                    }

                    @Override
                    public void OnMain() {
                        // An empty result means the server accepted the delete; any other text is
                        // shown to the user as the error.
                        if (tDelMsg.equals("")) {
                            // Only the in-memory row is removed and the grid redrawn; the list is
                            // not reloaded from the database.
                            lists.remove(position);
                            madapter.notifyDataSetChanged();
                        } else {
                            MFTUIHelper.showToast(tDelMsg);
                        }
                        MFTUIHelper.dismissProDialog();
                    }


                });
            }

            @Override
            public void ReciveFaild(int nCode) {
                // A network failure keeps the row and still closes the dialog opened above.
                MFTUIHelper.showToast("网络异常");
                MFTUIHelper.dismissProDialog();
            }
        }, lists.get(position).sid);
    }

    /**
     * Renders lists as coupon cards and forwards clicks on a card's edit, close or background view
     * to mClickListener with that row's position.
     */
    class GridviewAdapter extends BaseAdapter {
        String expiryDate = "";
        String startDate = "";
        String endDate = "";
        private MFTOnInnerClickListener mClickListener;

        /**
         * 参数为实现“内部点击”的监听
         */
        public GridviewAdapter(MFTOnInnerClickListener mClickListener) {

            this.mClickListener = mClickListener;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new listener is built on each call so that a recycled row view reports the
            // position it now shows, not the one it was created for.
            View.OnClickListener onClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onInnerClick(v, position);
                    }

                }
            };

            // Views are looked up once per inflated row and cached in the tag; later calls reuse
            // them from convertView.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.mng_conpou_item, null);
                vh.layout = (LinearLayout) convertView.findViewById(R.id.image_conpou);
                vh.title = (TextView) convertView.findViewById(R.id.tv_conpou_title);
                vh.date = (TextView) convertView.findViewById(R.id.tv_conpou_date);
                vh.close = (ImageButton) convertView.findViewById(R.id.button2);
                vh.edit = (Button) convertView.findViewById(R.id.button1);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Colours repeat every four cards: position 5 uses color[1], yhqcolor2.
            vh.layout.setBackgroundColor(getResources().getColor(color[position % 4]));

            name = lists.get(position).CardName;
            // Names longer than 16 characters are cut to their first 14 plus "...", so a
            // 20-character name shows as 17 characters.
            if (name.length() > 16) {
                name = name.substring(0, 14) + "...";
            }
            vh.title.setText(name);

            expiryDate = lists.get(position).ExpiryDate;

            // ExpiryDate is read as "start||end": "A||B" gives startDate "A" and endDate "B".
            // Without "||", both are left empty.
            startDate = "";
            endDate = "";
            if (expiryDate.contains("||")) {
                startDate = expiryDate.substring(0, expiryDate.indexOf("|"));
                // indexOf finds the first bar, and +2 steps past both bars of "||".
                endDate = expiryDate.substring(expiryDate.indexOf("|") + 2, expiryDate.length());
            }
            vh.date.setText("有效期：" + startDate + "至" + endDate);

            vh.edit.setOnClickListener(onClick);
            vh.close.setOnClickListener(onClick);
            vh.layout.setOnClickListener(onClick);
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            TextView title;
            TextView date;
            Button edit;
            ImageButton close;
        }
    }

    /**
     * 跳转界面
     *
     * @param choose 1为编辑 2为添加
     */
    private void startConponEdit(int choose, MFTCouponBean bean) {
        MFTConponEditFrg frg = new MFTConponEditFrg();
        // choose 1 is view or edit: the list bean is copied into cloneBean with cloneTo, and
        // cloneBean is what the editor receives.
        if (choose == 1) {
            bean.cloneTo(cloneBean);
            frg.initParam(choose, cloneBean);
        } else {
            frg.initParam(choose, bean);
        }
        // The editor's result comes back through onFragmentResult with RST_TOEDIT.
        startFragmentForResult(frg, RST_TOEDIT);
    }

    @Override
    public void onInnerClick(View v, final int position) {

        // button1 edits, button2 deletes, and the card background views; view and edit both open
        // the editor with choose 1.
        switch (v.getId()) {
            case R.id.button1:
                startConponEdit(1, lists.get(position));
                break;
            case R.id.button2:
                // Deletion starts only from the confirm button; the null listener leaves cancel to
                // just close the dialog.
                MFTUtil.showDialog(getActivity(), "是否确认删除？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeleteDate(position);

                    }
                }, null, false);

                break;
            case R.id.image_conpou://查看优惠券
                startConponEdit(1, lists.get(position));
                break;

        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor reloads the list; other results leave the grid as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

}
