/*
 * Edits a salon's logo, which is either text or a picture. The salon record is loaded from the
 * local database into one shared bean, and the radio group switches which editor is visible. A
 * popup utility picks the picture, and its callback stores the file path. Submitting chains three
 * requests: the image upload, then the salon-info change, then a sync. The screen closes with
 * RESULT_OK once the change has been accepted.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.shalong;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.util.Map;

/**
 * 沙龙LOGO管理
 */
public class MFTLogoManager extends MFTBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private MFTRecycleImageView rivLogoPicture;
	private EditText etLogoText;
	private RadioGroup rgMode;
	private Button btnLogo;
	/**
	 * Shared by the load in onCreate and by submitLogo; the bean is edited in place and then sent
	 * whole to ChangeSalonInfo.
	 */
	private MFTSalonBean salonBean = new MFTSalonBean();
	private PopupWindow mlogoPopupWindow;
	private MFTPopupWindowUtil mlogoPopupWindowUtil;
	/**
	 * The same point goes to the popup utility and to changeImageSize, so the picked image and the
	 * uploaded image use one size setting.
	 */
	private PointF mLogoPoint = new PointF(150, 31);

	/**
	 * Stays empty until the popup callback sets it to a chosen image's file path.
	 */
	private String logoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lo_logomanage);
		rivLogoPicture = (MFTRecycleImageView) findViewById(R.id.rivLogoPicture);
		etLogoText = (EditText) findViewById(R.id.etLogoText);
		rgMode = (RadioGroup) findViewById(R.id.rgMode);
		btnLogo = (Button) findViewById(R.id.btnLogo);

		MFTDBManager.getThis().getSalonInfo(salonBean);

		etLogoText.setText(salonBean.logo_text);
		if (!TextUtils.isEmpty(salonBean.logo)) {
			rivLogoPicture.setImageUri(salonBean.getLogo());
		}
		if (salonBean.show_logo == 0) {
			rgMode.check(R.id.rbText);
			showLogoText();
		} else {
			rgMode.check(R.id.rbPicture);
			showLogoPicture();
		}
		findViewById(R.id.topbar_back).setOnClickListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);
		rgMode.setOnCheckedChangeListener(this);
		btnLogo.setOnClickListener(this);
		initPop();
	}

	/**
	 * 图片上传pop
	 */
	private void initPop() {
		mlogoPopupWindowUtil = new MFTPopupWindowUtil(this, mLogoPoint,
				new MFTPopupWindowUtil.IPopupCutBitmap() {
					@Override
					public void Working() {
						logoPath = mlogoPopupWindowUtil.getImagePath();
						rivLogoPicture.setImageUri("file://" + logoPath);
					}
				});

		mlogoPopupWindow = mlogoPopupWindowUtil.initPopupWindow(null, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back:
			onBack();
			break;
		case R.id.btnRight:
			submitLogo();
			break;
		case R.id.btnLogo:
			// The popup opens anchored below the logo button.
			mlogoPopupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改
	 */
	private void submitLogo() {
		// Text mode rejects empty text. Picture mode only sets show_logo and leaves logo_text as
		// it was.
		if (rgMode.getCheckedRadioButtonId() == R.id.rbText) {
			String text = etLogoText.getText().toString();
			if (TextUtils.isEmpty(text)) {
				MFTUIHelper.showToast("亲，请输入要上传的LOGO文字哦！");
				return;
			}
			salonBean.logo_text = text;
			salonBean.show_logo = 0;
		} else {
			salonBean.show_logo = 1;
		}
		MFTUIHelper.showProDialog(this, "提交中...");
		// The upload runs in both modes, using whatever logoPath currently holds.
		String imagePath = mlogoPopupWindowUtil.changeImageSize(logoPath,mLogoPoint);
		// An output parameter that MFTNetResult.UploadImage fills with the server's path; it is
		// final so the callback can capture it.
		final StringBuffer tSCpath =new StringBuffer();
		MFTNetSend.UploadImage(new JKUploadLinstener() {
			
			@Override
			public void ReciveStatus(int nCode) {
			}
			
			@Override
			public void ReciveProgress(int nCurrentSize, int nTotalSize) {
			}
			
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				MFTNetResult.UploadImage(tBody,tSCpath);
				
				// The logo is replaced only when the upload returned a path, so an empty result
				// keeps the earlier logo.
				if(!TextUtils.isEmpty(tSCpath.toString())){
					salonBean.logo = tSCpath.toString();
				}
				MFTNetSend.ChangeSalonInfo(new JKSocketLinstener() {

					@Override
					public void ReciveOK(Map<String, String> h_tHeaders,
							final String tBody, final byte[] a_byBody) {
						final String tMsg = MFTNetResult.ChangeSalonInfo(tBody);
						// An empty message from ChangeSalonInfo means success; any other text is
						// shown as the error.
						if (tMsg.equals("")) {
							// 修改成功 同步
							MFTNetSend.SyncSalonInfo(new JKSocketLinstener() {

								@Override
								public void ReciveOK(
										Map<String, String> h_tHeaders,
										final String tBody, final byte[] a_byBody) {
									// The sync response is parsed in OnThread. OnMain then reports
									// success and closes the screen.
									new JKThread().Start(new JKThread.JKThreadListener() {

										@Override
										public void OnThread() {
											MFTNetResult.SyncSalonInfo(tBody);
										}

										@Override
										public void OnMain() {
											MFTUIHelper.showToast("保存成功");
											setResult(RESULT_OK);
											finish();
											MFTUIHelper.dismissProDialog();
										}
									});
								}

								@Override
								public void ReciveFaild(int nCode) {
									// 这里就算同步失败了 也要关闭 依然认为修改成功了
									MFTUIHelper.showToast("保存成功");
									setResult(RESULT_OK);
									finish();
									MFTUIHelper.dismissProDialog();
								}
							});
						} else {
							MFTUIHelper.showToast(tMsg);
							MFTUIHelper.dismissProDialog();
						}
					}

					// When the change request fails, the dialog is dismissed with no message and
					// the screen stays open for a retry.
					@Override
					public void ReciveFaild(int nCode) {
						MFTUIHelper.dismissProDialog();
					}
				}, salonBean);
				
			}
		}, imagePath, "");
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbPicture:
			showLogoPicture();
			break;
		case R.id.rbText:
			showLogoText();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the popup utility, whatever the request code.
		mlogoPopupWindowUtil.onActivityResultForActivity(requestCode,resultCode,data);
	}
	
	/**
	 * 显示LOGO图片
	 */
	private void showLogoPicture() {
		rivLogoPicture.setVisibility(View.VISIBLE);
		// The picture view and its picker button are shown or hidden together, and the text field
		// always takes the opposite state.
		btnLogo.setVisibility(View.VISIBLE);
		etLogoText.setVisibility(View.GONE);
	}

	/**
	 * 显示LOGO文字
	 */
	private void showLogoText() {
		rivLogoPicture.setVisibility(View.GONE);
		btnLogo.setVisibility(View.GONE);
		etLogoText.setVisibility(View.VISIBLE);
	}
}
