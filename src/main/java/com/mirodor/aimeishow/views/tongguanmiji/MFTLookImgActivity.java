/*
 * Shows one category's images full-screen in a swipeable pager, opened at the tapped position.
 * Only the position goes into the intent. The image list is passed in through the static tempImgs
 * field instead: initParams writes it, and applyParams reads it once in onCreate before the pager
 * is built. So initParams must be called right before this screen starts, or applyParams reads
 * whatever tempImgs holds at that moment.
 */
package com.mirodor.aimeishow.views.tongguanmiji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirodor.aimeishow.bean.MFTBaodianBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.List;

public class MFTLookImgActivity extends MFTBaseActivity
{
	private List<MFTBaodianBean.ImageBean> imageBeans;
	private int position;
	/**
	 * The screen height is read once when the screen object is created. Each page is sized from
	 * it.
	 */
	int h = MFTUtil.getScreenH();
	// Image list handed over from initParams, taken once in applyParams
	public static List<MFTBaodianBean.ImageBean> tempImgs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The full-screen flag is set before super.onCreate and setContentView, so the first
		// layout already has no status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_tgmj_lookimg);
		applyParams();

		ViewPager vpImgs = (ViewPager) findViewById(R.id.vpImgs);
		vpImgs.setAdapter(pagerAdapter);
		// The current item is set only after the adapter is attached, so the pager opens on the
		// tapped image rather than the first one.
		vpImgs.setCurrentItem(position);
	}

	private PagerAdapter pagerAdapter = new PagerAdapter()
	{

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			View view = getLayoutInflater().inflate(R.layout.ir_vp_recyleimg, null);

			MFTRecycleImageView imgImgs = (MFTRecycleImageView) view.findViewById(R.id.img);
			// The page is 4:3 at full screen height. For example, a height of 720 gives a width of
			// 720 * 4 / 3 = 960, and center-crop fills that box.
			imgImgs.setLayoutParams(new LinearLayout.LayoutParams(h * 4 / 3, h));
			imgImgs.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MFTUtil.showMyLog(imageBeans.get(position).img);
			imgImgs.setImageUri(imageBeans.get(position).img);
			container.addView(view);
			return view;
		}

		@Override
		public int getCount()
		{
			return imageBeans.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// The inflated page view is also the key returned by instantiateItem, so the two are
			// compared by identity.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE marks every page as changed, so a data-set change rebuilds all pages.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// This removes the same view that instantiateItem added to the container.
			container.removeView((View) object);
		}
	};

	public static void initParams(Intent i, List<MFTBaodianBean.ImageBean> imgs, int position)
	{
		i.putExtra("position", position);
		// This is a static write shared by every instance. Opening a second viewer before the
		// first one reads it would replace the list.
		tempImgs = imgs;
	}

	private void applyParams()
	{
		position = getIntent().getIntExtra("position", 0);
		imageBeans = tempImgs;
		// Cleared after reading so that the static field does not keep the list alive after the
		// handoff. A screen rebuilt by the system gets it back through onSaveInstanceState.
		tempImgs = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// 重建时由applyParams取回
		tempImgs = imageBeans;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each time the screen comes to the front, the handoff field is cleared again, including
		// any list that onSaveInstanceState stored.
		tempImgs = null;
	}

}
