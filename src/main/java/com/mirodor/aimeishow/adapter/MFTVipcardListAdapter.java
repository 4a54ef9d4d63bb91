/*
 * Adapts a list of MFTVIPCardBean to an MFTHackyViewPager. Each card gets an ir_membercard view
 * showing its thumbnail, name, card type, discount, face value and remark. The constructor and
 * each notifyDataSetChanged pass the list size to the pager as its side buffer. In recycle mode
 * they also set the selection to the size times 10000, so 4 cards give 40000. Child views are
 * found once per inflated view and reused through a ViewHolder kept as the tag.
 */
package com.mirodor.aimeishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

public class MFTVipcardListAdapter extends BaseAdapter {
	private LayoutInflater m_Linflater = null;
	private MFTHackyViewPager mHackyViewPager;
	/**
	 * The empty initial list is replaced by the constructor argument, which is stored by
	 * reference.
	 */
	private ArrayList<MFTVIPCardBean> a_mfvbBean = new ArrayList<MFTVIPCardBean>();

	public MFTVipcardListAdapter(Activity MainActivity, ArrayList<MFTVIPCardBean> lsBean, MFTHackyViewPager mHackyViewPager) {
		m_Linflater = LayoutInflater.from(MainActivity);
		a_mfvbBean = lsBean;
		this.mHackyViewPager = mHackyViewPager;
		mHackyViewPager.setmSideBuffer(a_mfvbBean.size());
		if (mHackyViewPager.GetRecycleMode()) {
			mHackyViewPager.setSelection(a_mfvbBean.size() * 10000);
		}
	}

	@Override
	public int getCount() {
		return a_mfvbBean.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View vConvert, ViewGroup arg2) {
		// A holder is made on every call, but for a recycled view the one from the tag replaces
		// it, so child lookups happen only when a view is inflated.
		ViewHolder m_ViewHolder = new ViewHolder();
		if (vConvert == null) {
			vConvert = m_Linflater.inflate(R.layout.ir_membercard, null);
			m_ViewHolder.iv = (MFTRecycleImageView) vConvert.findViewById(R.id.riv_thumb);
			m_ViewHolder.tv_name = (TextView) vConvert.findViewById(R.id.tv_name);
			m_ViewHolder.tv_cardtype = (TextView) vConvert.findViewById(R.id.tv_cardtype);
			m_ViewHolder.tv_carddis = (TextView) vConvert.findViewById(R.id.tv_carddiscount);
			m_ViewHolder.tv_price = (TextView) vConvert.findViewById(R.id.tv_price);
			m_ViewHolder.tv_remark = (TextView) vConvert.findViewById(R.id.tv_remark);

			vConvert.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (ViewHolder) vConvert.getTag();
		}
		if (a_mfvbBean.size() > 0) {
			MFTVIPCardBean bean = a_mfvbBean.get(position);
			m_ViewHolder.iv.setImageUri(bean.getThumbHttpUri());
			m_ViewHolder.tv_name.setText(bean.CardName);
			m_ViewHolder.tv_cardtype.setText(bean.CardType);
			// Units are appended as text: "折" after the discount value and "元" after the face
			// value.
			m_ViewHolder.tv_carddis.setText(bean.CardDiscout + "折");
			m_ViewHolder.tv_price.setText(bean.FaceValue + "元");
			m_ViewHolder.tv_remark.setText(bean.Remark);
		}
		return vConvert;
	}

	@Override
	public void notifyDataSetChanged() {
		// Done ahead of super, so the pager's size and selection follow the current list before
		// observers are notified.
		mHackyViewPager.setmSideBuffer(a_mfvbBean.size());
		if (mHackyViewPager.GetRecycleMode()) {
			mHackyViewPager.setSelection(a_mfvbBean.size() * 10000);
		}
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		MFTRecycleImageView iv;
		TextView tv_name;
		TextView tv_cardtype;
		TextView tv_carddis;
		TextView tv_price;
		TextView tv_remark;
	}
}
