/*
 * Serves as the home screen: onCreate inflates the main layout, sets the title and registers this
 * activity as the click listener of each menu button, and onClick maps each button id to a screen
 * to open or a toast to show. The static initializer loads the HairManager native library, which
 * backs the image-editing native methods declared here, so any call to them first runs that
 * initializer. Logout clears the stored login through MFTStoredData and replaces this screen with
 * the login activity.
 */
package com.mirodor.aimeishow.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.customerrecord.MFTSelectCustomer;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindMain;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairdesign.MFTHairDesignMain;
import com.mirodor.aimeishow.views.hairdyehd.MFTHairDyeHome;
import com.mirodor.aimeishow.views.hairs.MFTAddWork;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.views.test.colortest.MFTColorTestQues;
import com.mirodor.aimeishow.views.test.facetest.MFTFaceTestQues;
import com.mirodor.aimeishow.views.test.scalpandhair.MFTHairAndScalpTestQues;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTest;
import com.mirodor.aimeishow.views.tongguanmiji.MFTTongguanmijiMain;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiMain;
import com.mirodor.aimeishow.views.videoplay.MFTVideoEntry;
import com.mirodor.mfthd.R;
import com.dalbeto.control.JKToast;
import com.dalbeto.debug.JKDebug;
import com.lormetia.meifatong.activity.MFTLoginActivity;
import com.lormetia.meifatong.activity.MFTQushifabu;

public class MainActivity extends MFTBaseActivity implements View.OnClickListener {

	static {   
		// Runs once when the class is initialized, before any native method below can be called;
		// if the library cannot be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("HairManager");
	} 

	/**
	 * These declarations have no Java body; each binds to a function in the library loaded above,
	 * and calling one whose symbol is absent throws UnsatisfiedLinkError at call time.
	 */
	public static native void lighten(Bitmap output);

	public static native void guassSmooth(Bitmap output, int w, double delta);
	
	public static native void toColor(Bitmap head,Bitmap backgroud,double h,double s, double l);
	
	public static native void toNormalBlend(Bitmap a,Bitmap b,Bitmap output);
	
	public static native void toColorWithMode(Bitmap mask,Bitmap source,Bitmap out,double h,double s, double l);
	
	public static native void DeformDispose();
	public static native void DeformInit(Bitmap b);
	public static native void DeformMouseMove(Bitmap b,int sx,int sy,int x,int y);
	public static native void DeformSet(int x,int y,double f);
	public static native void DeformButtonDown(Bitmap b,int x,int y);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JKDebug.Activation();// its own launcher entry makes it a start screen, as MFTAcOnLaunch is
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main,0);
		setTitleString("首      页");
		
		
		// A registered id only does something if onClick has a case for it; btnFanKui is
		// registered but has no case, so its click passes through the switch with no effect.
		findViewById(R.id.btnEdu).setOnClickListener(this);
		findViewById(R.id.btnAddBill).setOnClickListener(this);
		findViewById(R.id.btnHairAdd).setOnClickListener(this);
		findViewById(R.id.btnPrice).setOnClickListener(this);
		
		findViewById(R.id.btnManagerCenter).setOnClickListener(this);
		findViewById(R.id.btnHairDye).setOnClickListener(this);
		findViewById(R.id.btnScalpTest).setOnClickListener(this);
		findViewById(R.id.btnFaceTest).setOnClickListener(this);
		findViewById(R.id.btnColorTest).setOnClickListener(this);
		findViewById(R.id.btnHairDyeHd).setOnClickListener(this);
		findViewById(R.id.btnStyleTest).setOnClickListener(this);
		
		
		
		findViewById(R.id.btnFanKui).setOnClickListener(this);
		
		findViewById(R.id.btnHairDesign_Pad).setOnClickListener(this);
		findViewById(R.id.product).setOnClickListener(this);
		
		findViewById(R.id.btnVideoPlay).setOnClickListener(this);
		findViewById(R.id.btnNewVideoPlay).setOnClickListener(this);
		findViewById(R.id.btnTGMJ).setOnClickListener(this);
		
		
		findViewById(R.id.btnDDTX).setOnClickListener(this);
		findViewById(R.id.btnGKXZ).setOnClickListener(this);
		findViewById(R.id.btnDTFW).setOnClickListener(this);
		
		findViewById(R.id.btn_customNac).setOnClickListener(this);
		
		findViewById(R.id.cbSalon).setOnClickListener(this);
		findViewById(R.id.cbWallet).setOnClickListener(this);
		findViewById(R.id.cbLogout).setOnClickListener(this);
		findViewById(R.id.cbQushifabu).setOnClickListener(this);
	}

	/**
	 * Returns a new bean on each call with fixed field values: sid is 0, ID copies sid, and s_uid
	 * comes from the stored user id.
	 */
	private MFTHairerBean newHairer()
	{
		MFTHairerBean tHairer = new MFTHairerBean();
		tHairer.sid = 0;
		tHairer.s_uid = MFTStoredData.getUid_fast();

		tHairer.ID = tHairer.sid;
		tHairer.hairstyName = "hairer_x";
		tHairer.ShopName = "shop1";
		tHairer.Position = "p1";
		tHairer.Speciality = "spec";
		tHairer.Introduce = "intro";
		tHairer.ThumbUrl = "public/upload/mft/2014/03/23/7d9cd3aa0789c23b711c0a06a9895afcddbt4l.jpg";
		tHairer.Sex = 1;
		tHairer.Phone = "13000000000";
		tHairer.Reward = "reward1";
		tHairer.Experience = "e1";
		tHairer.RestDay = "re1";
		tHairer.Sort = 1;

		tHairer.HairstyThumbUrl = "public/upload/mft/2014/03/23/7d9cd3aa0789c23b711c0a06a9895afcddbt4l.jpg";
		tHairer.UpdateTime = "u1";
		return tHairer;
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
		
	}


	@Override
	public void onClick(View a_rV) {
		// Each case starts at most one activity, and ids with no matching case fall out of the
		// switch without any action.
		switch(a_rV.getId()){
		case R.id.btnEdu:
			// btnEdu and btnAddBill open no screen; they only show a long toast.
			JKToast.Show("分布教学代码在桌面程序内",Toast.LENGTH_LONG);
			break;
		case R.id.btnPrice:
			StartActivity(new Intent (this,MFTServiceList.class));
			break;
		case R.id.btnManagerCenter:
			StartActivity(new Intent (this,MFTManagerMain.class));
			break;
			
		case R.id.btnHairDyeHd:
			Intent nIntent = new Intent(this,MFTHairDyeHome.class);
			// initParams must run before StartActivity so that its extras travel with the intent;
			// both of its data arguments are null here.
			MFTHairDyeHome.initParams(nIntent, null, null);
			StartActivity(nIntent);
			break;
			
		case R.id.product:
			StartActivity(new Intent(this,MFTProductsShow.class));
			break;
			
		case R.id.btnHairAdd:
			StartActivity(new Intent (this,MFTAddWork.class));
			
			break;
		case R.id.btnAddBill:
			
			JKToast.Show("添加水单请在订单服务里使用,不允许直接使用",Toast.LENGTH_LONG);
			
			break;
		case R.id.btnScalpTest:
			
			StartActivity(new Intent(this,MFTHairAndScalpTestQues.class));
			
			break;
		case R.id.btnFaceTest:
			
			StartActivity(new Intent(this,MFTFaceTestQues.class));
			
			break;
		case R.id.btnColorTest:
			
			StartActivity(new Intent(this,MFTColorTestQues.class));
			
			break;	
			
		case R.id.btnStyleTest:
			
			StartActivity(new Intent(this,MFTStyleTest.class));
			
			break;
			
		case R.id.btnHairDesign_Pad:
			
			StartActivity(new Intent(this,MFTHairDesignMain.class));
			
			break;
		case R.id.btnVideoPlay:
			// btnVideoPlay and btnNewVideoPlay both open MFTVideoEntry with no extras, so the two
			// buttons behave the same.
			StartActivity(new Intent(this,MFTVideoEntry.class));
			
			break;
		case R.id.btnNewVideoPlay:
			StartActivity(new Intent(this,MFTVideoEntry.class));
			
			break;
			
		case R.id.btnTGMJ:
			StartActivity(new Intent(this,MFTTongguanmijiMain.class));
			
			break;
			
		case R.id.btnDDTX:
			StartActivity(new Intent(this,MFTCustomerRemindMain.class));
			
			break;
			
		case R.id.btnGKXZ:
			StartActivity(new Intent(this,MFTSelectCustomer.class));
			
			break;
			
		case R.id.btnDTFW:
			StartActivity(new Intent(this,MFTBillService.class));
			
			break;	

		// btnHairDye opens MFTHairLibrary, not MFTHairDyeHome, which is reached through
		// btnHairDyeHd.
		case R.id.btnHairDye:
			StartActivity(new Intent(this,MFTHairLibrary.class));
			
			break;	
			
		case R.id.cbSalon:
			StartActivity(new Intent(this,MFTSalonIntro.class));
			break;
		case R.id.cbWallet:
			StartActivity(new Intent(this,MFTConsumeTongJiMain.class));
			break;
			
		case R.id.btn_customNac:
			StartActivity(new Intent(this,MFTCustomerNAc.class));
			break;
		case R.id.cbQushifabu:
			StartActivity(new Intent(this,MFTQushifabu.class));
			break;
		case R.id.cbLogout:
			// Login state is cleared before the login screen starts, and finish removes this
			// screen so Back from the login screen does not return to the home menu.
			MFTStoredData.getThis().loginOut();
			StartActivity(new Intent(this,MFTLoginActivity.class));
			finish();
			break;
		}
		
	}

}
