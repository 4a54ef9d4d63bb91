/*
 * Launch screen that shows a full-screen loading image, waits one second, then routes to another
 * activity and finishes itself. When the version check asks for it, the upgrade steps run and the
 * current version is saved before routing. Routing reads the intent's data URI. With no URI it
 * opens the main screen or the login screen depending on login state. With a URI it parses the
 * text from the host onward as JSON and maps its "action" to an activity class. The delayed
 * message is cancelled in onStop and posted again in onRestart. onNewIntent cancels it and routes
 * at once.
 */
package com.mirodor.aimeishow.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.views.MFTSalonIntro;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindMain;
import com.mirodor.aimeishow.views.erweima.MFTErweimaActivity;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairdesign.MFTHairDesignMain;
import com.mirodor.aimeishow.views.hairdyehd.MFTHairDyeHome;
import com.mirodor.aimeishow.views.hairerrecom.MFTTeacherGal;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.hairs.MFTLookHair;
import com.mirodor.aimeishow.views.hairs.recomhairsetting.MFTRecomHair;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTCouponList;
import com.mirodor.aimeishow.views.services.MFTMemberShipCardList;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.views.test.colortest.MFTColorTestQues;
import com.mirodor.aimeishow.views.test.facetest.MFTFaceTestQues;
import com.mirodor.aimeishow.views.test.scalpandhair.MFTHairAndScalpTestQues;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTest;
import com.mirodor.aimeishow.views.tongguanmiji.MFTTongguanmijiMain;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiMain;
import com.mirodor.aimeishow.views.videoplay.MFTVideoEntry;
import com.mirodor.mfthd.R;
import com.dalbeto.config.JKPreferences;
import com.dalbeto.config.JKSystem;
import com.dalbeto.config.JKVersion;
import com.dalbeto.debug.JKDebug;
import com.lormetia.meifatong.activity.MFTLoginActivity;
import com.lormetia.meifatong.activity.MFTMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MFTAcOnLaunch extends MFTBaseActivity {
    /**
     * Routing mode read by jumpToTarget. At 0 the intent URI is processed; at TO_NOTIFY nothing is
     * started before finishing.
     */
    private int to=0;
	public static final int TO_NOTIFY=2;
	private Handler mLaunchHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JKDebug.Activation();// 激活调试模式
		super.onCreate(savedInstanceState);
        //适配字体
		boolean bInit=JKVersion.CheckVersion();
		JKSystem.SetDefaultFontSize();
		ImageView img=new ImageView(this);
		img.setImageResource(R.drawable.loading);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(img);
		//检测一下是否是为新的版本进行了更新。
		if(bInit){
			UpdateOldVersion();
			JKVersion.SaveVersion();
		}
		// dispatchMessage is overridden, so any message, whatever its what value, triggers routing
		// with the activity's current intent.
		mLaunchHandler=new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				jumpToTarget(getIntent());
			}
		};
		// One second of splash before routing. onStop removes this message, so routing does not
		// run while the activity is stopped.
		mLaunchHandler.sendEmptyMessageDelayed(0, 1000);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-arms the delayed routing after returning from the background, unless finish has
		// already been called.
		if (!isFinishing())
			mLaunchHandler.sendEmptyMessageDelayed(0, 1000);
	}
	@Override
	protected void onStop() {
		mLaunchHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	public void jumpToTarget(Intent intent){

        switch (to){
		case TO_NOTIFY:
			break;
		default:
            Uri data=intent.getData();
            processUri(data);
			break;
		}
		// finish runs after every route, including when no target was found or parsing failed, so
		// the launch screen never stays on the stack.
		finish();
	}
    private boolean processUri(Uri uri) {
        boolean result = false;
        if (uri == null) {
            // Going straight to the main screen needs both a logged-in user and the AutoLogin
            // preference set to true; otherwise the login screen opens.
            if (MFTStoredData.getThis().isLogin() && JKPreferences.GetSharePersistentBoolean("AutoLogin")) {
                StartActivity(new Intent(this, MFTMainActivity.class));
            } else {
                StartActivity(new Intent(this, MFTLoginActivity.class));
            }
        } else {
            String uriStr = uri.toString();
            if (!TextUtils.isEmpty(uriStr)) {
            // Drops the scheme and everything before the first occurrence of the host, so the
            // remaining text, starting at the host, must be a JSON object.
            uriStr = uriStr.substring(uriStr.indexOf(uri.getHost()));

            JSONObject jo;
            String action = null;
            // Malformed JSON or a missing "action" key returns false without starting anything.
            try {
                jo = new JSONObject(uriStr);
                action = jo.getString("action");
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }

            Intent in = new Intent();
            Class<?> cls = null;
            // Each known action names one activity class. An unknown action leaves cls null, so
            // nothing is started and false is returned.
            if("pricelist".equals(action)){ cls = MFTServiceList.class;}
            else if("recordlist".equals(action)){cls = MFTCustomerNAc.class;}
            else if("preferentiallylist".equals(action)){ cls = MFTCouponList.class;}
            else if("hairlibrary".equals(action)){cls = MFTHairLibrary.class;}
            else if("hairstylist".equals(action)){ cls = MFTTeacherGal.class;}
            else if("huiyuanka".equals(action)){cls = MFTMemberShipCardList.class;}
            else if("salon".equals(action)){ cls = MFTSalonIntro.class;}
            else if("erweima".equals(action)){ cls = MFTErweimaActivity.class;}
            else if("hairdesign".equals(action)){   cls = MFTHairDesignMain.class;}
            else if("orders".equals(action)){cls = MFTBillService.class;
                // The optional "index" defaults to 0 when absent. It is passed through a static
                // initParams call before the activity starts, not through the intent.
                int i=0;
                try {
                    i=jo.getInt("index");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MFTBillService.initParams(i);
                }
            else if ("colorttest".equals(action)) {cls=MFTColorTestQues.class;}
            else if ("facetest".equals(action)) {cls=MFTFaceTestQues.class;}
            else if ("scalpandhair".equals(action)) {cls=MFTHairAndScalpTestQues.class;}
            else if ("styletest".equals(action)) {cls=MFTStyleTest.class;}
            else if("lookhair".equals(action)) {cls=MFTLookHair.class;
                // Same pattern as "orders": a missing index becomes 0 and is set on MFTLookHair
                // statically before launch.
                int i=0;
                try {
                    i=jo.getInt("index");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MFTLookHair.initParams(i);
                }
            else if ("recomhair".equals(action)) {cls=MFTRecomHair.class;}
            else if ("managercenter".equals(action)) {cls=MFTManagerMain.class;}
            else if("test".equals(action)){
                // "test" returns RESULT_OK with a "value" extra to the caller and finishes. cls
                // stays null, so result stays false.
                Intent data=new Intent();
                data.putExtra("value","12345679");
                setResult(RESULT_OK,data);
                finish();
            }
            else if ("hairdyeindex".equals(action)) {cls= MFTHairDyeHome.class;}
            else if("videoplaymain".equals(action)) cls= MFTVideoEntry.class;
            else if("tongguanmijimain".equals(action)) cls= MFTTongguanmijiMain.class;
            else if("consumetongjimain".equals(action)) cls=MFTConsumeTongJiMain.class;
            else if ("productsshow".equals(action)) {cls= MFTProductsShow.class;}
            else if("customerremind".equals(action)) cls= MFTCustomerRemindMain.class;

            // The intent carries only the target class, with no extras from the URI.
            if (cls != null) {
                in.setClass(this, cls);
                StartActivity(in);
                result = true;
            }
             }
        }
        return result;
    }
    private boolean shouldRefresh_whenSame(Class<?> cls){
	if(cls==MFTLookHair.class) return true;
		return false;
    }
    private void applyParams(){
		Bundle b=getIntent().getExtras();
		if(b==null) return;


    }
	/**
	 * A new intent arriving while this activity exists cancels the pending delayed route and
	 * routes the new intent immediately.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mLaunchHandler.removeCallbacksAndMessages(null);
		jumpToTarget(intent);
	}
	private void UpdateOldVersion() {
		JKVersion.GetLastVersion();
		JKSystem.GetVersionCode();
	}

}
