/*
 * A Dialog showing the loading layout with a single text line. It is centred over a window with no
 * dimming, and the back key can cancel it but touches outside it cannot. The static show builds,
 * labels and shows the dialog in one call and returns it, so the caller can dismiss it or change
 * its text later.
 */
package com.mirodor.aimeishow.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirodor.mfthd.R;

public class MFTLoadingDialog extends Dialog {

	private Context mContext;
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	private TextView loadtext;

	public MFTLoadingDialog(Context context) {
		super(context, R.style.loadingDlg);
		mContext = context;
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView) layout.findViewById(R.id.loading_text);
		setContentView(layout);
		// The window's own attribute object is edited and then set back, because the changes take
		// effect only through setAttributes.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);

	}
	@Override
	public void dismiss() {
		super.dismiss();
		System.out.println("k>>");
	}
	public void setLoadText(String content){
		loadtext.setText(content);
	}
	public static MFTLoadingDialog show(Context context,String msg){
		MFTLoadingDialog dlg = new MFTLoadingDialog(context);
		// A null or empty message leaves the layout's default loading text.
		if(msg!= null && !msg.equals("")){
			dlg.setLoadText(msg);
		}
		dlg.show();
		return dlg;
	}
}
