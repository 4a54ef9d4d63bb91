package com.mirodor.aimeishow.utils.erweima.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描框: dims the area around a centred square, draws its border, a laser line running down it
 * and the candidate points the decoder reports (current ones solid, the previous batch faded).
 */
public final class MFTViewfinderView extends View {
    private static final long ANIMATION_DELAY = 80L;
    private static final int MAX_POINTS = 20;
    private static final int LASER_STEP = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private List<ResultPoint> lastPossibleResultPoints = new ArrayList<ResultPoint>();
    private int laserY;
    // size of the decoded area and how far the camera image is turned on screen
    private int srcWidth, srcHeight, srcRotation;

    public MFTViewfinderView(Context context) {
        super(context);
    }

    public MFTViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The square takes 3/5 of the shorter side, centred. Never null once the view is laid out.
     */
    public Rect getFramingRect() {
        return frame.isEmpty() ? null : frame;
    }

    /**
     * Candidate points arrive in the coordinates of the decoded area (width x height of the camera
     * frame crop); rotation is the camera display orientation (0, 90, 180 or 270).
     */
    public void setSource(int width, int height, int rotation) {
        srcWidth = width;
        srcHeight = height;
        srcRotation = rotation;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
        laserY = frame.top;
    }

    /**
     * Called on the decode thread by MFTViewfinderResultPointCallback.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        if (frame.isEmpty() || srcWidth == 0 || srcHeight == 0) {
            return;
        }
        float x = point.getX();
        float y = point.getY();
        float vx, vy;
        boolean swap = srcRotation == 90 || srcRotation == 270;
        switch (srcRotation) {
            case 90:
                vx = srcHeight - y;
                vy = x;
                break;
            case 180:
                vx = srcWidth - x;
                vy = srcHeight - y;
                break;
            case 270:
                vx = y;
                vy = srcWidth - x;
                break;
            default:
                vx = x;
                vy = y;
                break;
        }
        float sx = (float) frame.width() / (swap ? srcHeight : srcWidth);
        float sy = (float) frame.height() / (swap ? srcWidth : srcHeight);
        synchronized (this) {
            possibleResultPoints.add(new ResultPoint(frame.left + vx * sx, frame.top + vy * sy));
            if (possibleResultPoints.size() > MAX_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xffffffff);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff00ff00);
        canvas.drawRect(frame.left + 4, laserY - 1, frame.right - 4, laserY + 2, paint);
        laserY += LASER_STEP;
        if (laserY > frame.bottom) {
            laserY = frame.top;
        }

        List<ResultPoint> current;
        List<ResultPoint> last;
        synchronized (this) {
            current = possibleResultPoints;
            last = lastPossibleResultPoints;
            lastPossibleResultPoints = current;
            possibleResultPoints = new ArrayList<ResultPoint>();
        }
        paint.setColor(0xffffbd21);
        for (ResultPoint p : current) {
            canvas.drawCircle(p.getX(), p.getY(), 6f, paint);
        }
        paint.setColor(0x80ffbd21);
        for (ResultPoint p : last) {
            canvas.drawCircle(p.getX(), p.getY(), 3f, paint);
        }

        postInvalidateDelayed(ANIMATION_DELAY);
    }
}
