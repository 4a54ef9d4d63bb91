/*
 * ImageView that, after drawing its image normally, draws a rectangle outline in the frame colour,
 * inset by 4 pixels from the clip bounds.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

public class MFTFrameImageView extends ImageView {

	public MFTFrameImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MFTFrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MFTFrameImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clip bounds in canvas coordinates, shrunk by 4 on each side so the outline sits inside
		// the edge.
		Rect r = canvas.getClipBounds();
		r.left += 4;
		r.top += 4;
		r.bottom -= 4;
		r.right -= 4;
		// A new Paint is built on every draw.
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.ImageView_frame));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(MFTUtil.getDpiScale(1));
		canvas.drawRect(r, p);
	};
}
