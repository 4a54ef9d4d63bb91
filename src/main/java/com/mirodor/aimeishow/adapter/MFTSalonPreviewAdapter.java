/*
 * Adapts a list of image paths to a JKViewPager, one JKImageView page each. In recycle mode the
 * pager reports Integer.MAX_VALUE pages, starts at the size times 10000, and maps each page
 * position back onto the list with a modulo. Otherwise the page count is just the list size.
 * Inflated pages are cached in h_vList by raw position: instantiateItem fills the cache and
 * destroyItem drops entries.
 */
package com.mirodor.aimeishow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.adapter.JKViewPagerAdatper;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;

import java.util.ArrayList;

public class MFTSalonPreviewAdapter extends JKViewPagerAdatper {
	private LayoutInflater m_Linflater = null;
	private JKViewPager jkvpPager;
	private JKBaseActivity MainActivity;
	private ArrayList<String> a_tPath;

	public MFTSalonPreviewAdapter(JKBaseActivity MainActivity, ArrayList<String> a_tPath, JKViewPager jkvpPager) {
		m_Linflater = LayoutInflater.from(MainActivity);
		this.MainActivity = MainActivity;
		this.a_tPath = a_tPath;
		this.jkvpPager = jkvpPager;
		if (this.jkvpPager.GetRecycleMode()) {
			// A multiple of the size lands on index 0 after the modulo in instantiateItem: 3 paths
			// give 30000, and 30000 % 3 is 0.
			jkvpPager.setCurrentItem(a_tPath.size() * 10000, false);
		}
	}

	private class ViewHolder {
		JKImageView jkivImage;
	}

	@Override
	public int getCount() {
		return jkvpPager.GetRecycleMode() ? Integer.MAX_VALUE : a_tPath.size();
	}

	@Override
	public Object instantiateItem(ViewGroup vgView, int position) {
		ViewHolder m_ViewHolder = new ViewHolder();
		// The cache key is the unreduced position, so pages that show the same image still get
		// separate views.
		View vConvert = h_vList.get(position);
		if (vConvert == null) {
			vConvert = m_Linflater.inflate(R.layout.meifatong_bannerholder, null);
			m_ViewHolder.jkivImage = (JKImageView) vConvert.findViewById(R.id.jkivImage);
			m_ViewHolder.jkivImage.SetOptions(R.drawable.meifatong_defaultimageh_all_0, R.drawable.meifatong_defaultimageh_all_0, 0, 100);
			vConvert.setTag(m_ViewHolder);
			h_vList.put(position, vConvert);
		} else {
			m_ViewHolder = (ViewHolder) vConvert.getTag();
		}
		// The size check keeps the modulo from dividing by zero when the list is empty.
		if (a_tPath.size() > 0) {
			position = position % a_tPath.size();
			m_ViewHolder.jkivImage.SetImageAsync(a_tPath.get(position));
		}
		vgView.addView(vConvert);
		return vConvert;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// The view is removed from the pager. Outside recycle mode it stays in h_vList for reuse.
		view.removeView(h_vList.get(position));
		if (jkvpPager.GetRecycleMode()) {
			h_vList.remove(position);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		if (jkvpPager.GetRecycleMode()) {
			jkvpPager.setCurrentItem(a_tPath.size() * 10000, false);
		}
		super.notifyDataSetChanged();
	}
}
