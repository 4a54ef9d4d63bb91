/*
 * Abstract ViewPager adapter base: subclasses create and destroy pages and may cache views by
 * position in h_vList, and every page is rebuilt when the data changes.
 */
package com.dalbeto.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Viewpager数据适配器基类
 * */
public abstract class JKViewPagerAdatper extends PagerAdapter{

    protected SparseArray<View> h_vList = new SparseArray<View>();

    @Override
    public abstract int getCount();

    public View GetView(int nPosition){
        // Returns null when no view is stored for that position.
        return h_vList.get(nPosition);
    }

	@Override
	public abstract Object instantiateItem(ViewGroup container, int position);

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Requires instantiateItem to return the page View itself.
		return arg0 == arg1;
	}

	@Override
	public abstract void destroyItem(ViewGroup container, int position, Object object);

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
