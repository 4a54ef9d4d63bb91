/*
 * Hosts the hair dye screen and swaps between a customer dye fragment and a full dye fragment as
 * the title radio buttons change. A caller stores bitmaps in static fields through initParams
 * before starting it, and applyParams moves them into instance fields and clears the statics. The
 * color list is read from the database in reverse order and handed to each fragment. Checking a
 * button in getData triggers the first fragment load. Switching from full to customer puts the
 * full fragment on the back stack, so switching back restores that instance.
 */
package com.mirodor.aimeishow.views.hairdyehd;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTShowData;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describe: 染发界面
 * 
 */
public class MFTHairDyeHome extends MFTBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Values for the "mode" extra; MODE_FULL is also the default when none is given.
	 */
	public final static int MODE_CUSTOMER = 1;
	public final static int MODE_FULL = 2;

	private int mode = MODE_FULL;
	private RadioGroup rg_title;
	private RadioButton rb_customer, rb_full;
	private FrameLayout frgContainer;
	private MFTFullDyeFragment fulldyeFrg;
	private MFTDyeBaseFragment curFrg;
	private ImageView iv_back;
	private Bitmap bmSrc, bmModel;
	/**
	 * Static so a caller can hand bitmaps over before the activity exists; applyParams clears them
	 * after reading.
	 */
	private static Bitmap tmpSrc, tmpBack;// jpeg背景
	private List<MFTColorBatchBean> tmpList;

	private final int WHAT_GET_DATA_OK = 1;

	// 颜色列表
	private List<MFTColorBatchBean> colorList = new ArrayList<MFTColorBatchBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_hairdye_home);
		applyParams();

		rg_title = (RadioGroup) findViewById(R.id.radioGroup);
		iv_back = (ImageView) findViewById(R.id.topbar_back);
		rb_customer = (RadioButton) findViewById(R.id.rb_dye1);
		rb_full = (RadioButton) findViewById(R.id.rb_dye2);
		frgContainer = (FrameLayout) findViewById(R.id.fly_dye_container);
		findViewById(R.id.btn_save).setOnClickListener(this);
		// Registered before getData, since checking a button there must reach onCheckedChanged to
		// build the first fragment.
		rg_title.setOnCheckedChangeListener(this);
		iv_back.setOnClickListener(this);

		getData();
	}

	/**
	 * Customer mode sets only the source image and leaves tmpBack as it was.
	 */
	public static void initParams(Intent intent, Bitmap src) {
		tmpSrc = src;
		intent.putExtra("mode", MODE_CUSTOMER);
	}

	public static void initParams(Intent intent, Bitmap src, Bitmap bmBack) {
		tmpSrc = src;
		tmpBack = bmBack;
		intent.putExtra("mode", MODE_FULL);
	}

	private void applyParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mode = bundle.getInt("mode", MODE_FULL);
		}
		bmSrc = tmpSrc;
		bmModel = tmpBack;
		tmpSrc = null;
		tmpBack = null;
	}

	private void getData() {
		tmpList = new ArrayList<MFTColorBatchBean>();
		MFTDBManager.getThis().getColorList(tmpList);
		colorList.clear();
		colorList.addAll(tmpList);
		// Reversed, so the fragments list the database rows in the opposite order.
		Collections.reverse(colorList);

		if (mode == MODE_CUSTOMER) {
			rb_customer.setChecked(true);
		} else {
			rb_full.setChecked(true);
		}
		// Starts a "colorbatch" task in the sync service; the list already read here is not
		// reloaded by this class.
		MFTSyncService.getThis().startTask("colorbatch");
	}

	private void initView() {
		FragmentTransaction tran = getFragmentManager().beginTransaction();

		switch (mode) {
		case MODE_CUSTOMER:

			MFTCustomerDyeFragment cfrg = new MFTCustomerDyeFragment();

			// When leaving the full fragment, its current dyed and model images are passed on, and
			// the transaction goes on the back stack so that full fragment instance is kept.
			if (curFrg != null && curFrg instanceof MFTFullDyeFragment) {
				// 返回的时候检测是否有原图和模板图的数据
				bmSrc = ((MFTFullDyeFragment) curFrg).getBitmapsSrc();
				bmModel = ((MFTFullDyeFragment) curFrg).getBitmapModel();
				cfrg.initData(bmSrc, bmModel, colorList);
				tran.replace(R.id.fly_dye_container, cfrg);
				tran.addToBackStack(null);
			} else {
				cfrg.initData(bmSrc, colorList);
				tran.replace(R.id.fly_dye_container, cfrg);
			}
			curFrg = cfrg;
			tran.commit();

			break;
		case MODE_FULL:

			FragmentManager frgmg = getFragmentManager();
			// A back stack entry means the full fragment was replaced earlier; popping restores
			// that instance with its state, and no new transaction is committed.
			if (frgmg.getBackStackEntryCount() > 0) {
				frgmg.popBackStackImmediate();
				fulldyeFrg = (MFTFullDyeFragment) frgmg.findFragmentById(R.id.fly_dye_container);
				curFrg = fulldyeFrg;
			} else {
				curFrg = fulldyeFrg = new MFTFullDyeFragment();
				// If a fragment view is already shown, the new full fragment gets no bitmaps and
				// falls back to its default images.
				if (frgContainer.getChildCount() > 0) {
					fulldyeFrg.initData(null, null, colorList);
				} else {
					fulldyeFrg.initData(bmSrc, bmModel, colorList);
				}
				tran.replace(R.id.fly_dye_container, fulldyeFrg);
				tran.commit();
			}
			break;
		default:
			tran.commit();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		MFTShowData.releaseColorBitmaps();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.topbar_back:
			goBack();
			break;
		case R.id.btn_save:
			// 保存并分享
			curFrg.saveAndShareBitmap();
			break;
		}
	}

	private void goBack() {
		finish();
	}

	/**
	 * Finishes without calling super, so back never pops the fragment back stack.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_dye1:
			mode = MODE_CUSTOMER;
			initView();
			break;
		case R.id.rb_dye2:
			mode = MODE_FULL;
			initView();
			break;
		}
	}

}
