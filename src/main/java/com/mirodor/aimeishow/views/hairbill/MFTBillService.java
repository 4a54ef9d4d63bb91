/*
 * Shows the user's orders as a list with four tabs and puts an add-bill or bill-detail fragment
 * beside the list for the selected row. Unsubmitted orders come from MFTStoredData; reviewed,
 * rejected and closed orders come from the local database. On create it syncs hairers over the
 * network when MFTNetSync.bHairers is false, then loads hairers and the three database order
 * lists, and starts an "orders" sync whose completion broadcast reloads those lists. All tabs
 * share one adapter backed by waitOrderBeans, with curSelectIndex as the selection in the
 * unsubmitted tab and curSelectIndex_1 in the other three. A push received while resumed offers a
 * dialog that starts another sync, and deletes pass through a confirm dialog to either local
 * storage or the server.
 */
package com.mirodor.aimeishow.views.hairbill;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTPushBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.interfaces.MFTIFragmentLaunch;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MFTBillService extends MFTBaseActivity implements View.OnClickListener,
        MFTIFragmentLaunch, MFTOnInnerClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Id passed to NotificationManager.cancel in onCreate, so a pending notification with this id
     * is removed when the screen opens.
     */
    public static final int ID_NOTIFICATION = 1000000;
    /**
     * Set true in onResume and false in onPause, so it reads true only while this screen is in the
     * foreground.
     */
    public static boolean isShowNow = false;
    /**
     * Tab index set by the static initParams; applyParams or onResume copies it into TypeIndex and
     * resets it to -1, so each value is used once.
     */
    private static int tempIndex = -1;
    private ListView lvCustomers;
    private String tMsg = null;
    private String tDelMsg = null;
    private Dialog mDialog;
    private RadioGroup rgType;
    /**
     * This is the list the adapter shows for every tab: the stored unsubmitted orders in the wait
     * tab, or a copy of the check, refuse or bill list made by loadOrderBeans. refreshLV removes
     * from it and from the source list at the same index, so the two must stay aligned.
     */
    private List<MFTOrderBean> waitOrderBeans = new ArrayList<MFTOrderBean>();
    private List<MFTHairerBean> hairerBeans = new ArrayList<MFTHairerBean>();
    private List<MFTOrderBean> checkOrderBeans = new ArrayList<MFTOrderBean>();
    private List<MFTOrderBean> refuseOrderBeans = new ArrayList<MFTOrderBean>();
    private List<MFTOrderBean> billOrderBeans = new ArrayList<MFTOrderBean>();
    /**
     * Selection in the unsubmitted tab. It is read from MFTStoredData when the activity is built
     * and written back there by onItemClick, so refreshLv can restore it.
     */
    public int curSelectIndex = MFTStoredData.getThis().getCurrentPosi();
    public int curSelectIndex_1 = 0;// 已审核、被拒绝、已结单共用
    private int TypeIndex = TYPE_WAIT;// 四个种类 0 未提交 1 已审核 2被拒绝 3已结单
    private static final int TYPE_WAIT = 0;
    private static final int TYPE_CHECK = 1;
    private static final int TYPE_REFUSE = 2;
    private static final int TYPE_BILLS = 3;
    /**
     * Registered in getBasicData for the sync service's "orders" action and unregistered in
     * onDestroy, so each completed sync reloads the database lists.
     */
    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getRefreshData();
        }
    };
    /**
     * 接收推送
     */
    private BroadcastReceiver recBillStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered only between onResume and onPause. Only pushes whose parsed type is
            // "user_order_changed" act. No second dialog is opened while an earlier one is still
            // showing, and pressing OK starts an "orders" sync whose broadcast then reaches rec.
            Bundle b = intent.getExtras();
            if (b != null) {
                MFTPushBean pushBean = new MFTPushBean();
                String strJson = b.getString("data");
                MFTUtil.parsePush(strJson, pushBean);
                String type = pushBean.type;
                if ("user_order_changed".equals(type)) {
                    MFTUtil.showMyLog("收到通知！订单发生变化");
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MFTSyncService.getThis().startTask("orders");
                        }
                    };
                    if (mDialog == null || !mDialog.isShowing()) {
                        mDialog = MFTUtil.showOkDialog(MFTBillService.this,
                                "您有一条水单状态更新啦！", R.drawable.inputphone_icon,
                                clickListener, false);
                    }
                }
            }

        }
    };
    /**
     * True until the first onResume, which skips a sync because getBasicData has just started one;
     * every later resume starts a new sync.
     */
    private boolean isRefresh = true;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only WHAT_REFRESH_OK is sent in this class, from getRefreshData. It reloads the
            // visible tab from its freshly read list and resets the selection to the first row.
            // The wait tab is left alone because its rows come from MFTStoredData, not the
            // database.
            switch (msg.what) {
                case WHAT_GETDATA_OK:
                    toBillEditFrg();
                    break;
                // Removes the selected row from both the shown list and the current tab's list,
                // the same step delOrderBill takes after a server delete.
                case WHAT_DELETE_OK:
                    if (TypeIndex == TYPE_CHECK) {
                        refreshLV(checkOrderBeans);
                    } else if (TypeIndex == TYPE_REFUSE) {
                        refreshLV(refuseOrderBeans);
                    }
                    break;
                case WHAT_REFRESH_OK:
                    MFTUtil.showMyLog("二次刷新");
                    switch (TypeIndex) {
                        case TYPE_CHECK:
                            loadOrderBeans(checkOrderBeans);
                            break;
                        case TYPE_REFUSE:
                            loadOrderBeans(refuseOrderBeans);
                            break;
                        case TYPE_BILLS:
                            loadOrderBeans(billOrderBeans);
                            break;
                        case TYPE_WAIT:
                            break;
                    }
                    break;

            }
        }
    };
    private static final int WHAT_GETDATA_OK = 1;
    private static final int WHAT_DELETE_OK = 2;
    private static final int WHAT_REFRESH_OK = 3;
    private BaseAdapter adpLvCustomers = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Rows are recycled through the ViewHolder tag. The click listener is created on every
            // call so the delete button reports this call's position, not the one the recycled
            // view was first built for.
            ViewHolder_LV holder = null;
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onInnerClick(v, position);
                }
            };
            if (convertView == null) {
                holder = new ViewHolder_LV();
                convertView = getLayoutInflater().inflate(
                        R.layout.ir_billservice_lv_item, null);
                holder.rivAvator = (MFTRecycleImageView) convertView
                        .findViewById(R.id.rivAvator);
                holder.tvCustomerName = (TextView) convertView
                        .findViewById(R.id.tvCustomerName);
                holder.tvCustomerPhone = (TextView) convertView
                        .findViewById(R.id.tvCustomerPhone);
                holder.btnDel = convertView.findViewById(R.id.btnDel);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_LV) convertView.getTag();
            }
            holder.btnDel.setOnClickListener(listener);
            MFTOrderBean ob = waitOrderBeans.get(position);
            // Orders with an empty avatar field show the default image instead of loading a URL.
            if (!TextUtils.isEmpty(ob.avatar)) {
                holder.rivAvator.setImageUri(ob.getAvatar_url());
            } else {
                holder.rivAvator.setImageResource(R.drawable.tongji_img_def);
            }
            holder.tvCustomerName.setText(ob.getCustmerName());
            holder.tvCustomerPhone.setText(ob.getCustmerMobile());
            // The selected row is the one matching curSelectIndex in the wait tab and
            // curSelectIndex_1 in the others. It gets the highlight colour and, outside the
            // closed-bills tab, the delete button. Other rows have both cleared, which matters
            // because recycled views keep their previous state.
            if ((TypeIndex == TYPE_WAIT ? curSelectIndex : curSelectIndex_1) == position) {
                if (TypeIndex != TYPE_BILLS) {
                    holder.btnDel.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDel.setVisibility(View.GONE);
                }
                convertView.setBackgroundColor(getResources()
                        .getColor(R.color.billservice_lv_bg));
            } else {
                holder.btnDel.setVisibility(View.GONE);
                convertView.setBackgroundResource(0);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return waitOrderBeans.get(position);
        }

        @Override
        public int getCount() {
            return waitOrderBeans.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_billservice, R.layout.lo_top_new);
        // If JKDebug.CheckStatus fails, setup stops here, before lists, receivers or data are set
        // up.
        if (JKDebug.CheckStatus(this) == false)
            return;
        applyParams();
        setTitleString("我的订单");
        cancelNotification();
        lvCustomers = (ListView) findViewById(R.id.lvCustomers);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        lvCustomers.setOnItemClickListener(this);
        rgType.setOnCheckedChangeListener(this);
        lvCustomers.setAdapter(adpLvCustomers);
        // The reviewed and rejected tabs are hidden when MFTStoredData.isBinded_fast() is false,
        // leaving only the unsubmitted and closed-bills tabs.
        if (!MFTStoredData.isBinded_fast()) {
            // 手机没有绑定
            findViewById(R.id.rbCheck).setVisibility(View.GONE);
            findViewById(R.id.rbRefuse).setVisibility(View.GONE);
        }
        waitOrderBeans.addAll(MFTStoredData.getThis().getOrderBeans());
        getBasicData();
        // initRadiogroup checks a button only for the wait and bills tabs, and onCheckedChanged
        // loads that tab when the check changes. A check or refuse index from initParams sets
        // TypeIndex but checks no button here.
        initRadiogroup();
    }

    private void initRadiogroup() {
        if (TypeIndex == TYPE_WAIT) {// 处于未提交界面
            rgType.check(R.id.rbWaitSubmit);
        } else if (TypeIndex == TYPE_BILLS) {
            rgType.check(R.id.rbBills);
        }
    }

    private void cancelNotification() {
        NotificationManager m = (NotificationManager) MFTMyApplication
                .getThis().getSystemService(Context.NOTIFICATION_SERVICE);
        m.cancel(ID_NOTIFICATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies an index given to initParams after onCreate has already consumed the earlier
        // one, and switches the radio group to match.
        if (tempIndex != -1) {
            TypeIndex = tempIndex;
            tempIndex = -1;
            initRadiogroup();
        }
        isShowNow = true;
        if (!isRefresh) {
            MFTSyncService.getThis().startTask("orders");
        } else {
            isRefresh = false;
        }
        // Paired with the unregister in onPause, so the push receiver is registered once per
        // resume.
        registerReceiver(
                recBillStatus,
                new IntentFilter(MFTMyApplication.getThis().getPackageName()
                        + ".message"));
    }

    /**
     * 获取数据
     */
    private void getBasicData() {
        // 发型师未同步时，先请求网络
        MFTUIHelper.showProDialog(this, "");
        // When hairers are not yet synced, the request runs first. Both its success and failure
        // paths end by reading hairers from the database, so the edit fragment is shown either
        // way. A parse result of "" or "无需同步" counts as success.
        if (!MFTNetSync.bHairers) {
            MFTNetSend.SyncHairers(new JKSocketLinstener() {
                @Override
                public void ReciveOK(
                        final Map<String, String> h_tHeaders,
                        final String tBody, final byte[] a_byBody) {
                    new JKThread().Start(new JKThread.JKThreadListener() {
                        @Override
                        public void OnThread() {
                            // Parsing runs on the worker thread; the result passes to OnMain
                            // through the tMsg field.
                            tMsg = MFTNetResult.SyncHairers(tBody);
                        }

                        @Override
                        public void OnMain() {
                            if (!tMsg.equals("") && !tMsg.equals("无需同步")) {
                                // 如果同步失败
                                FailData();
                            } else {
                                UpdateSuccessData();
                            }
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
        // Starts the order sync at once without waiting for hairers; its broadcast is caught by
        // rec, registered just below.
        MFTSyncService.getThis().startTask("orders");
        registerReceiver(
                rec,
                new IntentFilter(MFTSyncService
                        .getBCAction("orders")));
    }

    /**
     * Loads hairers into hairerBeans on a worker thread. Then, on the main thread, it reads the
     * three order lists, shows the add-bill fragment with those hairers and closes the progress
     * dialog opened in getBasicData.
     */
    private void UpdateSuccessData() {
        new JKThread().Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getHairers(hairerBeans);
            }

            @Override
            public void OnMain() {
                getDBData();
                toBillEditFrg();
                MFTUIHelper.dismissProDialog();
            }

        });
    }

    /**
     * Takes the same steps as UpdateSuccessData, so a failed sync falls back to whatever hairers
     * the database already holds.
     */
    private void FailData() {
        new JKThread().Start(new JKThread.JKThreadListener() {

            @Override
            public void OnThread() {
                MFTDBManager.getThis().getHairers(hairerBeans);
            }

            @Override
            public void OnMain() {
                getDBData();
                toBillEditFrg();
                MFTUIHelper.dismissProDialog();
            }

        });
    }

    private void getRefreshData() {
        MFTUIHelper.showProDialog(this, "");
        // Reads the DB on the main thread, as UpdateSuccessData does, because the tab and delete
        // handlers read and remove from the same lists there. WHAT_REFRESH_OK then reloads the
        // shown tab.
        getDBData();
        MFTUIHelper.dismissProDialog();
        handler.sendEmptyMessage(WHAT_REFRESH_OK);
    }

    /**
     * 取数据库存的 订单数据
     */
    private void getDBData() {
        // Each list is cleared before being filled so a reload replaces it. Status 0 fills the
        // reviewed list, 2 the rejected list and 1 the closed-bills list, matching the queries in
        // onCheckedChanged.
        checkOrderBeans.clear();
        refuseOrderBeans.clear();
        billOrderBeans.clear();
        MFTDBManager.getThis().getOrders(checkOrderBeans, 0);
        MFTDBManager.getThis().getOrders(refuseOrderBeans, 2);
        MFTDBManager.getThis().getOrders(billOrderBeans, 1);
    }

    // ***************************************************************
    private void toBillEditFrg() {
        // A new fragment is built each time so it gets the current hairerBeans. It is launched as
        // top, which clears the back stack.
        MFTFrgAddBill frgAddBill = new MFTFrgAddBill();
        frgAddBill.initParams(hairerBeans);
        luanch(frgAddBill, true);
    }

    private void toBillDetialFrg() {
        MFTOrderBean orderBean = null;
        // With an empty list the detail fragment gets a null order; otherwise curSelectIndex_1
        // picks the row.
        if (waitOrderBeans.size() > 0)
            orderBean = waitOrderBeans.get(curSelectIndex_1);
        MFTFrgBillDetial frgBillDetial = new MFTFrgBillDetial();
        frgBillDetial.initParams(orderBean, TypeIndex == TYPE_BILLS);
        luanch(frgBillDetial, true);
    }

    /**
     * 删除确认弹窗
     */
    private void showMyDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater()
                .inflate(R.layout.billservice_dialog_1, null);
        view.findViewById(R.id.btnOk).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In the wait tab the order exists only in MFTStoredData, so it is deleted
                        // there by position and the list and selection are reloaded from it. In
                        // the other tabs the row's order is deleted on the server.
                        if (TypeIndex == TYPE_WAIT) {
                            MFTStoredData.getThis().delOrder(position);
                            refreshLv();
                            toBillEditFrg();
                        } else {
                            delOrderBill(waitOrderBeans.get(position));
                        }
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.btnCancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 删除已提交的订单（已审核，被拒绝）
     */
    private void delOrderBill(final MFTOrderBean orderBean) {
        // Sends a delete by the order's sid. The response body is parsed on a worker thread with
        // sid and OrderNum, and an empty message means success, after which the selected row is
        // removed from the shown tab. Any other message appears as a toast, a failed request shows
        // a network-error toast, and the progress dialog closes in each case.
        MFTUIHelper.showProDialog(this, "");
        MFTNetSend.DelOrder(new JKSocketLinstener() {

            @Override
            public void ReciveOK(
                    final Map<String, String> h_tHeaders,
                    final String tBody, final byte[] a_byBody) {
                new JKThread().Start(new JKThread.JKThreadListener() {

                    @Override
                    public void OnThread() {

                        tDelMsg = MFTNetResult.DelOrder(
                                tBody, orderBean.sid,
                                orderBean.OrderNum);
                    }

                    @Override
                    public void OnMain() {
                        if (tDelMsg.equals("")) {
                            // Only the reviewed and rejected tabs are handled here; the delete
                            // button is hidden in the closed-bills tab.
                            if (TypeIndex == TYPE_CHECK) {
                                refreshLV(checkOrderBeans);
                            } else if (TypeIndex == TYPE_REFUSE) {
                                refreshLV(refuseOrderBeans);
                            }
                        } else {
                            MFTUIHelper.showToast(tDelMsg);
                        }
                        MFTUIHelper.dismissProDialog();
                    }
                });
            }

            @Override
            public void ReciveFaild(final int nCode) {
                MFTUIHelper.showToast("网络异常");
                MFTUIHelper.dismissProDialog();
            }
        }, orderBean.sid);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onInnerClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btnDel:
                showMyDialog(position);
                break;
            default:
                break;
        }
    }

    /**
     * 取对象数组 的 名称数组
     */
    public String[] getHairersToStrs(List<MFTHairerBean> hairerBeans) {
        // Builds a name array with the same length and order as the list; an empty list gives an
        // empty array.
        int count = hairerBeans.size();
        String[] hairerStrs = new String[count];
        for (int i = 0; i < count; i++) {
            hairerStrs[i] = hairerBeans.get(i).getHairstyName();
        }
        return hairerStrs;
    }

    @Override
    public void onLaunch(Fragment frg, boolean isTop) {
        // Lets fragments swap the right-hand panel through MFTIFragmentLaunch by the same path the
        // activity uses.
        luanch(frg, isTop);
    }

    /**
     * @param isTop 是否跳到顶层 控制Fragment事务的压栈
     */
    private void luanch(Fragment frg, boolean isTop) {
        // Replaces whatever is in loRightContent. With isTop false the transaction is pushed on
        // the back stack under the fragment's toString tag, so Back returns to the previous panel.
        // With isTop true the earlier entries are popped, so the new panel becomes the root.
        FragmentManager fragmanager = getFragmentManager();
        FragmentTransaction tran = fragmanager.beginTransaction();
        String tag = frg.toString();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tran.replace(R.id.loRightContent, frg);
        if (!isTop) {
            tran.addToBackStack(tag);
        } else {
            clearBackStack();
        }
        tran.commit();
    }

    /**
     * 执行栈内所有回退
     */
    private void clearBackStack() {
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        getFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    static class ViewHolder_LV {
        MFTRecycleImageView rivAvator;
        TextView tvCustomerName;
        TextView tvCustomerPhone;
        View btnDel;
    }

    /**
     * Reloads the wait tab from MFTStoredData, including its saved selection. It runs after a
     * local delete and when the wait tab is chosen.
     */
    public void refreshLv() {
        waitOrderBeans.clear();
        waitOrderBeans.addAll(MFTStoredData.getThis().getOrderBeans());
        curSelectIndex = MFTStoredData.getThis().getCurrentPosi();
        adpLvCustomers.notifyDataSetChanged();
    }

    /**
     * 刷新已审核数据
     */
    public void refreshLvForCheck() {
        // The selected row goes to MFTStoredData.replyOrderbean before refreshLV removes it from
        // the reviewed list and from the shown list.
        MFTStoredData.getThis().replyOrderbean(
                waitOrderBeans.get(curSelectIndex_1));
        refreshLV(checkOrderBeans);
    }

    /**
     * 刷新被拒绝数据
     */
    public void refreshLvForRefuse() {
        // Same steps as refreshLvForCheck, applied to the rejected list.
        MFTStoredData.getThis().replyOrderbean(
                waitOrderBeans.get(curSelectIndex_1));
        refreshLV(refuseOrderBeans);
    }

    /**
     * 移除当前选中项并选中前一项
     */
    private void refreshLV(List<MFTOrderBean> orderBeans) {
        // The same index removes the same order from both lists because loadOrderBeans made
        // waitOrderBeans a copy of orderBeans. The selection then moves up one row: removing row 2
        // of 4 selects row 1, while removing row 0 keeps 0. If the list is now empty the index is
        // left as it is, and the detail fragment receives null.
        waitOrderBeans.remove(curSelectIndex_1);
        orderBeans.remove(curSelectIndex_1);
        if (orderBeans.size() > 0) {
            curSelectIndex_1 = curSelectIndex_1 - 1 >= 0 ? --curSelectIndex_1
                    : 0;
        }
        toBillDetialFrg();
        adpLvCustomers.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the flag and the push receiver both end with the foreground
        // period.
        isShowNow = false;
        unregisterReceiver(recBillStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rec stays registered across pauses, so syncs that finish while the screen is hidden
        // still refresh the lists; it is released only here.
        unregisterReceiver(rec);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets TypeIndex and then loads its rows. The wait tab loads from MFTStoredData,
        // the reviewed and closed-bills tabs re-read the database, and the rejected tab uses the
        // list last filled by getDBData.
        switch (checkedId) {
            case R.id.rbWaitSubmit:
                TypeIndex = TYPE_WAIT;
                refreshLv();
                toBillEditFrg();
                break;
            case R.id.rbCheck:
                TypeIndex = TYPE_CHECK;
                checkOrderBeans.clear();
                MFTDBManager.getThis().getOrders(checkOrderBeans, 0);
                loadOrderBeans(checkOrderBeans);
                break;
            case R.id.rbRefuse:
                TypeIndex = TYPE_REFUSE;
                loadOrderBeans(refuseOrderBeans);
                break;
            case R.id.rbBills:
                TypeIndex = TYPE_BILLS;
                billOrderBeans.clear();
                MFTDBManager.getThis().getOrders(billOrderBeans, 1);
                loadOrderBeans(billOrderBeans);
                break;
        }
    }

    private void loadOrderBeans(List<MFTOrderBean> orderBeans) {
        // Resets the selection to the first row and copies the tab's list into the adapter's list,
        // which keeps the two index-aligned for refreshLV.
        curSelectIndex_1 = 0;
        waitOrderBeans.clear();
        waitOrderBeans.addAll(orderBeans);
        toBillDetialFrg();
        adpLvCustomers.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the row that is already selected does nothing. In the wait tab the new position
        // is saved to MFTStoredData and the edit fragment is rebuilt; in other tabs the detail
        // fragment is shown for that row.
        if (TypeIndex == TYPE_WAIT) {
            if (curSelectIndex == position)
                return;
            else {
                MFTStoredData.getThis().setCurrentPosi(position);
                curSelectIndex = position;
                toBillEditFrg();
            }
        } else {
            if (curSelectIndex_1 == position) {
                return;
            } else {
                curSelectIndex_1 = position;
                toBillDetialFrg();
            }
        }
        adpLvCustomers.notifyDataSetChanged();
    }

    /**
     * The index is kept in a static field, so the next onCreate or onResume of this activity reads
     * it as the tab to open.
     */
    public static void initParams(int index) {
        tempIndex = index;

    }

    /**
     * Runs in onCreate before initRadiogroup, so the chosen tab decides which radio button is
     * checked.
     */
    private void applyParams() {
        if (tempIndex != -1) {
            TypeIndex = tempIndex;
            tempIndex = -1;
        }
    }
}
