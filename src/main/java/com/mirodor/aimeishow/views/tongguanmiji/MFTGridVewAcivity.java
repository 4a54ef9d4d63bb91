/*
 * Shows the images of one guide category as a grid of thumbnails. Tapping a thumbnail opens the
 * full-screen viewer at that image. onCreate reads the type key from the intent, binds the
 * adapter, loads the rows from the local database on a background thread, and then asks the sync
 * service to run its "baodians" task. Each loader thread replaces beans and imgUrl_ss with new
 * lists and then posts WHAT_DATA_OK. The handler then refreshes the adapter on the main thread.
 * Every broadcast from the sync service repeats the load, so newly synced rows show up.
 */
package com.mirodor.aimeishow.views.tongguanmiji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mirodor.aimeishow.bean.MFTBaodianBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.List;

public class MFTGridVewAcivity extends MFTBaseActivity implements AdapterView.OnItemClickListener
{
	private static final int WHAT_DATA_OK = 1;
	/**
	 * The loader only ever replaces these lists whole and never changes them in place. The adapter
	 * reads imgUrl_ss, and a click reads beans, so index i of each must describe the same image.
	 */
	private List<MFTBaodianBean.ImageBean> beans = new ArrayList<MFTBaodianBean.ImageBean>();
	private List<String> imgUrl_ss = new ArrayList<String>();
	private String type;
	private int imgW;

	/**
	 * The handler is made during field setup, so it handles messages on the main thread. The
	 * loader thread goes through it because only that thread may update the grid.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case WHAT_DATA_OK:
				adpGv.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The receiver is registered for the sync service's "baodians" action. Each broadcast starts a
	 * fresh database load.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			getData();
			MFTUtil.showMyLog("#############" + "刷新刷新");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_tgmj_gv, 0);
		applyParams();

		GridView gv = (GridView) findViewById(R.id.gv);
		gv.setSelector(new ColorDrawable(0));
		gv.setAdapter(adpGv);
		gv.setOnItemClickListener(this);

		// Cached rows are loaded first, so the grid can fill before any sync. The receiver is
		// registered before the task starts, so a broadcast sent as soon as the task ends is still
		// caught.
		getData();
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("baodians")));
		MFTSyncService.getThis().startTask("baodians");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// This matches the registerReceiver call in onCreate. Without it, the receiver would stay
		// registered after the screen is gone.
		unregisterReceiver(rec);
	}

	private void getData()
	{

		new Thread()
		{
			public void run()
			{
				MFTBaodianBean mfBaodianBean = new MFTBaodianBean();

				// getBaodian fills the bean that is passed in, using the category key read by
				// applyParams. getFiles then supplies the rows.
				MFTDBManager.getThis().getBaodian(type, mfBaodianBean);
				beans = mfBaodianBean.getFiles();
				int size = beans.size();
				// Thumbnail urls are rebuilt for every load so they stay in step with beans
				List<String> urls = new ArrayList<String>();
				for (int i = 0; i < size; i++)
				{
					urls.add(MFTUtil.getInsert_SImgStr(beans.get(i).img));
				}
				imgUrl_ss = urls;

				handler.sendEmptyMessage(WHAT_DATA_OK);
			};
		}.start();

	}

	private BaseAdapter adpGv = new BaseAdapter()
	{

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MFTRecycleImageView imgImgs;
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.ir_gv_recyleimg, null);
				imgImgs = (MFTRecycleImageView) convertView.findViewById(R.id.img);
				// The height is three quarters of the width, giving a 4:3 cell. For example, with
				// a 1280 px screen and getDpiScale(100) equal to 100, imgW is (1280 - 100) / 4 =
				// 295 and the height is (int) 221.25 = 221.
				imgImgs.setLayoutParams(new LinearLayout.LayoutParams(imgW, (int) (imgW * 0.75)));
				imgImgs.SetOptions(R.drawable.tgmj_def, R.drawable.tgmj_def, 50, 200);
				// The image view is kept as the tag, so recycled cells skip the findViewById
				// lookup.
				convertView.setTag(imgImgs);

			} else
			{
				imgImgs = (MFTRecycleImageView) convertView.getTag();
			}

			imgImgs.setImageUri(imgUrl_ss.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return imgUrl_ss.get(position);
		}

		@Override
		public int getCount()
		{
			// The count comes from the URL list. Before the first load finishes this list is
			// empty, so the grid starts with no cells.
			return imgUrl_ss.size();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent i = new Intent(this, MFTLookImgActivity.class);
		// The viewer gets the same list object through its static handoff field, plus the tapped
		// position, which also indexes beans.
		MFTLookImgActivity.initParams(i, beans, position);
		StartActivity(i);
	}

	/**
	 * Callers must call this on the intent before starting this screen, because applyParams reads
	 * the "type" extra in onCreate.
	 */
	public static void initParams(Intent i, String type)
	{
		i.putExtra("type", type);

	}

	private void applyParams()
	{
		type = getIntent().getStringExtra("type");
		// The cell width is a quarter of the screen width after a fixed margin of getDpiScale(100)
		// is taken off.
		imgW = (MFTUtil.getScreenW() - MFTUtil.getDpiScale(100)) / 4;
		String title = "";
		// The key is checked against each known category in turn. A key not in this chain leaves
		// the title as the empty string.
		if(type.equals("fenggebaodian"))
		{
			title="风格宝典";
		}else if(type.equals("secaixuerumen"))
		{
			title="色彩学入门";
		}else if(type.equals("secaizhishibaodian"))
		{
			title="色彩知识宝典";
		}else if(type.equals("jianfajiaocheng"))
		{
			title="剪发宝典";
		}else if(type.equals("tangfajiaocheng"))
		{
			title="烫发教程";
		}else if(type.equals("ranfajiaocheng"))
		{
			title="染发教程";
		}else if(type.equals("hufachangshi"))
		{
			title="护发常识";
		}else if(type.equals("lianxingpeifaxing"))
		{
			title="脸型配发型";
		}
		setTitleString(title);
	}
}
