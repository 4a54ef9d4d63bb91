/*
 * Shows the VIP cards in a grid and lets the user add, open or delete them. getDate syncs with the
 * server only when MFTNetSync.bVIPCards is false. It parses the reply on a JKThread worker and
 * then, on success or failure, reloads every card from MFTDBManager into lists, which the adapter
 * reads. Opening or adding a card starts MFTVipcardDetailfrg for a result, and an OK result runs
 * getDate again.
 */
package com.mirodor.aimeishow.views.managercenter.vipcard;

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
import android.widget.GridView;
import android.widget.ImageButton;

import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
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
 * 会员卡管理
 */
public class MFTVipCardfrg extends MFTBaseFragment {
	private GridviewAdapter madapter;
	private GridView mGridView;
	private View root;
	/**
	 * Each of these carries a parse result from a JKThread's OnThread step to its OnMain step,
	 * where it is checked and possibly shown as a toast.
	 */
	private String tMsg = null, tDelMsg = null;
	/**
	 * The adapter reads lists. Reloads clear and refill it in place, so the adapter always sees
	 * the same list object.
	 */
	private List<MFTVIPCardBean> lists = new ArrayList<MFTVIPCardBean>();
	private List<MFTVIPCardBean> lists1 = new ArrayList<MFTVIPCardBean>();
	/**
	 * One copy shared by every READ open, so the detail screen edits this copy and not the bean
	 * held in lists.
	 */
	private MFTVIPCardBean clonebean = new MFTVIPCardBean();
	/**
	 * READ is 1 and EDIT is 2. The detail fragment's initParam keeps the given bean only for 1.
	 */
	private static final int READ = 1;
	private static final int EDIT = READ + 1;
	private static final int REQCODE_OK = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading starts at creation. The adapter is touched only in OnMain callbacks that run
		// after the async work.
		getDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.root = inflater.inflate(R.layout.vipcard, container, false);
		// The add-card button is shown only when isBinded_fast returns false.
		if (!MFTStoredData.isBinded_fast()) {
			showRightButton(R.drawable.bill_text_bg_1, "添加会员卡",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// EDIT with a null bean makes the detail screen start from a new empty
							// card.
							startFragmentVipcard(EDIT, null);
						}
					});
		}
		mGridView = (GridView) root.findViewById(R.id.card_gv);
		madapter = new GridviewAdapter();
		mGridView.setAdapter(madapter);

		return this.root;
	}

	public void getDate() {
		// Every branch below ends in UpdateSuccessData or FailData, and both dismiss this dialog.
		MFTUIHelper.showProDialog(getActivity(), "");
		if (!MFTNetSync.bVIPCards) {
			MFTNetSend.SyncVIPCards(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					new JKThread().Start(new JKThreadListener() {

						@Override
						public void OnThread() {

							tMsg = MFTNetResult.SyncVIPCards(tBody);

						}

						@Override
						public void OnMain() {

							// An empty result or the one fixed sync message counts as success. Any
							// other text is shown as a toast after the local reload.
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

					// A network failure still reloads whatever cards the database holds.
					tMsg = "网络异常";
					FailData();
				}
			});
		} else {
			UpdateSuccessData();
		}

	}

	private void UpdateSuccessData() {
		// temp is filled on the worker thread, and lists is changed only on the main thread in
		// OnMain.
		final ArrayList<MFTVIPCardBean> temp = new ArrayList<MFTVIPCardBean>();
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getVIPCards(temp);
			}

			@Override
			public void OnMain() {

				lists.clear();
				// lists1 takes the new list itself, and lists gets a copy of its contents.
				lists1 = temp;
				lists.addAll(lists1);
				madapter.notifyDataSetChanged();

				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * Same database reload as on success, but it then toasts tMsg.
	 */
	private void FailData() {
		final ArrayList<MFTVIPCardBean> temp = new ArrayList<MFTVIPCardBean>();
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getVIPCards(temp);
			}

			@Override
			public void OnMain() {

				lists.clear();
				lists.addAll(temp);
				madapter.notifyDataSetChanged();
				MFTUIHelper.showToast(tMsg);
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * 删除数据
	 */
	public void DeleteDate(final int position) {
		// position indexes lists. The sid of that row goes both to the server request and to the
		// result parser.
		MFTUIHelper.showProDialog(getActivity(), "删除中");
		MFTNetSend.DelVipCards(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThreadListener() {

					@Override
					public void OnThread() {
						tDelMsg = MFTNetResult.DelVipCards(tBody,
								lists.get(position).sid);

					}

					@Override
					public void OnMain() {
						// An empty result means the server accepted the delete. The row is dropped
						// locally and the database is not reloaded.
						if (tDelMsg.equals("")) {
							lists.remove(position);
							madapter.notifyDataSetChanged();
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
		}, lists.get(position).sid);
	}

	class GridviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Each adapter method reads lists directly, and item ids are just positions.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// A new row view is inflated only when none is recycled. Its child views are cached in
			// a ViewHolder stored as the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.vipcard_gv_item, null);

				vh.image = (MFTRecycleImageView) convertView
						.findViewById(R.id.vcd_gv_item_iv);
				vh.button = (ImageButton) convertView
						.findViewById(R.id.vcd_gv_item_ibtn);
				vh.edit = (Button) convertView.findViewById(R.id.button1);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// With no thumbnail URL, a bundled default drawable is shown.
			if (!TextUtils.isEmpty(lists.get(position).getThumbHttpUri())) {
				vh.image.setImageUri(lists.get(position).getThumbHttpUri());
			} else {
				vh.image.setImageResource(R.drawable.default_store);
			}
			ImageButton button = vh.button;
			// Listeners are rebound on every getView call, so a recycled view captures its current
			// position, not an old one.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// DeleteDate runs only from the listener handed to the confirmation dialog.
					MFTUtil.showDialog(getActivity(), "是否确定删除？",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									DeleteDate(position);
								}
							}, null, false);
				}
			});

			Button btnEdit = vh.edit;
			btnEdit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The edit button and the image both open the card in READ mode.
					startFragmentVipcard(READ, lists.get(position));
				}
			});

			MFTRecycleImageView imageview = vh.image;
			imageview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startFragmentVipcard(READ, lists.get(position));

				}
			});

			return convertView;
		}

		class ViewHolder {
			MFTRecycleImageView image;
			ImageButton button;
			Button edit;
		}
	}

	/**
	 * 打开会员卡详情
	 */
	private void startFragmentVipcard(int choose, MFTVIPCardBean bean) {
		// In READ mode, bean must be non-null and is copied into clonebean first, so cancelling
		// the detail screen leaves the grid's bean unchanged.
		MFTVipcardDetailfrg frg = new MFTVipcardDetailfrg();
		if (choose == READ) {
			bean.cloneTo(clonebean);
			frg.initParam(choose, clonebean);
		} else {
			frg.initParam(choose, bean);
		}
		startFragmentForResult(frg, REQCODE_OK);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload. The detail screen sets it after a successful save.
		if (resultCode == Activity.RESULT_OK) {
			getDate();
		}
	}
}
