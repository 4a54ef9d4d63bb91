/*
 * Composes a person photo, an optional white outline, a white frame mask and a hair bitmap into
 * one view, and lets the caller move, scale and rotate the hair while touches edit it. The person
 * bitmap is copied into a working bitmap at a chosen brightness. The hair is copied into its own
 * mutable bitmap, so finger strokes can erase it through a blurred DST_IN paint, or in MODE_YeHua
 * touch points are passed to MainActivity's Deform calls. Both the hair and the person are placed
 * relative to scrollDX/scrollDY, which centre the outline bitmap in the view area. onDraw reads
 * curBmPeopleSrc and peopMatrix without a check, so setImageBitmap must run before the first draw;
 * the export methods remove the centring offset to give outline-sized images.
 */
package com.mirodor.aimeishow.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTHairDesignInfo;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.MainActivity;
import com.mirodor.mfthd.R;

import java.io.IOException;
import java.io.InputStream;

public class MFTTouchImageView1 extends ImageView {

	/**
	 * Modes read by setMode and onTouchEvent: MODE_None ignores touches, MODE_Clear erases hair
	 * along the finger path, and MODE_YeHua sends hair-space points to the Deform calls.
	 */
	public static int MODE_None = 0;
	public static int MODE_YeHua = 1;
	public static int MODE_Clear = 2;
	
	private Bitmap bmPeopleSrc;
	private Bitmap curBmPeopleSrc;
	private Bitmap hairBmSrc;
	private Bitmap curHairBm;
	
	/**
	 * Reference measurements in outline-bitmap pixels; calHairPosition lines up the hair's left
	 * and top values against disLeft_outline and disTop_outline.
	 */
	public float dis2Eyes_outline = 65;//两眼的间距
	public float disLeft_outline = 167;
	public float disTop_outline = 232;
	
	/**
	 * Parsed from MFTHairSoftBean in setHairImageBitmap; they keep their last values when a null
	 * bean is passed.
	 */
	private float dis2Eyes_outline_hair ;//纸样的数据
	private float disLeft_outline_hair ;
	private float disTop_outline_hair ;
	
	/**
	 * widthScreen is half the screen width and heightScreen is the display height minus the top
	 * bar; scrollDX/scrollDY centre the outline bitmap in that area, e.g. a 600 px width and a 400
	 * px outline give scrollDX = 100.
	 */
	private int widthScreen;
	private int heightScreen;
	private int scrollDX;
	private int scrollDY;

	private Bitmap bmQuanJuZeGai;
	private Bitmap bmOutlineSolid_pink = decodeRaw(R.drawable.hairdesign_mode3);
	private Bitmap bmOutlineSolid_white = decodeRaw(R.drawable.hairdesign_mode4);

	/**
	 * Opens the resource through MFTMyApplication's Resources and closes the stream in finally,
	 * even if decoding throws; an IOException on close is ignored.
	 */
	private static Bitmap decodeRaw(int id) {
		InputStream is = MFTMyApplication.getThis().getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	private Paint paintHair;
	private Path path;
	private Canvas canvasHair;
	
	/**
	 * Hair bounds in view coordinates as set by calHairPosition; later scale, move and rotate
	 * calls change hairMatrix but not this rect.
	 */
	private Rect hairRect=new Rect();
	private Matrix hairMatrix = new Matrix();
	private Matrix peopMatrix;
	private Matrix outlineSolidMatrix = new Matrix();
	
	/**
	 * Pivot for hair scaling and rotation; centerRemX/centerRemY hold the fractional parts of
	 * moves that the int point cannot store.
	 */
	private Point centerPoint=new Point();
	private float centerRemX;
	private float centerRemY;
	
	/**
	 * Brightness input that leaves the person unchanged; setPeopLight subtracts it from its
	 * argument.
	 */
	public static final int LIGHTMIDVALUE = 127;
	private ColorMatrix cMatrix;
	private Paint cPaint;
	
	
	public MFTTouchImageView1(Activity mainActivity) {
		super(mainActivity);
		init();
	}
	
	public MFTTouchImageView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Returns the hair matrix instead of ImageView's own, so callers get the hair's placement.
	 */
	@Override
	public Matrix getImageMatrix() {
		return hairMatrix;
	}
	
	private void init(){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthScreen = MFTUtil.getScreenW()/2;
		heightScreen = dm.heightPixels -  getContext().getResources().getDimensionPixelSize(R.dimen.topbar_height);
		scrollDX = (widthScreen-bmOutlineSolid_pink.getWidth())/2;
		scrollDY = (heightScreen-bmOutlineSolid_pink.getHeight())/2;
		
		paintHair = new Paint();
		// The stroke has alpha 0 and uses DST_IN, so it keeps the hair only where the stroke is
		// not and clears hair under it; the blur softens the cleared edge.
		BlurMaskFilter blur = new BlurMaskFilter(15,BlurMaskFilter.Blur.NORMAL);
		paintHair.setMaskFilter(blur);
		paintHair.setAlpha(0);        
		paintHair.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paintHair.setAntiAlias(true);
		paintHair.setDither(true);	           
		paintHair.setStyle(Paint.Style.STROKE);           
		paintHair.setStrokeJoin(Paint.Join.ROUND);           
		paintHair.setStrokeCap(Paint.Cap.ROUND);           
		paintHair.setStrokeWidth(5);  
		path = new Path(); 
	
		
		// Fills four white bands (above, below, left and right of the outline's rect) and leaves a
		// transparent hole exactly where the outline sits, so drawing this over the person hides
		// everything outside the outline.
		bmQuanJuZeGai = Bitmap.createBitmap(widthScreen, heightScreen,Bitmap.Config.ARGB_8888);//创建透明图
		Canvas canvas = new Canvas(bmQuanJuZeGai);
		Paint paint=new Paint();
		paint.setColor(getResources().getColor(R.color.touchImageView_bg));
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		Rect rect=new Rect(0, 0, widthScreen, scrollDY);
		canvas.drawRect(rect, paint);
		rect.set(0, scrollDY+bmOutlineSolid_pink.getHeight(),widthScreen, heightScreen);
		canvas.drawRect(rect, paint);
		rect.set(0,0,scrollDX, heightScreen);
		canvas.drawRect(rect, paint);
		rect.set(scrollDX+bmOutlineSolid_pink.getWidth(), 0, widthScreen, heightScreen);
		canvas.drawRect(rect, paint);
		
		cPaint = new Paint();
		cMatrix = new ColorMatrix();
		
		
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		bmPeopleSrc=bm;
		
		curBmPeopleSrc = Bitmap.createBitmap(bmPeopleSrc.getWidth(), bmPeopleSrc.getHeight(), Bitmap.Config.ARGB_8888);
		setPeopLight(LIGHTMIDVALUE);
		
		centerImg();
		invalidate();
	}

	/**
	 * Copies src into a new mutable bitmap so erasing and deformation change only the copy, and
	 * drops any pending stroke. Each size string in soft must parse as a float. setMode(curMode)
	 * then starts deformation again on the new copy, or shuts it down.
	 */
	public void  setHairImageBitmap(Bitmap src,MFTHairSoftBean soft){		
		curHairBm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		canvasHair = new Canvas(curHairBm);
		canvasHair.drawBitmap(src, 0, 0, null);
		path.reset();
		
		hairBmSrc=src;
		
		if(soft!=null){
			dis2Eyes_outline_hair=Float.parseFloat(soft.bSize);
			disLeft_outline_hair=Float.parseFloat(soft.wSize);
			disTop_outline_hair=Float.parseFloat(soft.hSize);
		}
		
		calHairPosition();
		setMode(curMode);
		invalidate();
	}
	
	public Rect getHairRect(){
		return hairRect;
	}
	
	//计算hair位置
	private void calHairPosition(){
		hairMatrix.reset();
		
		int w=hairBmSrc.getWidth();
		int h=hairBmSrc.getHeight();
		
		float k=1f;
		
		hairMatrix.postScale(k, k);
		// Moves the hair so its reference point lands on the outline's, plus the centring offset;
		// e.g. disLeft_outline 167, hair left 100, scrollDX 100 give x = 167 - 100 + 100 - 3 =
		// 164.
		float x=disLeft_outline - disLeft_outline_hair*k + scrollDX-3;
		float y=disTop_outline - disTop_outline_hair*k-18 + scrollDY;
		
		hairMatrix.postTranslate(x,y);
		hairRect.set((int)x, (int)y, (int)(w*k+x), (int)(y+h*k));
		
		centerPoint.x= (int) (w*k/2+x);
		centerPoint.y = (int) (h*k/2+y);
	}
	
	//居中人物
	private void centerImg(){
		// Adds the centring offset to the person matrix from MFTHairDesignInfo, so the person
		// shares a coordinate space with the outline drawn at (scrollDX, scrollDY).
		peopMatrix = MFTHairDesignInfo.getThis().getPeopMatrix();
		peopMatrix.postTranslate(scrollDX, scrollDY);
        
		outlineSolidMatrix.reset();
		outlineSolidMatrix.postTranslate(scrollDX, scrollDY);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order: person, optional white outline, frame mask, then the hair on top, which
		// the mask therefore does not cover.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.save();
		canvas.drawBitmap(curBmPeopleSrc, peopMatrix, null);
		if(hasShowBg)
			canvas.drawBitmap(bmOutlineSolid_white, outlineSolidMatrix, null);
		canvas.drawBitmap(bmQuanJuZeGai, 0, 0, null);
		
		if (hairBmSrc!=null){
			// The path is in view coordinates; drawing it through the inverse hair matrix maps it
			// into hair-bitmap pixels. The erase stays on curHairBm after any move, scale or
			// rotate, and the stroke is redrawn each frame until it is reset when the finger
			// lifts.
			hairMatrix.invert(mt);
			canvasHair.setMatrix(mt);
			canvasHair.drawPath(path, paintHair);
			canvas.drawBitmap(curHairBm, hairMatrix, null);
		}
		canvas.restore();
	}
	
	/**
	 * Adds p_l - 127 to R, G and B and leaves alpha, redrawing the source into the working copy;
	 * e.g. 157 adds 30 to each channel, clamped at 255, and 127 gives an unchanged copy.
	 */
	public void setPeopLight(int p_l){
		p_l = p_l - LIGHTMIDVALUE;
		cMatrix.set(
				new float[] { 1, 0, 0, 0, p_l, 
						      0, 1, 0, 0, p_l, 
						      0, 0, 1, 0, p_l, 
						      0, 0, 0, 1, 0 }
				);
		cPaint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
		
		Canvas canvas = new Canvas(curBmPeopleSrc);
		canvas.drawBitmap(bmPeopleSrc, 0, 0, cPaint);
		
		invalidate();
	}
	
	public void postHairScale(float sx,float sy){
		hairMatrix.postScale(sx, sy,centerPoint.x,centerPoint.y);
		invalidate();
	}
	
	public void postHairTranslate(float dx,float dy){
		hairMatrix.postTranslate(dx, dy);
		// The path lives in view coordinates, so it moves with the hair. centerPoint holds ints,
		// so the fractional parts of dx and dy are carried over to later calls.
		path.offset(dx, dy);
		// Example: two moves of dx 0.6 leave centerPoint.x unchanged after the first, then add 1
		// after the second, with 0.2 left over.
		centerRemX+=dx;
		centerRemY+=dy;
		centerPoint.x+=(int)centerRemX;
		centerPoint.y+=(int)centerRemY;
		centerRemX-=(int)centerRemX;
		centerRemY-=(int)centerRemY;
		invalidate();
	}
	
	public void postHairRotate(float degrees){
		hairMatrix.postRotate(degrees, centerPoint.x, centerPoint.y);
		invalidate();
	}
	
	
	private void startHairTiaozheng(){
		//启动头发编辑			
		MainActivity.DeformInit(curHairBm);
		MainActivity.DeformSet(0,77,0.2);//头发边缘处理(模式，范围，大小)
	}
	
	private void  shutHairTiaozheng(){
		//关闭头发调整
		MainActivity.DeformDispose();
	}
	

	private int curMode = MODE_None;
	
	/**
	 * MODE_None and MODE_Clear shut deformation and MODE_YeHua starts it on curHairBm, so the hair
	 * must be set before entering MODE_YeHua; other values are stored with no call.
	 */
	public void setMode(int mode){
		curMode = mode;
		if(curMode == MODE_None){
			shutHairTiaozheng();
		}else if(curMode == MODE_Clear){
			shutHairTiaozheng();
		}else if(curMode == MODE_YeHua){
			startHairTiaozheng();
		}
	}

	//单指操作头发
    private float current_x=0;
    private float current_y=0;
    
    @SuppressLint("WrongCall")
	@Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false lets the touch pass to other views while no mode is active.
        if (curMode == MODE_None){
    		return false;
    	}
    	
    	boolean isYeHuaOPeration=false;
    	if(curMode == MODE_YeHua){
    		isYeHuaOPeration=true;
    	}
    	
        float[] ptCur = new float[2];
        if(isYeHuaOPeration){
			// Maps the touch through the inverse hair matrix into hair-bitmap pixels; e.g. with
			// the hair only moved by (164, 200), a touch at (200, 250) maps to (36, 50).
			matHairReverse.set(hairMatrix);
			matHairReverse.invert(matHairReverse);
        	float[] ptSampled = new float[] { motionEvent.getX(),motionEvent.getY() };
        	Matrix mat = new Matrix();
    		float[] mv = new float[9];
    		matHairReverse.getValues( mv );
    		mat.setValues(mv);
    		mat.mapPoints(ptCur, ptSampled);
        }
        
        switch (motionEvent.getActionMasked()) {
    	    case MotionEvent.ACTION_DOWN:
    	    	if(isYeHuaOPeration){
    	    		MainActivity.DeformButtonDown(curHairBm, (int)ptCur[0], (int)ptCur[1]);
        	    }
    	    	
    	    	current_x=motionEvent.getX();
       		    current_y=motionEvent.getY();
    	    	// Starts a stroke; in MODE_Clear onDraw erases along it as it grows.
    	    	path.moveTo(motionEvent.getX(),motionEvent.getY());
    	        break;
    	    case MotionEvent.ACTION_UP:
    	    case MotionEvent.ACTION_CANCEL:
    	    	// Clearing the path stops onDraw from erasing again along the finished stroke.
    	    	path.reset();
    	    	invalidate();
    	    	break;
    	    case MotionEvent.ACTION_MOVE: 
    	    	if(!isYeHuaOPeration){
	    	    	path.quadTo(current_x,current_y,motionEvent.getX(),motionEvent.getY());
	    	    	current_x=motionEvent.getX();
	    	    	current_y=motionEvent.getY();
    	    	}
	    	    else if(isYeHuaOPeration){
	    	    	// ptLast comes from the previous event, normally the ACTION_DOWN, which sets
	    	    	// it at the end of this method.
	    	    	MainActivity.DeformMouseMove(curHairBm,(int)ptCur[0],(int)ptCur[1],(int)ptLast[0],(int)ptLast[1]);
        	    }
    	    	invalidate();
    	    case MotionEvent.ACTION_OUTSIDE:
    	    	break;
    	}
    	
    	// Saved for the next MOVE; outside MODE_YeHua ptCur stays (0, 0).
    	ptLast=ptCur;
    	return true;
    }
    private float[] ptLast;
	private Matrix matHairReverse=new Matrix();
		
	/**
	 * Holds the inverse hair matrix for onDraw.
	 */
	Matrix mt = new Matrix();

	/**
	 * 正确移动范围
	 */
	private boolean matrixCheck() {
		float[] f = new float[9];
		// 图片4个顶点的坐标
		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * bmPeopleSrc.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * bmPeopleSrc.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * bmPeopleSrc.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * bmPeopleSrc.getHeight() + f[5];
		float x4 = f[0] * bmPeopleSrc.getWidth() + f[1] * bmPeopleSrc.getHeight() + f[2];
		float y4 = f[3] * bmPeopleSrc.getWidth() + f[4] * bmPeopleSrc.getHeight() + f[5];
		
		double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
		if (width < widthScreen / 3 || width > widthScreen * 3) {
			return true;
		} else if ((x1 < widthScreen / 3 && x2 < widthScreen / 3 && x3 < widthScreen / 3 && x4 < widthScreen / 3)
				|| (x1 > widthScreen * 2 / 3 && x2 > widthScreen * 2 / 3 && x3 > widthScreen * 2 / 3
						&& x4 > widthScreen * 2 / 3)) {
			return true;
		} else if ((y1 < heightScreen / 3 && y2 < heightScreen / 3 && y3 < heightScreen / 3 && y4 < heightScreen / 3)
				|| (y1 > heightScreen * 2 / 3 && y2 > heightScreen * 2 / 3 && y3 > heightScreen * 2 / 3
						&& y4 > heightScreen * 2 / 3)) {
			return true;
		}
		return false;
	}

	/**
	 * 旋转角度
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Renders an outline-sized image: white background, person, optional outline, then hair, with
	 * both matrices shifted back by the centring offset so the outline's corner becomes (0, 0);
	 * the frame mask is left out. Returns null when no person bitmap was set.
	 */
	public Bitmap getPeoAndHairBitmap() {
		Bitmap bmDest = Bitmap.createBitmap(bmOutlineSolid_white.getWidth(), bmOutlineSolid_white.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cvsDest = new Canvas(bmDest);
        cvsDest.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
        
       
        Matrix hairTempMatrix = new Matrix(hairMatrix);
        hairTempMatrix.postTranslate(-scrollDX, -scrollDY);
		Matrix peopTempMatrix = new Matrix(peopMatrix);
		peopTempMatrix.postTranslate(-scrollDX, -scrollDY);

		if(bmPeopleSrc == null){
			bmDest = null;
		}else{
			cvsDest.drawBitmap(curBmPeopleSrc, peopTempMatrix, null);
			if(hasShowBg)
				cvsDest.drawBitmap(bmOutlineSolid_white, 0, 0, null);
			if(curHairBm != null)
				cvsDest.drawBitmap(curHairBm, hairTempMatrix, null);
		}
        
        return bmDest;
	}
	
	/**
	 * Index 0 holds the person on white with the optional outline; index 1 holds the hair alone on
	 * a transparent background. curBmPeopleSrc is drawn without a check, so setImageBitmap must
	 * have run.
	 */
	public Bitmap[] getPeoAndHairBitmaps() {
        
        Bitmap[] bitmaps = new Bitmap[2];

		Bitmap bmDest1 = Bitmap.createBitmap(bmOutlineSolid_white.getWidth(), bmOutlineSolid_white.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bmDest2 = Bitmap.createBitmap(bmOutlineSolid_white.getWidth(), bmOutlineSolid_white.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cvsDest1 = new Canvas(bmDest1);
        Canvas cvsDest2 = new Canvas(bmDest2);
        cvsDest1.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        cvsDest2.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
        
        Matrix hairTempMatrix = new Matrix(hairMatrix);
        hairTempMatrix.postTranslate(-scrollDX, -scrollDY);
		Matrix peopTempMatrix = new Matrix(peopMatrix);
		peopTempMatrix.postTranslate(-scrollDX, -scrollDY);
		
		if(curHairBm != null)
			cvsDest1.drawBitmap(curHairBm, hairTempMatrix, null);
		cvsDest2.drawBitmap(curBmPeopleSrc, peopTempMatrix, null);
		if(hasShowBg)
			cvsDest2.drawBitmap(bmOutlineSolid_white, 0, 0, null);
        
        bitmaps[0] = bmDest2;
        bitmaps[1] = bmDest1;
        return bitmaps;
	}
	
	private boolean hasShowBg = true;
	
	/**
	 * Toggles the white outline both on screen and in the exported images.
	 */
	public void setHasShowBg(boolean hasShowBg){
		this.hasShowBg = hasShowBg;
		invalidate();
	}

	public void recyleBimtap() {
		MFTUtil.recycleBm(bmPeopleSrc);
		MFTUtil.recycleBm(hairBmSrc);
		MFTUtil.recycleBm(curHairBm);
		MFTUtil.recycleBm(bmQuanJuZeGai);
		MFTUtil.recycleBm(bmOutlineSolid_pink);
	}
}
