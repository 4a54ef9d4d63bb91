/*
 * Pull-down refresh layout built on SwipeRefreshLayout that passes refresh gestures to a
 * JKPullToRefreshListener and leaves mostly horizontal drags to child views. onInterceptTouchEvent
 * records where and when each touch starts. After 100 ms, a move whose horizontal distance is at
 * least its vertical distance is not intercepted, so it does not start a pull. Callers hide the
 * spinner with RefreshComplete.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalbeto.callback.JKPullToRefreshListener;

/**
 * 下拉刷新
 */
public class JKPullToRefresh extends SwipeRefreshLayout{
    private float fStartDownX;
    private float fStartDownY;
    private long lStartDown = 0;
    /**
     * Previous action, -1 before the first event; together with mIntercept it keeps a horizontal
     * decision for the rest of a drag.
     */
    private int nLastAct = -1;

    private boolean mIntercept=false;
    private JKPullToRefreshListener m_Listener;

    public JKPullToRefresh(Context context) {
        super(context);
        SetListener();
    }

    public JKPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        SetListener();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                fStartDownX=ev.getX();
                fStartDownY=ev.getY();
                lStartDown =System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Direction is judged only after 100 ms, so the first moves of every gesture go to
                // the normal pull handling.
                if(System.currentTimeMillis() - lStartDown >100) {
                    float curX = ev.getX();
                    float curY = ev.getY();
                    float mDX= Math.abs(curX - fStartDownX);
                    float mDY= Math.abs(curY - fStartDownY);
                    // Once a move has been judged horizontal, later moves in the same drag are
                    // refused without being measured again.
                    if (mIntercept && nLastAct == MotionEvent.ACTION_MOVE) {
                        return false;
                    } else {
                        // A tie counts as horizontal: a drag of 30 px across and 30 px down goes
                        // to the children.
                        if (mDX >= mDY) {
                            mIntercept = true;
                            nLastAct = MotionEvent.ACTION_MOVE;
                            return false;
                        }
                    }
                }
                break;
        }
        // Every event that reaches this point clears the horizontal decision, so a DOWN, an UP, an
        // early MOVE or a vertical MOVE makes the next move be judged again.
        nLastAct=ev.getAction();
        mIntercept = false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置颜色1
     * @param nColor1 颜色1
     * @param nColor2 颜色2
     */
    public void SetColors(int nColor1,int nColor2){
        // The two-color form repeats the pair to fill the four colors of the spinner cycle.
        setColorSchemeColors(nColor1,nColor2,nColor1,nColor2);
    }

    /**
     * 设置颜色2
     * @param nColor1 颜色1
     * @param nColor2 颜色2
     * @param nColor3 颜色3
     * @param nColor4 颜色4
     */
    public void SetColors(int nColor1,int nColor2,int nColor3,int nColor4){
        setColorSchemeColors(nColor1,nColor2,nColor3,nColor4);
    }

    /**
     * 设置刷新监听
     * @param Listener 监听器
     */
    public void SetRefreshListener(JKPullToRefreshListener Listener) {
        m_Listener = Listener;
    }

    /**
     * 刷新完成
     */
    public void RefreshComplete() {
        setRefreshing(false);
    }

    private void SetListener(){
        setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Shows the spinner before notifying the listener; it stays visible until
                // RefreshComplete is called.
                setRefreshing(true);
                if (m_Listener != null) {
                    m_Listener.BeginRefresh();
                }
            }
        });
    }
}
