/*
 * Manages a grid of six recommended-hair slots. Each slot shows the thumbnail of the work stored
 * for it, or a bundled default image with a marker when none is stored. Tapping a slot's image or
 * button records its 1-based slot number and shows a popup under the button, and the popup's two
 * buttons open MFTAddWork or MFTSelectMyWork for that slot. Any returning activity result reloads
 * the slot map from the database and redraws the grid.
 */
package com.mirodor.aimeishow.views.hairs.recomhairsetting;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairs.MFTAddWork;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import java.util.HashMap;

public class MFTRecomHair extends MFTBaseActivity implements
		MFTOnInnerClickListener, View.OnClickListener {

	/**
	 * Request codes for the two launched screens; onActivityResult does not tell them apart.
	 */
	private static final int RQST_ADDWORK = 1;
	private static final int RQST_SELECTWORK = 2;
	/**
	 * Defaults indexed by 0-based grid position; getView indexes this array directly, so MAXCOUNT
	 * must not exceed its six entries.
	 */
	private static int[] HairsImgDef = new int[] {
			R.drawable.recomhair_hair01, R.drawable.recomhair_hair02,
			R.drawable.recomhair_hair03, R.drawable.recomhair_hair04,
			R.drawable.recomhair_hair05, R.drawable.recomhair_hair06 };
	private static final int MAXCOUNT = 6;
	
	private PopupWindow popupWindow;
	/**
	 * Keyed by 1-based slot number (grid position + 1) and filled from the database by reflshData.
	 */
	private HashMap<Integer, MFTMyWorkBean> mapMyWork = new HashMap<Integer, MFTMyWorkBean>();
	/**
	 * 1-based slot chosen by the last tap, passed to whichever screen the popup opens.
	 */
	private int curPostition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_recomhair, 0);
		setTitleString("首页推荐发型管理");
		GridView gvHairs = (GridView) findViewById(R.id.gvHairs);
		gvHairs.setAdapter(adpGvHairs);
		reflshData();
		initPopuWindow();

	}

	private void initPopuWindow() {
		View manager = getLayoutInflater().inflate(R.layout.pop_recomhair_manager,
				null);
		popupWindow = new PopupWindow(manager, MFTUtil.getDpiScale(180),
				MFTUtil.getDpiScale(101));
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		manager.findViewById(R.id.btnAddHair).setOnClickListener(this);
		manager.findViewById(R.id.btnSelectHair).setOnClickListener(this);
		
	}

	private void reflshData() {
		// Cleared first so that slots no longer returned by the database stop showing an old
		// thumbnail.
		mapMyWork.clear();
		MFTDBManager.getThis().getMyWorksForIndex(mapMyWork);
		adpGvHairs.notifyDataSetChanged();
	}

	private BaseAdapter adpGvHairs = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			 
			// Listeners are rebuilt on every bind so a recycled row reports its current position,
			// not the one it was created for.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onInnerClick(v, position + 1 );
				}
			};

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_recomhair_gv_item, null);
				holder = new ViewHolder();
				holder.imgHair = (MFTRecycleImageView) convertView
						.findViewById(R.id.imgHair);
				holder.btnChangeImg = (Button) convertView
						.findViewById(R.id.btnChangeImg);
				holder.ivHairDef = (ImageView) convertView
						.findViewById(R.id.ivHairDef);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// set listener
			holder.btnChangeImg.setOnClickListener(listener);
			// Taps on the image anchor the popup to the button as well, so it opens in the same
			// place within a cell.
			final View v = holder.btnChangeImg;
			holder.imgHair.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onInnerClick(v, position + 1);
				}
			});

			if (mapMyWork.containsKey(position + 1)) {
				holder.imgHair.setImageUri(mapMyWork.get(position + 1)
						.getThumb_url());
				holder.ivHairDef.setVisibility(View.GONE);
			} else {
				// setData
				holder.imgHair.setImageResource(HairsImgDef[position]);
				holder.ivHairDef.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for slots with no stored work.
			return mapMyWork.containsKey(position + 1) ? mapMyWork
					.get(position + 1) : null;
		}

		@Override
		public int getCount() {
			return MAXCOUNT;
		}
	};

	static class ViewHolder {
		MFTRecycleImageView imgHair;
		Button btnChangeImg;
		ImageView ivHairDef;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddHair:
			Intent intent = new Intent(this, MFTAddWork.class);
			MFTAddWork.initParamsForRecomHair(intent, curPostition);
			StartActivityForResult(intent, RQST_ADDWORK);
			break;
		case R.id.btnSelectHair:
			Intent intent2 = new Intent(this, MFTSelectMyWork.class);
			MFTSelectMyWork.initParams(intent2, curPostition);
			StartActivityForResult(intent2, RQST_SELECTWORK);
			break;
		}
		// Runs after either button, so the popup closes before the next screen opens.
		dissPopuWindow();
	}

	private void dissPopuWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		curPostition = position;
		popupWindow.showAsDropDown(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever the request or result code, so a cancelled screen just redraws the same
		// data.
		reflshData();
	}

}
