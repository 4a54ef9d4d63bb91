/*
 * Runs the salon app's home screen. It binds the layout's views, wires buttons that open other
 * screens, and switches a three-page JKViewSwitcher between the Home, Service and Style tabs. On
 * the Home tab it fetches salon and stylist data over the network and fills the text views, banner
 * pager and work thumbnails. The bShowMain flag records a successful load, so repeat visits to
 * Home don't refetch; an MFTUpdateMain event posted on EventBus clears it and reloads. The
 * gesture-password screen's result decides whether the user goes back to login or on to the
 * manager center.
 */
package com.lormetia.meifatong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.aimeishow.adapter.MFTSalonPreviewAdapter;
import com.mirodor.aimeishow.bean.MFTSalonData;
import com.mirodor.aimeishow.bean.MFTUpdateMain;
import com.mirodor.aimeishow.bean.MFTUserData;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.views.customer_new.MFTCustomerNAc;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.aimeishow.views.hairdesign.MFTHairDesignMain;
import com.mirodor.aimeishow.views.hairs.MFTHairLibrary;
import com.mirodor.aimeishow.views.managercenter.MFTManagerMain;
import com.mirodor.aimeishow.views.products.MFTProductsShow;
import com.mirodor.aimeishow.views.services.MFTCouponList;
import com.mirodor.aimeishow.views.services.MFTMemberShipCardList;
import com.mirodor.aimeishow.views.services.MFTServiceList;
import com.mirodor.aimeishow.views.test.colortest.MFTColorTestQues;
import com.mirodor.aimeishow.views.test.facetest.MFTFaceTestQues;
import com.mirodor.aimeishow.views.test.scalpandhair.MFTHairAndScalpTestQues;
import com.mirodor.aimeishow.views.test.styletest.MFTStyleTest;
import com.mirodor.aimeishow.views.tongjibill.MFTConsumeTongJiMain;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKAnalysis;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.JKToast;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.control.JKViewPagerCircleIndicator;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.debug.JKDebug;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * </p>
 * 文字描述：首页Activity<br>
 */
public class MFTMainActivity extends MFTBaseActivity
{
	private ScrollView svScroll;
	private RelativeLayout vrCustom, vrHome, vrService, vrStyle,vrUserspace,vrMsmz,vrDesign,vrOrder;

	private JKViewSwitcher jkvsSwitcher;
	private JKImageView jkivMrcd, jkivLxdp, jkivKtxs;
	private JKImageView jkivHairTest, jkivColorTest, jkivStyleTest, jkivFaceTest;
	private JKImageView jkivPrice, jkivVIP, jkivProduct, jkivDiscount;
	private JKTextView jktvStone, jktvPhone, jktvTime, jktvAddress;
	private TextView tvShopIntro;
	private JKViewPager jkvpBanner;
	private JKViewPagerCircleIndicator jkpciIndicator;
	private MFTSalonPreviewAdapter mftspaAdapter;
	/**
	 * Backing list for the banner pager. It is passed to the adapter in InitLinstener, and
	 * UpdateData clears and refills this same instance before notifying the adapter, so the field
	 * is never reassigned.
	 */
	private ArrayList<String> a_tPath = new ArrayList<String>();

	private TextView tvName, tvJob, tvSign;
	private TextView tvHobby, tvHoliday, tvMobile, tvHonor;
	private JKImageView jkivWork1, jkivWork2, jkivWork3, jkivWork4, jkivWork5;
	private JKImageView jkivHeader, jkivQrcode;

	/**
	 * Set true after a response parses without an error message. SelectHome requests data only
	 * while it is false, and onEventMainThread resets it to force a reload.
	 */
	private boolean bShowMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.meifatong_mainactivity );

		// Views, listeners, the first data load and EventBus registration all happen only when
		// JKDebug.CheckStatus passes; otherwise only the layout is set.
		if (JKDebug.CheckStatus( this ) )
		{
			InitView();
			InitLinstener();
			InitData();

			EventBus.getDefault().register( this );
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		EventBus.getDefault().unregister( this );
	}

	/**
	 * EventBus dispatches MFTUpdateMain events to this method on the main thread, so views can be
	 * touched directly. Clearing the flag first makes SelectHome refetch even if data was already
	 * shown.
	 */
	public void onEventMainThread(MFTUpdateMain mftumMain)
	{
		bShowMain = false;
		SelectHome();
	}

	/**
	 * Must run before InitLinstener and InitData, which dereference every field assigned here.
	 */
	private void InitView()
	{
		svScroll = (ScrollView) findViewById( R.id.svScroll );
		vrCustom = (RelativeLayout) findViewById( R.id.vrCustom );
		vrUserspace = (RelativeLayout) findViewById( R.id.vrUserspace );
		vrHome = (RelativeLayout) findViewById( R.id.vrHome );
		vrService = (RelativeLayout) findViewById( R.id.vrService );
		vrMsmz = (RelativeLayout) findViewById( R.id.vrMsmz );
		vrOrder = (RelativeLayout) findViewById( R.id.vrOrder );
		vrDesign = (RelativeLayout) findViewById( R.id.vrDesign );
		vrStyle = (RelativeLayout) findViewById( R.id.vrStyle );

		jkvsSwitcher = (JKViewSwitcher) findViewById( R.id.jkvsSwitcher );
		jkivMrcd = (JKImageView) findViewById( R.id.jkivMrcd );
		jkivLxdp = (JKImageView) findViewById( R.id.jkivLxdp );
		jkivKtxs = (JKImageView) findViewById( R.id.jkivKtxs );
		jkivHairTest = (JKImageView) findViewById( R.id.jkivHairTest );
		jkivColorTest = (JKImageView) findViewById( R.id.jkivColorTest );
		jkivStyleTest = (JKImageView) findViewById( R.id.jkivStyleTest );
		jkivFaceTest = (JKImageView) findViewById( R.id.jkivFaceTest );
		jkivPrice = (JKImageView) findViewById( R.id.jkivPrice );
		jkivVIP = (JKImageView) findViewById( R.id.jkivVIP );
		jkivProduct = (JKImageView) findViewById( R.id.jkivProduct );
		jkivDiscount = (JKImageView) findViewById( R.id.jkivDiscount );
		jktvStone = (JKTextView) findViewById( R.id.jktvStone );
		jktvPhone = (JKTextView) findViewById( R.id.jktvPhone );
		jktvTime = (JKTextView) findViewById( R.id.jktvTime );
		jktvAddress = (JKTextView) findViewById( R.id.jktvAddress );
		tvShopIntro = (TextView) findViewById( R.id.tvShopIntro );
		
		jkvpBanner = (JKViewPager) findViewById( R.id.jkvpBanner );
		jkpciIndicator = (JKViewPagerCircleIndicator) findViewById( R.id.jkpciIndicator );
		
		tvName = (TextView) findViewById( R.id.tvName );
		tvJob = (TextView) findViewById( R.id.tvJob );
		tvSign = (TextView) findViewById( R.id.tvSign );

		tvHobby = (TextView) findViewById( R.id.tvHobby );
		tvHoliday = (TextView) findViewById( R.id.tvHoliday );
		tvMobile= (TextView) findViewById( R.id.tvMobile );
		tvHonor = (TextView) findViewById( R.id.tvHonor );

		jkivWork1 = (JKImageView) findViewById( R.id.jkivWork1 );
		jkivWork2 = (JKImageView) findViewById( R.id.jkivWork2 );
		jkivWork3 = (JKImageView) findViewById( R.id.jkivWork3 );
		jkivWork4 = (JKImageView) findViewById( R.id.jkivWork4 );
		jkivWork5 = (JKImageView) findViewById( R.id.jkivWork5 );
		
		jkivHeader = (JKImageView) findViewById( R.id.jkivHeader );
		jkivQrcode = (JKImageView) findViewById( R.id.jkivQrcode );
	}

	private void InitLinstener()
	{
		// The adapter starts with the still-empty path list, so the real count set below is 0
		// until UpdateData fills the list and sets the count again.
		mftspaAdapter = new MFTSalonPreviewAdapter( MFTMainActivity.this, a_tPath, jkvpBanner );
		jkvpBanner.setAdapter( mftspaAdapter );
		jkvpBanner.SetMode( true );
		jkvpBanner.StartAutoScroll( 5000 );
		jkvpBanner.SetPageIndicator( jkpciIndicator );
		jkvpBanner.SetRealCount( a_tPath.size() );
		mftspaAdapter.notifyDataSetChanged();

		jkivHeader.SetOptions( R.drawable.fsx_default, R.drawable.fsx_default, 0, 0 );

		// Most of the listeners below only launch another screen. The three tab bars (Home,
		// Service, Style) instead call the Select methods to change the switcher page.
		vrCustom.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTCustomerNAc.class ) );
			}

		} );
		
		vrUserspace.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Opened for a result; the outcome is handled in onActivityResult under
				// GESTUREPWD_REQUEST.
				StartActivityForResult( new Intent( MFTMainActivity.this, MFTGesturePwd.class ),GESTUREPWD_REQUEST );
			}
			
		} );
		
		vrMsmz.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTHairLibrary.class ) );
			}
			
		} );
		
		vrDesign.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTHairDesignMain.class ) );
			}
			
		} );
		vrOrder.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTBillService.class ) );
			}
			
		} );

		// Tapping Home reloads data only while bShowMain is false; see SelectHome.
		vrHome.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SelectHome();
			}

		} );

		vrService.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SelectService();
			}

		} );

		vrStyle.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SelectStyle();
			}

		} );

		

		jkivKtxs.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTKuTuEnterActivity_.class ) );
			}

		} );

		jkivLxdp.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The web screen receives the page to open through the "Url" extra.
				Intent itIntent = new Intent( MFTMainActivity.this, MFTWebViewActivity_.class );
				itIntent.putExtra( "Url", "http://www.salonapp.example/face/iphone_face/" );
				StartActivity( itIntent );
			}

		} );

		jkivMrcd.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// This image has no screen yet; it only shows a long "coming soon" toast.
				JKToast.Show( "敬请期待", Toast.LENGTH_LONG );
			}

		} );

		jkivHairTest.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTHairAndScalpTestQues.class ) );
			}

		} );

		jkivStyleTest.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTStyleTest.class ) );
			}

		} );

		jkivColorTest.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTColorTestQues.class ) );
			}

		} );

		jkivFaceTest.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTFaceTestQues.class ) );
			}

		} );

		jkivPrice.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTServiceList.class ) );
			}

		} );

		jkivVIP.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTMemberShipCardList.class ) );
			}

		} );

		jkivDiscount.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTCouponList.class ) );
			}

		} );

		jkivProduct.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTProductsShow.class ) );
			}

		} );

		jkivQrcode.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				StartActivity( new Intent( MFTMainActivity.this, MFTConsumeTongJiMain.class ) );
			}

		} );
	}

	/**
	 * Request code matched in onActivityResult. Instance fields are initialized at construction,
	 * so it already holds 1 when the listener above uses it.
	 */
	private final int GESTUREPWD_REQUEST = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the gesture-password screen is acted on; any other request or
		// result code falls through to the base class only.
		if (requestCode == GESTUREPWD_REQUEST && resultCode == RESULT_OK)
		{
			// A missing "Exit" extra counts as false and leads to the manager-center branch.
			boolean bExit = data.getBooleanExtra("Exit",false);
			// Both branches call Restore first. Exit true opens login and finishes this activity;
			// false opens the manager center and leaves this screen in the back stack.
			if (bExit)
			{
				Restore();
			
				StartActivity(new Intent(MFTMainActivity.this, MFTLoginActivity.class));
				finish();
			}
			else
			{
				Restore();
				
				StartActivity( new Intent( MFTMainActivity.this,MFTManagerMain.class ));
			}
			
			
		}
   }
	
	private void InitData()
	{
		SelectHome();
	}

	/**
	 * Marks Home as the only selected tab and shows switcher page 0. The network request is sent
	 * only when no load has succeeded yet.
	 */
	private void SelectHome()
	{
		vrHome.setSelected( true );
		vrService.setSelected( false );
		vrStyle.setSelected( false );

		jkvsSwitcher.SetDisplayedChild( 0 );

		if (!bShowMain)
		{
			UpdateData( 0 );
		}
	}

	/**
	 * Shows switcher page 1 and loads nothing; its content comes from the layout.
	 */
	private void SelectService()
	{
		vrHome.setSelected( false );
		vrService.setSelected( true );
		vrStyle.setSelected( false );

		jkvsSwitcher.SetDisplayedChild( 1 );
	}

	/**
	 * Shows switcher page 2 and loads nothing.
	 */
	private void SelectStyle()
	{
		vrHome.setSelected( false );
		vrService.setSelected( false );
		vrStyle.setSelected( true );

		jkvsSwitcher.SetDisplayedChild( 2 );
	}

	/**
	 * Locks the screen with a loading message and sends RequestMain. Both callbacks unlock the
	 * screen, so the lock never outlives the request.
	 */
	private void UpdateData(int nMode)
	{
		LockScreen( "正在加载" );

		MFTNetSend.RequestMain( new JKSocketLinstener()
		{

			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
			{
				ArrayList<MFTSalonData> a_mftsdSalon = new ArrayList<MFTSalonData>();
				ArrayList<String> a_tPhoto = new ArrayList<String>();
				ArrayList<MFTUserData> a_mftpdInfo = new ArrayList<MFTUserData>();

				StringBuilder sbMsg = new StringBuilder();
				// Parses the body into the three lists and returns a message. Any non-empty
				// message is shown as a toast and nothing is updated.
				String tMsg = MFTNetResult.RequestMain( tBody, a_mftsdSalon, a_tPhoto, a_mftpdInfo );
				if (tMsg.equals( "" ))
				{
					// The flag is set even when the salon list is empty, so an empty result is not
					// refetched on the next Home tap.
					bShowMain = true;
					// Only the first salon and the first user entry are displayed; additional
					// entries are ignored.
					if (a_mftsdSalon.size() > 0)
					{
						// Scrolls back to the top so the refreshed header is visible.
						svScroll.smoothScrollTo( 0, 0 );
						
						jktvStone.setText( "店        名：" + a_mftsdSalon.get( 0 ).ShopName );
						jktvPhone.setText( "电        话：" + a_mftsdSalon.get( 0 ).telephone );
						// Business hours arrive with "||" between opening and closing times, e.g.
						// "09:00||21:00" is displayed as "09:00-21:00".
						jktvTime.setText( "营业时间：" + a_mftsdSalon.get( 0 ).BusinessTime.replaceAll( "\\|\\|", "-" ) );
						jktvAddress.setText( "地        址：" + a_mftsdSalon.get( 0 ).address );
						tvShopIntro.setText( a_mftsdSalon.get( 0 ).ShopInterduce );
						
						// _PhotoUrl holds banner URLs joined by "||". The separator is passed as a
						// regex, so the pipes are escaped.
						// 重新加载时替换旧的轮播图片
						a_tPath.clear();
						a_tPath.addAll( JKAnalysis.Split( a_mftsdSalon.get( 0 )._PhotoUrl, "\\|\\|" ) );
						// The pager's real count follows the refilled list. For example, three
						// URLs give a count of 3, which the indicator uses; then the adapter is
						// told to redraw.
						jkvpBanner.SetRealCount( a_tPath.size() );
						mftspaAdapter.notifyDataSetChanged();

						tvName.setText( "姓        名：" + a_mftpdInfo.get( 0 ).nick_name );
						tvJob.setText( "职        位：" + a_mftpdInfo.get( 0 ).workplace );
						tvSign.setText( "个性签名：" + a_mftpdInfo.get( 0 ).introduce );

						tvHobby.setText( "擅长技术：" + a_mftpdInfo.get( 0 ).hobby );
						tvHoliday.setText( "公   休   日：" + a_mftpdInfo.get( 0 ).holiday );
						tvMobile.setText( "联系方式：" + a_mftpdInfo.get( 0 ).mobile );
						
						// A thumbnail path that doesn't start with "http" is treated as relative
						// and gets the fixed picture-host prefix. One starting with "http"
						// (including "https") is used as is.
						jkivHeader.setImageHttp( (a_mftpdInfo.get( 0 ).HairstyThumbUrl.startsWith( "http" ) ? "" : "http://pic.salonapp.example/") + a_mftpdInfo.get( 0 ).HairstyThumbUrl );

						// Up to five work photos fill the five slots in order. Slots beyond the
						// photo count are left untouched, and photos past the fifth are ignored.
						if (a_tPhoto.size() > 0) jkivWork1.setImageHttp( a_tPhoto.get( 0 ) );
						if (a_tPhoto.size() > 1) jkivWork2.setImageHttp( a_tPhoto.get( 1 ) );
						if (a_tPhoto.size() > 2) jkivWork3.setImageHttp( a_tPhoto.get( 2 ) );
						if (a_tPhoto.size() > 3) jkivWork4.setImageHttp( a_tPhoto.get( 3 ) );
						if (a_tPhoto.size() > 4) jkivWork5.setImageHttp( a_tPhoto.get( 4 ) );
					}
				}
				else
					JKToast.Show( tMsg, Toast.LENGTH_LONG );

				// Runs on both the success and error-message paths.
				UnlockScreen();
			}

			// On network failure bShowMain stays false, so the next SelectHome call retries the
			// request.
			@Override
			public void ReciveFaild(int nCode)
			{
				UnlockScreen();
				JKToast.Show( "网络异常", Toast.LENGTH_LONG );
			}

		} );
	}
}
