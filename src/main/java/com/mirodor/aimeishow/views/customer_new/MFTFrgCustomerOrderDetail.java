/*
 * Shows one order's bill: order number, date, customer, designer, two assistant names, total
 * price, a hair thumbnail and a list of the order's line items. initParams must supply the order
 * bean before onCreateView, which finds the views, attaches the line-item adapter and fills the
 * header through updateDetial. The adapter reads bean.listItems each time the list asks for a
 * count or a row, so rows always come from the bean held at that moment. An order whose cid is 0
 * is shown as a walk-in, with its customer name and phone hidden.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

public class MFTFrgCustomerOrderDetail extends MFTBaseFragment{
    private View root;
    private ListView lvLeftOrders, lvRight;
    private TextView tvTotalPrice, tv_lo_concumetongjiitem_num, tv_lo_concumetongjiitem_date,tv_lo_concumetongjiitem_assistant1,tv_lo_concumetongjiitem_assistant2,
            tv_lo_concumetongjiitem_type, tv_lo_concumetongjiitem_name, tv_lo_concumetongjiitem_tel, tv_lo_concumetongjiitem_designer;
    private MFTRecycleImageView imgHair;
    /**
     * Order being shown. It is read by updateDetial and by the line-item adapter and is never
     * null-checked, so initParams must run first.
     */
    private MFTOrderBean bean;
    
    /**
     * Only stores the bean; the views are filled when onCreateView runs.
     */
    public void initParams(MFTOrderBean orderBean){
        this.bean = orderBean;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frg_cu_orderdetail, null);
        lvLeftOrders = (ListView) root.findViewById(R.id.lv_lo_concumetongjiitem);
        lvRight = (ListView) root.findViewById(R.id.lv_concumetongjiitem);
        tv_lo_concumetongjiitem_num = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_num);
        tv_lo_concumetongjiitem_date = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_date);
        tv_lo_concumetongjiitem_type = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_type);
        tv_lo_concumetongjiitem_name = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_name);
        tv_lo_concumetongjiitem_tel = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_tel);
        tv_lo_concumetongjiitem_designer = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_designer);
        tv_lo_concumetongjiitem_assistant1 = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_assistant1);
        tv_lo_concumetongjiitem_assistant2 = (TextView) root.findViewById(R.id.tv_lo_concumetongjiitem_assistant2);
        imgHair = (MFTRecycleImageView) root.findViewById(R.id.imgHair);
        tvTotalPrice = (TextView) root.findViewById(R.id.tvTotalPrice);
        // Attached before the header is filled; rows are read from bean.listItems when the list
        // lays out.
        lvRight.setAdapter(adpLvBillServices);
        
        updateDetial();
        return root;
    }
    
    /**
     * Fills every header field from bean as a member order first, then overrides some of them for
     * a walk-in.
     */
    private void updateDetial(){
        tv_lo_concumetongjiitem_num.setText(bean.OrderNum);
        // Reset to visible first, because a walk-in order further down sets them invisible.
        tv_lo_concumetongjiitem_tel.setVisibility(View.VISIBLE);
        tv_lo_concumetongjiitem_name.setVisibility(View.VISIBLE);
        tv_lo_concumetongjiitem_assistant2.setText(bean.ZlName02);
        tv_lo_concumetongjiitem_assistant1.setText(bean.ZlName);
        tv_lo_concumetongjiitem_name.setText(bean.CustmerName);
        tv_lo_concumetongjiitem_type.setText("会员");
        tv_lo_concumetongjiitem_designer.setText(bean.HairstyName);
        tv_lo_concumetongjiitem_tel.setText(bean.CustmerMobile);
        // Joins elements 1 and 2 of the array MFTUtil.parseTime returns for CreateTime with a
        // slash between them; parseTime is called once for each element.
        tv_lo_concumetongjiitem_date.setText(MFTUtil.parseTime(bean.CreateTime)[1]+"/"+MFTUtil.parseTime(bean.CreateTime)[2]);
        tvTotalPrice.setText(bean.TotalPrice);
        // A cid of 0 makes the type 散客 and turns phone and name INVISIBLE, which, unlike GONE,
        // keeps their space in the layout.
        if(bean.cid == 0l){
            tv_lo_concumetongjiitem_type.setText("散客");
            tv_lo_concumetongjiitem_tel.setVisibility(View.INVISIBLE);
            tv_lo_concumetongjiitem_name.setVisibility(View.INVISIBLE);
        }
        // An empty or null thumb path falls back to the default drawable instead of loading a URL.
        if(!TextUtils.isEmpty(bean.thumb))
            imgHair.setImageUri(bean.getThumb_url());
        else
            imgHair.setImageResource(R.drawable.tongji_img_def);
    }
    
    /**
     * Cache of one bill row's six text views, kept as the row's tag.
     */
    static final class ViewHolder_Services {
        TextView tvPrijectDetial;
        TextView tvProjectType;
        TextView tvDiscount;
        TextView tvCount;
        TextView tvPrice;
        TextView tvTotalPrice;
    }
    
    /**
     * Line-item adapter over bean.listItems. It is created with the fragment but reads bean only
     * when asked, so it shows the bean that initParams set later.
     */
    private BaseAdapter adpLvBillServices =new BaseAdapter() {
        
        // Positions map straight to list indices, and the list only calls this for positions below
        // getCount.
        private MFTOrderItemBean getCurItem(int position) {
            return bean.listItems.get(position);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder_Services vh;
            
            // Row views are inflated once and reused, and the holder saves repeated findViewById
            // calls.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.ir_tongji_item_bill, null);
                vh = new ViewHolder_Services();
                vh.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
                vh.tvDiscount = (TextView) convertView
                        .findViewById(R.id.tvDiscount);
                vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                vh.tvPrijectDetial = (TextView) convertView
                        .findViewById(R.id.tvPrijectDetial);
                vh.tvProjectType = (TextView) convertView
                        .findViewById(R.id.tvProjectType);
                vh.tvTotalPrice = (TextView) convertView
                        .findViewById(R.id.tvTotalPrice);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder_Services) convertView.getTag();
            }

            MFTOrderItemBean curBean = getCurItem(position);
            // These item fields go to setText unchanged; only DisPrice below is reformatted.
            vh.tvCount.setText(curBean.ProductNum);
            vh.tvDiscount.setText(curBean.Distcout);
            vh.tvPrice.setText(curBean.SinglePrice);
            vh.tvPrijectDetial.setText(curBean.ProductName);
            vh.tvProjectType.setText(curBean.ProName);
            // DisPrice is parsed and printed back as a float, so "25" shows as "25.0". Text that
            // is not a number makes parseFloat throw NumberFormatException, and the row fails to
            // bind.
            vh.tvTotalPrice.setText("" + Float.parseFloat(curBean.DisPrice));
            return convertView;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public Object getItem(int position) {
            return getCurItem(position);
        }
        
        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView and getCurItem are never reached for it.
            return bean.listItems == null? 0:bean.listItems.size();
        }
    };
   
}
