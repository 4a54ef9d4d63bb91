/*
 * Edits one reminder handed in through initParams and sends it back with MFTNetSend.AddRemind.
 * onCreateView fills the form from the bean's start_time and remind_time, which are kept in
 * seconds, and seeds two Calendars from them. Each date or time picker writes both the visible
 * text and the matching Calendar, so the Calendars, not the text fields, are what get saved. On
 * OK, saveRemind copies the text and the Calendars into the bean, checks them in a fixed order,
 * and sends the bean. The reply is parsed by MFTNetResult.AddRemind, and an empty result message
 * closes the fragment.
 */
package com.mirodor.aimeishow.views.customerremind;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Calendar;
import java.util.Map;

public class MFTCustomerRemindFgmentEdit extends MFTBaseFragment implements View.OnClickListener{
	
	/**
	 * Shared with the caller and edited in place: saveRemind writes the form values into this same
	 * object before it validates them.
	 */
	private MFTCustomerRemindBean remindBean;
	private TextView etCustomNamePhone;
	private EditText etRemendContent;
	private EditText etStartDate;
	private EditText etStartTime;
	private EditText etRemendDetial;
	private EditText etRemindDate;
	private EditText etRemindTime;
	/**
	 * Set in the OnThread step from the parsed reply and read in OnMain; an empty string there
	 * means the save succeeded.
	 */
	private String tMsg = null;
	
	/**
	 * The date pickers and the time pickers change separate fields of the same Calendar. Picking a
	 * date keeps the hour and minute, and picking a time keeps the date. Seconds are never changed
	 * by the pickers.
	 */
	private Calendar cStartTime = Calendar.getInstance();
	private Calendar cRemindTime = Calendar.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.lo_customerremind_flgment_edit, null);
		etCustomNamePhone = (TextView) view.findViewById(R.id.etCustomNamePhone);
		etRemendContent = (EditText) view.findViewById(R.id.etRemendContent);
		etStartDate = (EditText) view.findViewById(R.id.etStartDate);
		etStartTime = (EditText) view.findViewById(R.id.etStartTime);
		etRemendDetial = (EditText) view.findViewById(R.id.etRemendDetial);
		etRemindDate = (EditText) view.findViewById(R.id.etRemindDate);
		etRemindTime = (EditText) view.findViewById(R.id.etRemindTime);
		
		// Without a bean the fields stay empty and both Calendars keep the moment the fragment was
		// created.
		if(remindBean != null){
			etCustomNamePhone.setText(remindBean.customerName + "  " + remindBean.phone);
			etRemendContent.setText(remindBean.title);
			etRemendDetial.setText(remindBean.remark);
			// The 1000L makes the multiplication long, because seconds times 1000 overflows an
			// int; for example 1,700,000,000 s becomes 1,700,000,000,000 ms, far above
			// Integer.MAX_VALUE.
			etStartDate.setText(MFTUtil.getDateStr(remindBean.start_time * 1000L, "yyyy年MM月dd日"));
			etStartTime.setText(MFTUtil.getDateStr(remindBean.start_time * 1000L, "HH:mm"));
			etRemindDate.setText(MFTUtil.getDateStr(remindBean.remind_time * 1000L, "yyyy年MM月dd日"));
			etRemindTime.setText(MFTUtil.getDateStr(remindBean.remind_time * 1000L, "HH:mm"));
			
			cStartTime.setTimeInMillis(remindBean.start_time * 1000L);
			cRemindTime.setTimeInMillis(remindBean.remind_time * 1000L);
		}
		
		view.findViewById(R.id.btnBack).setOnClickListener(this);
		view.findViewById(R.id.btnOk).setOnClickListener(this);
		etStartDate.setOnClickListener(this);
		etStartTime.setOnClickListener(this);
		etRemindDate.setOnClickListener(this);
		etRemindTime.setOnClickListener(this);


		return view;
	}
	private void saveRemind(){
		remindBean.title = etRemendContent.getText().toString();
		remindBean.remark = etRemendDetial.getText().toString();
		// Milliseconds are divided by 1000 and cast back to int seconds, so any part of a second
		// is dropped.
		remindBean.start_time = (int) (cStartTime.getTime().getTime() /1000);
		remindBean.remind_time = (int) (cRemindTime.getTime().getTime() /1000);
		
		// Only the first failing check shows a toast. Both times must be strictly after the
		// current second, so a time equal to now is rejected.
		if(TextUtils.isEmpty(remindBean.title)){
			MFTUIHelper.showToast("提醒事项还没有填写哦！");
		}else if(TextUtils.isEmpty(remindBean.remark)){
			MFTUIHelper.showToast("详细内容还没有填写哦！");
		}else if(remindBean.start_time <=  (System.currentTimeMillis() /1000)){
			MFTUIHelper.showToast("开始的时间已经失效了哦！");
		}else if(remindBean.remind_time <=  (System.currentTimeMillis() /1000)){
			MFTUIHelper.showToast("提醒的时间已经失效了哦！");
		}else{
			// The reply body is parsed in the listener's OnThread step, and the result is acted on
			// in OnMain; a transport failure shows a network-error toast instead.
			MFTNetSend.AddRemind(new JKSocketLinstener() {
				
				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
					new JKThread().Start(new JKThread.JKThreadListener() {
						
						public void OnThread() {
							tMsg = MFTNetResult.AddRemind(tBody, remindBean);
						}
						
						public void OnMain() {
							// An empty message closes this screen with finish(); any other text is
							// shown as a toast. The progress dialog is dismissed in both cases.
							if(tMsg.equals("")){
								finish();
							}else{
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
			}, remindBean);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOk:
			saveRemind();
			break;
		case R.id.etStartDate:
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so 1 is added only for the text, while the
					// raw value goes to the Calendar; a monthOfYear of 0 shows as 1.
					etStartDate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					cStartTime.set(year, monthOfYear, dayOfMonth);
				}
			}, cStartTime.get(Calendar.YEAR), cStartTime.get(Calendar.MONTH), cStartTime.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.etStartTime:
			new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Hour and minute are joined without zero padding, so 9:05 shows as "9 : 5",
					// unlike the HH:mm form used when the screen first loads.
					etStartTime.setText(hourOfDay + " : " +  minute);
					cStartTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					cStartTime.set(Calendar.MINUTE, minute);
				}
			}, cStartTime.get(Calendar.HOUR_OF_DAY), cStartTime.get(Calendar.MINUTE), true ).show();
			break;
		case R.id.etRemindDate:
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					etRemindDate.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
					cRemindTime.set(year, monthOfYear, dayOfMonth);
				}
			}, cRemindTime.get(Calendar.YEAR), cRemindTime.get(Calendar.MONTH), cRemindTime.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.etRemindTime:
			new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					etRemindTime.setText(hourOfDay + " : " +  minute);
					cRemindTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					cRemindTime.set(Calendar.MINUTE, minute);
				}
			}, cRemindTime.get(Calendar.HOUR_OF_DAY), cRemindTime.get(Calendar.MINUTE), true ).show();
			break;
		default:
			break;
		}

	}
	/**
	 * Must be called before the view is created, or the form starts empty.
	 */
	public void initParams(MFTCustomerRemindBean remindBean){
		this.remindBean = remindBean;
	}
	
}
