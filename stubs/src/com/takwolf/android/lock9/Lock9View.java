// Stand-in for takwolf's Lock9View (com.takwolf.android:lock9view, never on Maven Central; JCenter is gone): only what MFTGesturePwd uses.
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 gesture grid. Dragging a finger takes each node it touches once, joined by lines; lifting
 * the finger reports the node numbers in order ("1".."9", row by row), e.g. "1235", then clears.
 */
public class Lock9View extends View {

    /**
     * Told the drawn pattern when the finger lifts.
     */
    public interface CallBack {
        void onFinish(String password);
    }

    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Node indexes 0..8 in the order taken. */
    private final ArrayList<Integer> path = new ArrayList<Integer>();
    private float fingerX, fingerY;
    private CallBack callBack;

    /**
     * This stub reads nothing from attrs; the node look, line colour and line width are fixed
     * here. The library view takes its node images, line colour and line width from XML
     * attributes.
     */
    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        nodePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setColor(0xFF33B5E5);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cell() {
        return getWidth() / 3f;
    }

    private float nodeX(int node) {
        return (node % 3 + 0.5f) * cell();
    }

    private float nodeY(int node) {
        return (node / 3 + 0.5f) * cell();
    }

    private float radius() {
        return cell() / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                fingerX = event.getX();
                fingerY = event.getY();
                for (int node = 0; node < 9; node++) {
                    float dx = fingerX - nodeX(node);
                    float dy = fingerY - nodeY(node);
                    if (dx * dx + dy * dy <= radius() * radius() && !path.contains(node)) {
                        path.add(node);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                StringBuilder password = new StringBuilder();
                for (int node : path) {
                    password.append(node + 1);
                }
                path.clear();
                invalidate();
                if (password.length() > 0 && callBack != null) {
                    callBack.onFinish(password.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                path.clear();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(nodeX(path.get(i - 1)), nodeY(path.get(i - 1)),
                    nodeX(path.get(i)), nodeY(path.get(i)), linePaint);
        }
        if (!path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(nodeX(last), nodeY(last), fingerX, fingerY, linePaint);
        }
        for (int node = 0; node < 9; node++) {
            boolean taken = path.contains(node);
            nodePaint.setStyle(taken ? Paint.Style.FILL : Paint.Style.STROKE);
            nodePaint.setColor(taken ? 0xFF33B5E5 : 0xFFAAAAAA);
            canvas.drawCircle(nodeX(node), nodeY(node), radius(), nodePaint);
        }
    }
}
