/*
 * Collects a new customer's details on one screen and sends them to the server, with a four-page
 * ViewPager of questionnaire radio groups kept in step with the rgType selector. onCreate first
 * copies an optional phone extra into the shared bean cb, then builds the photo popup and the
 * views, so the phone field can be prefilled. On OK, checkValue validates the fields and copies
 * every answer into cb. onSubmit then uploads a resized photo if one was picked and calls
 * AddCustom, which posts cb, parses the reply on a worker thread and, on success, returns the new
 * sid to the caller and closes.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTMyRadioGroup;
import com.mirodor.aimeishow.widget.MFTRadioGroupMultiLine;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MFTAddCustomerAc extends MFTBaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {

	/**
	 * Written by the worker thread in AddCustom and read afterwards on the main thread; an empty
	 * string means the add succeeded, and any other text is shown as the error.
	 */
	private String tMsg = null;

	private EditText etName, etPhone, etWechat, etQQ;
	private TextView etBirthday;
	private MFTMyRadioGroup rgSex,rgType,mrgToupi,mrgFaxin,mrgTangran,mrgQingjie,mrgHuli,mrgHuliFangshi,
				mrgDoStyle,mrgDoTime,mrgHopechange,mrgFaceStyle,mrgClothColor;
	private MFTRadioGroupMultiLine rgmFazhi,rgmZhixingTool;
	private MFTRecycleImageView rivImg;
	private ViewPager vpPage;
	private String imgPath;

	private PopupWindow popupWindow;
	private MFTPopupWindowUtil wUtil;
	
	private List<View> views = new ArrayList<View>();

	/**
	 * One point shared by the photo popup util and by the resize in onSubmit.
	 */
	private PointF point = new PointF(340, 500);

	private Calendar cBirthday = Calendar.getInstance();
	/**
	 * A single bean filled step by step: the phone from the intent, the form values in checkValue,
	 * the avatar after upload, and then it is passed to the send and the reply parser.
	 */
	private MFTCustomerBean cb=new MFTCustomerBean();

	/**
	 * Serves the four prebuilt pages from views instead of inflating one per position, so answers
	 * survive when a page is removed and added again.
	 */
	private PagerAdapter adpVP = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every item on a data change instead of keeping
			// the existing ones.
			return POSITION_NONE;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_addcustomer, R.layout.lo_top_new);

		// Must run before initViewAndData, which reads cb.mobile to prefill the phone field.
		getApplyParams();
		setTitleString("新增顾客");
		// Creates wUtil and the popup before the image view gets its click listener, since that
		// click shows the popup returned here.
		initPopW();

		initViewAndData();
	}

	private void initViewAndData() {
		rivImg = (MFTRecycleImageView) findViewById(R.id.rivImg);
		etName = (EditText) findViewById(R.id.etName);
		etBirthday = (TextView) findViewById(R.id.tvBirthday);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etWechat = (EditText) findViewById(R.id.etWechat);
		etQQ = (EditText) findViewById(R.id.etQQ);
		rgSex = (MFTMyRadioGroup) findViewById(R.id.rgSex);
		rgType = (MFTMyRadioGroup) findViewById(R.id.rgType);
		vpPage = (ViewPager) findViewById(R.id.vpPage);
		
		initViewPages();
		
		rivImg.setOnClickListener(this);
		rgType.setOnCheckedChangeListener(this);
		vpPage.setOnPageChangeListener(this);
		etBirthday.setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);

		// Sets the date the picker opens on; the birthday field itself stays empty, so checkValue
		// still requires the user to pick one.
		cBirthday.setTimeInMillis(MFTUtil.getDateMilliSeconds("1987-01-01",
				"yyyy-MM-dd"));

		// Without a "phone" extra, mobile is 0 and the field is left empty, so the empty check
		// still requires a number.
		if (cb.mobile != 0)
			etPhone.setText(""+ cb.mobile);

		vpPage.setAdapter(adpVP);
	}

	private void initViewPages() {
		LayoutInflater nLI = getLayoutInflater();
		
		View v1 = nLI.inflate(R.layout.lo_frgcustomeredit_page1, null);
		mrgToupi = (MFTMyRadioGroup) v1.findViewById(R.id.mrgToupi);
		rgmFazhi = (MFTRadioGroupMultiLine) v1.findViewById(R.id.rgmFazhi);
		mrgFaxin = (MFTMyRadioGroup) v1.findViewById(R.id.mrgFaxin);
		mrgTangran = (MFTMyRadioGroup) v1.findViewById(R.id.mrgTangran);
		
		
		View v2 = nLI.inflate(R.layout.lo_frgcustomeredit_page2, null);
		mrgQingjie = (MFTMyRadioGroup) v2.findViewById(R.id.mrgQingjie);
		mrgHuli = (MFTMyRadioGroup) v2.findViewById(R.id.mrgHuli);
		mrgHuliFangshi = (MFTMyRadioGroup) v2.findViewById(R.id.mrgHuliFangshi);
		rgmZhixingTool = (MFTRadioGroupMultiLine) v2.findViewById(R.id.rgmZhixingTool);
		
		
		View v3 = nLI.inflate(R.layout.lo_frgcustomeredit_page3, null);
		mrgDoStyle = (MFTMyRadioGroup) v3.findViewById(R.id.mrgDoStyle);
		mrgDoTime = (MFTMyRadioGroup) v3.findViewById(R.id.mrgDoTime);
		mrgHopechange = (MFTMyRadioGroup) v3.findViewById(R.id.mrgHopechange);
		
		
		View v4 = nLI.inflate(R.layout.lo_frgcustomeredit_page4, null);
		mrgFaceStyle = (MFTMyRadioGroup) v4.findViewById(R.id.mrgFaceStyle);
		mrgClothColor = (MFTMyRadioGroup) v4.findViewById(R.id.mrgClothColor);
		
		// List order sets the page order, and page index n must match rgType option n for the
		// syncing in onPageSelected and onCheckedChanged.
		views.add(v1);
		views.add(v2);
		views.add(v3);
		views.add(v4);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			if (checkValue()) {
				onSubmit();
			}
			break;
		case R.id.rivImg:
			popupWindow.showAsDropDown(findViewById(R.id.rivImg));
			break;
		case R.id.tvBirthday: {
			new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// Calendar and DatePicker months are both zero-based, so the raw month
							// is stored and only the displayed text adds one.
							cBirthday.set(year, monthOfYear, dayOfMonth);

							String date = year + "/";

							// Builds a zero-padded year/month/day string; for example, year 1987,
							// monthOfYear 0 and day 5 give 1987/01/05, which checkValue later
							// turns into 1987-01-05.
							int nMoon = monthOfYear + 1;
							date += (nMoon < 10) ? ("0" + nMoon) : nMoon;
							date += "/";
							date += (dayOfMonth < 10) ? ("0" + dayOfMonth)
									: dayOfMonth;

							etBirthday.setText(date);
						}
					}, cBirthday.get(Calendar.YEAR),
					cBirthday.get(Calendar.MONTH),
					cBirthday.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
		}
	}

	private void onSubmit() {
		// The progress dialog stays up until AddCustom's reply or failure handler dismisses it.
		MFTUIHelper.showProDialog(this, "");
		if (!TextUtils.isEmpty(imgPath)) {
			String picPath = wUtil.changeImageSize(imgPath, point);
			MFTNetSend.UploadImage(new JKUploadLinstener() {

				@Override
				public void ReciveStatus(int nCode) {
					// For status codes other than 0 and -5, the customer is still added, only
					// without a new avatar.
					if (nCode != 0 && nCode != -5) {
						AddCustom();
					}
				}

				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize) {

				}

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						String tBody, byte[] a_byBody) {

					StringBuffer tThumb = new StringBuffer();
					MFTNetResult.UploadImage(tBody, tThumb);

					// avatar changes only when the upload reply yields a thumbnail path; either
					// way, the customer is then added.
					if (!TextUtils.isEmpty(tThumb.toString()))
						cb.avatar = tThumb.toString();
					AddCustom();
				}

			}, picPath, "");
		} else {
			AddCustom();
		}
	}

	private void AddCustom() {
		MFTNetSend.AddCustom(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {

						// cb is passed in with the reply, and the sid sent back to the caller
						// below is read from cb after this step.
						tMsg = MFTNetResult.AddCustom(tBody,cb);

					}

					@Override
					public void OnMain() {

						MFTUIHelper.dismissProDialog();
						if (tMsg.equals("")) {
							MFTUIHelper.showToast("顾客添加成功！");
							Intent nIntent = new Intent ();
							nIntent.putExtra("sid", cb.sid);
							// The caller receives the new customer's sid under the extra "sid"
							// with result code RES_REFRESH_TOCUSTOMERINFO.
							setResult(MFTCustomerNAc.RES_REFRESH_TOCUSTOMERINFO,nIntent);
							finish();
						} else {
							MFTUIHelper.showToast(tMsg);
						}
					}
				});

			}

			@Override
			public void ReciveFaild(int code) {
				// On failure the screen stays open with its entries, so the user can submit again.
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		},cb);
	}

	private boolean checkValue() {
		// Checks run in order and stop at the first empty or invalid field, which shows its toast
		// and returns false; cb is only written when every check passes.
		if (TextUtils.isEmpty(etName.getText())) {
			MFTUIHelper.showToast("亲，您还没有填写顾客姓名呢！");
		} else if (TextUtils.isEmpty(etPhone.getText())) {
			MFTUIHelper.showToast("亲，您还没有填写顾客电话呢！");
		} else if (TextUtils.isEmpty(etBirthday.getText())) {
			MFTUIHelper.showToast("亲，您还没有填写顾客生日呢！");
		} else if (!TextUtils.isEmpty(etQQ.getText()) &&
				!etQQ.getText().toString().matches("[0-9]+")) {
			MFTUIHelper.showToast("亲，请填写正确的qq号码！");
		} else {
			cb.user_name = etName.getText().toString();
			cb.mobile = Long.parseLong(etPhone.getText().toString());
			cb.birthday = etBirthday.getText().toString().replace("/", "-");
			// Sex is stored as the raw option index, while each questionnaire answer adds one, so
			// a first option is sent as 1; p12 comes from cloth color and p13 from face style, the
			// reverse of their order on the page.
			cb.sex = rgSex.getCheckIndex();
			cb.weixin = etWechat.getText().toString();
			cb.qq = etQQ.getText().toString();
			cb.p1 = mrgToupi.getCheckIndex()+1;
			cb.p2 = rgmFazhi.getCheckIndex()+1;
			cb.p3 = mrgFaxin.getCheckIndex()+1;
			cb.p4 = mrgTangran.getCheckIndex()+1;
			cb.p5 = mrgQingjie.getCheckIndex()+1;
			cb.p6 = mrgHuli.getCheckIndex()+1;
			cb.p7 = mrgHuliFangshi.getCheckIndex()+1;
			cb.p8 = rgmZhixingTool.getCheckIndex()+1;
			cb.p9 = mrgDoStyle.getCheckIndex()+1;
			cb.p10 = mrgDoTime.getCheckIndex()+1;
			cb.p11 = mrgHopechange.getCheckIndex()+1;
			cb.p12 = mrgClothColor.getCheckIndex()+1;
			cb.p13 = mrgFaceStyle.getCheckIndex()+1;
			return true;
		}
		return false;
	}

	private void initPopW() {
		wUtil = new MFTPopupWindowUtil(this, point, new MFTPopupWindowUtil.IPopupCutBitmap() {
			
			@Override
			public void Working() {
				imgPath = wUtil.getImagePath();
				rivImg.setImageUri("file://" + imgPath);
			}
		});
		popupWindow = wUtil.initPopupWindow(null, false);
	}
	
	@Override
	public void onPageSelected(int position) {
		// Both sync handlers compare before setting, so a change made by one does not trigger a
		// redundant set back from the other.
		if (position != rgType.getCheckIndex())
			rgType.setChecked(position);
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (vpPage.getCurrentItem() != rgType.getCheckIndex())
			vpPage.setCurrentItem(rgType.getCheckIndex(), true);
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to wUtil, so image results started from its popup reach it.
		wUtil.onActivityResultForActivity(requestCode, resultCode, data);
	}
	
	/**
	 * Callers set the phone extra before starting this screen; getApplyParams reads it back, with
	 * 0 as the default when it is absent.
	 */
	public static void initParams(Intent nParams,long phone)
	{
		nParams.putExtra("phone", phone);
		
	}
	
	private void getApplyParams()
	{
		cb.mobile = getIntent().getLongExtra("phone", 0);
		
	}
	
}
