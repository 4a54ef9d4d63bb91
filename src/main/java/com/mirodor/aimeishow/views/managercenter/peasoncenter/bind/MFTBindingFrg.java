/*
 * Binds the account to a salon account using a user name and password typed by the user. The
 * button handler trims both fields, shows a toast and stops if either is empty, and otherwise
 * stores them in userName_salon and pwd_salon and calls requestUnbind. That method sends them
 * through MFTNetSend.BindSalon while a progress dialog is shown. An empty result string from
 * MFTNetResult.BindSalon means success and is passed to the host activity through
 * MFTIBindOrUnBind.onbind; any other string is shown to the user.
 */
package com.mirodor.aimeishow.views.managercenter.peasoncenter.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.interfaces.MFTIBindOrUnBind;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;

import java.util.Map;

public class MFTBindingFrg extends MFTBaseFragment {
	private Button ok;
	private EditText name, password;
	private String userName_salon, pwd_salon;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.bangding, container, false);
		initview();
		return root;
	}

	private void initview() {
		ok = (Button) root.findViewById(R.id.bangding);
		name = (EditText) root.findViewById(R.id.et_name);
		password = (EditText) root.findViewById(R.id.ET_Password);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userName_salon = name.getText().toString().trim();
				pwd_salon = password.getText().toString().trim();
				// The name is checked before the password, so when both are empty only the name
				// prompt appears.
				if (TextUtils.isEmpty(userName_salon)) {
					MFTUIHelper.showToast("请输入要绑定的店家账号!");
				} else if (TextUtils.isEmpty(pwd_salon)) {
					MFTUIHelper.showToast("请输入要绑定的店家密码!");
				} else {
					requestUnbind();
				}
			}
		});
	}

	/**
	 * Reads the values the click handler stored in the fields; both callbacks dismiss the progress
	 * dialog so it never stays open.
	 */
	private void requestUnbind() {
		MFTUIHelper.showProDialog(getActivity(), "绑定中");
		MFTNetSend.BindSalon(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				final String tMsg = MFTNetResult.BindSalon(tBody);
				// An empty message means success. The cast and call sit inside try so that an
				// exception there still reaches the dialog dismissal below.
				if (tMsg.equals("")) {
					try {
						((MFTIBindOrUnBind) getActivity()).onbind();
					} catch (Exception e) {
					}
				} else {
					MFTUIHelper.showToast(tMsg);
				}
				MFTUIHelper.dismissProDialog();
			}

			@Override
			public void ReciveFaild(int nCode) {
				// Any failure code except -4 shows the network-error toast; with -4 the dialog
				// closes silently.
				if (nCode != -4) {
					MFTUIHelper.showToast("网络异常");
				}
				MFTUIHelper.dismissProDialog();
			}
		}, userName_salon, pwd_salon);
	}
}
