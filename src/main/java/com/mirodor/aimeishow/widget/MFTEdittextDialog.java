/*
 * Dialog with a text field and OK and cancel buttons. OK trims the text, passes it to the listener
 * if one is set, and then dismisses; cancel only dismisses. The listener is read at click time, so
 * setListener may be called before or after the dialog is shown.
 */
package com.mirodor.aimeishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirodor.mfthd.R;

public class MFTEdittextDialog extends Dialog {

	private EditText mEditText;
	private Button ok, cancal;
	/**
	 * Set only by the themed constructor.
	 */
	private Context context;
	private MyInterface mdialogInterface;

	public MFTEdittextDialog(Context context) {
		super(context);
	}

	public void setListener(MyInterface listener) {
		mdialogInterface = listener;
	}

	public MFTEdittextDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edittext_dialog);
		mEditText = (EditText) this.findViewById(R.id.Edittext);
		ok = (Button) this.findViewById(R.id.btn_ok);
		cancal = (Button) this.findViewById(R.id.btn_cancal);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdialogInterface != null) {
					// Surrounding whitespace is removed, so blank input reaches the listener as an
					// empty string.
					String str = mEditText.getText().toString().trim();
					mdialogInterface.setString(str);
				}
				dismiss();
			}
		});
		cancal.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 输入确认后的回调接口
	public interface MyInterface {
		/**
		 * Called with the trimmed text when OK is pressed, before the dialog is dismissed.
		 */
		public void setString(String string);
	}
}
