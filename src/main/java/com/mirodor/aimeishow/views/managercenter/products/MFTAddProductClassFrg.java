/*
 * Shows the product categories loaded from the local database in a list and lets the user add one
 * through an inline edit panel, delete one per row, or open MFTProductClassesEditFrg to rename
 * them. Add and delete send a request through MFTNetSend. The reply is parsed on a worker thread
 * by MFTNetResult into a message field, and that message is checked on the main thread. An empty
 * message counts as success and leads to reflshLv, which refills typeGroups from the database and
 * refreshes the adapter. The list, the adapter and both message fields are shared across these
 * callbacks.
 */
package com.mirodor.aimeishow.views.managercenter.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.socket.JKHttpSocket;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTAddProductClassFrg extends MFTBaseFragment implements MFTOnInnerClickListener, View.OnClickListener {
	private View llEdit;
	private EditText etClassName;
	private ListView lv;
	/**
	 * Written on the worker thread by MFTNetResult.AddProductType and read in OnMain; an empty
	 * string means the add succeeded.
	 */
	private String tMsg = null;
	/**
	 * Same role as tMsg, but for delete replies.
	 */
	private String tDeleteMsg = null;
	/**
	 * Request code for the rename screen; onFragmentResult reloads the list only for this code
	 * together with RESULT_OK.
	 */
	private final static int REQST_CODE = 1;
	/**
	 * Latest delete request, kept so that a new delete can stop it before replacing it.
	 */
	private JKHttpSocket jkhsDel = null;
	/**
	 * Backing list for the adapter. It is refilled in place, so the adapter keeps reading the same
	 * instance.
	 */
	List<MFTProductTypeBean> typeGroups = new ArrayList<>();

	/**
	 * Clearing first keeps repeated reloads from appending duplicates.
	 */
	private void getData() {
		typeGroups.clear();
		MFTDBManager.getThis().getProductTypes(typeGroups);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here so that the data is present before onCreateView attaches the adapter.
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.lo_productmanage_edit, container, false);
		lv = (ListView) root.findViewById(R.id.lv_classes);
		llEdit = root.findViewById(R.id.llEdit);
		etClassName = (EditText) root.findViewById(R.id.etClassName);
		root.findViewById(R.id.btnBack).setOnClickListener(this);
		root.findViewById(R.id.btnAddClasses).setOnClickListener(this);
		root.findViewById(R.id.btnEditClasses).setOnClickListener(this);
		root.findViewById(R.id.btnDiss).setOnClickListener(this);
		root.findViewById(R.id.btnOk).setOnClickListener(this);
		lv.setAdapter(addTypes);
		// Set before any action, so the caller receives RESULT_OK even if the user only presses
		// back.
		setResult(Activity.RESULT_OK);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				addTypeData();
				break;
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnAddClasses:
				// btnDiss clears and hides this panel again.
				llEdit.setVisibility(View.VISIBLE);
				break;
			case R.id.btnEditClasses:
				MFTProductClassesEditFrg classesEditFrg = new MFTProductClassesEditFrg();
				startFragmentForResult(classesEditFrg, REQST_CODE);
				break;

			case R.id.btnDiss:
				etClassName.setText("");
				llEdit.setVisibility(View.GONE);
				break;
		}
	}

	private void addTypeData() {
		// isEmpty is true only for null or zero length, so a name made only of spaces passes.
		if (TextUtils.isEmpty(etClassName.getText())) {
			MFTUIHelper.showToast("请填写需要添加类别的名称！");
		} else {
			final MFTProductTypeBean b = new MFTProductTypeBean();
			// Every category added from this screen gets ParentID 0.
			b.ParentID = 0;
			b.ClassName = etClassName.getText().toString();
			// Dismissed either in OnMain after parsing or in ReciveFaild.
			MFTUIHelper.showProDialog(getActivity(), "");
			MFTNetSend.AddProductType(new JKSocketLinstener() {

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
					// Parsing runs off the main thread; OnMain then does the view updates.
					new JKThread().Start(new JKThread.JKThreadListener() {

						@Override
						public void OnThread() {
							tMsg = MFTNetResult.AddProductType(tBody, b);
						}

						@Override
						public void OnMain() {
							// On success the panel is cleared, hidden and the list reloaded;
							// otherwise the panel stays open with the typed name so the user can
							// retry. The dialog is dismissed in both cases.
							if (tMsg.equals("")) {
								etClassName.setText("");
								llEdit.setVisibility(View.GONE);
								reflshLv();
							} else {
								MFTUIHelper.showToast(tMsg);
							}
							MFTUIHelper.dismissProDialog();
						}
					});
				}

				@Override
				public void ReciveFaild(int nCode) {
					// A transport failure only closes the dialog and shows no message; the typed
					// name is kept.
					MFTUIHelper.dismissProDialog();
				}
			}, b);
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		// The position indexes typeGroups directly, matching the adapter's getItem.
		delType(typeGroups.get(position).sid);
	}

	/**
	 * synchronized together with StopSend keeps only the newest delete in flight; tapping delete
	 * on two rows quickly stops the first request before the second is sent.
	 */
	private synchronized void delType(final long sid) {
		if (jkhsDel != null) {
			jkhsDel.StopSend();
		}
		jkhsDel = MFTNetSend.DelProductType(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						tDeleteMsg = MFTNetResult.DelProductType(tBody, sid);
					}

					@Override
					public void OnMain() {
						// The list is reloaded only on an empty message. Any other result leaves
						// the list as it was and shows the message.
						if (tDeleteMsg.equals("")) {
							reflshLv();
						} else {
							MFTUIHelper.showToast(tDeleteMsg);
						}
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				// A failure with code -4 is silent; any other code shows the retry message.
				if (nCode != -4)
					MFTUIHelper.showToast("删除类别失败，请重试！");
			}
		}, sid);

	}

	static class ViewHolder {
		TextView tvClassName;
		Button btnDelete;
	}

	private BaseAdapter addTypes = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A new listener is made on each bind so it captures the current position; a recycled
			// row then deletes its new item, not its old one.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onInnerClick(v, position);
				}
			};
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_product_classes_item, null);
				holder.tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
				holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, not only on inflate, because recycled rows need the fresh
			// listener.
			holder.btnDelete.setOnClickListener(listener);
			holder.tvClassName.setText(typeGroups.get(position).ClassName);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return typeGroups.get(position);
		}

		@Override
		public int getCount() {
			return typeGroups.size();
		}
	};

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQST_CODE:
					reflshLv();
					break;
			}
		}
	}

	/**
	 * Reload first and notify second, so the adapter reads the new count and contents.
	 */
	private void reflshLv() {
		getData();
		addTypes.notifyDataSetChanged();
	}
}
