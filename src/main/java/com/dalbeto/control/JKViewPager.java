package com.dalbeto.control;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可循环、自动翻页的ViewPager
 * The ViewPager twin of JKPageControl, with the same API names. In recycle mode the adapter reports
 * a huge count and maps positions with position % real count (see MFTSalonPreviewAdapter), so the
 * pager needs SetRealCount to drive the page indicator.
 */
public class JKViewPager extends ViewPager
{
	/** 是否循环 */
	private boolean bRecycle = false;
	/** 真实页数 */
	private int nRealCount = 0;
	/** 自动翻页间隔 */
	private int nDelay = 0;
	/** 页面指示器 */
	private JKViewPagerCircleIndicator jkvpciIndicator = null;

	/** 自动翻到下一页，然后再次计时 */
	private final Runnable rAutoScroll = new Runnable()
	{
		@Override
		public void run()
		{
			PagerAdapter paAdapter = getAdapter();
			if (paAdapter != null && paAdapter.getCount() > 0)
			{
				// Without recycling the last page goes back to the first one.
				int nNext = getCurrentItem() + 1;
				if (!bRecycle && nNext >= paAdapter.getCount())
				{
					nNext = 0;
				}
				setCurrentItem(nNext, true);
			}
			postDelayed(this, nDelay);
		}
	};

	public JKViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				UpdateIndicator();
			}
		});
	}

	/**
	 * 设置模式
	 * @param bRecycle true循环；false不循环
	 */
	public void SetMode(boolean bRecycle)
	{
		this.bRecycle = bRecycle;
	}

	/**
	 * 获取当前模式
	 * @return 当前模式
	 */
	public boolean GetRecycleMode()
	{
		return bRecycle;
	}

	/**
	 * 设置真实页数（数据改变后需要重新设置）
	 * @param nRealCount 真实页数
	 */
	public void SetRealCount(int nRealCount)
	{
		this.nRealCount = nRealCount;
		UpdateIndicator();
	}

	/**
	 * 设置页面指示器
	 * @param jkvpciIndicator 指示器
	 */
	public void SetPageIndicator(JKViewPagerCircleIndicator jkvpciIndicator)
	{
		this.jkvpciIndicator = jkvpciIndicator;
		UpdateIndicator();
	}

	/**
	 * 开始自动翻页
	 * @param nDelayInMills 翻页间隔（毫秒）
	 */
	public void StartAutoScroll(int nDelayInMills)
	{
		nDelay = nDelayInMills;
		removeCallbacks(rAutoScroll);
		postDelayed(rAutoScroll, nDelay);
	}

	/**
	 * 停止自动翻页
	 */
	public void StopAutoScroll()
	{
		removeCallbacks(rAutoScroll);
	}

	private void UpdateIndicator()
	{
		if (jkvpciIndicator != null)
		{
			jkvpciIndicator.SetCount(nRealCount);
			jkvpciIndicator.SetCurrent(nRealCount > 0 ? getCurrentItem() % nRealCount : 0);
		}
	}
}
