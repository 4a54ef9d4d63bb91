/*
 * Shows a two-pane product editor: product classes in one list and the products of the selected
 * class in the other, both backed by the in-memory lists typeGroups and productBeans, which are
 * filled from the local database through MFTDBManager. On creation it either asks the network to
 * sync products or, if MFTNetSync.bProducts is already set, goes straight to reading classes from
 * the database; either path then loads the first class's products. Picking a class reloads its
 * products, and the add, manage and row-edit actions open editor fragments whose OK results
 * trigger a reload. A product delete is sent over the network, and the row is removed locally only
 * after the reply has been parsed.
 */
package com.mirodor.aimeishow.views.managercenter.products;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 产品列表编辑页
 */
public class MFTProductListEditFrg extends MFTBaseFragment implements MFTOnInnerClickListener, View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Message code for handler to refresh both lists; only getDataFromLocal sends it.
     */
    private static final int WHAT_GETDATA_OK = 1;
    /**
     * Request code for the product editor. It has the same value as WHAT_GETDATA_OK, but the two
     * are matched in different places (onFragmentResult versus handleMessage), so they do not
     * clash.
     */
    private static final int REQ_ADD_EIDT_ITEM = 1;
    private static final int REQ_ADD_EIDT_CLASSES = 2;
    private View root;
    /**
     * Result of parsing the delete reply: written in OnThread and read in OnMain of the delete
     * flow.
     */
    private String tMsg = null;
    /**
     * Products of the currently selected class; getProductInfos clears and refills it.
     */
    private List<MFTProductBean> productBeans = new ArrayList<MFTProductBean>();
    /**
     * Classes as read from the database; each index matches a row of the class list and a valid
     * curSelectIndex.
     */
    private List<MFTProductTypeBean> typeGroups = new ArrayList<MFTProductTypeBean>();

    /**
     * Index into typeGroups of the highlighted class. It drives the row highlight, is passed to
     * the add-product editor, and picks which class to reload after an edit returns.
     */
    private int curSelectIndex = 0;

    /** 当前删除项索引 */
    private int curDelPosition = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WHAT_GETDATA_OK:
                    adpLvType.notifyDataSetChanged();
                    adpLvProduct.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loading starts before onCreateView. Both adapters are field initialisers and already
        // exist, so the notifyDataSetChanged calls work even if data arrives before the lists are
        // attached.
        getDataFromNet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.lo_productlistmain, container, false);
        initViewAndListener();
        return root;
    }

    private void initViewAndListener()
    {
        TextView view = (TextView) root.findViewById(R.id.tvTitle);
        ListView lvProductTypes = (ListView) root.findViewById(R.id.lvProductTypes);
        ListView lvProducts = (ListView) root.findViewById(R.id.lvProducts);
        // Both ListViews share this fragment as item click listener, and onItemClick tells them
        // apart by the parent's id.
        lvProducts.setAdapter(adpLvProduct);
        lvProductTypes.setAdapter(adpLvType);

        root.findViewById(R.id.btnAddProduct).setOnClickListener(this);
        root.findViewById(R.id.btnManage).setOnClickListener(this);
        lvProductTypes.setOnItemClickListener(this);
        // Rows of lvProducts also reach onItemClick, which only acts on lvProductTypes; product
        // rows respond through the listeners set in adpLvProduct.getView instead.
        lvProducts.setOnItemClickListener(this);
    }

    /** 适配器 列表一 */
    private BaseAdapter adpLvType = new BaseAdapter()
    {
        // Each class row is a plain TextView built in code, 48 dp high scaled by
        // MFTUtil.getDpiScale. Recycled views are cast straight back to TextView because this
        // adapter creates no other view type.
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView textView = null;
            if (convertView == null)
            {
                textView = new TextView(getActivity());
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,MFTUtil.getDpiScale(48)));
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                convertView = textView;

            }
            else
            {
                textView = (TextView) convertView;
            }

            textView.setText(typeGroups.get(position).ClassName);
            // Both branches must set the background, since a recycled row keeps whatever colour it
            // had for its previous position.
            if (curSelectIndex == position)
            {
                textView.setBackgroundColor(getResources().getColor(R.color.productlistedit_lv_item_bg_sel));
            }
            else
            {
                textView.setBackgroundColor(getResources().getColor(R.color.productlistedit_lv_item_bg_nol));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position)
        {

            // The item id is just the position, not a database ID.
            return position;
        }

        @Override
        public Object getItem(int position)
        {

            return typeGroups.get(position);
        }

        @Override
        public int getCount()
        {

            return typeGroups.size();
        }
    };

    /** 适配器 列表二 */
    private BaseAdapter adpLvProduct = new BaseAdapter()
    {
        @Override
        public int getCount()
        {
            return productBeans.size();
        }

        @Override
        public Object getItem(int position)
        {
            return productBeans.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new listener is created per bind so it captures this row's position. Setting it on
            // both the delete button and the row body every time keeps a recycled view from firing
            // with an older position.
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onInnerClick(v, position);
                }
            };

            Viewholder holder ;
            if(convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_productlist_edit_product_item, null);
                holder = new Viewholder();
                holder.rivImg = (MFTRecycleImageView) convertView.findViewById(R.id.rivImg);
                holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
                holder.tvDetial = (TextView) convertView.findViewById(R.id.tvDetial);
                holder.tvYuanjia = (TextView) convertView.findViewById(R.id.tvYuanjia);
                holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
                holder.llView = convertView.findViewById(R.id.llView);
                // The holder is stored in the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            }
            else
            {
                holder = (Viewholder) convertView.getTag();
            }

            holder.btnDel.setOnClickListener(listener);
            holder.llView.setOnClickListener(listener);

            MFTProductBean bean = productBeans.get(position);
            // TextUtils.isEmpty covers both null and empty thumbs, which show the bundled default
            // icon. Setting an image in both branches stops a recycled row from showing the
            // previous product's picture.
            if(!TextUtils.isEmpty(bean.getThumb()))
            {
                holder.rivImg.setImageUri(bean.getThumb());
            }
            else
            {
                holder.rivImg.setImageResource(R.drawable.product_icon_def);
            }
            holder.tvProductName.setText(bean.product_name);
            holder.tvDetial.setText(bean.product_effect);
            // For example, product_price2 of 99 is shown as "原价：99元".
            holder.tvYuanjia.setText("原价：" + bean.product_price2 + "元");
            return convertView;
        }
    };
    static class Viewholder
    {
        MFTRecycleImageView rivImg;
        TextView tvProductName;
        TextView tvDetial;
        TextView tvYuanjia;
        Button btnDel;
        View llView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnManage: //配置分类
                MFTAddProductClassFrg classesEidtFrg = new MFTAddProductClassFrg();
                // The class editor is opened with REQ_ADD_EIDT_CLASSES; an OK result rereads the
                // classes from the database.
                startFragmentForResult(classesEidtFrg, REQ_ADD_EIDT_CLASSES);
                break;

            case R.id.btnAddProduct: // 添加产品
                MFTProductItemEditFrg addProductFrg = new MFTProductItemEditFrg();
                // The new-product editor receives curSelectIndex, the position of the selected
                // class, not its ID.
                addProductFrg.initParams(curSelectIndex);
                startFragmentForResult(addProductFrg, REQ_ADD_EIDT_ITEM);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
            // 父分类 listView
            case R.id.lvProductTypes:
                // Selection is updated before the notify calls so that getView highlights the new
                // row.
                curSelectIndex = position;
                // The products are reloaded synchronously from the database on this call's thread.
                getProductInfos(typeGroups.get(position));
                adpLvType.notifyDataSetChanged();
                adpLvProduct.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    // 产品项内按钮的点击事件
    @Override
    public void onInnerClick(View v, final int position)
    {
        switch (v.getId())
        {
            // 删除
            case R.id.btnDel:
                MFTUtil.showDialog(getActivity(), "是否删除该产品？", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Set only once the user confirms. The delete reply later removes the row
                        // at this index.
                        curDelPosition = position;
                        deleteData(productBeans.get(position).sid);
                    }
                }, null, true);
                break;

            // 编辑
            case R.id.llView:

                MFTProductItemEditFrg addProductFrg = new MFTProductItemEditFrg();
                // Editing passes the bean itself, whereas adding passes only the class position.
                addProductFrg.initParams(productBeans.get(position));
                startFragmentForResult(addProductFrg, REQ_ADD_EIDT_ITEM);
                break;
            default:
                break;
        }
    }

    /** fragement 跳转回来时回调 */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other result code is ignored and the lists stay as they were.
        if (resultCode == Activity.RESULT_OK)
        {

            switch (requestCode)
            {
                // 编辑/添加产品返回 重新获取当前分类的产品
                case REQ_ADD_EIDT_ITEM:
                    // Reloads the class at curSelectIndex, which is the same class that was
                    // selected when the editor opened.
                    getProductInfos(typeGroups.get(curSelectIndex));
                    adpLvProduct.notifyDataSetChanged();
                    break;

                // 配置分类返回 从本地重新获取分类
                case REQ_ADD_EIDT_CLASSES:
                    // Rereads the classes and keeps the current selection when it is still in
                    // range.
                    getDataFromLocal();
                    break;

                default:
                    break;
            }
        }

    }

    /** 从网络加载数据 */
    private void getDataFromNet()
    {
        // This dialog is closed in the OnMain step of either UpdateSuccessData or FailData.
        MFTUIHelper.showProDialog(getActivity(), "");
        // When the products flag is already set, the network sync is skipped and the database is
        // read directly.
        if (!MFTNetSync.bProducts)
        {
            MFTNetSend.SyncProducts(new JKSocketLinstener()
            {
                @Override
                public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
                {
                    UpdateSuccessData();
                }

                @Override
                public void ReciveFaild(int nCode)
                {
                    // Even when the sync fails, the screen still shows whatever classes and
                    // products the database already holds.
                    FailData();
                }
            });
        }
        else
        {
            UpdateSuccessData();
        }
    }

    /** 网络返回成功时到本地读取数据 */
    private void UpdateSuccessData()
    {
        // Reads the classes into typeGroups in OnThread; OnMain then loads products and notifies
        // the adapters.
        new JKThread().Start(new JKThread.JKThreadListener()
        {
            @Override
            public void OnThread()
            {
                MFTDBManager.getThis().getProductTypes(typeGroups);
            }

            @Override
            public void OnMain()
            {
                // With no classes, the lists are left as they are and only the progress dialog is
                // closed. Otherwise the first class's products are read before both lists are told.
                if (typeGroups.size() != 0)
                {
                    getProductInfos(typeGroups.get(0));
                    adpLvType.notifyDataSetChanged();
                    adpLvProduct.notifyDataSetChanged();
                }
                MFTUIHelper.dismissProDialog();
            }
        });
    }
    
    /** 网络同步失败时到本地读取数据 */
    private void FailData()
    {
        // Takes the same steps as UpdateSuccessData; only the callback that triggers it differs.
        new JKThread().Start(new JKThread.JKThreadListener()
        {
            @Override
            public void OnThread()
            {
                MFTDBManager.getThis().getProductTypes(typeGroups);
            }

            @Override
            public void OnMain()
            {
                if (typeGroups.size() != 0)
                {
                    getProductInfos(typeGroups.get(0));
                    adpLvType.notifyDataSetChanged();
                    adpLvProduct.notifyDataSetChanged();
                }
                MFTUIHelper.dismissProDialog();
            }
        });
    }

    /** 从本地获取数据 */
    private void getDataFromLocal()
    {
        // Cleared first so the reread starts from an empty list.
        typeGroups.clear();
        MFTDBManager.getThis().getProductTypes(typeGroups);
        if (typeGroups.size() != 0)
        {
            // Example: if there were 5 classes with curSelectIndex 4 and now there are 3, the
            // selection falls back to 0.
            if (curSelectIndex >= typeGroups.size())
            {
                curSelectIndex = 0;
            }
            getProductInfos(typeGroups.get(curSelectIndex));
            // Both lists are refreshed through the handler message rather than by direct notify
            // calls.
            handler.sendEmptyMessage(WHAT_GETDATA_OK);
        }
    }

    /** 根据当前选中分类 获取产品数据 */
    private void getProductInfos(MFTProductTypeBean group)
    {
        // Cleared and then filled with the products stored under group.ID.
        productBeans.clear();
        MFTDBManager.getThis().getProductInfos(productBeans, group.ID);
    }

    /** 通过网络删除产品 */
    private void deleteData(final long sid)
    {
        // This dialog is closed after the reply is parsed in OnMain, or in ReciveFaild.
        MFTUIHelper.showProDialog(getActivity(), "删除中");
        MFTNetSend.DelProduct(new JKSocketLinstener()
        {
            @Override
            public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
            {
                new JKThread().Start(new JKThread.JKThreadListener()
                {
                    @Override
                    public void OnThread()
                    {
                        // Parses the server reply for this sid into a message string.
                        tMsg = MFTNetResult.DelProduct(tBody, sid);
                    }

                    @Override
                    public void OnMain()
                    {
                        // An empty message removes the row at curDelPosition, by index rather than
                        // by sid; any other message is shown as a toast and the list is left as it
                        // was.
                        if(tMsg.equals(""))
                        {
                            productBeans.remove(curDelPosition);
                            adpLvProduct.notifyDataSetChanged();
                        }else{
                            MFTUIHelper.showToast(tMsg);
                        }
                        MFTUIHelper.dismissProDialog();
                    }
                });
            }

            @Override
            public void ReciveFaild(int nCode)
            {
                // On a network failure a toast is shown and the product list is not changed.
                MFTUIHelper.showToast("网络异常");
                MFTUIHelper.dismissProDialog();
            }
        } , sid);
    }
}
