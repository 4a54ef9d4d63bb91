/*
 * Abstract ScrollView that adds a pull-down refresh header and a load-more footer to its single
 * child ViewGroup, with one field, nState, holding the state for both. Subclasses supply both
 * views and draw each state in the abstract callbacks; the registered JKPullToRefreshListener is
 * told when to refresh or load. The constructors inflate, measure and hide both views, and a
 * pre-draw listener inserts them into child 0 on the first draw. onInterceptTouchEvent routes
 * vertical drags to onTouchEvent, which moves nState from DONE through the pull states to
 * REFRESHING or GETMORE. Once a refresh or load starts, every touch is swallowed until
 * RefreshComplete or MoreComplete returns the state to DONE.
 */
package com.dalbeto.control;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalbeto.callback.JKPullToRefreshListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Subclasses must return the header and footer layouts and update their visuals in the state
 * callbacks. The scroll view's child 0 must be a ViewGroup, because both views are inserted into
 * it.
 */
public abstract class JKBaseScrollView extends ScrollView{

    //下拉刷新控件相关
    //Header View
    private View 	        vHeadView;
    /**
     * Measured once during construction. It is both the drag distance needed to reach
     * RELEASE_To_REFRESH and, negated, the top padding that hides the header.
     */
    private int 	        nHeadHeight;
    //滑动状态
    private int 	        nState;
    //开始坐标
    private float 	        fDownStartY;
    /**
     * Start point of the current gesture, read only by onInterceptTouchEvent to tell horizontal
     * drags from vertical ones.
     */
    private float 	        fStartDownX;
    private float 	        fStartDownY;
    /**
     * Moves within 100 ms of this time fall through to ScrollView's default handling, so both axes
     * have time to build up distance.
     */
    private long 	        lStartDown 			   = 0;
    /**
     * Together with mIntercept, this locks a gesture to the children once it was judged
     * horizontal; both are reset by any event that falls through.
     */
    private int 	        nLastAct 			   = -1;
    private boolean 	    mIntercept			   = false;

    //刷新监听
    private JKPullToRefreshListener m_Listener;

    //下滑变上滑的坐标
    private float 	        fMoreStartY;
    //Button
    private View            vBottomView;
    /**
     * Measured footer height; its negative is the padding that hides the footer.
     */
    private int 	        nBottomHeight;
    //Type Scroll or Button
    private int 	        nType 				  = 0;
    //判断初始化
    private boolean         bLoad				  = true;

    //状态常量
    private static final int RATIO 				  = 1;
    /**
     * PULL_To_REFRESH means the header is only partly exposed, and RELEASE_To_REFRESH means it is
     * pulled to at least its full height.
     */
    private static final int PULL_To_REFRESH 	  = 1;
    private static final int RELEASE_To_REFRESH   = 0;
    private static final int REFRESHING 		  = 2;
    private static final int DONE 				  = 3;
    /**
     * MORE_FINISH never lasts: ChangeBottomViewByState sets DONE right after hiding the footer.
     */
    private static final int PULL_To_MORE 		  = 4;
    private static final int GETMORE 			  = 5;
    private static final int MORE_FINISH			= 6;

    //判断是否能使用刷新和翻页
    private boolean         bRefreshable          = false;
    private boolean         bGetMore              = false;

    //是否开始刷新状态
    private boolean         bStartRefresh         = false;
    //是否回头
    private boolean         bIsBack               = false;

    //是否开始上滑
    private boolean         bStartMore            = false;

    //是否正在加载更多
    private boolean         bLoadingMore          = false;

    //判断是否能move
    private boolean         bCanReturn            = false;

    /**
     * InitHead and InitBottom run here, before the subclass's own field initializers, so
     * implementations can only rely on the inflater they are given.
     */
    public JKBaseScrollView(Context context) {
        super(context);
        InitHeadView(context);
        InitBottomView(context);
        // This call must stay because it sets nState to DONE. The field default 0 equals
        // RELEASE_To_REFRESH.
        SetListener();
    }

    public JKBaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitHeadView(context);
        InitBottomView(context);
        SetListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Decides whether a move belongs to this view (vertical) or to its children (horizontal);
     * events taken here reach onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // While refreshing or loading, every event is taken, so children never see touches and
        // onTouchEvent can swallow them.
        if(nState == REFRESHING || nState == GETMORE)
            return true;
        else {
            switch (ev.getAction()) {
                //拿住坐标的起始点
                case MotionEvent.ACTION_DOWN: {
                    fStartDownX = ev.getX();
                    fStartDownY = ev.getY();
                    lStartDown = System.currentTimeMillis();
                    break;
                }
                //若是竖向滑动则将事件转到onTouchEvent()，否则正常处理
                case MotionEvent.ACTION_MOVE: {
                    // The 100 ms grace period keeps a tiny early movement from deciding the
                    // direction.
                    if (System.currentTimeMillis() - lStartDown > 100) {
                        float curX = ev.getX();
                        float curY = ev.getY();
                        float mDX = Math.abs(curX - fStartDownX);
                        float mDY = Math.abs(curY - fStartDownY);

                        // After a horizontal decision, later moves of the same gesture go straight
                        // to the children, even if they turn vertical.
                        if (mIntercept) {
                            if (nLastAct == MotionEvent.ACTION_MOVE) {
                                return false;
                            }
                        }

                        // Ties count as horizontal. For example, a down at (100,200) and a move to
                        // (140,215) give dX 40 and dY 15, so the children get the gesture.
                        if (mDX >= mDY) {
                            mIntercept = true;
                            nLastAct = MotionEvent.ACTION_MOVE;
                            return false;
                        } else {
                            // Calling super first lets ScrollView's own intercept logic see this
                            // move before the event is taken.
                            super.onInterceptTouchEvent(ev);
                            return true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Reached by DOWN, UP, early moves and other actions, so the horizontal lock never
            // outlives the gesture that set it.
            nLastAct = ev.getAction();
            mIntercept = false;
            return super.onInterceptTouchEvent(ev);
        }
    }

    /* MISC FUNCTIONS */
    public void SetRefreshListener(JKPullToRefreshListener Listener) {
        // May be null: onRefresh and onGetMore then skip the notification.
        m_Listener = Listener;
    }

    public void SetRefresh(boolean bUse) {
        this.bRefreshable = bUse;
    }

    /**
     * nType 0 lets a tap on the footer start a load; nType 1 lets an upward drag at the bottom
     * start it.
     */
    public void SetMore(boolean bUse, int nType) {
        this.bGetMore = bUse;
        this.nType = nType;
    }

    /**
     * Opens the header by animation, and BeginRefresh fires when that animation ends, just as it
     * does after a user pull.
     */
    public void DoRefresh() {
        nState = REFRESHING;
        ChangeHeaderViewByState();
    }

    /**
     * This is the only way out of REFRESHING; until it is called, every touch is consumed.
     */
    public void RefreshComplete() {
        nState = DONE;
        ChangeHeaderViewByState();
    }

    public void MoreComplete(boolean bFinish, boolean bAnimation) {
        if(bFinish) {
            // With bFinish, load-more is disabled and the footer hidden, with or without
            // animation. Either way nState ends as DONE.
            bGetMore = false;
            nState = MORE_FINISH;
            ChangeBottomViewByState(bAnimation);
        }
        else {
            // Otherwise load-more is re-enabled and the footer shown again in its Push look.
            bGetMore = true;
            nState = DONE;
            ChangeBottomViewByState(bAnimation);
        }
    }

    /**
     * Runs the refresh gesture when bRefreshable is set and the drag-to-load gesture when bGetMore
     * and nType 1 are set, then hands the event to ScrollView unless a step consumed it.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if(nState == REFRESHING || nState == GETMORE) {
            // Ending the gesture clears the start flags, so the next gesture after completion has
            // to arm itself again.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                bStartRefresh = false;
                bLoadingMore = false;
                bStartMore = false;
            }
            return true;
        }
        else {
            //下拉刷新
            if(bRefreshable) {
                switch (event.getAction()) {
                    //当滚动条回到了头部且还未开始刷新则可开始下拉
                    case MotionEvent.ACTION_DOWN: {
                        // A pull can only be armed when the content is scrolled fully to the top.
                        // Raw screen Y does not shift as the content scrolls under the finger.
                        if (getScrollY() == 0 && !bStartRefresh) {
                            bStartRefresh = true;
                            fDownStartY = event.getRawY();
                        }
                        break;
                    }
                    //手离开屏幕时如果可刷新就刷新，否则不刷新
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // On release, a partial pull collapses back to DONE, and a pull past the
                        // header height starts the refresh.
                        if (nState == PULL_To_REFRESH) {
                            nState = DONE;
                            ChangeHeaderViewByState();
                        } else if (nState == RELEASE_To_REFRESH) {
                            nState = REFRESHING;
                            ChangeHeaderViewByState();
                        }
                        bStartRefresh = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float fTempY = event.getRawY();
                        // This also arms mid-gesture, when a drag that began lower reaches the top
                        // while the finger is still down.
                        if (getScrollY() == 0 && !bStartRefresh) {
                            bStartRefresh = true;
                            fDownStartY = event.getRawY();
                        }
                        if (bStartRefresh) {
                            //刷新完之后改变状态，如果拉动一下就可以设置去刷新
                            if (nState == DONE) {
                                // Any downward movement from the armed point starts a pull.
                                if (fTempY - fDownStartY > 0) {
                                    nState = PULL_To_REFRESH;
                                    bIsBack = false;
                                    ChangeHeaderViewByState();
                                }
                            }
                            //拉击一定高度后更改状态，该状态会设置可以刷新，并且可以取消
                            else if (nState == PULL_To_REFRESH) {
                                bCanReturn = true;
                                // For example, with a header of 120 px, a drag of 130 px gives 130
                                // / 1 ≥ 120, so the state becomes RELEASE_To_REFRESH.
                                if (((fTempY - fDownStartY) / RATIO) >= nHeadHeight) {
                                    nState = RELEASE_To_REFRESH;
                                    ChangeHeaderViewByState();
                                }
                                //如果往回拉则设置下拉不可刷新，并且继续上拉则由ScrollView去做
                                else if (fTempY - fDownStartY <= 0) {
                                    // Dragging back above the armed point hides the header, and
                                    // ScrollView handles further upward scrolling.
                                    nState = DONE;
                                    ChangeHeaderViewByState();
                                }
                            }
                            //拉动一定高度后状态更改状态，该状态会不能进行刷新，并且不可以取消
                            else if (nState == RELEASE_To_REFRESH) {
                                bCanReturn = true;
                                // Falling below the header height again returns to
                                // PULL_To_REFRESH. bIsBack makes ChangeHeaderViewByState call
                                // ReturnPull instead of Pull.
                                if (((fTempY - fDownStartY) / RATIO) < nHeadHeight) {
                                    nState = PULL_To_REFRESH;
                                    bIsBack = true;
                                    ChangeHeaderViewByState();
                                }
                                //如果往回拉则设置下拉不可刷新，并且继续上拉则由ScrollView去做
                                else if (fTempY - fDownStartY <= 0) {
                                    nState = DONE;
                                    ChangeHeaderViewByState();
                                }
                            }
                            if (nState == PULL_To_REFRESH) {
                                // The header's top padding follows the finger. A 50 px drag with a
                                // 120 px header gives padding -70, showing 50 px of header.
                                vHeadView.setPadding(0, (int) (-1 * nHeadHeight + (fTempY - fDownStartY) / RATIO), 0, 0);
                            }
                            if (nState == RELEASE_To_REFRESH) {
                                // Past the threshold the padding turns positive. A 130 px drag
                                // gives 10, which leaves a gap above the header.
                                vHeadView.setPadding(0, (int) (((fTempY - fDownStartY) / RATIO) - nHeadHeight), 0, 0);
                            }
                            // When the header handled this move, the event is consumed so the
                            // content does not also scroll. The flag is cleared so each move
                            // decides again.
                            if (bCanReturn) {
                                bCanReturn = false;
                                return true;
                            }
                        }
                        break;
                    }
                }
            }
            //Scroll方式，Button方式有Fling跳过
            if(bGetMore && nType == 1) {
                // Only nType 1 uses dragging; nType 0 relies on footer taps and computeScroll.
                switch (event.getAction()) {
                    //当滚动条到底部且还未开始上拉则可开始上拉
                    case MotionEvent.ACTION_DOWN: {
                        // This is the bottom test. With a 2000 px child and an 800 px view, it
                        // holds at scrollY 1200 or more. scrollY > 0 keeps content shorter than
                        // the view from arming.
                        if (getScrollY() >= getChildAt(0).getHeight() - getHeight() && getScrollY() > 0 && !bStartMore) {
                            bStartMore = true;
                            fMoreStartY = event.getRawY();
                        }
                        break;
                    }
                    //当松开手的时候将状态重新设置为等待状态(不加载状态)
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // Releasing before the bottom is reached drops the armed state and
                        // restores the footer.
                        if (nState == PULL_To_MORE) {
                            nState = DONE;
                            ChangeBottomViewByState(false);
                        }
                        bLoadingMore = false;
                        bStartMore = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Once a load started in this gesture, the remaining moves skip this
                        // block.
                        if(!bLoadingMore) {
                            float fTempY = event.getRawY();
                            if (getScrollY() >= getChildAt(0).getHeight() - getHeight() && getScrollY() > 0 && !bStartMore) {
                                bStartMore = true;
                                fMoreStartY = event.getRawY();
                            }
                            if (bStartMore) {
                                //如果状态到了等待状态(不加载状态)并且还没初始化过，那么检测用户的上滑状态，设置到准备等候上滑状态
                                if (nState == DONE) {
                                    // A negative delta means the finger moved up from where
                                    // load-more was armed.
                                    if (fTempY - fMoreStartY < 0) {
                                        nState = PULL_To_MORE;
                                        ChangeBottomViewByState(false);
                                    }
                                }
                                //如果是准备加载状态
                                else if (nState == PULL_To_MORE) {
                                    bCanReturn = true;
                                    // The load begins only when IsBottom confirms the view is
                                    // fully scrolled. GETMORE then blocks touches until
                                    // MoreComplete.
                                    if(IsBottom()) {
                                        nState = GETMORE;
                                        bLoadingMore = true;
                                        ChangeBottomViewByState(false);
                                        onGetMore();
                                    }
                                }
                                if (bCanReturn) {
                                    bCanReturn = false;
                                    return true;
                                }
                            }
                        }
                        break;
                    }
                }
            }

            //判断是否需要拦截
            try {
                // A state set earlier in this event still makes it consumed here, so ScrollView
                // never scrolls during a refresh or load.
                if(nState == REFRESHING || nState == GETMORE)
                    return true;
                else
                    return super.onTouchEvent(event);
            }
            catch(IllegalArgumentException e) {
                // If ScrollView's own handling throws IllegalArgumentException, the event is
                // reported as unhandled instead of propagating.
                if(nState == REFRESHING || nState == GETMORE)
                    return true;
                else
                    return false;
            }
        }
    }

    //Check if the ScrollView is scrolled to bottom
    @Override
    public void computeScroll() {
        // ScrollView calls this during draw passes, including while flinging. A fling that reaches
        // the bottom therefore starts a load even without a drag.
        super.computeScroll();
        // Requiring DONE makes this fire once; GETMORE blocks it until MoreComplete resets the
        // state.
        if(IsBottom() && bGetMore && nState == DONE) {
            nState = GETMORE;
            bLoadingMore = true;
            ChangeBottomViewByState(false);
            onGetMore();
        }
    }

    /* PRIVATE FUNCTIONS */
    //Refresh View
    private void InitHeadView(Context context) {
        // The header is measured before layout, so its height is known in the constructor; then it
        // is hidden by a negative top padding of that height.
        vHeadView = InitHead(LayoutInflater.from(context));
        if(vHeadView != null) {
            MeasureView(vHeadView);
            nHeadHeight = vHeadView.getMeasuredHeight();
            vHeadView.setPadding(0,-1 * nHeadHeight, 0, 0);
            vHeadView.invalidate();
        }
    }

    //Bottom View
    private void InitBottomView(Context context) {
        vBottomView = InitBottom(LayoutInflater.from(context));
        if(vBottomView != null) {
            MeasureView(vBottomView);
            nBottomHeight  = vBottomView.getMeasuredHeight();
            // The footer is shown only if load-more is on; otherwise a bottom padding of minus its
            // height collapses it.
            if(bGetMore) {
                vBottomView.setPadding(0, 0, 0, 0);
                Push();
            }
            else
                vBottomView.setPadding(0, 0, 0, -1 * nBottomHeight);
            vBottomView.invalidate();
            // In tap mode (nType 0), a click on the footer starts a load directly.
            vBottomView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(nType == 0) {
                        nState = GETMORE;
                        ChangeBottomViewByState(false);
                        onGetMore();
                    }
                }
            });
        }
    }

    private void SetListener() {
        setVerticalFadingEdgeEnabled(false);
        nState = DONE;
        // The header and footer are added on the first pre-draw, when the child from XML or
        // addView exists. Returning true lets the draw go ahead.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(bLoad) {
                    // This cast requires child 0 to be a ViewGroup.
                    ViewGroup vgGroup = (ViewGroup) getChildAt(0);
                    if(vHeadView != null) {
                        vgGroup.addView(vHeadView, 0);
                    }
                    if(vBottomView != null)
                        vgGroup.addView(vBottomView);
                    // Cleared so that later draws never add the views twice.
                    bLoad = false;
                }
                return true;
            }
        });
    }

    //Change the header view according the current state.
    private void ChangeHeaderViewByState() {
        // Maps nState to a header callback and, for REFRESHING and DONE, animates the header's top
        // padding. Those two branches read vHeadView, so they need a header from InitHead.
        switch (nState) {
            case RELEASE_To_REFRESH:
                Relase();
                break;
            case PULL_To_REFRESH:
                if(bIsBack)
                    ReturnPull();
                else
                    Pull();
                break;
            case REFRESHING:
                // Slides the header from its current padding to 0 (fully shown) over 200 ms.
                ValueAnimator animationTop = ValueAnimator.ofInt(vHeadView.getPaddingTop(),0);
                animationTop.setDuration(200);
                animationTop.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vHeadView.setPadding(0,(int)animation.getAnimatedValue(),0,0);
                    }
                });
                animationTop.setInterpolator(new AccelerateDecelerateInterpolator());
                animationTop.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                            // The listener and Refresh run only after the header has fully opened.
                            onRefresh();
                            Refresh();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
                animationTop.start();
                break;

            case DONE:
                DoneRefresh();
                // DoneRefresh updates the visuals first, then the header slides to minus its
                // height over 200 ms. For example, from 10 it goes to -120.
                ValueAnimator vaHideHeader = ValueAnimator.ofInt(vHeadView.getPaddingTop(),-1 * nHeadHeight);
                vaHideHeader.setDuration(200);
                vaHideHeader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vHeadView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                    }
                });
                vaHideHeader.setInterpolator(new AccelerateDecelerateInterpolator());
                vaHideHeader.start();
                break;
        }
    }

    //Change the bottom view according the current state.
    private void ChangeBottomViewByState(boolean bAnimation) {
        // Maps nState to footer padding and a footer callback.
        switch (nState) {
            case DONE:
                // Both DONE and GETMORE reset the padding to 0, so the footer is visible again
                // after a reset.
                vBottomView.setPadding(0, 0, 0, 0);
                Push();
                break;
            case PULL_To_MORE:
                Push();
                break;
            case GETMORE:
                vBottomView.setPadding(0, 0, 0, 0);
                LoadingMore();
                break;
            case MORE_FINISH:
                // With animation, DoneMore runs, then the top padding slides from 0 to minus the
                // footer height. Without it, that padding is set at once.
                if(bAnimation) {
                    DoneMore();
                    ValueAnimator vaHideFooter = ValueAnimator.ofInt(0, -1 * nBottomHeight);
                    vaHideFooter.setDuration(200);
                    vaHideFooter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            vBottomView.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                        }
                    });
                    vaHideFooter.setInterpolator(new AccelerateDecelerateInterpolator());
                    vaHideFooter.start();
                }
                else
                    vBottomView.setPadding(0,-1 * nBottomHeight, 0, 0);
                // This is the reset to DONE that makes MORE_FINISH short-lived and lets
                // computeScroll check again.
                nState = DONE;
                break;
        }
    }

    //Int layout parameters
    private void MeasureView(View child) {
        // Measures a view that has no parent yet. Missing LayoutParams default to match-parent
        // width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly, for example 96 gives exactly 96. Wrap or
        // match heights get UNSPECIFIED, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void onRefresh() {
        if(m_Listener != null)
            m_Listener.BeginRefresh();
    }

    private void onGetMore() {
        if(m_Listener != null)
            m_Listener.BeginLoadingMore();
    }

    private boolean IsBottom() {
        // Reports the bottom when the visible bottom reaches the scroll range. With a range of
        // 2000 and a height of 800, scrollY 1200 gives 2000 ≥ 2000, which is true.
        return (getScrollY() + getHeight() >= computeVerticalScrollRange());
    }


    /* ABSTRACT FUNCTIONS */
    //Initialize the head view.
    protected abstract LinearLayout InitHead(LayoutInflater vInflater);

    //Initialize the bottom view.
    protected abstract LinearLayout InitBottom(LayoutInflater vInflater);

    //============================ Head view functions ====================================================
    //Pull state
    protected abstract void Pull();

    //Release state
    protected abstract void Relase();

    //Return to pull state.
    protected abstract void ReturnPull();

    //While scroll view is refreshing
    protected abstract void Refresh();

    //While scroll view is scrolled to the top;
    protected abstract void DoneRefresh();

    //============================ Bottom view functions ====================================================
    //While scroll view is scrolled to the bottom;
    protected abstract void Push();

    //While scroll view is loading more items;
    protected abstract void LoadingMore();

    //While scroll view has loaded all items;
    protected abstract void DoneMore();
}
