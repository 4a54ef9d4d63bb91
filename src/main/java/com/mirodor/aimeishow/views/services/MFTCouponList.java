/*
 * Shows the coupons stored in the local database in a pager with a dot indicator. onCreate fills
 * the list from the database and shows it immediately. It then asks MFTSyncService to start the
 * "coupons" task and registers for that task's broadcast. The receiver reloads from the database
 * only while the list is still empty, so a list that is already showing is not refreshed by a
 * later sync. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mirodor.aimeishow.views.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.mirodor.aimeishow.adapter.MFTCouponListAdapter;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * 
 * 优惠卷列表
 * 
 * 
 */
public class MFTCouponList extends MFTBaseActivity implements View.OnClickListener
{
	private MFTHackyViewPager vpCou;

	private CircleFlowIndicator circle;

	/**
	 * The adapter keeps this same list instance, so refreshView has to clear and refill it in
	 * place rather than replace it.
	 */
	private ArrayList<MFTCouponBean> lsBean = new ArrayList<MFTCouponBean>();
	private MFTCouponListAdapter mfclaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lo_couponlist, 0);
		setTitleString("活动惊喜");


		vpCou = (MFTHackyViewPager) findViewById(R.id.vpCou);
		circle = (CircleFlowIndicator) findViewById(R.id.circle);
		circle.SetCanTouch(false);
		vpCou.SetMode(false);
		
		mfclaAdapter = new MFTCouponListAdapter(this, lsBean, vpCou);
		vpCou.setAdapter(mfclaAdapter);
		vpCou.setFlowIndicator(circle);

		refreshView();

		MFTSyncService.getThis().startTask("coupons");
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("coupons")));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(rec);
	}

	private BroadcastReceiver rec = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (lsBean.size() == 0)
			{
				refreshView();
				return;
			}
		}
	};

	
	
	/**
	 * 刷新列表
	 * 
	 * @return 列表是否有数据
	 */
	private boolean refreshView()
	{
		lsBean.clear();
		// The database call appends into the list passed in, which is why it is cleared first.
		MFTDBManager.getThis().getCoupons(lsBean);
		mfclaAdapter.notifyDataSetChanged();

		// True when at least one coupon was loaded.
		return lsBean.size() == 0 ? false : true;
	}

	

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Only the top bar's back button is handled here; other clicks are ignored.
			case R.id.topbar_back:
				onBack();
				break;
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		
	}
}
