/*
 * Form for creating or editing a coupon: a name, a description, a validity period given as two
 * dates, and a limit. initParam must run before the view is created, because setdata fills the
 * fields from the bean it sets. On confirm the fields are copied back into that bean, the two
 * dates are checked with MFTUtil.compareData, and the bean is sent with MFTNetSend.AddCoupon. The
 * reply is parsed on a JKThread worker; an empty message closes the form with RESULT_OK, and any
 * other message is shown as a toast.
 */
package com.mirodor.aimeishow.views.managercenter.conpon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.Map;

public class MFTConponEditFrg extends MFTBaseFragment implements OnClickListener{
	private EditText etName;
	private EditText etInstruction;
	private EditText etOid;
	private EditText etNew;
	private EditText etLimit;
	private Button   btnOk;
	private View     root;
	private MFTCouponBean bean;
	private String   tMsg = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.conponedit, container,false);
		initView();
		initListener();
		setdata();
		return root;
	}
	/**
	 * A choose of 1 edits the given bean in place; any other value starts from a new empty
	 * MFTCouponBean and ignores the argument.
	 */
	public void initParam(int choose,MFTCouponBean bean) {
		if(choose == 1){
			this.bean  =  bean;
		}else{
			this.bean  =  new MFTCouponBean();
		}
	
	}
	private void setdata() {
		etName.setText(bean.CardName);
		etInstruction.setText(bean.CardInfo);
		if(!TextUtils.isEmpty(bean.ExpiryDate)){
			// ExpiryDate stores both dates joined by two bars, e.g. "2014-6-1||2014-7-1" puts
			// "2014-6-1" in the start field and, skipping two characters past the first bar,
			// "2014-7-1" in the end field; a value without the bars leaves both date fields empty.
			if(bean.ExpiryDate.contains("||")){
				etOid.setText(bean.ExpiryDate.substring(0,bean.ExpiryDate.indexOf("|")));
				etNew.setText(bean.ExpiryDate.substring(bean.ExpiryDate.indexOf("|")+2,bean.ExpiryDate.length()));
			}
		}
		etLimit.setText(bean.CardLimited);
	}

	private void getdata() {
		bean.CardName  = etName.getText().toString().trim();
		bean.CardInfo  = etInstruction.getText().toString().trim();
		// The date fields are joined untrimmed, in the same two-bar form that setdata splits.
		bean.ExpiryDate = etOid.getText().toString() + "||" + etNew.getText().toString();
		bean.CardLimited  = etLimit.getText().toString().trim();
	}

	private void initListener() {
		etOid.setOnClickListener(this);
		etNew.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		root.findViewById(R.id.yhqCancal).setOnClickListener(this);
	}

	private void initView() {
		etName          =  (EditText) root.findViewById(R.id.yhqName);
		etInstruction   =  (EditText) root.findViewById(R.id.yhqInstrcation);
		etOid           =  (EditText) root.findViewById(R.id.yhqoldDate);
		etNew           =  (EditText) root.findViewById(R.id.yhqnewDate);
		etLimit         =  (EditText) root.findViewById(R.id.yhqLimit);
		btnOk           =  (Button) root.findViewById(R.id.yhqOk);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yhqoldDate:
		case R.id.yhqnewDate:
			String str  =  ((EditText)v).getText().toString();
			String year = "2014";
			String month = "6";
			String day  = "15";
			// An empty field opens the picker on a fixed default date; a filled one must hold at
			// least three dash-separated parts.
			if(!TextUtils.isEmpty(str)){
				String[] strArray = str.split("-");
				year  =  strArray[0];
				month =  strArray[1];
				day   =  strArray[2];
			}
			// DatePickerDialog counts months from zero, so the stored month is reduced by one when
			// the picker opens and the chosen month is increased by one when written back; June is
			// stored as 6 and passed as 5.
			DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					((EditText)v).setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}}, Integer.parseInt(year),Integer.parseInt(month)-1, Integer.parseInt(day));
			datePicker.show();
			break;
		case R.id.yhqOk:
			requesUpdata();
			break;
		case R.id.yhqCancal:
			finish();
			break;
		}
	}
	/**
	 * 更新数据
	 */
	public void requesUpdata() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		// The bean takes the typed values before the date check, so it keeps them even when the
		// dates are rejected.
		getdata();
		//日期 逻辑
		if(!MFTUtil.compareData(etOid,etNew)){
			MFTUIHelper.showToast("日期输入错误!!");
	
			MFTUIHelper.dismissProDialog();
			return;
		}
		MFTNetSend.AddCoupon(new JKSocketLinstener() {
			
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,  byte[] a_byBody) {
				
				new JKThread().Start(new JKThreadListener() {
					
					@Override
					public void OnThread() {
						
						tMsg = MFTNetResult.AddCoupon(tBody,bean);
						
					}
					
					@Override
					public void OnMain() {
						
						if(tMsg.equals("")){
							setResult(Activity.RESULT_OK);
							finish();
						}else{
							MFTUIHelper.showToast(tMsg);
						}
						// Runs after either branch, so the progress dialog closes on success and
						// on a server error message alike.
						MFTUIHelper.dismissProDialog();
					}
				});
				
			}
			
			@Override
			public void ReciveFaild(int nCode) {
				
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		},bean);
	}

}
