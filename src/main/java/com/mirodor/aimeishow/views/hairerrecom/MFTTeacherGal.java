/*
 * Lists hairdressers in a gallery and opens the detail screen for the tapped one. onCreate() fills
 * the list from the local database, then starts the sync service's "hairers" task and listens for
 * its broadcast, which reloads the list only while it is empty. Taps pass through a flag that a
 * background timer reopens via the Handler.
 */
package com.mirodor.aimeishow.views.hairerrecom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTTeacherGal extends MFTBaseActivity implements AdapterView.OnItemClickListener {
	private Gallery gal;
	/**
	 * True lets the next tap open a detail screen; onItemClick clears it and the delayed message
	 * sets it back.
	 */
	private boolean isClick = true;
	private static final int WAIT_GETHAIRERS_OK = 1;
	private static final int WAIT_GETHAIRERS_FAIL = 2;
	private static final int WAIT_GETHAIRERS_delay = 3;
	private List<MFTHairerBean> listHairerBeans = new ArrayList<MFTHairerBean>();
	private List<MFTHairerBean> tempHairerBeans;
	private BroadcastReceiver rec=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A list that already has rows is left alone, so the gallery the user is browsing is
			// not reloaded.
			if(listHairerBeans.size()==0){
				refreshView();
			}
		}
	};
	/**
	 * Built on the main thread with the activity, so handleMessage runs there and may touch views
	 * and the shared list.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WAIT_GETHAIRERS_OK:
				listHairerBeans.clear();
				listHairerBeans.addAll(tempHairerBeans);
				gal.setSelection(1);
				adpGal.notifyDataSetChanged();
				break;
			case WAIT_GETHAIRERS_FAIL:
				MFTUIHelper.showToast("获取发型师失败，请稍后重试！");
				break;
			case WAIT_GETHAIRERS_delay:
				if (MFTTeacherGal.this != null)
					isClick = true;
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_teatherrecom, 0);
		setTitleString("名师推荐");
		gal = (Gallery) findViewById(R.id.galTeachers);
		gal.setOnItemClickListener(this);
		gal.setAdapter(adpGal);
		refreshView();
		MFTSyncService.getThis().startTask("hairers");
		this.registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("hairers")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate() so the receiver does not outlive the screen.
		unregisterReceiver(rec);
	}

	private boolean refreshView() {
		// Cleared first so the list holds only what this database read adds.
		listHairerBeans.clear();
		MFTDBManager.getThis().getHairers(listHairerBeans);
		adpGal.notifyDataSetChanged();
		return listHairerBeans.size() != 0;
	}

	private class Holder {
		MFTRecycleImageView ivAvatar;
		TextView tvName;
		TextView tvPosition;
		View ivRecomStatus;
	}

	private BaseAdapter adpGal = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// First use inflates the row and caches its children in a Holder tag; recycled rows
			// reuse those references.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ir_teachercommandation_gal, null);
				h = new Holder();
				h.ivAvatar = (MFTRecycleImageView) convertView.findViewById(R.id.ivAvatar);
				h.tvName = (TextView) convertView.findViewById(R.id.tvName);
				h.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
				h.ivRecomStatus = convertView.findViewById(R.id.ivRecomStatus);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			MFTHairerBean bean = listHairerBeans.get(position);
			h.ivAvatar.setImageUri(bean.getHairstyThumb_Url());
			h.tvName.setText(bean.getHairstyName());
			h.tvPosition.setText(bean.getPosition());
			// Both branches are needed because a recycled row keeps its old visibility: a row that
			// showed first_index 3 with the badge, reused for first_index 0, must hide it.
			if (bean.getFirst_index() == 0) {
				h.ivRecomStatus.setVisibility(View.GONE);
			} else {
				h.ivRecomStatus.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listHairerBeans.get(position);
		}

		@Override
		public int getCount() {
			return listHairerBeans.size();
		}
	};

	/**
	 * 点击一项
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps while the flag is false are ignored, so at most one detail screen opens per
		// 2-second window.
		if (isClick) {
			isClick = false;
			delayClick();
			Intent intent = new Intent(this, MFTTeacherDetial.class);
			// Must precede StartActivity(), since the detail screen's onCreate() takes the bean
			// from the static slot this fills.
			MFTTeacherDetial.initParams(intent, listHairerBeans.get(position));
			StartActivity(intent);
		}
	}

	/**
	 * 延迟打开，防止快速点击
	 */
	private void delayClick() {
		// Sleeps off the main thread and posts the reset through the Handler, so isClick is only
		// written on the main thread; an interrupted sleep sends nothing and leaves the flag
		// false.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					handle.sendEmptyMessage(WAIT_GETHAIRERS_delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
