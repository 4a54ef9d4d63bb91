/*
 * Wraps the ViewFlow pager from the taptwo widget library with setters for its inherited change
 * listener, loop mode and touch flag, plus jumps to an item and timed auto-scrolling. m_OnChanged,
 * bRecycle, bTouch, snapToScreen and the auto-flow timer all come from ViewFlow.
 */
package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;

import com.dalbeto.callback.JKPageControlListener;

import org.taptwo.android.widget.ViewFlow;

public class JKPageControl extends ViewFlow{
    protected Context hContext;

    public JKPageControl(Context context){
        super(context);
        hContext = context;
    }

    public JKPageControl(Context context,AttributeSet attrs){
        super(context,attrs);
        hContext = context;
    }

    /**
     * 设置改变监听
     * @param Listener 监听器
     */
    public void SetOnChangeListener(JKPageControlListener Listener){
        m_OnChanged = Listener;
    }

    /**
     * 设置模式
     * @param bRecycle true循环；false不循环
     */
    public void SetMode(boolean bRecycle){
        this.bRecycle = bRecycle;
    }

    /**
     * 设置是否可以滑动
     * @param bTouch 是否可以滑动
     */
    public void SetCanTouch(boolean bTouch){
        this.bTouch = bTouch;
    }

    /**
     * 获取当前模式
     * @return 当前模式
     */
    public boolean GetRecycleMode(){
        return this.bRecycle;
    }

    /**
     * 跳转至某View
     * @param nTag 位置
     * @param bSmoothly 是否渐变
     */
    public void setCurrentItem(int nTag,boolean bSmoothly){
        if(bSmoothly){
            snapToScreen(nTag);
            // A smooth jump animates with snapToScreen and then reports the change itself, passing
            // GetCurrentSceen() read after the snap and the offset nTag minus that value; the
            // instant path leaves reporting to setSelection.
            OnChange(GetCurrentSceen(),nTag-GetCurrentSceen(),true);
        }
        else{
            setSelection(nTag);
        }
    }

    /**
     * 获取当前View位置
     * @return 当前View位置
     */
    public int getCurrentItem(){
        return getSelectedItemPosition();
    }

    /**
     * Sets the delay in milliseconds between automatic page turns before starting the timer;
     * StopAutoScroll stops it.
     */
    public void StartAutoScroll(int nDelayInMills){
        setTimeSpan(nDelayInMills);
        startAutoFlowTimer();
    }

    public void StopAutoScroll(){
        stopAutoFlowTimer();
    }
}
