/*
 * Edits one VIP card. initParam must supply the bean before the view is created, because setdata
 * fills the form from it. On confirm, a newly picked image is first resized and uploaded, and the
 * returned thumbnail URL is stored in bean.ThumbUrl. Then getdata copies the form back into the
 * same bean and AddVipCard sends it. A list popup fills the type field from five fixed names. A
 * successful save returns RESULT_OK and closes, which makes the list screen reload.
 */
package com.mirodor.aimeishow.views.managercenter.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mirodor.aimeishow.bean.MFTChooseBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTListPopupWindow;
import com.mirodor.aimeishow.utils.MFTListPopupWindow.Isettext;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员卡详情
 */
public class MFTVipcardDetailfrg extends MFTBaseFragment implements
		OnClickListener {
	private View root;
	private EditText leiXing, MingCheng, mianZHi, zheKou;
	private Button ok, changeImage;
	private EditText shuoMing;
	private MFTRecycleImageView image;
	private String imgToSend;
	private MFTPopupWindowUtil util;
	private PopupWindow mPopupWindow;
	/**
	 * initList turns each of these names into an MFTChooseBean for the type popup list.
	 */
	private String[] popupStr = { "储值卡", "护理卡", "项目卡", "次数卡", "其他" };
	private List<MFTChooseBean> listchoose = new ArrayList<MFTChooseBean>();

	private PopupWindow popupListsign;
	private MFTVIPCardBean bean;
	/**
	 * This point goes both to the image popup utility and to changeImageSize when resizing before
	 * upload.
	 */
	private PointF mpoint = new PointF(236f, 150f);
	private String SCpath;
	/**
	 * isnet becomes true once the current imgToSend has been uploaded, so a later confirm skips
	 * the upload. Picking a new image sets it back to false.
	 */
	private boolean isnet;
	private String tMsg = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.vipcard_detail, container, false);
		initView();
		initListener();
		setdata();
		initList();
		return root;
	}

	private void initList() {
		for (int i = 0; i < popupStr.length; i++) {
			MFTChooseBean bean = new MFTChooseBean();

			bean.name = popupStr[i];
			listchoose.add(bean);
		}
	}

	public void initParam(int choose, MFTVIPCardBean bean) {
		// Only 1 (READ) keeps the given bean. Any other value starts from a new empty bean, which
		// is why EDIT may pass null.
		if (choose == 1) {
			this.bean = bean;
		} else {
			this.bean = new MFTVIPCardBean();
		}
	}

	private void initListener() {
		ok.setOnClickListener(this);
		changeImage.setOnClickListener(this);
		leiXing.setOnClickListener(this);

		root.findViewById(R.id.vcd_btn_cancal).setOnClickListener(this);
	}

	private void setdata() {
		leiXing.setText(bean.CardType);
		MingCheng.setText(bean.CardName);
		mianZHi.setText(bean.FaceValue);
		zheKou.setText(bean.CardDiscout);
		shuoMing.setText(bean.Remark);
		bean.getDefauteImage(image);
	}

	private void getdata() {
		// The type text is stored untrimmed, while the other fields are trimmed.
		bean.CardType = leiXing.getText().toString();
		bean.CardName = MingCheng.getText().toString().trim();
		bean.FaceValue = mianZHi.getText().toString().trim();
		bean.CardDiscout = zheKou.getText().toString().trim();
		if (!TextUtils.isEmpty(bean.CardDiscout)) {
			try {
				// Values above 10 are capped. For example, "12" becomes "9.99", while "8.5" and
				// non-numeric text are kept as typed.
				if (Float.parseFloat(bean.CardDiscout) > 10) {
					bean.CardDiscout = "9.99";
				}
			} catch (NumberFormatException e) {
				// not a number: keep the text as entered
			}
		}
		bean.Remark = shuoMing.getText().toString().trim();
	}

	private void initView() {
		leiXing = (EditText) root.findViewById(R.id.vcdLei);
		MingCheng = (EditText) root.findViewById(R.id.vcdName);
		mianZHi = (EditText) root.findViewById(R.id.vcdPrice);
		zheKou = (EditText) root.findViewById(R.id.vcdSale);
		shuoMing = (EditText) root.findViewById(R.id.vcdInstruction);
		ok = (Button) root.findViewById(R.id.vcd_btn_complite);
		changeImage = (Button) root.findViewById(R.id.button1);
		image = (MFTRecycleImageView) root.findViewById(R.id.imageView1);
		util = new MFTPopupWindowUtil(this, mpoint,
				new MFTPopupWindowUtil.IPopupCutBitmap() {

					@Override
					public void Working() {
						isnet = false;
						imgToSend = util.getImagePath();
						image.setImageUri("file://" + imgToSend);
					}
				});
		mPopupWindow = util.initPopupWindowForFragment();

		MFTListPopupWindow mListPopupWindow = new MFTListPopupWindow(
				getActivity(), listchoose, new Isettext() {

					@Override
					public void settext(String text, long positon) {
						leiXing.setText(text);
					}
				});
		popupListsign = mListPopupWindow.initPopupListSign();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			mPopupWindow.showAsDropDown(changeImage);
			break;
		case R.id.vcdLei:
			popupListsign.showAsDropDown(leiXing);
			break;
		case R.id.vcd_btn_complite:
			// The complete button starts the upload-then-save chain in getDate.
			getDate();
			break;

		case R.id.vcd_btn_cancal:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so the popup utility can finish picking the image.
		util.onActivityResult(requestCode, resultCode, data);
	}

	private void getDate() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");

		if (!TextUtils.isEmpty(imgToSend)) {// 判断是否选择了图片
			if (!isnet) {
				final String str = util.changeImageSize(imgToSend, mpoint);
				MFTNetSend.UploadImage(new JKUploadLinstener() {
					@Override
					public void ReciveProgress(int nCurrentSize, int nTotalSize) {
					}

					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							String tBody, byte[] a_byBody) {
						// The parser writes the thumbnail URL into tThumb. A blank result leaves
						// the bean's previous ThumbUrl in place.
						StringBuffer tThumb = new StringBuffer();
						MFTNetResult.UploadImage(tBody, tThumb);
						isnet = true;
						SCpath = tThumb.toString();
						if (SCpath != null && SCpath.length() != 0) {
							bean.ThumbUrl = SCpath;
						}
						AddVipCard();
					}

					@Override
					public void ReciveStatus(int nCode) {

						// upload failed: save the card without the new image
						if (nCode != 0 && nCode != -5) {
							// isnet stays false, so the next confirm tries the upload again while
							// the card is saved without it.
							isnet = false;
							AddVipCard();
						}
					}
				}, str, "");
			} else {
				// image already uploaded, only resend the card
				AddVipCard();
			}
		} else {
			AddVipCard();
		}

	}

	private void AddVipCard() {
		// The form is read right before sending, so the bean matches the screen. New and existing
		// cards both use this call.
		getdata();
		MFTNetSend.AddVipCard(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThreadListener() {

					@Override
					public void OnThread() {
						tMsg = MFTNetResult.AddVipCard(tBody, bean);

					}

					@Override
					public void OnMain() {
						// An empty result means the card was saved. Clearing imgToSend stops the
						// same image from being sent again.
						if (tMsg.equals("")) {
							imgToSend = "";
							MFTUIHelper.showToast("添加成功");
							setResult(Activity.RESULT_OK);
							finish();

						} else {
							MFTUIHelper.showToast(tMsg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}

			@Override
			public void ReciveFaild(int nCode) {
				// On failure the fragment stays open with the form unchanged, so the user can
				// confirm again.
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, bean);
	}
}
