/*
 * Feeds a pager with one zoomable image page per URL string. Each page is inflated fresh and
 * starts loading its image over HTTP. The page is kept in the inherited h_vList under its
 * position, so that destroyItem can later remove the same view from the container. A single
 * confirmed tap on any page finishes the hosting activity, while double taps are consumed with no
 * action.
 */
package com.mirodor.aimeishow.adapter;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.adapter.JKViewPagerAdatper;
import com.dalbeto.callback.JKImageViewListener;
import com.dalbeto.control.JKScaleImage;
import com.dalbeto.variable.JKBool;

import java.util.ArrayList;

public class MFTKuTuPreviewAdapter extends JKViewPagerAdatper {
	private LayoutInflater m_Linflater;
	private ArrayList<String> a_tList = new ArrayList<String>();
	private JKBaseActivity MainActivity;
	public MFTKuTuPreviewAdapter(JKBaseActivity MainActivity, ArrayList<String> a_tList) {
		super();
		this.a_tList = a_tList;
		m_Linflater = LayoutInflater.from(MainActivity);
		this.MainActivity = MainActivity;
	}

	@Override
	public int getCount() {
		return a_tList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup vgView, int position) {
		ViewHolder m_ViewHolder = new ViewHolder();
		View view = h_vList.get(position);
		View vConvert = m_Linflater.inflate(R.layout.meifatong_kutupreviewholder, null);
		m_ViewHolder.jkciImage = (JKScaleImage) vConvert.findViewById(R.id.jkciImage);
		m_ViewHolder.jkciImage.SetOptions(R.drawable.meifatong_alpha_all_0, R.drawable.meifatong_alpha_all_0, 0, 0);
		// Replaces any view stored earlier at this position, so destroyItem removes this latest
		// one.
		h_vList.put(position, vConvert);
		// The listener sets the holder's load flag to true once the image finishes loading,
		// through a final local the anonymous class can reach. Progress updates are ignored.
		final JKBool jkvbTmp = m_ViewHolder.jkvbLoad;
		m_ViewHolder.jkciImage.SetUpdateListener(new JKImageViewListener() {
			@Override
			public void FinishLoad() {
				jkvbTmp.bBool = true;
				
			}
			
			@Override
			public void LoadingProgress(int nPercent) {
					
			}
		});
		m_ViewHolder.jkciImage.setImageHttp(a_tList.get(position));
		m_ViewHolder.jkciImage.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				MainActivity.finish();
				return true;
			}
			
			// Returning true from each callback marks the tap events as handled.
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				return true;
			}
		});
		vgView.addView(vConvert);
		return vConvert;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Removes the view that instantiateItem last stored for this position, found by position
		// rather than through object.
		view.removeView(h_vList.get(position));
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		JKScaleImage jkciImage;
		/**
		 * Starts false and becomes true in FinishLoad.
		 */
		JKBool jkvbLoad = new JKBool(false);
	}
}
