/*
 * Shows the outcome of a hair or scalp test. A caller fills the launching Intent through
 * initParams. onCreate reads those extras back through applyParams, which picks the page title,
 * fetches the result record from the shared test manager and builds the type label. Only after
 * that does onCreate write the title, label, symptom and solution into the text views. A two-cell
 * grid below repeats one bundled product image.
 */
package com.mirodor.aimeishow.views.test.scalpandhair;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.test.util.MFTHairAndScalpTestMnger;
import com.mirodor.mfthd.R;

public class MFTHairAndScalpTestRst extends MFTBaseActivity {

	/**
	 * Scalp results sit after the hair results in the manager's list, so a scalp index is shifted
	 * by this count; for example scalp result 1 is read at index 5.
	 */
	private static final int HAIRTEXT_MAXITEM = 4;
	
	private MFTHairAndScalpTestMnger.Result rst;
	
	private String titleStr;
	private String hairScalpTypestr;
	
	public static final int TYPE_HAIR_TEST=1;
	public static final int TYPE_SCALP_TEST=2;
	
	
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_hairandscalptest_rst, 0);
		setTitleString("头皮头发诊断");
		// Must run before the setText calls below, because they read titleStr, hairScalpTypestr
		// and rst, which only applyParams assigns.
		applyParams();
		((TextView)findViewById(R.id.tvTitle)).setText(titleStr);
		((TextView)findViewById(R.id.tvHairScalpType)).setText(hairScalpTypestr);
		((TextView)findViewById(R.id.tvZhengzhuang)).setText(rst.symptom);
		((TextView)findViewById(R.id.tvDuiCe)).setText(rst.solution);
		GridView gvImgs=(GridView) findViewById(R.id.gvImgs);
		gvImgs.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvImgs.setAdapter(adpImgs);

	}
	
	/**
	 * Writes the two extras applyParams reads back: type is TYPE_HAIR_TEST or TYPE_SCALP_TEST, and
	 * resultIndex is the position within that test's own results.
	 */
	public static void initParams(Intent itt,int type,int resultIndex)
	{
		itt.putExtra("type", type);
		itt.putExtra("resultIndex", resultIndex);
	}
	
	private void applyParams()
	{
		// Missing extras fall back to 0 for both values.
		int type=getIntent().getIntExtra("type", 0);
		int resultIndex=getIntent().getIntExtra("resultIndex", 0);
		
		switch (type) {
		case TYPE_HAIR_TEST:
			titleStr="头发诊断结果分析";
			rst=MFTHairAndScalpTestMnger.getThis().getRst(resultIndex);
			// The label is the record's type text with a hair-quality suffix; the scalp branch
			// appends a scalp suffix instead.
			hairScalpTypestr=rst.type+"发质";
			break;
		case TYPE_SCALP_TEST:
			titleStr="头皮诊断结果分析";
			// Adds HAIRTEXT_MAXITEM to move past the hair results into the scalp part of the same
			// list.
			rst=MFTHairAndScalpTestMnger.getThis().getRst(resultIndex+HAIRTEXT_MAXITEM);
			hairScalpTypestr=rst.type+"头皮";
			break;
		}
	}
	
	
	private BaseAdapter adpImgs=new BaseAdapter() {
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// The cell count is fixed at two and does not depend on rst.
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if(convertView==null)
			{
				convertView=getLayoutInflater().inflate(R.layout.ir_colortest_rst_gv, null);
				imageView=(ImageView) convertView.findViewById(R.id.ivImg);
				// The ImageView itself is stored as the tag, so a recycled cell skips the
				// findViewById lookup.
				convertView.setTag(imageView);
			}else
				imageView=(ImageView) convertView.getTag();
			
			// Every cell decodes the same drawable, whatever the position.
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.product_xifashui));
			return convertView;
		}
	};

}
