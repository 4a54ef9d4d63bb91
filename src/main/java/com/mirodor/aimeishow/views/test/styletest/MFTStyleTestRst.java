/*
 * Displays a style result in one of two modes chosen by initParams. In TYPE_ANS the Intent carries
 * the questionnaire's answers, and the manager derives the result from them. In TYPE_RST it
 * carries a style index, and the retest and style-book buttons are hidden. onCreate runs
 * applyParams before initView, since initView and the image grid read rst. Retest returns
 * RESULT_OK so the questionnaire resets itself, and the style-book button passes the same answers
 * on.
 */
package com.mirodor.aimeishow.views.test.styletest;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.test.util.MFTStyleTestMnger;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class MFTStyleTestRst extends MFTBaseActivity implements View.OnClickListener {

	/**
	 * Mode tags stored in the "type" extra and switched on in applyParams.
	 */
	private static final int TYPE_ANS=1,TYPE_RST=2;
	private WeakMemoryCache cache = new WeakMemoryCache();
	private MFTStyleTestMnger.Result rst;
	private int[] answers;
	
	private BaseAdapter adpImgs=new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// getItem and getCount both read rst.imgs, so the grid only works once applyParams has
			// set rst.
			return rst.imgs.get(position);
		}
		
		@Override
		public int getCount() {
			return rst.imgs.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if(convertView==null)
			{
				convertView=getLayoutInflater().inflate(R.layout.ir_colortest_rst_gv, null);
				imageView=(ImageView) convertView.findViewById(R.id.ivImg);
				convertView.setTag(imageView);
			}else
				imageView=(ImageView) convertView.getTag();
			
			
			// Each cell decodes its asset image through the shared weak cache.
			imageView.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache,rst.imgs.get(position)));
			return convertView;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_styletest_rst, 0);
		setTitleString("形象风格设计方案");
		applyParams();
		initView();
	}
	
	private void initView()
	{
		GridView gvImgs=(GridView) findViewById(R.id.gvImgs);
		gvImgs.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvImgs.setAdapter(adpImgs);
		
		// Copies each text field of the result record into its view.
		setTextValue(R.id.tvType, rst.type);
		setTextValue(R.id.tvDes, rst.des);
		setTextValue(R.id.tvFace, rst.face);
		setTextValue(R.id.tvBody, rst.body);
		setTextValue(R.id.tvAllFeature, rst.allfeature);
		setTextValue(R.id.tvKeyWords, rst.keyWords);
		setTextValue(R.id.tvClothWork, rst.clothes_work);
		setTextValue(R.id.tvClothXiuxian, rst.clothes_xiuxian);
		setTextValue(R.id.tvZidi, rst.ziDi);
		setTextValue(R.id.tvPicture, rst.picture);
		setTextValue(R.id.tvShose, rst.shoes);
		setTextValue(R.id.tvHuazhuang, rst.huaZhuang);
		setTextValue(R.id.tvSecai, rst.seCai);
		setTextValue(R.id.tvHuibi1, rst.huiBi1);
		setTextValue(R.id.tvDesignYaoSu, rst.designYaoSu);
		setTextValue(R.id.tvDesignFit, rst.designFit);
		setTextValue(R.id.tvHuibi2, rst.huiBi2);
		findViewById(R.id.btnReTest).setOnClickListener(this);
		findViewById(R.id.btnToStyleBook).setOnClickListener(this);
	}
	
	private void setTextValue(int id,String value)
	{
		((TextView)findViewById(id)).setText(value);
	}
	
	/**
	 * Overloaded with the int version below, so the argument type alone picks the mode: an int[]
	 * selects TYPE_ANS.
	 */
	public static void initParams(Intent itt,int [] answers)
	{
		itt.putExtra("type", TYPE_ANS);
		itt.putExtra("answers", answers);
	}
	
	/**
	 * Passing a single int selects TYPE_RST, which looks a result up by style index.
	 */
	public static void initParams(Intent itt,int style)
	{
		itt.putExtra("type", TYPE_RST);
		itt.putExtra("style", style);
	}
	
	private void applyParams()
	{
		Bundle param=getIntent().getExtras();
		switch (param.getInt("type")) {
		case TYPE_ANS:
			answers=getIntent().getIntArrayExtra("answers");
			rst=MFTStyleTestMnger.getThis().getRst(answers);
			break;
		case TYPE_RST:
			// The int overload's return value is cast to Result here.
			rst=(MFTStyleTestMnger.Result) MFTStyleTestMnger.getThis().getRst(param.getInt("style"));
			
			// These views can be found here because setContentView has already run in onCreate
			// before applyParams.
			findViewById(R.id.btnReTest).setVisibility(View.INVISIBLE);
			findViewById(R.id.btnToStyleBook).setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnReTest:
			// MFTStyleTestQues sees RESULT_OK for QST_RST in onActivityResult and clears its
			// answers via initData.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnToStyleBook:
			Intent itt=new Intent(this,MFTStyleTestRstBook.class);
			// answers is only assigned in TYPE_ANS mode; in TYPE_RST mode this button is hidden.
			MFTStyleTestRstBook.initParams(itt, answers);
			StartActivity(itt);
			
			break;
		}
	}
	
	
}
