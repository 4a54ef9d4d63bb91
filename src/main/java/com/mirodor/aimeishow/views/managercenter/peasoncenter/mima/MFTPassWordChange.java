/*
 * Changes the password using three fields: the current password and the new one typed twice. The
 * click handler trims all three into old, new1 and new2. It rejects the input with a toast when
 * any field is empty or the two new entries differ, and otherwise calls update. update sends all
 * three through MFTNetSend.ChangePwd while a progress dialog is shown. An empty string from
 * MFTNetResult.ChangePwd counts as success and clears the form; any other string is shown as the
 * reason.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.mima;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;

import java.util.Map;

public class MFTPassWordChange extends MFTBaseFragment {
	private EditText ET_Password, ET_new1Password, ET_new2Password;
	private Button button;
	private View root;
	/**
	 * Kept as fields because update builds its request from them; onClick must assign them before
	 * update is called.
	 */
	private String old, new1, new2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.mimaxiugai, container, false);
		initView();
		return root;
	}

	private void initView() {
		button = (Button) root.findViewById(R.id.btn_ok);
		ET_Password = (EditText) root.findViewById(R.id.ET_Password);
		ET_new1Password = (EditText) root.findViewById(R.id.ET_new1Password);
		ET_new2Password = (EditText) root.findViewById(R.id.ET_new2Password);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				old = ET_Password.getText().toString().trim();
				new1 = ET_new1Password.getText().toString().trim();
				new2 = ET_new2Password.getText().toString().trim();
				// Emptiness is checked before the match, e.g. new entries "abc" and "abd" pass the
				// first test, get the mismatch toast, and send nothing.
				if (TextUtils.isEmpty(old) || TextUtils.isEmpty(new1)
						|| TextUtils.isEmpty(new2)) {
					MFTUIHelper.showToast("密码不能为空");
				} else if (!new1.equals(new2)) {
					MFTUIHelper.showToast("新密码两次输入不一样");
				} else {
					update();
				}

			}
		});
	}

	private void update() {
		MFTUIHelper.showProDialog(getActivity(), "更新中");
		MFTNetSend.ChangePwd(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				final String r = MFTNetResult.ChangePwd(tBody);
				// The fields are cleared only on success, so after a rejected change the user's
				// input stays for correction.
				if (r.equals("")) {
					ET_Password.setText("");
					ET_new1Password.setText("");
					ET_new2Password.setText("");
					MFTUIHelper.showToast("修改成功");
				} else {
					MFTUIHelper.showToast(r);
				}
				MFTUIHelper.dismissProDialog();
			}

			@Override
			public void ReciveFaild(int nCode) {
				// As with binding, failure code -4 closes the dialog without a toast; any other
				// code shows the network-error toast.
				if (nCode != -4) {
					MFTUIHelper.showToast("网络异常");
				}
				MFTUIHelper.dismissProDialog();
			}
		}, old, new1, new2);
	}
}
