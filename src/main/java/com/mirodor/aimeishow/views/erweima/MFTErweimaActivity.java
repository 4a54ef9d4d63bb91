/*
 * Shows the store's QR codes in a horizontal list. On creation it fills `lists` from the local
 * database, asks the sync service to start its "qrcodes" task, and registers a receiver for that
 * task's broadcast action. Each broadcast reloads `lists` from the database and notifies the
 * adapter. The adapter turns each row's URL into a QR bitmap and cycles row backgrounds by
 * position. The receiver registered in onCreate is unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.mirodor.aimeishow.views.erweima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTErWeiMaUtils;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTErweimaActivity extends MFTBaseActivity {
	private MFTHorizontalListView horizontalListView;
	/**
	 * Shared by refreshView and the adapter, and cleared and refilled in place so the adapter
	 * keeps reading the same list object.
	 */
	private List<MFTTwoDCodesBean> lists = new ArrayList<MFTTwoDCodesBean>();
	/**
	 * Given in dp and converted to pixels for each bitmap, which is square.
	 */
	private static final int ImageWidth = 154;
	private final int MSG_OK = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_erweima, 0);
		setTitleString("本店二维码");

		initView();
		// initView must run first so the adapter is attached before refreshView notifies it; the
		// rows already stored are shown before the sync starts.
		refreshView();
		//开始任务
		MFTSyncService.getThis().startTask("qrcodes");

		//注册刷新UI的广播
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("qrcodes")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
	}

	/**
	 * Returns true only if the database query put at least one row into the list.
	 */
	private boolean refreshView() {
		lists.clear();
		MFTDBManager.getThis().get2DCodes(lists);
		listAdapter.notifyDataSetChanged();
		if(lists.size() == 0)
			return false;
		return true;
	}

	//同步完成了，调用显示UI
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
			refreshView();
		}
	};

	private void initView() {
		horizontalListView = (MFTHorizontalListView) findViewById(R.id.hlv_erweima);
		horizontalListView.setAdapter(listAdapter);
	}
	
	private BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lv_item_erweima1, null);
				vh = new ViewHolder();
				vh.image = (ImageView)convertView.findViewById(R.id.imageERweima);
				vh.tv1 = (TextView)convertView.findViewById(R.id.tvname);
				vh.tv2 = (TextView)convertView.findViewById(R.id.tvDescribe1);
				vh.tv3 = (TextView)convertView.findViewById(R.id.tvDescribe2);
				vh.layout = (RelativeLayout)convertView.findViewById(R.id.layout);

				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			MFTTwoDCodesBean bean = lists.get(position);
			// A new bitmap is generated on every getView call, including for recycled rows.
			vh.image.setImageBitmap(MFTErWeiMaUtils.createImage(bean.qr_url, (int)MFTUtil.getPx_byDp(ImageWidth), (int)MFTUtil.getPx_byDp(ImageWidth)));
			vh.tv1.setText(bean.qr_name);
			vh.tv2.setText(bean.qr_des_01);
			vh.tv3.setText(bean.qr_des_02);
			// cycle through the three background drawables
			vh.layout.setBackgroundResource(chooseBg(position % 3));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		// Maps 0, 1 and 2 to the three drawables; any other value returns 0. For example, position
		// 4 gives 4 % 3 = 1, which selects erweima02.
		public int chooseBg(int pos) {
			int res = 0;
			switch (pos) {
			case 0:
				res = R.drawable.erweima01;
				break;
			case 1:
				res = R.drawable.erweima02;
				break;
			case 2:
				res = R.drawable.erweima03;
				break;
			default:
				break;
			}
			return res;
		}
	};

	/**
	 * Stored as the row view's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public RelativeLayout layout;
		public Button edit;
		public Button del;
	}
}
