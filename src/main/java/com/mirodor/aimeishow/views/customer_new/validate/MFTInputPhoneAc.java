/*
 * Asks for an 11-digit phone number and returns a result code telling the caller where to go next.
 * Confirming first checks the local database: a match shows a three-second countdown and then
 * returns the customer's sid, otherwise the number is checked on the server. The server's answer
 * either returns the number for a new customer, opens MFTValidateAc for a customer that needs
 * validation, or leaves this screen open. A non-cancelled result from MFTValidateAc is passed
 * straight back to the caller.
 */
package com.mirodor.aimeishow.views.customer_new.validate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCheckCustomerInfo;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Map;

/**
 * @description 输入手机号界面
 */
public class MFTInputPhoneAc extends MFTBaseActivity implements View.OnClickListener {
	/* 请求码 */
	private static final int RQS_TOVALIDATE = 1;

	/* 类型 */
	private static final int TYPE_NOCUSTOMER = 1;
	/**
	 * Action 2 opens validation; action 3, like any code other than 1 and 2, falls to the default
	 * case, so only the progress dialog is dismissed.
	 */
	private static final int TYPE_HASCUSTOMER_NEEDVALIDATE = 2;
	private static final int TYPE_HASCUSTOMER_NOVALIDATE = 3;

	/* 消息码 */
	private static final int WHAT_TOCUSTOMERINFO = 2;
	/**
	 * The local-match path returns MFTCustomerNAc.RES_TOCUSTOMERINFO (2) as its result code, with a "sid"
	 * extra.
	 */
	private static final int WHAT_UPDATETIME = 3;

	/* UI */
	private EditText etPhone;
	private View llNotice;
	private View llInput;
	private TextView tvPhone;
	private TextView tvTime;
	private TextView tvNoctic;

	/* 状态 */
	private String tCheckMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_inputphone);
		// Tapping outside the window does not close it.
		setFinishOnTouchOutside(false);
		etPhone = (EditText) findViewById(R.id.etPhone);
		llNotice = findViewById(R.id.llNotice);
		llInput = findViewById(R.id.llInput);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvNoctic = (TextView) findViewById(R.id.tvNoctic);

		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);

		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				hideNotice();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			String phoneStr = etPhone.getText().toString();
			// Only the length is checked here; the text is otherwise taken as typed.
			if (phoneStr.length() != 11) {
				showNotice("亲，请输入11位的手机号码哦！");
				return;
			}
			// 本地数据库查询
			MFTCustomerBean custmerBean = MFTDBManager.getThis().getCustomer(
					phoneStr);
			if (custmerBean != null) {
				toCustomerInfo(custmerBean);
				return;
			} else {
				// 网络查询
				searchCustomer(phoneStr);
			}

			break;
		case R.id.btnCancel:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void searchCustomer(final String phoneStr) {
		MFTUIHelper.showProDialog(this, "");
		MFTNetSend.CheckCustomerPhone(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,
					byte[] a_byBody) {
				final MFTCheckCustomerInfo mfcciInfo = new MFTCheckCustomerInfo();
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						// The parsed message is kept in the field tCheckMsg so OnMain can read it;
						// an empty message means the check succeeded and mfcciInfo holds the
						// action.
						tCheckMsg = MFTNetResult.CheckCustomerPhone(tBody,
								mfcciInfo);
					}

					@Override
					public void OnMain() {
						if (tCheckMsg.equals("")) {
							switch (mfcciInfo.action) {
							case TYPE_NOCUSTOMER:
								Intent data = new Intent();
								// The phone goes back under the "phone" extra as a long parsed
								// from the field's current text, with RES_TOADDCUSTOMER as the
								// result code.
								data.putExtra("phone",
										Long.parseLong(etPhone.getText()
												.toString()));
								setResult(MFTCustomerNAc.RES_TOADDCUSTOMER, data);
								finish();
								break;
							case TYPE_HASCUSTOMER_NEEDVALIDATE:
								Intent intent = new Intent(
										MFTInputPhoneAc.this,
										MFTValidateAc.class);
								MFTValidateAc.initParams(intent, mfcciInfo,
										etPhone.getText().toString(),
										MFTValidateAc.TYPE_ADDCUSTOMER);
								StartActivityForResult(intent,
										RQS_TOVALIDATE);
								break;
							default:
								break;
							}
						} else {
							showNotice(tCheckMsg);
						}
						// The dialog is dismissed on every path through OnMain, including an error
						// message or an unhandled action.
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				// Connection failures show a retry notice and close the dialog without leaving the
				// screen.
				showNotice("网络原因，请稍后重试！");
				MFTUIHelper.dismissProDialog();
			}
		}, phoneStr);
	}

	/* 倒计时结束后返回该顾客的sid */
	Handler handler = new Handler() {
		// The Handler is created with the activity, on its thread, so messages from the countdown
		// thread update views here rather than on that thread.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WHAT_TOCUSTOMERINFO) {
				Intent intent = new Intent();
				// The sid arrives as msg.obj and is read back through its string form, so it must
				// print as a decimal number.
				intent.putExtra("sid", Long.parseLong(msg.obj.toString()));
				setResult(MFTCustomerNAc.RES_TOCUSTOMERINFO, intent);
				// 进入顾客详情
				finish();
			} else if (msg.what == WHAT_UPDATETIME) {
				tvTime.setText(msg.obj.toString() + "秒后进入该顾客详情");
			}
		};
	};

	private void toCustomerInfo(final MFTCustomerBean customerBean) {
		tvPhone.setText(customerBean.mobile + "");
		llInput.setVisibility(View.GONE);
		llNotice.setVisibility(View.VISIBLE);
		// Cancel is hidden so the countdown cannot be abandoned midway; the thread runs on and
		// finishes the activity.
		findViewById(R.id.btnCancel).setVisibility(View.GONE);
		new Thread() {

			@Override
			public void run() {
				// Counts i = 2, 1, 0, sleeping one second before each update, so the label reads
				// 2, 1 and 0 seconds and the sid is sent about three seconds after the tap.
				for (int i = 2; i >= 0; i--) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(handler.obtainMessage(WHAT_UPDATETIME,
							i));
				}
				handler.sendMessage(handler.obtainMessage(WHAT_TOCUSTOMERINFO,
						customerBean.sid));
			}
		}.start();
	}

	private void showNotice(String noticeStr) {
		if (!tvNoctic.isShown()) {
			tvNoctic.setVisibility(View.VISIBLE);
		}
		tvNoctic.setText(noticeStr);
	}

	private void hideNotice() {
		if (tvNoctic.isShown()) {
			tvNoctic.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled validation is ignored, leaving this screen open so another number can be
		// tried; other results are forwarded with RES_REFRESH_TOCUSTOMERINFO.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case RQS_TOVALIDATE:
				setResult(MFTCustomerNAc.RES_REFRESH_TOCUSTOMERINFO, data);
				finish();
				return;
			default:
				break;
			}
		}
	}
}
