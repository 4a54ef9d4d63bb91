/*
 * Runs the style questionnaire. Questions come from the style test manager and are revealed in
 * batches of three ListView rows, each row holding a grid of image options. Tapping an option
 * stores its index in answers and redraws that grid. Once every visible question is answered, the
 * listener advances the progress view and either reveals the next batch or, when all questions are
 * shown, opens the result screen with the answers array. Coming back from that screen with
 * RESULT_OK resets everything through initData. A camera popup sets a photo whose saved path stays
 * in the static PeopleImgPath until onDestroy.
 */
package com.mirodor.aimeishow.views.test.styletest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.utils.MFTPopupWindowUtil;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.test.util.MFTITestManager;
import com.mirodor.aimeishow.views.test.util.MFTStyleTestMnger;
import com.mirodor.aimeishow.views.test.util.MFTTestUtil;
import com.mirodor.aimeishow.widget.MFTVerticalCircleProgressView;
import com.mirodor.mfthd.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.util.List;

public class MFTStyleTestQues extends MFTBaseActivity implements View.OnClickListener{

	/**
	 * Shared by every option grid to cache the bitmaps decoded from assets.
	 */
	private WeakMemoryCache cache = new WeakMemoryCache();
	private int quesCount;//题目总数
	/**
	 * getCount returns this value, so raising it and notifying the adapter reveals more rows.
	 */
	private int curItemCnts = 3 ;//当前要显示的行数,用于动态更新ListView以起到更新页面效果
	private static final int ANS_ITEM=3;//每次新增显示的题目数
	private List<MFTQuesBean> listQueses;
	
	//结果页请求码
	private static final int QST_RST = 0x005;
	
	
	private MFTVerticalCircleProgressView vcp;
	
	
	//人物图片输出地址
	public static String PeopleImgPath;
	
	/**
	 * Holds one chosen option index per question, with -1 meaning unanswered; initData allocates
	 * and fills it.
	 */
	private int [] answers = null;
	private ListView lvQues;
	private ImageView ivMyPhoto;
	private MFTPopupWindowUtil popupWindowUtil;//用于打开相机

	private MFTITestManager<Object> testMnger=MFTStyleTestMnger.getThis();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_styletest_ques, 0);
		setTitleString("风格诊断测试题");
		listQueses = testMnger.getQueses();
		quesCount = listQueses.size();
		 
		InitView();
		initListener();
		initData();
	}
	
	private void InitView() {
		vcp = (MFTVerticalCircleProgressView) findViewById(R.id.vcp);
		// The progress view gets five steps; nextProgress is called once for each batch that is
		// fully answered.
		vcp.setCount(5);
		lvQues = (ListView) findViewById(R.id.lvQues);
		lvQues.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ivMyPhoto=(ImageView) findViewById(R.id.ivMyPhoto);
		lvQues.setAdapter(adpLvQues);
		// The popup is 310 by 400 scaled by the density factor. Its callback decodes the chosen
		// image, saves a temporary copy, stores that copy's path in PeopleImgPath and shows the
		// bitmap.
		popupWindowUtil = new MFTPopupWindowUtil(this, new PointF(310 * MFTUtil.getDpiScale(), 400 * MFTUtil.getDpiScale()), new MFTPopupWindowUtil.IPopup() {
			@Override
			public void getString(String imagePath) {
				Bitmap bm = BitmapFactory.decodeFile(imagePath);
				PeopleImgPath = MFTUtil.saveTmpImage(bm).getAbsolutePath();
				ivMyPhoto.setImageBitmap(bm);
			}
		});
	}

	private void initListener() {
		findViewById(R.id.btnCamera).setOnClickListener(this);
	}

	
	
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCamera://打开相机
			popupWindowUtil.initPopupWindow(null,false).showAsDropDown(findViewById(R.id.btnCamera));
			break;
		}
	}
	
	/**
	 * Looks only at the first curItemCnts entries, which are the rows currently shown, and stops
	 * at the first -1.
	 */
	private boolean isSelectedAll()
	{
		boolean result=true;
		for (int i = 0; i < curItemCnts; i++) {
			if(answers[i]==-1)
			{
				result=false;
				break;
			}
		}
		return result;
	}
	
	
	private void initData()
	{
		// Depends on quesCount, so it must run after onCreate has read the question list; it is
		// called again after a retest.
		answers = new int[quesCount] ;
		for (int i = 0; i < answers.length; i++) 
			answers[i]=-1;
		
		curItemCnts = 3;
		adpLvQues.notifyDataSetChanged();
		vcp.clearProgress();
	}
	
	/**
	 * listView自定义适配器
	 */
	private BaseAdapter adpLvQues = new BaseAdapter() {
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_LvQues viewHolder;
			if(convertView==null)
			{
				viewHolder=new ViewHolder_LvQues();
				convertView=getLayoutInflater().inflate(R.layout.ir_styletest_lv_ques,null);
				viewHolder.gvQueImgs=(GridView) convertView.findViewById(R.id.gvQueImgs);
				viewHolder.tvNum=(TextView) convertView.findViewById(R.id.tvNum);
				viewHolder.tvQue=(TextView) convertView.findViewById(R.id.tvQue);
				convertView.setTag(viewHolder);
			}else
				viewHolder=(ViewHolder_LvQues) convertView.getTag();
			
			
			//填充GirdView的Adapter
			MFTQuesBean quesBean=listQueses.get(position);
			viewHolder.tvQue.setText(MFTTestUtil.getInsertStr(quesBean.getTitle()));
			viewHolder.tvNum.setText(""+(position+1));
			viewHolder.gvQueImgs.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// A fresh option adapter and click listener are built on every bind, because a
			// recycled row may now hold a different question; both carry the row position so a tap
			// writes to the right answers slot.
			AdpGridViewQueImgs adpGv=new AdpGridViewQueImgs(quesBean.getListOptions(),position);
			viewHolder.gvQueImgs.setAdapter(adpGv);
			viewHolder.gvQueImgs.setOnItemClickListener(new GvOnItemClickListener(adpGv,position));
			// The last question's grid uses two columns and every other question's grid uses
			// three.
			if(position==quesCount-1)
				viewHolder.gvQueImgs.setNumColumns(2);
			else viewHolder.gvQueImgs.setNumColumns(3);
			return convertView;
		}
		
		@Override
		public Object getItem(int position) {
			// A position past the last question returns null instead of going out of range.
			return position>quesCount-1?null:listQueses.get(position);
		}
		
		@Override
		public int getCount() {
			return curItemCnts;
		}
	};
	
	
	

	static class ViewHolder_LvQues
	{
		GridView gvQueImgs;
		TextView tvQue;
		TextView tvNum;
	}

	static class ViewHolder_GvQuIimgs
	{
		ImageView ivGou;
		ImageView ivImg;
		TextView tvQue;
	}
	
	
	
	/**
	 * GriView自定义适配器
	 */
	private class AdpGridViewQueImgs extends BaseAdapter {
		private List<MFTQuesBean.QuesOption> list;
		private int currTempQus;

		public AdpGridViewQueImgs(List<MFTQuesBean.QuesOption> list, int currTempQus) {
			this.list = list;
			this.currTempQus = currTempQus;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_GvQuIimgs viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder_GvQuIimgs();
				convertView = getLayoutInflater().inflate(R.layout.ir_styletest_ques_gv_item, null);
				viewHolder.ivGou = (ImageView) convertView.findViewById(R.id.ivGou);
				viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				viewHolder.tvQue = (TextView) convertView.findViewById(R.id.tvQue);

				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder_GvQuIimgs) convertView.getTag();
			MFTQuesBean.QuesOption opt=list.get(position);
			viewHolder.tvQue.setText(opt.desc);
			viewHolder.ivImg.setImageBitmap(MFTTestUtil.getBitMapFromAsset(cache,opt.img));
			// answers[currTempQus] is -1 while the question is unanswered, so no tick shows until
			// a choice is made.
			if(position == answers[currTempQus])//如果选择到了当前这张图片,就显示对勾
				viewHolder.ivGou.setVisibility(View.VISIBLE);
			else viewHolder.ivGou.setVisibility(View.GONE);
			
			return convertView;
		}
	}
	
	
	class GvOnItemClickListener implements AdapterView.OnItemClickListener{

		private AdpGridViewQueImgs adpGv;
		private int position;
		
		public GvOnItemClickListener(AdpGridViewQueImgs adpGv,int position) {
			this.adpGv = adpGv;
			this.position = position;
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int qus,
				long id) {
			// qus is the tapped option's index, and position is the question's index captured when
			// the row was bound.
			answers[position] = qus;
			adpGv.notifyDataSetChanged();
			if(isSelectedAll())
			{
				vcp.nextProgress();
				// Once all questions are visible, a complete set of answers opens the result
				// screen instead of adding rows.
				if(curItemCnts==quesCount)
				{
					Intent itt=new Intent(MFTStyleTestQues.this,MFTStyleTestRst.class);
					MFTStyleTestRst.initParams(itt,answers);
					StartActivityForResult(itt, QST_RST);
				}
				else
				{
					// Adds three rows while at least three questions remain hidden, else the
					// remainder. With 10 questions: 3→6 ((10-3)/3=2), 6→9 ((10-6)/3=1), 9→10
					// ((10-9)/3=0, so 10%3=1 is added). The count therefore lands exactly on
					// quesCount.
					curItemCnts+=(quesCount-curItemCnts)/ANS_ITEM!=0?ANS_ITEM:quesCount%ANS_ITEM;
					adpLvQues.notifyDataSetChanged();
					// Scrolls toward the newly revealed rows at the bottom of the list.
					lvQues.smoothScrollByOffset(lvQues.getCount()-1);//滚动到最后
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the popup helper whatever its request code; only QST_RST with
		// RESULT_OK resets the test.
		popupWindowUtil.onActivityResultForActivity(requestCode, resultCode, data);
        if(requestCode== QST_RST && resultCode== RESULT_OK){//返回成功时重置所有数据
        	initData();
        }
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The path is static and would outlive this activity unless cleared here.
		PeopleImgPath=null;
	}
}
