/*
 * A form that adds a new product, or edits one passed in through initParams(MFTProductBean), with
 * a category spinner filled from the locally stored product types. On submit, checkValue validates
 * the fields and copies them into pb. onSubmit then uploads the chosen image after resizing it
 * through MFTPopupWindowUtil, and AddProduct sends pb and parses the reply on a worker thread. An
 * empty parsed message sets RESULT_OK and closes the form; any other message is shown. initParams
 * has to be called before the view is created, because initViewAndListener reads pb and
 * curSelectType.
 */
package com.mirodor.aimeishow.views.managercenter.products;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MFTProductItemEditFrg extends MFTBaseFragment implements View.OnClickListener {

	private EditText etProductName;
	private EditText etProductInfo;
	private EditText etPrice;
	private EditText etHuiyuanPrice;
	private TextView tvTitle;
	private Spinner spType;

	/**
	 * Set on the worker thread by MFTNetResult.AddProduct and read in OnMain; empty means success.
	 */
	private String tMsg = null;

	/**
	 * Spinner entries match this list one to one by index; checkValue and getSelectType depend on
	 * that.
	 */
	private List<MFTProductTypeBean> typeGroups = new ArrayList<>();

	/**
	 * The same target size is given to the popup helper and to changeImageSize.
	 */
	private PointF mPoint = new PointF(450, 600);

	private View root;

	private MFTRecycleImageView rivImg;
	/**
	 * Local path of the chosen image, or pb.product_thumb in edit mode; checkValue requires it to
	 * be non-empty.
	 */
	private String imgPath;
	private MFTPopupWindowUtil wUtil;
	private PopupWindow popupWindow;
	/**
	 * null means add mode; initViewAndListener then creates a fresh bean.
	 */
	private MFTProductBean pb;
	/**
	 * Spinner index preselected in add mode only, set through initParams(int).
	 */
	private int curSelectType = 0;
	private EditText etProductChenfen;

	private void getData() {
		typeGroups.clear();
		MFTDBManager.getThis().getProductTypes(typeGroups);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.lo_productitemedit, container, false);
		initViewAndListener();
		return root;
	}

	private void initViewAndListener() {
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		spType = (Spinner) root.findViewById(R.id.spType);
		etProductName = (EditText) root.findViewById(R.id.etProductName);
		etProductInfo = (EditText) root.findViewById(R.id.etProductInfo);
		etPrice = (EditText) root.findViewById(R.id.etPrice);
		etHuiyuanPrice = (EditText) root.findViewById(R.id.etHuiyuanPrice);
		rivImg = (MFTRecycleImageView) root.findViewById(R.id.rivImg);
		etProductChenfen = (EditText) root.findViewById(R.id.etProductChenfen);

		// Entries come from getTypeToStrs in the same order as typeGroups.
		ArrayAdapter<String> hairerSpinner = new ArrayAdapter<>(
				getActivity(), R.layout.ir_productedit_spinner_item,
				getTypeToStrs(typeGroups));
		spType.setAdapter(hairerSpinner);
		initPopW();
		root.findViewById(R.id.btnBack).setOnClickListener(this);
		root.findViewById(R.id.btnAddProduct).setOnClickListener(this);
		rivImg.setOnClickListener(this);
		if (pb == null) {
			pb = new MFTProductBean();
			tvTitle.setText("添加项目");
			spType.setSelection(curSelectType);
		} else {
			// getSelectType returns -1 when pb.product_class matches none of the loaded types.
			spType.setSelection(getSelectType(pb.product_class));
			etProductName.setText(pb.product_name);
			etProductInfo.setText(pb.product_effect);
			etProductChenfen.setText(pb.product_component);
			// product_price2 fills the price field and product_price the member price field;
			// checkValue writes them back the same way.
			etPrice.setText(pb.product_price2 + "");
			etHuiyuanPrice.setText(pb.product_price + "");
			rivImg.setImageUri(pb.getThumb());
			// In edit mode the existing thumb counts as an image, so checkValue passes without a
			// new pick.
			imgPath = pb.product_thumb;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rivImg:
			popupWindow.showAsDropDown(root.findViewById(R.id.rivImg));
			break;

		case R.id.btnBack:
			finish();
			break;
		case R.id.btnAddProduct:
			// onSubmit runs only after checkValue has passed and copied the fields into pb.
			if (checkValue()) {
				onSubmit();
			}
			break;
		}
	}

	private void onSubmit() {
		// Dismissed later in the AddProduct callbacks.
		MFTUIHelper.showProDialog(getActivity(), "");
		if (!TextUtils.isEmpty(imgPath)) {
			// The resized file, not the original, is what gets uploaded.
			String str = wUtil.changeImageSize(imgPath, mPoint);
			MFTNetSend.UploadImage(new JKUploadLinstener() {

				@Override
				public void ReciveStatus(int nCode) {
					// Status 0 or -5 does nothing here; any other status submits the product right
					// away, without a new image URL.
					if (nCode == 0 || nCode == -5) {
					} else {
						AddProduct();
					}
				}

				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize) {

				}

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders,
						String tBody, byte[] a_byBody) {
					StringBuffer tThumb = new StringBuffer();
					// UploadImage fills tThumb. If it stays empty, product_url keeps its old value
					// and the product is still submitted.
					MFTNetResult.UploadImage(tBody, tThumb);
					if (!TextUtils.isEmpty(tThumb.toString())) {
						pb.product_url = tThumb.toString();
					}
					AddProduct();
				}
			}, str, "");
		} else {
			AddProduct();
		}

	}

	private void AddProduct() {
		MFTNetSend.AddProduct(new JKSocketLinstener() {

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders,
					final String tBody, byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {

					@Override
					public void OnThread() {
						tMsg = MFTNetResult
								.AddProduct(tBody, pb);
					}

					@Override
					public void OnMain() {
						// On success the form closes with RESULT_OK so the caller can refresh.
						if (tMsg.equals("")) {
							MFTUIHelper.showToast("操作成功！");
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
				// The form stays open with its values, so the user can press the button again.
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, pb);
	}

	private boolean checkValue() {
		// Stays false unless every check passes; only the first failing check shows its toast.
		boolean bl = false;
		if (TextUtils.isEmpty(etProductName.getText())) {
			MFTUIHelper.showToast("亲，您还没有填写产品名称呢！");
		} else if (TextUtils.isEmpty(etPrice.getText())) {
			MFTUIHelper.showToast("亲，您还没有填写产品价格呢！");
		} else if (TextUtils.isEmpty(imgPath)) {
			MFTUIHelper.showToast("亲，您还没有上传产品图片呢！");
		} else if (spType.getSelectedItemPosition() < 0) {
			MFTUIHelper.showToast("亲，您还没有选择产品类型呢！");
		} else if (!isFloat(etPrice.getText().toString())
				|| (!TextUtils.isEmpty(etHuiyuanPrice.getText())
						&& !isFloat(etHuiyuanPrice.getText().toString()))) {
			MFTUIHelper.showToast("亲，您填写的价格格式不正确！");
		} else {
			bl = true;
			// The spinner index selects a bean in typeGroups, and its ID is stored as the product
			// class.
			pb.product_class = typeGroups.get(spType
					.getSelectedItemPosition()).ID;
			pb.product_name = etProductName.getText().toString();
			pb.product_effect = etProductInfo.getText().toString();
			pb.product_component = etProductChenfen.getText().toString();
			String huiyuanPrice = etHuiyuanPrice.getText().toString();
			// An empty member price leaves product_price unchanged, which in edit mode keeps the
			// old value.
			if (!TextUtils.isEmpty(huiyuanPrice)) {
				pb.product_price = Float.parseFloat(huiyuanPrice);
			}
			pb.product_price2 = Float.parseFloat(etPrice.getText().toString());
		}
		return bl;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		wUtil.onActivityResult(requestCode, resultCode, data);
	}

	private void initPopW() {
		wUtil = new MFTPopupWindowUtil(this, mPoint,
				new MFTPopupWindowUtil.IPopupCutBitmap() {

					@Override
					public void Working() {
						imgPath = wUtil.getImagePath();
						rivImg.setImageUri("file://" + imgPath);
					}
				});
		popupWindow = wUtil.initPopupWindowForFragment();
	}

	private int getSelectType(long classId) {
		// Returns -1 when no type has this ID; the first match wins.
		int i = -1;
		int count = typeGroups.size();
		MFTProductTypeBean bean;
		for (int j = 0; j < count; j++) {
			bean = typeGroups.get(j);
			if (bean.ID == classId) {
				i = j;
				break;
			}
		}
		return i;
	}

	/**
	 * Accepts anything Float.parseFloat accepts, including "1e3", "NaN" and values with
	 * surrounding spaces.
	 */
	private boolean isFloat(String s) {
		try {
			Float.parseFloat(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Names are returned in list order, so array index i matches typeGroups index i.
	 */
	private String[] getTypeToStrs(List<MFTProductTypeBean> typeGroups) {
		int count = typeGroups.size();
		String[] hairerStrs = new String[count];
		for (int i = 0; i < count; i++) {
			hairerStrs[i] = typeGroups.get(i).ClassName;
		}
		return hairerStrs;
	}

	/**
	 * The bean is edited in place and sent as it is, so the caller's instance sees the changes.
	 */
	public void initParams(MFTProductBean pb) {
		this.pb = pb;
	}

	/**
	 * Only used when no bean was passed, since edit mode picks the index from pb.product_class.
	 */
	public void initParams(int typeSelect) {
		curSelectType = typeSelect;
	}
}
