/*
 * Lays out children left to right in rows, starting a new row when the next child would reach past
 * the width minus a right margin, with a fixed left margin of 100. onMeasure measures each child
 * at its natural size and stores the tallest child height and the row count in fields. onLayout
 * then reads those fields to place every row in a band of that same height. Both fields only grow
 * across measure passes until removeAllViews resets them.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MFTAutoLinefeedViewGroup extends ViewGroup{

	private final String TAG="MyAutoLinefeedView";
	private int VIEW_PADDING_LEFT =100;
	private int VIEW_PADDING_RINGTH =100;
	private int lineSum =1;
	private int maxChildHeight =0;
	
	public MFTAutoLinefeedViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public MFTAutoLinefeedViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
	}
	
	/**
	 * 获取父子视图所需总高度
	 */
	private int getContentHeight(){
		int height =lineSum*maxChildHeight;
		return height;
	}
	
	/**
	 * step 1 onMeasure->用于测量视图
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "widthMeasureSpec = "+widthMeasureSpec+" heightMeasureSpec"+heightMeasureSpec);
		int widthMeasure = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec); // 获取当前View的宽度
		if(widthMeasure>0){
			Log.d(TAG, "widthMeasure = "+widthMeasure);
			int totalX =VIEW_PADDING_LEFT;
			int tmpSum =1;
			final int count =getChildCount();
			for (int i =0;i<count;i++) {
				View v = getChildAt(i);
				// A spec of 0 is UNSPECIFIED mode with size 0, so each child reports its natural
				// size whatever the parent width.
				v.measure(0, 0);
				int vW = v.getMeasuredWidth();
				int vH = v.getMeasuredHeight();
				if(maxChildHeight<vH){
					maxChildHeight =vH;
				}
				totalX += vW;
				// Example with width 500 and both margins 100: two 150-wide children give totalX
				// 250 and then 400, and 400+100 is not over 500, so both stay on the row; a third
				// gives 550, so it wraps and totalX restarts at 250.
				if (totalX+ VIEW_PADDING_RINGTH> widthMeasure) { //需要换行
					totalX = VIEW_PADDING_LEFT+vW;
					tmpSum++;
				}
			}
			// lineSum keeps the largest count seen, so a later pass with fewer rows does not
			// shrink the height.
			if(tmpSum>lineSum){
				this.lineSum =tmpSum;
			}
		}
		// Height ignores heightMeasureSpec and padding; it is just rows times the tallest child.
		this.setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getContentHeight()); //设置view大小及可视化范围
	}
	
	
	
	/**
	 * stpe 2 onLayout-》用于确定布局
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d(TAG, "changed = "+changed+" left = "+left+" top = "+top+" right = "+right+" botom = "+bottom);
		final int count =getChildCount();
		int childLeft=VIEW_PADDING_LEFT;
		int childTop =0;
		int lineH =0;
		int row =0;
		for (int i =0;i<count;i++) {
			View v = getChildAt(i);
			int childWidth =v.getMeasuredWidth();
			lineH =maxChildHeight;
			childLeft+=childWidth;
			// Rows are stacked using the tallest child's height. The bottom of row n is at
			// (n+1)*lineH.
			childTop =row*lineH +lineH;
			// Uses the same wrap rule as onMeasure with right-left as the width, so the rows
			// placed here match the rows counted there.
			if(childLeft+VIEW_PADDING_RINGTH>right-left){
				childLeft =VIEW_PADDING_LEFT+childWidth;
				row++;
				childTop =row*lineH +lineH;
			}
			// Each child is given a full row band of maxChildHeight, even when its measured height
			// is smaller.
			v.layout(childLeft-childWidth, childTop-lineH, childLeft, childTop);
		}
	}

	
	//清除所有view，并且重置布局
	@Override
	public void removeAllViews(){
		// Reset so the next measure counts from one row and a fresh tallest height.
		this.lineSum =1;
		this.maxChildHeight =0;
		super.removeAllViews();
	}
}
