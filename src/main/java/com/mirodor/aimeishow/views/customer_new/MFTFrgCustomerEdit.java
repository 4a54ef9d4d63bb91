/*
 * Fragment that edits an existing customer's profile: name, birthday, sex, WeChat, QQ and avatar,
 * plus thirteen questionnaire answers spread over four ViewPager pages whose position is kept in
 * step with the rgType radio group. The host must hand over the bean through initParams before the
 * view is created, because initViewAndData pre-fills every widget from it. Pressing OK runs
 * checkValue, which validates and writes the widgets back into the bean, then searchCustomer asks
 * the server about the phone number. Depending on the returned action it either submits at once or
 * opens MFTValidateAc, whose OK result re-enters onSubmit from onActivityResult. onSubmit
 * optionally uploads the picked avatar, then AddCustom saves the bean and returns it to the host
 * activity.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.mirodor.aimeishow.bean.MFTCheckCustomerInfo;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customer_new.validate.MFTValidateAc;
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

public class MFTFrgCustomerEdit extends MFTBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private static final int WHAT_UPPHONE_OK = 2;
	/**
	 * Action codes compared against the action field the server check fills in, both in
	 * searchCustomer and in the handler.
	 */
	private static final int TYPE_NOCUSTOMER = 1;
	private static final int TYPE_HASCUSTOMER_NEEDVALIDATE = 2;
	private static final int TYPE_HASCUSTOMER_NOVALIDATE = 3;
	/**
	 * Written on a JKThread worker thread and read back in OnMain; an empty string means the
	 * server call succeeded.
	 */
	private String tMsg = null, tCheckMsg = null;
	private View root;
	private MFTRecycleImageView rivImg;
	private MFTMyRadioGroup rgType;
	private ViewPager vpPage;
	private EditText etName, etWechat, etQQ;
	private TextView etBirthday, tvPhone;
	private MFTMyRadioGroup rgSex;
	private MFTMyRadioGroup mrgToupi;
	private MFTMyRadioGroup mrgTangran;
	private MFTMyRadioGroup mrgQingjie;
	private MFTMyRadioGroup mrgHuliFangshi;
	private MFTMyRadioGroup mrgHopechange;
	private MFTMyRadioGroup mrgFaxin;
	private MFTMyRadioGroup mrgHuli;
	private MFTMyRadioGroup mrgDoTime;
	private MFTRadioGroupMultiLine rgmFazhi;
	private MFTMyRadioGroup mrgDoStyle;
	private MFTMyRadioGroup mrgFaceStyle;
	private MFTMyRadioGroup mrgClothColor;
	private MFTRadioGroupMultiLine rgmZhixingTool;
	/**
	 * Holds the four questionnaire pages in order; the list index is both the pager position and
	 * the rgType check index.
	 */
	private List<View> views = new ArrayList<View>();

	/**
	 * The customer being edited, owned by the host; checkValue and the avatar upload mutate it in
	 * place before AddCustom sends it.
	 */
	private MFTCustomerBean cb;
	private PopupWindow popupWindow;
	/**
	 * Same size is given to the popup helper and to changeImageSize, so cropping and resizing
	 * agree.
	 */
	private PointF point = new PointF(340, 500);
	/**
	 * Stays null until the crop callback sets it; a non-empty path is what makes onSubmit upload a
	 * new avatar.
	 */
	private String imgPath;
	private MFTPopupWindowUtil wUtil;
	/**
	 * Keeps the chosen birthday so the date picker reopens on the current value instead of today.
	 */
	private Calendar cBirthday = Calendar.getInstance();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_UPPHONE_OK) {
				MFTCheckCustomerInfo checkInfo = (MFTCheckCustomerInfo) msg.obj;
				MFTUtil.showMyLog("" + checkInfo.action);
				switch (checkInfo.action) {
				case TYPE_NOCUSTOMER:
					onSubmit();
					break;
				case TYPE_HASCUSTOMER_NEEDVALIDATE:
					Intent intent = new Intent(getActivity(), MFTValidateAc.class);
					MFTValidateAc.initParams(intent, checkInfo, cb, MFTValidateAc.TYPE_EDITCUSTOMER);
					startActivityForResult(intent, 1);
					break;
				case TYPE_HASCUSTOMER_NOVALIDATE:
					onSubmit();
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before any view exists; the crop callback touches rivImg only when an image
		// is later picked.
		initPopW();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.lo_frgcustomeredit, container, false);
		initViewAndData();
		return root;
	}

	/**
	 * Binds widgets and listeners, then copies the bean into them. initViewPages must run before
	 * the pre-fill block because it is what assigns the page radio groups.
	 */
	private void initViewAndData() {
		rivImg = (MFTRecycleImageView) root.findViewById(R.id.rivImg);
		etName = (EditText) root.findViewById(R.id.etName);
		etBirthday = (TextView) root.findViewById(R.id.tvBirthday);
		tvPhone = (TextView) root.findViewById(R.id.tvPhone);
		etWechat = (EditText) root.findViewById(R.id.etWechat);
		etQQ = (EditText) root.findViewById(R.id.etQQ);
		rgSex = (MFTMyRadioGroup) root.findViewById(R.id.rgSex);
		rgType = (MFTMyRadioGroup) root.findViewById(R.id.rgType);
		vpPage = (ViewPager) root.findViewById(R.id.vpPage);
		initViewPages();

		rivImg.setOnClickListener(this);
		rgType.setOnCheckedChangeListener(this);
		vpPage.setOnPageChangeListener(this);
		etBirthday.setOnClickListener(this);
		root.findViewById(R.id.btnOk).setOnClickListener(this);

		if (cb != null) {
			// The stored birthday uses dashes, matching the yyyy-MM-dd pattern parsed here.
			cBirthday.setTimeInMillis(MFTUtil.getDateMilliSeconds(cb.birthday, "yyyy-MM-dd"));

			rivImg.setImageUri(cb.getAvatar_url());
			etName.setText(cb.user_name);
			// Displayed with slashes; checkValue swaps them back to dashes before saving.
			etBirthday.setText(cb.birthday.replace("-", "/"));
			tvPhone.setText(cb.getMobile());

			// A sex value of 1 selects the second button; any other value selects the first.
			rgSex.setChecked(cb.sex == 1 ? 1 : 0);
			etWechat.setText(cb.getWeixin());
			etQQ.setText(cb.getQq());

			// Answers are stored 1-based while radio indexes are 0-based, so a stored p1 of 3
			// checks index 2; checkValue adds the 1 back.
			mrgToupi.setChecked(cb.p1 - 1);
			rgmFazhi.setChecked(cb.p2 - 1);
			mrgFaxin.setChecked(cb.p3 - 1);
			mrgTangran.setChecked(cb.p4 - 1);
			mrgQingjie.setChecked(cb.p5 - 1);
			mrgHuli.setChecked(cb.p6 - 1);
			mrgHuliFangshi.setChecked(cb.p7 - 1);
			rgmZhixingTool.setChecked(cb.p8 - 1);
			mrgDoStyle.setChecked(cb.p9 - 1);
			mrgDoTime.setChecked(cb.p10 - 1);
			mrgHopechange.setChecked(cb.p11 - 1);
			mrgClothColor.setChecked(cb.p12 - 1);
			mrgFaceStyle.setChecked(cb.p13 - 1);
			vpPage.setAdapter(adpVP);
		}

	}

	/**
	 * Pages are inflated with no parent so that the pager adapter can attach and detach them
	 * itself.
	 */
	private void initViewPages() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view1, view2, view3, view4;

		view1 = inflater.inflate(R.layout.lo_frgcustomeredit_page1, null);
		mrgToupi = (MFTMyRadioGroup) view1.findViewById(R.id.mrgToupi);
		rgmFazhi = (MFTRadioGroupMultiLine) view1.findViewById(R.id.rgmFazhi);
		mrgFaxin = (MFTMyRadioGroup) view1.findViewById(R.id.mrgFaxin);
		mrgTangran = (MFTMyRadioGroup) view1.findViewById(R.id.mrgTangran);

		view2 = inflater.inflate(R.layout.lo_frgcustomeredit_page2, null);
		mrgQingjie = (MFTMyRadioGroup) view2.findViewById(R.id.mrgQingjie);
		mrgHuli = (MFTMyRadioGroup) view2.findViewById(R.id.mrgHuli);
		mrgHuliFangshi = (MFTMyRadioGroup) view2.findViewById(R.id.mrgHuliFangshi);
		rgmZhixingTool = (MFTRadioGroupMultiLine) view2.findViewById(R.id.rgmZhixingTool);

		view3 = inflater.inflate(R.layout.lo_frgcustomeredit_page3, null);
		mrgDoStyle = (MFTMyRadioGroup) view3.findViewById(R.id.mrgDoStyle);
		mrgDoTime = (MFTMyRadioGroup) view3.findViewById(R.id.mrgDoTime);
		mrgHopechange = (MFTMyRadioGroup) view3.findViewById(R.id.mrgHopechange);

		view4 = inflater.inflate(R.layout.lo_frgcustomeredit_page4, null);
		mrgFaceStyle = (MFTMyRadioGroup) view4.findViewById(R.id.mrgFaceStyle);
		mrgClothColor = (MFTMyRadioGroup) view4.findViewById(R.id.mrgClothColor);

		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				// Only when validation passes and the bean has been updated is the phone checked
				// against the server.
				if (checkValue()) {
					searchCustomer(cb.mobile + "");
				}
				break;
			case R.id.rivImg:
				popupWindow.showAsDropDown(root.findViewById(R.id.rivImg));
				break;
			case R.id.tvBirthday:
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are 0-based: monthOfYear 4 becomes month 5 and is
						// padded to "05", and day 7 becomes "07", giving yyyy/MM/dd.
						cBirthday.set(year, monthOfYear, dayOfMonth);

						int month = monthOfYear + 1;
						String dateStr = year + "/";
						dateStr += month < 10 ? "0" + month : month;
						dateStr += "/";
						dateStr += dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth;
						etBirthday.setText(dateStr);
					}
				}, cBirthday.get(Calendar.YEAR), cBirthday.get(Calendar.MONTH), cBirthday.get(Calendar.DAY_OF_MONTH)).show();
				break;
		}
	}

	/**
	 * Shows a progress dialog, asks the server whether this phone belongs to a customer and routes
	 * on the action it returns.
	 */
	private void searchCustomer(String phoneStr) {
		MFTUIHelper.showProDialog(getActivity(), "");
		MFTNetSend.CheckCustomerPhone(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				final MFTCheckCustomerInfo mfcciInfo = new MFTCheckCustomerInfo();
				// Parsing runs on a worker thread; OnMain then runs on the UI thread, where
				// starting activities and toasts happen.
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						tCheckMsg = MFTNetResult.CheckCustomerPhone(tBody, mfcciInfo);
					}

					@Override
					public void OnMain() {
						// The submit branches keep the progress dialog up, and AddCustom dismisses
						// it later; the validation branch dismisses it before leaving the screen.
						if (tCheckMsg.equals("")) {
							switch (mfcciInfo.action) {
							case TYPE_NOCUSTOMER:
								onSubmit();
								break;
							case TYPE_HASCUSTOMER_NEEDVALIDATE:
								Intent intent = new Intent(getActivity(), MFTValidateAc.class);
								MFTValidateAc.initParams(intent, mfcciInfo, cb, MFTValidateAc.TYPE_EDITCUSTOMER);
								startActivityForResult(intent, 1);
								MFTUIHelper.dismissProDialog();
								break;
							case TYPE_HASCUSTOMER_NOVALIDATE:
								onSubmit();
								break;
							}
						} else {
							MFTUIHelper.showToast(tCheckMsg);
							MFTUIHelper.dismissProDialog();
						}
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
	 * Uploads a resized copy of the picked avatar first when one exists, then saves the customer
	 * either way.
	 */
	private void onSubmit() {
		MFTUIHelper.showProDialog(getActivity(), "");
		if (!TextUtils.isEmpty(imgPath)) {
			String resizedPath = wUtil.changeImageSize(imgPath, point);
			MFTNetSend.UploadImage(new JKUploadLinstener() {
				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize) {
				}

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody) {
					StringBuffer tThumb = new StringBuffer();
					// The uploaded image reference comes back through the StringBuffer; if it
					// stays empty, the bean keeps its previous avatar.
					MFTNetResult.UploadImage(tBody, tThumb);
					if (!TextUtils.isEmpty(tThumb.toString())) {
						cb.avatar = tThumb.toString();
					}
					AddCustom();
				}

				@Override
				public void ReciveStatus(int nCode) {
					// Statuses 0 and -5 do nothing here; any other status still saves the
					// customer, just without a new avatar.
					if (nCode == 0 || nCode == -5) {
					} else {
						AddCustom();
					}
				}
			}, resizedPath, "");
		} else {
			AddCustom();
		}
	}

	/**
	 * Sends the bean to the server; on success it returns the bean to the host as the activity
	 * result and closes.
	 */
	private void AddCustom() {
		MFTNetSend.AddCustom(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {
					@Override
					public void OnThread() {
						// The parser receives the bean and may update it from the response before
						// it is returned to the host.
						tMsg = MFTNetResult.AddCustom(tBody, cb);
					}

					@Override
					public void OnMain() {
						if (tMsg.equals("")) {
							MFTUIHelper.showToast("操作成功！");
							Intent intent = new Intent();
							// The host reads the edited customer back under the key
							// "customerBean".
							intent.putExtra("customerBean", cb);
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							MFTUIHelper.showToast(tMsg);
						}
						// Runs on success and on server-side errors alike, so the dialog shown by
						// onSubmit is always closed.
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, cb);
	}

	/**
	 * Returns true and copies every widget into the bean only when name and birthday are filled
	 * and QQ is empty or all digits, so "12a" is rejected while an empty QQ passes. On failure it
	 * shows a toast and leaves the bean unchanged.
	 */
	private boolean checkValue() {
		boolean valid = false;
		if (etName.getText() == null || etName.getText().length() < 1) {
			MFTUIHelper.showToast("亲，您还没有填写顾客姓名呢！");
		} else if (etBirthday.getText() == null || etBirthday.getText().length() < 1) {
			MFTUIHelper.showToast("亲，您还没有填写顾客生日呢！");
		} else if (!TextUtils.isEmpty(etQQ.getText()) && !etQQ.getText().toString().matches("[0-9]+")) {
			MFTUIHelper.showToast("亲，请填写正确的qq号码！");
		} else {
			cb.user_name = etName.getText().toString();
			cb.birthday = etBirthday.getText().toString().replace("/", "-");
			cb.sex = rgSex.getCheckIndex();
			cb.weixin = etWechat.getText().toString();
			cb.qq = etQQ.getText().toString();

			// Converts 0-based check indexes back to the 1-based stored answers, the reverse of
			// the pre-fill.
			cb.p1 = mrgToupi.getCheckIndex() + 1;
			cb.p2 = rgmFazhi.getCheckIndex() + 1;
			cb.p3 = mrgFaxin.getCheckIndex() + 1;
			cb.p4 = mrgTangran.getCheckIndex() + 1;
			cb.p5 = mrgQingjie.getCheckIndex() + 1;
			cb.p6 = mrgHuli.getCheckIndex() + 1;
			cb.p7 = mrgHuliFangshi.getCheckIndex() + 1;
			cb.p8 = rgmZhixingTool.getCheckIndex() + 1;
			cb.p9 = mrgDoStyle.getCheckIndex() + 1;
			cb.p10 = mrgDoTime.getCheckIndex() + 1;
			cb.p11 = mrgHopechange.getCheckIndex() + 1;
			cb.p12 = mrgClothColor.getCheckIndex() + 1;
			cb.p13 = mrgFaceStyle.getCheckIndex() + 1;

			valid = true;
		}

		return valid;
	}

	private void initPopW() {
		wUtil = new MFTPopupWindowUtil(this, point, new MFTPopupWindowUtil.IPopupCutBitmap() {
			@Override
			public void Working() {
				imgPath = wUtil.getImagePath();
				rivImg.setImageUri("file://" + imgPath);
			}
		});
		popupWindow = wUtil.initPopupWindowForFragment();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so the popup helper can finish image picking and cropping.
		wUtil.onActivityResult(requestCode, resultCode, data);
		// The validation screen reporting success continues the same submit flow as a customer
		// that needs no validation.
		if (resultCode == MFTValidateAc.RST_VALIDATE_OK) {
			onSubmit();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The inequality checks keep the pager and the radio group from re-triggering each other
		// endlessly.
		if (position != rgType.getCheckIndex()) {
			rgType.setChecked(position);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (vpPage.getCurrentItem() != rgType.getCheckIndex()) {
			vpPage.setCurrentItem(rgType.getCheckIndex(), true);
		}
	}

	/**
	 * Serves the pre-built pages in views rather than inflating new ones.
	 */
	private PagerAdapter adpVP = new PagerAdapter() {
		// 必须重写的方法
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		// 必须重写的方法
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 必须重写的方法
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 必须重写的方法，返回滑动View的个数
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
			// as changed.
			return POSITION_NONE;
		}
	};

	/**
	 * Must be called before the fragment's view is created, since initViewAndData reads the bean.
	 */
	public void initParams(MFTCustomerBean cb) {
		this.cb = cb;

	}
}
