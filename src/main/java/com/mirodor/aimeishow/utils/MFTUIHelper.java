/*
 * Static helper that routes toast requests through a Handler singleton, so toasts are shown on the
 * thread that ran init; it also shows, updates or dismisses one shared loading dialog. init must
 * be called before showToast, because instance is created only there. The public dialog methods
 * use their Context argument, while the handler-side helpers use the stored context.
 */
package com.mirodor.aimeishow.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mirodor.aimeishow.widget.MFTLoadingDialog;

/**
 * 调用当前程序的ui的最简便方法
 * 
 * 如showToast
 */
public class MFTUIHelper extends Handler {

	private static Context context;
	private static final int toastDuration = Toast.LENGTH_LONG;
	/**
	 * One Toast is reused: it is created with long duration on first use, and later calls change
	 * its text and switch it to short duration.
	 */
	private static Toast mToast = null;

	private static MFTLoadingDialog mProgressDialog = null;

	private static final int TYPE_SHOW_TOAST_STRING = 0;
	private static final int TYPE_SHOW_TOAST_RES = 1;
	private static final int TYPE_PRODIALOG_SHOW = 2;
	private static final int TYPE_PRODIALOG_DISMISS = 3;

	private MFTUIHelper() {
		super();
	}

	private static MFTUIHelper instance = null;

	public static void showProDialog(Context context, String msg) {
		// Only one dialog at a time: a call while the current one is still showing leaves it and
		// its message unchanged.
		if (null == mProgressDialog || !mProgressDialog.isShowing()) {
			mProgressDialog = MFTLoadingDialog.show(context, msg);
		}
	}

	/** 更新对话框中的文本 */
	public static void updateProDialogText(String content) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setLoadText(content);
		}
	}

	public static synchronized void dismissProDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	public static void dismissProDialog_whenIn(Context context) {
		// Dismisses only when the current dialog belongs to the given context, such as an activity
		// that is closing.
		if ((null != mProgressDialog && mProgressDialog.getContext() == context)) {
			dismissProDialog();
		}
	}

	/** 创建一个toast */
	public static void showToast(int resId) {
		instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_RES, resId,
				0));
	}

	/** 创建一个toast */
	public static void showToast(CharSequence text) {
		instance.sendMessage(instance.obtainMessage(TYPE_SHOW_TOAST_STRING, 0,
				0, text));
	}

	private static void inShowToast(int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context, resId, toastDuration);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void inShowToast(CharSequence text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, toastDuration);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private static void inShowProDialog(String msg) {
		if (null == mProgressDialog || !mProgressDialog.isShowing()) {
			mProgressDialog = MFTLoadingDialog.show(context, msg);
		}
	}

	private static void inDismissProDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 必须在相关用户界面线程调用 */
	public static void init(Context c) {
		if (null == instance) {
			instance = new MFTUIHelper();
		}
		context = c;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TYPE_SHOW_TOAST_STRING:
			inShowToast(msg.obj.toString());
			break;
		// Continues into the next case after showing the toast; resource messages carry no obj, so
		// the dialog branch does nothing for them.
		case TYPE_SHOW_TOAST_RES:
			inShowToast(msg.arg1);
		case TYPE_PRODIALOG_SHOW:
			if (msg.obj != null) {
				inShowProDialog(msg.obj.toString());
			}
			break;

		case TYPE_PRODIALOG_DISMISS:
			inDismissProDialog();
			break;
		}
	}
}
