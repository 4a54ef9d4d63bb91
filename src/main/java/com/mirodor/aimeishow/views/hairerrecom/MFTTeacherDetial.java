/*
 * Shows one hairdresser's profile fields and a swipeable pager of their images. The bean arrives
 * through a static slot: initParams() fills it before the screen starts, onCreate() takes it
 * through getApplys(), onSaveInstanceState() refills it for a rebuild and onResume() empties it.
 * The hair library button appears only for a matching user id.
 */
package com.mirodor.aimeishow.views.hairerrecom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.ArrayList;

public class MFTTeacherDetial extends MFTBaseActivity {
	private static MFTHairerBean tempBean;
	private MFTHairerBean hairerBean;
	private Button btnToHairLib;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_teatherrecom_detial, 0);
		// Must run before any view reads hairerBean; without a prior initParams() call, hairerBean
		// is null and the first getter throws.
		getApplys();
		ViewPager vp = (ViewPager) findViewById(R.id.vpImgs);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(hairerBean.getHairstyName());
		tvName = (TextView) findViewById(R.id.tvSex);
		tvName.setText(hairerBean.getSex());
		tvName = (TextView) findViewById(R.id.tvPosition);
		tvName.setText(hairerBean.getPosition());
		tvName = (TextView) findViewById(R.id.tvPhone);
		tvName.setText(hairerBean.getPhone());
		tvName = (TextView) findViewById(R.id.tvRestDay);
		tvName.setText(hairerBean.getRestDay());
		tvName = (TextView) findViewById(R.id.tvExperience);
		tvName.setText(hairerBean.getExperience());
		tvName = (TextView) findViewById(R.id.tvSpeciality);
		tvName.setText(hairerBean.getSpeciality());
		tvName = (TextView) findViewById(R.id.tvIntroduce);
		tvName.setText(hairerBean.getIntroduce());
		btnToHairLib=(Button) findViewById(R.id.btnToHairLib);
		// The button is shown when the stored user id equals the bean's h_uid; otherwise it keeps
		// the visibility the layout gives it.
		if(MFTStoredData.getUid_fast()==hairerBean.getH_uid()){
			btnToHairLib.setVisibility(View.VISIBLE);
		}
		btnToHairLib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartActivity(new Intent(MFTTeacherDetial.this, MFTHairLibrary.class));
			}
		});
		vp.setAdapter(new MyPageAdapter(this,hairerBean.getThumb_Url()));

	}

	/**
	 * Stores the bean for the next onCreate(), so call it before StartActivity(); the Intent
	 * argument is left unchanged.
	 */
	public static void initParams(Intent intent,MFTHairerBean b) {
		tempBean = b;
	}

	/**
	 * Moves the handed-over bean to this instance and clears the static slot, so each call to
	 * initParams() feeds one onCreate() only. A screen rebuilt by the system, e.g. after a
	 * rotation, gets it back through onSaveInstanceState().
	 */
	private void getApplys() {
		hairerBean = tempBean;
		tempBean = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 重建时由getApplys取回
		tempBean = hairerBean;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A bean parked by onSaveInstanceState() is dropped if the screen returns without a
		// rebuild, so it cannot reach a later detail screen opened without initParams().
		tempBean = null;
	}

	/**
	 * One image page per URL; instantiateItem returns the view itself as the page key, which is
	 * why isViewFromObject compares identity and destroyItem casts the key back to a View.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private Context context;
		private ArrayList<String> urls;

		public MyPageAdapter(Context context,ArrayList<String> urls) {
			this.context = context;
			this.urls=urls;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final MFTRecycleImageView imageView = new MFTRecycleImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setImageUri(urls.get(position));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and rebuild every page on
			// notifyDataSetChanged() instead of keeping existing ones.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

}
