/*
 * A SeekBar that draws its progress, counted from 1, as white centred text on top of the thumb.
 * init prepares a single shared Paint for every constructor, and onDraw measures the thumb bounds
 * on each draw to place the text. getNewDrawable decodes a resource and scales it to a given size,
 * for example to make a thumb drawable.
 */
package com.mirodor.aimeishow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mirodor.aimeishow.utils.MFTUtil;

/**
 * 自定义SeekBar
 */
public class MFTMySeekBar extends SeekBar{
	
	private Paint paint;

	public MFTMySeekBar(Context context) {
		super(context);
		init(context);
	}
	
	public MFTMySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MFTMySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context){
		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTextSize(MFTUtil.getPixelFromDp(15));
	}
	
	// 在滑块上居中绘制当前进度（从1开始计数）
	@SuppressLint("NewApi")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		
		// Progress 0 is shown as "1", so a bar with maximum 9 shows 1 to 10.
		String temp_str = getProgress() + 1 + "";

		Rect rect = getThumb().getBounds(); 
		Rect bounds = new Rect();  
		paint.getTextBounds(temp_str, 0, temp_str.length(), bounds);
		Paint.FontMetricsInt ftMetrics = paint.getFontMetricsInt();
		// + and - bind tighter than >>, so the whole sum is halved. This centres the text
		// vertically on the thumb. Thumb top 0, bottom 40, font top -16, bottom 4: (0+40+16-4)>>1
		// = 26.
		int baseline = rect.top + rect.bottom - ftMetrics.top - ftMetrics.bottom >> 1;  
		int x = rect.centerX();
		// Progress 0 to 8 shows one digit (1 to 9), and that text is moved 2 px to the right.
		if(getProgress() < 9){
			x += 2;
		}
		canvas.drawText(temp_str, x, baseline, paint);
		canvas.restore();
	}
	
	public BitmapDrawable getNewDrawable(Context context ,int restId, int dstWidth, int dstHeight){
		Resources res = context.getResources();
		Bitmap src = BitmapFactory.decodeResource(res, restId);
		Bitmap newb = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);// 按指定宽高缩放位图
		BitmapDrawable bmd = new BitmapDrawable(newb);
		return bmd;
	} 

}
