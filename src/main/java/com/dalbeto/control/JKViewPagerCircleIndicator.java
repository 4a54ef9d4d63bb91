package com.dalbeto.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager圆点指示器
 * One dot per real page of a JKViewPager (which sets the count and the current page), drawn
 * centred: the current dot filled, the others as rings, like JKPageControlCircleIndicator.
 */
public class JKViewPagerCircleIndicator extends View
{
	/** 页数 */
	private int nCount = 0;
	/** 当前页 */
	private int nCurrent = 0;
	/** 圆点半径 */
	private final float fRadius;
	private final Paint pActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public JKViewPagerCircleIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fRadius = 4 * getResources().getDisplayMetrics().density;
		pActive.setStyle(Paint.Style.FILL);
		pActive.setColor(0xFFFFFFFF);
		pInactive.setStyle(Paint.Style.STROKE);
		pInactive.setStrokeWidth(fRadius / 4);
		pInactive.setColor(0xFFFFFFFF);
	}

	/** 设置页数 */
	void SetCount(int nCount)
	{
		if (this.nCount != nCount)
		{
			this.nCount = nCount;
			requestLayout();
			invalidate();
		}
	}

	/** 设置当前页 */
	void SetCurrent(int nCurrent)
	{
		if (this.nCurrent != nCurrent)
		{
			this.nCurrent = nCurrent;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Dots are 2r wide with 2r between them.
		int nWidth = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(Math.max(0, nCount * 4 - 2) * fRadius);
		int nHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * fRadius);
		setMeasuredDimension(resolveSize(nWidth, widthMeasureSpec), resolveSize(nHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float fLeft = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (nCount * 4 - 2) * fRadius) / 2;
		float fY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < nCount; i++)
		{
			float fX = fLeft + fRadius + i * 4 * fRadius;
			canvas.drawCircle(fX, fY, i == nCurrent ? fRadius : fRadius - pInactive.getStrokeWidth() / 2, i == nCurrent ? pActive : pInactive);
		}
	}
}
