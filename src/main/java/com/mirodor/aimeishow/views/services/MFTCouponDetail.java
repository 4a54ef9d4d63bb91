/*
 * Shows a swipeable detail page for one coupon out of a list, together with the salon's name,
 * address and phone. A caller prepares the Intent with initParams and then starts the screen.
 * onCreate reads the index and list back in applyParams, attaches a pager that wraps around the
 * list, and calls getShopInfo. getShopInfo either syncs salon info over the network or goes
 * straight to reading it from the database into salonbean. Both result paths load salonbean in
 * OnThread and close the loading dialog in OnMain, but only the success path rebuilds the pages;
 * the failure path shows a toast instead.
 */
package com.mirodor.aimeishow.views.services;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.List;
import java.util.Map;

/**
 * 
 * 优惠券详情
 * 
 * 
 */
public class MFTCouponDetail extends MFTBaseActivity
{
	private ViewPager vpDetlCou;

	/**
	 * Static so the caller and the new instance can share the list; it holds a value only between
	 * initParams or onSaveInstanceState and the next applyParams or onResume.
	 */
	private static List<MFTCouponBean> listTmp = null;

	/**
	 * Position of the chosen coupon inside lsBean, taken from the Intent's "index" extra.
	 */
	private int chooseIndex;

	private List<MFTCouponBean> lsBean;

	/**
	 * Result text of the salon sync, written in OnThread and read in OnMain; an empty string or
	 * "无需同步" counts as success.
	 */
	private String tMsg = null;
	/**
	 * Filled in place by getSalonInfo; pages created before that load finishes show this object's
	 * starting field values until notifyDataSetChanged rebuilds them.
	 */
	private MFTSalonBean salonbean = new MFTSalonBean();
	/**
	 * Placed and made visible only once the window gains focus.
	 */
	private ImageView iv_hand;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lo_coupondetail);
		setTitleString("活动详情");

		applyParams();


		vpDetlCou = (ViewPager) findViewById(R.id.vpDetlCou);
		iv_hand = (ImageView) findViewById(R.id.iv_hand);
		vpDetlCou.setAdapter(vpa);
		// Starts deep inside the repeating range so the user can also swipe backwards; with 3
		// coupons and chooseIndex 1 this is item 3001, which instantiateItem maps back to 3001 % 3
		// = 1.
		vpDetlCou.setCurrentItem(chooseIndex + lsBean.size() * 1000);

		getShopInfo();
	}

	/**
	 * 初始化Intent参数，封装数据
	 * 
	 * @param intent
	 * @param index
	 *            选中的优惠卷索引值
	 * @param list
	 *            优惠券集合
	 */
	public static void initParams(Intent intent, int index, List<MFTCouponBean> list)
	{
		// Only the index travels in the Intent; the list goes through the static field, so this
		// must run before the activity starts.
		intent.putExtra("index", index);

		MFTCouponDetail.listTmp = list;
	}

	/**
	 * 获取 chooseIndex
	 */
	private void applyParams()
	{
		chooseIndex = this.getIntent().getExtras().getInt("index");

		lsBean = MFTCouponDetail.listTmp;
		// Cleared so the list is handed over once; a screen rebuilt by the system gets it back
		// through onSaveInstanceState.
		MFTCouponDetail.listTmp = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// 重建时由applyParams取回
		MFTCouponDetail.listTmp = lsBean;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Drops the static reference once the screen is showing, so a later start only sees a list
		// set by a new initParams or onSaveInstanceState.
		MFTCouponDetail.listTmp = null;
	}

	private void getShopInfo()
	{
		MFTUIHelper.showProDialog(MFTCouponDetail.this, "数据加载中！~");
		// When the sync flag is already set, the network step is skipped and the stored salon info
		// is read directly.
		if (!MFTNetSync.bSalonInfo)
		{
			MFTNetSend.SyncSalonInfo(new JKSocketLinstener()
			{

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody)
				{
					new JKThread().Start(new JKThread.JKThreadListener()
					{
						@Override
						public void OnThread()
						{
							tMsg = MFTNetResult.SyncSalonInfo(tBody);

						}

						@Override
						public void OnMain()
						{
							if (tMsg.equals("") || tMsg.equals("无需同步"))
							{
								UpdateSuccessData();
							}
							else
							{
								FailData();
							}

						}
					});
				}

				@Override
				public void ReciveFaild(int nCode)
				{

					// A network failure still reads whatever salon info is stored locally, through
					// FailData.
					FailData();
				}
			});
		}
		else
		{
			UpdateSuccessData();
		}
	}

	/**
	 * 更新数据库成功， 更新界面成功
	 */
	private void UpdateSuccessData()
	{
		new JKThread().Start(new JKThread.JKThreadListener()
		{
			@Override
			public void OnThread()
			{
				MFTDBManager.getThis().getSalonInfo(salonbean);

			}

			@Override
			public void OnMain()
			{
				// Because getItemPosition returns POSITION_NONE, this rebuilds every page so they
				// show the freshly loaded salon fields.
				vpa.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 更新数据库失败，显示历史数据
	 */
	private void FailData()
	{
		new JKThread().Start(new JKThread.JKThreadListener()
		{
			@Override
			public void OnThread()
			{
				// Loads the stored salon info even on failure, but no pages are rebuilt here; the
				// data only appears on pages instantiated afterwards.
				MFTDBManager.getThis().getSalonInfo(salonbean);
			}

			@Override
			public void OnMain()
			{

				MFTUIHelper.showToast("获取店家信息失败！");

				MFTUIHelper.dismissProDialog();

			}
		});
	}

	private PagerAdapter vpa = new PagerAdapter()
	{

		@Override
		public int getItemPosition(Object object)
		{
			// 返回POSITION_NONE，使notifyDataSetChanged时重建所有页面
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Maps the virtual pager position onto the real list, e.g. position 3002 with 3
			// coupons gives index 2.
			int index = position % lsBean.size();

			MFTCouponBean bean = lsBean.get(index);

			View convertView = getLayoutInflater().inflate(R.layout.ir_coupondetail, null);

			/* 获取视图 */
			RelativeLayout layCou = (RelativeLayout) convertView.findViewById(R.id.ry_container);

			/* 显示数据*/
			layCou.setBackgroundResource(getBackResource((int) bean.PhotoID));
			((TextView) convertView.findViewById(R.id.tv_shopname)).setText(salonbean.shopName);
			((TextView) convertView.findViewById(R.id.couDelTit)).setText(bean.CardName);
			((TextView) convertView.findViewById(R.id.couDeldate)).setText("有效期:" + bean.getExpiryDate());
			((TextView) convertView.findViewById(R.id.couDelCon1)).setText(bean.CardInfo);
			((TextView) convertView.findViewById(R.id.couDelCon2)).setText(bean.CardLimited);
			((TextView) convertView.findViewById(R.id.couDelCon3)).setText(salonbean.address);
			((TextView) convertView.findViewById(R.id.couDelCon4)).setText(salonbean.telephone);

			container.addView(convertView);

			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public int getCount()
		{
			// With zero or one coupon the real count is used, so there is no wrap-around; two or
			// more give Integer.MAX_VALUE virtual pages.
			return lsBean.size() <= 1 ? lsBean.size() : Integer.MAX_VALUE;
		}
	};

	/**
	 * 获取背景
	 * 
	 * @param backtype
	 * @return 背景资源ID
	 */
	private int getBackResource(int backtype)
	{
		// This default also covers any PhotoID outside 0 to 4.
		int backresource = R.drawable.preferential_fir;
		switch (backtype)
		{
			case 0:
				backresource = R.drawable.preferential_fir;
				break;

			case 1:
				backresource = R.drawable.preferential_sec;
				break;
			case 2:
				backresource = R.drawable.preferential_thi;
				break;
			case 3:
				backresource = R.drawable.preferential_four;
				break;
			case 4:
				backresource = R.drawable.preferential_fiv;
				break;
		}
		return backresource;
	}
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus)
		{
			// 状态栏高度
			Rect frame = new Rect();
			// The visible frame's top edge gives the status bar height, since the frame starts
			// below the status bar.
			this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Puts the image's top-left corner 100dp right of the screen centre and 128dp below
			// the centre of the area under the status bar; e.g. with screen width 1280 and 100dp
			// converting to 150px, the left margin is 640 + 150 = 790.
			param.setMargins(MFTUtil.getScreenW()/2 + MFTUtil.getPixelFromDp(100),
					(MFTUtil.getScreenH() - statusBarHeight)/2 + MFTUtil.getPixelFromDp(128), 0, 0);
			iv_hand.setLayoutParams(param);
			iv_hand.setVisibility(View.VISIBLE);
		}
	}
}
