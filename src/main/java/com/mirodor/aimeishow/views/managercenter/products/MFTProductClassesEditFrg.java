/*
 * Lets the user rename the locally stored product categories in place and sends the whole list
 * back in a single request. Each row's EditText writes straight into its bean through a
 * TextWatcher, so typeGroups already holds the edited names when Ok is pressed. submitData refuses
 * to send if any name is empty. On an empty reply body it sets RESULT_OK and closes, which
 * MFTAddProductClassFrg takes as the signal to reload its list.
 */
package com.mirodor.aimeishow.views.managercenter.products;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;

import java.util.ArrayList;
import java.util.Map;

public class MFTProductClassesEditFrg extends MFTBaseFragment implements View.OnClickListener {
	/**
	 * These beans are both the edit targets and the request payload.
	 */
	private ArrayList<MFTProductTypeBean> typeGroups = new ArrayList<>();
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before onCreateView attaches the adapter.
		getData();
	}

	private void getData() {
		typeGroups.clear();
		MFTDBManager.getThis().getProductTypes(typeGroups);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_productclasses_edit, container, false);
		lv = (ListView) root.findViewById(R.id.lv_classes);
		root.findViewById(R.id.btnOk).setOnClickListener(this);
		root.findViewById(R.id.btnBack).setOnClickListener(this);
		lv.setAdapter(adp);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				submitData();
				break;

			case R.id.btnBack:
				finish();
				break;
		}
	}

	private void submitData() {
		MFTProductTypeBean typeBean;
		// Every bean is checked; the first empty name stops the submit with a toast, and nothing
		// is sent.
		int count = typeGroups.size();
		for (int i = 0; i < count; i++) {
			typeBean = typeGroups.get(i);
			if (TextUtils.isEmpty(typeBean.ClassName)) {
				MFTUIHelper.showToast("亲，类别的名称不能为空哦！");
				return;
			}
		}
		// The full list goes to the same AddProductType call the add screen uses, here with the
		// list in place of a single bean.
		MFTNetSend.AddProductType(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				// Only an empty body counts as success. RESULT_OK then tells the caller to reload
				// its list. Any other body is the server's message; it is shown and the screen
				// stays open.
				if (tBody.equals("")) {
					MFTUIHelper.showToast("修改成功！");
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					MFTUIHelper.showToast(tBody);
				}
			}

			@Override
			public void ReciveFaild(int nCode) {
				// Any failure only shows a toast; the screen stays open and the edits remain in
				// the beans.
				MFTUIHelper.showToast("修改失败，请检查网络！");
			}
		}, typeGroups);
	}

	/**
	 * The watcher is stored on the holder so it can be detached when the row is rebound.
	 */
	static class ViewHolder {
		EditText tvClassName;
		TextWatcher watcher;
	}

	private BaseAdapter adp = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.ir_product_classes_item_edit, null);
				holder.tvClassName = (EditText) convertView.findViewById(R.id.tvClassName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row still carries the watcher bound to its previous bean
			if (holder.watcher != null) {
				holder.tvClassName.removeTextChangedListener(holder.watcher);
			}
			// The bean is captured rather than the position, so the watcher always writes into
			// this row's bean.
			final MFTProductTypeBean bean = typeGroups.get(position);
			// setText runs after the old watcher is removed and before the new one is added, so it
			// triggers neither; otherwise the previous bean would be overwritten with this row's
			// name.
			holder.tvClassName.setText(bean.ClassName);
			holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Edits change the bean in typeGroups directly; nothing else saves them until
					// submitData sends the list.
					bean.ClassName = s.toString();
				}
			};
			holder.tvClassName.addTextChangedListener(holder.watcher);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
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
}
