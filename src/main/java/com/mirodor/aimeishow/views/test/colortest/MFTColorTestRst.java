/*
 * Shows the outcome of the color test. The answers array arrives as the "answers" Intent extra,
 * written by initParams and read back in applyParams. MFTColorTestMnger turns it into a Result,
 * which then fills a set of text views, a makeup image and two image grids. One grid shows example
 * pictures through a reusable row layout and the memory cache. The other shows recommended hair
 * colors, with a new ImageView built for each cell.
 */
package com.mirodor.aimeishow.views.test.colortest;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.test.util.MFTColorTestMnger;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class MFTColorTestRst extends MFTBaseActivity{
	private MFTColorTestMnger.Result rst;
	private WeakMemoryCache cache = new WeakMemoryCache();
	private ScrollView svInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_colortest_rst,0);
		setTitleString("色彩测试结果");
		
		// applyParams must come first because initView and both adapters read rst, which stays
		// null until it has run.
		applyParams();
		initView();
	}
	
	private void initView(){
		GridView gvImgs = (GridView)findViewById(R.id.gvImgs);
		gvImgs.setSelector(new ColorDrawable(0));
		gvImgs.setAdapter(adpImgs);
		
		GridView gvRecomHairColor = (GridView)findViewById(R.id.gvRecomHairColor);
		gvRecomHairColor.setSelector(new ColorDrawable(0));
		gvRecomHairColor.setAdapter(adpColors);
		
		svInfo = (ScrollView)findViewById(R.id.svInfo);
		
		// The same type text is written into six separate views of the layout.
		setTextValue(R.id.tvType1,rst.type);
		setTextValue(R.id.tvType2,rst.type);
		setTextValue(R.id.tvType3,rst.type);
		setTextValue(R.id.tvType4,rst.type);
		setTextValue(R.id.tvType5,rst.type);
		setTextValue(R.id.tvType6,rst.type);
		setTextValue(R.id.tvSkinColor,rst.skincolor);
		setTextValue(R.id.tvEye,rst.eye);
		setTextValue(R.id.tvHairColor,rst.haircolor);
		setTextValue(R.id.tvAllFeature,rst.allfeature);
		setTextValue(R.id.tvRecomHairColor,rst.recom_haircolor);
		setTextValue(R.id.tvHairStyle,rst.hairstyle);
		setTextValue(R.id.tvDapei,rst.dapei);
		
		ImageView ivCaizhuang = (ImageView)findViewById(R.id.ivCaizhuang);
		// Unlike the picture grid, the makeup image and the hair-color swatches pass null instead
		// of the cache.
		ivCaizhuang.setImageBitmap(MFTTestUtil.getBitMapFromAsset(null,rst.caizhuang));
	}
	
	private void setTextValue(int id,String value){
		TextView tv = (TextView)findViewById(id);
		tv.setText(value);
	}
	
	private BaseAdapter adpColors = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call builds a fresh ImageView sized to wrap its
			// bitmap.
			ImageView img = new ImageView(MFTColorTestRst.this);  
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);  
            img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));  
            img.setImageBitmap(MFTTestUtil.getBitMapFromAsset(null, rst.listColors.get(position)));
            return img;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return rst.listColors.get(position);
		}
		
		@Override
		public int getCount() {
			return rst.listColors.size();
		}
	};
	
	private BaseAdapter adpImgs = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView ivImg;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.ir_colortest_rst_gv, null);
				ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
				// The tag stores the ImageView itself rather than a holder object, because each
				// cell has only that one view to reuse.
				convertView.setTag(ivImg);
			}else{
				ivImg = (ImageView)convertView.getTag();
			}
			
			ivImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache,rst.imgs.get(position)));
			
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return rst.imgs.get(position);
		}
		
		@Override
		public int getCount() {
			return rst.imgs.size();
		}
	};
	
	/**
	 * The key written here must match the one applyParams reads. MFTColorTestQues calls this on
	 * the Intent before starting this activity.
	 */
	public static void initParams(Intent intent, int[] answers) {
		intent.putExtra("answers", answers);
	}
	
	private void applyParams() {
		Intent intent = getIntent();
		// getIntArrayExtra returns null when the extra is absent, and that null is handed straight
		// to getRst.
		int[] answers = intent.getIntArrayExtra("answers");
		rst = (MFTColorTestMnger.Result)MFTColorTestMnger.getThis().getRst(answers);
	}
}
