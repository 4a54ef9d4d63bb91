/*
 * Shows a hair image recolored as a whole and lets the user pick a color from one of six sets,
 * then tune saturation and lightness. The set buttons take their labels from a decrypted JSON
 * config. Choosing a set filters the shared color list into the grid, and tapping a cell applies
 * that color's hue, saturation and brightness to the dye view. Slider moves update the saturation
 * and lightness fields, which are applied when the finger lifts. The host passes bitmaps and
 * colors through initData before the view is created, and a model picked in another screen
 * replaces both images.
 */
package com.mirodor.aimeishow.views.hairdyehd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTAdpDyeColor;
import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTImageDyeFull;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.serialization.JKJson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 整体染色
 * 
 */
public class MFTFullDyeFragment extends MFTDyeBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request code for the model picker started in onClick and matched in onActivityResult.
	 */
	private final int REQ_GET_MODEL = 2;

	private GridView gv;
	private RadioGroup rg_ico;
	private RadioButton rbRadio1, rbRadio2, rbRadio3, rbRadio4, rbRadio5,
			rbRadio6;
	private SeekBar sb_saturation, sb_lighten;
	private TextView tv_saturation, tv_lighten;
	private CheckBox btn_origial;
	private ImageView ico_arrow;
	private MFTImageDyeFull dye;
	private Bitmap bmSrc, bmBack;

	private MFTAdpDyeColor bsAdp;
	private int saturation, ligten;
	/**
	 * Full color list from initData; color_childs is the subset for the current set and is the
	 * very list the grid adapter holds, so it is cleared and refilled rather than replaced.
	 */
	private List<MFTColorBatchBean> colorList = new ArrayList<MFTColorBatchBean>();
	private List<MFTColorBatchBean> color_childs = new ArrayList<MFTColorBatchBean>();
	/**
	 * Selected grid position per set, -1 when none; onItemClick keeps at most one entry
	 * non-negative.
	 */
	private int[] chooseIndexs = new int[] { -1, -1, -1, -1, -1, -1 };
	/**
	 * Index of the checked set button, 0 to 5, or -1 when none is checked; checkMatch and
	 * getChilds index arrays with it, so they must run only after a set is chosen.
	 */
	private int set_index = -1;
	private MFTColorBatchBean choose_bean = null;
	/**
	 * Button labels, overwritten by the config in initView; onCheckChange searches this array to
	 * map a button's text back to its index.
	 */
	private String[] a_tSets = new String[] { "自定义", "欧莱雅", "威娜", "雀屏", "唤采",
			"夜采" };
	/**
	 * Default labels that are never overwritten; checkMatch compares bean brands against these, so
	 * a renamed button still filters by its default label.
	 */
	private String[] a_tNormalSets = new String[] { "自定义", "欧莱雅", "威娜", "雀屏",
			"唤采", "夜采" };

	private final int Default_lighten = 50;
	private final int Max_lighten = 20;
	private final int Min_lighten = -20;

	private final int Max_saturation = 100;
	private final int Min_saturation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lo_hairdye_full, container, false);
		dye = (MFTImageDyeFull) root.findViewById(R.id.img_dye);
		gv = (GridView) root.findViewById(R.id.gv_dye_color);
		rg_ico = (RadioGroup) root.findViewById(R.id.rg_ico);
		ico_arrow = (ImageView) root.findViewById(R.id.iv_ico_arrow);
		rbRadio1 = (RadioButton) root.findViewById(R.id.rbRadio1);
		rbRadio2 = (RadioButton) root.findViewById(R.id.rbRadio2);
		rbRadio3 = (RadioButton) root.findViewById(R.id.rbRadio3);
		rbRadio4 = (RadioButton) root.findViewById(R.id.rbRadio4);
		rbRadio5 = (RadioButton) root.findViewById(R.id.rbRadio5);
		rbRadio6 = (RadioButton) root.findViewById(R.id.rbRadio6);
		sb_saturation = (SeekBar) root.findViewById(R.id.sb_saturation);
		sb_lighten = (SeekBar) root.findViewById(R.id.sb_lighten);
		tv_saturation = (TextView) root.findViewById(R.id.tv_saturation);
		tv_lighten = (TextView) root.findViewById(R.id.tv_lighten);
		btn_origial = (CheckBox) root.findViewById(R.id.btn_original);
		// The adapter is given color_childs itself, so later edits to that list show up after
		// notifyDataSetChanged.
		bsAdp = new MFTAdpDyeColor(getActivity(), color_childs,
				chooseIndexs[0]);
		gv.setAdapter(bsAdp);
		gv.setOnItemClickListener(this);
		// The listeners are set before initView, because checking the second set button there
		// fires onCheckChange, which positions the arrow and fills the grid.
		rg_ico.setOnCheckedChangeListener(onCheckChange);
		btn_origial.setOnCheckedChangeListener(onRbCheckChange);
		root.findViewById(R.id.btn_open).setOnClickListener(this);
		sb_saturation.setOnSeekBarChangeListener(onSeekBarChange);
		sb_lighten.setOnSeekBarChangeListener(onSeekBarChange);
		initView();
		calculateGdView();
		return root;
	}

	public void initData(Bitmap bmSrc, Bitmap bmback,
			List<MFTColorBatchBean> list) {
		this.bmSrc = bmSrc;
		bmBack = bmback;
		colorList.clear();
		colorList.addAll(list);
	}

	public Bitmap getBitmapsSrc() {
		return dye.getBmDyeCopy();
	}

	public Bitmap getBitmapModel() {
		return dye.getBmModelCopy();
	}

	@Override
	public void saveAndShareBitmap() {
		File file = MFTUtil.saveImg_toGalleryNoToast(
				dye.saveToDir(MFTAppConfig.getTmpDir()));
		if (file != null) {
			MFTUIHelper.showToast("图片已保存至相册");
		}
	}

	/**
	 * Reads the login info file, decrypts it and parses its config_color_title node; keys s1 to s6
	 * each rename one set button, and an s2 entry also checks the second button.
	 */
	private void initView() {
		String tInfo = MFTDESEncrypt.decrypt(JKFile
				.ReadFile(MFTAppConfig.LOGININFO_PATH));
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

		// The dye view needs both images; if either is missing, both are replaced by the bundled
		// m14 pair, scaled within 500 by 700.
		if (bmSrc != null && bmBack != null) {
			dye.setBmSrc(bmSrc, bmBack);
		} else {
			PointF ptMaxSize = new PointF(500, 700);
			bmSrc = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m14.png",
					ptMaxSize);
			bmBack = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m14.jpg",
					ptMaxSize);

			dye.setBmSrc(bmSrc, bmBack);

		}
		setSlidebarByStore();
	}

	/**
	 * 根据存储值，设置滑动条
	 */
	private void setSlidebarByStore() {
		sb_saturation.setProgress(saturation);
		// Maps lighten from -20..20 onto progress 0..100: lighten 0 gives (0 + 20) * 100 / 40 =
		// 50, and lighten 10 gives 75.
		int pro = (int) ((ligten + 20) * 100 / (float) 40);
		sb_lighten.setProgress(pro);
		// Reapplies the stored color only when one was chosen, so a recreated view shows the same
		// result.
		if (choose_bean != null) {
			dye.changeHSB(choose_bean.h, saturation,
					choose_bean.b + ligten);
		}
	}

	private void calculateGdView() {
		// The grid width is half the screen minus a 65 dp margin; the space left beyond four 89 dp
		// columns is split into five equal gaps, two paddings and three spacings. With a 1000 px
		// width and 178 px columns, the gap is (1000 - 712) * 0.2 = 57 px.
		int totalWidth = MFTUtil.getScreenW() / 2 - MFTUtil
				.getPixelFromDp(65);
		int gap = (int) ((totalWidth - MFTUtil.getPixelFromDp(89) * 4) * 0.2);
		gv.setPadding(gap, MFTUtil.getPixelFromDp(10), gap,
				MFTUtil.getPixelFromDp(10));
		gv.setHorizontalSpacing(gap);
		gv.setVerticalSpacing(gap);
		// A transparent selector hides the default press highlight.
		gv.setSelector(new ColorDrawable(0));
	}

	/**
	 * Set 0 matches every bean with a positive sid; the other sets match beans whose brand equals
	 * the default label at that index.
	 */
	private boolean checkMatch(MFTColorBatchBean bean) {
		String setName = a_tNormalSets[set_index];
		return set_index > 0 ? setName.equals(bean.brand) : bean.sid > 0;
	}

	/**
	 * Rebuilds the grid for the current set, keeping list order, and restores that set's
	 * selection; when the set has none, choose_bean keeps its earlier value.
	 */
	private void getChilds() {
		List<MFTColorBatchBean> tmp = new ArrayList<MFTColorBatchBean>();
		MFTColorBatchBean bean;
		int length = colorList.size();
		for (int i = 0; i < length; i++) {
			bean = colorList.get(i);
			if (checkMatch(bean)) {
				tmp.add(bean);
			}
		}
		color_childs.clear();
		color_childs.addAll(tmp);
		bsAdp.setChoose(chooseIndexs[set_index]);
		bsAdp.notifyDataSetChanged();
		// The stored position indexes the freshly filtered list, so it points at the same color
		// only while colorList is unchanged.
		if (chooseIndexs[set_index] >= 0) {
			choose_bean = color_childs.get(chooseIndexs[set_index]);
		}
	}

	private RadioGroup.OnCheckedChangeListener onCheckChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton rb = (RadioButton) group.findViewById(checkedId);
			if (rb != null) {
				String text = rb.getText().toString();
				// A label that matches no entry falls back to set 0.
				int index = 0;
				for (int i = 0; i < a_tSets.length; i++) {
					if (a_tSets[i].equals(text)) {
						index = i;
						break;
					}
				}
				set_index = index;
				// The arrow moves first, then the grid is refilled for the new index.
				changeArrowPosi();
				getChilds();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onRbCheckChange = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 是否显示原图
			dye.showOriginal(isChecked);
		}
	};

	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saturation and lightness are applied only on release, not on every progress step.
			if (choose_bean != null) {
				dye.changeHSB(choose_bean.h, saturation,
						choose_bean.b + ligten);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int id = seekBar.getId();
			switch (id) {
			case R.id.sb_saturation:
				// 饱和度
				saturation = progress;
				tv_saturation.setText(saturation + "");
				break;
			case R.id.sb_lighten:
				// 灿亮度
				ligten = (int) (progress * 40 * 0.01) - 20;
				tv_lighten.setText(ligten + "");
				break;
			}

		}
	};

	private void changeArrowPosi() {
		ico_arrow.setVisibility(View.VISIBLE);
		// Top margin in raw pixels, 76 per set plus 26: set 2 gives 178.
		int marTop = set_index * 76 + 26;
		// Fresh params replace the current ones, so any rules the arrow had from XML are dropped.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, marTop, 0, 0);
		ico_arrow.setLayoutParams(lp);
	}

	@Override
	public void onDestroyView() {
		// Clears the buttons and the index so a recreated view starts with no set checked until
		// initView checks one.
		rg_ico.clearCheck();
		set_index = -1;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		dye.dispose();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_GET_MODEL:
			if (resultCode == Activity.RESULT_OK) {
				PointF ptMaxSize = new PointF(500, 700);
				// The chosen model number picks an m<position> png and jpg pair from assets,
				// scaled within 500 by 700 as in initView.
				int position = data.getExtras().getInt("position");

				bmSrc = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m"
						+ position + ".png", ptMaxSize);
				bmBack = MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m"
						+ position + ".jpg", ptMaxSize);
				// Without a chosen color the images are swapped as they are; otherwise that color
				// is applied to the new images and the sliders reset to its saturation and to
				// progress 50, which is lightness 0.
				if (choose_bean == null) {
					dye.changeBmSrc(bmSrc, bmBack);
				} else {
					dye.changeBmSrc(bmSrc, bmBack, choose_bean.h,
							choose_bean.s, choose_bean.b);
					sb_saturation.setProgress(choose_bean.s);
					sb_lighten.setProgress(50);
				}

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_open:
			// 打开本地模板图片
			Intent intent = new Intent(getActivity(), MFTHairDyeModeHD.class);
			startActivityForResult(intent, REQ_GET_MODEL);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the position for the current set and clears every other set, so switching to
		// another set shows no selection.
		for (int i = 0; i < chooseIndexs.length; i++) {
			if (i == set_index) {
				chooseIndexs[set_index] = position;
			} else {
				chooseIndexs[i] = -1;
			}
		}
		bsAdp.setChoose(chooseIndexs[set_index]);
		bsAdp.notifyDataSetChanged();
		choose_bean = color_childs.get(position);
		dye.changeHSB(choose_bean.h, choose_bean.s,
				choose_bean.b);
		// Through onProgressChanged these calls set saturation to the color's value and ligten to
		// 0, so later slider releases start from this color.
		sb_saturation.setProgress(choose_bean.s);
		sb_lighten.setProgress(50);
	}
}
