/*
 * Shows a salon's profile (name, address, phone, opening hours, introduction, features, logo and a
 * strip of photos) and offers either an edit button or an unbind button, depending on the stored
 * binding state. Loading starts in onCreate: getData shows a progress dialog and, unless
 * MFTNetSync.bSalonInfo is already set, asks the server to sync and parses the reply on a worker
 * thread through JKThread. Whether the sync succeeds or fails, the salon is then read from the
 * local database into bean on a worker thread, and setData renders it on the main thread. Editing
 * works on a clone of bean, and the screen reloads or re-renders when the edit fragment returns.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.interfaces.MFTIBindOrUnBind;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTSalonInfoFrg extends MFTBaseFragment implements OnClickListener {
	
	/**
	 * Request code passed when the edit fragment is started; onFragmentResult reacts to resultCode
	 * alone and does not compare it.
	 */
	private static final int REQCODE_OK = 11;
	private MFTRecycleImageView mLogo;
	private TextView dianming, address, tel, time, jianjie, teshe, bindtv;
	private TextView tvLogoText;
	private Button bind, btn_acount_complite;
	private MFTHorizontalListView mListview;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.manager_shalong, container, false);
		initView();
		// bean starts as an empty MFTSalonBean, so this renders at once only if a load begun in
		// onCreate has already filled it; otherwise setData runs when that load completes.
		if (!TextUtils.isEmpty(bean.shopName)) {
			setData();
		}
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}

	private void initView() {
		mLogo = (MFTRecycleImageView) root.findViewById(R.id.imageLogo);
		mListview = (MFTHorizontalListView) root.findViewById(R.id.hlv_shalong);

		dianming = (TextView) root.findViewById(R.id.dianming);
		address = (TextView) root.findViewById(R.id.address);
		tel = (TextView) root.findViewById(R.id.tel);
		time = (TextView) root.findViewById(com.dalbeto.R.id.time);
		jianjie = (TextView) root.findViewById(R.id.jianjie);
		teshe = (TextView) root.findViewById(R.id.teshe);
		tvLogoText = (TextView) root.findViewById(R.id.tvLogoText);

		bind = (Button) root.findViewById(R.id.bind);
		bindtv = (TextView) root.findViewById(R.id.bingtv);
		btn_acount_complite = (Button) root
				.findViewById(R.id.btn_acount_complite);
		bind.setOnClickListener(this);
		btn_acount_complite.setOnClickListener(this);
		mListview.setAdapter(lva);
	}

	public void getData() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		// When the bSalonInfo flag is set the server round trip is skipped and the database copy
		// is loaded directly.
		if (!MFTNetSync.bSalonInfo) {
			MFTNetSend.SyncSalonInfo(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					// The reply is parsed off the main thread; the result goes through the tMsg
					// field so that OnMain can read it afterwards.
					JKThread td = new JKThread();
					td.Start(new JKThreadListener() {
						@Override
						public void OnThread() {
							tMsg = MFTNetResult.SyncSalonInfo(tBody);
						}

						@Override
						public void OnMain() {
							// The update event is posted before the outcome is checked, so it
							// fires on both success and failure.
							EventBus.getDefault().post(new MFTUpdateMain());
							// An empty message or "无需同步" (no sync needed) counts as success; any
							// other text is treated as a failure, and both paths still end by
							// loading the database copy.
							if (!tMsg.equals("") && !tMsg.equals("无需同步")) {
								FailData();
							} else {
								UpdateSuccessData();
							}
						}

					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					FailData();
				}
			});
		} else {
			UpdateSuccessData();
		}
	}

	/**
	 * Fills a fresh bean from the database on the worker thread and swaps the field there, then
	 * renders and closes the dialog on the main thread.
	 */
	private void UpdateSuccessData() {
		new JKThread().Start(new JKThreadListener() {
			@Override
			public void OnThread() {
				MFTSalonBean b = new MFTSalonBean();
				MFTDBManager.getThis().getSalonInfo(b);
				bean = b;
			}

			@Override
			public void OnMain() {
				setData();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * On failure the salon info stored in the local database is shown, then the progress dialog is
	 * closed.
	 */
	private void FailData() {
		final MFTSalonBean b = new MFTSalonBean();
		new JKThread().Start(new JKThreadListener() {
			@Override
			public void OnThread() {
				MFTDBManager.getThis().getSalonInfo(b);
			}

			@Override
			public void OnMain() {
				// Unlike UpdateSuccessData, the loaded bean replaces the field on the main thread.
				bean = b;
				setData();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * The reply is parsed directly in the callback, without JKThread; an empty message means
	 * success and notifies the host activity through MFTIBindOrUnBind.
	 */
	private void requestUnbind() {
		MFTUIHelper.showProDialog(getActivity(), "请求中");
		MFTNetSend.UnbindSalon(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					String tBody, byte[] a_byBody) {
				String tMsg = MFTNetResult.UnbindSalon(tBody);
				if (tMsg.equals("")) {
					try {
						((MFTIBindOrUnBind) getActivity()).onUnbind();
					} catch (Exception e) {
					}
				} else {
					MFTUIHelper.showToast(tMsg);
				}
				MFTUIHelper.dismissProDialog();
			}

			@Override
			public void ReciveFaild(int nCode) {
				// Failure code -4 is the only one that shows no toast; the dialog is closed in
				// every case.
				if (nCode != -4)
					MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	private MFTSalonBean bean = new MFTSalonBean();
	/**
	 * Binding state as last read in setData; it decides which of the two buttons is shown.
	 */
	private boolean isDind;
	/**
	 * Written by the sync parse on the worker thread and read in OnMain.
	 */
	private String tMsg = null;

	private void setData() {
		dianming.setText(bean.shopName);
		address.setText(bean.address);
		tel.setText(bean.telephone);
		String str = "";
		if (!TextUtils.isEmpty(bean.businessTime)) {
			// businessTime is stored as "start||end" and must contain the separator; either part
			// may be empty. "09:00||21:00" is shown as "09:00——21:00".
			String[] string = bean.businessTime.split("\\|\\|", -1);
			str = string[0] + "——" + string[1];
		}
		time.setText(str);
		jianjie.setText(bean.shopInterduce);
		teshe.setText(bean.shopCharacter);
		// 判断是绑定 还是 解绑
		isDind = MFTStoredData.isBinded_fast();

		// Bound: show the unbind button and its label and hide the edit button; unbound: the
		// reverse. INVISIBLE keeps each button's layout space.
		if (isDind) {
			bind.setVisibility(ViewGroup.VISIBLE);
			bindtv.setVisibility(ViewGroup.VISIBLE);
			btn_acount_complite.setVisibility(ViewGroup.INVISIBLE);
		} else {
			bind.setVisibility(ViewGroup.INVISIBLE);
			bindtv.setVisibility(ViewGroup.INVISIBLE);
			btn_acount_complite.setVisibility(ViewGroup.VISIBLE);
		}
		// 初始化LOGO View
		if (bean.show_logo == 0) {
			// show_logo 0 selects a text logo in place of the image.
			tvLogoText.setText(bean.logo_text);
			tvLogoText.setVisibility(View.VISIBLE);
			mLogo.setVisibility(View.GONE);
		} else {
			// An empty logo field falls back to the built-in topbar drawable.
			if (!TextUtils.isEmpty(bean.logo)) {
				mLogo.setImageUri(bean.getLogo());
				System.out.println(bean.getLogo());
			} else
				mLogo.setImageResource(R.drawable.topbar_logo);
			tvLogoText.setVisibility(View.GONE);
			mLogo.setVisibility(View.VISIBLE);
		}
		// The photo list is cleared on every render and refilled only when photoUrl is non-empty,
		// so a salon without photos shows an empty strip.
		images.clear();
		if (!TextUtils.isEmpty(bean.photoUrl)) {
			images.addAll(bean.getPhotoslists());
		}
		lva.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_acount_complite:
			// The edit fragment gets a clone, so the shown bean stays untouched until a reload
			// replaces it.
			MFTSalonEditFrg bsFrg = new MFTSalonEditFrg();
			MFTSalonBean clonebean = new MFTSalonBean();
			bean.cloneTo(clonebean);
			bsFrg.initParams(clonebean);
			startFragmentForResult(bsFrg, REQCODE_OK);
			break;
		case R.id.bind:
			requestUnbind();
			break;

		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// RESULT_OK reloads through getData (server or database); RESULT_CANCELED just re-renders
		// the current bean.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			setData();
		}
	}

	private List<String> images = new ArrayList<String>();
	/**
	 * Adapter for the photo strip over images; it reuses rows through a view holder, and getItem
	 * and getItemId return fixed values.
	 */
	private BaseAdapter lva = new BaseAdapter() {
		class viewHolder {
			MFTRecycleImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder v = null;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lv_shalong_item, null);
				v = new viewHolder();
				v.image = (MFTRecycleImageView) convertView.findViewById(com.dalbeto.R.id.image);
				convertView.setTag(v);
			} else
				v = (viewHolder) convertView.getTag();
			// relative paths are resolved against the image host
			if (!TextUtils.isEmpty(images.get(position)))
				v.image.setImageUri(new StringBuilder(images.get(position).startsWith("http")?"":"http://pic.images.example/")
						.append(images.get(position)).toString());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return images.size();
		}
	};
}
