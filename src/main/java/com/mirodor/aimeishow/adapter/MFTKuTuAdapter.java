/*
 * Shows a list of MFTKuTuData entries, one MFTKuTuView per entry. New views are created through
 * MFTKuTuView_.build and then refreshed with the entry's data on each bind.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirodor.aimeishow.bean.MFTKuTuData;
import com.mirodor.aimeishow.views.MFTKuTuView;
import com.mirodor.aimeishow.views.MFTKuTuView_;

import java.util.ArrayList;

/**
 * 作品界面
 * @Package com.mirodor.aimeishow.adapter
 */
public class MFTKuTuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MFTKuTuData> a_mftkuData = new ArrayList<MFTKuTuData>();
	public MFTKuTuAdapter(Context context, ArrayList<MFTKuTuData> a_mftkuData) {
		
		this.context = context;
		this.a_mftkuData = a_mftkuData;
	}

	@Override
	public int getCount() {
		
		return a_mftkuData.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position, so callers must read entries from the list passed to
		// the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MFTKuTuView mftktvView;
		if (convertView == null) {
			mftktvView = MFTKuTuView_.build(context);
			
		} else { 
			// A recycled view is cast to MFTKuTuView because this adapter creates no other type.
			// Update runs on both paths, so a recycled view is rebound to its new entry.
			mftktvView = (MFTKuTuView)convertView;
		}
		mftktvView.Update(a_mftkuData.get(position));
		return mftktvView;
	}

}
