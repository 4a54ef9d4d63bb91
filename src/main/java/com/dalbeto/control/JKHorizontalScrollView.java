/*
 * Tells a JKScrollViewListener when horizontal scrolling reaches the left edge or the right end of
 * the last child. Two flags remember the last reported state, so reaching an edge is reported
 * once, while being away from an edge is reported on each scroll event. The listener must be set
 * through SetScrollListener before any scrolling, because onScrollChanged calls it without a
 * check.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dalbeto.callback.JKScrollViewListener;

public class JKHorizontalScrollView extends HorizontalScrollView{
    private boolean bTop = true;
    private boolean bBottom = true;
    private JKScrollViewListener m_Listener;

    public JKHorizontalScrollView(Context context){
        super(context);
        DisableVerticalFadingEdge();
    }

    public JKHorizontalScrollView(Context context,AttributeSet attrs){
        super(context,attrs);
        DisableVerticalFadingEdge();
    }

    @Override
    protected void onScrollChanged(int l,int t,int oldl,int oldt){
        // Scroll position 0 is the left edge; OnTop(true) fires only on the change from
        // not-at-edge.
        if(this.getScrollX()==0) {
            if(!bTop) {
                m_Listener.OnTop(true);
                bTop=true;
            }
        }
        else {
            m_Listener.OnTop(false);
            bTop=false;
        }

        // The right end is the last child's width minus this view's width; e.g. a 1000 px child in
        // a 400 px view ends at scrollX 600, and 599 to 601 count as the end.
        View vChildView =getChildAt(getChildCount()-1);
        if (Math.abs(this
                .getScrollX() -(vChildView.getWidth()-getWidth()))<=1)
        {
            if(!bBottom) {
                m_Listener.OnBottom(true);
                bBottom=true;
            }
        }
        else if(vChildView.getWidth()-getWidth()-this.getScrollX()>=-1)
        {
            // Reached when scrollX is more than one pixel short of the end; a position more than
            // one pixel past the end falls to the else branch and counts as the end.
            m_Listener.OnBottom(false);
            bBottom=false;
        }
        else
        {
            if(!bBottom) {
                m_Listener.OnBottom(true);
                bBottom=true;
            }
        }
    }

    private void DisableVerticalFadingEdge(){
        this.setVerticalFadingEdgeEnabled(false);
    }

    /**
     * 设置滑动监听
     * @param Listener 滑动监听器
     */
    public void SetScrollListener(JKScrollViewListener Listener){
        m_Listener=Listener;
    }
}
