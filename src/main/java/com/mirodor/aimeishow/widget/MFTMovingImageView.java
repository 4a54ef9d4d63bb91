/*
 * Draws a selection frame with corner and edge handles over part of its parent, and turns drags on
 * that frame into moves and resizes that it passes on to a hair view. setRect places the view so
 * the frame fills its bottom-right area. setTouchImageView supplies the MFTTouchImageView1 that
 * receives postHairTranslate and postHairScale, and setCanMove turns on both drawing and touch
 * handling. On touch down, the handle under the finger picks a mode; each move event then edits
 * rect (the view's bounds in its parent) and rectBtns (the frame in view coordinates) together,
 * lays the view out again and redraws. rectBtns keeps its right and bottom on the view's right and
 * bottom edges through every change, so the hit tests locate the frame from rect.width() and
 * rect.height().
 */
package com.mirodor.aimeishow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

/**
 * 移动，放大，缩小，
 * 
 * */
public class MFTMovingImageView extends ImageView {

	public MFTMovingImageView(Context context) {
		super(context);
	}

	public MFTMovingImageView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * Gesture modes picked on ACTION_DOWN and kept in action until the next down; with NONE, move
	 * events change nothing.
	 */
	private static final int NONE = 0;
	private static final int MOVING = 1;
	private static final int SCALE_LT = 2;
	private static final int SCALE_RB = 3;
	private static final int ROAT_LB = 4;
	private static final int ROAT_RT = 5;
	
	private static final int SCALE_T = 6;
	private static final int SCALE_R = 7;
	private static final int SCALE_L = 8;
	private static final int SCALE_B = 9;
	
	/**
	 * Smallest frame width or height, in pixels, that limitScale lets a resize step reach.
	 */
	private static final int LIMITSIZE = 150;

	/**
	 * bmCorner's size sets the handle hit areas and the half-size inset of the outline and grid,
	 * so all frame geometry follows this bitmap.
	 */
	private Bitmap bmCorner;
	private Bitmap bmHon;
	private Bitmap bmVel;
	private int bmCornerW;
	private int bmCornerH;
	/**
	 * View-to-frame size ratio read by every setRect call; being static, it is shared by all
	 * instances.
	 */
	public static int NUN = 2;
	/**
	 * View bounds in parent coordinates; layout and onMeasure read only this, and it stays empty,
	 * giving a zero-size view, until setRect.
	 */
	private Rect rect = new Rect();
	private MFTTouchImageView1 hairTouchImageView;// 头发的画布
	
	/**
	 * Null until setRect, yet onDraw and onTouchEvent dereference it, so setRect must come first.
	 */
	private Rect rectBtns;//选中部分大小
	
	/**
	 * Snapshots taken before each resize step, so a step rejected by limitScale can be undone and
	 * an accepted one can be compared with the old size.
	 */
	private Rect rectBtnsTemp = new Rect(0,0,200,200);
	private Rect rectTemp = new Rect(0,0,200,200);
	
	private float rotationTotal = 0;
	/**
	 * down_X/down_Y are the local touch-down point and feed the hit tests; down_RX/down_RY are the
	 * raw reference that MOVING advances.
	 */
	private float down_X = 0;
	private float down_Y = 0;
	private float down_RX = 0;
	private float down_RY = 0;
	private float down_RX_first = 0;
	private float down_RY_first = 0;
	
	/**
	 * Signed offset from the touch point to the grabbed frame edge, set on down; each resize step
	 * adds it to the finger position, so the edge keeps its distance from the finger instead of
	 * jumping under it.
	 */
	private int dx_touch;
	private int dy_touch;
	
	private boolean canMove = false;
	private boolean hasShowMove = true;
	
	private int action;
	
	{
		// Runs for every instance after the superclass constructor, so getResources is usable here
		// and the bitmaps and corner size are ready before setRect.
		bmCorner = BitmapFactory.decodeResource(getResources(),
				R.drawable.hairdesign_corner);
		bmHon = BitmapFactory.decodeResource(getResources(),
				R.drawable.hairdesign_hon);
		bmVel = BitmapFactory.decodeResource(getResources(),
				R.drawable.hairdesign_vel);
		bmCornerW = bmCorner.getWidth();
		bmCornerH = bmCorner.getHeight();

	}

	/**
	 * Grows the caller's rect in place by half a corner on each side, then sizes the view at NUN
	 * times that and shifts it so its bottom-right area lands on the grown rect. Example: rectSrc
	 * (100,100,300,200) with a 40x40 corner grows to (80,80,320,220), 240x140; rect becomes
	 * (0,0,480,280), rectBtns (240,140,480,280), and rect is then set to (-160,-60,320,220).
	 */
	public void setRect(Rect rectSrc) {
		rectSrc.set(rectSrc.left-bmCornerW/2, rectSrc.top-bmCornerH/2, 
				rectSrc.right+bmCornerW/2, rectSrc.bottom+bmCornerH/2);
		this.rect = new Rect(0, 0, rectSrc.width() * NUN,
				rectSrc.height() * NUN);
		rectBtns = new Rect(rect.right - rectSrc.width(), rect.bottom - rectSrc.height(), rect.right, rect.bottom);
		rect.set(-rectBtns.left+rectSrc.left, -rectBtns.top+rectSrc.top,
				rectBtns.width()+rectSrc.left, rectBtns.height()+rectSrc.top);
		// The layout override ignores these arguments, so the position comes from rect alone.
		layout(rect.left, rect.top, rect.right, rect.bottom);
		invalidate();
	}

	/**
	 * Must be set before any drag, because every move and resize step calls this view.
	 */
	public void setTouchImageView(MFTTouchImageView1 hairTouchImageView) {
		this.hairTouchImageView = hairTouchImageView;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		
		// super.onDraw is never called, so any image set on this ImageView is never drawn; the
		// view draws only the frame, and only while both flags are true.
		if(canMove && hasShowMove){
	
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.movingbtns_xuxian));
			paint.setStrokeWidth(1);
			PathEffect effects = new DashPathEffect(new float[] {5,5,5,5},1);
			paint.setPathEffect(effects);
			Path path  =  new Path();
			// The dashed lines split the inner box, which is inset by half a corner, into thirds.
			// Example: rectBtns (240,140,480,280) with a 40px corner gives inner box
			// (260,160,460,260), horizontal lines at y=193 and 226, and vertical lines at x=326
			// and 393.
			path.moveTo(rectBtns.left+bmCornerW/2, rectBtns.top+bmCornerH/2+(rectBtns.height()-bmCornerH)/3);
			path.lineTo(rectBtns.right-bmCornerW/2, rectBtns.top+bmCornerH/2+(rectBtns.height()-bmCornerH)/3);
			canvas.drawPath(path, paint);
			
			path.moveTo(rectBtns.left+bmCornerW/2, rectBtns.top+bmCornerH/2+(rectBtns.height()-bmCornerH)*2/3);
			path.lineTo(rectBtns.right-bmCornerW/2, rectBtns.top+bmCornerH/2+(rectBtns.height()-bmCornerH)*2/3);
			canvas.drawPath(path, paint);
			
			path.moveTo(rectBtns.left+(rectBtns.width()-bmCornerW)/3+bmCornerW/2, rectBtns.top+bmCornerH/2);
			path.lineTo(rectBtns.left+(rectBtns.width()-bmCornerW)/3+bmCornerW/2, rectBtns.bottom-bmCornerH/2);
			canvas.drawPath(path, paint);
			
			path.moveTo(rectBtns.left+(rectBtns.width()-bmCornerW)*2/3+bmCornerW/2, rectBtns.top+bmCornerH/2);
			path.lineTo(rectBtns.left+(rectBtns.width()-bmCornerW)*2/3+bmCornerW/2, rectBtns.bottom-bmCornerH/2);
			canvas.drawPath(path, paint);
			
			// Clears the dash effect, so the outline is drawn solid.
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.movingbtns_biankuang));
			// The half-corner inset puts the outline through the centres of the corner bitmaps.
			canvas.drawRect(rectBtns.left+bmCornerW/2, rectBtns.top+bmCornerH/2,
					rectBtns.right-bmCornerW/2,
					rectBtns.bottom-bmCornerH/2,
					paint);
			
			canvas.drawBitmap(bmCorner, rectBtns.left, rectBtns.top, null);
			canvas.drawBitmap(bmCorner, rectBtns.left, rectBtns.bottom - bmCornerH, null);
			canvas.drawBitmap(bmCorner, rectBtns.right - bmCornerW, rectBtns.bottom - bmCornerH, null);
			canvas.drawBitmap(bmCorner, rectBtns.right - bmCornerW, rectBtns.top, null);
			
			// bmHon marks the middles of the top and bottom edges and bmVel the middles of the
			// left and right edges; all are placed using the corner size.
			canvas.drawBitmap(bmHon, rectBtns.left+rectBtns.width()/2 - bmCornerW/2, rectBtns.top, null);
			canvas.drawBitmap(bmHon, rectBtns.left+rectBtns.width()/2 - bmCornerW/2, rectBtns.bottom - bmCornerH, null);
			canvas.drawBitmap(bmVel, rectBtns.left, rectBtns.top+rectBtns.height()/2 - bmCornerH/2, null);
			canvas.drawBitmap(bmVel, rectBtns.left+rectBtns.width() - bmCornerW, rectBtns.top+rectBtns.height()/2 - bmCornerH/2, null);
		
		
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the size is always rect's.
		setMeasuredDimension(rect.width(), rect.height());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every event turns showing back on; only a down outside the frame turns it off again.
		hasShowMove = true;
		// Returning false lets events reach views underneath while moving is off.
		if (!canMove) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_X = event.getX();
			down_Y = event.getY();
			down_RX = event.getRawX();
			down_RY = event.getRawY();
			
			down_RX_first = event.getRawX();
			down_RY_first = event.getRawY();
			
			action = NONE;
			
			// Corners are tested before edge handles, and handles before the interior, because the
			// interior test also covers the handle areas. The frame's local left is
			// rect.width()-rectBtns.width(). Comparisons are strict, so a touch exactly on a
			// boundary falls through to a later test.
			if(down_X>rect.width()-rectBtns.width()&&down_X<rect.width()-rectBtns.width()+bmCornerW&&down_Y<(rect.height()-rectBtns.height())+bmCornerH&&down_Y>rect.height()-rectBtns.height()){
				//左上角缩放
				action = SCALE_LT;
				// Example: frame left at 240 and a touch at 250 give dx_touch = -10.
				dx_touch  = (int) (rect.width() - event.getX() - rectBtns.width());
				dy_touch = (int) (rect.height() - event.getY() - rectBtns.height());
				
			}else if(down_X>rect.width()-rectBtns.width()&&down_X<rect.width()-rectBtns.width()+bmCornerW&&down_Y<rect.height()&&down_Y>rect.height()-bmCornerH){
				//左下角缩放
				action = ROAT_LB;
				
				dx_touch  = (int) (rect.width() - event.getX() - rectBtns.width());
				dy_touch  = (int) (rect.height() - event.getY());
				
			}else if(down_X>rect.width()-bmCornerW&&down_X<rect.width()&&down_Y<rect.height()&&down_Y>rect.height()-bmCornerH){
				
				//右下角缩放
				action = SCALE_RB;
				dx_touch  = (int) (rect.width() - event.getX());
				dy_touch  = (int) (rect.height() - event.getY());
			
			}else if(down_X>rect.width()-bmCornerW&&down_X<rect.width()&&down_Y<(rect.height()-rectBtns.height())+bmCornerH&&down_Y>rect.height()-rectBtns.height()){
				
				//右上角缩放
				action = ROAT_RT;
				dx_touch  = (int) (rect.width() - event.getX());
				dy_touch  = (int) (rect.height() - event.getY() - rectBtns.height());
				
			}else if(down_X>rect.width()-rectBtns.width()/2-bmCornerW/2&&down_X<rect.width()-rectBtns.width()/2+bmCornerW/2&&down_Y<rect.height()&&down_Y>rect.height()-bmCornerH){
				
				//往下的y
				action = SCALE_B;
				dy_touch  = (int) (rect.height() - event.getY());
				
			}else if(down_X>rect.width()-bmCornerW&&down_X<rect.width()&&down_Y<rect.height()-rectBtns.height()/2+bmCornerH/2&&down_Y>rect.height()-rectBtns.height()/2-bmCornerH/2){
				
				//往右的X
				action = SCALE_R;
				dx_touch  = (int) (rect.width() - event.getX());
				
			} else if(down_X>rect.width()-rectBtns.width()/2-bmCornerW/2&&down_X<rect.width()-rectBtns.width()/2+bmCornerW/2&&down_Y>rect.height()-rectBtns.height()&&down_Y<rect.height()-rectBtns.height()+bmCornerH){
				
				//往上
				action = SCALE_T;
				dy_touch  = (int) (rect.height() - event.getY()-rectBtns.height());
				
			}else if(down_X>rect.width()-rectBtns.width()&&down_X<rect.width()-rectBtns.width()+bmCornerW&&down_Y<rect.height()-rectBtns.height()/2+bmCornerH/2&&down_Y>rect.height()-rectBtns.height()/2-bmCornerH/2){
				//往左
				action = SCALE_L;
				dx_touch  = (int) (rect.width() - event.getX()-rectBtns.width());
				
			}	else if(down_X>rectBtns.left&&down_X<rectBtns.left+rectBtns.width()&&down_Y>rectBtns.top&&down_Y<rectBtns.top+rectBtns.height()){
				
				action = MOVING;
				hasShowMove = true;
				invalidate();
				
				
			}else{
				hasShowMove = false;
				invalidate();
			}
			

			break;
		case MotionEvent.ACTION_MOVE:
			// MOVING uses raw screen coordinates because the view itself moves under the finger.
			// down_RX and down_RY advance by each step's whole pixels, so drx and dry are per-event
			// increments and the dropped fractions carry over to the next step.
			int drx = (int) (event.getRawX() - down_RX);
			int dry = (int) (event.getRawY() - down_RY);

			int dx = (int) (event.getX() - down_X);
			int dy = (int) (event.getY() - down_Y);
			
			float dx_first = event.getRawX() - down_RX_first;
			float dy_first = event.getRawY() - down_RY_first;
			
			
			switch (action) {
			case MOVING:
				
				// Moves both edges by the same amount, so the size is kept, and shifts the hair by
				// the same pixels.
				rect.bottom += dry;
				rect.top += dry;
				rect.right += drx;
				rect.left += drx;
				layout(rect.left, rect.top, rect.right, rect.bottom);
				hairTouchImageView.postHairTranslate(drx, dry);
				invalidate();
				
				
				
				down_RX += drx;
				down_RY += dry;
				break;
			case SCALE_LT:
				
				System.out.println("drx:"+drx+"-----dry:"+dry);
				System.out.println("dx:" + dx + "-----dy:" + dy);
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				/**往左上角缩或者放*/
				dx = (int) (event.getX() - rect.width() + rectBtns.width()+dx_touch);
				dy = (int) (event.getY() - rect.height() + rectBtns.height()+dy_touch);
				
				// The view's right moves in by dx while the frame's left moves in by dx and its
				// right out by dx; the width changes by 2*dx and the frame's centre stays put in
				// the parent. The view's left and top stay fixed, so local coordinates stay valid
				// for the next event.
				rect.right = rect.right - dx;
				rect.bottom = rect.bottom - dy;

				rectBtns.right = rectBtns.right - dx;
				rectBtns.bottom = rectBtns.bottom - dy;
				rectBtns.top = rectBtns.top + dy;
				rectBtns.left = rectBtns.left + dx;
				
				// A rejected step restores both rectangles and skips scaling and layout for this
				// event.
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				// The ratio compares inner sizes without the corner margin, and each step scales
				// from the previous step. Example: 240 to 200 with a 40px corner gives
				// (200-40)/(240-40) = 0.8.
				float sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				float sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				
				
				
				break;
			case SCALE_RB:
				
				//往右下角缩
				System.out.println("drx:"+drx+"-----dry:"+dry);
				System.out.println("dx:" + dx + "-----dy:" + dy);
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				// Here dx_touch is the frame's right edge minus the down X, and dx is how far the
				// finger, shifted by it, lies beyond the current right edge; a positive dx grows
				// the frame.
				dx = (int) (event.getX() - rect.width()+dx_touch);
				dy = (int) (event.getY() - rect.height()+dy_touch);
				
				rect.right+=dx;
				rect.bottom+=dy;
				
				rectBtns.right = rectBtns.right+dx;
				rectBtns.bottom = rectBtns.bottom+dy;
				rectBtns.top = rectBtns.top-dy;
				rectBtns.left = rectBtns.left-dx;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				
				
				break;
			// Width follows the left handle, as in SCALE_LT, and height follows the bottom, as in
			// SCALE_RB.
			case ROAT_LB:
				
				//往左下角缩放
			rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dx = (int) (event.getX() - rect.width()+rectBtns.width())+dx_touch;
				dy = (int) (event.getY() - rect.height())+dy_touch;
				
				rect.bottom +=	dy;
				rect.right=rect.right-dx;

				rectBtns.bottom = rectBtns.bottom+dy;
				rectBtns.top = rectBtns.top-dy;
				rectBtns.right = rectBtns.right-dx;
				rectBtns.left = rectBtns.left+dx;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				break;
				
			// Width follows the right handle and height follows the top.
			case ROAT_RT:
				
				//往右上缩 
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dx = (int) (event.getX() - rect.width())+dx_touch;
				dy = (int) (event.getY() - rect.height()+rectBtns.height())+dy_touch;
				
				rect.bottom = rect.bottom-dy;
				rect.right += dx;
				
				rectBtns.bottom = rectBtns.bottom-dy;
				rectBtns.top = rectBtns.top+dy;
				rectBtns.right = rectBtns.right+dx;
				rectBtns.left = rectBtns.left-dx;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				
				
				break;
				
			// Only the height changes, so sx comes out as 1.
			case SCALE_T:
				
				//往上
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dy = (int) (event.getY() - rect.height()+rectBtns.height())+dy_touch;
				
				rect.bottom = rect.bottom-dy;
				
				rectBtns.bottom = rectBtns.bottom-dy;
				rectBtns.top = rectBtns.top+dy;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				break;
			// Only the width changes, growing when the finger goes right; sy comes out as 1.
			case SCALE_R:
				
				//往右
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dx = (int) (event.getX() - rect.width())+dx_touch;
				
				rect.right+=dx;
				
				rectBtns.right = rectBtns.right+dx;
				rectBtns.left = rectBtns.left-dx;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				break;
			// Only the width changes, shrinking when the finger goes right.
			case SCALE_L:
				
				//往左
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dx = (int) (event.getX() - rect.width()+rectBtns.width())+dx_touch;
				
				
				rect.right  = rect.right-dx;

				rectBtns.right = rectBtns.right-dx;
				rectBtns.left = rectBtns.left+dx;
				
				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				
				break;
			// Only the height changes, growing when the finger goes down.
			case SCALE_B:
				
				//往下
				rectBtnsTemp.set(rectBtns);
				rectTemp.set(rect);
				dy = (int) (event.getY() - rect.height())+dy_touch;
				
				rect.bottom+=dy;
				
				rectBtns.bottom = rectBtns.bottom+dy;
				rectBtns.top = rectBtns.top-dy;

				if (limitScale()) {
					
					rect.set(rectTemp);
					rectBtns.set(rectBtnsTemp);
					
					break;
				}
				
				sx = (float)(rectBtns.width() - bmCornerW) / (float)(rectBtnsTemp.width() - bmCornerW);
				sy = (float)(rectBtns.height() - bmCornerH) / (float)(rectBtnsTemp.height() - bmCornerH);
				hairTouchImageView.postHairScale(sx, sy);
				
				layout(rect.left, rect.top, rect.right, rect.bottom);
				invalidate();
				
				
				down_RX = event.getRawX();
				down_RY = event.getRawY();
				break;
			default:
				break;
			}

			break;
		// action is kept after lift; the next ACTION_DOWN resets it.
		case MotionEvent.ACTION_UP:

			break;

		default:
			break;
		}
		// Once moving is on, every event is consumed, so this view keeps the whole gesture.
		return true;
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		// Whatever bounds the parent passes, the view is placed at rect, so only this class
		// decides its position.
		super.layout(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * 计算(sx,sy)点转(dx,dy)点的角度变化, 中心点(px,py).
	 * 
	 * @param sx
	 *            点1X
	 * @param sy
	 *            点1y
	 * @param px
	 *            中心点X
	 * @param py
	 *            中心点Y
	 * @param dx
	 *            点2X
	 * @param dy
	 *            点2Y
	 * @return 返回角度 0-360度
	 */
	public double turnAngle(float sx, float sy, float px, float py, float dx,
			float dy) {
		// Example: s=(1,0), d=(0,1), p=(0,0) gives 0 and 90 degrees, so the result is 90; with
		// screen y pointing down, that is a clockwise turn.
		double sa1 = (sx - px);
		double sa2 = (sy - py);
		double da1 = (dx - px);
		double da2 = (dy - py);
		double angle1 = Math.atan2(sa2, sa1) * 180 / Math.PI;
		double angle2 = Math.atan2(da2, da1) * 180 / Math.PI;
		double angle = angle2 - angle1;
		// Each atan2 angle lies in (-180,180], so the difference lies in (-360,360); adding 360
		// and taking the remainder maps it to [0,360).
		return (360 + angle) % 360;
	}

	/**p1点相对于p2点的角度*/
	public float computeDegree(Point p1, Point p2) {
		// With y pointing down, 0 is straight up and angles grow clockwise. Examples: p1 right of
		// p2 gives 90, down-right gives 135, down-left gives -135, and straight below falls in the
		// third-quadrant branch and gives -180.
		float tran_x = p1.x - p2.x;
		float tran_y = p1.y - p2.y;
		float degree = 0.0f;
	
			// asin gives -90 to 90 from the x share of the distance; equal points make it 0/0,
			// which is NaN, so degree stays 0.
			float angle = (float) (Math.asin(tran_x
					/ Math.sqrt(tran_x * tran_x + tran_y * tran_y)) * 180 / Math.PI);
			if (!Float.isNaN(angle)){
				if (tran_x >= 0 && tran_y <= 0) { // 第一象限
					degree = angle;
				} else if (tran_x <= 0 && tran_y <= 0) { // 第二象限
					degree = angle;
				} else if (tran_x <= 0 && tran_y >= 0) { // 第三象限
					degree = -180 - angle;
				} else if (tran_x >= 0 && tran_y >= 0) { // 第四象限
					degree = 180 - angle;
				}
			
				
			}
		return degree;
	}
	
	private boolean limitScale(){
		
		// True rejects the step when either frame side would be under LIMITSIZE; callers then
		// restore their snapshots.
		if(rectBtns.width()<LIMITSIZE||rectBtns.height()<LIMITSIZE){
			
			return true;
			
		}
		return false;
		
	}
	
	/**
	 * 设置是否可移动
	 * 
	 * @param canMove
	 *            true 可移动，false 表示不可移动
	 */
	public void setCanMove(boolean canMove) {
		// When false, onTouchEvent returns false and onDraw draws no frame.
		this.canMove = canMove;
		invalidate();
	}
	
	public void setHasShowMove(boolean hasShowMove){
		// Hides or shows the frame without changing touch handling; the next touch event sets it
		// back to true.
		this.hasShowMove = hasShowMove;
		invalidate();
	}
	
	


	public void recyleBimtap() {
		// Hands the three handle bitmaps to MFTUtil.recycleBm; the fields keep their references.
		MFTUtil.recycleBm(bmCorner);
		MFTUtil.recycleBm(bmHon);
		MFTUtil.recycleBm(bmVel);
	}

}
