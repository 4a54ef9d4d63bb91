/*
 * Shows the details of one reminder next to the customer's stored profile and up to two of their
 * orders. initParams loads the customer and orders from MFTDBManager by the reminder's c_sid, so
 * it must run before onCreateView, which reads all of these. onCreateView picks the
 * custom-reminder block for REMIND_ZIDINGYI and otherwise fills the common block, using remind
 * times of day from the stored remind settings. The edit button swaps in
 * MFTCustomerRemindFgmentEdit with the same bean, and the cancel button deletes the reminder by
 * sid through MFTNetSend.DelRemind.
 */
package com.mirodor.aimeishow.views.customerremind;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTRemindSettingBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTCustomerRemindFgmentItem extends MFTBaseFragment implements View.OnClickListener{
	
	private MFTCustomerRemindBean remindBean;
	/**
	 * Filled from the delete reply in OnThread and read in OnMain; an empty string means the
	 * delete succeeded.
	 */
	private String tDelMsg = null;
	/**
	 * This empty default is replaced by the database record in initParams.
	 */
	private MFTCustomerBean customerBean = new MFTCustomerBean();
	/**
	 * Filled by getOrders in initParams; at most the first two entries are displayed.
	 */
	private List<MFTOrderBean> orderBeans = new ArrayList<MFTOrderBean>();
	/**
	 * Read once, when the fragment object is built; it supplies the remind time-of-day text for
	 * birthday and REMIND_DAODIAN reminders.
	 */
	private MFTRemindSettingBean settingBean = 
			MFTStoredData.getThis().getRemindSettings();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lo_customerremind_flgment_item, null);
		MFTRecycleImageView ivHead = (MFTRecycleImageView) view.findViewById(R.id.ivHead);
		TextView tvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
		TextView tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
		TextView tvRemindTime = (TextView) view.findViewById(R.id.tvRemindTime);
		TextView tvCustomerNameInfoStr = (TextView) view.findViewById(R.id.tvCustomerNameInfoStr);
		TextView tvRemindTypeStr = (TextView) view.findViewById(R.id.tvRemindTypeStr);
		
		View llComRemind = view.findViewById(R.id.llComRemind);//普通提醒
		TextView tvZidinyiCustomerName = (TextView) view.findViewById(R.id.tvZidinyiCustomerName);
		TextView tvZidinyiRemindStartTime = (TextView) view.findViewById(R.id.tvZidinyiRemindStartTime);
		TextView tvRemindContent = (TextView) view.findViewById(R.id.tvRemindContent);
		TextView tvRemindDetial = (TextView) view.findViewById(R.id.tvRemindDetial);
		TextView tvZidinyiRemindTime = (TextView) view.findViewById(R.id.tvZidinyiRemindTime);
		View llZidinyiRemind = view.findViewById(R.id.llZidinyiRemind);//自定义提醒
		TextView tvRemindType = (TextView) view.findViewById(R.id.tvRemindType);
		
		
		TextView tvCustomerPhone = (TextView) view.findViewById(R.id.tvCustomerPhone);
		TextView tvCustomerBirthday = (TextView) view.findViewById(R.id.tvCustomerBirthday);
		TextView tvCustomerWeixin = (TextView) view.findViewById(R.id.tvCustomerWeixin);
		TextView tvCustomerQQ = (TextView) view.findViewById(R.id.tvCustomerQQ);
		
		TextView tvConsumeType1 = (TextView) view.findViewById(R.id.tvConsumeType1);
		TextView tvConsumePrice1 = (TextView) view.findViewById(R.id.tvConsumePrice1);
		TextView tvConsumeHairer1 = (TextView) view.findViewById(R.id.tvConsumeHairer1);
		TextView tvConsumeTime1 = (TextView) view.findViewById(R.id.tvConsumeTime1);
		TextView tvConsumeType2 = (TextView) view.findViewById(R.id.tvConsumeType2);
		TextView tvConsumePrice2 = (TextView) view.findViewById(R.id.tvConsumePrice2);
		TextView tvConsumeHairer2 = (TextView) view.findViewById(R.id.tvConsumeHairer2);
		TextView tvConsumeTime2 = (TextView) view.findViewById(R.id.tvConsumeTime2);
		
		// The custom type shows its own block with start time, title, remark and remind time.
		// Other types hide no block here, so they keep the layout's default visibility.
		if(remindBean.type == MFTCustomerRemindBean.REMIND_ZIDINGYI){
			llZidinyiRemind.setVisibility(View.VISIBLE);
			llComRemind.setVisibility(View.GONE);
			tvZidinyiCustomerName.setText(remindBean.customerName);
			tvZidinyiRemindStartTime.setText(MFTUtil.getDateStr(remindBean.start_time * 1000L, "yyyy年MM月dd日  HH:mm"));
			tvRemindContent.setText(remindBean.title);
			tvRemindDetial.setText(remindBean.remark);
			tvZidinyiRemindTime.setText(MFTUtil.getDateStr(remindBean.remind_time * 1000L, "yyyy年MM月dd日 E HH:mm") + "提醒");
		}else{
			tvCustomerType.setText("会员");
			tvCustomerName.setText(remindBean.customerName);
			// The birthday time and text are the defaults, so any non-custom type other than
			// REMIND_DAODIAN is shown as a birthday reminder.
			String RemindTimeStr = settingBean.birthdayRemindTime;
			tvRemindTypeStr.setText("马上就要过生日了，赶快送去祝福吧！");
			if(remindBean.type == MFTCustomerRemindBean.REMIND_DAODIAN){
				RemindTimeStr = settingBean.daodianRemindTime;
				tvRemindTypeStr.setText("已经" + remindBean.differDays + "天没有光顾了，赶紧通知她过来换个发型吧！");
			}
			// The stored reminder date string is joined with the configured time of day from the
			// settings.
			tvRemindTime.setText(remindBean.reminded_time_Str + " " + RemindTimeStr + "提醒");
		}
		

		tvRemindType.setText(getRemindTypeStr(remindBean.type));
		
		tvCustomerPhone.setText(customerBean.mobile + "");
		// The birthday string is parsed as yyyy-MM-dd into milliseconds and then reformatted for
		// display.
		tvCustomerBirthday.setText(MFTUtil.getDateStr(MFTUtil.getDateMilliSeconds
				(customerBean.birthday ,"yyyy-MM-dd"), "yyyy年MM月dd日"));
		
		tvCustomerNameInfoStr.setText(customerBean.user_name + "的资料");
		ivHead.setImageUri(customerBean.getAvatar_url());

		
		// Each order row shows only the product name of the order's first line item, its total
		// price, its stylist name, and its CreateTime reformatted from yyyy-MM-dd HH:mm:ss.
		if(orderBeans.size() > 0){
			MFTOrderBean orderBean = orderBeans.get(0);
			tvConsumeType1.setText(orderBean.listItems.get(0).ProductName);
			tvConsumePrice1.setText("消费" + orderBean.TotalPrice + "元");
			tvConsumeHairer1.setText(orderBean.HairstyName);
			tvConsumeTime1.setText(MFTUtil.getDateStr(MFTUtil.getDateMilliSeconds(
					orderBean.CreateTime ,"yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日"));
		}
		
		// The second row is filled only when there are at least two orders; with one order it
		// keeps its layout defaults.
		if(orderBeans.size() > 1){
			MFTOrderBean orderBean = orderBeans.get(1);
			tvConsumeType2.setText(orderBean.listItems.get(0).ProductName);
			tvConsumePrice2.setText("消费" + orderBean.TotalPrice + "元");
			tvConsumeHairer2.setText(orderBean.HairstyName);
			tvConsumeTime2.setText(MFTUtil.getDateStr(MFTUtil.getDateMilliSeconds(
					orderBean.CreateTime ,"yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日"));
		}

		
		view.findViewById(R.id.tvCustomerInfoStr).setOnClickListener(this);
		view.findViewById(R.id.tvCustomerConsumeStr).setOnClickListener(this);
		view.findViewById(R.id.btnEdit).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			delRemind(remindBean.sid);
			break;
		case R.id.btnEdit:
			// The editor gets the same bean object, so its edits are written into the reminder
			// this screen was built from.
			MFTCustomerRemindFgmentEdit fgmentEdit = new MFTCustomerRemindFgmentEdit();
			fgmentEdit.initParams(remindBean);
			FragmentManager fragmanager = getFragmentManager();
			FragmentTransaction tran = fragmanager.beginTransaction();
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			tran.replace(R.id.flFragmentContainer, fgmentEdit);
			// Adding the transaction to the back stack lets Back return from the editor to this
			// detail view.
			tran.addToBackStack(fgmentEdit.toString());
			tran.commit();
			break;
		default:
			break;
		}

	}
	
	/**
	 * sid is final so the anonymous listener can pass it to MFTNetResult.DelRemind. A transport
	 * failure only shows a network-error toast and dismisses the progress dialog.
	 */
	private void delRemind(final long sid){
		MFTNetSend.DelRemind(new JKSocketLinstener() {
			
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {
					
					public void OnThread() {
						tDelMsg = MFTNetResult.DelRemind(tBody,sid);
					}
					
					public void OnMain() {
						if(tDelMsg.equals("")){
							MFTUIHelper.showToast("提醒删除成功！");
						}else{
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
		}, sid);
	}
	/**
	 * Only REMIND_BIRTHDAY and REMIND_DAODIAN get their own labels; every other type, including
	 * REMIND_ZIDINGYI, gets the custom label.
	 */
	private String getRemindTypeStr(int type){
		String remindTypeStr = "自定义提醒";
		
		switch (type) {
		case MFTCustomerRemindBean.REMIND_BIRTHDAY:
			remindTypeStr = "生日提醒";
			break;
		case MFTCustomerRemindBean.REMIND_DAODIAN:
			remindTypeStr = "到店提醒";
			break;
		default:
			break;
		}
		
		return remindTypeStr;

	}
	/**
	 * Loads the customer's orders and record by c_sid and copies the customer's mobile into the
	 * bean's phone. The edit screen shows that phone next to the customer name.
	 */
	public void initParams(MFTCustomerRemindBean remindBean){
		this.remindBean = remindBean;
		MFTDBManager.getThis().getOrders(orderBeans, null, remindBean.c_sid);
		customerBean = MFTDBManager.getThis().getCustomer(remindBean.c_sid);
		remindBean.phone = customerBean.mobile;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
