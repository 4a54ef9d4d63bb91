/*
 * Shows a background model bitmap with either a source bitmap or its dyed copy painted over it,
 * both placed by one matrix that shrinks the image to half the screen width and centres it in a
 * box of screen height minus 45dp. Setting a source allocates bmDye at the source's size, copies
 * the source into it and rebuilds the matrix. HSB changes refill bmDye through
 * MainActivity.toColor and redraw. Saving blends bmDye with the model into a new bitmap. A source
 * must be set before onDraw, changeHSB or a save, because these read bmSrc, bmDye and matrix
 * without null checks.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.MainActivity;

import java.io.File;

public class MFTImageDyeFull extends View {
	
	/**
	 * When true, onDraw paints the untouched bmSrc instead of bmDye; showOriginal sets it.
	 */
	private boolean isPrimitive = false;
	private Bitmap bmSrc;
	private Bitmap bmBackModel;
	private Bitmap bmDye;
	private Matrix matrix;
	/**
	 * mWidth and mHeight form the placement box used by initImg, taken from the screen size in
	 * init rather than from the view's measured size.
	 */
	private int mWidth;
	private int mHeight;
	private double hue;
	private double brigness;
	private double saturation;

	public MFTImageDyeFull(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	

	public MFTImageDyeFull(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MFTImageDyeFull(Context context) {
		super(context);
		init();
	}
	private void init (){
		mHeight = MFTUtil.getScreenH() - MFTUtil.getPixelFromDp(45);
		mWidth = MFTUtil.getScreenW()/2;
	}
	public Bitmap getBmsrc() {
		return bmSrc;
	}
	/**
	 * Returns a new mutable ARGB_8888 bitmap, so the caller can edit it without changing what this
	 * view draws.
	 */
	public Bitmap getBmDyeCopy() {
		return bmDye.copy(Bitmap.Config.ARGB_8888, true);
	}
	public Bitmap getBmModelCopy() {
		return bmBackModel.copy(Bitmap.Config.ARGB_8888, true);
	}
	public void setBmSrc(Bitmap bmSrc) {
		this.bmSrc = bmSrc;
		initImg();
	}
	/**
	 * Unlike the one-argument setter, this also invalidates so the new pair appears at once.
	 */
	public void setBmSrc(Bitmap bmSrc,Bitmap bmModel) {
		this.bmSrc = bmSrc;
		this.bmBackModel = bmModel;
		initImg();
		invalidate();
	}
	/**
	 * The previous bitmaps are recycled first, so callers must stop using them; passing the
	 * bitmaps already held would hand recycled bitmaps to initImg.
	 */
	public void changeBmSrc(Bitmap bmSrc,Bitmap bmModel) {
		dispose();
		this.bmSrc = bmSrc;
		this.bmBackModel = bmModel;
		initImg();
		invalidate();
	}
	public void changeBmSrc(Bitmap bmSrc,Bitmap bmModel,double h,double s ,double b) {
		
		dispose();
		this.bmSrc = bmSrc;
		this.bmBackModel = bmModel;
		initImg();
		this.hue = h;
		this.saturation = s;
		this.brigness = b;
		// Runs after initImg so the freshly allocated bmDye receives the dyed pixels instead of a
		// plain copy.
		MainActivity.toColor(bmSrc, bmDye, hue, saturation, brigness);
		invalidate();
	}
	public void dispose(){
		MFTUtil.recycleBm(bmSrc);
		MFTUtil.recycleBm(bmBackModel);
		MFTUtil.recycleBm(bmDye);
	}
	private void initImg(){
		bmDye = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Config.ARGB_8888);
		
		// scale down to fit the view width, then center inside the view
		matrix = new Matrix();
		float scalex = 1;
		// Only width is checked, and images are only shrunk: with mWidth 540, a 1080-wide bitmap
		// gets scale 0.5, while a 400-wide one keeps scale 1.
		if(mWidth < bmSrc.getWidth()) scalex =  mWidth*1.0f/(bmSrc.getWidth()*1.0f);
		matrix.postScale(scalex,scalex);
		
		// With mWidth 540, width 400 and scale 1, paddingX is 70; an image taller than mHeight
		// gives a negative paddingY, which is clamped to 0 so the image is top-aligned.
		float paddingX = (mWidth - bmSrc.getWidth()*scalex)*0.5f;
		float paddingY = (mHeight - bmSrc.getHeight()*scalex)*0.5f;
		
		if(paddingY < 0) paddingY = 0;
		if(paddingX < 0) paddingX = 0;
		
		matrix.postTranslate(paddingX, paddingY);
		
		Canvas cvsDye = new Canvas(bmDye);
		// Until an HSB change runs, bmDye shows the source unchanged.
		cvsDye.drawBitmap(bmSrc, 0,0, null);
	}
	
	public void changeHSB(int h,int s,int b){
		this.hue = h;
		this.saturation = s;
		this.brigness = b;
		MainActivity.toColor(bmSrc, bmDye, hue, saturation, brigness);
		invalidate();
	}
	public File saveToDir (File file){
		
		// bmp is the output of the blend, and it is recycled as soon as saveTmpImage returns.
		Bitmap bmp = Bitmap.createBitmap(bmDye.getWidth(), bmDye.getHeight(), Config.ARGB_8888);
		MainActivity.toNormalBlend(bmDye, bmBackModel, bmp);
		File fil = MFTUtil.saveTmpImage(bmp, file);
		bmp.recycle();
		return fil;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		// The model layer is optional, but the source and dyed bitmaps are drawn without a check.
		if (bmBackModel != null)
			canvas.drawBitmap(bmBackModel, matrix, null);
		if(isPrimitive) canvas.drawBitmap(bmSrc, matrix, null);
		else canvas.drawBitmap(bmDye, matrix, null);
	}

	public void showOriginal(boolean val) {
		isPrimitive = val;
		invalidate();
		
	}

	/**
	 * Writes the original and the dyed bitmap as two separate temp images.
	 */
	public void saveImg() {
		MFTUtil.saveTmpImage(bmSrc);
		MFTUtil.saveTmpImage(bmDye);
		
	}

	
}
