/*
 * Shows customer records as a searchable, sortable two-group list on the left, with a panel on the
 * right that shows details for the selected customer. Search text and sort settings are gathered
 * into the shared sortBean. refreshCustomers reloads customers from the local database and splits
 * them into listCustomers_my and listCustomers_mySalon, which the AdpCustomers adapter shows as
 * either two groups or one search group. A selection (a row click, a sync broadcast, or a result
 * from the add-customer flow) sets the adapter's curCu, and refreshRightContent then swaps a new
 * fragment into loRightContent according to the checked radio button. The sync receiver is
 * registered from onCreate through getNetData and unregistered in onDestroy.
 */
package com.mirodor.aimeishow.views.customer_new;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTSortBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.interfaces.MFTIFragmentLaunch;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.views.customer_new.validate.MFTInputPhoneAc;
import com.mirodor.aimeishow.widget.MFTRecycleImageView;
import com.mirodor.mfthd.R;
import com.dalbeto.algorithm.JKConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Child fragments can push panels into the right area through onLaunch. The activity is also the
 * click listener for the three sort tabs, the sort icon and the title bar's right button.
 */
public class MFTCustomerNAc extends MFTBaseActivity implements MFTIFragmentLaunch, View.OnClickListener {
	/**
	 * Result codes 1 to 3 are what onActivityResult checks for after an RQS_ADDCUSTOMER request:
	 * go to add, show info, or reload and then show info.
	 */
	public static final int RES_TOADDCUSTOMER = 1;
	public static final int RES_TOCUSTOMERINFO = 2;
	public static final int RES_REFRESH_TOCUSTOMERINFO = 3;
	public static final int RES_ADDCUSTOMER_OK = 4;
	
	/**
	 * The phone-input activity and the add-customer activity both use this code, so one switch
	 * case handles the whole chain.
	 */
	private static final int RQS_ADDCUSTOMER = 1;
	
	private Button tabSort_money, tabSort_time, tabSort_level;
	private ExpandableListView lvCustomers;
	private FrameLayout loRightContent;
	private RadioGroup radGrpRight;
	private LinearLayout loSort;
	private EditText etSearch;
	private ImageView imgSort;
	private LinearLayout loEmpty;
	
	/**
	 * Group 0 reads from this list and group 1 reads from the next. Both are refilled on every
	 * refresh, and a customer flagged as both user and shop customer appears in both.
	 */
	private List<MFTCustomerBean> listCustomers_my = new ArrayList<MFTCustomerBean>();
	private List<MFTCustomerBean> listCustomers_mySalon = new ArrayList<MFTCustomerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_customer_n, R.layout.lo_top_new);
		
		setTitleString("顾客档案");
		showRightButton(RIGHT_BTN_DEF_BG, "新增顾客", this);
		
		loRightContent = (FrameLayout) findViewById(R.id.loRightContent);
		lvCustomers = (ExpandableListView) findViewById(R.id.lvCustomers);
		tabSort_money = (Button) findViewById(R.id.tabSort_money);
		tabSort_time = (Button) findViewById(R.id.tabSort_time);
		tabSort_level = (Button) findViewById(R.id.tabSort_level);
		radGrpRight = (RadioGroup) findViewById(R.id.radGrpRight);
		loSort = (LinearLayout) findViewById(R.id.loSort);
		etSearch = (EditText) findViewById(R.id.etSearch);
		imgSort = (ImageView) findViewById(R.id.imgSort);
		loEmpty = (LinearLayout) findViewById(R.id.loEmpty);
		
		tabSort_money.setOnClickListener(this);
		tabSort_time.setOnClickListener(this);
		tabSort_level.setOnClickListener(this);
		radGrpRight.setOnCheckedChangeListener(onChecked_right);
		findViewById(R.id.imgSort).setOnClickListener(this);
		etSearch.addTextChangedListener(onTextChange);
		// Touching the search box hides the sort bar. Returning false lets the EditText still take
		// focus and place the cursor.
		etSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					showSortBtns(false);
					break;
				}
				return false;
			}
		});
		
		// A null indicator removes the default expand arrow from group headers.
		lvCustomers.setGroupIndicator(null);
		lvCustomers.setAdapter(adpCustomers);
		
		// This runs after setAdapter because getNetData calls selectFirst, which expands groups
		// and notifies the adapter.
		getNetData();
	}
	
	/**
	 * Every keystroke queries the database again. Whether the text is empty also decides the list
	 * mode, so typing the first character switches from two groups to a single search group.
	 */
	private TextWatcher onTextChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			refreshCustomers();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(rec);
	}
	
	/**
	 * Fires when the sync service broadcasts the "Customer" action. The list is reloaded from the
	 * database and the selection resets to the first customer.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCustomers();
			adpCustomers.selectFirst();
		}
	};
	
	private void getNetData() {
		refreshCustomers();
		new MFTFrgCustomerInfo();
		adpCustomers.selectFirst();
		
		// The sync task and the broadcast action share the key "Customer", so this receiver hears
		// when this task reports.
		MFTSyncService.getThis().startTask("Customer");
		registerReceiver(rec, new IntentFilter(MFTSyncService.getBCAction("Customer")));
		
		MFTSyncService.getThis().startTask("orders");  //同步orders, 这个不用管
	}
	
	private void onInnerClick_lvCustomer() {
		refreshRightContent();
	}
	
	private RadioGroup.OnCheckedChangeListener onChecked_right = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			refreshRightContent();
		}
	};
	
	/**
	 * Does nothing while no customer is selected. Each call builds a new fragment and launches it
	 * with isTop true, which clears the back stack. The notes fragment is created without the
	 * customer.
	 */
	private void refreshRightContent(){
		MFTCustomerBean b= adpCustomers.curCu;
		if(b == null) return;
		
		switch (radGrpRight.getCheckedRadioButtonId()) {
		case R.id.radCu_info:
			MFTFrgCustomerInfo customerInfo = new MFTFrgCustomerInfo();
			customerInfo.initParams(b);
			luanch(customerInfo, true);
			break;
		case R.id.radCu_orders:
			MFTFrgCustomerOrders frag = new MFTFrgCustomerOrders();
			frag.initParams(b.sid);
			luanch(frag, true);
			break;
		case R.id.radCu_reminds:
			MFTFrgCustomerRemind frgRemind=new MFTFrgCustomerRemind();
			frgRemind.initCustomer(b);;
			luanch(frgRemind, true);
			break;
		case R.id.radCu_notes:
			MFTFrgCustomerNotes frgNotes=new MFTFrgCustomerNotes();
			luanch(frgNotes, true);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgSort:
			// The icon's selected state mirrors whether the sort bar is visible, so each click
			// toggles it.
			showSortBtns(!v.isSelected());
			break;
		case R.id.tabSort_money:
			sort((Button)v);
			break;
		case R.id.tabSort_time:
			sort((Button)v);
			break;
		case R.id.tabSort_level:
			sort((Button)v);
			break;
		case R.id.btnRight:
			Intent intent = new Intent(this, MFTInputPhoneAc.class);
			StartActivityForResult(intent, RQS_ADDCUSTOMER);
			// The empty hint is hidden while the add flow is open. onActivityResult shows it again
			// on cancel if group mode still has no customers.
			loEmpty.setVisibility(View.GONE);  //删除暂无顾客信息提示
			break;
		}
	}
	
	private void showSortBtns(boolean toShowSort){
		// Clearing the search first fires the TextWatcher and returns the list to group mode,
		// which is the only mode where child rows show the sort metric.
		if(toShowSort)
			etSearch.setText("");
		loSort.setVisibility(toShowSort ? View.VISIBLE: View.GONE);
		imgSort.setSelected(toShowSort);
		
		// needSort tells getChildView to label rows with the chosen sort value, then the list is
		// refreshed again with the new flag.
		sortBean.needSort=toShowSort;
		refreshCustomers();
	}

	private Button curBtnSort;
	private boolean isDownSort = true;
	private MFTSortBean sortBean = new MFTSortBean();
	
	/**
	 * 切换排序条件,如果和上次一样就切换上下序
	 * @param clickedBtn
	 */
	private void sort(Button clickedBtn) {
		Drawable drGrey = getResources().getDrawable(R.drawable.cu_sort_grey);
		Drawable drDown = getResources().getDrawable(R.drawable.cu_sort_down);
		Drawable drUp = getResources().getDrawable(R.drawable.cu_sort_up);
		// All three icons take the grey icon's size so they line up. setCompoundDrawables draws
		// nothing unless bounds are set.
		int w = drGrey.getIntrinsicWidth();
		int h = drGrey.getIntrinsicHeight();
		drGrey.setBounds(0, 0, w, h);
		drDown.setBounds(0, 0, w, h);
		drUp.setBounds(0, 0, w, h);
		tabSort_money.setCompoundDrawables(drGrey, null, null, null);
		tabSort_time.setCompoundDrawables(drGrey, null, null, null);
		tabSort_level.setCompoundDrawables(drGrey, null, null, null);
		tabSort_money.setTextColor(0xffababab);
		tabSort_time.setTextColor(0xffababab);
		tabSort_level.setTextColor(0xffababab);
		
		// For example, the first click on money sorts down, a second click sorts up, and then a
		// click on time starts again at down.
		if (curBtnSort==null||curBtnSort!=clickedBtn) {
			isDownSort = true;
		} else {
			isDownSort = !isDownSort;
		}
		curBtnSort = clickedBtn;
		Drawable drLeft_sortBtn = (isDownSort ? drDown : drUp);
		clickedBtn.setCompoundDrawables(drLeft_sortBtn, null, null, null);
		clickedBtn.setTextColor(0xff9bb26c);
		
		sortBean.isDownSort=isDownSort;
		
		// The time tab is mapped to TYPE_Count, and getChildView shows consume_count with "次" for
		// that type.
		switch (clickedBtn.getId()) {
		case R.id.tabSort_level:
			sortBean.type=MFTSortBean.TYPE_Level; //按级别
			break;
		case R.id.tabSort_money:
			sortBean.type=MFTSortBean.TYPE_Total; //按消费额
			break;
		case R.id.tabSort_time:
			sortBean.type=MFTSortBean.TYPE_Count; //按消费时间
			break;
		}
		
		refreshCustomers();
	}
	
	
	/**
	 * 使用当前的shortBean重新填充顾客列表
	 */
	public void refreshCustomers() {
		// Keywords are read fresh from the search box on each refresh, so sortBean always carries
		// the current text.
		sortBean.keyWords=etSearch.getEditableText().toString();
		
		refreshCustomersBySortBean(sortBean);
	}
	
	/**
	 * 根据指定的排序条件,刷新列表和列表显示模式
	 * @param sortBean
	 */
	public void refreshCustomersBySortBean(MFTSortBean sortBean) {
		// Customers are read into a temporary list first, so the two backing lists are only
		// cleared once the database call returns.
		List<MFTCustomerBean> tmpList = new ArrayList<MFTCustomerBean>();
		
		MFTDBManager.getThis().getCustomers(tmpList, sortBean);
		listCustomers_my.clear();
		listCustomers_mySalon.clear();

		// In search mode every match goes into group 0, whatever its flags. In group mode a
		// customer with neither flag lands in no list.
		if (!adpCustomers.shouldShowGroup()) {  //如果不显示分组
			lvCustomers.expandGroup(0);  //先展开第一组
			listCustomers_my.addAll(tmpList);  //所有顾客放在我的顾客里面
		} else {
			int c = tmpList.size();
			for (int i = 0; i < c; i++) {
				MFTCustomerBean bean = tmpList.get(i);
				if (bean.isUserCustomer()) {  //放在我的顾客中
					listCustomers_my.add(bean);
				}
				if (bean.isShopCustomer()) {  //放在店内顾客中
					listCustomers_mySalon.add(bean);
				}
			}
		}
		// Group visibility and counts are recomputed from the current search text when the list
		// redraws.
		adpCustomers.notifyDataSetChanged();
	}


	/**
	 * 将fragment加载到界面上.
	 * @param isTop 是否清空后退堆栈
	 */
	@Override
	public void onLaunch(Fragment frg, boolean isTop) {
		// Fragments launched with isTop false land on the back stack, so Back returns to the
		// previous panel.
		luanch(frg, isTop);
	}
	private void luanch(Fragment frg, boolean isTop){
		FragmentManager fragmanager = getFragmentManager();
		FragmentTransaction tran = fragmanager.beginTransaction();
		// The fragment's toString is used as the back stack entry name.
		String tag=frg.toString();
		
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		tran.replace(R.id.loRightContent, frg);
		// With isTop true the whole back stack is popped and the replacement is not recorded, so
		// Back leaves the screen instead of stepping through old panels.
		if(!isTop)
			tran.addToBackStack(tag);
		else
			clearBackStack();
		// commitAllowingStateLoss does not throw when the commit comes after the activity has
		// saved its state, for example from onActivityResult.
		tran.commitAllowingStateLoss();
	}
	private void clearBackStack(){
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_CANCELED) {  //没打开详情就直接退出了, 直接return, 继续使用之前的顾客信息
			// The empty hint comes back only in group mode. In search mode empty lists just mean
			// no match.
			if (requestCode == RQS_ADDCUSTOMER && adpCustomers.shouldShowGroup()
					&& listCustomers_my.isEmpty() && listCustomers_mySalon.isEmpty())
				loEmpty.setVisibility(View.VISIBLE);
			return;
		}
		
		switch (requestCode) {
		case RQS_ADDCUSTOMER:  //点击了顾客列表后新增的
			if (resultCode == RES_TOADDCUSTOMER) {  //没有这个用户
				Restore();
				Intent intent = new Intent(this, MFTAddCustomerAc.class);
				// The phone comes from the phone-input result and defaults to 0 when the extra is
				// missing.
				MFTAddCustomerAc.initParams(intent, data.getLongExtra("phone", 0));
				StartActivityForResult(intent, RQS_ADDCUSTOMER);
			} else if (resultCode == RES_TOCUSTOMERINFO) {  //查看用户信息
				// selectCustomer checks radCu_info, but RadioGroup fires its listener only when
				// the checked id changes. The explicit refresh covers the case where info was
				// already checked.
				adpCustomers.selectCustomer(data.getLongExtra("sid", 0));
				refreshRightContent();
			} else if (resultCode == RES_REFRESH_TOCUSTOMERINFO) {
				// Reloading first puts a newly saved customer into the lists before looking it up
				// by sid.
				refreshCustomers();
				adpCustomers.selectCustomer(data.getLongExtra("sid", 0));
				refreshRightContent();
			}
			break;
		}
	}
	
	/**
	 * Searches group 0 before group 1 and returns the first bean whose sid matches, or null when
	 * none does.
	 */
	private MFTCustomerBean findCustomer(long sid){
		int c = listCustomers_my.size();
		for (int i=0; i<c; i++) {
			if (listCustomers_my.get(i).sid == sid)
				return listCustomers_my.get(i);
		}
		c = listCustomers_mySalon.size();
		for (int i=0; i<c; i++) {
			if (listCustomers_mySalon.get(i).sid == sid)
				return listCustomers_mySalon.get(i);
		}
		return null;
	}
	
	private class AdpCustomers extends BaseExpandableListAdapter {
		public static final int ListMode_MultiGroup = 0;  //多组显示
		public static final int ListMode_Search = 1;  //搜索显示方式(即一组)
		public MFTCustomerBean curCu;
		
		/**
		 * The mode is not stored. It is worked out from the search text on each call, so every
		 * adapter method follows the box as it changes.
		 */
		public int getListMode(){
			return TextUtils.isEmpty(etSearch.getEditableText().toString()) ? 
					ListMode_MultiGroup : ListMode_Search;
		}
		
		public boolean shouldShowGroup(){
			return getListMode()==ListMode_MultiGroup;
		}
		
		/**
		 * Any group position other than 0 or 1 gives null.
		 */
		public MFTCustomerBean getCustomer(int groupPosition, int childPosition){
			if (groupPosition == 0) {  //我的顾客
				return listCustomers_my.get(childPosition);
			} else if (groupPosition == 1) {  //店内顾客
				return listCustomers_mySalon.get(childPosition);
			}
			
			return null;
		}
		
		/**
		 * 选择第一个Group里的第一个
		 */
		public void selectFirst(){
			// In search mode the current selection is kept.
			if(getListMode()!=ListMode_MultiGroup) return;
			int group = -1;  //需要展开的序号
			boolean noCu = false;  //没有顾客
			// For example, with no own customers and three shop customers, curCu becomes the first
			// shop customer and group 1 is expanded. With neither, curCu keeps its previous value
			// and the empty hint is shown.
			if (listCustomers_my.size() > 0) {
				curCu = listCustomers_my.get(0);
				group = 0;
			} else if(listCustomers_mySalon.size()>0) {
				curCu = listCustomers_mySalon.get(0);
				group = 1;
			} else {
				noCu = true;
			}
			
			notifyDataSetChanged();  //刷新数据
			refreshRightContent();  //加载第一个顾客的信息
			if (group >= 0)
				lvCustomers.expandGroup(group);  //展开对应的顾客类别
			loEmpty.setVisibility(noCu ? View.VISIBLE : View.GONE);  //是否提示没有顾客信息
		}
		
		/**
		 * 选择指定ID的顾客,没用先判断是否是用户顾客
		 * @param sid
		 */
		public void selectCustomer(long sid){
			int len = listCustomers_my.size();
			for (int i=0; i<len; i++){
				if (listCustomers_my.get(i).sid == sid) {
					curCu = listCustomers_my.get(i);
					notifyDataSetChanged();
					radGrpRight.check(R.id.radCu_info);  //触发changeListener
					
					postSelectItem(0, i);
					return;
				}
			}
			
			// Fewer than two groups means group 1 is hidden, in search mode or when isBinded_fast
			// is false, so the shop list is not searched.
			if (getGroupCount() < 2) return;
			
			len = listCustomers_mySalon.size();
			for (int i=0; i<len; i++) {
				if (listCustomers_mySalon.get(i).sid == sid) {
					curCu = listCustomers_mySalon.get(i);
					notifyDataSetChanged();
					radGrpRight.check(R.id.radCu_info);
					
					postSelectItem(1, i);
					return;
				}
			}
		}
		
		/**
		 * Posted so the selection runs after the list has laid out the data that
		 * notifyDataSetChanged just refreshed.
		 */
		private void postSelectItem(final int group, final int child){
			lvCustomers.post(new Runnable() {
				public void run() {
					lvCustomers.setSelectedChild(group, child, true);
				}
			});
		}
		
		private List<MFTCustomerBean> getCurList(int groupPosition){
			if(groupPosition == 0)
				return listCustomers_my;
			else return listCustomers_mySalon;
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
			int len = getGroupCount();
			for (int i=0; i<len; i++) {
				if(i != groupPosition)
					lvCustomers.collapseGroup(i);
			}
			lvCustomers.post(new Runnable() {
				@Override
				public void run() {
					lvCustomers.setSelectedGroup(0);
				}
			});
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false keeps the list from handling child selection. Rows are picked
			// through their own click listener set in getChildView.
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				tv = new TextView(MFTCustomerNAc.this);
				tv.setBackgroundColor(0xff929292);
				tv.setTextColor(0xffffffff);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(0, 6, 0, 6);
				tv.setTextSize(14);
				convertView = tv;
			} else {
				tv = (TextView) convertView;
			}
			
			if (groupPosition == 0) {
				tv.setText("我的顾客");
			} else {
				tv.setText("店内顾客");
			}
			
			//因为最后一次关闭有可能是展开的(组不显示时)
			//所以,每次都要调整高度
			android.widget.AbsListView.LayoutParams lp = (android.widget.AbsListView.LayoutParams) convertView.getLayoutParams();
			if(lp==null) lp = new android.widget.AbsListView.LayoutParams(-1, 1);
			if(shouldShowGroup()){
				lp.height = -2;
			}else{
				lp.height = 1;
			}
			convertView.setLayoutParams(lp);
			
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public int getGroupCount() {
			// Two groups appear only in group mode and when MFTStoredData.isBinded_fast() returns
			// true. Otherwise only "我的顾客" shows.
			return
				(shouldShowGroup() && MFTStoredData.isBinded_fast() ? 2 : 1);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return getCurList(groupPosition).size();
		}

		private class Holder{
			LinearLayout lo;
			MFTRecycleImageView imgAvatar;
			TextView tvMobile, tvName, tvWhose;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ir_customer_n, null);
				holder = new Holder();
				holder.lo = (LinearLayout) convertView.findViewById(R.id.lo);
				holder.imgAvatar = (MFTRecycleImageView) convertView.findViewById(R.id.imgAvatar);
				holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvWhose = (TextView) convertView.findViewById(R.id.tvWhose);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			MFTCustomerBean b = getCurList(groupPosition).get(childPosition);
			String avatar = b.getAvatar_url();
			if(!TextUtils.isEmpty(avatar)){
				holder.imgAvatar.setImageUri(avatar);
			}else{
				holder.imgAvatar.setImageResource(R.drawable.tongji_img_def);
			}
			holder.tvMobile.setText(b.getMobile());
			holder.tvName.setText(b.user_name);
			
			// In group mode the label shows the sort metric while the sort bar is open, or the
			// total spent otherwise. In search mode it shows which kind of customer the row is.
			if(shouldShowGroup()){
				if (sortBean.needSort) {	//显示排序时
					switch (sortBean.type) {
					case MFTSortBean.TYPE_Count:
						holder.tvWhose.setText(b.consume_count + "次");
						break;
					case MFTSortBean.TYPE_Total:
						// The total goes through JKConvert.toInt before "元" is added, while the
						// default branch prints the raw value.
						holder.tvWhose.setText(JKConvert.toInt(b.consume_total) + "元");
						break;
					case MFTSortBean.TYPE_Level:
						holder.tvWhose.setText(b.consume_level_name);
						break;
					default:
						holder.tvWhose.setText(b.consume_total + "元");
						break;
					}
				} else {  //不显示排序时
					holder.tvWhose.setText(b.consume_total + "元");
				}
			}else{
				holder.tvWhose.setText(b.isShopCustomer() ? "店内顾客" : "我的顾客");
			}
			
			// The highlight matches by sid, so it survives reloads that replace the bean objects.
			if (curCu != null&&getCustomer(groupPosition, childPosition).sid == curCu.sid) {
				holder.lo.setBackgroundColor(0xffeceff6);
			} else {
				holder.lo.setBackgroundColor(0);
			}
			
			// A new listener is built on each bind and captures this row's positions. curCu is set
			// before the search is cleared, so the chosen bean stays current after the lists
			// reload.
			View.OnClickListener onClick_in = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curCu = getCustomer(groupPosition, childPosition);
					if (getListMode()==ListMode_Search) {  //如果正在搜索时
						etSearch.setText("");  //清空搜索框
					}
					notifyDataSetChanged();
					onInnerClick_lvCustomer();
				}
			};
			holder.lo.setOnClickListener(onClick_in);
			
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
	}
	
	/**
	 * Created when the activity instance is constructed, so it already exists when onCreate sets
	 * it on the list and calls selectFirst.
	 */
	private AdpCustomers adpCustomers = new AdpCustomers();
}
