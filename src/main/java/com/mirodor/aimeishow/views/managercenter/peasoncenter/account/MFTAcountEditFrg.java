/*
 * Edits one hairer's profile and saves it to the server. The caller must call initParam before the
 * view is built, because setdata reads the bean in onCreateView. setdata fills the edit fields and
 * the picture pager from the bean. Pressing OK runs getdata to copy the fields back into the bean,
 * then SetImagePath uploads each local picture in turn, replacing its path with the returned URL.
 * After the last picture it sends the bean with AddHairer; on success it posts MFTUpdateMain,
 * returns RESULT_OK and finishes. The signature field opens a dropdown of preset phrases, loaded
 * in onAttach.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTAcountEditFrg extends MFTBaseFragment implements View.OnClickListener {

	private EditText name, position, techang, tel, holiday, signature, job;
	private Button ok, pic, cancal;

	private View root;
	private ViewPager mPager;
	private PopupWindow mPopupWindow,popupListsign;
	private RadioButton man, woman;

	private MFTHairerBean bean;
	private String tMsg = null;
	private String SCpath;
	/**
	 * Builds the signature dropdown as a 400x134 popup. Choosing a row writes that phrase into the
	 * signature field and closes the popup; the listener reads popupListsign only when clicked,
	 * after the field below has been assigned.
	 */
	private void initPopupListSign() {
		View v = getActivity().getLayoutInflater().inflate(R.layout.popup_signlist, null);
		popuplistview= (ListView) v.findViewById(R.id.signList);
		popuplistview.setAdapter(new popuplva());
		popuplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				signature.setText(popupStr[position]);
				popupListsign.dismiss();
			}
		});
		popupListsign=new PopupWindow(v,400,134);
		popupListsign.setTouchable(true);
		popupListsign.setOutsideTouchable(true);
		// An empty bitmap background is set along with outside-touchable; on older Android
		// versions a PopupWindow dismisses on outside touches only when it has a background.
		popupListsign.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		popupListsign.setFocusable(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.acountedit, container, false);
		// initView must run first: initListener and setdata use the views it finds, and setdata
		// needs vpa's pager to be wired in initListener.
		initView();
		initListener();
		initPopupListSign();
		vpa.notifyDataSetChanged();
		
		setdata();
		return root;
	}

	private void initListener() {
		ok.setOnClickListener(this);
		pic.setOnClickListener(this);
		cancal.setOnClickListener(this);
		signature.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The dropdown follows focus, so it opens whenever the signature field gains focus
				// and closes when focus leaves.
				if(hasFocus){
					popupListsign.showAsDropDown(signature);
				}
				else{
					popupListsign.dismiss();
				}
			}
		});
		mPager.setAdapter(vpa);
	}
	private String[] popupStr;
	private ListView popuplistview;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// popupStr is loaded here, before onCreateView, so the popup adapter has its phrases when
		// the list is built.
		popupStr= getActivity().getResources().getStringArray(R.array.hairerSignature);
	}
	private void setdata() {

		name.setText(bean.hairstyName);
		position.setText(bean.Position);
		techang.setText(bean.Speciality);
		tel.setText(bean.Phone);
		holiday.setText(bean.RestDay);
		signature.setText(bean.Introduce);
		job.setText(bean.Experience);
		// pictrueList is replaced, not merged, with the bean's thumbnail URLs; changeListTOPic
		// then wraps each one as a server picture.
		pictrueList.clear();
		pictrueList.addAll(bean.getHairerThumbUrl());
		// Sex 1 checks "man"; any other value, including 0 on a new bean, checks "woman".
		if (bean.Sex == 1) {
			man.setChecked(true);
		} else {
			woman.setChecked(true);
		}
		changeListTOPic();
	}

	private void initView() {

		name = (EditText) root.findViewById(R.id.name);
		position = (EditText) root.findViewById(R.id.position);
		techang = (EditText) root.findViewById(R.id.techang);
		tel = (EditText) root.findViewById(R.id.tel);
		holiday = (EditText) root.findViewById(R.id.holiday);
		signature = (EditText) root.findViewById(R.id.signature);
		job = (EditText) root.findViewById(R.id.job);
		man = (RadioButton) root.findViewById(R.id.man);
		woman = (RadioButton) root.findViewById(R.id.woman);
		ok = (Button) root.findViewById(R.id.btn_ok);
		pic = (Button) root.findViewById(R.id.addPic);
		mPager = (ViewPager) root.findViewById(R.id.vp_hairer_manager);

		// After an image is picked, Working replaces every current picture with just the new local
		// file, isNet false, so the pager shows one page and the save uploads it.
		mPopupWindowUtil = new MFTPopupWindowUtil(this, mpoint,
				new MFTPopupWindowUtil.IPopupCutBitmap() {

					@Override
					public void Working() {
						lists.clear();
						Pictrue p = new Pictrue();
						p.isNet=false;
						p.path=mPopupWindowUtil.getImagePath();
						lists.add(p);
						vpa.notifyDataSetChanged();
					}
				});
		mPopupWindow = mPopupWindowUtil.initPopupWindowForFragment();

		cancal = (Button) root.findViewById(R.id.btn_cancal);
		root.findViewById(R.id.llRecom).setVisibility(View.GONE);

	}

	private void getdata() {

		// Every text field is trimmed, so a field of only spaces is saved as an empty string.
		bean.hairstyName = name.getText().toString().trim();
		bean.Position = position.getText().toString().trim();
		bean.Speciality = techang.getText().toString().trim();
		bean.Phone = tel.getText().toString().trim();
		bean.RestDay = holiday.getText().toString().trim();
		bean.Introduce = signature.getText().toString().trim();
		bean.Experience = job.getText().toString().trim();
		// This ThumbUrl can still hold local paths; SetImagePath rebuilds it after the uploads.
		bean.ThumbUrl = changeListTOString();
		if (man.isChecked()) {
			bean.Sex = 1;
		} else {
			// Sex is always written as 1 or 2, never 0.
			bean.Sex = 2;
		}

	}

	public void upData() {

		getdata();

		MFTUIHelper.showProDialog(getActivity(), "提交中...");
		// The progress dialog opened here is closed on each path where the upload chain ends:
		// success, server message, network failure or no pictures.
		SetImagePath(0);
	}

	// Uploads local images one after another, then saves the hairer.
	private void SetImagePath(final int nIndex) {

		// The chain has passed every picture, so each entry now holds a server path or URL.
		if (nIndex >= lists.size()) {
			if (lists.size() >= 1) {
				// The first picture becomes the main thumbnail.
				bean.HairstyThumbUrl = lists.get(0).path;
			} else {
				bean.HairstyThumbUrl = "";
			}
			bean.ThumbUrl = changeListTOString();
			// With no pictures, changeListTOString returns "", so the user gets a toast and
			// nothing is sent.
			if (TextUtils.isEmpty(bean.ThumbUrl)) {
				MFTUIHelper.showToast("请选择上传图片");
				MFTUIHelper.dismissProDialog();
			} else {
				MFTNetSend.AddHairer(new JKSocketLinstener() {

					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							final String tBody, byte[] a_byBody) {

						new JKThread().Start(new JKThread.JKThreadListener() {

							@Override
							public void OnThread() {
								// The reply is parsed on a worker thread; an empty message means
								// success, anything else is shown as the error text.
								tMsg = MFTNetResult.AddHairer(tBody, bean);
							}

							@Override
							public void OnMain() {
								if (tMsg.equals("")) {
									MFTUIHelper.showToast("保存成功");
									MFTUIHelper.dismissProDialog();
									EventBus.getDefault().post(new MFTUpdateMain());
									setResult(Activity.RESULT_OK);
									finish();
								} else {
									MFTUIHelper.showToast(tMsg);
									MFTUIHelper.dismissProDialog();
								}
							}
						});
					}

					@Override
					public void ReciveFaild(int nCode) {
						// Failure code -4 closes the dialog without the network toast.
						if (nCode != -4) {
							MFTUIHelper.showToast("网络异常");
						}
						MFTUIHelper.dismissProDialog();
					}
				}, bean);
			}
		} else {
			// Server pictures (isNet, or paths starting with "http") are skipped. Local files
			// are first resized to the mpoint size and then uploaded.
			if (lists.get(nIndex).isNet || lists.get(nIndex).path.startsWith("http")) {
				SetImagePath(nIndex + 1);
			} else {
				// Local files are resized to mpoint (340x500) before upload.
				String imagePath = mPopupWindowUtil.changeImageSize(
						lists.get(nIndex).path, mpoint);
				MFTNetSend.UploadImage(new JKUploadLinstener() {

					@Override
					public void ReciveStatus(int nCode) {
						// Status 0 and -5 do not move the chain on. Any other status ends the
						// chain without saving.
						if (nCode == 0 || nCode == -5) {
							return;
						}
						MFTUIHelper.showToast("网络异常");
						MFTUIHelper.dismissProDialog();
					}

					@Override
					public void ReciveProgress(int nCurrentSize, int nTotalSize) {
					}

					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							String tBody, byte[] a_byBody) {
						StringBuffer tImageUrl = new StringBuffer();
						MFTNetResult.UploadImage(tBody, tImageUrl);
						SCpath = tImageUrl.toString();
						// If the upload returns no URL, the chain ends without saving.
						if (SCpath == null || SCpath.length() == 0) {
							MFTUIHelper.showToast("网络异常");
							MFTUIHelper.dismissProDialog();
							return;
						} else {
							lists.get(nIndex).path = SCpath;
							// Marking the entry as uploaded means a later save skips it if a
							// following upload fails.
							lists.get(nIndex).isNet=true;
						}
						// The next step starts only from this callback, so uploads run one at a
						// time in list order.
						SetImagePath(nIndex + 1);
					}
				}, imagePath, "");
			}
		}

	}

	protected static final int ERROR = 1;
	protected static final int OK = 0;

	/**
	 * Pager over lists; with no pictures it shows one page with a default image.
	 */
	private PagerAdapter vpa = new PagerAdapter() {

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
			// replacing the list always shows the new pictures.
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;

			if (lists.size() == 0) {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.lv_acount_item, null);
				MFTRecycleImageView image = (MFTRecycleImageView) v
						.findViewById(R.id.imageView);
				image.setImageUri("http://ai.vendor.example/public/upload/mft/2014/03/07/d41bf20e33e5ab40cdaa819e923fc884dxpspt.jpg");
				container.addView(v);
			} else {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.lv_acount_item, null);
				String path = lists.get(position).path;
				MFTRecycleImageView image = (MFTRecycleImageView) v
						.findViewById(R.id.imageView);
				if (!TextUtils.isEmpty(path)) {
					if(lists.get(position).isNet){
						image.setImageUri((path.startsWith("http") ? ""
								: "http://pic.vendor.example/") + path);
					}else{
						image.setImageUri("file://"+path);
					}
				}
				container.addView(v);
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Never returns 0, so the placeholder page exists even when lists is empty.
			return lists.size() == 0 ? 1 : lists.size();
		}
	};
	/**
	 * Raw URL strings from the bean, used only to seed lists.
	 */
	private List<String> pictrueList = new ArrayList<String>();
	/**
	 * The pictures being edited; each entry's path and isNet are changed in place during upload.
	 */
	private List<Pictrue> lists = new ArrayList<Pictrue>();

	private void changeListTOPic() {
		lists.clear();
		for (String i : pictrueList) {
			Pictrue p = new Pictrue();
			p.isNet = true;
			p.path = i;
			lists.add(p);
		}
		vpa.notifyDataSetChanged();
	}

	/**
	 * Joins the paths with "|", e.g. ["a.jpg", "b.jpg"] gives "a.jpg|b.jpg"; an empty list gives
	 * "".
	 */
	private String changeListTOString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lists.size(); i++) {
			if (i == 0) {
				sb.append(lists.get(i).path);
			} else {
				sb.append("|" + lists.get(i).path);
			}
		}
	
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			upData();
			break;

		case R.id.btn_cancal:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.addPic:
			// Shows the image-picking popup under the add-picture button.
			mPopupWindow.showAsDropDown(pic);
			break;
		default:
			break;
		}
	}

	/**
	 * isNet true means path is a server path or URL; false means a local file to upload.
	 */
	class Pictrue {
		boolean isNet;
		String path;
	}

	private MFTPopupWindowUtil mPopupWindowUtil;
	/**
	 * Target size shared by the picker and the upload resize.
	 */
	private PointF mpoint = new PointF(340, 500);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to mPopupWindowUtil.
		mPopupWindowUtil.onActivityResult(requestCode, resultCode, data);

	}

	// 界面转跳 初始化部分参数
	public void initParam(MFTHairerBean hairerBean) {
		bean = hairerBean;
	}
	public void initParam(int choose,MFTHairerBean hairerBean) {
		// Only choose 1 edits the given bean; any other value starts from a new, empty
		// MFTHairerBean.
		if(choose==1){
			bean = hairerBean;
			
		}else{
			bean=new MFTHairerBean();
		}
	}
	

	/**
	 * Adapter for the signature phrases; it inflates a new row for each call and does not reuse
	 * convertView.
	 */
	private class popuplva extends BaseAdapter{

		@Override
		public int getCount() {
			return popupStr.length;
		}

		@Override
		public Object getItem(int position) {
			return popupStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getActivity().getLayoutInflater().inflate(R.layout.signlist_item, null);
			TextView tv = (TextView) v.findViewById(com.dalbeto.R.id.text);
			tv.setText(popupStr[position]);
			return v;
		}
		
	}
}
