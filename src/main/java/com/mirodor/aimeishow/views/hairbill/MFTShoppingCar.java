/*
 * A fragment that keeps a right-side panel of customer orders, backed by the MFTStoredData
 * singleton. Each order is a group in an expandable list and its items are the children. A button
 * slides the panel in from the screen's right edge and tapping the backdrop slides it out;
 * isPlayingAnimator blocks a second slide while one runs, and isShowing flips when a slide's
 * translation ends. Adding an item needs a current order: without one the item waits in
 * currentBean while the customer picker is started for a result, and it is added to the new order
 * when the result returns. The store's current position decides which group is highlighted,
 * expanded and receives new items, and a badge shows the total item count.
 */
package com.mirodor.aimeishow.views.hairbill;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerrecord.MFTSelectCustomer;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the inner-click listener for the delete buttons that the adapter binds in group
 * and child rows.
 */
public class MFTShoppingCar extends Fragment implements OnClickListener,
        MFTOnInnerClickListener {
    private static String TAG = "ShoppingCar";
    /**
     * Request code for the customer picker, matched in onActivityResult.
     */
    private static final int REQ_CREATE_ORDER = 2;
    private static final int MSG_END_ANIMATOR = 3;

    private Button btn_open;
    private LinearLayout ly_container;
    private View view_back;
    private TextView tv_ico;
    private RelativeLayout rly_ico_container;
    private ExpandableListView epLv;

    /**
     * Length in milliseconds of each slide and fade animation.
     */
    private static final int duration = 300;
    /**
     * Flipped at the end of every slide's translation, so it stays false until a show finishes and
     * true until a hide finishes.
     */
    private boolean isShowing = false;
    /**
     * Set at the start of show or hide and cleared when the translation ends; while it is true,
     * both methods return without animating.
     */
    private boolean isPlayingAnimator = false;
    /**
     * Item waiting to be added, kept across the customer-picker round trip; null when nothing is
     * pending.
     */
    private MFTOrderItemBean currentBean = null;

    private List<MFTOrderBean> arrayOrder = new ArrayList<MFTOrderBean>();
    /**
     * On MSG_END_ANIMATOR it applies the same end-of-slide updates as animatorListener: it clears
     * the animation flag, hides the backdrop if the panel was showing, and flips isShowing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_END_ANIMATOR:
                    isPlayingAnimator = false;

                    if (isShowing)
                        view_back.setVisibility(View.GONE);
                    isShowing = isShowing ? false : true;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lo_shopping_car, container, false);

        btn_open = (Button) view.findViewById(R.id.btn_open);
        ly_container = (LinearLayout) view.findViewById(R.id.ly_container);
        view_back = view.findViewById(R.id.view_back);
        rly_ico_container = (RelativeLayout) view
                .findViewById(R.id.rly_ico_container);
        tv_ico = (TextView) view.findViewById(R.id.tv_num);

        epLv = (ExpandableListView) view.findViewById(R.id.eplv_bills);

        btn_open.setOnClickListener(this);
        view_back.setOnClickListener(this);
        view.findViewById(R.id.btn_submit_order).setOnClickListener(this);
        view.findViewById(R.id.btn_create_order).setOnClickListener(this);

        // The adapter reads arrayOrder, which initData replaces in onStart, so rows appear once
        // the fragment starts.
        epLv.setAdapter(exAdp);
        epLv.setOnGroupClickListener(onGroupClick);

        // The views are rebuilt closed, so a panel that was open slides in again; show() sets
        // isShowing when it ends.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isShowing", false)) {
            show();
        }

        return view;
    }

    /**
     * Re-reads the order list from the store and refreshes the badge, the rows and the expanded
     * group. It runs on every start, so the panel follows the store after another activity
     * returns.
     */
    private void initData() {
        arrayOrder = MFTStoredData.getThis().getOrderBeans();
        updateNumber();
        exAdp.notifyDataSetChanged();
        expandAssgnedGroup(MFTStoredData.getThis().getCurrentPosi());
    }

    @Override
    public void onStart() {
        initData();

        Log.v(TAG, "----->>>>onstart");
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView to slide the panel in again after the views are rebuilt.
        outState.putBoolean("isShowing", isShowing);
    }

    @Override
    public void onResume() {
        Log.v(TAG, "----->>>>onResume");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks flagged by MFTUtil.isFastDoubleClick(800) are dropped, so a quick second tap does
        // not start an animation or an activity again.
        if (MFTUtil.isFastDoubleClick(800))
            return;

        switch (v.getId()) {
            case R.id.btn_open:
                show();
                break;

            case R.id.view_back:
                hide();
                break;

            case R.id.btn_submit_order:
                // 提交订单
                startActivity(new Intent(getActivity(), MFTBillService.class));
                break;

            case R.id.btn_create_order:
                // 选择、创建顾客订单
                createOrder();

                break;

            default:
                break;
        }
    }

    /**
     * Entry point for adding an item to the current order. With no order in the store, the item
     * stays in currentBean and a dialog offers to create one: its confirm button starts the
     * customer picker and its other button drops the pending item.
     */
    public void addOrderItem(MFTOrderItemBean item) {
        currentBean = item;
        if (!MFTStoredData.getThis().hasOrder()) {
            // 没有创建订单，提示先创建订单
            MFTUtil.showSpecificDialog(
                    getActivity(),
                    R.layout.lo_dialog_addbill,
                    "",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // currentBean is left set here, so onActivityResult adds it once the
                            // picker returns an order.
                            createOrder();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentBean = null;
                        }
                    }, true);

        } else {
            addItem();
        }
    }

    /**
     * Adds currentBean to the store's current order, refreshes the badge, expands only that group
     * and rebinds the rows, then clears the pending item and slides the panel in. It needs
     * currentBean set and a current order in the store.
     */
    private void addItem() {
        MFTStoredData.getThis().addOrderItem(
                MFTStoredData.getThis().getCurrentPosi(), currentBean);
        updateNumber();
        expandAssgnedGroup(MFTStoredData.getThis().getCurrentPosi());
        exAdp.notifyDataSetChanged();
        currentBean = null;
        show();
    }

    /**
     * Sums item counts over all orders, counting a null item list as zero; for example, orders
     * with 2, null and 3 items show 5. At zero the badge becomes INVISIBLE, which keeps its layout
     * space, rather than GONE.
     */
    private void updateNumber() {
        int num = 0;
        for (int i = 0, size = arrayOrder.size(); i < size; i++) {
            if (arrayOrder.get(i).getListItems() != null) {
                num += arrayOrder.get(i).getListItems().size();
            }
        }

        tv_ico.setText(num + "");
        if (num == 0) {
            tv_ico.setVisibility(View.INVISIBLE);
        } else {
            tv_ico.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expands the group at groupPoition and collapses all others, so one order is open at a time;
     * a position outside the list, such as -1, collapses every group.
     */
    private void expandAssgnedGroup(int groupPoition) {
        for (int i = 0, size = arrayOrder.size(); i < size; i++) {
            if (i == groupPoition) {
                epLv.expandGroup(i);
            } else {
                epLv.collapseGroup(i);
            }
        }
    }

    /**
     * The result comes back to onActivityResult under REQ_CREATE_ORDER.
     */
    private void createOrder() {
        startActivityForResult(new Intent(getActivity(),
                MFTSelectCustomer.class), REQ_CREATE_ORDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult--->>");
        switch (requestCode) {
            case REQ_CREATE_ORDER:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the created order as a serializable extra under
                    // "orderbean".
                    MFTOrderBean orderbean = (MFTOrderBean) data
                            .getSerializableExtra("orderbean");
                    boolean addOk = MFTStoredData.getThis().addOrderbean(
                            orderbean);
                    // addOrderbean returns false when the store refuses the order, and the toast
                    // then says this customer's order already exists.
                    if (!addOk) {
                        MFTUIHelper.showToast("已创建当前顾客的订单..");
                    } else {
                        // Group 0 becomes the current order, so a pending item added below goes to
                        // it.
                        MFTStoredData.getThis().setCurrentPosi(0);
                        exAdp.notifyDataSetChanged();

                        // 创建后直接添加项
                        if (currentBean != null) {
                            addItem();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 弹出
     */
    private void show() {
        // The flag is false in this branch, so the toggle sets it to true; a call made while a
        // slide is running returns at once.
        if (!isPlayingAnimator) {
            isPlayingAnimator = isPlayingAnimator ? false : true;
        } else {
            return;
        }

        // The panel slides from x = screen width to screen width minus 200 dp, while the backdrop
        // fades in and the badge container fades out, all at once. For example, on a 1280 px
        // screen where getPixelFromDp(200) returns 400, x animates from 1280 to 880.
        int startX = MFTUtil.getScreenW();
        int endX = MFTUtil.getScreenW() - MFTUtil.getPixelFromDp(200);

        ValueAnimator anim_trans = ObjectAnimator.ofFloat(ly_container, "x",
                startX, endX).setDuration(duration);
        // Only the translation carries the listener, so isShowing and the animation flag change
        // when the slide ends, not when the fades end.
        anim_trans.addListener(animatorListener);

        ValueAnimator anim_alphaToSolid = ObjectAnimator.ofFloat(view_back,
                "alpha", 0f, 1f).setDuration(duration);
        ValueAnimator anim_alphaToZero = ObjectAnimator.ofFloat(
                rly_ico_container, "alpha", 1f, 0f).setDuration(duration);

        // Both views are made visible before the set starts; the backdrop is set GONE again only
        // by the end handler after a hide.
        ly_container.setVisibility(View.VISIBLE);
        view_back.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_trans, anim_alphaToSolid, anim_alphaToZero);
        set.start();
    }

    /**
     * 收起
     */
    private void hide() {
        // Same guard as in show: the toggle sets the flag to true, or the call returns if a slide
        // is already running.
        if (!isPlayingAnimator) {
            isPlayingAnimator = isPlayingAnimator ? false : true;
        } else {
            return;
        }

        // Refreshes the badge before it fades back in, so it counts items removed while the panel
        // was open.
        updateNumber();

        // Mirror of show: x runs from screen width minus 200 dp back to screen width.
        int startX = MFTUtil.getScreenW() - MFTUtil.getPixelFromDp(200);
        int endX = MFTUtil.getScreenW();
        ValueAnimator anim_trans = ObjectAnimator.ofFloat(ly_container, "x",
                startX, endX).setDuration(duration);
        anim_trans.addListener(animatorListener);
        ValueAnimator anim_alphaToZero = ObjectAnimator.ofFloat(view_back,
                "alpha", 1f, 0f).setDuration(duration);
        ValueAnimator anim_alphaToSolid = ObjectAnimator.ofFloat(
                rly_ico_container, "alpha", 0f, 1f).setDuration(duration);

        AnimatorSet set = new AnimatorSet();
        // The badge container fades in only after the slide ends, while the backdrop fades out
        // during the slide.
        set.play(anim_trans).before(anim_alphaToSolid);
        set.play(anim_trans).with(anim_alphaToZero);

        set.start();
    }

    /**
     * Attached to each slide's translation. When the slide ends it clears the animation flag,
     * hides the backdrop if the slide was a hide, and flips isShowing.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            isPlayingAnimator = false;

            // isShowing has not flipped yet, so true here means a hide has just finished.
            if (isShowing)
                view_back.setVisibility(View.GONE);
            isShowing = isShowing ? false : true;
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
        }
    };

    /**
     * Returns true to consume every group click, so the list's own expand/collapse toggle never
     * runs. Clicking a different group makes it current, opens it alone and rebinds the rows to
     * move the highlight; clicking the current group does nothing.
     */
    ExpandableListView.OnGroupClickListener onGroupClick = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            if (groupPosition != MFTStoredData.getThis().getCurrentPosi()) {
                MFTStoredData.getThis().setCurrentPosi(groupPosition);
                expandAssgnedGroup(groupPosition);
                exAdp.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Groups are the orders in arrayOrder and children are their items; group and child rows share
     * ViewHolder, each using only the fields its layout has.
     */
    private BaseExpandableListAdapter exAdp = new BaseExpandableListAdapter() {

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The row's delete button passes the group position to onInnerClick, which deletes the
            // whole order.
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInnerClick(v, groupPosition);
                }
            };

            ViewHolder vh;
            // Recycled rows reuse the holder stored in the view's tag instead of looking the views
            // up again.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.ir_shopcar_customer, null);
                vh = new ViewHolder();

                vh.ico = convertView.findViewById(R.id.view_ico);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.btn_del = (Button) convertView.findViewById(R.id.btn_del);

                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The current order gets the selected icon state and background, and every other row
            // is reset, since recycled views keep their old state.
            if (groupPosition == MFTStoredData.getThis().getCurrentPosi()) {
                vh.ico.setSelected(true);
                convertView
                        .setBackgroundResource(R.drawable.sp_shopcar_customer_back_selected);
            } else {
                vh.ico.setSelected(false);
                convertView
                        .setBackgroundResource(R.drawable.sp_shopcar_customer_back_unselected);
            }

            vh.tv_name.setText(arrayOrder.get(groupPosition).getCustmerName());
            vh.btn_del.setOnClickListener(click);

            return convertView;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return arrayOrder.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // getGroup and getChild return positions, not beans.
            return groupPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null item list counts as no children.
            return arrayOrder.get(groupPosition).getListItems() == null ? 0
                    : arrayOrder.get(groupPosition).getListItems().size();
        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // The child's delete button passes the child position, which onInnerClick applies to
            // the current order's items.
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInnerClick(v, childPosition);
                }
            };

            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.ir_shopcar_item, null);
                vh.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_item_name);
                vh.tv_price = (TextView) convertView
                        .findViewById(R.id.tv_item_price);
                vh.btn_del = (Button) convertView.findViewById(R.id.btn_item_del);

                convertView.setTag(vh);
            }

            vh = (ViewHolder) convertView.getTag();

            MFTOrderItemBean bean = arrayOrder.get(groupPosition)
                    .getListItems().get(childPosition);
            vh.tv_name.setText(bean.ProductName);

            // The shown price is unit price times discount over 10, passed to
            // JKConvert.toFormatDecimal with 0. For example, SinglePrice 200 and Distcout 8 give
            // 160, shown as "￥160 ×2" when ProductNum is 2.
            String price = JKConvert.toFormatDecimal(
                    JKConvert.toFloat(bean.SinglePrice)
                            * JKConvert.toFloat(bean.Distcout) / 10,
                    0) + "";
            vh.tv_price.setText("￥" + price + " ×" + bean.ProductNum);
            vh.btn_del.setOnClickListener(click);

            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs both positions into one id; for example, group 2 and child 5 give 205.
            return groupPosition * 100 + childPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }
    };

    /**
     * Handles the row delete buttons: position is a group index for btn_del and a child index
     * within the current order for btn_item_del.
     */
    @Override
    public void onInnerClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btn_del:
                // 删除订单
                MFTStoredData.getThis().delOrder(position);
                // A current position of -1 is skipped; any other position is expanded so the
                // selected order stays open after the deletion.
                if (MFTStoredData.getThis().getCurrentPosi() != -1)
                    epLv.expandGroup(MFTStoredData.getThis().getCurrentPosi());
                exAdp.notifyDataSetChanged();
                break;

            case R.id.btn_item_del:
                // 删除订单item
                arrayOrder.get(MFTStoredData.getThis().getCurrentPosi())
                        .getListItems().remove(position);
                exAdp.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Holder cached in each row's tag; ico exists only in group rows and tv_price only in child
     * rows.
     */
    private class ViewHolder {
        public View ico;
        public TextView tv_name;
        public TextView tv_price;
        public Button btn_del;
    }
}
