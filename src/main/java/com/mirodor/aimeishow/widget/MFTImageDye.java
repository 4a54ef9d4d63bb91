/*
 * Shows an image in a view where the user paints a mask with a finger and sees a
 * hue/saturation/brightness-recoloured copy of the image only inside that mask, with one-finger
 * drawing or panning and two-finger pan or pinch zoom. setBmSrc must come first: it builds the
 * display matrix, the paints and the working bitmaps, and the width, erase, blur and alpha
 * setters, changeBmSrc and onDraw all use those paints. Strokes are collected in view coordinates
 * during a gesture and mapped through the inverse of the display matrix into the mask on release.
 * Each frame rebuilds the masked dye layer from the dyed bitmap and the mask, then draws the
 * optional background, the base image and that layer through the matrix.
 */
package com.mirodor.aimeishow.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.MainActivity;

import java.io.File;

/**
 * All working bitmaps share the source's size and live in image coordinates; only matrix maps them
 * onto the view.
 */
public class MFTImageDye extends View {
	/**
	 * Candidate transform built during a gesture; it is copied into matrix only when matrixCheck
	 * accepts it.
	 */
	Matrix matrix1 = new Matrix();
	/**
	 * Transform at the start of the current gesture, or after the last accepted two-finger pan
	 * step.
	 */
	Matrix savedMatrix = new Matrix();
	public static final int MOVE_MODE_MOVE=0;
	public static final int MOVE_MODE_DRAW=1;

	/**
	 * NONE, DRAG while one finger is down, ZOOM once a second finger lands.
	 */
	int mode = NONE;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Chosen on the first move after the second finger lands and kept until a finger lifts, so a
	 * pinch cannot turn into a pan mid-gesture.
	 */
	int twoFingerMode = NONE;

	boolean matrixCheck = false;

	float x_down = 0f;
	float y_down = 0f;

	PointF start = new PointF();
	PointF mid = new PointF();
	PointF move = new PointF();

	float oldDist = 1f;
	float oldRotation = 0;
	/**
	 * Holds x0, y0, x1, y1 of the first two pointers at the last snapshot.
	 */
	float[] oldPositions = new float[4];

	int widthScreen;
	int heightScreen;
	/**
	 * Maps image pixels to view pixels.
	 */
	Matrix matrix = new Matrix();

	private Bitmap bmSrc;
	private Bitmap bmModel;
	/**
	 * Dyed image kept only where the mask has alpha; onDraw rebuilds it every frame.
	 */
	private Bitmap bmMaskedDyed;
	private Bitmap bmDyed;
	private Bitmap bmMask;
	/**
	 * Base image that saveLayer bakes finished layers into.
	 */
	private Bitmap bmCurSrc;
	private Paint ptHighlight;
	private Paint ptMask;
	private Paint ptPath;
	private boolean isInitialized = false;
	private Canvas cvsMask;
	private Canvas cvsMaskedDyed;
	private Canvas cvsCurSrc;
	private double hue;
	private double saturation;
	private double brightness;
	private boolean isErase = false;
	private Path path = new Path();
	/**
	 * Last touch action; onDraw draws the red preview stroke only while it is ACTION_MOVE.
	 */
	private int action = -1;
	private int moveMode = MOVE_MODE_DRAW;
	private int paintWidth = 20;
	private int dyedLayerAlpha = 255;
	private boolean isDyedLayerShowed = true;
	private PaintFlagsDrawFilter ptFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
	private boolean hasLighten = false;
	
	public MFTImageDye(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MFTImageDye(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MFTImageDye(Activity activity) {
		super(activity);
		init();
	}

	/**
	 * The source and model bitmaps handed in by the caller are recycled too, so the view owns
	 * them. Every bitmap except bmModel is dereferenced, so an image must have been set since the
	 * last dispose.
	 */
	public void dispose() {
		if (!bmMaskedDyed.isRecycled()) {
			bmMaskedDyed.recycle();
		}
		if (!bmDyed.isRecycled()) {
			bmDyed.recycle();
		}
		if (!bmMask.isRecycled()) {
			bmMask.recycle();
		}
		if (!bmSrc.isRecycled()) {
			bmSrc.recycle();
		}
		if (!bmCurSrc.isRecycled()) {
			bmCurSrc.recycle();
		}
		if (bmModel!=null && !bmModel.isRecycled()) {
			bmModel.recycle();
		}
		bmMaskedDyed = null;
		bmDyed = null;
		bmMask = null;
		bmSrc = null;
		bmCurSrc = null;
		bmModel = null;
	}

	/**
	 * Restarts from bmSrc on every call so adjustments do not stack; SRC mode overwrites every
	 * pixel, including transparent ones, instead of blending over the previous dye.
	 */
	public void changeHSB(double h, double s, double b) {
		if (bmSrc == null) {
			return;
		}
		hue = h;
		saturation = s;
		brightness = b;
		Paint pt = new Paint();
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		Canvas cvs = new Canvas(bmDyed);
		cvs.drawBitmap(bmSrc, 0, 0, pt);
		if (hasLighten) {
			MainActivity.lighten(bmDyed);
		}
		// Input and output are the same bitmap, so the recolour happens in place.
		MainActivity.toColor(bmDyed, bmDyed, h, s, b);
		invalidate();
	}

	/**
	 * Reuses the stored hue and brightness and only replaces the saturation.
	 */
	public void changeSaturation(double s) {
		if (bmSrc == null) {
			return;
		}
		saturation = s;
		Paint pt = new Paint();
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		Canvas cvs = new Canvas(bmDyed);
		cvs.drawBitmap(bmSrc, 0, 0, pt);
		if (hasLighten) {
			MainActivity.lighten(bmDyed);
		}
		MainActivity.toColor(bmDyed, bmDyed, hue, saturation, brightness);
		invalidate();
	}

	public void setDyedLayerAlpha(int percent) {
		// Maps a percentage to 0–255, e.g. 50 gives (int) 127.5 = 127 and 100 gives 255.
		dyedLayerAlpha = (int) (percent * 255f / 100);
		ptMask.setAlpha(dyedLayerAlpha);
		invalidate();
	}
	
	/**
	 * Restores the base image and empties the mask, which also drops any layers saveLayer baked
	 * in.
	 */
	public void reset(){
		hasLighten = false;
		cvsCurSrc.drawColor(0, PorterDuff.Mode.CLEAR);
		cvsCurSrc.drawBitmap(bmSrc, 0, 0, null);
		cvsMask.drawColor(0, PorterDuff.Mode.CLEAR);
		invalidate();
	}
	
	public void showDyedLayer(boolean toShow){
		isDyedLayerShowed = toShow;
		invalidate();
	}
	
	/**
	 * Bakes the current dye layer into the base so later strokes and colours start from that
	 * result; with CLEAR the colour argument does not matter.
	 */
	public void saveLayer(){
		cvsCurSrc.drawBitmap(bmMaskedDyed, 0, 0, null);
		cvsMask.drawColor(-1, PorterDuff.Mode.CLEAR);
		bmMaskedDyed.eraseColor(0);
	}
	
	/**
	 * Composes at source resolution in the same order as onDraw, without the view transform or the
	 * preview stroke.
	 */
	public File saveToDir(File dir){
		Bitmap tmpBmp = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		Canvas tmpCvs = new Canvas(tmpBmp);
		// Rebuilds the masked layer first so the file reflects the current mask and alpha.
		cvsMaskedDyed.drawColor(0, PorterDuff.Mode.CLEAR);
		cvsMaskedDyed.drawBitmap(bmDyed, 0, 0, null);
		cvsMaskedDyed.drawBitmap(bmMask, 0, 0, ptMask);
		if (bmModel!=null) {
			tmpCvs.drawBitmap(bmModel,0,0,null);
		}
		tmpCvs.drawBitmap(bmCurSrc,0,0,null);
		tmpCvs.drawBitmap(bmMaskedDyed,0,0,null);
		File file = MFTUtil.saveTmpImage(tmpBmp, dir);
		tmpBmp.recycle();
		return file;
	}

	public boolean isErase() {
		return isErase;
	}

	/**
	 * Only the mask's alpha decides where dye shows, so CLEAR strokes remove mask and SRC strokes
	 * add it.
	 */
	public void setErase(boolean isErase) {
		this.isErase = isErase;
		if (isErase) {
			ptPath.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}else{
			ptPath.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		}
	}

	public Bitmap getBmSrc() {
		return bmSrc;
	}

	public void setBmSrc(Bitmap bmSrc) {
		this.bmSrc = bmSrc;
		initImg();
	}
	
	public void setBmSrc(Bitmap bmSrc, Bitmap bmBackModel) {
		this.bmSrc = bmSrc;
		this.bmModel = bmBackModel;
		initImg();
	}

	/**
	 * Frees the old bitmaps, then rebuilds them and a fresh fit; the paints are kept, so brush
	 * width, erase mode and blur carry over.
	 */
	public void changeBmSrc(Bitmap bmSrc) {
		hasLighten = false;
		dispose();
		this.bmSrc = bmSrc;
		changeImg();
	}
	
	public void changeBmSrc(Bitmap bmSrc, Bitmap bmBackModel) {
		dispose();
		this.bmSrc = bmSrc;
		this.bmModel = bmBackModel;
		changeImg();
	}

	public int getMoveMode() {
		return moveMode;
	}

	public void setMoveMode(int moveMode) {
		this.moveMode = moveMode;
	}

	public int getPaintWidth() {
		return paintWidth;
	}

	public void setPaintWidth(int paintWidth) {
		ptHighlight.setStrokeWidth(paintWidth);
		ptPath.setStrokeWidth(paintWidth);
		this.paintWidth = paintWidth;
	}

	/**
	 * These bounds, not the view's measured size, drive the initial fit and the limits in
	 * matrixCheck.
	 */
	private void init() {
		widthScreen = MFTUtil.getScreenW() / 2;
		heightScreen = MFTUtil.getScreenH() - MFTUtil.getPixelFromDp(45);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(ptFilter);
		if (bmSrc != null) {
			canvas.drawColor(Color.WHITE);
			// Shows the untouched source only, without the background model or baked layers.
			if (!isDyedLayerShowed) {
				canvas.drawBitmap(bmSrc, matrix, null);
			}else{
				cvsMaskedDyed.drawColor(0, PorterDuff.Mode.CLEAR);
				cvsMaskedDyed.drawBitmap(bmDyed, 0, 0, null);
				// DST_IN keeps the dyed pixels scaled by the mask's alpha times ptMask's alpha.
				cvsMaskedDyed.drawBitmap(bmMask, 0, 0, ptMask);
				if (action == MotionEvent.ACTION_MOVE ) {
					cvsMaskedDyed.save();
					Matrix mat = new Matrix();
					// The path is in view coordinates while this canvas is in image coordinates,
					// so it is drawn through the inverse matrix.
					matrix.invert(mat);
					cvsMaskedDyed.setMatrix(mat);
					cvsMaskedDyed.drawPath(path, ptHighlight);
					cvsMaskedDyed.restore();
				}
				if (bmModel != null) {
					canvas.drawBitmap(bmModel, matrix, null);
				}
				canvas.drawBitmap(bmCurSrc, matrix, null);
				canvas.drawBitmap(bmMaskedDyed, matrix, null);
			}
		}
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		// Masking strips the pointer index so POINTER_DOWN/UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			action = MotionEvent.ACTION_DOWN;
			twoFingerMode = NONE;
			mode = DRAG;
			x_down = event.getX();
			y_down = event.getY();
			savedMatrix.set(matrix);
			cur_x = event.getX();
			cur_y = event.getY();
			// The stroke starts in view coordinates and is converted only on release.
			path.moveTo(cur_x, cur_y);
			break;
		// Setting mode to NONE means the remaining finger neither pans nor draws until the next
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			twoFingerMode = NONE;
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:

			action = MotionEvent.ACTION_POINTER_DOWN;
			mode = ZOOM;
			oldDist = spacing(event);
			oldRotation = rotation(event);
			inputPositions(event);

			savedMatrix.set(matrix);
			midPoint(mid, event);
			// Drops the stroke the first finger had started, so a pinch never paints.
			path.reset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL also commits the stroke to the mask.
			action = MotionEvent.ACTION_UP;
			// 将视图坐标下的路径映射回原图坐标后画到蒙版上
			Matrix mat = new Matrix();
			matrix.invert(mat);
			cvsMask.save();
			cvsMask.concat(mat);
			cvsMask.drawPath(path, ptPath);
			cvsMask.restore();
			// Cleared so the next stroke starts empty and the preview stops.
			path.reset();
			twoFingerMode = NONE;
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			action = MotionEvent.ACTION_MOVE;
			if (mode == ZOOM) {
				if (twoFingerMode==NONE) {
					setTwoFingerMode(event);
				}
				boolean isZoom = isZoom(event);
				// Zoom is applied to the gesture's starting transform, so the scale is absolute
				// rather than stacked per event.
				matrix1.set(savedMatrix);
				if (isZoom&&twoFingerMode==ZOOM) {
					float newDist = spacing(event);
					// E.g. fingers 100 px apart at touch-down and 150 px now give a scale of 1.5
					// about their starting midpoint.
					float scale = (newDist / oldDist);

					matrix1.postScale(scale, scale, mid.x, mid.y);
					if (!matrixCheck()) {
						matrix.set(matrix1);
						invalidate();
					}
				}
				else if(!isZoom&&twoFingerMode==DRAG){
					// Pan is incremental: move holds the average finger step since the last
					// snapshot, set as a side effect of isZoom.
					matrix1.postTranslate(move.x, move.y);
					inputPositions(event);
					if (!matrixCheck()) {
						matrix.set(matrix1);
						// The new transform becomes the base so the next step adds to it.
						savedMatrix.set(matrix);
						invalidate();
					}
				}

			} else if (mode == DRAG) {

				if (moveMode==MOVE_MODE_MOVE) {
					matrix1.set(savedMatrix);
					// Offset is measured from the touch-down point against the starting transform,
					// e.g. moving 30 px right shifts the image 30 px.
					matrix1.postTranslate(event.getX() - x_down, event.getY()
							- y_down);
					if (!matrixCheck()) {
						matrix.set(matrix1);
						invalidate();
					}
				}else {
					// The control point equals the segment's start, so each segment traces a line
					// to the new point.
					path.quadTo(cur_x, cur_y, event.getX(), event.getY());
					cur_x = event.getX();
					cur_y = event.getY();
				}

			}
		}

		// Every touch event requests a redraw, including the stroke preview.
		invalidate();

		return true;
	}

	private float cur_x;
	private float cur_y;

	/**
	 * The blur radius softens both the preview and the mask strokes, so the dye fades at stroke
	 * edges.
	 */
	public void setYuHua(int blur) {
		BlurMaskFilter mask = new BlurMaskFilter(blur, Blur.NORMAL);
		ptHighlight.setMaskFilter(mask);
		ptPath.setMaskFilter(mask);
		invalidate();
	}

	/**
	 * Applies only once; a second call returns false without touching the dye.
	 */
	public boolean lighten() {
		if (hasLighten) {
			return false;
		}
		hasLighten = true;
		Paint pt = new Paint();
		pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		Canvas cvs = new Canvas(bmDyed);
		cvs.drawBitmap(bmSrc, 0, 0, pt);
		if (hasLighten) {
			MainActivity.lighten(bmDyed);
		}
		MainActivity.toColor(bmDyed, bmDyed, hue, saturation, brightness);
		invalidate();
		return hasLighten;
	}

	private void initImg() {
		// Later calls return at once, so only the first source builds the bitmaps and paints;
		// changeBmSrc rebuilds for a new image.
		if (isInitialized) {
			return;
		}
		isInitialized = true;
		float scalex = 1;
		// Only width drives the scale: e.g. a 1080-wide source with widthScreen 540 gets 0.5; at
		// 1920 high it becomes 960, and with heightScreen 1800 paddingY is 420.
		if (widthScreen < bmSrc.getWidth()) {
			scalex = widthScreen * 1.0f / (bmSrc.getWidth() * 1.0f);
		}
		matrix.postScale(scalex, scalex);
		float paddingX = (widthScreen - bmSrc.getWidth() * scalex) * 0.5f;
		float paddingY = (heightScreen - bmSrc.getHeight() * scalex) * 0.5f;
		// Negative padding means the image is larger than the area, so it is pinned to the top or
		// left edge.
		if (paddingY < 0) {
			paddingY = 0;
		}
		if (paddingX < 0) {
			paddingX = 0;
		}
		matrix.postTranslate(paddingX, paddingY);

		ptHighlight = new Paint();
		ptHighlight.setAntiAlias(true);
		ptHighlight.setStrokeWidth(paintWidth);
		ptHighlight.setStyle(Paint.Style.STROKE);
		ptHighlight.setColor(Color.RED);
		ptHighlight.setStrokeCap(Paint.Cap.ROUND);
		ptHighlight.setStrokeJoin(Paint.Join.ROUND);
		// Copied before any xfermode is set, so the mask paint starts as a plain stroke.
		ptPath = new Paint(ptHighlight);

		bmMaskedDyed = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		bmMask = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		ptMask = new Paint(ptHighlight);
		ptMask.setAlpha(dyedLayerAlpha);
		// Used in onDraw and saveToDir to cut the dyed bitmap down to the mask.
		ptMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		cvsMask = new Canvas(bmMask);
		cvsMask.drawColor(0);
		cvsMaskedDyed = new Canvas(bmMaskedDyed);

		bmDyed = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		bmCurSrc = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		cvsCurSrc = new Canvas(bmCurSrc);
		cvsCurSrc.drawBitmap(bmSrc, 0, 0, null);
		invalidate();
	}

	private void changeImg() {
		matrix = new Matrix();
		float scalex = 1;
		if (widthScreen < bmSrc.getWidth()) {
			scalex = widthScreen * 1.0f / (bmSrc.getWidth() * 1.0f);
		}
		matrix.postScale(scalex, scalex);
		float paddingX = (widthScreen - bmSrc.getWidth() * scalex) * 0.5f;
		float paddingY = (heightScreen - bmSrc.getHeight() * scalex) * 0.5f;
		if (paddingY < 0) {
			paddingY = 0;
		}
		if (paddingX < 0) {
			paddingX = 0;
		}
		matrix.postTranslate(paddingX, paddingY);

		bmMaskedDyed = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		bmMask = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		cvsMask = new Canvas(bmMask);
		cvsMask.drawColor(0);
		cvsMaskedDyed = new Canvas(bmMaskedDyed);

		bmDyed = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		bmCurSrc = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(),
				Config.ARGB_8888);
		cvsCurSrc = new Canvas(bmCurSrc);
		cvsCurSrc.drawBitmap(bmSrc, 0, 0, null);
		// With a model the dye is computed from both bitmaps; otherwise from the source alone,
		// using the stored HSB values.
		if (bmModel!=null) {
			MainActivity.toColorWithMode(bmModel, bmSrc, bmDyed, hue, saturation, brightness);
		}else{
			MainActivity.toColor(bmSrc, bmDyed, hue, saturation, brightness);
		}
		
		invalidate();
	}

	/**
	 * Returns false (pan) when both fingers move the same way since the last snapshot; otherwise
	 * zoom. E.g. steps (10,2) and (8,3) share signs, so it pans with move = (9, 2.5); (10,0) and
	 * (−10,0) oppose, so it zooms.
	 */
	private boolean isZoom(MotionEvent event) {
		float disX1 = event.getX(0) - oldPositions[0];
		float disY1 = event.getY(0) - oldPositions[1];
		float disX2 = event.getX(1) - oldPositions[2];
		float disY2 = event.getY(1) - oldPositions[3];
		if (Math.abs(disY1)<=1&&Math.abs(disY2)<=1&&disX1*disX2>0) {
			move.x = (disX1+disX2)*0.5f;
			move.y = (disY1+disY2)*0.5f;
			return false;
		}else if (Math.abs(disX1)<=1&&Math.abs(disX2)<=1&&disY1*disY2>0) {
			move.x = (disX1+disX2)*0.5f;
			move.y = (disY1+disY2)*0.5f;
			return false;
		}else if (disX1*disX2>0&&disY1*disY2>0) {
			move.x = (disX1+disX2)*0.5f;
			move.y = (disY1+disY2)*0.5f;
			return false;
		}else {
			return true;
		}
	}
	
	private void setTwoFingerMode(MotionEvent event){
		if (isZoom(event)) {
			twoFingerMode = ZOOM;
		}else{
			twoFingerMode = DRAG;
		}
	}
	
	/**
	 * Returns true to reject matrix1. It maps the source's four corners and rejects when the top
	 * edge is shorter than a third or longer than three times widthScreen, or all corners lie in
	 * the outer third on one side horizontally or vertically.
	 */
	private boolean matrixCheck() {
		float[] f = new float[9];
		matrix1.getValues(f);
		float x1 = f[Matrix.MSCALE_X] * 0 + f[Matrix.MSKEW_X] * 0 + f[Matrix.MTRANS_X];
		// 图片1现在的Y坐标位置。
		float y1 = f[Matrix.MSKEW_Y] * 0 + f[Matrix.MSCALE_Y] * 0 + f[Matrix.MTRANS_Y];
		
		float x2 = f[Matrix.MSCALE_X] * bmSrc.getWidth() + f[Matrix.MSKEW_X] * 0 + f[Matrix.MTRANS_X];
		float y2 = f[Matrix.MSKEW_Y] * bmSrc.getWidth() + f[Matrix.MSCALE_Y] * 0 + f[Matrix.MTRANS_Y];

		float x3 = f[Matrix.MSCALE_X] * 0 + f[Matrix.MSKEW_X] * bmSrc.getHeight() + f[Matrix.MTRANS_X];
		float y3 = f[Matrix.MSKEW_Y] * 0 + f[Matrix.MSCALE_Y] * bmSrc.getHeight() + f[Matrix.MTRANS_Y];

		float x4 = f[Matrix.MSCALE_X] * bmSrc.getWidth() + f[Matrix.MSKEW_X] * bmSrc.getHeight() + f[Matrix.MTRANS_X];
		float y4 = f[Matrix.MSKEW_Y] * bmSrc.getWidth() + f[Matrix.MSCALE_Y] * bmSrc.getHeight() + f[Matrix.MTRANS_Y];

		double width = Math
				.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		// Integer division: widthScreen 540 allows widths from 180 to 1620 and needs some corner
		// between x = 180 and x = 360.
		if (width < widthScreen / 3 || width > widthScreen * 3) {
			return true;

		} else if ((x1 < widthScreen / 3 && x2 < widthScreen / 3
				&& x3 < widthScreen / 3 && x4 < widthScreen / 3)
				|| (x1 > widthScreen * 2 / 3 && x2 > widthScreen * 2 / 3
						&& x3 > widthScreen * 2 / 3
						&& x4 > widthScreen * 2 / 3)) {
			return true;
		} else if ((y1 < heightScreen / 3 && y2 < heightScreen / 3
				&& y3 < heightScreen / 3 && y4 < heightScreen / 3)
				|| (y1 > heightScreen * 2 / 3 && y2 > heightScreen * 2 / 3
						&& y3 > heightScreen * 2 / 3
						&& y4 > heightScreen * 2 / 3)) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Distance between the first two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the line from pointer 1 to pointer 0, in degrees from −180 to 180.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private void inputPositions(MotionEvent event) {
		oldPositions[0] = event.getX(0);
		oldPositions[1] = event.getY(0);
		oldPositions[2] = event.getX(1);
		oldPositions[3] = event.getY(1);
	}

	// 按当前视图生成图片
	public Bitmap CreatNewPhoto() {
		Bitmap bitmap = Bitmap.createBitmap(widthScreen, heightScreen,
				Config.ARGB_8888); // 背景图片
		Canvas canvas = new Canvas(bitmap); // 新建画布
		canvas.drawBitmap(bmSrc, matrix, null); // 画图片
		canvas.save(Canvas.ALL_SAVE_FLAG); // 保存画布
		canvas.restore();

		return bitmap;
	}
}
