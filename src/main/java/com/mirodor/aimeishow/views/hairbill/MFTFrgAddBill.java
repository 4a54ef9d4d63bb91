/*
 * Builds the form for finishing one draft order: customer line, staff spinners, item rows with
 * discount and paid inputs, payment fields, a photo and submission. The draft is picked by
 * MFTStoredData's current position, and item edits write straight into that MFTOrderBean, whose
 * totals are recomputed into tvTotalPrice and etTotalPaid. The item list adapter, the per-row text
 * watchers and the inner-click handler all share the orderBean and curSelectIndex fields.
 * initParams must supply the staff list before the view is created. Submitting sends AddOrder and
 * then SyncOrders, drops the finished draft from the store and reloads the form with the next
 * current draft.
 */
package com.mirodor.aimeishow.views.hairbill;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.listener.MFTOnInnerClickListener;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the form buttons and, through the row listener, for the plus,
 * minus and delete buttons in each item row.
 */
public class MFTFrgAddBill extends MFTBaseFragment implements
		View.OnClickListener, MFTOnInnerClickListener {

	private View root;
	private Spinner spHairer, spAssistant1, spAssistant2, spMeirong;
	private ListView lvBillDetial;
	private TextView tvTotalPrice, tvCustomerType, tvCustomerPhone;
	private View llNotice, llBills;

	private EditText etFree, etRemark, etTotalPaid, etDjq, etSk, etXj, etXk;

	private MFTRecycleImageView imgHair;

	/**
	 * Shared draft list from MFTStoredData; it is fetched again after a deletion or a submit so
	 * that indexes match the store.
	 */
	private List<MFTOrderBean> orderBeans = MFTStoredData.getThis().getOrderBeans();

	/**
	 * Draft being edited; the watchers, adapter and totals dereference it without a null check, so
	 * they rely on initData having found a draft.
	 */
	private MFTOrderBean orderBean;
	/** 选中的订单 */
	public int curSelectIndex;

	/**
	 * Written on the worker thread by OnThread and read by OnMain after it; an empty string there
	 * means AddOrder succeeded.
	 */
	private String tMsg = null;

	private List<MFTHairerBean> hairerBeans;

	/**
	 * Hairers with h_uid > 0 in hairerBeans order; spHairer positions index this list.
	 */
	private List<MFTHairerBean> shownHairers;

	/**
	 * popupWindow is the photo picker from MFTPopupWindowUtil; mPopupWindow is the small
	 * product-or-service chooser shown under btnGoon.
	 */
	private PopupWindow popupWindow, mPopupWindow;

	private MFTPopupWindowUtil wUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.lo_frgaddbill, container, false);
		initViewAndData();
		return root;
	}

	/**
	 * Needs hairerBeans from initParams, since both string builders call size() on it.
	 */
	private void initViewAndData() {
		initPopW();
		lvBillDetial = (ListView) root.findViewById(R.id.lvBillDetial);
		tvTotalPrice = (TextView) root.findViewById(R.id.tvTotalPrice);
		tvCustomerType = (TextView) root.findViewById(R.id.tvCustomerType);
		tvCustomerPhone = (TextView) root.findViewById(R.id.tvCustomerPhone);
		spHairer = (Spinner) root.findViewById(R.id.spHairer);
		spAssistant1 = (Spinner) root.findViewById(R.id.spAssistant1);
		spAssistant2 = (Spinner) root.findViewById(R.id.spAssistant2);
		spMeirong = (Spinner) root.findViewById(R.id.spAssistant3);
		imgHair = (MFTRecycleImageView) root.findViewById(R.id.imgHair);
		llNotice = root.findViewById(R.id.llNotice);
		llBills = root.findViewById(R.id.llBills);
		etTotalPaid = (EditText) root.findViewById(R.id.etTotalPaid);
		etRemark = (EditText) root.findViewById(R.id.etRemark);
		
		etXk = (EditText) root.findViewById(R.id.et_xk);
		etXj = (EditText) root.findViewById(R.id.et_xj);
		etSk = (EditText) root.findViewById(R.id.et_sk);
		etDjq = (EditText) root.findViewById(R.id.et_djq);
		
		etFree = (EditText) root.findViewById(R.id.etFree);
		root.findViewById(R.id.btnGoon).setOnClickListener(this);
		root.findViewById(R.id.btnAddBill).setOnClickListener(this);
		root.findViewById(R.id.btnAddService).setOnClickListener(this);
		root.findViewById(R.id.btnAddProject).setOnClickListener(this);
		root.findViewById(R.id.btnImg).setOnClickListener(this);

		ArrayAdapter<String> zLSpinner = new ArrayAdapter<String>(
				getActivity(), R.layout.ir_billservice_spinner,
				getZLToStrs(hairerBeans));
		// getHairersToStrs also fills shownHairers, so it must run before the hairer selection
		// below reads that list.
		ArrayAdapter<String> hairerSpinner = new ArrayAdapter<String>(
				getActivity(), R.layout.ir_billservice_spinner,
				getHairersToStrs(hairerBeans));
		// Default assistant position, taken from the full list. The hairer spinner takes its own
		// default from shownHairers, because its positions follow the filtered list.
		int defSelect = getSelectHairer(hairerBeans);
		spHairer.setAdapter(hairerSpinner);
		spAssistant1.setAdapter(zLSpinner);
		spAssistant2.setAdapter(zLSpinner);
		spMeirong.setAdapter(zLSpinner);
		spHairer.setSelection(getSelectHairer(shownHairers));
		spAssistant1.setSelection(defSelect);
		spAssistant2.setSelection(defSelect);
		spMeirong.setSelection(defSelect);
		// Listeners go on before initData, so clearing etTotalPaid there already runs its watcher.
		InitListener();
		initData();
	}

	private void InitListener(){
		spHairer.setOnItemSelectedListener(selectedListener);
		spAssistant1.setOnItemSelectedListener(selectedListener);
		spAssistant2.setOnItemSelectedListener(selectedListener);
		spMeirong.setOnItemSelectedListener(selectedListener);
		etTotalPaid.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Marks etTotalPaid with an error background when the typed total differs from the sum
			// of the items' paid values, non-numbers counting as 0. Example: items paid 30 and 20,
			// typed 50 gives the normal background; typed 45 gives editerror.
			@Override
			public void afterTextChanged(Editable s) {
				float fTotal = 0.0f,fReal = 0.0f;
				String tPaid;
				float fPaid = 0.0f;
				for (int i = 0; i < orderBean.getListItems().size(); i++) {
					tPaid = orderBean.getListItems().get(i).getPaid();
					fPaid = 0;
					if (MFTUtil.isNumber(tPaid)) {
						fPaid = Float.parseFloat(tPaid);
					}
					fReal += fPaid;
				}
				String tInput = etTotalPaid.getText().toString();
				if (MFTUtil.isNumber(tInput)) {
					fTotal = Float.parseFloat(tInput);
				}
				// Float sums are compared with a small tolerance rather than ==, because the
				// parsed values can differ in the last bits.
				if (Math.abs(fTotal-fReal) < 0.00001f) {
					etTotalPaid.setBackgroundResource(android.R.drawable.edit_text);
				}else {
					etTotalPaid.setBackgroundResource(R.drawable.editerror);
				}
			}
		});
	}
	
	private void initData() {
		// A negative position means no draft is open; the form then hides llBills and shows
		// llNotice.
		curSelectIndex = MFTStoredData.getThis().getCurrentPosi();
		if (curSelectIndex >= 0) {
			// Assigned before the fields are cleared, because clearing etTotalPaid runs its
			// watcher, which reads this draft's items.
			orderBean = orderBeans.get(curSelectIndex);
			// A cid of 0 is shown as a walk-in with the 散客 label instead of name and mobile.
			if (orderBean.cid != 0) {
				tvCustomerPhone.setText(orderBean.getCustmerName() + "  "
						+ orderBean.getCustmerMobile());
				tvCustomerType.setText("");
			} else {
				tvCustomerType.setText("散客");
				tvCustomerPhone.setText("");
			}
			// Each draft starts with an empty form, not what was typed for the one before.
			for (EditText et : new EditText[] {etFree, etRemark, etTotalPaid, etDjq, etSk, etXj, etXk}) et.setText("");
			// The old photo is released before a thumbnail of the new draft, if it has one, is
			// loaded.
			imgHair.Destroy();
			// Setting the adapter makes getView run, and each getView call also recomputes both
			// totals.
			lvBillDetial.setAdapter(adpLvBillServices);
			if (orderBean.getThumb_url() != null) {
				imgHair.setImageUri(orderBean.getThumb_url());
			}
		} else {
			llBills.setVisibility(View.GONE);
			llNotice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Names of every entry in the list, in order, used by the three assistant spinners.
	 */
	public String[] getZLToStrs(List<MFTHairerBean> hairerBeans) {
		int count = hairerBeans.size();
		String[] hairerStrs = new String[count];
		for (int i = 0; i < count; i++) {
			hairerStrs[i] = hairerBeans.get(i).getHairstyName();
		}
		return hairerStrs;
	}

	/**
	 * Unlike getZLToStrs, this skips entries whose h_uid is 0 or less.
	 */
	public String[] getHairersToStrs(List<MFTHairerBean> hairerBeans) {
		int count = hairerBeans.size();
		// Side effect: shownHairers is replaced on every call and keeps the list order of the included
		// entries.
		shownHairers = new ArrayList<MFTHairerBean>();
		for (int i = 0; i < count; i++) {
			MFTHairerBean hb = hairerBeans.get(i);
			if (hb.h_uid > 0) {
				shownHairers.add(hb);
			}
		}
		count = shownHairers.size();
		String[] hairerStrs = new String[count];
		for (int i = 0; i < count; i++) {
			hairerStrs[i] = shownHairers.get(i).getHairstyName();
		}
		return hairerStrs;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Without a draft the button does nothing.
		case R.id.btnAddBill:
			if (orderBean != null) {

				// getSelectedView can be null when the spinner has not laid out a row; the stored
				// name is then left unchanged.
				TextView tvHairstyName = (TextView) spHairer
						.getSelectedView();
				if (tvHairstyName != null) {
					orderBean.HairstyName = tvHairstyName.getText().toString();
				}
				TextView tvZlName = (TextView) spAssistant1.getSelectedView();
				if (tvZlName != null) {
					orderBean.ZlName = tvZlName.getText().toString();
				}
				TextView tvZlName02 = (TextView) spAssistant2.getSelectedView();
				if (tvZlName02 != null) {
					orderBean.ZlName02 = tvZlName02.getText().toString();
				}
				TextView tvMrName = (TextView) spMeirong.getSelectedView();
				if (tvMrName != null) {
					orderBean.mr_name = tvMrName.getText().toString();
				}
				// ProNum counts item lines, not the sum of their quantities.
				orderBean.ProNum = orderBean.listItems.size();
				long curTime = System.currentTimeMillis();
				String curTimeStr = "" + curTime;
				orderBean.CreateTime = MFTUtil.getDateStr(curTime,
						"yyyy-MM-dd HH:mm:ss");
				// Order number is the second-precision timestamp plus the last three digits of the
				// millisecond clock. Example: a clock string ending in 457 appends 457, giving 17
				// characters.
				orderBean.OrderNum = MFTUtil.getDateStr(curTime,
						"yyyyMMddHHmmss")
						+ curTimeStr.substring(curTimeStr.length() - 3,
								curTimeStr.length());
				// Payment fields are copied as raw text with no number check.
				orderBean.sy_xk = etXk.getText().toString();
				orderBean.sy_xj = etXj.getText().toString();
				orderBean.sy_sk = etSk.getText().toString();
				orderBean.sy_dj = etDjq.getText().toString();
				orderBean.tFree = etFree.getText().toString();
				orderBean.remark = etRemark.getText().toString();
				orderBean.paid = etTotalPaid.getText().toString();
				onSubmit();
			}
			break;
		case R.id.btnAddProject:
			goonBuy(MFTProductsShow.class);
			break;
		case R.id.btnImg:
			popupWindow.showAsDropDown(imgHair);
			break;
		case R.id.btnAddService:
			goonBuy(MFTServiceList.class);
			break;
		case R.id.btnGoon:
			mPopupWindow.showAsDropDown(root.findViewById(R.id.btnGoon));
			break;
		default:
			break;
		}
	}

	@Override
	public void onInnerClick(View v, final int positionDetial) {
		switch (v.getId()) {
		// Both count buttons change the item in place and then refresh the rows and the two
		// totals.
		case R.id.btnPulCount:// 产品或者服务 减少操作
			MFTOrderItemBean itemBean = orderBeans.get(curSelectIndex).listItems
					.get(positionDetial);
			itemBean.pulCount();
			adpLvBillServices.notifyDataSetChanged();
			setTotalPrice();
			setPaidTotalPrice();
			break;
		case R.id.btnAddCount:// 产品或者服务 增加操作
			MFTOrderItemBean itemBean2 = orderBeans.get(curSelectIndex).listItems
					.get(positionDetial);
			itemBean2.addCount();
			adpLvBillServices.notifyDataSetChanged();
			setTotalPrice();
			setPaidTotalPrice();
			break;
		case R.id.btnDelProject:// 产品或者服务 删除
			// The store removes the item, and the shared list is fetched again afterwards.
			MFTStoredData.getThis().delOrderItem(curSelectIndex, positionDetial);
			orderBeans = MFTStoredData.getThis().getOrderBeans();
			adpLvBillServices.notifyDataSetChanged();
			// With rows left, notifyDataSetChanged makes getView recompute both totals; with none,
			// getView is not called, so the totals are reset here.
			if (orderBean.getListItems().size() == 0) {
				setPaidTotalPrice();
				setTotalPrice();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a progress dialog that every outcome below closes, success or failure.
	 */
	private void onSubmit() {
		MFTUIHelper.showProDialog(getActivity(), "正在提交...");
		MFTNetSend.AddOrder(new JKSocketLinstener() {
			@Override
			public void ReciveOK(final Map<String, String> h_tHeaders,
					final String tBody, final byte[] a_byBody) {
				// Parsing runs on a worker thread and the UI work runs in OnMain afterwards, with
				// tMsg as the hand-off.
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tMsg = MFTNetResult.AddOrder(tBody, orderBean);
					}

					@Override
					public void OnMain() {
						if (tMsg.equals("")) {
							// After a successful add, orders are synced before the local draft is
							// deleted, so the list refresh reflects the server state.
							MFTNetSend.SyncOrders(new JKSocketLinstener() {
								@Override
								public void ReciveOK(
										Map<String, String> h_tHeaders,
										final String tBody, byte[] a_byBody) {
									new JKThread().Start(new JKThread.JKThreadListener() {
										@Override
										public void OnThread() {
											MFTNetResult.SyncOrders(tBody);
										}

										@Override
										public void OnMain() {
											// Deletes the submitted draft, reloads the shared list
											// and re-runs initData, which picks the store's new
											// current position or shows the notice.
											MFTStoredData.getThis().delOrder(
													curSelectIndex);
											orderBeans = MFTStoredData.getThis()
													.getOrderBeans();
											initData();
											((MFTBillService) getActivity())
													.refreshLv();
											MFTUtil.showOkDialog(getActivity(),
													"订单提交成功！",
													R.drawable.billservice_dialog_gou,
													null, true);
											MFTUIHelper.dismissProDialog();
										}
									});
								}

								@Override
								public void ReciveFaild(int nCode) {
									MFTUIHelper.dismissProDialog();
								}
							});
						} else {
							MFTUIHelper.showToast(tMsg);
							MFTUIHelper.dismissProDialog();
						}
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.dismissProDialog();
			}
		}, orderBean);
	}

	/**
	 * Passes mPoint to changeImageSize and uploads the file it returns; on success the returned
	 * URL becomes the draft's thumb.
	 */
	private void upLoadImg(String imgPath) {
		MFTUIHelper.showProDialog(getActivity(), "");
		String str = wUtil.changeImageSize(imgPath, mPoint);
		MFTNetSend.UploadImage(new JKUploadLinstener() {
			@Override
			public void ReciveStatus(int nCode) {
				// Any status other than 0 and -5 closes the dialog here; for those two it stays
				// open until ReciveOK.
				if (nCode != 0 && nCode != -5) {
					MFTUIHelper.dismissProDialog();
				}
			}

			@Override
			public void ReciveProgress(int nCurrentSize, int nTotalSize) {
			}

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				StringBuffer tImageUrl = new StringBuffer();
				String strErr = MFTNetResult.UploadImage(tBody, tImageUrl);
				// An empty error string means the upload parsed correctly; otherwise thumb is left
				// as it was.
				if (strErr.equals("")) {
					orderBean.thumb = tImageUrl.toString();
				}
				MFTUIHelper.dismissProDialog();
			}

		}, str, "");
	}

	/**
	 * Field initializers all run at construction, so this is set before initPopW uses it, though
	 * it is declared lower.
	 */
	private PointF mPoint = new PointF(340, 500);

	/**
	 * Runs first in initViewAndData, so wUtil exists before any photo button or onActivityResult
	 * call.
	 */
	private void initPopW() {
		wUtil = new MFTPopupWindowUtil(this, mPoint,
				new MFTPopupWindowUtil.IPopupCutBitmap() {
					@Override
					public void Working() {
						// After the picker finishes, shows the local file at once and uploads it
						// in the background.
						String imgPath = wUtil.getImagePath();
						imgHair.setImageUri("file://" + imgPath);
						upLoadImg(imgPath);
						View v = root.findViewById(R.id.btnImg);
						v.requestFocus();
					}
				});

		popupWindow = wUtil.initPopupWindowForFragment();

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.popu_billservice, null);
		view.findViewById(R.id.toProduct).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goonBuy(MFTProductsShow.class);
					}
				});
		view.findViewById(R.id.toService).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goonBuy(MFTServiceList.class);
					}
				});
		// Size is 150 by 100 scaled by MFTUtil.getDpiScale.
		mPopupWindow = new PopupWindow(view, (int) (150 * MFTUtil.getDpiScale()),
				(int) (100 * MFTUtil.getDpiScale()));
		mPopupWindow.setFocusable(true);
		// A background drawable is set so that, with outside touch enabled, a tap outside the
		// popup closes it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	private void goonBuy(Class<?> c) {
		getActivity().startActivity(new Intent(getActivity(), c));
	}

	/**
	 * Sums each item's DisPrice, skipping empty ones, and stores the formatted sum as the order's
	 * TotalPrice.
	 */
	private void setTotalPrice() {
		float totalPrice = 0;
		int count = orderBean.getListItems().size();
		for (int i = 0; i < count; i++) {
			String disPrice = orderBean.getListItems().get(i).DisPrice;
			if (!TextUtils.isEmpty(disPrice)) {
				totalPrice += Float.parseFloat(disPrice);
			}
		}
		orderBean.TotalPrice = JKConvert.toFormatDecimal(totalPrice, 0);
		tvTotalPrice.setText(orderBean.TotalPrice);
	}
	
	/**
	 * Sums the items' numeric paid values into orderBean.paid; setting etTotalPaid runs its
	 * watcher, which then matches and restores the normal background.
	 */
	private void setPaidTotalPrice() {
		float totalPaid = 0;
		int count = 0;
		if (orderBean.getListItems() != null) {
			count = orderBean.getListItems().size();
		}
		for (int i = 0; i < count; i++) {
			String paid = orderBean.getListItems().get(i).getPaid();
			float f_paid = 0.0f;
			if (MFTUtil.isNumber(paid)) {
				f_paid = Float.parseFloat(paid);
			}
			if (!TextUtils.isEmpty(paid)) {
				totalPaid += f_paid;
			}
		}
		orderBean.paid = JKConvert.toFormatDecimal(totalPaid, 0);
		etTotalPaid.setText(orderBean.paid);
	}

	/**
	 * Must be called before the view is created; it sets the list that the spinners and the
	 * selection listener index.
	 */
	public void initParams(List<MFTHairerBean> hairerBeans) {
		this.hairerBeans = hairerBeans;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on so the picker can finish its image flow and call Working.
		wUtil.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Row views cached on each recycled convertView through setTag, so findViewById runs once per
	 * inflated row.
	 */
	static class ViewHolder_Services {
		TextView tvPrice, tvTotalPrice, etCount, tvProgect, tvPrijectDetial;
		EditText etPaid, etDiscount;
		Button btnDelProject;
		ImageView btnPulCount, btnAddCount;
	}

	/**
	 * Writes the chosen person's h_uid into the matching staff field of the draft, chosen by
	 * spinner id.
	 */
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// shownHairers is never larger than hairerBeans, so a hairer spinner position is in range for
			// both lists.
			MFTHairerBean hb = hairerBeans.get(position);
			switch (parent.getId()) {
			case R.id.spHairer:
				// Hairer positions index the filtered shownHairers list, not hairerBeans.
				orderBean.hair_uid = shownHairers.get(position).h_uid;
				break;
			case R.id.spAssistant1:
				orderBean.zl_uid_01 = hb.h_uid;
				break;
			case R.id.spAssistant2:
				orderBean.zl_uid_02 = hb.h_uid;
				break;
			case R.id.spAssistant3:
				orderBean.mr_uid = hb.h_uid;
				break;
			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Returns the index of the first entry with isUser set, or 0 if none is, so an empty list also
	 * gives 0.
	 */
	private int getSelectHairer(List<MFTHairerBean> hairerBeans) {
		int c = hairerBeans.size();
		for (int i = 0; i < c; i++) {
			MFTHairerBean hairerBean = hairerBeans.get(i);
			if (hairerBean.isUser) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Rows for the current draft's items; each row edits its own MFTOrderItemBean through the
	 * watchers attached in getView.
	 */
	private BaseAdapter adpLvBillServices = new BaseAdapter() {
		@Override
		public View getView(final int positionDetial, View convertView,
				ViewGroup parent) {

			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onInnerClick(v, positionDetial);
				}
			};

			ViewHolder_Services holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.ir_billservice_lv_item_1, null);
				holder = new ViewHolder_Services();
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPrice);
				holder.tvTotalPrice = (TextView) convertView
						.findViewById(R.id.tvTotalPrice);
				holder.etCount = (TextView) convertView
						.findViewById(R.id.etCount);
				holder.etDiscount = (EditText) convertView
						.findViewById(R.id.etDiscount);
				holder.tvProgect = (TextView) convertView
						.findViewById(R.id.tvProgect);
				holder.tvPrijectDetial = (TextView) convertView
						.findViewById(R.id.tvPrijectDetial);
				holder.btnDelProject = (Button) convertView
						.findViewById(R.id.btnDelProject);
				holder.btnPulCount = (ImageView) convertView
						.findViewById(R.id.btnPulCount);
				holder.btnAddCount = (ImageView) convertView
						.findViewById(R.id.btnAddCount);
				holder.etPaid = (EditText) convertView.findViewById(R.id.etPaid);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Services) convertView.getTag();
			}
			// Watchers left by a previous use of this recycled row are removed first; otherwise
			// the setText calls below would fire them and write into that row's old item.
			if (holder.etDiscount.getTag() != null) {
				holder.etDiscount
						.removeTextChangedListener((TextWatcher) holder.etDiscount
								.getTag());
			}
			if (holder.etPaid.getTag() != null) {
				holder.etPaid
						.removeTextChangedListener((TextWatcher) holder.etPaid
								.getTag());
			}
			// 原始价格，数量，折扣Dis_Price
			final MFTOrderItemBean itemBean = orderBean.getListItems()
					.get(positionDetial);
			// Fields are filled before the new watchers are attached, so filling them does not
			// trigger any edit logic.
			updateRowView(holder, itemBean);
			setTotalPrice();
			setPaidTotalPrice();
			
			holder.btnDelProject.setOnClickListener(clickListener);
			holder.btnPulCount.setOnClickListener(clickListener);
			holder.btnAddCount.setOnClickListener(clickListener);

			final ViewHolder_Services services = holder;
			TextWatcher tw = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Reads the discount as a ten-based rate: values above 10 are divided by 10, 85
				// becoming 8.5, and results of 10 or more becoming 10. Zero, non-numbers and the
				// text 10. are treated as 10.
				@Override
				public void afterTextChanged(Editable s) {
					String dis = s.toString();
					if (MFTUtil.isNumber(dis)) {
						float fDistCount = Float.parseFloat(dis);
						if (fDistCount > 10f) {
							fDistCount /= 10f;// 调整为输入的是百分制，我们传到后台需要的是八折，9折这种10折制
							if (fDistCount >= 10f) {
								dis = "10";
							} else {
								dis = "" + fDistCount;
							}
							// This setText runs this watcher again; the new value is 10 or less,
							// so the second pass leaves the text alone.
							services.etDiscount.setText(dis);
							services.etDiscount.setSelection(dis.length());
						} else if (fDistCount == 0){
							dis="10";
						}else if (dis.equals("10.")) {
							dis="10";
							services.etDiscount.setText(dis);
							services.etDiscount.setSelection(dis.length());
						}
					} else {
						dis = "10";
					}
					// A discount change overwrites the item's paid with the new DisPrice; setting
					// etPaid then runs the paid watcher, which updates the paid total.
					itemBean.setDisCount(dis);
					services.tvTotalPrice.setText(itemBean.DisPrice);
					itemBean.paid = itemBean.DisPrice;
					services.etPaid.setText(itemBean.paid);
					setTotalPrice();
				}
			};

			holder.etDiscount.addTextChangedListener(tw);
			// Kept in the tag so the next getView for this view can remove it.
			holder.etDiscount.setTag(tw);

			TextWatcher tw1 = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the raw text; setPaidTotalPrice counts it only if it is a number.
					itemBean.setPaid(s.toString());
					setPaidTotalPrice();
				}
			};
			holder.etPaid.addTextChangedListener(tw1);
			holder.etPaid.setTag(tw1);
			return convertView;
		}

		// Discounts of 10 or more are shown as 10, and non-numeric discounts are shown as they
		// are.
		private void updateRowView(ViewHolder_Services holder,
				MFTOrderItemBean b) {
			holder.tvPrice.setText(b.SinglePrice);
			if (MFTUtil.isNumber(b.Distcout)) {
				if (Float.parseFloat(b.Distcout) >= 10) {
					holder.etDiscount.setText("10");
				}else {
					holder.etDiscount.setText(b.Distcout);
				}
			}else {
				holder.etDiscount.setText(b.Distcout);
			}
			holder.etCount.setText(b.ProductNum);
			holder.tvTotalPrice.setText(b.DisPrice);
			holder.etPaid.setText(b.getPaid());
			holder.tvPrijectDetial.setText(b.ProductName);
			holder.tvProgect.setText(b.ProName);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Position is an index into the current draft's item list, which getCount also sizes.
			return orderBean.getListItems().get(position);
		}

		@Override
		public int getCount() {
			return orderBean.getListItems().size(); // 数量
		}
	};

}
