/*
 * Adapts a list of image addresses to an MFTHackyViewPager, one JKImageView page per address. The
 * constructor and every notifyDataSetChanged pass the list size to the pager as its side buffer.
 * When the pager is in recycle mode, they also move its selection to the size times 10000. The
 * pager must therefore exist before this adapter, and list changes take effect in the pager only
 * after notifying.
 */
package com.mirodor.aimeishow.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class MFTSalonADAdapter extends BaseAdapter {
	private LayoutInflater m_Linflater = null;
	private MFTHackyViewPager mHackyViewPager;
	private ArrayList<String> a_tImages = null;

	public MFTSalonADAdapter(Activity MainActivity, ArrayList<String> a_tImages, MFTHackyViewPager mHackyViewPager) {
		m_Linflater = LayoutInflater.from(MainActivity);
		this.a_tImages = a_tImages;
		this.mHackyViewPager = mHackyViewPager;
		mHackyViewPager.setmSideBuffer(a_tImages.size());
		if (mHackyViewPager.GetRecycleMode()) {
			// The start is a multiple of the list size: 3 images give 30000, and an empty list
			// gives 0.
			mHackyViewPager.setSelection(a_tImages.size() * 10000);
		}
	}

	@Override
	public int getCount() {
		return a_tImages.size();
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
		ViewHolder m_ViewHolder = new ViewHolder();
		if (vConvert == null) {
			vConvert = m_Linflater.inflate(R.layout.salonviewholder, null);
			m_ViewHolder.jkivImage = (JKImageView) vConvert.findViewById(R.id.jkivImage);
			vConvert.setTag(m_ViewHolder);
		} else {
			m_ViewHolder = (ViewHolder) vConvert.getTag();
		}
		// Guards the empty list; a recycled view then keeps whatever image it showed before.
		if (a_tImages.size() > 0) {
			m_ViewHolder.jkivImage.setImageHttp(a_tImages.get(position));
		}
		return vConvert;
	}

	@Override
	public void notifyDataSetChanged() {
		// Runs before super, so the pager's buffer and selection already match the new list when
		// observers learn of the change.
		mHackyViewPager.setmSideBuffer(a_tImages.size());
		if (mHackyViewPager.GetRecycleMode()) {
			mHackyViewPager.setSelection(a_tImages.size() * 10000);
		}
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		public JKImageView jkivImage;
	}
}
