/*
 * Shows a grid of eleven style types, each cell with a title and an image loaded from assets.
 * Tapping a cell opens MFTStyleTestRst with the cell's position as its result index. The titles
 * and image paths are parallel arrays read by the adapter at the same position.
 */
package com.mirodor.aimeishow.views.test.styletest;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.mfthd.R;

/**
 * 选择风格类型
 */

public class MFTStyleTestSelectStyle extends MFTBaseActivity {
	
	/**
	 * Position i uses titles[i] and imgPaths[i]. The count comes from titles.length, so imgPaths
	 * needs at least as many entries; both hold 11 now.
	 */
	private String[] titles={"可爱","纯真","少年","优雅","经典","前卫","浪漫","知性","华丽","戏剧","睿智"};
	private String[] imgPaths={"styletest_selectrst1.png","styletest_selectrst2.png"
			,"styletest_selectrst3.png","styletest_selectrst4.png","styletest_selectrst5.png"
			,"styletest_selectrst6.png","styletest_selectrst7.png","styletest_selectrst8.png","styletest_selectrst9.png"
			,"styletest_selectrst10.png","styletest_selectrst11.png"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_styletest_selectstyle, 0);
		setTitleString("选择风格类型");
		initView();
	}
	
	private void initView(){
		GridView gv=(GridView) findViewById(R.id.gvMain);
		gv.setAdapter(new myItemAdapter());
		// ColorDrawable(0) is fully transparent, which hides the grid's default press highlight.
		gv.setSelector(new ColorDrawable(0));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MFTStyleTestSelectStyle.this, MFTStyleTestRst.class);
				// The position, 0 to 10, is passed as the result index. For example, tapping the
				// third cell passes 2, which matches titles[2].
				MFTStyleTestRst.initParams(intent, position);
				StartActivity(intent);
			}
		});
	}
	
	/**
	 * Serves one cell per title. getItem and getItemId both return the position itself.
	 */
	private class myItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A new cell is inflated only when no recycled view is offered. Its ViewHolder is
			// stored in the tag so later calls skip findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.ir_styletest_griditem, null);
				holder = new ViewHolder();
				holder.ivGridItem = (ImageView) view.findViewById(R.id.iv_griditem);
				holder.tvGridItem = (TextView) view.findViewById(R.id.tv_griditem);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tvGridItem.setText(titles[position]);
			// The bitmap is decoded from assets on every getView call, recycled cells included.
			holder.ivGridItem.setImageBitmap(MFTTestUtil.getBitMapFromAsset(null, imgPaths[position]));
			return view;
		}
		
		private class ViewHolder{
			public ImageView ivGridItem;
			public TextView tvGridItem;
		}
	}

}
