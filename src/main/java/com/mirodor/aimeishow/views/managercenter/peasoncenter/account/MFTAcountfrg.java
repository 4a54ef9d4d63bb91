/*
 * Shows the logged-in hairer's profile read-only and opens the editor. getDate runs from onCreate:
 * if hairers have not been synced yet it requests a sync and parses it off the main thread;
 * otherwise it goes straight to the database. Either way, UpdateSuccessData or FailData reads all
 * hairers from the local database and shows the one whose h_uid matches the stored uid. The edit
 * button passes clonebean to MFTAcountEditFrg. A RESULT_OK reply reloads everything; a cancel
 * redraws from bean. Logout clears the stored login and opens the login screen.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.lormetia.meifatong.activity.MFTLoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTAcountfrg extends MFTBaseFragment {
	private TextView name, sex, position, techang, telephone, holiday,
			signatrue, history;
	private Button btn_ok;
	private ListView mListView;
	private myadapetr madapter;
	private String tMsg = null;
	/**
	 * Relative picture path shown when the hairer has no pictures; the adapter adds the host
	 * prefix because it starts with neither "/" nor "http".
	 */
	private String defaute = "public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg";
	private View root;
	private static final int REQCODE_OK = 11;
	/**
	 * bean is what is displayed; clonebean is a separate copy given to the editor, which writes
	 * into it, so a cancelled edit leaves bean unchanged.
	 */
	private MFTHairerBean bean,clonebean = new MFTHairerBean();
	private List<String> lists = new ArrayList<String>();

	private static final int READ = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.acount, container, false);
		initView();
		return root;
	}

	private void initView() {

		name = (TextView) root.findViewById(R.id.name);
		sex = (TextView) root.findViewById(R.id.sex);
		position = (TextView) root.findViewById(R.id.position);
		techang = (TextView) root.findViewById(R.id.techang);
		telephone = (TextView) root.findViewById(R.id.tel);
		holiday = (TextView) root.findViewById(R.id.holiday);
		signatrue = (TextView) root.findViewById(R.id.signature);
		history = (TextView) root.findViewById(R.id.jianli);
		btn_ok = (Button) root.findViewById(R.id.btn_acount_complite);
		mListView = (ListView) root.findViewById(R.id.listView);
		madapter = new myadapetr();
		mListView.setAdapter(madapter);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAcountfrg();
			}
		});
		root.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MFTStoredData.getThis().loginOut();
				startActivity(new Intent(MFTAcountfrg.this.getActivity(),MFTLoginActivity.class));
				// The login activity starts before this screen finishes.
				finish();
			}
		});
	
	}

	private void startAcountfrg() {
		

		MFTAcountEditFrg frg= new MFTAcountEditFrg();
		// choose 1 makes the editor work on clonebean rather than a new bean.
		frg.initParam(1, clonebean);
		startFragmentForResult(frg, REQCODE_OK);
	}
	private void setData() {
		// With no bean loaded yet, only the list is refreshed.
		if (bean != null) {
			name.setText(bean.hairstyName);

			if (bean.Sex == 1) {
				sex.setText("男");
			} else {
				sex.setText("女");
			}
			position.setText(bean.Position);
			techang.setText(bean.Speciality);
			telephone.setText(bean.Phone);
			holiday.setText(bean.RestDay);
			signatrue.setText(bean.Introduce);
			history.setText(bean.Experience);
			lists.clear();
			lists.addAll(bean.getHairerThumbUrl());
			// The default picture keeps the list from being empty.
			if(lists.size()==0){
				lists.add(defaute);
			}
		}
		madapter.notifyDataSetChanged();
	}

	public void getDate() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		// Once hairers are synced, the network is skipped and data comes from the database.
		if (!MFTNetSync.bHairers) {
			MFTNetSend.SyncHairers(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {

					// 更具uid 获取发型师信息

					new JKThread().Start(new JKThread.JKThreadListener() {

						@Override
						public void OnThread() {

							tMsg = MFTNetResult.SyncHairers(tBody);

						}

						@Override
						public void OnMain() {

							// An empty message or the no-sync-needed message counts as success;
							// any other message still falls back to the database through FailData.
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
					// A network failure still shows the last stored record.
					FailData();

				}
			});

		} else {
			UpdateSuccessData();

		}

	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// RESULT_OK means the editor saved, so data is reloaded; a cancel only redraws the
		// unchanged bean.
		if (resultCode == Activity.RESULT_OK) {
			//刷新
			getDate();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			setData();
		}

	}

	private void UpdateSuccessData() {

		// One copy object is reused, so if several records match the uid, the last match is shown.
		final MFTHairerBean hairerCopy = new MFTHairerBean();
		final ArrayList<MFTHairerBean> list = new ArrayList<MFTHairerBean>();

		new JKThread().Start(new JKThread.JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getHairers(list);
			}

			@Override
			public void OnMain() {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					MFTHairerBean tmpB = list.get(i);
					// Only the record matching the stored uid is shown; with no match, fields keep
					// their old values and the dialog still closes.
					if (tmpB.h_uid == MFTStoredData.getUid_fast()) {
						tmpB.cloneTo(hairerCopy);
						bean = hairerCopy;
						bean.cloneTo(clonebean);
						setData();
					}
				}

				MFTUIHelper.dismissProDialog();
			}
		});

	}

	private void FailData() {
		// 读取数据库。

		final ArrayList<MFTHairerBean> list = new ArrayList<MFTHairerBean>();

		new JKThread().Start(new JKThread.JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getHairers(list);
			}

			@Override
			public void OnMain() {

				// The stored record of the logged-in user is shown, then the progress dialog is closed.
				int len = list.size();
				for (int i = 0; i < len; i++) {
					MFTHairerBean tmpB = list.get(i);
					if (tmpB.h_uid == MFTStoredData.getUid_fast()) {
						// Unlike UpdateSuccessData, a fresh copy is made for each matching record.
						MFTHairerBean hairerCopy = new MFTHairerBean();
						tmpB.cloneTo(hairerCopy);
						bean = hairerCopy;
						bean.cloneTo(clonebean);
						setData();
					}
				}
				MFTUIHelper.dismissProDialog();
			}
		});
	}
	
	
	class myadapetr extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			// Rows are reused through a ViewHolder, so only the image URL is set on recycled
			// views.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.acount_listitem, null);
				vh.image = (MFTRecycleImageView) convertView
						.findViewById(com.dalbeto.R.id.image);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Paths starting with "/" or "http" are used as they are; others, such as the default,
			// get the picture host prefixed.
			vh.image.SetImageAsync((lists.get(position).startsWith("/") ||lists.get(position).startsWith("http")? "" : "http://pic.vendor.example/")
					+ lists.get(position));

			return convertView;
		}

		class ViewHolder {

			MFTRecycleImageView image;

		}
	}

}
