/*
 * Activity that browses a video catalogue by category. onCreate binds the views, adapters and
 * listeners, then getMenus loads the category tree, fills the top and sub category strips, and
 * chains into getAllVideos. getAllVideos fetches the selected subcategory's videos into video_all,
 * which pgAdp splits into grid pages of page_num items each, with the seek bar kept in step with
 * the pager. In the "all" tab a second request (getRightVideo) fills video_sort with the
 * most-clicked videos for the side list. Shared state is current_index, current_sub_index,
 * cur_mode and page_num, and the tmp_* fields carry parsed results from network callbacks into the
 * refresh methods that apply them.
 */
package com.mirodor.aimeishow.views.videoplay;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.aimeishow.adapter.MFTAdpVideoClass;
import com.mirodor.aimeishow.bean.MFTVideoBean;
import com.mirodor.aimeishow.bean.MFTVideoMenuBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTHorizontalListView;
import com.mirodor.aimeishow.widget.MFTMySeekBar;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;

import java.util.ArrayList;
import java.util.Map;

public class MFTVideoMain extends MFTBaseActivity{
	private RadioGroup rg_tab;
	private RadioButton rb_all;
	private MFTHorizontalListView hlv_class,hlv_subclass;
	private ViewPager vp_video;
	private LinearLayout lly_sort_container;
	private View view_line;
	private ListView lv_right;
	private MFTMySeekBar sb_pagenum;
	private TextView tv_title;
	
	private String tMenuMsg=null,tMsg=null;
	/**
	 * The two tab modes; cur_mode selects the page size, the side list's visibility and the
	 * request order.
	 */
	private final int Mode_All=1,Mode_Sort=2;
	/**
	 * page_num is the number of grid cells on one pager page and always holds an even value (8 or
	 * 12), because the grid uses page_num>>1 columns to get two rows. current_index is seeded from
	 * the launching intent.
	 */
	private int cur_mode=Mode_All,page_num=8,current_index=0,current_sub_index=0;
	private ArrayList<MFTVideoBean> video_all=new ArrayList<MFTVideoBean>(),video_sort=new ArrayList<MFTVideoBean>();
	private int curr_page=1;
	
	private ArrayList<MFTVideoMenuBean> tmpMenus;
	
	/**
	 * Nums_per_page is sent as the per-request count with curr_page 1, so the whole subcategory
	 * comes back in one response and the paging happens locally in pgAdp.
	 */
	private static final int WHAT_GET_MENU_OK=1,WHAT_GET_VIDEO_ALL_OK=2,WHAT_GET_VIDEO_SORT_OK=3,Nums_per_page=999;
	private ArrayList<MFTVideoMenuBean> menus=new ArrayList<MFTVideoMenuBean>(),subMenus=new ArrayList<MFTVideoMenuBean>();
	private ArrayList<MFTVideoBean> tmp_all,tmp_sort;
	private MFTAdpVideoClass adpClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		applyParams();
		setContentView(R.layout.lo_video_main);
		
		rg_tab=(RadioGroup) findViewById(R.id.rg_tab);
		rb_all=(RadioButton) findViewById(R.id.rb_all);
		hlv_class=(MFTHorizontalListView) findViewById(R.id.hlv_class);
		hlv_subclass=(MFTHorizontalListView) findViewById(R.id.hlv_subclass);
		vp_video=(ViewPager) findViewById(R.id.vp_video);
		lly_sort_container=(LinearLayout) findViewById(R.id.lly_sort_container);
		view_line=findViewById(R.id.view_line);
		lv_right=(ListView) findViewById(R.id.lv_sort);
		sb_pagenum=(MFTMySeekBar) findViewById(R.id.sb_pagenums);
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		adpClass=new MFTAdpVideoClass(this, menus);
		adpClass.setSelectedIndex(current_index);
		hlv_class.setAdapter(adpClass);
		hlv_subclass.setAdapter(adpSubClass);
		vp_video.setAdapter(pgAdp);
		lv_right.setAdapter(adpRight);
		
		// initView runs before rg_tab gets its listener, so checking rb_all here fires no
		// onRdGpChange and starts no second fetch; the first load comes only from getMenus.
		initView();
		
		rg_tab.setOnCheckedChangeListener(onRdGpChange);
		sb_pagenum.setOnSeekBarChangeListener(onSbChange);
		hlv_class.setOnItemClickListener(onClassItemClick);
		hlv_subclass.setOnItemClickListener(onSubClassItemClick);
		lv_right.setOnItemClickListener(onRightItemClick);
		vp_video.setOnPageChangeListener(onPgChange);
		
		getMenus();
		
	}
	
	/**
	 * Reads the "index" extra, defaulting to 0; the launching intent must carry an extras bundle
	 * for this to work.
	 */
	private void applyParams() {
		Bundle bundle=getIntent().getExtras();
		current_index=bundle.getInt("index", 0);
	}

	private void initView(){
		rb_all.setChecked(true);
	}
	
	/**
	 * Mode_All shows the side list and uses 8 cells per page (4 columns); Mode_Sort hides it and
	 * uses 12 cells (6 columns), giving the grid the full width.
	 */
	private void setViewMode(int mode){
		cur_mode=mode;
		switch (cur_mode) {
		case Mode_All:
			lly_sort_container.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			page_num=8;
			break;
		case Mode_Sort:
			lly_sort_container.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			page_num=12;
			break;

		default:
			break;
		}
	}
	
	//初始化滑动条的刻度
	private void initSeekBar(){
		// Ceiling division matching pgAdp.getCount, so each seek bar position maps to one pager
		// page. Example: 17 videos at 8 per page gives 3 pages and max 2; an empty list is clamped
		// to 1 page, max 0.
		int size=video_all.size();
		int i=size%page_num==0?size/page_num:size/page_num+1;
		i=i<1?1:i;
		sb_pagenum.setMax(i-1);
	}

	// 初始化菜单
	private void initMenus() {
		// Applies menus parsed into tmpMenus by getMenus. current_index must be a valid index into
		// the returned menus, since the title and submenus are read from it at once.
		menus.clear();
		menus.addAll(tmpMenus);
		tmpMenus=null;
		adpClass.notifyDataSetChanged();
		tv_title.setText(menus.get(current_index).typename+"类");
		initSubMenus();
	}
	
	private void initSubMenus(){
		// subMenus is the list backing adpSubClass, refilled from the selected category's
		// children.
		subMenus.clear();
		subMenus.addAll(menus.get(current_index).child_class);
		adpSubClass.notifyDataSetChanged();
	}
	
	//刷新所有(全部分类)视频
	private void refreshVideoAll(){
		// Runs from the OnMain step of getAllVideos. Because pgAdp returns POSITION_NONE, this
		// notify rebuilds every page with the new data; the side list is reloaded only in Mode_All
		// since it is hidden in Mode_Sort.
		video_all.clear();
		video_all.addAll(tmp_all);
		tmp_all=null;
		pgAdp.notifyDataSetChanged();
		initSeekBar();
		//获取热门视频
		if(cur_mode==Mode_All)
		getRightVideo();
	}
	
	//刷新热门视频
	private void refreshVideoSort(){
		// Counterpart of refreshVideoAll for the side list, fed by getRightVideo through tmp_sort.
		video_sort.clear();
		video_sort.addAll(tmp_sort);
		tmp_sort=null;
		adpRight.notifyDataSetChanged();
	}
	
	//获取菜单
	private void getMenus() {
		// The progress dialog opened here is closed on failure below, otherwise by getAllVideos
		// (its early return or its callbacks), so the menu and first video load share one dialog.
		MFTUIHelper.showProDialog(this, "");
		tmpMenus = new ArrayList<MFTVideoMenuBean>();
		MFTNetSend.GetVideoMenus(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				String tMenuMsg = MFTNetResult.GetVideoMenus(tBody,tmpMenus);
				// An empty message from the parser means success; any other text is shown to the
				// user as the error.
				if (tMenuMsg.equals("")) {
					initMenus();
					//获取全部视频
					getAllVideos(false);
				} else {
					MFTUIHelper.showToast(tMenuMsg);
					MFTUIHelper.dismissProDialog();
				}
			}

			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		});
	}
	
	/**请求服务器，更新视频点击量*/
	private void reportClicks(int video_id){
		// Fire-and-forget: both callbacks are empty, so neither the result nor a failure affects
		// the screen.
		MFTNetSend.ReportVideoClicks(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,  byte[] a_byBody) {}
			@Override
			public void ReciveFaild(int nCode) {}
		}, video_id);
	}
	
	private void luanchPlayVideo(MFTVideoBean bean){
		// The click is reported before the paid check, so paid videos are counted even though they
		// do not play.
		reportClicks(bean.id);
		if(bean.money>0){
			MFTUtil.showDialog(MFTVideoMain.this, "付费板块，资源正在优化中，敬请期待", null, null, true);
		}else{
			Intent intent=new Intent(MFTVideoMain.this, MFTVideoPlay.class);
			// Only the first entry of videolist is passed to the player under "url".
			intent.putExtra("url", bean.videolist.get(0));
			StartActivity(intent);
		}
	}
	
	//清除左右视频
	private void clearVideo(){
		// Empties both lists and returns the pager to page 0 without animation, so no stale page
		// is shown while a new request is pending.
		video_all.clear();
		pgAdp.notifyDataSetChanged();
		vp_video.setCurrentItem(0, false);
		video_sort.clear();
		adpRight.notifyDataSetChanged();
	}
	
	//获取视频(根据当前子菜单类型)
	private void getAllVideos(boolean showDialog){
		// Nothing to fetch without menus or subcategories. With showDialog false the caller
		// (getMenus) already opened the dialog, so it is closed here; with true none was opened
		// yet.
		if(menus.size()==0||menus.get(current_index).child_class.size()==0){
			if(!showDialog)
				MFTUIHelper.dismissProDialog();
			return;
		}
		if(showDialog)
			MFTUIHelper.showProDialog(this, "");
		final ArrayList<MFTVideoBean> list=new ArrayList<MFTVideoBean>();
		String order="";
		// The ranking tab asks for videos ordered by "hit"; the "all" tab sends an empty order.
		if(cur_mode==Mode_Sort)
			order="hit";
		MFTNetSend.GetVideos(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,byte[] a_byBody) {
				// The response is parsed into list in OnThread and the result is applied in
				// OnMain, which updates adapters and the dialog.
				new JKThread().Start(new JKThread.JKThreadListener() {
					
					private String msg;
					@Override
					public void OnThread() {
						// Same convention as the menu parse: an empty msg means list was filled.
						msg=MFTNetResult.GetVideos(tBody, list);
					}
					
					@Override
					public void OnMain() {
						if(msg.equals("")){
							tmp_all=list;
							refreshVideoAll();
						}else{
							MFTUIHelper.showToast(msg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}
			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, menus.get(current_index).child_class.get(current_sub_index).id,curr_page, Nums_per_page,order);
	}
	
	//获取热门视频
	private synchronized void getRightVideo(){
		// Requests 5 videos of the same subcategory ordered by "hit" for the side list; it also
		// dismisses the progress dialog, which may already be closed by getAllVideos.
		final ArrayList<MFTVideoBean> list=new ArrayList<MFTVideoBean>();
		MFTNetSend.GetVideos(new JKSocketLinstener() {
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, final String tBody,byte[] a_byBody) {
				new JKThread().Start(new JKThread.JKThreadListener() {
					
					private String msg;
					@Override
					public void OnThread() {
						msg=MFTNetResult.GetVideos(tBody, list);
					}
					
					@Override
					public void OnMain() {
						if(msg.equals("")){
							tmp_sort=list;
							refreshVideoSort();
						}else{
							MFTUIHelper.showToast(msg);
						}
						MFTUIHelper.dismissProDialog();
					}
				});
			}
			
			@Override
			public void ReciveFaild(int nCode) {
				MFTUIHelper.showToast("网络异常");
				MFTUIHelper.dismissProDialog();
			}
		}, menus.get(current_index).child_class.get(current_sub_index).id,curr_page, 5,"hit");
	}
	
	//计算GridView的padding_left
	private int getPaddingLeft(){
		// Width left for the grid: full screen, minus 364dp in Mode_All for the side list. The
		// columns' 126dp cells are subtracted and the remainder is split into columns+1 equal
		// gaps. Example at 1px per dp: width 1000, 4 columns gives (1000-504)/5 = 99.
		int wid=MFTUtil.getScreenW();
		if(cur_mode==Mode_All)
			wid-=MFTUtil.getPixelFromDp(364);
		return (wid-MFTUtil.getPixelFromDp(126)*(page_num>>1))/((page_num>>1)+1);
	}
	
	/******************************************监听集合***************************************************************/
	
	private SeekBar.OnSeekBarChangeListener onSbChange=new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The pager jumps only when the drag ends, not on every progress change.
			vp_video.setCurrentItem(seekBar.getProgress());
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};
	
	private AdapterView.OnItemClickListener onClassItemClick=new AdapterView.OnItemClickListener() {
		//点击左边顶部分类
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			//阻止连续点击
			if(MFTUtil.isFastDoubleClick(800))
				return;
			// Choosing a new top category resets the subcategory to the first one before
			// reloading; the 800ms guard drops rapid repeat taps.
			current_index=position;
			current_sub_index=0;
			adpClass.setSelectedIndex(current_index);
			adpClass.notifyDataSetChanged();
			tv_title.setText(menus.get(position).typename+"类");
			initSubMenus();
			clearVideo();
			getAllVideos(true);
		}
	};
	
	private AdapterView.OnItemClickListener onSubClassItemClick=new AdapterView.OnItemClickListener() {
		//点击左边下部分类
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(MFTUtil.isFastDoubleClick(800))
				return;
			// adpSubClass highlights by reading current_sub_index, so it is set before the notify
			// below.
			current_sub_index=position;
			adpSubClass.notifyDataSetChanged();
			clearVideo();
			getAllVideos(true);
			
		}
	};
	
	private AdapterView.OnItemClickListener onRightItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes video_sort directly, as adpRight renders it one row per item.
			luanchPlayVideo(video_sort.get(position));
		}
	};
	
	private ViewPager.OnPageChangeListener onPgChange=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the seek bar on the page reached by swiping, the reverse of onSbChange.
			sb_pagenum.setProgress(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	private RadioGroup.OnCheckedChangeListener onRdGpChange=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Both tabs switch mode (changing page_num and order), clear the grid, return to page
			// 0 and refetch the current subcategory with a dialog.
			switch (checkedId) {
			case R.id.rb_all:
				//切换全部分类
				setViewMode(Mode_All);
				video_all.clear();
				pgAdp.notifyDataSetChanged();
				vp_video.setCurrentItem(0,false);
				getAllVideos(true);
				break;
			case R.id.rb_sort:
				//切换排行榜
				setViewMode(Mode_Sort);
				video_all.clear();
				pgAdp.notifyDataSetChanged();
				vp_video.setCurrentItem(0,false);
				getAllVideos(true);
				break;

			default:
				break;
			}
		}
	};
	
	private PagerAdapter pgAdp=new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==(View) object;
		}
		
		@Override
		public int getCount() {
			int totalNums=video_all.size();
			// Ceiling division; an empty video_all gives 0 pages.
			return totalNums%page_num==0?totalNums/page_num:totalNums/page_num+1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			GridView gv=new GridView(MFTVideoMain.this);
			Gvadp adp;
			// Every page but the last is full; the last gets the remainder. Example: 17 videos at
			// 8 per page gives 3 pages, the last holding 17-2*8 = 1.
			if(position<getCount()-1){
				adp=new Gvadp(page_num, position);
			}else{
				int totalNums=video_all.size();
				adp=new Gvadp(totalNums-(getCount()-1)*page_num, position);
			}
			//设置监听
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int itemIndex, long id) {
					if(MFTUtil.isFastDoubleClick(200))
						return;
					// Converts the grid cell to a video_all index: page position times page_num
					// plus the cell index. The 200ms guard drops repeat taps.
					luanchPlayVideo(video_all.get(position*page_num+itemIndex));
				}
			});
			
			//设置适配器、padding等属性
			gv.setAdapter(adp);
			int paddleft=getPaddingLeft();
			gv.setPadding(paddleft, MFTUtil.getPixelFromDp(25), paddleft, 0);
			gv.setColumnWidth(MFTUtil.getPixelFromDp(128));
			gv.setSelector(new ColorDrawable(0));
			// Half of page_num as columns makes every full page exactly two rows.
			gv.setNumColumns(page_num>>1);
			gv.setHorizontalSpacing(MFTUtil.getPixelFromDp(10));
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setVerticalSpacing(MFTUtil.getPixelFromDp(18));
			container.addView(gv);
			return gv;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, needed
			// because page contents and page_num change with data and mode.
			return POSITION_NONE;
		}
	};
	
	private BaseAdapter adpRight=new BaseAdapter() {
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.ir_video_right_list, null);
			}
			MFTRecycleImageView riv_img=(MFTRecycleImageView) convertView.findViewById(R.id.riv_img);
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_clicks=(TextView) convertView.findViewById(R.id.tv_clicks);
			TextView tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			
			MFTVideoBean bean=video_sort.get(position);
			riv_img.setImageUri(bean.litpic);
			tv_name.setText(bean.title);
			tv_clicks.setText("播放："+bean.click);
			// A money of 0 is shown as free; any other value is shown as a price with its unit.
			if(bean.money==0){
				tv_money.setText("免费");
			}else{
				tv_money.setText(bean.money+"秀币");
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return video_sort.get(position);
		}
		
		@Override
		public int getCount() {
			return video_sort.size();
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}
	};
	
	private BaseAdapter adpSubClass=new BaseAdapter() {
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.ir_videoplay_up_item, null);
				holder=new Holder();
				holder.tv=(TextView) convertView.findViewById(R.id.tvUpType);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.tv.setText(subMenus.get(position).typename);
			// The highlighted row follows current_sub_index, so this adapter must be notified
			// whenever that index changes.
			if(position==current_sub_index)
				holder.tv.setSelected(true);
			else
				holder.tv.setSelected(false);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return subMenus.get(position);
		}
		
		@Override
		public int getCount() {
			return subMenus.size();
		}
	};
	/******************************************************************************************************/
	
	private class Holder{
		private TextView tv;
	}
	
	//GridView适配器
	private class Gvadp extends BaseAdapter{
		/**
		 * total is the cell count for this page; startPosi is the page index, not an item offset,
		 * and is multiplied by page_num to reach video_all.
		 */
		private int total,startPosi;
		public Gvadp(int total,int startPosi) {
			this.total=total;
			this.startPosi=startPosi;
		}
		@Override
		public int getCount() {
			return total;
		}
		@Override
		public Object getItem(int position) {
			// Same page-to-list mapping as the pager's click listener, so the item shown and the
			// item played agree.
			return video_all.get(startPosi*page_num+position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
				convertView=getLayoutInflater().inflate(R.layout.ir_videoplay_vp_gv_item,null);
			
			// 设置每一个Item
			MFTVideoBean bean=video_all.get(startPosi*page_num+position);
			MFTRecycleImageView riv_img=(MFTRecycleImageView) convertView.findViewById(R.id.riv_img);
			TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_clicks=(TextView) convertView.findViewById(R.id.tv_clicks);
			TextView tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			
			riv_img.setImageUri(bean.litpic);
			tv_name.setText(bean.title);
			tv_clicks.setText("播放："+bean.click);
			if(bean.money==0){
				tv_money.setText("免费");
			}else{
				tv_money.setText(bean.money+"秀币");
			}
			
			return convertView;
		}
	}
}
