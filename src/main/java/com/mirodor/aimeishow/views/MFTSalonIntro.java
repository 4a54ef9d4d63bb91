/*
 * Activity that shows one salon's details: a numbered side menu, a photo pager with a dot
 * indicator, and text sections for introduction, features and contact data. onCreate builds the
 * six menu entries, binds views, creates the adapters, then fills everything from the local
 * database through refreshView. It also starts the "saloninfo" sync task and registers a receiver
 * for that task's broadcast, which calls refreshView again so the screen updates when fresh data
 * arrives; onDestroy removes the receiver. Menu items 0 to 3 scroll to page sections, and items 4
 * and 5 open the teacher gallery and the coupon list.
 */
package com.mirodor.aimeishow.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTSalonADAdapter;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherGal;
import com.mirodor.aimeishow.views.services.MFTCouponList;
import com.mirodor.aimeishow.widget.MFTHackyViewPager;
import com.mirodor.aimeishow.widget.MFTMyScrollView;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.config.JKSystem;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;

/**
 * 用于展示 一个Salon 详情的类
 */
public class MFTSalonIntro extends MFTBaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private MFTHackyViewPager mHackyViewPager;
	private CircleFlowIndicator indicator;
	private TextView introduce, features, shopName, shopAddress, shopTel,
			shopTime,tvLogoName;
	private MFTRecycleImageView logo;
	private MFTSalonADAdapter mfsaaAdpater;
	private MFTSalonBean salo = new MFTSalonBean();
	protected static final int WHAT_APPEND_OK = 1;
	protected static final int WHAT_APPEND_FAIL = 3;
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<ListBean> lists = new ArrayList<ListBean>();
	/**
	 * Parallel arrays: entry i of each names menu item i, so both must keep the same length and
	 * order.
	 */
	private String[] TitleChinese = { "首页", "本店简介", "本店特色", "联系我们", "名师推荐",
			"活动惊喜" };
	private String[] TitleEnglish = { "HOME", "INTRODUCT", "FEATURES",
			"CONTACT", "FAMOUS", "SERPRICE" };
	/**
	 * Position of the highlighted menu item, set on each click.
	 */
	private int index = 0;
	/**
	 * Section views in page order; the scroll offset for menu item p is the sum of the heights of
	 * entries 0 to p-1.
	 */
	private View[] layout = new View[5];
	private MFTMyScrollView myScrollView;

	/**
	 * businessTime holds opening and closing times joined by "||", so "09:00||21:00" becomes
	 * "09:00--21:00". A non-empty value is assumed to contain the separator; an empty value leaves
	 * the time line blank.
	 */
	private void settext() {
		introduce.setText(salo.shopInterduce);
		features.setText(salo.shopCharacter);
		shopName.setText(salo.shopName);
		shopAddress.setText(salo.address);
		shopTel.setText(salo.telephone);

		StringBuffer sb = new StringBuffer();
		if ( !TextUtils.isEmpty(salo.businessTime)) {
			sb.append(salo.businessTime.substring(0, salo.businessTime.indexOf("||")));
			sb.append("--");
			sb.append(salo.businessTime.substring(salo.businessTime.indexOf("||")+2, salo.businessTime.length()));
		}
		
		shopTime.setText(sb.toString());

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shalongxiangqin,0);
		showBackButton(true);
		createData();
		initView();
		setadapter();
		// refreshView needs mfsaaAdpater and the bound views, so it must run after initView and
		// setadapter.
		refreshView();
		MFTSyncService.getThis().startTask("saloninfo");
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("saloninfo")));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
	}
	/**
	 * Reloads salo from the database, copies its photo list into images, the list given to the
	 * pager adapter, notifies the adapter, then updates the texts and logo. Returns true when the
	 * loaded salon has a positive ID.
	 */
	private boolean refreshView() {
		MFTDBManager.getThis().getSalonInfo(salo);
		// When the salon has no photo list, the previous images are kept.
		if (salo.getPhotos() != null) {
			images.clear();
			images.addAll(salo.getPhotos());
		}
		mfsaaAdpater.notifyDataSetChanged();
		settext();
		// A show_logo of 0 swaps the logo image for a text logo; otherwise the image is shown,
		// falling back to a default drawable when no logo path is set.
		if (salo.show_logo == 0) {
			logo.setVisibility(View.GONE);
			tvLogoName.setVisibility(View.VISIBLE);
			tvLogoName.setText(salo.logo_text);
		} else {
			logo.setVisibility(View.VISIBLE);
			tvLogoName.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(salo.logo)) {
				logo.setImageUri(salo.getLogo());
			} else {
				logo.setImageResource(R.drawable.logo_def1);
			}
		}
		setTitleString(salo.shopName);
		return salo.ID > 0;
	}

	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView();
		}
	};

	/**
	 * Numbers start at 1, so menu position 0 shows "1".
	 */
	private void createData() {
		for (int i = 0; i < TitleChinese.length; i++) {
			ListBean bean = new ListBean();
			bean.num = i + 1;
			bean.titleCh = TitleChinese[i];
			bean.titleEn = TitleEnglish[i];
			lists.add(bean);
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.listView);
		mHackyViewPager = (MFTHackyViewPager) findViewById(R.id.viewpagershalong);
		indicator = (CircleFlowIndicator) findViewById(R.id.Indicator);
		introduce = (TextView) findViewById(R.id.introduce);
		features = (TextView) findViewById(R.id.features);
		shopName = (TextView) findViewById(R.id.shopName);
		shopAddress = (TextView) findViewById(R.id.shopAddress);
		shopTel = (TextView) findViewById(R.id.shopTel);
		shopTime = (TextView) findViewById(R.id.shopTime);
		logo = (MFTRecycleImageView) findViewById(R.id.logo);
		tvLogoName = (TextView) findViewById(R.id.tvLogoName);
		layout[0] = findViewById(R.id.layout1);
		layout[1] = findViewById(R.id.layout2);
		layout[2] = findViewById(R.id.layout3);
		layout[3] = findViewById(R.id.layout4);
		layout[4] = findViewById(R.id.layout5);
		myScrollView = (MFTMyScrollView) findViewById(R.id.scrollview);
		findViewById(R.id.mingshi).setOnClickListener(this);
		findViewById(R.id.huodong).setOnClickListener(this);
	}

	public void setadapter() {
		final LVAdapter lva = new LVAdapter();
		mListView.setAdapter(lva);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The highlight moves even for items 4 and 5, which open another activity instead
				// of scrolling.
				index = position;
				lva.notifyDataSetChanged();
				if (position == 4) {
					StartActivity(new Intent(MFTSalonIntro.this,
							MFTTeacherGal.class));
				} else if (position == 5) {
					StartActivity(new Intent(MFTSalonIntro.this,
							MFTCouponList.class));
				} else {
					// For position 2, le is the height of layout[0] plus layout[1], which is the
					// top of the third section.
					int le = 0;
					for (int i = 0; i < position; i++) {// 获取HEIGH
						le = le + layout[i].getHeight();
					}
					myScrollView.smoothScrollTo(0, le);
				}

			}
		});

		mfsaaAdpater = new MFTSalonADAdapter(MFTSalonIntro.this, images,
				mHackyViewPager);
		indicator.SetCanTouch(false);

		// Pager width is the x value from JKSystem.GetScreenOrientation(0) minus 230dp, and the
		// height keeps a 428:199 ratio. For example, 1280px minus 460px (230dp at density 2) gives
		// 820 wide and 820 / 428 * 199 = 381 high after truncation.
		int nHeight = (int) ((JKSystem.GetScreenOrientation(0).x - JKConvert.DipToPx(230.0F))
				/ 428.0F * 199.0F);

		mHackyViewPager
				.setLayoutParams(new FrameLayout.LayoutParams(JKSystem
						.GetScreenOrientation(0).x - JKConvert.DipToPx(230.0F), nHeight));

		mHackyViewPager.SetMode(false);
		mHackyViewPager.setAdapter(mfsaaAdpater);
		mHackyViewPager.setFlowIndicator(indicator);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mingshi:
			StartActivity(new Intent(MFTSalonIntro.this, MFTTeacherGal.class));
			break;
		case R.id.huodong:
			StartActivity(new Intent(MFTSalonIntro.this, MFTCouponList.class));
			break;
		}
	}

	class LVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder vh;
			if (convertView == null) {
				vh = new Viewholder();
				convertView = getLayoutInflater().inflate(
						R.layout.shalongxiangqin_lv_item, null);
				vh.tvNumber = (TextView) convertView.findViewById(R.id.number);
				vh.tvTitleCh = (TextView) convertView
						.findViewById(R.id.title_ch);
				vh.tvTitleEn = (TextView) convertView
						.findViewById(R.id.title_en);
				vh.view = convertView.findViewById(R.id.underLine);
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}
			vh.tvNumber.setText("" + lists.get(position).num);
			vh.tvTitleCh.setText(lists.get(position).titleCh);
			vh.tvTitleEn.setText(lists.get(position).titleEn);

			// The underline uses INVISIBLE rather than GONE, so unselected rows keep the same
			// height as the selected one.
			if (position == index) {
				vh.view.setVisibility(View.VISIBLE);
				vh.tvNumber.setTextColor(Color.BLACK);
				vh.tvTitleCh.setTextColor(Color.BLACK);
				vh.tvTitleEn.setTextColor(Color.BLACK);
			} else {
				vh.view.setVisibility(View.INVISIBLE);
				vh.tvNumber.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				vh.tvTitleCh.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				vh.tvTitleEn.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class Viewholder {
		TextView tvNumber;
		TextView tvTitleCh;
		TextView tvTitleEn;
		View view;
	}

	private class ListBean {
		int num;
		String titleCh;
		String titleEn;
	}
}
