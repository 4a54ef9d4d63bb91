/*
 * Runs a multi-question color test one page at a time. A ViewPager shows each question as a title
 * above a GridView of image options. Its count starts at one and grows only as the user answers
 * the newest page, so questions unlock in order. The answers array is shared by every page: each
 * grid click stores the chosen option index, redraws that grid's check mark and moves the pager
 * on. On the final question it starts MFTColorTestRst, passing the answers through
 * MFTColorTestRst.initParams.
 */
package com.mirodor.aimeishow.views.test.colortest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.views.test.util.MFTColorTestMnger;
import com.mirodor.aimeishow.views.test.util.MFTITestManager;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.aimeishow.widget.MFTCirclePageView;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.util.List;

public class MFTColorTestQues extends MFTBaseActivity implements ViewPager.OnPageChangeListener{
	private ViewPager vp;
	private MFTCirclePageView circlePageView;
	/**
	 * The question list is read from the shared manager while the activity is constructed, before
	 * onCreate runs. Its size later fixes the number of indicator circles and the length of
	 * answers.
	 */
	private MFTITestManager<Object> testMnger = MFTColorTestMnger.getThis();
	private List<MFTQuesBean> listQueses = testMnger.getQueses();
	/**
	 * Number of pages the pager exposes. It starts at 1 and goes up by one each time the newest
	 * page is answered, which keeps later questions from being swiped to early.
	 */
	private int curItemCnts = 1;
	/**
	 * Indexed by question (page) index and holding the chosen option index; -1 marks a question
	 * that has not been answered yet.
	 */
	private int[] answers = null;
	private WeakMemoryCache cache = new WeakMemoryCache();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_colortest_ques,0);
		
		setTitleString("智能色彩测试");
		
		vp = (ViewPager)findViewById(R.id.vp);
		vp.setOnPageChangeListener(this);
		circlePageView = (MFTCirclePageView) findViewById(R.id.circle);
		vp.setAdapter(adpVp);

		int countCircle = listQueses.size();
		circlePageView.setCircleCount(countCircle);
		
		answers = new int[countCircle];
		// init answers
		for(int i = 0;i<answers.length;i++){
			answers[i] = -1; // -1 means not click
		}
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// The indicator is synced from the pager's current item on every scroll-state change
		// rather than in onPageSelected, which is left empty.
		circlePageView.setCurrCircle(vp.getCurrentItem());
	}
	
	private PagerAdapter adpVp = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getCount() {
			// Returning curItemCnts instead of listQueses.size() is what hides the questions that
			// are not yet unlocked.
			return curItemCnts;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup ret = (ViewGroup)getLayoutInflater().inflate(R.layout.ir_colortest_qus_vp, null);
			TextView tvQus = (TextView)ret.findViewById(R.id.tvQus);
			GridView gvAns = (GridView)ret.findViewById(R.id.gvAns);
			// A fully transparent selector removes the grid's default press highlight, so only the
			// check mark shows a choice.
			gvAns.setSelector(new ColorDrawable(0));
			
			// qus
			MFTQuesBean quesBean = listQueses.get(position);
			tvQus.setText(quesBean.getTitle());
			
			// ans
			AdpGv adpGv = new AdpGv(quesBean.getListOptions(),position);
			gvAns.setAdapter(adpGv);
			gvAns.setOnItemClickListener(new GvOnItemClickListener(MFTColorTestQues.this,adpGv,position));
			
			container.addView(ret);
			return ret;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	};
	
	private class AdpGv extends BaseAdapter{
		private List<MFTQuesBean.QuesOption> list;
		private int currTempQus;
		public AdpGv(List<MFTQuesBean.QuesOption> list,int currTempQus){
			this.list = list;
			this.currTempQus = currTempQus;
		}
		
		public int getCurrTempQus(){
			return currTempQus;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.ir_colortest_qus_vp_gv, null);
				holder = new ViewHolder();
				holder.ivImg = (ImageView)convertView.findViewById(R.id.ivImg);
				holder.ivGou = (ImageView)convertView.findViewById(R.id.ivGou);
				holder.tvDesc = (TextView)convertView.findViewById(R.id.tvDesc);
				holder.ivImg.setPadding(3, 3, 3, 3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			MFTQuesBean.QuesOption opt = list.get(position);
			holder.ivImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache, opt.img));
			
			// 打勾标记
			if(position == answers[currTempQus]){
				holder.ivGou.setVisibility(View.VISIBLE);
			}else{
				holder.ivGou.setVisibility(View.GONE);
			}
			
			holder.tvDesc.setText(opt.desc);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
	}
	
	static class ViewHolder{
		public ImageView ivImg;
		public ImageView ivGou;
		public TextView tvDesc;
	}
	
	class GvOnItemClickListener implements AdapterView.OnItemClickListener{
		private AdpGv adpGv;
		private int position;
		private Activity activity;
		public GvOnItemClickListener(Activity activity,AdpGv adpGv,int position){
			this.adpGv = adpGv;
			this.position = position;
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
				long id) {
			// The answer is stored first and the grid is then refreshed, so getView moves the
			// check mark to the new option before any page change.
			answers[adpGv.getCurrTempQus()] = itemPosition;
			
			adpGv.notifyDataSetChanged();  // 触发界面更新
			
			/** 已经是最后一题了、也是可以看到的item位置  */
			if(curItemCnts > listQueses.size() - 1  && vp.getCurrentItem() == curItemCnts - 1){
				// 结束测试、跳转到结果界面
				Intent intent = new Intent(MFTColorTestQues.this,MFTColorTestRst.class);
				MFTColorTestRst.initParams(intent, answers);
				activity.startActivity(intent);
				
			}else if(vp.getCurrentItem() == curItemCnts - 1 ){
				// The count grows only when the clicked page is the newest unlocked one, so a page
				// is added at most once.
				if(position == curItemCnts - 1){
					curItemCnts++;
					adpVp.notifyDataSetChanged(); // 数量加1
				}
				
				// 跳到下一 个item
				int cur = position+1;
				vp.setCurrentItem(cur, true);
				circlePageView.setCurrCircle(cur);
			}else{ // 可见item不是最后一个情况
				// The user has swiped back to an earlier page, so the pager just moves forward and
				// no new page is unlocked.
				vp.setCurrentItem(position+1, true);
			}
			
		}
		
	}
}
