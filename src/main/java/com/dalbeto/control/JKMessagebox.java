package com.dalbeto.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 对话框工具类
 */
public final class JKMessagebox
{
	private JKMessagebox()
	{
	}

	/**
	 * 显示输入框
	 * @param hContext 上下文（Activity）
	 * @param tTitle 标题
	 * @param etInput 输入控件，由调用者读取输入内容
	 * @param tButton 确定按钮文字
	 * @param m_Listener 确定按钮监听
	 */
	public static void InputBox(Context hContext, String tTitle, EditText etInput, String tButton, DialogInterface.OnClickListener m_Listener)
	{
		new AlertDialog.Builder(hContext)
				.setTitle(tTitle)
				.setView(etInput)
				.setPositiveButton(tButton, m_Listener)
				.show();
	}

	/**
	 * 显示消息框
	 * @param hContext 上下文（Activity）
	 * @param tMessage 消息
	 * @param tButton 按钮文字，点击后关闭
	 */
	public static void Messagebox(Context hContext, String tMessage, String tButton)
	{
		new AlertDialog.Builder(hContext)
				.setMessage(tMessage)
				.setPositiveButton(tButton, null)
				.show();
	}
}
