/*
 * Shows one order's details: the customer, the staff, the amount breakdown, a photo and a list of
 * service lines, with a button to cancel the order. initParams must run before the view is
 * created, because onCreateView reads orderBean and isBill straight away. A null order shows a
 * notice panel instead of the bill. Cancelling sends a delete request keyed by the order's sid and
 * parses the reply in JKThread's OnThread callback. OnMain then reads that shared result, shows a
 * toast and asks the host MFTBillService activity to refresh the list that matches the order's
 * status.
 */
package com.mirodor.aimeishow.views.hairbill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Map;

/**
 * showOrder
 * 已通过 待处理  订单详情显示界面
 */
public class MFTFrgBillDetial extends MFTBaseFragment implements View.OnClickListener {

	private MFTOrderBean orderBean;
	private View root;
	private ListView lvBillDetial;
	private TextView tvTotalPrice,tvCustomerType,tvCustomerPhone,tvHairer,tvAssistant1,tvAssistant2,tvAssistant3,tvSk,tvDjq,tvFree,tvXj,tvXk;
	/**
	 * Holds the parsed delete reply; OnThread writes it and OnMain reads it. An empty string
	 * counts as success, and any other text is shown as the error toast.
	 */
	private String tDelMsg = null;
	/**
	 * When true, the cancel button is hidden; it is set only through initParams.
	 */
	private boolean isBill = false;
	private MFTRecycleImageView imgHair;
	private View llNotice,llBills;
	private TextView tvNotice,tvOrderPaid,tvRemark;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.lo_frgbilldetial, container, false);
		initViewAndData();
		return root;
	}
	private void initViewAndData() {
		lvBillDetial = (ListView) root.findViewById(R.id.lvBillDetial);
		tvTotalPrice = (TextView) root.findViewById(R.id.tvTotalPrice);
		tvCustomerType = (TextView) root.findViewById(R.id.tvCustomerType);
		tvCustomerPhone = (TextView) root.findViewById(R.id.tvCustomerPhone);
		tvHairer = (TextView) root.findViewById(R.id.tvHairer);
		tvAssistant1 = (TextView) root.findViewById(R.id.tvAssistant1);
		tvAssistant2 = (TextView) root.findViewById(R.id.tvAssistant2);
		tvAssistant3 = (TextView) root.findViewById(R.id.tvAssistant3);

		tvXk = (TextView) root.findViewById(R.id.tv_xk);
		tvXj = (TextView) root.findViewById(R.id.tv_xj);
		tvSk = (TextView) root.findViewById(R.id.tv_sk);
		tvDjq = (TextView) root.findViewById(R.id.tv_djq);
		tvFree = (TextView) root.findViewById(R.id.tvFree);

		imgHair = (MFTRecycleImageView)root.findViewById(R.id.imgHair);
		llNotice = root.findViewById(R.id.llNotice);
		llBills = root.findViewById(R.id.llBills);
		tvNotice = (TextView) root.findViewById(R.id.tvNotice);
		tvOrderPaid= (TextView) root.findViewById(R.id.tvOrderPaid);
		tvRemark = (TextView) root.findViewById(R.id.tvRemark);
		root.findViewById(R.id.btnCancel).setOnClickListener(this);
		// The click listener is still attached, but a hidden button cannot be tapped, so
		// cancelOrderBill is unreachable in bill mode.
		if (isBill) {
			root.findViewById(R.id.btnCancel).setVisibility(View.GONE);
		}
		initData();
	}

	private void initData() {
		// With no order, the adapter is never attached, so its methods never dereference the null
		// orderBean.
		if (orderBean == null) {
			llBills.setVisibility(View.GONE);
			llNotice.setVisibility(View.VISIBLE);
		}else {
			// Only status 0 makes the notice text visible; other statuses leave it at its layout
			// default.
			if (orderBean.status == 0) {
				tvNotice.setVisibility(View.VISIBLE);
			}
			// A nonzero cid puts the name and mobile of a registered customer in the phone field;
			// cid 0 instead writes the walk-in label into the customer type field.
			if (orderBean.cid != 0) {
				tvCustomerPhone.setText(orderBean.getCustmerName() + " / " + orderBean.getCustmerMobile());
			}else {
				tvCustomerType.setText("散客");
			}
			tvTotalPrice.setText(orderBean.TotalPrice);
			tvOrderPaid.setText(orderBean.getPaid());
			tvHairer.setText(orderBean.HairstyName);
			tvAssistant1.setText(orderBean.ZlName);
			tvAssistant2.setText(orderBean.ZlName02);
			tvAssistant3.setText(orderBean.mr_name);
			// The adapter reads orderBean.getListItems() on every call, so it reflects whatever
			// that list holds when rows are drawn.
			lvBillDetial.setAdapter(adpLvBillServices);
			imgHair.setImageUri(orderBean.getThumb_url());
			tvRemark.setText("备注："+orderBean.remark);

			tvXk.setText(orderBean.sy_xk);
			tvXj.setText(orderBean.sy_xj);
			tvSk.setText(orderBean.sy_sk);
			tvDjq.setText(orderBean.sy_dj);
			tvFree.setText(orderBean.tFree);

		}
	}
	private BaseAdapter adpLvBillServices  = new BaseAdapter() {
									
		@Override
		public View getView(int positionDetial, View convertView, ViewGroup parent) {
			ViewHolder_Services holder = null;
			// A recycled row already carries its ViewHolder in the tag, so the findViewById
			// lookups run once per inflated row.
			if (convertView == null) {
				 convertView =  getActivity().getLayoutInflater().inflate(R.layout.ir_billservice_lv_item_2, null);
				 holder = new ViewHolder_Services();
				 holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				 holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
				 holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
				 holder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
				 holder.tvProgect = (TextView) convertView.findViewById(R.id.tvProgect);
				 holder.tvPrijectDetial = (TextView) convertView.findViewById(R.id.tvPrijectDetial);
				 holder.tvPaid = (TextView) convertView.findViewById(R.id.tvPaid);
				 convertView.setTag(holder);
			}else {
				holder = (ViewHolder_Services) convertView.getTag();
			}
			MFTOrderItemBean itemBean =  orderBean.getListItems().get(positionDetial);
			// Prices get a 元 suffix and the discount a 折 suffix; for example SinglePrice "30"
			// shows "30元" and Distcout "8" shows "8 折".
			holder.tvPrice.setText(itemBean.SinglePrice + "元");
			holder.tvTotalPrice.setText(itemBean.DisPrice + "元");
			holder.tvCount.setText(itemBean.ProductNum);
			holder.tvDiscount.setText(itemBean.Distcout + " 折" );
			holder.tvProgect.setText(itemBean.ProName);
			holder.tvPrijectDetial.setText(itemBean.ProductName);
			holder.tvPaid.setText(itemBean.getPaid()+ "元");
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return orderBean.getListItems().get(position);
		}
		
		@Override
		public int getCount() {
			return orderBean.getListItems().size();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			cancelOrderBill();
			break;

		default:
			break;
		}
	}

	private void cancelOrderBill() {
		// The progress dialog is dismissed on both the reply path and the failure path below.
		MFTUIHelper.showProDialog(getActivity(), "");
		MFTNetSend.DelOrder(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,final String tBody,final byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						// The reply body is checked against the order's sid and OrderNum; the
						// returned message drives OnMain.
						tDelMsg = MFTNetResult.DelOrder(tBody,orderBean.sid,orderBean.OrderNum);
					}

					@Override
					public void OnMain() {
						if(tDelMsg.equals("")){
							MFTUIHelper.showToast("取消成功!");
							// Only statuses 0 and 2 trigger a list refresh, each through its own
							// method; for any other status, only the toast appears. The cast
							// assumes the host activity is MFTBillService.
							switch(orderBean.status){
							case 0:
								((MFTBillService)getActivity()).refreshLvForCheck();
								break;
							case 2:
								((MFTBillService)getActivity()).refreshLvForRefuse();
								break;

							}
						}else{
							MFTUIHelper.showToast(tDelMsg);	
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			
			}

			// On a network failure, tDelMsg is left unchanged and only a generic network-error
			// toast is shown.
			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");	
				MFTUIHelper.dismissProDialog();
			}
		}, orderBean.sid);
	}

	/**
	 * Call this before the fragment's view is created; later calls do not update views already
	 * filled by initData.
	 */
	public void initParams(MFTOrderBean orderBean,boolean isBill) {
		this.orderBean = orderBean;
		this.isBill = isBill;
	}
	
	/**
	 * Caches the seven text views of one service row so that getView can reuse them through the
	 * row's tag.
	 */
	static class ViewHolder_Services{
		TextView tvPrice;
		TextView tvTotalPrice;
		TextView tvCount;
		TextView tvDiscount;
		TextView tvProgect;
		TextView tvPrijectDetial;
		TextView tvPaid;
	}
}
