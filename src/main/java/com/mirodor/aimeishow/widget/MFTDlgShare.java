/*
 * Activity shown as a bottom sheet with share actions for either a picture file or an article
 * title and link. The static show methods start it only when no instance is live. onCreate records
 * the instance and calls applyParams before configuring the views, because the type read there
 * decides which rows are hidden. Click handling covers cancel, saving the image and sharing
 * through MFTUtil.doShare. onDestroy clears the static reference so another show call can open the
 * dialog again.
 */
package com.mirodor.aimeishow.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.activity.JKBaseActivity;

import java.io.File;

public class MFTDlgShare extends JKBaseActivity implements OnClickListener {
    
    public static final int SHARE_PICTURE = 0;
    public static final int SHARE_DIYARTICLEMAIN = 1;
    private int type =SHARE_PICTURE;
    private String img;
    private String articleTitle;
    private String url;
    private String content = "这个发型还不错吧!\n来自:"+ MFTAppConfig.disName;
    
    /**
     * Static reference to the live dialog, checked by both show methods so a second dialog is not
     * started on top.
     */
    private static MFTDlgShare instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
		// Must run before the visibility check below, since it sets type.
		applyParams();
        Window window = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window is full width and as tall as its
        // content.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dlgGetImage_anim);
        
        setContentView(R.layout.dlg_share);
        View dlg = findViewById(R.id.loDlg);
        ViewGroup.LayoutParams lp = dlg.getLayoutParams();
        // The width is written into the params object returned by getLayoutParams.
        lp.width = MFTUtil.getPhoneW();
        
        findViewById(R.id.loShowHair).setOnClickListener(this);
        findViewById(R.id.loQQSpace).setOnClickListener(this);
        findViewById(R.id.loSina).setOnClickListener(this);
        findViewById(R.id.loOthers).setOnClickListener(this);
        findViewById(R.id.saveImage).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        // Article mode has no image, so the rows that need a picture are hidden.
        if (type==SHARE_DIYARTICLEMAIN) {
			findViewById(R.id.loShowHair).setVisibility(View.GONE);
			findViewById(R.id.saveImage).setVisibility(View.GONE);
		}
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnCancel:
            finish();
            break;
        case R.id.saveImage:
            // The dialog closes first and the save runs on a separate thread, which reads this
            // activity's img field.
            finish();
            Thread th = new Thread(){
                @Override
                public void run() {
                    File fileSrc = new File(img);
                    MFTUtil.saveImg_toGallery(fileSrc);
                }
            };
            th.start();
            break;
        case R.id.loOthers:
        	// Article mode shares text only (title, link and source); picture mode shares fixed
        	// text plus the image file's URI.
        	if (type==SHARE_DIYARTICLEMAIN) {
				MFTUtil.doShare(this, articleTitle+"\n"+url+"\n来自:"+ MFTAppConfig.disName);
			}else {
				MFTUtil.doShare(this,"这个发型还不错吧!\n来自:"+ MFTAppConfig.disName,Uri.fromFile(new File(img)));
			}
            finish();
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here, if still this one, so the next show() call can open the dialog again.
        if (instance == this) instance = null;
    }
    
    public static void show(JKBaseActivity pActivity,String img) {
        // If a dialog is already open, the call is ignored without any notice.
        if (instance == null) {
            Intent intent = new Intent(pActivity, MFTDlgShare.class);
            // No type extra is put here, so applyParams reads the default 0, which is
            // SHARE_PICTURE.
            intent.putExtra("img", img);
            pActivity.StartActivity(intent);
        }
    }
    
    public static void show(JKBaseActivity pActivity,int type,String articleTitle,String url) {
    	if (instance == null) {
    		Intent intent = new Intent(pActivity, MFTDlgShare.class);
    		intent.putExtra("articleTitle", articleTitle);
    		intent.putExtra("url", url);
    		intent.putExtra("type", type);
    		pActivity.StartActivity(intent);
    	}
    }
    
    private void applyParams() {
		// Both show methods put extras, so the bundle is present when the dialog is opened through
		// them.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		if (type==SHARE_DIYARTICLEMAIN) {
			articleTitle = bundle.getString("articleTitle");
			url = bundle.getString("url");
		}else {
			img = bundle.getString("img");
		}
		
	}
}
