/*
 * Shows the color entries in a grid, keeps them in step with the server and the local database,
 * and lets the user add, edit or delete them. On creation it runs a color sync unless
 * MFTNetSync.bColor is already set. On a JKThread worker it then reads the local color list into
 * tmpBean. Back on the main thread it copies the entries with a positive sid into listbean and
 * refreshes the adapter. Add and edit open MFTColorAdd for a result, and a RESULT_OK reply reloads
 * the database list; delete asks for confirmation, sends the request by sid, and drops the row
 * only when the parsed reply is empty.
 */
package com.mirodor.aimeishow.views.managercenter.colorbatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 色标列表
 * 
 */
public class MFTColorList extends MFTBaseFragment implements OnClickListener, MFTOnInnerClickListener {
	/**
	 * 以下记录网络请求message，当接口返回的时候，提示错误
	 */
	private String tMsg = null;
	/**
	 * Parsed reply of the delete request; an empty string means success, and any other text is
	 * shown as a toast.
	 */
	private String tDelMsg = null;
	private final int REQ_ADD_EDIT_INfO = 1;// 请求修改、和添加页面
	private GridView gv_color;
	private List<MFTColorBatchBean> listbean = new ArrayList<MFTColorBatchBean>();
	/**
	 * Staging list filled from the database on a worker thread; tmpToList consumes it and sets it
	 * to null, so getData or getLocalData must create a new one before each load.
	 */
	private List<MFTColorBatchBean> tmpBean;
	private BaseAdapter adpColor = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Built on each call so the listener captures this call's position; a recycled row
			// view thus routes clicks to the item it now shows, not the one it was first built
			// for.
			OnClickListener onItemClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					onInnerClick(v, position);
				}
			};

			ViewHolder holder;
			// Only a new row inflates and looks up its three child views; a reused row takes them
			// from its tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_color_list, null);
				holder = new ViewHolder();
				holder.ib = (ImageButton) convertView.findViewById(R.id.ib_delete);
				holder.riv = (MFTRecycleImageView) convertView.findViewById(R.id.riv_color);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MFTColorBatchBean bean = listbean.get(position);
			holder.riv.setImageUri(bean.getHttpUrl());
			holder.tv.setText(bean.colorName);
			// The delete button and the image share one listener; onInnerClick tells them apart by
			// view id.
			holder.ib.setOnClickListener(onItemClick);
			holder.riv.setOnClickListener(onItemClick);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return listbean.get(position);
		}

		@Override
		public int getCount() {
			return listbean.size();
		}
	};

	public MFTColorList() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading starts before any view exists; the adapter reads listbean, so the grid picks up
		// the entries once tmpToList calls notifyDataSetChanged.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_color_list, container, false);
		gv_color = (GridView) root.findViewById(R.id.gv_color);
		showRightButton(R.drawable.bill_text_bg_1, "添加色标", this);
		gv_color.setAdapter(adpColor);
		return root;
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_ADD_EDIT_INfO:
			if (resultCode == Activity.RESULT_OK) {// 提示刷新
				// Reads the database on the calling thread instead of through JKThread, so the
				// list is refreshed before this method returns.
				getLocalData();
			}
			break;
		}

	}

	private void getData() {
		MFTUIHelper.showProDialog(getActivity(), "数据获取中..");
		tmpBean = new ArrayList<MFTColorBatchBean>();
		// The sync request is sent only while MFTNetSync.bColor is false; otherwise the local
		// database is taken as current.
		if (!MFTNetSync.bColor) {
			MFTNetSend.SyncColor(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {

					new JKThread().Start(new JKThreadListener() {

						@Override
						public void OnThread() {
							tMsg = MFTNetResult.SyncColor(tBody);
						}

						@Override
						public void OnMain() {

							// An empty message or "无需同步" counts as success. Any other text takes
							// the failure path, which shows the local data and dismisses the dialog.
							if (tMsg.equals("") || tMsg.equals("无需同步")) {
								UpdateSuccessData();
							} else {
								FailData();
							}
						}
					});

				}

				@Override
				public void ReciveFaild(int nCode) {
					// A network failure still loads and shows the locally stored colors.
					FailData();
				}
			});
		} else {
			UpdateSuccessData();
		}

	}

	/**
	 * Reads the database into tmpBean on a worker thread, then publishes the result and closes the
	 * progress dialog on the main thread.
	 */
	private void UpdateSuccessData() {
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getColorList(tmpBean);
			}

			@Override
			public void OnMain() {
				tmpToList();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	private void FailData() {
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getColorList(tmpBean);
			}

			@Override
			public void OnMain() {
				tmpToList();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	private void tmpToList() {
		listbean.clear();
		for (int i = 0, length = tmpBean.size(); i < length; i++) {
			MFTColorBatchBean bean = tmpBean.get(i);
			// Only entries with a positive sid are listed; for example, a tmpBean holding sids 3,
			// 0 and 7 yields two rows, 3 and 7.
			if (bean.sid > 0) {
				listbean.add(bean);
			}
		}
		// Drops the staging list so that the next load starts from a fresh one.
		tmpBean = null;
		adpColor.notifyDataSetChanged();
	}

	private void getLocalData() {
		tmpBean = new ArrayList<MFTColorBatchBean>();
		MFTDBManager.getThis().getColorList(tmpBean);
		tmpToList();
	}

	private void requestDel(final int posi) {
		MFTUIHelper.showProDialog(getActivity(), "操作中 ..");
		MFTNetSend.DelColorBatch(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThreadListener() {

					@Override
					public void OnThread() {
						// The sid is read again here through posi, the position the delete was
						// started for.
						tDelMsg = MFTNetResult.DelColorBatch(tBody, listbean.get(posi).sid);
					}

					@Override
					public void OnMain() {

						if (tDelMsg.equals("")) {
							// Removes the row by position in memory instead of reloading the
							// database.
							listbean.remove(posi);
							adpColor.notifyDataSetChanged();
						} else {
							MFTUIHelper.showToast(tDelMsg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, listbean.get(posi).sid);

	}

	private void alertDel(final int posi) {
		MFTUtil.showDialog(getActivity(), "是否删除该色标?", new OnClickListener() {// 列表删除

					@Override
					public void onClick(View v) {
						requestDel(posi);
					}
				}, null, true);
	}

	private void luanchEdit(int posi) {
		MFTColorAdd frg = new MFTColorAdd();
		frg.initParams(listbean.get(posi));
		startFragmentForResult(frg, REQ_ADD_EDIT_INfO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			MFTBaseFragment frg = new MFTColorAdd();
			startFragmentForResult(frg, REQ_ADD_EDIT_INfO);
			break;
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		// Clicks that MFTUtil.isFastDoubleClick(200) reports as too quick are ignored, so a double
		// tap does not open two editors or two dialogs.
		if (!MFTUtil.isFastDoubleClick(200)) {
			switch (v.getId()) {
			case R.id.riv_color:
				luanchEdit(position);// 列表修改
				break;
			case R.id.ib_delete:
				alertDel(position);
				break;
			}
		}

	}

	private class ViewHolder {
		public ImageButton ib;
		public MFTRecycleImageView riv;
		public TextView tv;
	}
}
