/*
 * Login screen that sends the typed account and password and then fetches the user's avatar before
 * entering the main screen. onCreate runs InitView, InitListener and InitData in order, and only
 * when CheckStatus passes. Login can be started from the submit button or the Enter key. The
 * server reply is parsed by MFTNetResult.Login, which also fills in the avatar URL. That avatar is
 * downloaded to a fixed path. On a non-zero download status the screen broadcasts a message, opens
 * MFTMainActivity, finishes, and stores the auto-login checkbox as "AutoLogin".
 */
package com.lormetia.meifatong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.views.test.util.MFTMessageCenterUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKDownloadLinstener;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.config.JKPreferences;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKMessagebox;
import com.dalbeto.control.JKToast;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.debug.JKDebug;
import com.dalbeto.socket.JKHttpDownload;

import java.util.Map;

public class MFTLoginActivity extends MFTBaseActivity
{
	private JKViewSwitcher jkvsSwitcher;
	private EditText etLogin;
	private EditText etPassword;
	private Button cbSubmit;
	private Button cbRegister;
	private JKImageView jkivQrcode;
	private JKImageView jkivSelect;
	private TextView tvForgot;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meifatong_loginactivity);
		if(JKDebug.CheckStatus(this))
		{
			InitView();
			InitListener();
			InitData();
		}
	}
	
	private void InitView()
	{
		etLogin=(EditText) findViewById(R.id.etLogin);
		etPassword=(EditText) findViewById(R.id.etPassword);
		cbSubmit=(Button) findViewById(R.id.cbSubmit);
		cbRegister=(Button) findViewById(R.id.cbRegister);
		jkvsSwitcher=(JKViewSwitcher) findViewById(R.id.jkvsSwitcher);
		jkivQrcode=(JKImageView) findViewById(R.id.jkivQrcode);
		jkivSelect=(JKImageView) findViewById(R.id.jkivSelect);
		tvForgot = (TextView) findViewById(R.id.tvForgot);
	}
	
	private void InitListener()
	{
		cbRegister.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Child 1 of the switcher is shown by the register button, and child 0 by the
				// QR-code image.
				jkvsSwitcher.SetDisplayedChild(1);
			}
		});
		
		jkivQrcode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jkvsSwitcher.SetDisplayedChild(0);
			}
		});
		
		jkivSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The selected state of this image works as the auto-login checkbox read after a
				// successful login.
				jkivSelect.setSelected(!jkivSelect.isSelected());
			}
		});

		tvForgot.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				JKMessagebox.Messagebox(MFTLoginActivity.this,"遇到任何问题，请联系我们客服处理。\n"
						+ "客服电话：000-00000000\n"
						+ "客服QQ:100000000","确定");
			}
		});
		etPassword.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean bRet=false;
				// Acting only on ACTION_UP makes one Enter press call Login once rather than on
				// both the down and up events.
				if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP)
				{
					Login();
					bRet=true;
				}
				return bRet;
			}
		});
		
		cbSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Login();
			}
		});
	}
	
	private void InitData()
	{
		// Auto-login starts checked.
		jkivSelect.setSelected(true);
	}
	
	private void Login()
	{
		MFTUIHelper.showProDialog(MFTLoginActivity.this, "登录中...");
		MFTNetSend.Login(new JKSocketLinstener()
		{
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
			{
				// Output parameter: the parser appends the avatar URL to it during a successful
				// login.
				StringBuffer tImageUrl=new StringBuffer();
				String tMsg=MFTNetResult.Login(tBody, etLogin.getText().toString(),
						etPassword.getText().toString(), MFTLoginActivity.this,tImageUrl);
				if(tMsg.equals(""))
				{
					JKHttpDownload jkhdDownImage=new JKHttpDownload();
					jkhdDownImage.InitType(tImageUrl.toString());
					jkhdDownImage.DownLoad(new JKDownloadLinstener()
					{
						@Override
						public void ReciveProgress(int nCurrentSize, int nTotalSize){}
						@Override
						public void ReciveStatus(int nCode)
						{
							// Enter the main screen once the avatar download has finished with a non-zero status
							if(nCode!=0)
							{
								JKToast.Show("登录成功！",Toast.LENGTH_LONG);
								MFTMessageCenterUtil.sendBroadcast(getApplicationContext(),
										"com.mirodor.mfthd.message",
										"{\"type\":\"user_loginout_withoutExit\"}");
								StartActivity(new Intent(MFTLoginActivity.this,MFTMainActivity.class));
								finish();
								// This still runs after finish(), because finish() only schedules
								// the activity to close.
								JKPreferences.SaveSharePersistent("AutoLogin", jkivSelect.isSelected());
							}
						}
					}, MFTAppConfig.LOGININFOAVATAR_PATH, false);
				}else{
					JKToast.Show(tMsg, Toast.LENGTH_LONG);
				}
				// The dialog is dismissed as soon as the download starts, not when it finishes, so
				// no dialog covers the download.
				MFTUIHelper.dismissProDialog();
			}
			
			@Override
			public void ReciveFaild(int nCode)
			{
				// Any failure code except -4 shows a network-error toast, and the dialog is
				// dismissed for every code.
				if(nCode!=-4)
				{
					JKToast.Show("网络异常!", Toast.LENGTH_LONG);
				}
				MFTUIHelper.dismissProDialog();
			}
		}, etLogin.getText().toString(), etPassword.getText().toString());
	}
}
