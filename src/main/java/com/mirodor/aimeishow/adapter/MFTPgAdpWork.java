/*
 * Pages a list of work arrays, one page per array, each page a grid built by MFTAdpGvWork over
 * that array. The Context passed in must implement MFTOnInnerClickListener; it receives clicks
 * from every grid, and the page index is passed on as screenIndex. Cell size and vertical spacing
 * are worked out once from the screen size, in the constructor. Page views are kept in a map keyed
 * by position for getItemView and are dropped in destroyItem. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every page.
 */
package com.mirodor.aimeishow.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;

import java.util.HashMap;
import java.util.List;

/**
 * 作品库
 * @Package com.mirodor.aimeishow.adapter
 */
public class MFTPgAdpWork extends PagerAdapter {

	private Context ctx;
	private MFTOnInnerClickListener listener;

	private int wImg, hImg;
	private int vgap;
	private List<MFTMyWorkBean[]> listWorkBeans;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	
	/*右上角按钮或者是其他如：对勾 ，类似于资源一*/
	private final int RIGHT_NO_BUTTON = -1;
	
	/*右按钮或者是右上角对勾*/
	private int resourceID = RIGHT_NO_BUTTON;
	
	/**
	 * When set, holds one boolean array per page, indexed like listWorkBeans.
	 */
	private List<boolean[]> selects = null ;

	public MFTPgAdpWork(Context ctx, List<MFTMyWorkBean[]> listWorkBeans) {
		// -1: no right button
		this(ctx, listWorkBeans, -1);

	}

	public MFTPgAdpWork(Context ctx, List<MFTMyWorkBean[]> listWorkBeans,
			int rightResourceID) {
		this(ctx, listWorkBeans, rightResourceID, null);

	}
	
	
	public MFTPgAdpWork(Context ctx, List<MFTMyWorkBean[]> listWorkBeans,
			int rightResourceID,List<boolean[]> chooses ) {
		this.ctx = ctx;
		this.resourceID = rightResourceID ;
		this.selects = chooses ;
		// A Context that does not implement the interface makes construction fail with a
		// ClassCastException naming the context.
		try {
			listener = (MFTOnInnerClickListener) ctx;
		} catch (Exception e) {
			throw new ClassCastException(ctx.toString()
					+ "interface OnInnerClickListener must be implement!");
		}
		this.listWorkBeans = listWorkBeans;
		caculateVGap();
	}

	/**
	 * 根据屏幕尺寸计算垂直间距
	 */
	private void caculateVGap() {
		// The width is a fifth of the screen width minus four times 8dp in pixels. For example, a
		// 1280 px wide screen at 2 px per dp gives 256 - 64 = 192, and a height of 249 (249.6
		// truncated).
		wImg = (int) ((MFTUtil.getScreenW() / 5.0f) - 4.0f
				* MFTUtil.getPx_byDp(8.0f));
		hImg = (int) (wImg * 1.3f);
		int bottomIndicatorH = MFTUtil.getPixelFromDp(160);// 底部高度
		// With the numbers above on a 1200 px tall screen: (1200 - 320 - 498) / 2.5 = 152.8,
		// truncated to 152.
		vgap = (int) ((MFTUtil.getScreenH() - bottomIndicatorH - 2 * hImg) / 2.5f);
		int minVgap = MFTUtil.getPixelFromDp(10);
		// Short screens can make the gap small or negative, so it is raised to at least 10dp.
		if (vgap < minVgap)
			vgap = minVgap;
	}

	/**
	 * 返回显示的视图
	 */
	public Object getItemView(int position) {
		// Returns the page view while it is instantiated, otherwise null.
		String key = Integer.toString(position);
		if (map.containsKey(key)) {
			return map.get(key);
		} else {
			return null;
		}
	}
	
	

	@Override
	public View instantiateItem(ViewGroup container, final int position) {

		MFTMyWorkBean[] beans = this.listWorkBeans.get(position);

		View view = null;
		// A null array yields a blank page with no grid.
		if (null == beans) {
			view = new View(ctx);
			
		} else {
			view = LayoutInflater.from(ctx).inflate(R.layout.ir_hairlib_vp, null);
			GridView gvHairs = (GridView) view.findViewById(R.id.gvHairs);
			MFTAdpGvWork adp = null ;
			if(selects==null){
				adp = new MFTAdpGvWork(ctx, beans, this.listener, position,resourceID);
				
			}else {
				// selects must have an entry for this page; MFTAdpGvWork reads that array at each
				// item's index.
				adp = new MFTAdpGvWork(ctx, beans, this.listener, position,resourceID,
						this.selects.get(position));
				
			}
			
			adp.initItemSize(wImg, hImg);
			gvHairs.setAdapter(adp);
			gvHairs.setGravity(Gravity.CENTER);
			gvHairs.setVerticalSpacing(vgap);
			// Colour 0 is fully transparent, so the grid draws no selection highlight.
			gvHairs.setSelector(new ColorDrawable(0));

			container.addView(view);
			String key = Integer.toString(position);
			// An existing entry for this key is kept, not replaced.
			if (map.containsKey(key)) {

			} else {
				map.put(key, view);
			}
		}

		return view;
	}

	@Override
	public int getCount() {
		return listWorkBeans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to treat every page as changed and recreate it.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		String key = Integer.toString(position);
		if (map.containsKey(key)) {
			map.remove(key);
		}
		container.removeView((View) object);
		System.out.println("pagerAdpter>>destorItem:" + position);
	}



}
