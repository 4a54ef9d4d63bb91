/*
 * Lays several bitmaps out as a freely arranged collage: each bitmap gets a matrix that fits it
 * inside a clip box (center, size, angle), and onDraw paints them in ascending priority into an
 * offscreen bitmap, with a white shadowed frame around each, then copies that bitmap to the view.
 * A touch picks the highest-priority bitmap under the finger and raises it to the top. One finger
 * then drags it, and two fingers scale and rotate it around its tracked center. onDraw paints
 * nothing until init has run. recordParams appends each bitmap's center, scaled size and angle as
 * JSON-like text to a file on external storage.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirodor.aimeishow.utils.MFTUIHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class MFTWgtFreeJoin extends View{
    /**
     * A target box for one bitmap: center, box size and rotation in degrees; the constructor
     * copies the given points into its own PointF fields.
     */
    public static class ClipParams{
        PointF ptCenter=new PointF();//中心点
        PointF ptSize=new PointF();//尺寸
        float angle=0f;
        public ClipParams(PointF ptCenter,PointF ptSize,float angle){
            this.ptCenter.set(ptCenter);
            this.ptSize.set(ptSize);
            this.angle=angle;
        }
    }
    /**
     * One placed bitmap; a higher priority draws later and so lies on top. ptCenter, scale and
     * angle are kept in step with the matrix by hand, so touch gestures can pivot on the center
     * and recordParams can report them.
     */
    class Bmp{
        PointF ptCenter=new PointF();//中心点
       
        Bitmap pic=null;
        Matrix matrix=new Matrix();
        int priority=0;
        float scale=0f;//放大缩小
        private float angle=0;
        public Bmp(Bitmap pic,int piority){
            this.pic=pic;
            this.priority=piority;
            // Until init runs, the center is the middle of the bitmap in its own pixel space.
            ptCenter.set(pic.getWidth()/2.0f,pic.getHeight()/2.0f);
        }
        public void init(ClipParams param){
            init(param.ptCenter, param.ptSize, param.angle);
        }
        /**
         * Fits the bitmap inside the box keeping its aspect ratio; e.g. a 400x200 bitmap (ratio 2)
         * in a 200x200 box (ratio 1) takes the width branch, scale 200/400 = 0.5, giving 200x100.
         */
        public void init(PointF ptCenter,PointF ptSize,float angle){
            matrix.reset();
            float ratioDest=ptSize.x/ptSize.y;
            float ratioSrc=((float)pic.getWidth())/((float)pic.getHeight());
            // Post operations apply in call order, so moving the bitmap's middle to the origin
            // first makes the scale and rotate pivot on it before the final move to the box
            // center.
            matrix.postTranslate(-pic.getWidth()/2.0f, -pic.getHeight()/2.0f);
            float scaleValue;
            if (ratioSrc>ratioDest) {
                scaleValue=ptSize.x/pic.getWidth();
            }else{
                scaleValue=ptSize.y/pic.getHeight();
            }
            matrix.postScale(scaleValue,scaleValue);
            matrix.postRotate(angle);
            matrix.postTranslate(ptCenter.x,ptCenter.y);
            this.ptCenter.set(ptCenter);
            scale=scaleValue;
            setAngle(angle);
        }
        
        public void setPiority(int piority){
            this.priority=piority;
        }
        public int getPriority(){
            return priority;
        }
        public Bitmap getPic(){
            return pic;
        }
        public float getAngle() {
            return angle;
        }
        // keeps the angle within -180..180 degrees
        public void setAngle(float angle) {
            // Java % keeps the sign of the dividend: 200 becomes -160, -200 becomes 160, 540 stays
            // 180 and -540 stays -180.
            float normAngle=angle%360;
            if (normAngle>180) {
                normAngle=normAngle-360;
            }else if(normAngle< -180){
                normAngle+=360;
            }
            this.angle=normAngle;
        }
    }
    
    /**
     * Starts at a fixed 480x500 and is replaced by a view-sized bitmap in onLayout; cvsDest is
     * re-pointed to each new bitmap.
     */
    private Bitmap bmDest=Bitmap.createBitmap(480, 500, Bitmap.Config.ARGB_8888);
    private Canvas cvsDest=new Canvas(bmDest);
    /**
     * Receives the touch point in bitmap coordinates from the latest hitTest call.
     */
    float[] rotalP=new float[2];
    private boolean isInitialized=false;
    private int cBg=0;
    public List<Bmp> listBmps=new ArrayList<Bmp>();
    public MFTWgtFreeJoin(Context context) {
        super(context);
    }
    public MFTWgtFreeJoin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Priority starts as the list index, so the first bitmap draws at the bottom. params needs at
     * least as many entries as bitmaps. New Bmps are appended to listBmps, not swapped in.
     */
    public void init(List<Bitmap> listBmps,List<ClipParams> params){
        isInitialized=true;
        int len=listBmps.size();
        for (int i = 0; i < len; i++) {   
            Bitmap bm=listBmps.get(i);
            Bmp bmp=new Bmp(bm, i);
            bmp.init(params.get(i));
            this.listBmps.add(bmp);
        }
        invalidate();
    }
    /**
     * Refits each Bmp by list position, not by priority, which discards any drag, scale or
     * rotation done by touch.
     */
    public void changeParams(List<ClipParams> params){
        int len=listBmps.size();
        for (int i = 0; i < len; i++) {
            Bmp clip=listBmps.get(i);
            clip.init(params.get(i));
        }
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  Paint.ANTI_ALIAS_FLAG));
        if (isInitialized) {
            // SRC mode replaces every pixel with cBg, so nothing from the previous frame is left
            // in the offscreen bitmap.
            cvsDest.drawColor(cBg,PorterDuff.Mode.SRC);
            Paint pt=new Paint();
            pt.setStyle(Paint.Style.STROKE);
            pt.setStrokeWidth(10);
            pt.setColor(Color.WHITE);
            pt.setAntiAlias(true);
            pt.setShadowLayer(8, 5, 5,0xffaaaaaa);
            
            int len=listBmps.size();
            // Priorities 0..len-1 are painted in order, so higher ones overlap lower ones; order
            // keeps them a gap-free run, since a missing priority would make findByPiority return
            // null here.
            for (int i=0;i<len;i++) {
                Bmp tempBitmap=findByPiority(i);
                cvsDest.save();               
                // The stroke is centered on this rect and reaches 5 units either side of it. The
                // bitmap drawn next covers its inner part, so a border of about 7 units, times the
                // bitmap's scale, shows outside.
                Rect tmpRect=new Rect(-2,-2,tempBitmap.pic.getWidth()+2,tempBitmap.pic.getHeight()+2);
                // setMatrix replaces the canvas matrix instead of combining with it; save and
                // restore put cvsDest back before the next bitmap.
                cvsDest.setMatrix(tempBitmap.matrix);
                cvsDest.drawRect(tmpRect,pt);
                cvsDest.drawBitmap(tempBitmap.pic, 0, 0, null);
                cvsDest.restore();
            }
            canvas.drawBitmap(bmDest, 0, 0,null);          
        }
        
    }
    /**
     * Appends one bracketed, comma-separated block of objects in priority order; sizes are bitmap
     * dimensions times the tracked scale, truncated to int. Exceptions are printed and swallowed,
     * and the toast is shown either way.
     */
    public void recordParams(){
        File file=new File(Environment.getExternalStorageDirectory(),"freejoin_log.txt");
        FileWriter fw=null;
        try {           
            file.createNewFile();
            fw=new FileWriter(file,true);
            fw.append("[");
            int len=listBmps.size();
            for (int i=0;i<len;i++) {
                Bmp clip=findByPiority(i);
                fw.append("{"+"\"centerX\":"+(int)clip.ptCenter.x+",\"centerY\":"+(int)clip.ptCenter.y+","+
                        "\"maxWidth\":"+(int)(clip.pic.getWidth()*clip.scale)+","+"\"maxHeight\":"+(int)(clip.pic.getHeight()*clip.scale)+","+
                        "\"angle\":"+(int)clip.getAngle()+"}");
                if (i!=len-1) {
                    fw.append(",\n");
                }
            }
            fw.append("],\n\n");
            fw.flush();
            fw.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw!=null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        MFTUIHelper.showToast("record ok!");
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the offscreen bitmap at exactly the view size whenever the bounds change and
        // are non-zero; the old bitmap is recycled first, and invalidate repaints the new one.
        if (changed && getWidth()>0 && getHeight()>0) {
            System.out.println("nimei>>w:"+getWidth()+",h:"+getHeight());
            bmDest.recycle();
            bmDest= Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            cvsDest.setBitmap(bmDest);
            invalidate();
        }
        
    }
    /**
     * The bitmap picked on ACTION_DOWN; null when the press hit nothing, and then moves are
     * ignored.
     */
    private Bmp curTopBmp;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this view after the down event.
        super.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:    
            curPt.set(event.getX(), event.getY());
            curTopBmp=order(event);
            break;
        case MotionEvent.ACTION_MOVE:           
            if (curTopBmp!=null) {
                if (!isMultiPoint) {
                    // Matrix and ptCenter move by the same delta, so later scale and rotate still
                    // pivot on the bitmap's middle.
                    float dx=event.getX()-curPt.x;
                    float dy=event.getY()-curPt.y;
                    curTopBmp.matrix.postTranslate(dx, dy);
                    curTopBmp.ptCenter.offset(dx, dy);
                    curPt.set(event.getX(), event.getY());
                }else{
                    // Scale and rotation are incremental against the previous event: finger
                    // distance 100 then 120 scales by 1.2, and the stored scale is multiplied by
                    // the same 1.2.
                    float dis=getDistance(event);
                    float scale=dis/curDis;                  
                    curTopBmp.matrix.postScale(scale, scale, curTopBmp.ptCenter.x, curTopBmp.ptCenter.y);
                    curDis=dis;
                    
                    curTopBmp.scale*=scale;
                    float angle=getAngle(event);
                    curTopBmp.setAngle(curTopBmp.getAngle()+angle-curAngle);
                    curTopBmp.matrix.postRotate(angle-curAngle, curTopBmp.ptCenter.x, curTopBmp.ptCenter.y);
                    curAngle=angle;
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Stores the starting distance and angle so the first two-finger move works from them
            // rather than from stale values.
            isMultiPoint=true;
            curDis=getDistance(event);
            curAngle=getAngle(event);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            isMultiPoint=false;
            // Continues the drag from the finger that stays down, so the bitmap does not jump to
            // where the lifted one was.
            if (event.getActionIndex()==0) {
                curPt.set(event.getX(1), event.getY(1));
            }else{
                curPt.set(event.getX(0), event.getY(0));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            System.out.println("up----");
            break;
        default:
            break;
        }
        return true;
    }
    /**
     * Maps the touch point through the inverse matrix into bitmap pixels, so rotation and scale
     * are accounted for. The point must be strictly inside (0,width) x (0,height), so the frame
     * drawn outside the bitmap does not count.
     */
    private boolean hitTest(Bmp bmp,PointF pt){
        Matrix mat=new Matrix();
        bmp.matrix.invert(mat);
        float[] ptDest=new float[2];
        mat.mapPoints(ptDest, new float[]{pt.x,pt.y});
        rotalP=ptDest;
        Bitmap bmSrc=bmp.getPic();
        return ptDest[0]<bmSrc.getWidth()&&ptDest[0]>0&&ptDest[1]<bmSrc.getHeight()&&ptDest[1]>0;
    }
    private float curDis=0;
    private float curAngle=0;
    private PointF curPt=new PointF();
    private boolean isMultiPoint=false;
    /**
     * Distance between pointers 0 and 1; needs two pointers in the event, as do getAngle, spacing
     * and cos.
     */
    private float getDistance(MotionEvent event){
        double x=event.getX(0)-event.getX(1);
        double y=event.getY(0)-event.getY(1);
        return (float) Math.sqrt(x*x+y*y);
    }
    
    /**
     * Angle in degrees, -180..180 from atan2, of the line from pointer 1 to pointer 0.
     */
    private float getAngle(MotionEvent event){
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    // brings the topmost bitmap under the touch point to the front and returns it
    public Bmp order(MotionEvent event){
        PointF ptCur=new PointF(event.getX(),event.getY());
        int maxIndex=listBmps.size()-1;
        // Searching from the top priority down means the bitmap drawn on top wins where bitmaps
        // overlap.
        for (int i=maxIndex;i>-1;i--) {
            Bmp bmp=findByPiority(i);
            if (hitTest(bmp,ptCur)) {               
                int curPriority=bmp.getPriority();
                // Priorities A0 B1 C2 with A hit become B0 C1 A2: everything above the hit bitmap
                // drops one and it takes the top, keeping 0..n-1 without gaps.
                for (Bmp bmp1:listBmps) {
                    if (bmp1.getPriority()>curPriority) {
                        bmp1.priority--;
                    }
                }
                bmp.setPiority(maxIndex);
                return bmp;
            }
        }
        return null;
    }
    /**
     * Rewrites only the translation so that the source point ptHalfSize lands on ptPos under the
     * current scale and skew; e.g. scale 2, no skew, half (50,30), pos (300,200) gives tx 200, ty
     * 140.
     */
    public float[] getT(PointF ptHalfSize,PointF ptPos,Matrix matrix){
        float[] re=new float[2];
        float[] matrixArray=new float[9];    
        matrix.getValues(matrixArray);
        float tx=ptPos.x-ptHalfSize.x*matrixArray[0]-ptHalfSize.y*matrixArray[1];
        float ty=ptPos.y-ptHalfSize.x*matrixArray[3]-ptHalfSize.y*matrixArray[4];
        matrixArray[2]=tx;
        matrixArray[5]=ty; 
        matrix.setValues(matrixArray);
        re[0]=tx;
        re[1]=ty;
        return re;
    }
    /**
     * Sets the translation to ptPos minus ptHalfSize without applying the matrix's scale or skew,
     * so the result differs from getT whenever they are not identity.
     */
    public void scale(PointF ptHalfSize,PointF ptPos,Matrix matrix){
        float[] matrixArray=new float[9];    
        matrix.getValues(matrixArray);
        float tx=ptPos.x-ptHalfSize.x;
        float ty=ptPos.y-ptHalfSize.y;       
        matrixArray[2]=tx;
        matrixArray[5]=ty; 
        matrix.setValues(matrixArray);
    } 
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
     }
    private float cos(MotionEvent event){
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float)(Math.toDegrees(radians));
    }
    /**
     * Linear search that returns the first Bmp with that priority, or null.
     */
    public Bmp findByPiority(int piority){
        for (Bmp bmp:listBmps) {
            if (bmp.priority==piority) {
                return bmp;
            }
        }
        return null;
    }
    /**
     * Null when the list is empty, since priority -1 never matches.
     */
    public Bmp getTopBmp(){
        return findByPiority(listBmps.size()-1);
    }

}
