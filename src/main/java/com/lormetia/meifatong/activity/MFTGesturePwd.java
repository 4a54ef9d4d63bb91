/*
 * Screen for entering a nine-dot gesture pattern: it checks the pattern against one saved under
 * the "GesturePwd" preference, or sets a new pattern when none is saved. Every pattern arrives
 * through the Lock9View callback. A wrong pattern only shows a toast and leaves the screen open.
 * Setting a pattern takes two equal entries, counted in nSet, with the first kept in tLastPasword.
 * The screen ends with an RESULT_OK result whose "Exit" extra is false after a correct or newly
 * set pattern, and true after the forgot link, which also logs out and clears the saved pattern.
 */
package com.lormetia.meifatong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.mfthd.R;
import com.dalbeto.config.JKPreferences;
import com.dalbeto.control.JKToast;
import com.dalbeto.debug.JKDebug;
import com.takwolf.android.lock9.Lock9View;

public class MFTGesturePwd extends MFTBaseActivity {


    private Lock9View l9vLock;
    private TextView tvTitle;
    private TextView tvForget;
    private ImageView btnBack;
    /**
     * Counts entries while setting a new pattern: 1 after the first entry, reset to 0 after the
     * second.
     */
    private int nSet=0;
    /**
     * Starts as "-1" and is only compared after case 1 has overwritten it.
     */
    private String tLastPasword="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_gesture_login);
        // Views and listeners are wired only when CheckStatus returns true; otherwise the layout
        // is shown with nothing attached.
        if(JKDebug.CheckStatus(this))
        {
            InitView();
            InitLinstener();
            InitData();
        }
    }


    private void InitView()
    {
        l9vLock=(Lock9View)findViewById(R.id.l9vLock);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvForget=(TextView) findViewById(R.id.tvForget);
        btnBack=(ImageView) findViewById(R.id.btnBack);
    }

    private void InitLinstener()
    {
        l9vLock.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // Patterns of fewer than 4 points are rejected before either branch runs, so they
                // never advance nSet.
                if (password.length() < 4) {
                    JKToast.Show("最少连接4个点,请重新输入",Toast.LENGTH_LONG);
                } else {
                    // A non-empty stored pattern means verify mode, and an empty one means set-up
                    // mode.
                    if (!JKPreferences.GetSharePersistentString("GesturePwd").equals(""))
                    {
                        if(JKPreferences.GetSharePersistentString("GesturePwd").equals(password))
                        {
                            Login();
                        }else
                        {
                            JKToast.Show("密码错误,请再次输入!",Toast.LENGTH_LONG);
                        }
                    }else
                    {
                        // No password stored yet: first pattern is remembered, second must repeat it
                        nSet++;
                        switch (nSet)
                        {
                            case 1:
                                tLastPasword=password;
                                tvTitle.setText("请再次输入手势密码");
                                break;
                            case 2:
                                // Example: the first entry "1235" is stored in case 1. A second
                                // "1235" saves it and logs in, while "1236" resets the title so
                                // the user starts again.
                                if(password.equals(tLastPasword))
                                {
                                    JKToast.Show("手势密码设置成功!",Toast.LENGTH_LONG);
                                    JKPreferences.SaveSharePersistent("GesturePwd",password);
                                    Login();
                                }else
                                {
                                    tvTitle.setText("设置手势密码");
                                    JKToast.Show("重复手势密码不相同!",Toast.LENGTH_LONG);
                                }
                                // The count is reset after any second entry, match or not, so the
                                // next pattern starts a fresh pair.
                                nSet=0;
                                break;
                        }
                    }
                }
            }
        });

        // The result carries Exit=true, and the stored pattern is blanked, so the next visit opens
        // in set-up mode.
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itBack = new Intent();
                itBack.putExtra("Exit", true);
                setResult(Activity.RESULT_OK, itBack);
                MFTStoredData.getThis().loginOut();
                JKPreferences.SaveSharePersistent("GesturePwd", "");
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The title matches the mode chosen in onFinish, based on whether a pattern is stored.
     */
    private void InitData()
    {
        if(!JKPreferences.GetSharePersistentString("GesturePwd").equals(""))
        {
            tvTitle.setText("请输入手势密码");
        }else
        {
            tvTitle.setText("设置手势密码");
        }
    }


    /**
     * The result carries Exit=false so the caller can tell a successful unlock from the forgot
     * path.
     */
    private void Login()
    {
        Intent itBack = new Intent();
        itBack.putExtra("Exit", false);
        setResult(Activity.RESULT_OK, itBack);
        finish();
    }
}
