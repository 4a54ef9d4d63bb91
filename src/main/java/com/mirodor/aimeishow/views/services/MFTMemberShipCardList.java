/*
 * Shows the stored VIP cards in a pager with a dot indicator, using the same pattern as the coupon
 * list. It loads the cards from the database, starts the "vipcards" sync task and listens for its
 * broadcast. The receiver reloads the list only while it is still empty.
 */
package com.mirodor.aimeishow.views.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mirodor.aimeishow.adapter.MFTVipcardListAdapter;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;

public class MFTMemberShipCardList extends MFTBaseActivity
{
	private MFTHackyViewPager vp;

	private CircleFlowIndicator circle;

	/**
	 * Shared with the adapter by reference, so refreshView refills it in place.
	 */
	private ArrayList<MFTVIPCardBean> lsBean = new ArrayList<MFTVIPCardBean>();
	private MFTVipcardListAdapter mfvlaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lo_membership_card_list, 0);
		setTitleString("会员卡");

		vp = (MFTHackyViewPager) findViewById(R.id.vp_card);
		circle = (CircleFlowIndicator) findViewById(R.id.circle_membercard);
		vp.SetMode(false);
		
		mfvlaAdapter = new MFTVipcardListAdapter(this, lsBean, vp);
		vp.setAdapter(mfvlaAdapter);
		vp.setFlowIndicator(circle);

		refreshView();

		MFTSyncService.getThis().startTask("vipcards");
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("vipcards")));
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
			// A broadcast after cards are already shown changes nothing.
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
		// Cleared first because getVIPCards adds into the list it is given.
		lsBean.clear();
		MFTDBManager.getThis().getVIPCards(lsBean);
		mfvlaAdapter.notifyDataSetChanged();

		// True when at least one card was loaded.
		return lsBean.size() == 0 ? false : true;
	}



}
