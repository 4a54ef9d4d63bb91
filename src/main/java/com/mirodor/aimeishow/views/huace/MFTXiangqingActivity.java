/*
 * Full-screen pager preview of the photos picked in MFTPhotoActivity, where each one can be
 * unchecked before confirming. The list arrives through the static initParams call, which must run
 * before the activity starts, and applyParams moves it into lsItem. Checking or unchecking edits
 * the isSelect flag on the shared MFTPhotoItem objects, so MFTPhotoActivity sees the change after
 * an OK result. Confirming broadcasts only the still-checked paths under PHOTO_FILTER, which
 * finishes this screen and the others in the picker chain.
 */
package com.mirodor.aimeishow.views.huace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPhotoItem;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MFTXiangqingActivity extends MFTBaseActivity {
	private List<MFTPhotoItem> lsItem;
	private static List<MFTPhotoItem> lsTmp;
	private int size;
	private int currentIndex; // 记录当前显示的图片是第几个
	/**
	 * Count of still-checked photos shown on the confirm button; it starts at size because the
	 * list passed in holds only picked items.
	 */
	private int selectNum;
	private ViewPager mPager;
	private CheckBox ck;
	private TextView title;
	private Button btnSure;
	private  MyReceiver myReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangqing);
		applyParams();
		registerBroad();
		mPager = (ViewPager) findViewById(R.id.XiangCeXiangQinViewPager);
		ck = (CheckBox) findViewById(R.id.ckRight);
		btnSure =(Button) findViewById(R.id.btn_sure1);
		title = (TextView) findViewById(R.id.topbar_title);
		mPager.setAdapter(new MyAdapter());
		// The pager opens on index 0, which matches currentIndex's default of 0.
		title.setText("1 / " + size);
		selectNum = size;
		btnSure.setText("确定(" + selectNum + ")");
		btnSure.setOnClickListener(click);
		mPager.setOnPageChangeListener(onPageChange);
		ck.setOnClickListener(click);
		findViewById(R.id.topbar_back).setOnClickListener(click);
	}
	public static void initParams(List<MFTPhotoItem> ls) {
		lsTmp = ls;
	}
	/**
	 * Clears the static field once the list is taken so it does not keep the items past this
	 * screen; size is fixed here and does not change when items are unchecked.
	 */
	private void applyParams() {
		lsItem = lsTmp;
		lsTmp = null;
		size = lsItem.size();
	}
	private void registerBroad() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(); 
        filter.addAction(MFTHuaCeActivity.PHOTO_FILTER);
        filter.setPriority(1000);
        registerReceiver(myReceiver, filter); 
	}
	/**
	 * The base back action also returns RESULT_OK, so MFTPhotoActivity prunes anything unchecked
	 * here.
	 */
	@Override
	protected void onBack() {
		setResult(RESULT_OK);
		super.onBack();
	}
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return lsItem.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			PhotoView pv = (PhotoView) object;
			// Cancels any pending load so that a page removed from the pager is not filled later.
			ImageLoader.getInstance().cancelDisplayTask(pv);
			((ViewPager) container).removeView(pv);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView photoView = new PhotoView(MFTXiangqingActivity.this);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// inNativeAlloc is set by reflection; if the field is absent, the exception is ignored
			// and decoding uses the other options.
			try {
				Class<?> mClass = BitmapFactory.Options.class;
				Field f = mClass.getField("inNativeAlloc");
				f.setBoolean(opt, true);
			} catch (Exception e) {
			}

			// Images are cached in memory and on disk, rotated according to EXIF data, and scaled
			// down by powers of two to fit the view.
			DisplayImageOptions dioOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).decodingOptions(opt)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

			ImageLoader.getInstance().displayImage(lsItem.get(position).uri, photoView, dioOptions);

			((ViewGroup) container).addView(photoView);
			return photoView;
		}
	}
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			title.setText((position + 1) + " / " + size);
			// Syncs the check box with the item now shown, since one box serves all pages.
			ck.setChecked(lsItem.get(position).isSelect());
			currentIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	View.OnClickListener click = new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.ckRight:
				// Toggles the item on the current page; e.g. three items with one unchecked gives
				// selectNum 2 and the label 确定(2).
				if (lsItem.get(currentIndex).isSelect()) {
					lsItem.get(currentIndex).setSelect(false);
					selectNum--;
				} else {
					lsItem.get(currentIndex).setSelect(true);
					selectNum++;
				}
				btnSure.setText("确定(" + selectNum + ")");
				break;
			case R.id.btn_sure1:
				ArrayList<String> lists=new ArrayList<String>();
				// Only items that are still checked are sent, in their original pick order.
				for(int i=0;i<lsItem.size();i++){
					if(lsItem.get(i).isSelect()){
						lists.add(lsItem.get(i).getPath());
					}
				}
				Intent intent=new Intent();
				intent.putStringArrayListExtra("photolists", lists);
				intent.setAction(MFTHuaCeActivity.PHOTO_FILTER);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// RESULT_CANCELED makes MFTPhotoActivity skip pruning; the broadcast just sent
				// also closes both screens through their receivers.
				setResult(RESULT_CANCELED);
				break;
			case R.id.topbar_back:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	class  MyReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				MFTXiangqingActivity.this.finish();
			}
	}
}
