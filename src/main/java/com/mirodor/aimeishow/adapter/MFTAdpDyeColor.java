/*
 * Feeds a list of colour batch entries into swatch cells, one cell per entry. An entry with sid 0
 * shows a bitmap looked up locally by its url, and any other entry loads its image from its HTTP
 * address. A border image is shown only on the cell whose position equals the current choice
 * index.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.utils.MFTShowData;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.List;

public class MFTAdpDyeColor extends BaseAdapter {
	
	private List<MFTColorBatchBean> color_childs ;
	/**
	 * Position of the bordered swatch. setChoose changes it without calling notifyDataSetChanged,
	 * so cells already on screen keep their border until the caller refreshes the view.
	 */
	private int chooseIndex ;
	private Context ctx ;
	
	public MFTAdpDyeColor(Context ctx,List<MFTColorBatchBean> color_childs,int chooseIndex){
		this.ctx = ctx ;
		this.color_childs = color_childs ;
		this.chooseIndex = chooseIndex ;
	}
	
	public void setChoose(int choose){
		this.chooseIndex = choose ;
		
	}
	
	

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		
		ViewHolder viewHolder ;
		if(view==null){
			view = LayoutInflater.from(ctx).inflate(R.layout.ir_dye_color, null);
			viewHolder = new ViewHolder();
			viewHolder.riv = (MFTRecycleImageView)view.findViewById(R.id.riv_color);
			viewHolder.iv = (ImageView)view.findViewById(R.id.iv_border);
			
			view.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		MFTColorBatchBean cbb = color_childs.get(position);
		// Entries with sid 0 take their image from MFTShowData.getColorBatch by url. When that
		// returns null, the image is cleared so a recycled cell does not keep the previous swatch.
		if(0==cbb.sid){//默认的
			Bitmap bm = MFTShowData.getColorBatch(cbb.url);
			if(bm!=null){
				viewHolder.riv.setImageBitmap(bm);
			}else{
				viewHolder.riv.setImageBitmap(null);
			}
			
		}else{
			viewHolder.riv.setImageUri(cbb.getHttpUrl());
		}
		
		// The border state is set on every bind because a recycled cell still carries the state of
		// its last position. INVISIBLE keeps the border's space, so all cells stay the same size.
		if(position==this.chooseIndex){
			viewHolder.iv.setVisibility(View.VISIBLE);
			
		}else{
			viewHolder.iv.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public Object getItem(int position) {
		
		return color_childs.get(position);
	}

	@Override
	public int getCount() {
		
		return color_childs.size();
	}

	class ViewHolder {
		MFTRecycleImageView riv ;
		ImageView iv ;

	}
}
