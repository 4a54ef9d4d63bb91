/*
 * Shows a fixed grid of six recommended-hairstyle slots, each showing either the thumbnail of a
 * work stored for that slot or a bundled default image. Slot data is read from the local database
 * into mapMyWork, keyed by 1-based slot index, and is reloaded when the view is created and
 * whenever an MFTUpdateMain event arrives on the EventBus. Tapping a cell stores its slot index in
 * curPostition and starts the work picker for a result. The popup's two buttons start the add-work
 * or picker screen for that same slot and then close the popup.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.account;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.hairs.MFTAddWork;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTSelectMyWork;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MFTRecommend extends MFTBaseFragment {
	/**
	 * Number of grid cells; getView indexes HairsImgDef by position, so this must not exceed that
	 * array's six entries.
	 */
	private static final int maxCount = 6;
	private static final int RQST_ADDWORK = 1;
	private static final int RQST_SELECTWORK = 2;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_recomhair2, container, false);
		// The check avoids registering twice when the view is created again while the fragment is
		// still registered. Unregistering happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		GridView gvHairs = (GridView) root.findViewById(R.id.gvHairs);
		gvHairs.setAdapter(adpGvHairs);
		// Runs after the adapter is attached, so the notifyDataSetChanged inside redraws the grid
		// with the loaded works.
		reflshData();

		initPopuWindow();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus picks this method by its name and calls it on the main thread, so the adapter can
	 * be refreshed directly here.
	 */
	public void onEventMainThread(MFTUpdateMain mftumMain) {
		reflshData();
	}

	private PopupWindow popupWindow;

	/**
	 * Both popup buttons read curPostition when clicked, not when the popup is built, so they act
	 * on the slot tapped most recently.
	 */
	private void initPopuWindow() {
		View manager = getActivity().getLayoutInflater().inflate(
				R.layout.pop_recomhair_manager, null);
		popupWindow = new PopupWindow(manager, MFTUtil.getDpiScale(180),
				MFTUtil.getDpiScale(101));
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(R.color.hairlib_top_tran)));
		manager.findViewById(R.id.btnAddHair).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MFTAddWork.class);
						MFTAddWork.initParamsForRecomHair(intent, curPostition);
						((MFTBaseActivity) getActivity()).StartActivityForResult(
								intent, RQST_ADDWORK);
						dissPopuWindow();
					}
				});
		manager.findViewById(R.id.btnSelectHair).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								MFTSelectMyWork.class);
						MFTSelectMyWork.initParams(intent, curPostition);
						((MFTBaseActivity) getActivity()).StartActivityForResult(
								intent, RQST_SELECTWORK);
						dissPopuWindow();
					}
				});
	}

	/**
	 * Maps slot index (1 to 6) to the stored work; a missing key means the slot is empty and shows
	 * its default image.
	 */
	private HashMap<Integer, MFTMyWorkBean> mapMyWork = new HashMap<Integer, MFTMyWorkBean>();

	private void reflshData() {
		// Cleared before refilling so a slot whose work is gone from the database falls back to
		// its default image instead of keeping a stale entry.
		mapMyWork.clear();
		MFTDBManager.getThis().getMyWorksForIndex(mapMyWork);
		adpGvHairs.notifyDataSetChanged();
	}

	private void dissPopuWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private static int[] HairsImgDef = new int[] {
			R.drawable.recomhair_hair01, R.drawable.recomhair_hair02,
			R.drawable.recomhair_hair03, R.drawable.recomhair_hair04,
			R.drawable.recomhair_hair05, R.drawable.recomhair_hair06 };

	// Works are keyed by 1-based slot index, grid positions are 0-based
	private BaseAdapter adpGvHairs = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Converts the 0-based cell position to the 1-based slot key, e.g. the third cell
			// (position 2) reports slot 3.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onInnerClick(v, position + 1);
				}
			};
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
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
			// Listeners are set on every bind because a recycled convertView still carries the
			// listener for the position it showed before.
			holder.btnChangeImg.setOnClickListener(listener);
			holder.imgHair.setOnClickListener(listener);
			// Example: with works stored for slots 1 and 4, cells 0 and 3 show thumbnails and hide
			// ivHairDef; the other four show HairsImgDef images with the overlay visible.
			if (mapMyWork.containsKey(position + 1)) {
				holder.imgHair.setImageUri(mapMyWork.get(position + 1)
						.getThumb_url());
				holder.ivHairDef.setVisibility(View.GONE);
			} else {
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
			// Returns null for an empty slot, so callers must check before using the bean.
			return mapMyWork.containsKey(position + 1) ? mapMyWork.get(position + 1)
					: null;
		}

		@Override
		public int getCount() {
			// Always six cells, however many works are stored.
			return maxCount;
		}
	};

	/**
	 * 1-based slot index of the last tapped cell; the initial 0 matches no slot.
	 */
	private int curPostition = 0;

	static class ViewHolder {
		MFTRecycleImageView imgHair;
		Button btnChangeImg;
		ImageView ivHairDef;
	}

	public void onInnerClick(View v, int position) {
		// Stored first so the popup buttons later target the same slot as this picker request.
		curPostition = position;
		Intent intent = new Intent(getActivity(), MFTSelectMyWork.class);
		MFTSelectMyWork.initParams(intent, curPostition);
		((MFTBaseActivity) getActivity()).StartActivityForResult(intent,
				RQST_SELECTWORK);
	}
}
