/*
 * Binds an array of work entries to grid cells, each showing a thumbnail, a "NO." label with the
 * photo id and an optional corner image. The caller sets the cell size through initItemSize before
 * the grid first asks for views, since new cells take that width and height as their layout
 * params. Clicks on the thumbnail or the corner image go to the shared inner-click listener with
 * the item's position within this array. With resource id -1 the corner image is hidden; otherwise
 * it is shown on every item, or only where a given selection array is true.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

public class MFTAdpGvWork extends BaseAdapter {
	private MFTMyWorkBean[] workBeans;
	private Context context;
	/**
	 * Cell width and height in pixels, both 0 until initItemSize is called.
	 */
	private int wImg, hImg;

	/* item显示删除icon的flag */
	private boolean showDel = false;
	/**
	 * May be null, in which case clicks do nothing.
	 */
	private MFTOnInnerClickListener onInnerClickListener;
	
	/*所属屏的索引（第几屏*/
	private int screenIndex;
	
	
	/*右上角按钮或者是其他如：对勾 ，类似于资源一*/
	private final int RIGHT_NO_BUTTON = -1;
	
	/*右按钮或者是右上角对勾*/
	private int resourceID = RIGHT_NO_BUTTON;
	
	/*正在选中的颜色发型*/
	private boolean[] selects ;

	/**
	 * Passes -1, so no corner image is shown.
	 */
	public MFTAdpGvWork(Context context, MFTMyWorkBean[] workBeans,
			MFTOnInnerClickListener onInnerClickListener, int screenIndex) {
		// -1: no right button
		this(context, workBeans, onInnerClickListener, screenIndex,
				-1);
	}

	/**
	 * Passes a null selection array, so the given corner image is shown on every item.
	 */
	public MFTAdpGvWork(Context context,MFTMyWorkBean[] workBeans,
			MFTOnInnerClickListener onInnerClickListener, int screenIndex,
			int rightResourceID) {
		this(context, workBeans, onInnerClickListener, screenIndex,
				rightResourceID, null);
	}
	
	/**
	 * When selects is given, it must have at least as many entries as workBeans, since getView
	 * indexes it by position.
	 */
	public MFTAdpGvWork(Context context, MFTMyWorkBean[] workBeans,
			MFTOnInnerClickListener onInnerClickListener, int screenIndex,
			int rightResourceID,boolean[] selects) {
		this.context = context;
		this.workBeans = workBeans;
		this.onInnerClickListener = onInnerClickListener;
		this.screenIndex = screenIndex ;
		this.resourceID = rightResourceID ;
		this.selects = selects ;

	}

	/**
	 * Only cells inflated after this call take the new size; cells already created keep their
	 * layout params.
	 */
	public void initItemSize(int w, int h) {
	
		wImg = w;
		hImg = h;
	}

	/**
	 * Stores the flag and calls notifyDataSetChanged so the grid rebinds its cells; isDelShown
	 * returns the stored value.
	 */
	public void showDel(boolean show) {
		showDel = show;
		notifyDataSetChanged();
	}

	public boolean isDelShown() {
		return showDel;
	}

	@Override
	public int getCount() {
		return workBeans.length;
	}

	@Override
	public Object getItem(int position) {
		return workBeans[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new listener is made on each bind and captures this call's position, so a recycled
		// cell reports the item it now shows.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInnerClickListener != null) {
					onInnerClickListener.onInnerClick(v, position);
				}
			}
		};
		ViewHolder holder;
		// The tag check reuses only views built by this adapter; any other view is replaced by a
		// fresh inflate.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ir_fall_img, null);
			holder = new ViewHolder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.img = (MFTRecycleImageView) convertView.findViewById(R.id.img);
			holder.imgExtra = (ImageView)convertView.findViewById(R.id.imgExtra);
			holder.tvId = (TextView)convertView.findViewById(R.id.tvId);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wImg,hImg);
			holder.ll.setLayoutParams(lp);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		MFTMyWorkBean workBean = workBeans[position];
		// A null entry yields a plain empty View in place of a cell. For example, an array of 10
		// with the last two null shows 8 cells and two blank slots.
		if(null==workBean){
			convertView = new View(context);
		}else{
			holder.img.setImageUri(workBean.getThumb_url());
			holder.tvId.setText("NO."+workBean.getPhoto_id());
			if(resourceID==RIGHT_NO_BUTTON){
				holder.imgExtra.setVisibility(View.GONE);
				
			}else {
				holder.imgExtra.setImageResource(resourceID);
				if(selects==null){
					holder.imgExtra.setVisibility(View.VISIBLE);
					
				}else {
					// For example, position 3 shows its corner image only when selects[3] is true.
					// INVISIBLE keeps the space, so the layout does not shift.
					if(selects[position]){
						holder.imgExtra.setVisibility(View.VISIBLE);
						
					}else {
						holder.imgExtra.setVisibility(View.INVISIBLE);
						
					}
				
				}
				
			}
			holder.img.setOnClickListener(onClick);
			holder.imgExtra.setOnClickListener(onClick);
			
		}

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout ll;
		public MFTRecycleImageView img;
		public ImageView imgExtra ;
		public TextView tvId ;
	}

}
