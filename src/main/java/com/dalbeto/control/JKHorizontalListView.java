/*
 * HorizontalListView whose onTouchEvent sorts a gesture by direction once 100 ms have passed since
 * the finger went down. Mostly horizontal moves are claimed and ancestors are told not to
 * intercept. Moves that are vertical or tied return false, and the gesture then stays marked as
 * not this list's. Other events go to the superclass intercept logic after the marks are reset.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.trinea.android.common.view.HorizontalListView;

public class JKHorizontalListView extends HorizontalListView {

    private float fStartDownX;
    private float fStartDownY;
    private long lStartDown 			   = 0;
    private int nLastAct 			   = -1;
    private boolean mIntercept			   = false;

    public JKHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            //拿住坐标的起始点
            case MotionEvent.ACTION_DOWN: {
                fStartDownX = ev.getX();
                fStartDownY = ev.getY();
                lStartDown = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (System.currentTimeMillis() - lStartDown > 100) {
                    float curX = ev.getX();
                    float curY = ev.getY();
                    float mDX = Math.abs(curX - fStartDownX);
                    float mDY = Math.abs(curY - fStartDownY);

                    // Once a gesture was judged vertical, later moves return false at once, even
                    // if they turn horizontal.
                    if (mIntercept) {
                        if (nLastAct == MotionEvent.ACTION_MOVE) {
                            return false;
                        }
                    }

                    // Horizontal must strictly win: dX 20 and dY 20 return false, while dX 30 and
                    // dY 10 claim the gesture.
                    if (mDX > mDY) {
                        super.onInterceptTouchEvent(ev);
                        // This stops parents, such as a vertical scroll view, from taking the rest
                        // of the horizontal drag.
                        requestDisallowInterceptTouchEvent(true);
                        return true;
                    } else {
                        mIntercept = true;
                        nLastAct = MotionEvent.ACTION_MOVE;
                        return false;
                    }
                }
                break;
            }
            default:
                break;
        }
        nLastAct = ev.getAction();
        mIntercept = false;
        return super.onInterceptTouchEvent(ev);
    }
}
