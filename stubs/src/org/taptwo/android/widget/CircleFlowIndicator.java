// Stand-in for the in-house fork of taptwo's CircleFlowIndicator (android-viewflow, never published to a Maven repository; the fork adds SetCanTouch): only what JKPageControlCircleIndicator and the screens use.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One dot per screen of its ViewFlow, centred in a row, the current one bright. Unless touch is
 * switched off, tapping a dot moves the flow to that screen.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private ViewFlow vfFlow = null;
	private int nCurrent = 0;
	private boolean bCanTouch = true;
	private final float fRadius;
	private final Paint pActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		fRadius = 4 * context.getResources().getDisplayMetrics().density;
		pActive.setColor(0xFFFFFFFF);
		pInactive.setColor(0x66FFFFFF);
	}

	/**
	 * false: taps do not change the screen.
	 */
	public void SetCanTouch(boolean bCanTouch) {
		this.bCanTouch = bCanTouch;
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		vfFlow = view;
	}

	@Override
	public void onSwitched(int position) {
		nCurrent = position;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return vfFlow == null || vfFlow.getAdapter() == null ? 0 : vfFlow.getAdapter().getCount();
	}

	/** Dots are 2 radii wide with 2 radii between them. */
	private float firstDotX(int nCount) {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (4 * nCount - 2) * fRadius) / 2 + fRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nCount = getCount();
		int nWidth = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(Math.max(0, 4 * nCount - 2) * fRadius);
		int nHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * fRadius);
		setMeasuredDimension(resolveSize(nWidth, widthMeasureSpec), resolveSize(nHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int nCount = getCount();
		float fX = firstDotX(nCount);
		float fY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < nCount; i++) {
			canvas.drawCircle(fX + i * 4 * fRadius, fY, fRadius, i == nCurrent ? pActive : pInactive);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int nCount = getCount();
		if (!bCanTouch || nCount == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int nDot = Math.round((event.getX() - firstDotX(nCount)) / (4 * fRadius));
			nDot = Math.max(0, Math.min(nCount - 1, nDot));
			if (nDot != nCurrent) {
				int nOld = vfFlow.GetCurrentSceen();
				int nNew = nOld + nDot - nCurrent;
				vfFlow.snapToScreen(nNew);
				vfFlow.OnChange(nOld, nNew, true);
			}
		}
		return true;
	}
}
