/*
 * Splits a coupon list into pages of nine and supplies one three-column grid per page to an
 * MFTHackyViewPager. The page count is the list size divided by nine, rounded up; for example, 20
 * coupons give 3 pages, the last holding 2. The constructor and notifyDataSetChanged both push the
 * page count to the pager's side buffer. When the pager is in recycle mode, they also select page
 * count times 10000. Tapping a coupon opens MFTCouponDetail with that coupon's index in the full
 * list and the whole list.
 */
package com.mirodor.aimeishow.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.views.services.MFTCouponDetail;
import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 * 
 * @Package com.mirodor.aimeishow.adapter
 */
public class MFTCouponListAdapter extends BaseAdapter {

	private JKBaseActivity MainActivity;
	private ArrayList<MFTCouponBean> a_mfcbBean = new ArrayList<MFTCouponBean>();
	private MFTHackyViewPager mHackyViewPager;

	public MFTCouponListAdapter(JKBaseActivity MainActivity, ArrayList<MFTCouponBean> lsBean,MFTHackyViewPager mHackyViewPager) {

		this.MainActivity = MainActivity;
		this.a_mfcbBean = lsBean;
		this.mHackyViewPager = mHackyViewPager;
		// With an empty list this gives 0 pages and, in recycle mode, selection 0.
		int nPageNum = (int) Math.ceil(a_mfcbBean.size() * 1.0 / 9);
		mHackyViewPager.setmSideBuffer(nPageNum);
		if (mHackyViewPager.GetRecycleMode()) {

			mHackyViewPager.setSelection(nPageNum * 10000);

		}

	}

	@Override
	public int getCount() {

		 // Must match the page math in the constructor and in notifyDataSetChanged.
		 return (int) Math.ceil(a_mfcbBean.size()*1.0 / 9);

	}

	@Override
	public Object getItem(int position) {

		// Returns the page index itself, not a coupon.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View vConvert, ViewGroup parent) {

		 // A new grid and child adapter are built on every call; vConvert is not reused.
		 GridView gdv = new GridView(MainActivity);
		
		 // For 20 coupons, page 2 gives end = min(27, 20) = 20 and covers indices 18 and 19.
		 int end = Math.min((position + 1) * 9, a_mfcbBean.size());
		
		 // subList returns a view backed by the shared list, so the list's size must not change
		 // while a page grid is showing it.
		 List<MFTCouponBean> lsTmp = a_mfcbBean.subList(position * 9, end);
		 
		 
		 CouponAdpater adpGdv = new CouponAdpater(lsTmp);

		gdv.setAdapter(adpGdv);
		gdv.setNumColumns(3);
		gdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				
				
				Intent intent = new Intent(MainActivity, MFTCouponDetail.class);
				// The index is built from the pager's current item, not this page's position. For
				// example, current item 1 and tapped cell 4 give coupon 13.
				MFTCouponDetail.initParams(intent, mHackyViewPager.getCurrentItem() * 9 + position, a_mfcbBean);
				MainActivity.StartActivity(intent);
				
			}
		});

		return gdv;
	}

	@Override
	public void notifyDataSetChanged() {

		// Recomputed from the list as it is now, so the page count follows any changes the caller
		// made before this call.
		int nPageNum = (int) Math.ceil(a_mfcbBean.size() * 1.0 / 9);

		mHackyViewPager.setmSideBuffer(nPageNum);

		if (mHackyViewPager.GetRecycleMode()) {

			mHackyViewPager.setSelection(nPageNum * 10000);

		}
		super.notifyDataSetChanged();
	}

	/**
	 * Cycles five background colours by cell position: 0 gives hdjx1, 1 to 4 give hdjx2 to hdjx5,
	 * and 5 starts again at hdjx1.
	 */
	private int getColorId(int position) {

		int j = R.color.hdjx1;

		switch (position % 5) {

		case 1:
			j = R.color.hdjx2;
			break;
		case 2:
			j = R.color.hdjx3;
			break;
		case 3:
			j = R.color.hdjx4;
			break;
		case 4:
			j = R.color.hdjx5;
			break;
		}
		return j;
	}

	/**
	 * Adapter for one page's grid, covering at most nine coupons of that page.
	 */
	public class CouponAdpater extends BaseAdapter {

		private List<MFTCouponBean> lsBean_Child;

		public CouponAdpater(List<MFTCouponBean> list) {

			lsBean_Child = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder h;

			if (convertView == null) {

				convertView = MainActivity.getLayoutInflater().inflate(R.layout.ir_couponlist, null);
				h = new Holder();
				h.couTit = (TextView) convertView.findViewById(R.id.couTit);
				h.coudate = (TextView) convertView.findViewById(R.id.coudate);
				h.couColor = (RelativeLayout) convertView.findViewById(R.id.couColor);
				convertView.setTag(h);
			} else {

				h = (Holder) convertView.getTag();
			}
			MFTCouponBean bean = lsBean_Child.get(position);

			h.couTit.setText(bean.CardName);
			h.coudate.setText("有效期：" + bean.getExpiryDate());
			// Position here counts within the page, so the colour cycle restarts on each page.
			h.couColor.setBackgroundResource(getColorId(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {

			return lsBean_Child.get(position);
		}

		@Override
		public int getCount() {

			return lsBean_Child.size();
		}
	}

	private class Holder {

		TextView couTit;
		TextView coudate;
		View couColor;
	}

}
