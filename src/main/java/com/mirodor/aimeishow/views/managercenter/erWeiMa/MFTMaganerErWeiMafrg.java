/*
 * Shows QR code entries in a horizontal list and lets the user add, edit or delete them. getData
 * shows a progress dialog and sends a sync request, then parses the reply on a worker thread.
 * Whether or not the sync succeeds, rows are then reloaded from the local database into lists on
 * the main thread and the adapter is refreshed. Add and edit open an edit fragment for a result,
 * and a RESULT_OK return runs getData again. Delete asks for confirmation, sends a request by sid
 * and removes the row locally when the parsed reply is empty.
 */
package com.mirodor.aimeishow.views.managercenter.erWeiMa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTErWeiMaUtils;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 二维码列表
 */
public class MFTMaganerErWeiMafrg extends MFTBaseFragment implements MFTOnInnerClickListener {
	private View root;
	private MFTHorizontalListView horizontalListView;
	private QrCodeListAdapter adapter;
	/**
	 * Written on the worker thread and read in the matching OnMain callback, so overlapping syncs
	 * share this one field.
	 */
	private String tMsg = null;
	private String tDelMsg = null;
	/**
	 * Both request codes lead to the same handling in onFragmentResult, which checks only
	 * resultCode.
	 */
	private int Req_ok = 1;
	private int Req_bianji = 2;
	/**
	 * Backing list read directly by the adapter; it is replaced or shrunk only inside OnMain
	 * callbacks on the main thread.
	 */
	private List<MFTTwoDCodesBean> lists = new ArrayList<MFTTwoDCodesBean>();
	/**
	 * Size in dp, converted to pixels and used for both width and height of each QR bitmap.
	 */
	private static final int imageWith = 136;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sync starts before the view exists, so the progress dialog is attached to the
		// activity rather than to root.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = getActivity().getLayoutInflater().inflate(R.layout.manager_erweima1, null);
		initView();
		initlistener();
		return root;
	}

	private void initlistener() {
		showRightButton(R.drawable.bill_text_bg_1, "添加", new View.OnClickListener() {
			public void onClick(View v) {
				MFTMaganerErweiMaEdit frg = new MFTMaganerErweiMaEdit();
				// Add mode passes 0 and no bean, while edit in onInnerClick passes 1 with a copied
				// bean.
				frg.applyPrames(0, null);
				startFragmentForResult(frg, Req_ok);
			}
		});
	}

	private void initView() {
		horizontalListView = (MFTHorizontalListView) root.findViewById(R.id.hlv_erweima);
		adapter = new QrCodeListAdapter(this);
		horizontalListView.setAdapter(adapter);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Any other result leaves the shown list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		MFTNetSend.SyncTwoCodes(new JKSocketLinstener() {

			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					public void OnThread() {
						tMsg = MFTNetResult.SyncTwoCodes(tBody);
					}

					public void OnMain() {
						// An empty message or "无需同步" counts as success. Any other text goes to
						// FailData, which still shows the locally stored rows.
						if (tMsg.equals("") || tMsg.equals("无需同步")) {
							UpdateSuccessData();
						} else {
							FailData();
						}
					}
				});
			}

			public void ReciveFaild(int nCode) {
				FailData();
			}
		});
	}

	/**
	 * 同步数据成功-改变状态
	 */
	private void UpdateSuccessData() {
		// temps is filled off the main thread and copied into lists only in OnMain, so the adapter
		// never sees a half-filled list.
		List<MFTTwoDCodesBean> temps = new ArrayList<MFTTwoDCodesBean>();
		new JKThread().Start(new JKThread.JKThreadListener() {

			public void OnThread() {
				MFTDBManager.getThis().get2DCodes(temps);
			}

			public void OnMain() {
				lists.clear();
				lists.addAll(temps);
				adapter.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 失败的数据和未更新的数据显示
	 */
	private void FailData() {
		// Same reload as UpdateSuccessData, so the user sees whatever the database currently
		// holds.
		List<MFTTwoDCodesBean> temps = new ArrayList<MFTTwoDCodesBean>();
		new JKThread().Start(new JKThread.JKThreadListener() {

			public void OnThread() {
				MFTDBManager.getThis().get2DCodes(temps);
			}

			public void OnMain() {
				lists.clear();
				lists.addAll(temps);
				adapter.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 删除
	 */
	private void delData(final long sid, final int position) {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		MFTNetSend.DelTwoCodes(new JKSocketLinstener() {

			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					public void OnThread() {
						tDelMsg = MFTNetResult.DelTwoCodes(tBody, sid);
					}

					public void OnMain() {
						// An empty parse result means the server accepted the delete. Any other
						// text is shown to the user as the error.
						if (tDelMsg.equals("")) {
							MFTUIHelper.showToast("删除成功！");
							// Removes by the position captured when the row was clicked; the
							// database rows are not reread here.
							lists.remove(position);
							adapter.notifyDataSetChanged();
						} else {
							MFTUIHelper.showToast(tDelMsg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			public void ReciveFaild(int nCode) {
				// On a network failure only the dialog is closed, with no toast and no change to
				// the list.
				MFTUIHelper.dismissProDialog();
			}
		}, sid);
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById calls.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public RelativeLayout layout;
		public Button del;
		public Button edit;
	}

	private class QrCodeListAdapter extends BaseAdapter {

		// 接口的实例引用
		private MFTOnInnerClickListener listener;

		// 构造函数
		public QrCodeListAdapter(MFTOnInnerClickListener listener) {
			this.listener = listener;
		}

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
			// The id is just the position, so it changes when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 用自定义的点击事件接口做为onClick方法的参数
			// 而且利用position来区别绑定到哪个convertView中
			View.OnClickListener onclick = new View.OnClickListener() {

				// A new listener is made on every bind, so a recycled view always reports the row
				// it currently shows.
				public void onClick(View v) {
					listener.onInnerClick(v, position);
				}
			};
			ViewHolder vh;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lv_item_erweima, null);
				vh = new ViewHolder();
				vh.image = (ImageView) convertView.findViewById(R.id.imageERweima);
				vh.del = (Button) convertView.findViewById(R.id.btn_del);// 删除
				vh.edit = (Button) convertView.findViewById(R.id.btn_edit);// 编辑
				vh.tv1 = (TextView) convertView.findViewById(R.id.tvname);
				vh.tv2 = (TextView) convertView.findViewById(R.id.tvDescribe1);
				vh.tv3 = (TextView) convertView.findViewById(R.id.tvDescribe2);
				vh.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			MFTTwoDCodesBean bean = lists.get(position);
			// The QR bitmap is rebuilt from qr_url on every bind, at 136 dp square converted to
			// pixels.
			vh.image.setImageBitmap(MFTErWeiMaUtils.createImage(bean.qr_url, (int) MFTUtil.getPx_byDp(imageWith), (int) MFTUtil.getPx_byDp(imageWith)));
			vh.del.setOnClickListener(onclick);
			vh.edit.setOnClickListener(onclick);
			// Reset on each bind because a recycled view is reused.
			vh.del.setVisibility(View.VISIBLE);
			vh.edit.setVisibility(View.VISIBLE);

			vh.layout.setOnClickListener(onclick);
			vh.tv1.setText(bean.qr_name);
			vh.tv2.setText(bean.qr_des_01);
			vh.tv3.setText(bean.qr_des_02);
			// Cycles three backgrounds by position. For example, position 4 gives 4 % 3 = 1, which
			// is erweima02.
			vh.layout.setBackgroundResource(chooseBg(position % 3));
			return convertView;
		}

		/**
		 * Returns 0 only for an index outside 0 to 2, which position % 3 never yields for a
		 * non-negative position.
		 */
		public int chooseBg(int index) {
			int bgRes = 0;
			switch (index) {
				case 0:
					bgRes =R.drawable.erweima01;
					break;
				case 1:
					bgRes =R.drawable.erweima02;
					break;
				case 2:
					bgRes =R.drawable.erweima03;
					break;
				default:
					break;
					
			}
			return bgRes;
		}
	}

	@Override
	public void onInnerClick(View v, final int position) {
		// The del, edit and layout views of every row share one listener, so the clicked view's id
		// decides the action.
		switch (v.getId()) {
			case R.id.btn_del:
				MFTUtil.showDialog(getActivity(), "是否确定删除？", new View.OnClickListener() {

					public void onClick(View v) {
						// Uses the position captured when the dialog was opened to get both the
						// sid and the index to remove.
						delData(lists.get(position).sid, position);
					}
				}, null, false);
				break;
			case R.id.btn_edit:
			case R.id.layout:
				MFTMaganerErweiMaEdit edit = new MFTMaganerErweiMaEdit();
				MFTTwoDCodesBean tempBean =  new MFTTwoDCodesBean();
				// The editor gets a separate bean filled by cloneTo rather than the list's own
				// object. The list is then refreshed through getData on RESULT_OK.
				lists.get(position).cloneTo(tempBean);
				edit.applyPrames(1, tempBean);
				startFragmentForResult(edit, Req_bianji);
				break;
		}
	}
}
