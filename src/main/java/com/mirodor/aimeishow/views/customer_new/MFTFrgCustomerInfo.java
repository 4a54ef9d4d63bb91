/*
 * Shows one customer's profile: the avatar, contact fields, a horizontal strip of past hair photos
 * and thirteen labelled hair-care answers. It also opens an editor for that customer. The caller
 * passes the customer bean in through initParams before the view is built. onCreateView then
 * inflates the layout, and initViewAndData binds every field from that bean. Edit opens
 * MFTFrgCustomerEdit for a result; on RESULT_OK the returned bean replaces the held one, the views
 * are rebound and the host activity refreshes its customer list.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.utils.MFTShowImage;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

/**
 * 功能描述:客户详情；
 */
public class MFTFrgCustomerInfo extends MFTBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private View root;
    /**
     * Customer being shown. It is set only by initParams and by a successful edit result, and it
     * is read by every bind, the edit button and photo taps.
     */
    private MFTCustomerBean cb;
    /**
     * Request code that links startFragmentForResult in onClick to the matching branch in
     * onFragmentResult.
     */
    private final static int REQ_EDITCUSTOMER = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.lo_frgcustomerinfo, container, false);
        // Because binding happens here, initParams must run before the fragment's view is created;
        // otherwise cb is null and every field keeps its layout default.
        initViewAndData();
        return root;
    }
    
    /**
     * Looks up every view from root and fills it from cb. It runs again after an edit, where it
     * finds the same views again and re-registers the same listeners before writing the new
     * values.
     */
    private void initViewAndData(){
        MFTRecycleImageView rivImg = (MFTRecycleImageView) root.findViewById(R.id.rivImg);
        TextView tvName = (TextView) root.findViewById(R.id.tvName);
        TextView tvBirthday = (TextView) root.findViewById(R.id.tvBirthday);
        TextView tvPhone = (TextView) root.findViewById(R.id.tvPhone);
        TextView tvSex = (TextView) root.findViewById(R.id.tvSex);
        TextView tvWechat = (TextView) root.findViewById(R.id.tvWechat);
        TextView tvQQ = (TextView) root.findViewById(R.id.tvQQ);
        TextView tvHairer = (TextView) root.findViewById(R.id.tvHairer);
        MFTHorizontalListView hlvHairs = (MFTHorizontalListView) root.findViewById(R.id.hlvHairs);
        TextView tvToupi = (TextView) root.findViewById(R.id.tvToupi);
        TextView tvFazhi = (TextView) root.findViewById(R.id.tvFazhi);
        TextView tvFaxin = (TextView) root.findViewById(R.id.tvFaxin);
        TextView tvTangfan = (TextView) root.findViewById(R.id.tvTangfan);
        TextView tvQingjie = (TextView) root.findViewById(R.id.tvQingjie);
        TextView tvHuli = (TextView) root.findViewById(R.id.tvHuli);
        TextView tvHuliFangshi = (TextView) root.findViewById(R.id.tvHuliFangshi);
        TextView tvChuizhengTool = (TextView) root.findViewById(R.id.tvChuizhengTool);
        TextView tvZhixindali = (TextView) root.findViewById(R.id.tvZhixindali);
        TextView tvDalitime = (TextView) root.findViewById(R.id.tvDalitime);
        TextView tvHopechange = (TextView) root.findViewById(R.id.tvHopechange);
        TextView tvClothColor = (TextView) root.findViewById(R.id.tvClothColor);
        TextView tvFaceType = (TextView) root.findViewById(R.id.tvFaceType);
        root.findViewById(R.id.btnEdit).setOnClickListener(this);
        hlvHairs.setOnItemClickListener(this);
        
        // With no customer set, only the listeners are attached and nothing is written.
        if(cb != null){
            rivImg.setImageUri(cb.getAvatar_url());
            tvName.setText(cb.user_name);
            // Dashes become slashes for display, so "1990-05-01" shows as "1990/05/01".
            tvBirthday.setText(cb.birthday.replace("-", "/"));
            tvPhone.setText(cb.getMobile());
            // Only sex 1 shows 男; 0 or any other value shows 女.
            tvSex.setText(cb.sex == 1? "男":"女");
            tvWechat.setText(cb.getWeixin());
            tvQQ.setText(cb.getQq());
            String[] imgs = cb.getHistoryImgs();
            // A null history array hides the photo row and its companion view. An empty array
            // keeps both visible with a list of zero items.
            if(imgs == null){
                root.findViewById(R.id.rlHairs).setVisibility(View.GONE);
                root.findViewById(R.id.viewLishi).setVisibility(View.GONE);
            }else{
                root.findViewById(R.id.rlHairs).setVisibility(View.VISIBLE);
                root.findViewById(R.id.viewLishi).setVisibility(View.VISIBLE);
                // A new adapter is made on each bind, so a rebind after editing shows the new
                // bean's photos.
                hlvHairs.setAdapter(new AdpImgs(getActivity(), imgs));
            }

            // Each answer line is a fixed Chinese label followed by the bean's matching getter, P1
            // through P13 in display order.
            tvToupi.setText("头皮："+cb.getP1Str());
            tvFazhi.setText("发质："+cb.getP2Str());
            tvFaxin.setText("发型："+cb.getP3Str());
            
            tvTangfan.setText("关于烫染："+cb.getP4Str());
            tvQingjie.setText("清洁习惯："+cb.getP5Str());
            tvHuli.setText("护理习惯："+cb.getP6Str());
            tvHuliFangshi.setText("护理方式："+cb.getP7Str());
            tvChuizhengTool.setText("自行吹整工具："+cb.getP8Str());
            tvZhixindali.setText("自行打理方式："+cb.getP9Str());
            tvDalitime.setText("平时在家打理时间："+cb.getP10Str());
            tvHopechange.setText("希望改变的程度："+cb.getP11Str());
            tvClothColor.setText("平时着装的色系："+cb.getP12Str());
            tvFaceType.setText("脸型："+cb.getP13Str());
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        // Hands the current bean to the editor; the result comes back to onFragmentResult under
        // REQ_EDITCUSTOMER.
        case R.id.btnEdit:{
            MFTFrgCustomerEdit frg = new MFTFrgCustomerEdit();
            frg.initParams(cb);
            startFragmentForResult(frg, REQ_EDITCUSTOMER);
            break;
        }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Looks the URL up by position in a new call to getHistoryImgs, so it relies on that call
        // returning the same order the adapter was given.
        MFTShowImage.initParams(getActivity(), cb.getHistoryImgs()[position], true);
    }
    
    /**
     * Must be called before the fragment's view is created; a later call stores the bean but does
     * not rebind the views.
     */
    public void initParams(MFTCustomerBean bean){
        cb = bean;
    }
    
    /**
     * Adapter over the photo URL array, where each row is one recycled image view.
     */
    private class AdpImgs extends BaseAdapter{
        private LayoutInflater mInflater;
        private String[] imgs;
        public AdpImgs(Context c, String[] imgs) {
            this.imgs = imgs;
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public Object getItem(int position) {
            return imgs[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since a URL carries no id.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MFTRecycleImageView rivImg;
            // The inflated row's image view is stored as the tag, so recycled rows skip
            // findViewById.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.ir_customerinfo_historyimg_item, null);
                rivImg = (MFTRecycleImageView) convertView.findViewById(R.id.rivImg);
                convertView.setTag(rivImg);
            }else{
                rivImg = (MFTRecycleImageView) convertView.getTag();
            }

            // Set on every call, because a recycled row still shows the image of the position it
            // last held.
            rivImg.setImageUri(imgs[position]);
            return convertView;
        }
        
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled or failed edit leaves cb and the views as they were.
        if(resultCode == Activity.RESULT_OK){
            switch(requestCode){
            case REQ_EDITCUSTOMER:{
                // Replaces the held bean with the edited one sent back under the "customerBean"
                // extra.
                cb = (MFTCustomerBean) data.getSerializableExtra("customerBean");
                // Rebinds with the edited bean, then casts the host activity to MFTCustomerNAc to
                // refresh its list. This fragment must therefore be hosted by that activity, or
                // the cast throws ClassCastException.
                initViewAndData();
                ((MFTCustomerNAc)getActivity()).refreshCustomers();
                break;
            }
            }
        }
    }
}
