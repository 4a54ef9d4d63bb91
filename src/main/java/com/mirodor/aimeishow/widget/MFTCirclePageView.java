/*
 * Draws a horizontal row of circleCount dots centred inside the padding. Dots before the current
 * index get one fill colour and the current dot another. Dots after it, up to the highest index
 * ever selected, get a third colour, and any remaining dots are drawn as outlines. setCurrCircle
 * stores the index, raises maxCircle and redraws; setCircleCount only stores the count.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirodor.mfthd.R;

public class MFTCirclePageView extends View {

	private static final int CIRCLER = 6;
	private static final int CIRCLESPASE = 8;
	private static final int CIRCLEYDEF = 8;
	private static final int PAINTWEDTH = 2;

	private int circleCount = 0, currCircle = 0,maxCircle = 0;
	
	private Paint fillPt = new Paint(),pt;
	
	public MFTCirclePageView(Context context) {
		this(context, null);
	}

	public MFTCirclePageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MFTCirclePageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		fillPt.setAntiAlias(true);
		
		pt = new Paint();
		pt.setStyle(Paint.Style.STROKE);
		pt.setAntiAlias(true);
		pt.setStrokeWidth(PAINTWEDTH);
		pt.setColor(getResources().getColor(R.color.circlePageView_nol));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With zero circles nothing is drawn, and super.onDraw is skipped too.
		if(circleCount !=0){
			// Clamps currCircle into 0..circleCount-1 and writes it back to the field.
			if (currCircle<0) {
				currCircle = 0;
			}
			if (currCircle>circleCount-1) {
				currCircle = circleCount-1;
			}
			float xPoint = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0F;
			// Half the total row width; with 3 circles it is (36+16)/2 = 26, so the first centre
			// is mid-20 and the centres step by 20 to mid and mid+20.
			float sum = (circleCount * CIRCLER * 2 + (circleCount-1) * CIRCLESPASE) / 2.0F;
			xPoint -= sum - CIRCLER; // 第一个中心点x
			float yPoint =  getPaddingTop() + CIRCLEYDEF;
			
			for (int i = 0; i < circleCount; i++) {
				
				if (i < currCircle) {
					fillPt.setColor(getResources().getColor(R.color.circlePageView_nol));
					canvas.drawCircle(xPoint, yPoint, CIRCLER, fillPt);
				} else if (i == currCircle) {
					fillPt.setColor(getResources().getColor(R.color.circlePageView_fill));
					canvas.drawCircle(xPoint, yPoint, CIRCLER, fillPt);
				} else if(i<=maxCircle&&i>currCircle){
					fillPt.setColor(getResources().getColor(R.color.circlePageView_ed));
					canvas.drawCircle(xPoint, yPoint, CIRCLER, fillPt);
				}else{//描边 
					canvas.drawCircle(xPoint, yPoint, CIRCLER, pt);
				}
				xPoint += (float)(CIRCLESPASE + CIRCLER * 2);
			}
			super.onDraw(canvas);
		}
	}

	public void setCircleCount(int count) {
		circleCount = count;
	}

	public int getCircleCount(){
		return circleCount;
	}
	
	public void setCurrCircle(int idx) {
		currCircle = idx;
		// maxCircle never decreases, even if a lower index or a new count is set later.
		maxCircle = maxCircle>idx?maxCircle:idx;
		invalidate();
	}

}
