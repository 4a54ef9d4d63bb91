package com.dalbeto.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * 页面切换控件
 * Shows one child at a time. A ViewAnimator, because android.widget.ViewSwitcher takes only two
 * children and the main screen switches between three pages.
 */
public class JKViewSwitcher extends ViewAnimator
{
	public JKViewSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 显示某个子页面
	 * @param nIndex 子页面位置
	 */
	public void SetDisplayedChild(int nIndex)
	{
		setDisplayedChild(nIndex);
	}
}
