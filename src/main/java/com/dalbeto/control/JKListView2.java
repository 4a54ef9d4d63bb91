/*
 * Vertical RecyclerView that asks a JKPullToRefreshListener to load more rows when the user
 * scrolls down onto the last item. A small state machine controls requests: DONE allows a request,
 * GETMORE marks one as pending, and MORE_FINISH stops further requests. MoreComplete moves the
 * state back to DONE or on to MORE_FINISH and tells the adapter to redraw. An adapter must be set
 * before MoreComplete is called.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dalbeto.callback.JKPullToRefreshListener;

public class JKListView2 extends RecyclerView{
    private static final int DONE=0;
    private static final int GETMORE = 1;
    private static final int MORE_FINISH = 2;

    /**
     * Starts at DONE so the first request can fire once a listener is set.
     */
    private int nState=DONE;
    private boolean bGetMore=false;

    private LinearLayoutManager layoutManager;
    private JKPullToRefreshListener m_Listener;

    public JKListView2(Context context){
        super(context);
        SetListener(context);
    }

    public JKListView2(Context context,AttributeSet attrs){
        super(context,attrs);
        SetListener(context);
    }

    /**
     * 设置刷新监听
     * @param Listener 监听器
     */
    public void SetRefreshListener(JKPullToRefreshListener Listener) {
        m_Listener = Listener;
        // Loading more is on only while a listener exists; passing null turns it off.
        bGetMore=m_Listener!=null;
    }

    /**
     * 加载完成
     * @param a_bFinish 是否加载完全部数据
     * @param bSuc 结果
     */
    public void MoreComplete(boolean a_bFinish,boolean bSuc) {
        // True marks all data as loaded and blocks later requests; false allows the scroll check
        // to request the next page.
        if (a_bFinish) {
            bGetMore=false;
            nState = MORE_FINISH;
            this.getAdapter().notifyDataSetChanged();
        } else {
            bGetMore=true;
            nState = DONE;
            this.getAdapter().notifyDataSetChanged();
        }
    }

    private void SetListener(Context context) {
        layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        this.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
                super.onScrolled(recyclerView,dx,dy);
                int lastVisibleItem=layoutManager.findLastVisibleItemPosition();
                int totalItemCount=layoutManager.getItemCount();
                // All four must hold: loading enabled, last item visible, downward scroll, no
                // request pending. E.g. with 20 items, seeing position 19 while scrolling down
                // fires once, and GETMORE then blocks repeats until MoreComplete.
                if(bGetMore&&(lastVisibleItem>=totalItemCount-1)&&dy>0&&nState==DONE){
                    nState=GETMORE;
                    if (m_Listener!=null) {
                        m_Listener.BeginLoadingMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
            }
        });
    }
}
