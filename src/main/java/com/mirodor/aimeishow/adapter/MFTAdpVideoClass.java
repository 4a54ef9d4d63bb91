/*
 * Adapter for video category tabs backed by the caller's list. It inflates ir_video_class rows and
 * sets each tab's text from typename. The tab equal to selectedIndex gets the selected state and
 * the highlight color, and every other tab gets the plain color.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTVideoMenuBean;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

/**
 * Video category tabs. The list is kept by reference, so callers fill it and call
 * notifyDataSetChanged; the tab at setSelectedIndex is highlighted.
 */
public class MFTAdpVideoClass extends BaseAdapter {
    private Context context;
    private ArrayList<MFTVideoMenuBean> menus;
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    private int selectedIndex = 0;

    public MFTAdpVideoClass(Context context, ArrayList<MFTVideoMenuBean> menus) {
        this.context = context;
        this.menus = menus;
    }

    /**
     * Only stores the index; rows change only when the adapter is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false applies the layout's root parameters without attaching
            // the row, which the list does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.ir_video_class, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvVideoClass);
        tv.setText(menus.get(position).typename);
        boolean selected = position == selectedIndex;
        tv.setSelected(selected);
        tv.setTextColor(selected ? 0xff9bb26c : 0xffababab);
        return convertView;
    }
}
