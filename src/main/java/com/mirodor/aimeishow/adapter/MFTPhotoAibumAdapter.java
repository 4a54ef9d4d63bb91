/*
 * Binds a list of MFTPhotoAibum items to a list widget. Each row is inflated from photoalbum_item
 * once, and its three child views are cached in a ViewHolder stored as the view's tag. Later calls
 * for recycled rows only rebind the image address, name and count. The list is held by reference,
 * so callers that change it must then call notifyDataSetChanged.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPhotoAibum;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKImageView;

import java.util.List;

public class MFTPhotoAibumAdapter extends BaseAdapter {
	private List<MFTPhotoAibum> aibumList ;
	private Context context ;
	/**
	 * Scratch reference that every getView call reassigns; it carries nothing from one row to the
	 * next.
	 */
	private ViewHolder holder ;
	
	public MFTPhotoAibumAdapter(List<MFTPhotoAibum> list,Context context){
		this.aibumList = list ;
		this.context = context ;
	}
	@Override
	public int getCount() {
		return aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.photoalbum_item, null);
			holder = new ViewHolder() ;
			holder.jkivPhotoalbum = (JKImageView) convertView.findViewById(R.id.jkivPhotoalbum);
			holder.tv1 = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.photoalbum_item_geshu);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		holder.jkivPhotoalbum.setImageHttp(aibumList.get(position).uri);
		holder.tv1.setText(aibumList.get(position).name);
		// The count is wrapped in spaces and parentheses, so a count of 12 shows as " ( 12 )".
		holder.tv2.setText(" ( "+aibumList.get(position).count+" )");

		return convertView;
	}

	static class ViewHolder{
		JKImageView jkivPhotoalbum ;
		TextView tv1 ,tv2 ;
	}
}
