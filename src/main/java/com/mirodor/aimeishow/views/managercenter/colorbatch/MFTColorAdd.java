/*
 * Fragment form for adding or editing a color entry. Hue, saturation and lightness bars drive a
 * preview made by MainActivity.toColor from a base drawable, and text fields hold name, brand, six
 * formula parts, three ratios, H2O2 and remark. When initParams is called before the view exists,
 * it prefills the form. Confirm checks the name and packs the fields into the bean with "||"
 * between parts. It then saves the preview over white as a JPEG, uploads it, stores the parsed
 * result in url and sends the bean with AddColorBatch. An empty reply message finishes with
 * RESULT_OK.
 */
package com.mirodor.aimeishow.views.managercenter.colorbatch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.core.MFTBaseFragment;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.MainActivity;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.thread.JKThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

public class MFTColorAdd extends MFTBaseFragment implements View.OnClickListener
{
	private SeekBar sb_hue;
	private SeekBar sb_saturation;
	private SeekBar sb_lighten;
	private ImageView iv_color;
	private EditText et_name;
	private EditText et_brand;
	private EditText et_formula1;
	private EditText et_formula2;
	private EditText et_formula3;
	private EditText et_formula4;
	private EditText et_formula5;
	private EditText et_formula6;
	private EditText et_ratio1;
	private EditText et_ratio2;
	private EditText et_ratio3;
	private EditText et_h2o2;
	private EditText et_remark;
	private Bitmap bmSrc;
	private Bitmap bmDest;
	
	private String tMsg = null;
	private MFTColorBatchBean colorBean;
	private String separator = "||";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.lo_color_add, container, false);
		
		sb_hue = (SeekBar) root.findViewById(R.id.sb_hue);
		sb_saturation = (SeekBar) root.findViewById(R.id.sb_saturation);
		sb_lighten = (SeekBar) root.findViewById(R.id.sb_lighten);
		iv_color = (ImageView) root.findViewById(R.id.iv_color);
		
		et_name = (EditText) root.findViewById(R.id.et_name);
		et_brand = (EditText) root.findViewById(R.id.et_brand);
		et_formula1 = (EditText) root.findViewById(R.id.et_formula1);
		et_formula2 = (EditText) root.findViewById(R.id.et_formula2);
		et_formula3 = (EditText) root.findViewById(R.id.et_formula3);
		et_formula4 = (EditText) root.findViewById(R.id.et_formula4);
		et_formula5 = (EditText) root.findViewById(R.id.et_formula5);
		et_formula6 = (EditText) root.findViewById(R.id.et_formula6);
		et_ratio1 = (EditText) root.findViewById(R.id.et_ratio1);
		et_ratio2 = (EditText) root.findViewById(R.id.et_ratio2);
		et_ratio3 = (EditText) root.findViewById(R.id.et_ratio3);
		et_h2o2 = (EditText) root.findViewById(R.id.et_h2o2);
		et_remark = (EditText) root.findViewById(R.id.et_remark);
		
		initView();
		// Listeners are attached only after initView has positioned the bars, so those setProgress
		// calls do not reach onProgressChanged and rewrite hue, saturation or lighten.
		initListener(root);
		return root;
	}
	
	/**
	 * Must run before onCreateView for the form to be prefilled. The fragment edits a new bean
	 * filled through cloneTo, not the caller's object.
	 */
	public void initParams(MFTColorBatchBean bean)
	{
		colorBean = new MFTColorBatchBean();
		bean.cloneTo(colorBean);
	}
	
	private void initView()
	{
		if (colorBean != null)
		{
			hue = colorBean.h;
			saturation = colorBean.s;
			lighten = colorBean.b;
			
			et_name.setText(colorBean.colorName);
			et_brand.setText(colorBean.brand);
			if (!MFTUtil.isStringEmply(colorBean.formula))
			{
				// Stored values are "||"-joined strings as built in updateInfo, with the pipes
				// escaped for the regex. Any count other than six leaves every formula field
				// empty, and likewise three for ratios. split drops trailing empty parts, so
				// "a||b||||||||" gives two parts and fills nothing.
				String[] formulas = colorBean.formula.split("\\|\\|");
				if (formulas.length == 6)
				{
					et_formula1.setText(formulas[0]);
					et_formula2.setText(formulas[1]);
					et_formula3.setText(formulas[2]);
					et_formula4.setText(formulas[3]);
					et_formula5.setText(formulas[4]);
					et_formula6.setText(formulas[5]);
				}
			}
			if (!MFTUtil.isStringEmply(colorBean.radius))
			{
				String[] radius = colorBean.radius.split("\\|\\|");
				if (radius.length == 3)
				{
					et_ratio1.setText(radius[0]);
					et_ratio2.setText(radius[1]);
					et_ratio3.setText(radius[2]);
				}
			}
			et_h2o2.setText(colorBean.h2o2);
			et_remark.setText(colorBean.remark);
		}
		
		sb_hue.setProgress(hue);
		sb_saturation.setProgress(saturation);
		// Maps lighten -20..20 onto progress 0..100: -20 gives 0, 0 gives 50 and 20 gives 100.
		// Truncation here and in onProgressChanged loses values. Lighten 5 gives 2500/40.0 = 62.5,
		// so progress 62, which reads back as (int)24.8 - 20 = 4.
		int progress_l = (int) (100 * (lighten + 20) / 40.0);
		sb_lighten.setProgress(progress_l);

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bmSrc = BitmapFactory.decodeResource(getResources(), R.drawable.primary_color, op);
		// bmSrc stays as decoded and is the source for every toColor call. bmDest is a mutable
		// ARGB_8888 copy passed as the target, and it is what iv_color shows and createBmp saves.
		bmDest = bmSrc.copy(Bitmap.Config.ARGB_8888, true);
		MainActivity.toColor(bmSrc, bmDest, hue, saturation, lighten);
		iv_color.setImageBitmap(bmDest);
	}

	private void initListener(View root)
	{
		sb_hue.setOnSeekBarChangeListener(onSeekBarChange);
		sb_saturation.setOnSeekBarChangeListener(onSeekBarChange);
		sb_lighten.setOnSeekBarChangeListener(onSeekBarChange);
		
		root.findViewById(R.id.btn_confirm).setOnClickListener(this);
		root.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	private final int Max_Lighten = 20;
	private final int Min_Lighten = -20;

	private SeekBar.OnSeekBarChangeListener onSeekBarChange = new SeekBar.OnSeekBarChangeListener()
	{
		// The preview is recomputed only when a bar is released, not on each step, and invalidate
		// suffices because iv_color already holds bmDest.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			MainActivity.toColor(bmSrc, bmDest, hue, saturation, lighten);
			iv_color.invalidate();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			int id = seekBar.getId();
			switch (id)
			{
				case R.id.sb_hue:
					hue = sb_hue.getProgress();
					break;
				case R.id.sb_saturation:
					saturation = sb_saturation.getProgress();
					break;
				case R.id.sb_lighten:
					lighten = (int) (40 * sb_lighten.getProgress() / 100.0) - 20;
					break;
				default:
					break;
			}
		}
	};

	private int hue = 0;
	private int saturation = 25;
	private int lighten = 0;

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.btn_confirm:
				updateInfo();
				break;
			case R.id.btn_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * With an empty name, only checkInfo's toast happens. h1, s1, b1 and colorTitle mirror h, s, b
	 * and colorName. Formulas a, empty, c and three empties join to "a||||c||||||".
	 */
	private void updateInfo()
	{
		if (checkInfo())
		{
			if (colorBean == null)
			{
				colorBean = new MFTColorBatchBean();
			}
			colorBean.h = colorBean.h1 = hue;
			colorBean.s = colorBean.s1 = saturation;
			colorBean.b = colorBean.b1 = lighten;
			colorBean.colorName = colorBean.colorTitle = et_name.getEditableText().toString();
			colorBean.brand =  et_brand.getEditableText().toString();
			
			String formula = et_formula1.getEditableText().toString()
          		+ separator + et_formula2.getEditableText().toString()
          		+ separator + et_formula3.getEditableText().toString()
          		+ separator + et_formula4.getEditableText().toString()
          		+ separator + et_formula5.getEditableText().toString()
  				+ separator + et_formula6.getEditableText().toString();
			String radius = et_ratio1.getEditableText().toString()
          		+ separator + et_ratio2.getEditableText().toString()
          		+ separator + et_ratio3.getEditableText().toString();
			
			colorBean.formula = formula;
			colorBean.radius = radius;
			colorBean.h2o2 = et_h2o2.getEditableText().toString();
			colorBean.remark = et_remark.getEditableText().toString();

			File file = createBmp();
			String imgPath = file.getPath();

			// The dialog stays up across both calls. It is dismissed on an upload status other
			// than 0 or -5, on an AddColorBatch failure, or after the AddColorBatch reply is
			// handled.
			MFTUIHelper.showProDialog(getActivity(), "操作中");
			MFTNetSend.UploadImage(new JKUploadLinstener()
			{

				@Override
				public void ReciveStatus(int nCode)
				{
					if (nCode == 0 || nCode == -5)
					{
					}
					else
					{
						MFTUIHelper.showToast("图片上传失败");
						MFTUIHelper.dismissProDialog();
					}
				}

				@Override
				public void ReciveProgress(int nCurrentSize, int nTotalSize)
				{

				}

				@Override
				public void ReciveOK(Map<String, String> h_tHeaders, String tBody, byte[] a_byBody)
				{
					// tThumb is an out parameter filled by MFTNetResult.UploadImage, and its text
					// becomes colorBean.url before the bean is sent.
					StringBuffer tThumb = new StringBuffer();;
					MFTNetResult.UploadImage(tBody, tThumb);
					colorBean.url = tThumb.toString();
					
					MFTNetSend.AddColorBatch(new JKSocketLinstener()
					{
						@Override
						public void ReciveOK(Map<String, String> h_tHeaders, final String tBody, byte[] a_byBody)
						{
							new JKThread().Start(new JKThread.JKThreadListener()
							{

								@Override
								public void OnThread()
								{
									// tMsg carries the parse result to OnMain, where an empty
									// string means success and any other text is shown as a toast.
									tMsg = MFTNetResult.AddColorBatch(tBody, colorBean);
								}

								@Override
								public void OnMain()
								{
									if (tMsg.equals(""))
									{
										setResult(Activity.RESULT_OK);
										finish();
									}
									else
									{
										MFTUIHelper.showToast(tMsg);
									}
									MFTUIHelper.dismissProDialog();
								}
							});
						}

						@Override
						public void ReciveFaild(int nCode)
						{
							MFTUIHelper.showToast("网络异常");
							MFTUIHelper.dismissProDialog();
						}
					}, colorBean);
				}
			}, imgPath, "");
		}
	}

	/**
	 * Makes a bitmap the size of bmDest and fills it white with SRC so every pixel is replaced.
	 * toNormalBlend then combines bmDest into it, so transparent preview areas come out white in
	 * the JPEG, which has no alpha. The file is named by the current milliseconds in the temp
	 * directory. On a write error the stack trace is printed and the File is still returned.
	 */
	private File createBmp()
	{
		Bitmap bm = Bitmap.createBitmap(bmDest.getWidth(), bmDest.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas cvs = new Canvas(bm);
		// 生成背景
		cvs.drawColor(Color.WHITE, PorterDuff.Mode.SRC);
		// 覆盖图片
		MainActivity.toNormalBlend(bmDest, bm, bm);
		
		File fileToSave = null;
		try
		{
			File dir = MFTAppConfig.getTmpDir();
			fileToSave = new File(dir, new Date().getTime() + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileToSave));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return fileToSave;
	}
	
	/**
	 * The name is the only required field.
	 */
	private boolean checkInfo()
	{
		final String name = et_name.getEditableText().toString();

		if (MFTUtil.isStringEmply(name))
		{
			MFTUIHelper.showToast("请填写色标名称!");
			return false;
		}
		else
		{
			return true;
		}
	}

}
