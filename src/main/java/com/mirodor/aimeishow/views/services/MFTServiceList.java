/*
 * Shows a two-pane price list: groups on the left, the selected group's child items on the right,
 * each with a quantity stepper, discount choices and an order button that adds the item to a
 * shopping-cart fragment. Data is first read from the local database and regrouped by structData;
 * then a "prices" sync task is started, and its broadcast runs refreshView again. Both adapters
 * share struct_list and selected_index, and the per-row arrays nums, chooseDisCounts and
 * chooseIndex are sized to the selected group's children. initExtData rebuilds those arrays
 * whenever the data or the selection changes. A second receiver handles push messages that offer a
 * fresh sync.
 */
package com.mirodor.aimeishow.views.services;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTPushBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairbill.MFTShoppingCar;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MFTServiceList extends MFTBaseActivity implements OnClickListener, MFTOnInnerClickListener {

    /**
     * Inclusive upper bound for a row's quantity; onInnerClick stops increasing at 999 and shows a
     * toast.
     */
    private static final int   Max_num = 999;
    /**
     * Inclusive lower bound for a row's quantity; decreasing stops at 1.
     */
    private static final int   Min_num = 1;
    /**
     * Quantity for each child row of the selected group, indexed by row position; initExtData
     * resets every entry to 1.
     */
    private int[]              nums;
    private ListView           lv_title, lv_content;
    /**
     * Flat rows read from the database, holding group rows and child rows together; structData
     * turns them into struct_list.
     */
    private List<MFTPriceBean> lists = new ArrayList<MFTPriceBean>();

    /**
     * Group beans with their children attached; the left list shows these and the right list shows
     * the children of the entry at selected_index.
     */
    private List<MFTPriceBean> struct_list = new ArrayList<MFTPriceBean>();
    /**
     * Stays -1 until refreshView sets it to 0; adpContent.getCount and initExtData check for a
     * negative value before indexing struct_list.
     */
    private int                selected_index = -1;
    private MFTShoppingCar     shopcar;
    /**
     * Holds the update dialog so that repeated push messages do not stack several dialogs.
     */
    private Dialog             mdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_service_list, R.layout.lo_top_new);
        lv_title = (ListView) findViewById(R.id.lv_class);
        lv_content = (ListView) findViewById(R.id.lv_content);
        setTitleString("服务项目");
        // Both adapters are attached before getData, because refreshView calls
        // notifyDataSetChanged on them straight away.
        lv_title.setAdapter(adpTitle);
        lv_title.setOnItemClickListener(onTitleItemClick);
        lv_content.setAdapter(adpContent);

        // getData shows cached data at once. addShoppingCat places the cart fragment so that
        // submitOrder has a target.
        getData();
        initPopWindow();
        addShoppingCat();
    }

    /**
     * 获取数据。先从本地读取。再执行同步任务。然后得到通知，读取刷新UI。
     */
    private void getData() {
        // Fills the screen from the local database first, so the list is not empty while the sync
        // runs.
        refreshView();
        MFTSyncService.getThis().startTask("prices");
        // When the sync service broadcasts completion of the "prices" task, rec calls refreshView
        // to reload from the database.
        registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("prices")));
        // Push messages arrive on the action made of the package name plus ".message"; both
        // receivers are unregistered in onDestroy.
        registerReceiver(recPricesStatus, new IntentFilter(MFTMyApplication.getThis().getPackageName() + ".message"));
    }

    private BroadcastReceiver recPricesStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored; otherwise the payload string under "data" is
            // parsed into pushBean.
            Bundle b = intent.getExtras();
            if (b != null) {
                MFTPushBean pushBean = new MFTPushBean();
                MFTUtil.parsePush(b.getString("data"), pushBean);

                String type = pushBean.type;
                // Only the "user_price_changed" type is acted on; every other push type falls
                // through with no effect.
                if ("user_price_changed".equals(type)) {
                    MFTUtil.showMyLog("收到通知！价目表发生变化");
                    // Pressing OK only restarts the sync. The refresh then happens when rec
                    // receives the completion broadcast.
                    OnClickListener clickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 重新同步价目表
                            MFTSyncService.getThis().startTask("prices");
                             
                        }
                    };
                    // A new dialog is created only when none exists or the previous one is closed,
                    // so a burst of pushes shows a single dialog.
                    if (null == mdDialog || !mdDialog.isShowing()) {
                        mdDialog = MFTUtil.showOkDialog(MFTServiceList.this, "您的价目表有更新啦！", R.drawable.inputphone_icon, clickListener,
                                false);
                    }
                }
            }
        }
    };

    /**
     * Maps a discount factor to its label for the popup. A LinkedHashMap keeps insertion order, so
     * the no-discount entry (key 10) comes first. A duplicate factor overwrites the label but
     * keeps the key's first position.
     */
    private LinkedHashMap<Float, String> maps;

    private PopupWindow                  popWindow;

    /**
     * Builds one popup with an empty vertical container. fillPopWindow refills the container
     * before each showing, and the focusable, outside-touchable settings let a tap elsewhere close
     * it.
     */
    private void initPopWindow() {
        popWindow = new PopupWindow(this);
        popWindow.setWidth(MFTUtil.getPixelFromDp(160));
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        LinearLayout ly = new LinearLayout(this);
        ly.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ly.setOrientation(LinearLayout.VERTICAL);
        ly.setBackgroundColor(Color.WHITE);
        popWindow.setContentView(ly);
    }

    /**
     * Rebuilds the popup rows from maps for the row at pos. Each row's Float key is stored as its
     * tag, and a click copies that factor into chooseDisCounts[pos], closes the popup and redraws
     * the content list.
     */
    private void fillPopWindow(final int pos) {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                float count = (Float) v.getTag();
                chooseDisCounts[pos] = count;
                popWindow.dismiss();
                adpContent.notifyDataSetChanged();
            }
        };

        LinearLayout view = (LinearLayout) popWindow.getContentView();
        view.removeAllViews();
        // Iterates in insertion order, so rows appear in the order showPopWindow added the
        // factors.
        for (Object key : maps.keySet()) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(-1, MFTUtil.getPixelFromDp(40)));
            tv.setGravity(Gravity.CENTER);
            tv.setText(maps.get(key));
            tv.setTag(key);
            tv.setTextColor(0xFFFFA302);
            tv.setTextSize(18);
            tv.setOnClickListener(click);
            view.addView(tv);
        }
        // The height matches the rows exactly: for example, three factors give 3 × 40dp = 120dp.
        popWindow.setHeight(maps.size() * MFTUtil.getPixelFromDp(40));
    }

    /**
     * Builds the discount map for one child item and shows it below v. For a base price of "200"
     * and discounts "8,9.5", the entries are 10 → "不打折", 8 → "8.0折：160元" and 9.5 → "9.5折：190元".
     */
    private void showPopWindow(View v, int position) {
        MFTPriceBean bean = struct_list.get(selected_index);
        String[] counts = struct_list.get(selected_index).getChildPrice(position).getDiscout().split(",");
        String price = struct_list.get(selected_index).getChildPrice(position).getBasePrice();
        maps = new LinkedHashMap<Float, String>();
        maps.put(10f, "不打折");
        float key;
        int total;
        for (String count : counts) {
            // Empty segments from the comma split, such as the one produced by a leading comma,
            // are skipped.
            if (!MFTUtil.isStringEmply(count)) {
                key = MFTUtil.StringToFloat(count);
                // The cast truncates toward zero: a price of 99 at factor 8.5 gives 84.15, shown
                // as 84.
                total = (int) (MFTUtil.StringToFloat(price) * key / 10);
                maps.put(key, key + "折：" + total + "元");
            }
        }
        fillPopWindow(position);
        popWindow.showAsDropDown(v);
    }

    @Override
    protected void onDestroy() {
        // Matches the two registerReceiver calls in getData, which always run from onCreate.
        unregisterReceiver(rec);
        unregisterReceiver(recPricesStatus);
        super.onDestroy();
    }

    /**
     * Chosen discount factor for each row, where 10 means full price; initCountPrice and
     * submitOrder read it by row position.
     */
    private float[] chooseDisCounts;
    /**
     * Grid cell chosen in each row. The value -1 leaves AdpGV on its default, the last cell, which
     * getCountsStr always fills with "10".
     */
    private int[]   chooseIndex;

    /**
     * Adds the cart fragment into fly_container. The field is set right away even though commit
     * runs the transaction later.
     */
    private void addShoppingCat() {
        FragmentManager frgManager = getFragmentManager();
        FragmentTransaction tran = frgManager.beginTransaction();
        shopcar = new MFTShoppingCar();
        tran.add(R.id.fly_container, shopcar);
        tran.commit();
    }

    /**
     * Resizes the per-row arrays to the selected group's child count and resets them, so switching
     * groups or refreshing clears every quantity and discount choice. With no groups it returns,
     * leaving the arrays as they were; adpContent then reports zero rows.
     */
    private void initExtData() {
        if (selected_index < 0 || struct_list.size() == 0)
            return;
        int size = struct_list.get(selected_index).getChildPriceCount();
        chooseDisCounts = new float[size];
        chooseIndex = new int[size];
        nums = new int[size];
        for (int i = 0; i < size; i++) {
            chooseIndex[i] = -1;
            chooseDisCounts[i] = 10f;
            nums[i] = 1;
        }
    }

    /**
     * Groups rows in two passes. The first pass collects beans whose parent ID is 2 or 4 as
     * groups. The second pass calls initListPrice on each group and then attaches every row whose
     * parent ID equals the group's ID and whose class name is not empty. For example, row A (id
     * 10, parent 2), row B (parent 10, name "Cut") and row C (parent 10, empty name) give one
     * group A with child B.
     */
    private void structData() {
        // 先找到分组的ID
        List<MFTPriceBean> tmplist = new ArrayList<MFTPriceBean>();
        int length = lists.size();
        for (int i = 0; i < length; i++) {
            MFTPriceBean bean = lists.get(i);
            if (2 == bean.getParentID() || 4 == bean.getParentID()) {
                tmplist.add(bean);
            }
        }

        int groupCount = tmplist.size();
        for (int i = 0; i < groupCount; i++) {
            MFTPriceBean bean = tmplist.get(i);
            bean.initListPrice();
            long parentID = bean.getID();
            for (int j = 0; j < length; j++) {
                if (lists.get(j).getParentID() == parentID && !MFTUtil.isStringEmply(lists.get(j).getClassName())) {
                    bean.addChildPrice(lists.get(j));
                }
            }
        }

        // The list is cleared and refilled in place, so adpTitle and adpContent keep reading the
        // same list object.
        struct_list.clear();
        struct_list.addAll(tmplist);

    }

    /**
     * Shared by both adapters; the title rows use only tv_classname, and the content rows fill the
     * other fields.
     */
    private class ViewHolder {
        public TextView    tv_classname;
        public MFTRecycleImageView riv;
        public TextView    tv_dec;
        public TextView    tv_price;
        public TextView    tv_discount_price;
        public ImageButton btn_decrease;
        public TextView    tv_num;
        public ImageButton btn_increase;
        public Button      btn_order;
        public GridView    mgss;
    }

    /**
     * The order matters. Rows are reloaded and grouped first; then the selection returns to the
     * first group, and initExtData sizes the arrays for it before either list redraws. Every
     * refresh, including those started by sync broadcasts, moves the selection back to group 0.
     */
    private void refreshView() {
        lists.clear();
        MFTDBManager.getThis().getPriceList(lists, 0L);
        structData();
        selected_index = 0;
        initExtData();
        adpTitle.notifyDataSetChanged();
        adpContent.notifyDataSetChanged();
    }

    private OnItemClickListener onTitleItemClick = new OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // Tapping the group that is already selected does
                                                         // nothing, which keeps that group's quantities and
                                                         // discount choices.
                                                         if (selected_index != position) {
                                                             selected_index = position;
                                                             adpTitle.notifyDataSetChanged();
                                                             // The arrays are resized before adpContent redraws;
                                                             // otherwise getView would index arrays sized for the
                                                             // previous group.
                                                             initExtData();
                                                             adpContent.notifyDataSetChanged();

                                                             // An empty group still becomes selected, so the
                                                             // right list shows no rows; the toast explains why.
                                                             if (0 == struct_list.get(position).getChildPriceCount()) {
                                                                 MFTUIHelper.showToast("当前系列并无子项，请去后台添加！~");
                                                             }
                                                         }
                                                     }
                                                 };

    /**
     * Left list of groups, one row per entry in struct_list, with the entry at selected_index
     * highlighted.
     */
    private BaseAdapter                  adpTitle       = new BaseAdapter() {
                                                            @Override
                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                ViewHolder holder;
                                                                if (convertView == null) {
                                                                    convertView = getLayoutInflater().inflate(R.layout.ir_service_title, null);
                                                                    holder = new ViewHolder();
                                                                    holder.tv_classname = (TextView) convertView.findViewById(R.id.tv_title);
                                                                    convertView.setTag(holder);
                                                                } else {
                                                                    holder = (ViewHolder) convertView.getTag();
                                                                }

                                                                // Both branches set the colors, because a recycled
                                                                // view may still carry the highlight from another
                                                                // position.
                                                                if (position == selected_index) {
                                                                    convertView.setBackgroundColor(0xFFEBEDF0);
                                                                    holder.tv_classname.setTextColor(Color.BLACK);
                                                                } else {
                                                                    convertView.setBackgroundColor(Color.TRANSPARENT);
                                                                    holder.tv_classname.setTextColor(0xFFD9D9D9);
                                                                }

                                                                MFTPriceBean bean = struct_list.get(position);
                                                                holder.tv_classname.setText(bean.getClassName());
                                                                return convertView;
                                                            }

                                                            @Override
                                                            public long getItemId(int position) {
                                                                return position;
                                                            }

                                                            @Override
                                                            public Object getItem(int position) {
                                                                return struct_list.get(position);
                                                            }

                                                            @Override
                                                            public int getCount() {
                                                                return struct_list.size();
                                                            }
                                                        };

    /**
     * Right list showing the children of the selected group. Each row reads its quantity, discount
     * factor and grid choice from the per-row arrays at the same position.
     */
    private BaseAdapter                  adpContent     = new BaseAdapter() {

                                                            @Override
                                                            public View getView(final int position, View convertView, ViewGroup parent) {
                                                                // A new listener is made on every bind, capturing
                                                                // this row's position so that the shared
                                                                // onInnerClick knows which row was pressed.
                                                                OnClickListener innerClick = new OnClickListener() {
                                                                    public void onClick(View v) {
                                                                        onInnerClick(v, position);
                                                                    }
                                                                };
                                                                final ViewHolder holder;
                                                                if (convertView == null) {
                                                                    holder = new ViewHolder();
                                                                    convertView = getLayoutInflater().inflate(R.layout.ir_service_content, null);
                                                                    holder.riv = (MFTRecycleImageView) convertView.findViewById(R.id.riv_img);
                                                                    holder.tv_classname = (TextView) convertView.findViewById(R.id.tv_classname);
                                                                    holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_desc);
                                                                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                                                                    holder.tv_discount_price = (TextView) convertView
                                                                            .findViewById(R.id.tv_discount_price);
                                                                    holder.btn_decrease = (ImageButton) convertView
                                                                            .findViewById(R.id.btn_num_decrease);
                                                                    holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                                                                    holder.btn_increase = (ImageButton) convertView
                                                                            .findViewById(R.id.btn_num_increase);
                                                                    holder.btn_order = (Button) convertView.findViewById(R.id.btn_order);
                                                                    holder.mgss = (GridView) convertView.findViewById(R.id.mgss);
                                                                    convertView.setTag(holder);
                                                                } else {
                                                                    holder = (ViewHolder) convertView.getTag();
                                                                }

                                                                MFTPriceBean parentBean = struct_list.get(selected_index);
                                                                MFTPriceBean bean = parentBean.getChildPrice(position);
                                                                final String basePriceStr = bean.getBasePrice();
                                                                // Loads the image from its URL when the item has
                                                                // one; otherwise it shows a bundled placeholder,
                                                                // which also replaces any image left on a recycled
                                                                // view.
                                                                if (!MFTUtil.isStringEmply(bean.getSrcHttp())) {
                                                                    
                                                                    holder.riv.setImageUri(bean.getSrcHttp());
                                                                } else {
                                                                    holder.riv.setImageResource(R.drawable.priceitem_test_img);
                                                                }
                                                                holder.tv_classname.setText(bean.getClassName());
                                                                holder.tv_dec.setText(bean.getDescription());
                                                                holder.tv_price.setText("原价：" + basePriceStr + "元");
                                                                holder.tv_num.setText("" + nums[position]);
                                                                initCountPrice(chooseDisCounts[position], basePriceStr, holder.tv_discount_price);
                                                                // The grid lists the item's discount factors plus a
                                                                // final "10" cell. A fresh AdpGV starts with that
                                                                // last cell checked, and only a stored choice
                                                                // overrides it.
                                                                final String[] counts = getCountsStr(bean.getDiscout());
                                                                final AdpGV adpGV = new AdpGV(counts);
                                                                if (chooseIndex[position] != -1) {
                                                                    adpGV.setCheckIndex(chooseIndex[position]);
                                                                }
                                                                holder.mgss.setAdapter(adpGV);
                                                                holder.mgss.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                                                holder.btn_decrease.setOnClickListener(innerClick);
                                                                holder.btn_increase.setOnClickListener(innerClick);
                                                                holder.btn_order.setOnClickListener(innerClick);
                                                                // A grid click records the factor and the cell for
                                                                // this row. It then updates only this row's price
                                                                // text and grid instead of redrawing the whole list.
                                                                holder.mgss.setOnItemClickListener(new OnItemClickListener() {

                                                                    @Override
                                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                                            int countPosition, long id) {
                                                                        chooseDisCounts[position] = MFTUtil.StringToFloat(counts[countPosition]);
                                                                        chooseIndex[position] = countPosition;
                                                                        initCountPrice(chooseDisCounts[position], basePriceStr,
                                                                                holder.tv_discount_price);
                                                                        adpGV.setCheckIndex(countPosition);
                                                                        adpGV.notifyDataSetChanged();
                                                                    }
                                                                });

                                                                // Descriptions start collapsed to four lines with an
                                                                // ellipsis. Only texts longer than 80 characters get
                                                                // a toggle.
                                                                holder.tv_dec.setEllipsize(TruncateAt.END);
                                                                holder.tv_dec.setLines(4);
                                                                if (bean.getDescription().length() > 80) {
                                                                    // The flag lives in each new listener, so a row
                                                                    // always starts collapsed after it is bound again.
                                                                    holder.tv_dec.setOnClickListener(new OnClickListener() {
                                                                        Boolean flag = true;

                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            if (flag) {
                                                                                flag = false;
                                                                                holder.tv_dec.setEllipsize(null);
                                                                                holder.tv_dec.setSingleLine(flag);
                                                                                holder.tv_dec.setLines(8);
                                                                            } else {
                                                                                flag = true;
                                                                                holder.tv_dec.setEllipsize(TruncateAt.END);
                                                                                holder.tv_dec.setLines(4);
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    // Clears any toggle left on a recycled view by a row
                                                                    // with a long description.
                                                                    holder.tv_dec.setOnClickListener(null);
                                                                }

                                                                return convertView;
                                                            }

                                                            // Writes the price after discount into textView. Any
                                                            // factor whose integer part is 10 shows the base
                                                            // price unchanged. Otherwise the price is base ×
                                                            // factor ÷ 10, formatted with zero decimals by
                                                            // JKConvert: for example, "128" at 8.5 gives 108.8
                                                            // before formatting. If parsing or formatting
                                                            // throws, the text falls back to "0元".
                                                            private void initCountPrice(float count, String basePrice, TextView textView) {
                                                                if ((int) count == 10) {
                                                                    textView.setText(basePrice + "元");
                                                                } else {
                                                                    String price = "0";
                                                                    try {
                                                                        price = JKConvert.toFormatDecimal(
                                                                                JKConvert.toFloat(basePrice) * count / 10, 0);
                                                                    } catch (Exception e) {

                                                                    }
                                                                    textView.setText(price + "元");
                                                                }
                                                            }

                                                            // Splits the comma list and appends "10" as the
                                                            // full-price option: "8,9" becomes ["8","9","10"]. A
                                                            // null or empty string gives an empty array, so the
                                                            // grid shows no cells.
                                                            private String[] getCountsStr(String countStrs) {
                                                                String[] strs;
                                                                if (TextUtils.isEmpty(countStrs)) {
                                                                    strs = new String[0];
                                                                } else {
                                                                    String[] temp = countStrs.split(",");
                                                                    strs = new String[temp.length + 1];
                                                                    for (int i = 0; i < temp.length; i++) {
                                                                        strs[i] = temp[i];
                                                                    }
                                                                    strs[temp.length] = "10";
                                                                }
                                                                return strs;
                                                            }

                                                            @Override
                                                            public long getItemId(int position) {
                                                                return position;
                                                            }

                                                            @Override
                                                            public Object getItem(int position) {
                                                                return struct_list.get(selected_index).getChildPrice(position);
                                                            }

                                                            @Override
                                                            public int getCount() {
                                                                // Reports zero rows before the first refresh or when
                                                                // there are no groups, which keeps getView from
                                                                // indexing the per-row arrays.
                                                                return (selected_index >= 0 && struct_list.size() > 0) ? struct_list
                                                                        .get(selected_index).getChildPriceCount() : 0;
                                                            }
                                                        };

    /**
     * Grid of discount cells for one content row. It draws the cell at checkIndex as selected and
     * every other cell as plain.
     */
    private class AdpGV extends BaseAdapter {

        private String[] counts;
        private int      checkIndex;

        public AdpGV(String[] counts) {
            this.counts = counts;
            // The last cell is checked by default, which is the full-price cell from getCountsStr.
            // With an empty array this becomes -1 and matches no cell.
            this.checkIndex = counts.length - 1;
        }

        @Override
        public int getCount() {
            return counts.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                tv = new TextView(MFTServiceList.this);
            } else {
                tv = (TextView) convertView;
            }
            tv.setLayoutParams(new AbsListView.LayoutParams(MFTUtil.getPixelFromDp(50), MFTUtil.getPixelFromDp(33)));

            // A value that parses as 10 is labeled "原价"; every other value is shown with the "折"
            // suffix.
            if (MFTUtil.stringToInt(counts[position]) == 10) {
                tv.setText("原价");
            } else {
                tv.setText(counts[position] + "折");
            }

            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);

            // Both branches restyle the cell, because recycled TextViews keep the colors from
            // their earlier position.
            if (position == checkIndex) {
                tv.setTextColor(getResources().getColor(R.color.bai));
                tv.setBackgroundResource(R.drawable.btn_order);
            } else {
                tv.setTextColor(getResources().getColor(R.color.hei));
                tv.setBackgroundResource(R.drawable.edittext_bg);
            }
            return tv;
        }

        public void setCheckIndex(int checkIndex) {
            this.checkIndex = checkIndex;
        }
    }

    /**
     * Runs after a price sync completes. refreshView reloads from the database, which resets the
     * selection and all per-row choices.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {
                                      @Override
                                      public void onReceive(Context context, Intent intent) {
                                          refreshView();
                                      }
                                  };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Builds an order item from the selected group and the child at position: group name, item
     * name, base price, the chosen factor as text (10f becomes "10.0") and the quantity. It then
     * hands the item to the cart fragment.
     */
    private void submitOrder(int position) {
        MFTPriceBean p = struct_list.get(selected_index).getChildPrice(position);
        MFTOrderItemBean bean = new MFTOrderItemBean();
        bean.setIsServer(true);
        bean.ProName = struct_list.get(selected_index).getClassName();
        bean.ProductName = p.getClassName();
        bean.SinglePrice = p.getBasePrice();
        bean.Distcout = chooseDisCounts[position] + "";
        bean.setProductNum(nums[position] + "");
        bean.server_id = p.getSid();
        shopcar.addOrderItem(bean);

    }

    /**
     * Handles the three row buttons routed from adpContent. Quantity changes stay within 1 to 999:
     * at a bound, a toast is shown and the value is left unchanged. Otherwise the list redraws to
     * show the new count.
     */
    @Override
    public void onInnerClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btn_num_decrease:
                if (nums[position] <= Min_num) {
                    MFTUIHelper.showToast("已达到最小数..");
                    return;
                }
                nums[position]--;
                adpContent.notifyDataSetChanged();
                break;

            case R.id.btn_num_increase:
                if (nums[position] >= Max_num) {
                    MFTUIHelper.showToast("已达到最大数..");
                    return;
                }
                nums[position]++;
                adpContent.notifyDataSetChanged();
                break;
            case R.id.btn_order:
                submitOrder(position);
                break;

        }
    }
}
