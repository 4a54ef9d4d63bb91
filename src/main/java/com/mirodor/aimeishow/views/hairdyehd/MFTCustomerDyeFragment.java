/*
 * Drives a hair dyeing screen: it wires the MFTImageDye canvas to brush, strength, mode and
 * color-grid controls and passes their changes to it. A caller may supply a source bitmap,
 * optionally with a back model, and a color batch list through initData before the view is built.
 * Otherwise initView loads a default model from assets. Choosing a set in rg_ico filters colorList
 * into color_childs, which backs the grid adapter, and applies the first color's HSB to the
 * canvas. New model images come back through onActivityResult, either from the model picker or
 * through the popup window.
 */
package com.mirodor.aimeishow.views.hairdyehd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTAdpDyeColor;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTFloatMenuView;
import com.mirodor.aimeishow.widget.MFTImageDye;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.serialization.JKJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks from the canvas, the menu toggle, the model button and the action buttons, and
 * item clicks from the color grid.
 */
public class MFTCustomerDyeFragment extends MFTDyeBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** request code for get model */
	private final int REQ_GET_MODEL = 2;
	/** Min Pen width */
	private final int Min_PenWidth = 5;
	/** Max Pen width */
	private final int Max_PenWidth = 55;

	/**
	 * Set by initData: true when a back model bitmap was supplied, so initView passes both bitmaps
	 * to the canvas.
	 */
	private boolean hasBackModel = false;

	private MFTImageDye dye;

	private ImageView ico_arrow;
	private RadioGroup rg_ico;
	private RadioButton rb_move, rb_pen, rb_erase;
	private SeekBar sb_pen, sb_strength;
	private TextView tv_pen, tv_strength;
	private GridView gv;
	/**
	 * Grid adapter over color_childs; that list is changed in place and the adapter notified, so
	 * the same list object must stay in use.
	 */
	private MFTAdpDyeColor bsAdp;
	/** current choose colorIndex */
	private int chooseIndex = 0;
	/** current brush width */
	private int penWidth = 35;
	/** current colorbatch's strength */
	private int strength = 75;
	/** current soften parameter */
	private int soften = 16;
	/** part height for the arrow pic */
	private final int Unit_height = 76;
	private ImageView iv_showOrHide;
	private LinearLayout btn_open;
	private MFTFloatMenuView fmv;
	/**
	 * Full list from initData; it is never shown directly, only filtered into color_childs by
	 * getChilds.
	 */
	private List<MFTColorBatchBean> colorList = new ArrayList<MFTColorBatchBean>();/* colorBatchBean list */
	private List<MFTColorBatchBean> color_childs = new ArrayList<MFTColorBatchBean>();;/* colorBatchBean list Detail */
	private Bitmap bmSrc;
	private Bitmap bmBack;

	private MFTPopupWindowUtil popWindow;
	private RadioButton rbRadio1;
	private RadioButton rbRadio2;
	private RadioButton rbRadio3;
	private RadioButton rbRadio4;
	private RadioButton rbRadio5;
	private RadioButton rbRadio6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View temView = inflater.inflate(R.layout.lo_hairdye_customer, container, false);
		fmv = (MFTFloatMenuView) temView.findViewById(R.id.fmv_menu);
		
		rg_ico = (RadioGroup) temView.findViewById(R.id.rg_ico);
		rbRadio1 = (RadioButton) temView.findViewById(R.id.rbRadio1);
		rbRadio2 = (RadioButton) temView.findViewById(R.id.rbRadio2);
		rbRadio3 = (RadioButton) temView.findViewById(R.id.rbRadio3);
		rbRadio4 = (RadioButton) temView.findViewById(R.id.rbRadio4);
		rbRadio5 = (RadioButton) temView.findViewById(R.id.rbRadio5);
		rbRadio6 = (RadioButton) temView.findViewById(R.id.rbRadio6);
		
		ico_arrow = (ImageView) temView.findViewById(R.id.iv_ico_arrow);
		gv = (GridView) temView.findViewById(R.id.gv_dye_color);
		sb_pen = (SeekBar) temView.findViewById(R.id.sb_pen);
		sb_strength = (SeekBar) temView.findViewById(R.id.sb_strength);
		tv_pen = (TextView) temView.findViewById(R.id.tv_pen_width);
		tv_strength = (TextView) temView.findViewById(R.id.tv_strength);
		dye = (MFTImageDye) temView.findViewById(R.id.img_dye);

		iv_showOrHide = (ImageView) temView.findViewById(R.id.iv_showOrHide);
		btn_open = (LinearLayout) temView.findViewById(R.id.btn_open);

		rb_move = (RadioButton) temView.findViewById(R.id.btn_move);
		rb_pen = (RadioButton) temView.findViewById(R.id.btn_pen);
		rb_erase = (RadioButton) temView.findViewById(R.id.btn_eraser);

		fmv.setHideState(MFTUtil.getPixelFromDp(44));
		iv_showOrHide.setOnClickListener(this);
		btn_open.setOnClickListener(this);
		dye.setOnClickListener(this);
		rb_move.setOnCheckedChangeListener(onRadioBtnCheckChange);
		rb_pen.setOnCheckedChangeListener(onRadioBtnCheckChange);
		rb_erase.setOnCheckedChangeListener(onRadioBtnCheckChange);

		temView.findViewById(R.id.btn_addcolor).setOnClickListener(this);
		temView.findViewById(R.id.btn_reset).setOnClickListener(this);
		temView.findViewById(R.id.btn_darkhair).setOnClickListener(this);
		rg_ico.setOnCheckedChangeListener(onCheckChange);
		gv.setOnItemClickListener(this);
		sb_pen.setOnSeekBarChangeListener(onSeekBarChange);
		sb_strength.setOnSeekBarChangeListener(onSeekBarChange);

		// The adapter must exist before initView, because checking rbRadio2 there fires
		// onCheckChange, which calls getChilds and uses bsAdp.
		bsAdp = new MFTAdpDyeColor(getActivity(), color_childs, chooseIndex);
		gv.setAdapter(bsAdp);

		initView();
		calculateGdView();

		return temView;
	}

	/**
	 * Titles matched against the radio button text; initView may overwrite entries with configured
	 * titles, so this copy tracks what the buttons show.
	 */
	private String[] a_tSets = new String[] { "自定义", "欧莱雅", "威娜", "雀屏", "唤采", "夜采" };
	/**
	 * Unchanged default titles; checkMatch compares batch brands against these, so configured
	 * display titles don't affect filtering.
	 */
	private String[] a_tNormalSets = new String[] { "自定义", "欧莱雅", "威娜", "雀屏", "唤采", "夜采" };

	/**
	 * init data
	 * 
	 * @param bmSrc
	 *            source hair bitmap
	 * @param list
	 *            color batch list
	 */
	public void initData(Bitmap bmSrc, List<MFTColorBatchBean> list) {
		this.bmSrc = bmSrc;
		colorList.clear();
		colorList.addAll(list);
		hasBackModel = false;
	}

	/**
	 * init data with back model
	 * 
	 * @param bmSrc
	 * @param bmBack
	 * @param list
	 */
	public void initData(Bitmap bmSrc, Bitmap bmBack, List<MFTColorBatchBean> list) {
		this.bmSrc = bmSrc;
		this.bmBack = bmBack;
		colorList.clear();
		colorList.addAll(list);
		hasBackModel = true;
	}

	/** calculate gridview unit Size and horizontal/vertical Space */
	private void calculateGdView() {
		int screenW = MFTUtil.getScreenW();
		int tRightW = screenW / 2 - MFTUtil.getPixelFromDp(65);
		int tUnitSize = MFTUtil.getPixelFromDp(89);
		// Leaves room for four unit columns and splits the remaining width into five equal gaps
		// (0.2 each): left padding, three column gaps and right padding. For example, 500px of
		// width with 100px units leaves 100px, so each gap is 20px.
		int tSpace = (int) ((tRightW - tUnitSize * 4) * 0.2);

		gv.setPadding(tSpace, MFTUtil.getPixelFromDp(10), tSpace, MFTUtil.getPixelFromDp(10));
		gv.setHorizontalSpacing(tSpace);
		gv.setVerticalSpacing(tSpace);
		// do not draw Selector when a full item clicked
		gv.setSelector(new ColorDrawable(0));
	}

	/** init view */
	private void initView() {
		// initialize config
		String tInfo = MFTDESEncrypt.decrypt(JKFile.ReadFile(MFTAppConfig.LOGININFO_PATH));
		JKJson jkjJson = new JKJson();
		jkjJson.LoadString(tInfo);
		JKJson jkjSet = new JKJson();
		jkjSet.LoadString(jkjJson.GetNodeText("config_color_title"));
		if (jkjSet.IsExist("s1")) {
			a_tSets[0] = jkjSet.GetNodeText("s1");
			rbRadio1.setText(a_tSets[0]);
		}
		if (jkjSet.IsExist("s2")) {
			a_tSets[1] = jkjSet.GetNodeText("s2");
			rbRadio2.setText(a_tSets[1]);
			// Checking the second set here fires onCheckChange, which selects set 1, moves the
			// arrow and fills the grid; without an s2 key no set is selected and set_index stays
			// -1.
			rbRadio2.setChecked(true);
		}
		if (jkjSet.IsExist("s3")) {
			a_tSets[2] = jkjSet.GetNodeText("s3");
			rbRadio3.setText(a_tSets[2]);
		}
		if (jkjSet.IsExist("s4")) {
			a_tSets[3] = jkjSet.GetNodeText("s4");
			rbRadio4.setText(a_tSets[3]);
		}

		if (jkjSet.IsExist("s5")) {
			a_tSets[4] = jkjSet.GetNodeText("s5");
			rbRadio5.setText(a_tSets[4]);
		}

		if (jkjSet.IsExist("s6")) {
			a_tSets[5] = jkjSet.GetNodeText("s6");
			rbRadio6.setText(a_tSets[5]);
		}

		// default state
		int penProgress = (int) ((penWidth - Min_PenWidth) * 2.0f);
		sb_pen.setProgress(penProgress);
		sb_strength.setProgress(strength);

		if (bmSrc != null) {
			if (hasBackModel) {
				dye.setBmSrc(bmSrc, bmBack);
			} else {
				dye.setBmSrc(bmSrc);
			}
		} else {// no source bitmap given: fall back to the default model from assets
			// Assets are decoded within a 500 by 700 bound; the png and jpg of the same model
			// serve as source and back model.
			PointF ptMaxSize = new PointF(500, 700);
			Bitmap bm = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m14.png", ptMaxSize);
			Bitmap bmBackModel = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m14.jpg", ptMaxSize);
			dye.setBmSrc(bm, bmBackModel);
		}

		// Initial width, soften and strength are pushed directly, because the seek bar listener
		// applies values to the canvas only on touch release, not on setProgress.
		dye.setPaintWidth(penWidth);
		dye.setYuHua(soften);
		dye.setDyedLayerAlpha(strength);
		// default state
		rb_pen.setChecked(true);

		// initialize popupwindow
		popWindow = new MFTPopupWindowUtil(this, new PointF(500, 700), new MFTPopupWindowUtil.IPopupCutBitmap() {

			@Override
			public void Working() {
				// Called by the popup once it has an image: the file at getImagePath is decoded
				// and replaces the canvas source through the single-argument changeBmSrc.
				String path = popWindow.getImagePath();
				Bitmap bm = BitmapFactory.decodeFile(path);
				dye.changeBmSrc(bm);
			}
		});
	}

	/**
	 *
	 * @param bean
	 * @return isMatch
	 */
	private boolean checkMatch(MFTColorBatchBean bean) {
		// set_index indexes the default titles, so it must already be between 0 and 5 when this
		// runs.
		String setName = a_tNormalSets[set_index];

		boolean isMatch = true;

		// A named set keeps batches whose brand equals its default title; set 0 keeps only batches
		// with a positive sid.
		if (set_index > 0) {
			isMatch = setName.equals(bean.brand);
		} else {
			isMatch = bean.sid > 0 ? true : false;
		}

		return isMatch;
	}

	/** find curr SubColors' DETAIL according to Choosed collection for gridView */
	private void getChilds() {
		// Builds into a temporary list, then swaps the contents, so color_childs stays the same
		// object the adapter holds.
		List<MFTColorBatchBean> tmp = new ArrayList<MFTColorBatchBean>();
		int length = colorList.size();
		for (int i = 0; i < length; i++) {
			MFTColorBatchBean bean = colorList.get(i);
			if (checkMatch(bean)) {
				tmp.add(bean);
			}
		}
		color_childs.clear();
		color_childs.addAll(tmp);
		// Highlights chooseIndex, which callers reset to 0; with an empty result the grid empties
		// and the canvas keeps its previous color.
		bsAdp.setChoose(chooseIndex);
		bsAdp.notifyDataSetChanged();
		if (color_childs.size() > 0) {
			MFTColorBatchBean bean = color_childs.get(0);
			dye.changeHSB(bean.h, bean.s, bean.b);
		}
	}

	/** re-caculate arrow Position */
	private void changeArrowPosi() {
		ico_arrow.setVisibility(View.VISIBLE);
		// Moves the arrow one 76-unit step per set: set 2 gives 26 + 2*76 = 178. These values are
		// used as raw pixels, not converted from dp.
		int marTop = 26 + set_index * Unit_height;
		// The new params replace any that the layout defined, so only this top margin applies.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, marTop, 0, 0);
		ico_arrow.setLayoutParams(lp);
	}

	@Override
	public void saveAndShareBitmap() {
		// Writes the canvas into the temp dir and copies it to the gallery; the toast appears only
		// when that yields a file.
		File result = MFTUtil.saveImg_toGalleryNoToast(dye.saveToDir(MFTAppConfig.getTmpDir()));
		if (result != null) {
			MFTUIHelper.showToast("图片已保存至相册");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_GET_MODEL:
			if (resultCode == Activity.RESULT_OK) {
				// set the model
				PointF ptMaxSize = new PointF(500, 700);
				// The picker returns a model number in the position extra, which selects the
				// assets m<position>.png and m<position>.jpg.
				int position = data.getExtras().getInt("position");
				Bitmap bm = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m" + position + ".png", ptMaxSize);
				Bitmap bmBackModel = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m" + position + ".jpg", ptMaxSize);
				dye.changeBmSrc(bm, bmBackModel);
			}

			break;

		default:
			// call popwindow's onActivityResult to get more data
			popWindow.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	/**
	 * -1 means no set has been chosen yet; onCheckChange sets it to 0 through 5.
	 */
	private int set_index = -1;// collection current set_index

	private RadioGroup.OnCheckedChangeListener onCheckChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// get current subset_index
			RadioButton btn = (RadioButton) group.findViewById(checkedId);
			// Looks up the set by the button's current text in a_tSets; unmatched text falls back
			// to set 0. Reselecting the current set does nothing, so the chosen color is kept.
			String text = btn.getText().toString();
			int index = 0;
			for (int i = 0; i < a_tSets.length; i++) {
				if (a_tSets[i].equals(text)) {
					index = i;
					break;
				}
			}
			if (set_index != index) {
				chooseIndex = 0;
				set_index = index;
				changeArrowPosi();
				getChilds();
			}

		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Values reach the canvas only when the finger lifts; soften follows width, so width
			// 35 gives 35/2+1 = 18.
			int id = seekBar.getId();
			switch (id) {
			case R.id.sb_pen:
				dye.setPaintWidth(penWidth);
				soften = penWidth / 2 + 1;
				dye.setYuHua(soften);
				break;
			case R.id.sb_strength:
				dye.setDyedLayerAlpha(strength);
				break;

			default:
				break;
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int id = seekBar.getId();
			switch (id) {
			case R.id.sb_pen:
				// Maps progress linearly onto 5..55: 0 gives 5, 60 gives 35 and 100 gives 55. Only
				// the field and the label change here.
				penWidth = (int) (progress * (Max_PenWidth - Min_PenWidth) * 0.01) + Min_PenWidth;
				tv_pen.setText("" + penWidth);
				break;
			case R.id.sb_strength:
				// Strength equals progress and is later passed to setDyedLayerAlpha.
				strength = progress;
				tv_strength.setText("" + strength);
				break;

			default:
				break;
			}

		}
	};

	private CompoundButton.OnCheckedChangeListener onRadioBtnCheckChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button acts and unchecks the other two; their callbacks
			// arrive with isChecked false and are ignored. Move uses mode 0, while pen and eraser
			// both use mode 1 and differ by the erase flag.
			if (isChecked) {
				int id = buttonView.getId();
				switch (id) {
				case R.id.btn_move:
					dye.setErase(false);
					dye.setMoveMode(0);
					rb_pen.setChecked(false);
					rb_erase.setChecked(false);
					break;
				case R.id.btn_pen:
					dye.setErase(false);
					dye.setMoveMode(1);
					rb_move.setChecked(false);
					rb_erase.setChecked(false);
					break;
				case R.id.btn_eraser:
					dye.setErase(true);
					dye.setMoveMode(1);
					rb_pen.setChecked(false);
					rb_move.setChecked(false);
					break;

				default:
					break;
				}
			}

		}
	};

	@Override
	public void onDestroy() {
		// Releases the canvas before the fragment itself is torn down.
		dye.dispose();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img_dye:
			// Tapping the canvas only hides an open menu and marks the toggle selected; it never
			// opens the menu.
			if (fmv.isMenuShowed()) {// if already showed Menu
				iv_showOrHide.setSelected(true);
				fmv.snapToScreen(MFTFloatMenuView.HIDEMENU);
			}
			break;
		case R.id.btn_open:
			// The popup's extra button opens the model picker under REQ_GET_MODEL; other popup
			// actions report back through the default branch of onActivityResult.
			popWindow.initPopupWindowForFragment(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(getActivity(), MFTHairDyeModeHD.class), REQ_GET_MODEL);

				}
			}).showAsDropDown(btn_open);
			break;
		case R.id.btn_addcolor:
			// Forces pen mode before saveLayer, then checks the pen button so the toolbar matches
			// that mode.
			dye.setErase(false);
			dye.setMoveMode(1);
			MFTUIHelper.showToast("添加挑染成功!");
			dye.saveLayer();
			rb_pen.setChecked(true);
			break;
		case R.id.btn_reset:
			dye.reset();
			break;

		case R.id.btn_darkhair: {
			dye.lighten();
		}
			break;

		case R.id.iv_showOrHide:
			// The toggle is selected while the menu is hidden and cleared while it is shown.
			if (fmv.isMenuShowed()) {// if already showed Menu
				iv_showOrHide.setSelected(true);
				fmv.snapToScreen(MFTFloatMenuView.HIDEMENU);
			} else {
				iv_showOrHide.setSelected(false);
				fmv.snapToScreen(MFTFloatMenuView.SHOWMENU);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes color_childs, the list the adapter shows; picking a color also switches
		// back to the pen.
		chooseIndex = position;
		bsAdp.setChoose(position);
		bsAdp.notifyDataSetChanged();
		MFTColorBatchBean bean = color_childs.get(chooseIndex);
		dye.changeHSB(bean.h, bean.s, bean.b);
		rb_pen.setChecked(true);
	}

}
