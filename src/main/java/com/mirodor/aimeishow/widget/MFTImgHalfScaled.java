/*
 * An ImageView that keeps its drawable's aspect ratio when exactly one layout side is
 * wrap_content. It takes the other side's size from its measure spec and derives the wrap_content
 * side from the ratio. Padding is kept outside the ratio. In every other case, including no
 * drawable, ImageView measures as usual.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MFTImgHalfScaled extends ImageView{

	public MFTImgHalfScaled(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public MFTImgHalfScaled(Context context){
		super(context);
		
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wBmp = getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
		int hBmp = getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
		
		if(wBmp > 0 && hBmp > 0){
			
			int wDest , hDest ;
			ViewGroup.LayoutParams lp = getLayoutParams();
			int wLp = lp.width;
			int hLp = lp.height;
			
			// derive the wrap_content side from the fixed side and the drawable's aspect ratio
			if(wLp == ViewGroup.LayoutParams.WRAP_CONTENT && hLp != ViewGroup.LayoutParams.WRAP_CONTENT){
				hDest = MeasureSpec.getSize(heightMeasureSpec);
				// Example: height spec 300, no padding and a 200x100 drawable give a width of 0 +
				// 300*200/100 = 600; multiplying before dividing keeps integer precision.
				wDest = (getPaddingLeft() + getPaddingRight()) + (hDest-getPaddingTop()-getPaddingBottom())*wBmp/hBmp;
			}else if(hLp == ViewGroup.LayoutParams.WRAP_CONTENT && wLp != ViewGroup.LayoutParams.WRAP_CONTENT){
				wDest = MeasureSpec.getSize(widthMeasureSpec);
				hDest = (getPaddingTop() + getPaddingBottom()) + (wDest-getPaddingLeft()-getPaddingRight())*hBmp/wBmp;
				
			}else{
				// Both sides wrap_content, or neither, so there is no single free side to derive.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return ;
			}
			System.out.println("---wdest:"+wDest+",hDest:"+hDest);
			setMeasuredDimension(wDest, hDest);
		}else{
			// Reached with no drawable, or with a drawable that reports no intrinsic size, for
			// example a colour drawable that returns -1.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
