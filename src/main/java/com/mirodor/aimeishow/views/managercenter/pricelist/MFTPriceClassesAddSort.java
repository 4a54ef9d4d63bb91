/*
 * Lists price series and lets the user add one (a name plus a service type picked from a popup),
 * delete one after confirmation, or open a separate edit screen. The caller fills prices through
 * initData before the view is shown, and the adapter renders it. Adds and deletes go to the server
 * through MFTNetSend, their replies are parsed on a worker thread through JKThread, and on success
 * the main thread updates prices and the list and calls setResult(RESULT_OK) so the caller knows
 * the data changed. bean is the draft being added; it is created by showAddView, written by the
 * type popup and uploadData, and cleared by hideAddView.
 */
package com.mirodor.aimeishow.views.managercenter.pricelist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTShowData;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MFTPriceClassesAddSort extends MFTBaseFragment implements OnClickListener,MFTOnInnerClickListener {

	private ListView lv;
	private RelativeLayout rly_add_classes;
	private EditText et_name;
	private TextView tv_type;
	private PopupWindow popWindow;
	private List<MFTPriceBean> prices = new ArrayList<MFTPriceBean>();
	/**
	 * Scratch list used only inside refreshData.
	 */
	private List<MFTPriceBean> tmps;
	/**
	 * Draft series; non-null only while the add panel is open.
	 */
	private MFTPriceBean bean;
	private static final int REQ_EDIT_CLASSES = 1;
	/**
	 * Result of parsing the add reply, written on the worker thread and read in OnMain.
	 */
	private String tMsg = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_priceclasses_add_sort,
				container, false);
		lv = (ListView) root.findViewById(R.id.lv_classes);
		rly_add_classes = (RelativeLayout) root
				.findViewById(R.id.rly_add_classes);
		et_name = (EditText) root.findViewById(R.id.et_name);
		tv_type = (TextView) root.findViewById(R.id.tv_price_type);
		lv.setAdapter(adp);
		root.findViewById(R.id.edit_classes).setOnClickListener(this);
		root.findViewById(R.id.btn_back).setOnClickListener(this);
		root.findViewById(R.id.add_classes).setOnClickListener(this);
		root.findViewById(R.id.ly_chooseType).setOnClickListener(this);
		root.findViewById(R.id.ibtn_delete).setOnClickListener(this);
		root.findViewById(R.id.ibtn_confirm).setOnClickListener(this);
		initPopWindow();
		return root;
	}

	/**
	 * Appends to whatever prices already holds, and must run before the list is displayed.
	 */
	public void initData(List<MFTPriceBean> lists) {
		prices.addAll(lists);
	}

	private void initPopWindow() {
		if (popWindow == null) {
			popWindow = new PopupWindow(getActivity());
			// The popup is 180dp wide; a background drawable is set so that touches outside it can
			// dismiss it.
			popWindow.setWidth(MFTUtil.getPixelFromDp(180));
			popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        popWindow.setOutsideTouchable(true);
	        popWindow.setFocusable(true);
	        LinearLayout ly = new LinearLayout(getActivity());
			ly.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ly.setOrientation(LinearLayout.VERTICAL);
			ly.setBackgroundColor(Color.WHITE);
			popWindow.setContentView(ly);
			fillPopWindow();
		}
	}

	private void fillPopWindow() {
		// One listener serves every row: it copies the row's text into tv_type and the row's
		// Integer tag, the type key, into the draft's service enum.
		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_type.setText(((TextView) v).getText());
				bean.setServiceEnum((Integer) v.getTag());
				popWindow.dismiss();
			}
		};
		LinearLayout view = (LinearLayout) popWindow.getContentView();
		// One 36dp row is added per price type, in the map's insertion order, because it is a
		// LinkedHashMap.
		LinkedHashMap<Integer, String> maps = MFTShowData.getPriceTypes();
		Set<Integer> keys = maps.keySet();
		Iterator<Integer> iterator = keys.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					MFTUtil.getPixelFromDp(36)));
			tv.setGravity(Gravity.CENTER);
			tv.setText(maps.get(key));
			tv.setTag((Integer) key);
			tv.setTextColor(0xff2D2D2D);
			tv.setTextSize(18);
			tv.setOnClickListener(click);
			view.addView(tv);
		}
		// The height is the row count times 36dp; for example, five types give a 180dp popup.
		popWindow.setHeight(maps.size() * MFTUtil.getPixelFromDp(36));
	}

	private void uploadData() {
		String classname = et_name.getText().toString();
		classname = classname.trim();
		// The name is trimmed first, so an entry of only spaces is rejected; a service enum of 0
		// is treated as no type chosen.
		if (MFTUtil.isStringEmply(classname)) {
			MFTUIHelper.showToast("请输入系列名称!~");
		} else if (bean.getServiceEnum() == 0) {
			MFTUIHelper.showToast("请选择所属分类!~");
		} else {
			bean.setClassName(classname);
			MFTUIHelper.showProDialog(getActivity(), "操作中");
			MFTNetSend.AddPrice(new JKSocketLinstener() {
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						final String tBody, byte[] a_byBody) {
					JKThread td = new JKThread();
					td.Start(new JKThreadListener() {
						@Override
						public void OnThread() {
							tMsg = MFTNetResult.AddPrice(tBody, bean);
						}

						@Override
						public void OnMain() {
							// The draft must be added to prices before hideAddView, because
							// hideAddView sets bean to null; the new series is inserted at the
							// top.
							if (tMsg.equals("")) {
								prices.add(0, bean);
								hideAddView();
								adp.notifyDataSetChanged();
								setResult(Activity.RESULT_OK);
							} else {
								MFTUIHelper.showToast(tMsg);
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
			}, bean);
		}
	}

	private void showAddView() {
		// A new draft is made only when the panel is hidden, so tapping add again keeps whatever
		// the user has already entered.
		if (rly_add_classes.getVisibility() != View.VISIBLE) {
			bean = new MFTPriceBean();
			bean.setParentID(MFTPriceBean.ParentID_classes);
			bean.setClassID(MFTPriceBean.Type_classes);
			rly_add_classes.setVisibility(View.VISIBLE);
			tv_type.setText(MFTShowData.getTypeName(bean.getServiceEnum()));
		}
	}

	/**
	 * Clears the name field and drops the draft, so the next showAddView starts from a fresh bean.
	 */
	private void hideAddView() {
		rly_add_classes.setVisibility(View.GONE);
		et_name.setText("");
		bean = null;
	}

	private BaseAdapter adp = new BaseAdapter() {
		class ViewHolder {
			public TextView tv_name;
			public TextView tv_type;
			public Button btn;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new listener is made on each getView call, capturing the current position, so a
			// recycled row's delete button reports the row it now shows.
			OnClickListener click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					onInnerClick(v, position);
				}
			};
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ir_price_classes_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, MFTUtil.getPixelFromDp(54)));
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.btn = (Button) convertView.findViewById(R.id.btn_delete);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			MFTPriceBean bean = prices.get(position);
			holder.tv_name.setText(bean.getClassName());
			holder.tv_type.setText(MFTShowData.getTypeName(
					bean.getServiceEnum()).replace("请选择", "暂无分类"));
			holder.btn.setOnClickListener(click);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return prices.get(position);
		}

		@Override
		public int getCount() {
			return prices.size();
		}
	};

	/**
	 * Rebuilds prices from the database with getPriceList(tmps, 0L), keeping only entries whose
	 * parent ID is 2 or 4, then refreshes the list.
	 */
	private void refreshData() {
		tmps = new ArrayList<MFTPriceBean>();
		MFTDBManager.getThis().getPriceList(tmps, 0L);
		prices.clear();
		int size = tmps.size();
		for (int i = 0; i < size; i++) {
			MFTPriceBean bean = tmps.get(i);
			if (bean.getParentID() == 2L||
					bean.getParentID() == 4L){
				prices.add(bean);
			}
		}
		tmps = null;
		adp.notifyDataSetChanged();
	}

	private void delItem(final int position) {
		OnClickListener yes = new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDelete(position);
			}
		};
		OnClickListener no = null;
		// Only the confirm button gets a listener; "no" passes null.
		MFTUtil.showDialog(getActivity(), "是否删除该项", yes, no, false);
	}

	private String tDelMsg = null;

	/**
	 * The sid is read by position both when the request is sent and again in the worker-thread
	 * parse, and on success the entry is removed by that same index.
	 */
	private void requestDelete(final int posi) {
		MFTUIHelper.showProDialog(getActivity(), "操作中");
		MFTNetSend.DelPrice(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				JKThread td = new JKThread();
				td.Start(new JKThreadListener() {
					@Override
					public void OnThread() {
						tDelMsg = MFTNetResult.DelPrice(tBody,
								prices.get(posi).getSid());
					}

					@Override
					public void OnMain() {
						if (tDelMsg.equals("")) {
							prices.remove(posi);
							adp.notifyDataSetChanged();
							setResult(Activity.RESULT_OK);
							MFTUIHelper.showToast("操作完成");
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
		}, prices.get(posi).getSid());
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the edit screen reloads the list, and that result is passed on to
		// this fragment's caller.
		switch (requestCode) {
		case REQ_EDIT_CLASSES:
			if (resultCode == Activity.RESULT_OK) {
				refreshData();
				setResult(Activity.RESULT_OK);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onInnerClick(View v, int position) {
		switch (v.getId()) {
		case R.id.btn_delete:
			delItem(position);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_confirm:
			uploadData();
			break;
		case R.id.ly_chooseType:
			// The type popup opens as a drop-down anchored below the chooser row.
			popWindow.showAsDropDown(v);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_classes:
			showAddView();
			break;
		case R.id.edit_classes:
			MFTPriceClassesEdit edit = new MFTPriceClassesEdit();
			// The edit screen receives the current prices; when it returns RESULT_OK, refreshData
			// rebuilds the list from the database.
			edit.initData(prices);
			startFragmentForResult(edit, REQ_EDIT_CLASSES);
			break;
		case R.id.ibtn_delete:
			// Discards the draft and closes the add panel without sending anything.
			hideAddView();
			break;
		}
	}
}
