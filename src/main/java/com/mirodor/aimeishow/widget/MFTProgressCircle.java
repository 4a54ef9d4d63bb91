/*
 * Draws a fixed-size ring with a clockwise progress arc and the percentage centred inside.
 * setProgress clamps the value and asks for a redraw, and onDraw sizes everything from the smaller
 * side of the view.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆形加载进度(0~100): 灰色圆环上画白色进度弧, 中间显示百分比
 */
public class MFTProgressCircle extends View {

	private static final int SIZE_DP = 50;
	private static final int STROKE_DP = 4;

	private int progress;
	private final Paint paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/**
	 * The only constructor takes a Context, so the view is created in code rather than inflated
	 * from XML.
	 */
	public MFTProgressCircle(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		paintRing.setStyle(Paint.Style.STROKE);
		paintRing.setStrokeWidth(STROKE_DP * density);
		paintRing.setColor(0x66000000);
		paintArc.setStyle(Paint.Style.STROKE);
		paintArc.setStrokeWidth(STROKE_DP * density);
		paintArc.setColor(Color.WHITE);
		paintText.setColor(Color.WHITE);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(12 * density);
	}

	/** 设置进度, 0~100 */
	public void setProgress(int progress) {
		// Values outside 0..100 are clamped: 150 draws as 100% and -5 as 0%.
		this.progress = Math.max(0, Math.min(100, progress));
		// postInvalidate lets progress be set from a background thread.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
		// Prefers 50dp (100px at density 2) unless the parent's spec forces another size.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paintArc.getStrokeWidth() / 2;
		float side = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps the ring inside the view, because the stroke is drawn
		// centred on the oval.
		oval.set(half, half, side - half, side - half);
		canvas.drawArc(oval, 0, 360, false, paintRing);
		// The arc starts at 12 o'clock and runs clockwise.
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, paintArc);
		float baseline = side / 2 - (paintText.descent() + paintText.ascent()) / 2;
		canvas.drawText(progress + "%", side / 2, baseline, paintText);
	}
}
