/*
 * Shows the stored hairdressers as a gallery of cards and lets the user open, add or delete one.
 * getData fills the shared lists field, either straight from the local database or after a server
 * sync, and the adapter draws every card from that same list. Each card's buttons call startHairer
 * to open the editor fragment, or deleteDate to remove the hairer on the server and then from the
 * list. When the editor returns RESULT_OK, getData runs again and the gallery reloads. The
 * progress dialog opened by getData or deleteDate is closed in each of their completion paths.
 */
package com.mirodor.aimeishow.views.managercenter.hairer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyGallery;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTHairerDangAnfrg extends MFTBaseFragment implements View.OnClickListener {

	protected static final int OK = 0;
	/**
	 * READ and EDIT are the modes passed to MFTHairerEditfrg.initParam: READ opens an existing
	 * hairer as a copy, and EDIT opens the editor with the bean as given, which is null from the
	 * add button.
	 */
	private static final int READ = 1;
	private static final int EDIT = 2;

	private View root;
	/**
	 * These carry the parse result from a JKThread's OnThread callback to its OnMain callback.
	 */
	private String tMsg = null;
	private String tDelMsg = null;
	/**
	 * The adapter reads this list on every call, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<MFTHairerBean> lists = new ArrayList<MFTHairerBean>();
	private List<MFTHairerBean> lists1 = new ArrayList<MFTHairerBean>();
	private MFTMyGallery mGallery;
	private MyAdapter myAdapter;
	/**
	 * One reused copy target: each READ overwrites it with the chosen hairer.
	 */
	private MFTHairerBean clonebean = new MFTHairerBean();

	/**
	 * onFragmentResult does not check this code, so any RESULT_OK reloads the list.
	 */
	private static final int REQCode_OK = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.hairer_dangan, container, false);

		// Clicks on this button reach onClick, which opens the editor in EDIT mode when the id is
		// btnRight.
		showRightButton(R.drawable.bill_text_bg_1, "添加发型师", this);

		mGallery = (MFTMyGallery) root.findViewById(R.id.galHairer);
		myAdapter = new MyAdapter();
		mGallery.setAdapter(myAdapter);

		return root;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Loading starts in onCreate, before the view and adapter are built in onCreateView.
		getData();
	}

	public void getData() {
		MFTUIHelper.showProDialog(getActivity(), "");
		// When bHairers is set, the server call is skipped and the list is read from the local
		// database alone.
		if (MFTNetSync.bHairers) {
			UpdateSuccessData();
		} else {
			MFTNetSend.SyncHairers(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					new JKThread().Start(new JKThread.JKThreadListener() {

						@Override
						public void OnThread() {
							// The text returned by MFTNetResult.SyncHairers decides the branch
							// taken in OnMain.
							tMsg = MFTNetResult.SyncHairers(tBody);
						}

						@Override
						public void OnMain() {
							// An empty message or "无需同步" both count as success. Any other text
							// falls through to FailData, which shows the locally stored list and
							// closes the dialog.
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
					// A network failure still shows whatever the local database holds.
					FailData();
				}
			});
		}
	}

	private void UpdateSuccessData() {
		final ArrayList<MFTHairerBean> temp = new ArrayList<MFTHairerBean>();
		new JKThread().Start(new JKThread.JKThreadListener() {

			@Override
			public void OnThread() {
				// getHairers fills the final temp list, which both callbacks of this JKThread
				// share.
				MFTDBManager.getThis().getHairers(temp);
			}

			@Override
			public void OnMain() {
				// lists is cleared and refilled from temp, while lists1 ends up referring to temp
				// itself, so later removals from lists leave lists1 unchanged.
				lists.clear();
				lists1 = temp;
				lists.addAll(lists1);
				myAdapter.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}

	/**
	 * Runs the same database reload as UpdateSuccessData, so a failed sync still shows the local
	 * list.
	 */
	private void FailData() {
		final ArrayList<MFTHairerBean> temp = new ArrayList<MFTHairerBean>();
		new JKThread().Start(new JKThread.JKThreadListener() {
			@Override
			public void OnThread() {
				MFTDBManager.getThis().getHairers(temp);
			}

			@Override
			public void OnMain() {
				lists.clear();
				lists1 = temp;
				lists.addAll(lists1);
				myAdapter.notifyDataSetChanged();
				MFTUIHelper.dismissProDialog();
			}
		});
	}


	/**
	 * sid identifies the hairer in the server request and in parsing its reply, and position is
	 * the index in lists to drop on success. An empty tDelMsg means success; any other text is
	 * shown as a toast, and the list stays unchanged.
	 */
	public void deleteDate(final long sid, final int position) {
		MFTUIHelper.showProDialog(getActivity(), "");
		MFTNetSend.DelHairer(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,
					byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						tDelMsg = MFTNetResult.DelHairer(tBody,sid);
					}

					@Override
					public void OnMain() {
						if (tDelMsg.equals("")) {
							// position is the index captured when the card was bound in getView.
							lists.remove(position);
							myAdapter.notifyDataSetChanged();
						} else {
							MFTUIHelper.showToast(tDelMsg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				// On a network failure the list stays unchanged and only the toast is shown.
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, sid);
	}

	class MyAdapter extends BaseAdapter {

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
			// Item ids are just positions, so they change whenever an earlier item is removed.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once, and their subviews are cached in the tag so that recycled
			// views skip findViewById.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.fxsgl_glery_item, null);
				holder = new ViewHolder();
				holder.image = (MFTRecycleImageView) convertView
						.findViewById(R.id.ivAvatar);
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.TVFXSGL);
				holder.btn = (Button) convertView.findViewById(R.id.fxsEdit);
				holder.close = (ImageButton) convertView.findViewById(R.id.close);
				holder.ivRecomStatus = (ImageView) convertView
						.findViewById(R.id.ivRecomStatus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MFTHairerBean bean = lists.get(position);
			holder.image.setImageUri(bean.getHairstyThumb_Url());

			// Listeners are set again on every bind so that a recycled view acts on its current
			// position.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startHairer(READ, lists.get(position));
				}
			});

			holder.mTextView.setText(bean.getHairstyName());

			// 如果是快速登陆的id不显示删除按钮
			long uid = bean.getH_uid();
			// Visibility is set in both branches because a recycled view may still hold the other
			// state.
			if (uid == MFTStoredData.getUid_fast()) {
				holder.close.setVisibility(View.GONE);
			} else {
				holder.close.setVisibility(View.VISIBLE);
			}
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startHairer(READ, lists.get(position));
				}
			});

			holder.close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion runs only from the confirm listener of this dialog; no listener is
					// given for cancel.
					MFTUtil.showDialog(getActivity(), "是否确定删除？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									deleteDate(lists.get(position).sid, position);

								}
							}, null, false);

				}
			});

			// A first_index of 1 shows the badge; 0 or a negative value hides it.
			if (bean.first_index > 0) {
				holder.ivRecomStatus.setVisibility(View.VISIBLE);
			} else {
				holder.ivRecomStatus.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			MFTRecycleImageView image;
			TextView mTextView;
			Button btn;
			ImageButton close;
			ImageView ivRecomStatus;
		}
	}


	private void startHairer(int choose, MFTHairerBean bean) {
		MFTHairerEditfrg frg = new MFTHairerEditfrg();
		if (choose == READ) {
			// The editor gets the copy, so its changes don't reach the list entry; the list only
			// changes when getData reloads it.
			bean.cloneTo(clonebean);
			frg.initParam(choose, clonebean);
		} else {
			frg.initParam(choose, bean);
		}

		// The editor's result comes back through onFragmentResult.
		startFragmentForResult(frg, REQCode_OK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			startHairer(EDIT, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// When bHairers is set, this reload reads only the local database and skips the
			// server.
			getData();
		}
	}

}
