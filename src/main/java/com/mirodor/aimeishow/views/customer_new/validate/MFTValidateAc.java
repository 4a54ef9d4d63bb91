/*
 * Implements a dialog-style Android screen that asks for the SMS verification code sent to a
 * customer's phone, as the check step before adding or editing that customer. Callers first pass
 * the customer check info, the phone number and the add/edit type through a static initParams
 * call. onCreate then moves these into instance fields and starts a countdown. The countdown and
 * the UI share checkInfo.second and hasTimeOut. Entering a code sends it to the server and, on
 * success, syncs customers and finishes with RST_VALIDATE_OK and the customer sid; once the
 * countdown ends, only a new code can be requested.
 */
package com.mirodor.aimeishow.views.customer_new.validate;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCheckCustomerInfo;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Map;

public class MFTValidateAc extends MFTBaseActivity implements View.OnClickListener {
	public static final int TYPE_ADDCUSTOMER = 1;
	public static final int TYPE_EDITCUSTOMER = 2;
	public static final int RST_VALIDATE_OK = 100;
	private static final int WHAT_UPDATE_TIME = 1;
	private static final int WHAT_REGETVALIDATE_OK = 2;
	private static final int WHAT_CHECKVALIDATE_OK = 3;
	private static final int WHAT_CHECKVALIDATE_FAIL = 4;
	/**
	 * Holds the countdown length in seconds and the sms_code that is sent to the server; a
	 * successful re-request replaces the whole object.
	 */
	private MFTCheckCustomerInfo checkInfo;
	private String tMsg = null;
	private String tCheckMsg = null;
	private TimeCount tcTimeCount;
	private TextView tvTime;
	private TextView tvTitle;
	private TextView tvNoctic;
	/**
	 * Becomes true when the countdown finishes or the activity is destroyed; while true the
	 * validate button refuses, and only then may the timer label request a new code.
	 */
	private boolean hasTimeOut = false;
	private EditText etValidate;
	private String phone;
	private int type;
	/**
	 * These statics carry the launch parameters from initParams to applyParams, because the
	 * check-info object does not travel in the intent.
	 */
	private static MFTCheckCustomerInfo tempCheckInfo;
	private static int tempType;
	/**
	 * Runs on the main thread; for a time update it redraws the label from checkInfo.second and
	 * switches to the re-request prompt at zero.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_UPDATE_TIME:
				tvTime.setText(checkInfo.second + "秒重新获取");
				if (checkInfo.second == 0) {
					tvTime.setText("重新获取验证码");
					tvTime.setBackgroundResource(R.drawable.stat_time_bg);
				}
				break;
			case WHAT_REGETVALIDATE_OK:
				checkInfo = (MFTCheckCustomerInfo) msg.obj;
				tvTime.setBackgroundResource(R.drawable.stat_time_bg_disable);
				startTime();
				break;
			case WHAT_CHECKVALIDATE_FAIL:
				etValidate.setText("");
				showNotice(msg.obj.toString());
				break;
			case WHAT_CHECKVALIDATE_OK: {
				Intent data = new Intent();
				// Expects the sid as a decimal string in msg.obj; any other text makes
				// Long.parseLong throw NumberFormatException.
				data.putExtra("sid", Long.parseLong(msg.obj.toString()));
				MFTValidateAc.this.setResult(RST_VALIDATE_OK, data);
				MFTValidateAc.this.finish();
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the dialog from closing on an outside touch, so only Cancel or a result closes it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.lo_validate);
		// Must run before any use of checkInfo; if initParams was not called first, checkInfo is
		// null and the following log line throws.
		applyParams();
		MFTUtil.showMyLog("时间：" + checkInfo.second);
		TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
		TextView tvNotice = (TextView) findViewById(R.id.tvNotice);
		etValidate = (EditText) findViewById(R.id.etValidate);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNoctic = (TextView) findViewById(R.id.tvNoctic);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnValidate).setOnClickListener(this);
		tvTime.setOnClickListener(this);
		etValidate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the code field hides a previous error notice.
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
		SpannableStringBuilder ssb = null;
		switch (type) {
		case TYPE_ADDCUSTOMER:
			tvTitle.setText("新增顾客信息");
			ssb = new SpannableStringBuilder(
					"此顾客信息存在于云端数据，已向该顾客发送短信，请在输入框中填写验证码（4小时权限）获取授权信息。");
			// The offsets 35 and 43 index into this exact sentence, so any change to its wording
			// needs them recomputed.
			ssb.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.validate_grenn)), 35, 43,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		case TYPE_EDITCUSTOMER:
			tvTitle.setText("修改顾客信息");
			ssb = new SpannableStringBuilder(
					"您正在修改顾客信息，已向该顾客发送短信，请在输入框中填写验证码（4小时权限）获取授权修改。");
			ssb.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.validate_grenn)), 32, 40,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			break;
		default:
			break;
		}
		// For a type other than add or edit, ssb stays null and the notice shows empty text.
		tvNotice.setText(ssb);
		tvPhone.setText(phone);
		// 添加第一次获取的验证码
		startTime();
	}

	/**
	 * Clears the timeout flag and runs a new timer for checkInfo.second seconds with 500 ms ticks;
	 * for example, 60 seconds gives a 60000 ms timer.
	 */
	private void startTime() {
		hasTimeOut = false;
		tcTimeCount = new TimeCount(checkInfo.second * 1000, 500);
		tvTime.setText(checkInfo.second + "秒重新获取");
		tcTimeCount.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;
		case R.id.tvTime:
			// A new code is requested only after the countdown has ended and not within 800 ms of
			// the previous click, and the stale entry is cleared first.
			if (hasTimeOut && !MFTUtil.isFastDoubleClick(800)) {
				etValidate.setText("");
				reGetValidate(phone);
			}
			break;
		case R.id.btnValidate:
			if (!hasTimeOut) {
				if (!TextUtils.isEmpty(etValidate.getText())) {
					// The entered code is stored in checkInfo so that checkValidate can send it
					// together with the phone number.
					checkInfo.sms_code = etValidate.getText().toString();
					checkValidate();
				} else {
					showNotice("亲，请填写该顾客手机收到的验证码！");
				}
			} else {
				showNotice("亲，验证码已经失效了，请重新获取吧！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the reply into a fresh info object on a JKThread worker; an empty message means
	 * success, so the new info replaces checkInfo and the countdown restarts; otherwise the
	 * message is shown as a toast, and the progress dialog is dismissed in both cases.
	 */
	private void reGetValidate(String phoneStr) {
		MFTUIHelper.showProDialog(this, "正在重新获取验证码...");
		MFTNetSend.CheckCustomerPhone(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				final MFTCheckCustomerInfo mfcciInfo = new MFTCheckCustomerInfo();
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						tCheckMsg = MFTNetResult.CheckCustomerPhone(tBody,
								mfcciInfo);
					}

					@Override
					public void OnMain() {
						if (tCheckMsg.equals("")) {
							checkInfo = mfcciInfo;
							tvTime.setBackgroundResource(R.drawable.stat_time_bg_disable);
							startTime();
						} else {
							MFTUIHelper.showToast(tCheckMsg);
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
		}, phoneStr);
	}

	/**
	 * An empty tMsg from CheckValidate means the code was accepted; the activity then syncs
	 * customers and returns the sid whether that sync succeeds or fails, while a rejection or
	 * network error clears the input and shows the reason.
	 */
	private void checkValidate() {
		MFTUIHelper.showProDialog(this, "正在验证...");
		MFTNetSend.CheckValidate(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				final MFTCustomerBean cbTmp = new MFTCustomerBean();
				tMsg = MFTNetResult.CheckValidate(tBody, cbTmp);
				if (tMsg.equals("")) {
					MFTNetSend.SyncCustomers(new JKSocketLinstener() {
						@Override
						public void ReciveOK(Map<String, String> h_tHeaders,
								String tBody, byte[] a_byBody) {
							MFTNetResult.SyncCustomers(tBody);
							Intent data = new Intent();
							data.putExtra("sid", cbTmp.sid);
							MFTValidateAc.this.setResult(RST_VALIDATE_OK, data);
							MFTValidateAc.this.finish();
						}

						@Override
						public void ReciveFaild(int nCode) {
							Intent data = new Intent();
							data.putExtra("sid", cbTmp.sid);
							MFTValidateAc.this.setResult(RST_VALIDATE_OK, data);
							MFTValidateAc.this.finish();
						}
					});
				} else {
					etValidate.setText("");
					showNotice(tMsg);
				}
				// Runs as soon as the sync request is issued, without waiting for its reply.
				MFTUIHelper.dismissProDialog();
			}

			@Override
			public void ReciveFaild(int nCode) {
				etValidate.setText("");
				showNotice("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, phone, checkInfo.sms_code);
	}

	/**
	 * Must be called on the launch intent before the activity starts; the phone comes from the
	 * bean's mobile number and is stored as the "phone" extra.
	 */
	public static void initParams(Intent date, MFTCheckCustomerInfo checkInfo,
			MFTCustomerBean cb, int type) {
		tempCheckInfo = checkInfo;
		date.putExtra("phone", cb.getMobile());
		tempType = type;
	}

	public static void initParams(Intent date, MFTCheckCustomerInfo checkInfo,
			String phone, int type) {
		tempCheckInfo = checkInfo;
		date.putExtra("phone", phone);
		tempType = type;
	}

	/**
	 * Reads the parameters once and resets the statics to null and 0, so a later launch without
	 * initParams does not reuse stale values.
	 */
	private void applyParams() {
		checkInfo = tempCheckInfo;
		phone = getIntent().getStringExtra("phone");
		type = tempType;
		tempCheckInfo = null;
		tempType = 0;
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

	/**
	 * Writes the remaining whole seconds back into checkInfo.second, which the rest of the
	 * activity reads for display.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Because second is set to zero just before it is checked, the label always ends on
			// the re-request prompt with the enabled background.
			hasTimeOut = true;
			checkInfo.second = 0;
			tvTime.setText(checkInfo.second + "秒重新获取");
			if (checkInfo.second == 0) {
				tvTime.setText("重新获取验证码");
				tvTime.setBackgroundResource(R.drawable.stat_time_bg);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59700 ms left shows as 59 seconds.
			checkInfo.second = (int) (millisUntilFinished / 1000);
			tvTime.setText(checkInfo.second + "秒重新获取");
			if (checkInfo.second == 0) {
				tvTime.setText("重新获取验证码");
				tvTime.setBackgroundResource(R.drawable.stat_time_bg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the code as expired and cancels the timer so that no further ticks update the
		// views of a destroyed activity.
		hasTimeOut = true;
		if (tcTimeCount != null) {
			tcTimeCount.cancel();
		}
	}
}
