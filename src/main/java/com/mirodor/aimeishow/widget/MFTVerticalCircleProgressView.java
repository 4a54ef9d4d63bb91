/*
 * Shows step progress as an unselectable vertical list of circle images with no dividers, plus a
 * footer circle whose image marks the last steps. Rows before curIndex, at curIndex and after it
 * each use a different image. setCount sets the row count, nextProgress advances and clearProgress
 * returns to the start; the last two refresh the rows through notifyDataSetChanged.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirodor.mfthd.R;

public class MFTVerticalCircleProgressView extends ListView {
	private ImageView lastCircle;
	private int curIndex = 0;
	private int count;
	private BaseAdapter adapter = new BaseAdapter(){

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgView = new ImageView(getContext());
			imgView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// Example: count 4 and curIndex 2 give two done rows, row 2 as current and row 3 as
			// not yet reached.
			if(position == curIndex)
				imgView.setImageResource(R.drawable.vertical_progress_select);
			else if(position < curIndex)
				imgView.setImageResource(R.drawable.vertical_progress_selected);
			else if(position > curIndex)
				imgView.setImageResource(R.drawable.vertical_progress_nol);
			return imgView;
		}
		
	};
	
	public MFTVerticalCircleProgressView(Context context) {
		this(context, null);
	}
	
	public MFTVerticalCircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MFTVerticalCircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// A transparent selector and no divider leave only the circle images visible.
		setSelector(new ColorDrawable(0));
		setDivider(null);
		
		lastCircle = new ImageView(getContext());
		lastCircle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		lastCircle.setImageResource(R.drawable.vertical_progress_null);
		// The footer is added before setAdapter, which older Android releases require.
		addFooterView(lastCircle);
		setAdapter(adapter);
	}
	
	/**
	 * Does not refresh the list; the new count shows on the next nextProgress or clearProgress.
	 */
	public void setCount(int count){
		this.count = count;
	}
	
	public void clearProgress(){
		lastCircle.setImageResource(R.drawable.vertical_progress_null);
		curIndex = 0;
		adapter.notifyDataSetChanged();
	}
	
	public void nextProgress(){
		// Example with count 3: calls move curIndex 0 to 1 to 2; at 2 the footer switches to
		// null_1 and curIndex becomes 3, so no row is current; the next call finds 3 > 2, sets the
		// footer to all and stops advancing.
		if(curIndex > count-1){
			lastCircle.setImageResource(R.drawable.vertical_progress_all);
			return;
		}
		if(curIndex==count-1)
			lastCircle.setImageResource(R.drawable.vertical_progress_null_1);
		curIndex += 1;
		adapter.notifyDataSetChanged();
	}
	
	public interface OnFinshListener{
		public void onFinshed();
	}
	
	private OnFinshListener listener;
	
	public void setOnFinishedListener(OnFinshListener listener){
		this.listener = listener;
	}
}
