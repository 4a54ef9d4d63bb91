/*
 * Lists orders from the local database for a chosen date range and either a category filter (all,
 * projects, products, plus an optional project or product entry) or a search keyword, and shows
 * their count and summed price. setupViews wires every control, and each filter change ends in
 * refreshOrders, which copies the current filter state, queries on a background thread and posts
 * the result to the handler tagged with a sequence number. The handler accepts only the newest
 * result, swaps it into listOrders and refreshes the adapter and totals. Sync tasks are started
 * after the first load, and their broadcasts trigger further reloads, while tapping a row opens
 * the order screen with the list and position.
 */
package com.mirodor.aimeishow.views.tongjibill;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.widget.MFTPopGetProject;
import com.mirodor.mfthd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * "业绩钱包"
 * */
public class MFTConsumeTongJiMain extends MFTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener{
	private TextView tvTimeStart,tvTimeEnd;
	private RadioGroup radGrpTime;
	private TextView tvProjectOrProduct,tvProDetail;
	private TextView tvTotalPrice,tvTotalOrder;
	private ListView lvBills;private AdpBills adpBills;
	private EditText etSearch;
	
	private final int BType_All = 0;
	private final int BType_Project = 1;
	private final int BType_Product = 2;
	/**
	 * Labels indexed by bigType: the constructor adds them in the order 0, 1, 2, so a popup
	 * position can be used directly as bigType and as an index into this list.
	 */
	private ArrayList<String> listBigTypes = new ArrayList<String>();
	
	/**
	 * Read by the adapter and by onItemClick. It is only emptied and refilled inside the handler
	 * on the main thread, right before notifyDataSetChanged.
	 */
	private List<MFTOrderBean> listOrders = new ArrayList<MFTOrderBean>();
	private List<MFTOrderItemBean> itemBeans = new ArrayList<MFTOrderItemBean>();
	
	private int curSelectPosition = 0;
	/**
	 * calEnd is a separate clone, and changeDate tells the two apart by identity (cal == calEnd),
	 * so both objects must stay distinct and are only ever changed in place.
	 */
	private Calendar calStart = Calendar.getInstance(Locale.CHINA),
			calEnd = (Calendar) calStart.clone();
	private String keywords;
	/**
	 * Incremented on the main thread by each refreshOrders call and compared with msg.arg1 in the
	 * handler to discard stale query results.
	 */
	private int refreshSeq = 0;
	
	/**
	 * Registered in syncNetData for the sync broadcasts; each broadcast re-runs the query with the
	 * current filters.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshOrders();
		}
	};
	
	private final static int WHAT_GETORDERS_OK = 1;
	private final static int WHAT_DELORDER_OK = 2;
	private final static int WHAT_DELORDER_FIAL = 3;
	
	/**
	 * The labels must be added in this order because bigType 0, 1 and 2 index into this list.
	 */
	public MFTConsumeTongJiMain() {
		listBigTypes.add("全部类型");
		listBigTypes.add("项目");
		listBigTypes.add("产品");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_concumetongjimain,0);
		setTitleString("业绩钱包");
		// The right button's clicks arrive in onClick, which handles them under the btnRight id.
		showRightButton(RIGHT_BTN_DEF_BG, "查看统计图表", this);
		setupViews();
		
		// Loads local orders first, then starts the sync. The receivers are registered inside
		// syncNetData, so sync broadcasts sent before that point do not reach rec.
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				refreshOrders();
				syncNetData();
			}
		}, 500);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver calls in syncNetData.
		unregisterReceiver(rec);
	}
	
	private void syncNetData() {
		MFTSyncService.getThis().startTask("products");
		MFTSyncService.getThis().startTask("orders");
		
		MFTSyncService.getThis().startTask("prices");
		// The "prices" and "orders" broadcasts reload the order list.
		registerReceiver(rec,new IntentFilter(MFTSyncService.getBCAction("prices")));
		registerReceiver(rec,new IntentFilter(MFTSyncService.getBCAction("orders")));
	}
	
	/**
	 * The views must be looked up before updateDateTvs and setBigType run, because both write to
	 * them and call refreshOrders. Checking tabAll goes through onChecked_radGrpTime when it
	 * changes the selection, so several refreshes may start here and only the last one's result is
	 * kept.
	 */
	private void setupViews(){
		tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
		tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
		
		radGrpTime = (RadioGroup) findViewById(R.id.radGrpTime);
		
		tvProjectOrProduct = (TextView) findViewById(R.id.tvProjectOrProduct);
		tvProDetail = (TextView) findViewById(R.id.tvProDetail);
		
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvTotalOrder = (TextView) findViewById(R.id.tvTotalOrder);
		
		tvTimeStart.setOnClickListener(this);
		tvTimeEnd.setOnClickListener(this);
		
		radGrpTime.setOnCheckedChangeListener(onChecked_radGrpTime);
		
		tvProjectOrProduct.setOnClickListener(this);
		tvProDetail.setOnClickListener(this);
		
		lvBills = (ListView) findViewById(R.id.lv_lo_concumetongji_main);
		adpBills = new AdpBills(this);
		lvBills.setAdapter(adpBills);
		lvBills.setOnItemClickListener(this);
		
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke starts a new query; the sequence check in the handler makes sure
				// only the query for the latest text is shown.
				keywords = s.toString();//等稍后作为sql条件
				refreshOrders();
				System.out.println("nimei>>onChange:"+s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		updateDateTvs();
		radGrpTime.check(R.id.tabAll);
		setBigType(0);
	}
	
	/**
	 * Each call copies keywords, bigType, curPro and both calendars as they are at that moment and
	 * starts its own thread with the copies. The result is posted to the handler instead of filling listOrders
	 * here, so the list the adapter reads is only changed on the main thread, together with
	 * notifyDataSetChanged.
	 */
	private void refreshOrders(){
		final int seq = ++refreshSeq;
		final String snapKeywords = keywords;
		final int snapBigType = bigType;
		final Object snapPro = curPro;
		// The SID list is built here on the main thread from curPro, so the worker never reads
		// curPro itself.
		final List<Long> snapSIDs = collectProjectsOrProducts();
		final String snapStart = MFTUtil.formatData(calStart, "yyyyMMdd");
		final String snapEnd = MFTUtil.formatData(calEnd, "yyyyMMdd");
		new Thread(){
			@Override
			public void run() {
				List<MFTOrderBean> tempOrderBeans = new ArrayList<MFTOrderBean>();
				boolean isAllOfProject = false;
				boolean isAllOfProduct = false;
				List<Long> listProjectSIDs = null;
				List<Long> listProductSIDs = null;
				String customerOrPhone = snapKeywords;
				// 有关键字时只按关键字查询，不按类型筛选
				if(TextUtils.isEmpty(customerOrPhone)){
					// With no keyword: bigType 0 sets both all-flags; bigType 1 sets only
					// isAllOfProject when no entry is chosen, otherwise it passes the entry's SIDs
					// as listProjectSIDs; bigType 2 does the same for products. With a keyword
					// such as "138", both flags stay false and both lists stay null.
					if(snapBigType == 0){
						isAllOfProduct = true;
						isAllOfProject = true;
					}else if(snapBigType == 1){
						if(snapPro == null)
							isAllOfProject = true;
						else
							listProjectSIDs = snapSIDs;
					}else if(snapBigType == 2){
						if(snapPro == null)
							isAllOfProduct = true;
						else
							listProductSIDs = snapSIDs;
					}
				}
				// The dates are passed as yyyyMMdd strings, so the 23:59:59 time set on calEnd
				// does not reach the query; a start at 00:00 on the first of a month formats as
				// yyyyMM01.
				MFTDBManager.getThis().getOrders_Structed(
						tempOrderBeans, 
						snapStart, 
						snapEnd,
						isAllOfProject,listProjectSIDs,
						isAllOfProduct,listProductSIDs,
						customerOrPhone);
				
				// arg1 carries the sequence number and obj carries the freshly built list, which
				// no other code holds.
				handler.sendMessage(handler.obtainMessage(WHAT_GETORDERS_OK,seq,0,tempOrderBeans));
			}
		}.start();
	}
	
	/**
	 * Returns null when no entry is chosen. Otherwise a price bean adds its project SIDs, a
	 * product type adds its product SIDs and a single product adds its own sid, while any other
	 * object type gives an empty list.
	 */
	private List<Long> collectProjectsOrProducts(){
		List<Long> list;
		if(curPro == null)
			list = null;
		else{
			list = new ArrayList<Long>();
			if(curPro instanceof MFTPriceBean){
				((MFTPriceBean)curPro).getProjectSIDs(list);
			}else if(curPro instanceof MFTProductTypeBean){
				((MFTProductTypeBean)curPro).getProductSIDs(list);
			}else if(curPro instanceof MFTProductBean){
				list.add(((MFTProductBean)curPro).sid);
			}
		}
		return list;
	}
	
	private void updateDetial(){
		if(listOrders == null){
			tvTotalOrder.setText("0笔");
			tvTotalPrice.setText("0元");
			return;
		}
		// The suffixes 笔 and 元 follow the count and the total from MFTOrderBean.getTotalPrice over
		// the whole current list.
		tvTotalOrder.setText(listOrders.size()+"笔");
		tvTotalPrice.setText(MFTUtil.formatNum(MFTOrderBean.getTotalPrice(listOrders), 1)+"元");
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case WHAT_GETORDERS_OK:
				// Only the result of the latest refresh replaces the whole list; results of
				// older refreshes that finish later are dropped.
				if(msg.arg1 != refreshSeq)
					break;
				listOrders.clear();
				// The cast matches the list type built in refreshOrders.
				listOrders.addAll((List<MFTOrderBean>)msg.obj);
				adpBills.notifyDataSetChanged();
				updateDetial();
				break;
			case WHAT_DELORDER_FIAL:
				MFTUIHelper.showToast("删除失败，请稍后重试！");
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvTimeStart:
			changeDate(calStart);
			break;
		case R.id.tvTimeEnd:
			changeDate(calEnd);
			break;
		case R.id.tvProjectOrProduct:
			changeBigType(v);
			break;
		case R.id.tvProDetail:
			// A detail click opens the project or product picker according to bigType; with
			// bigType 0 nothing opens, and setBigType also disables the view in that case.
			if(bigType == 1)
				changeProjectDetail(v);
			else if(bigType == 2)
				changeProductDetail(v);
			break;
			
		case R.id.btnRight:// 查看统计图表
			StartActivity(new Intent(MFTConsumeTongJiMain.this, MFTConsumeChat.class));
			break;
		}
	}
	
	
	private void changeBigType(View anchor){
		MFTPopGetProject pop = new MFTPopGetProject(MFTConsumeTongJiMain.this);
		pop.setOnInnerClick_MultiList(new MFTPopGetProject.OnInnerClick_MultiList(){
			@Override
			public void onClick(int col, int position) {
				// The popup position becomes bigType directly, which resets the detail choice and
				// reloads.
				setBigType(position);
			}
		});
		pop.addList(listBigTypes);
		
		pop.setWidth(anchor.getWidth());
		pop.setHeightByRows(3);
		pop.setCancelOnClcikItem(true);
		pop.showAsDropDown(anchor);
	}
	
	/**
	 * Opens a picker with up to three columns: product types, then either subtypes or products,
	 * then the products of a subtype. Position 0 in any column is treated as "all" for the column
	 * to its left; for example, choosing position 0 in column 2 selects the subtype chosen in
	 * column 1.
	 */
	private void changeProductDetail(final View anchor){
		final MFTPopGetProject pop = new MFTPopGetProject(this);
		final List<MFTProductTypeBean> list = new ArrayList<MFTProductTypeBean>();
		MFTDBManager.getThis().getProducts_Structed(list);
		pop.setOnInnerClick_MultiList(new MFTPopGetProject.OnInnerClick_MultiList() {
			@Override
			public void onClick(int col, int position) {
				// Read before the branches, because columns 1 and 2 decide by this object's type.
				Object selB = pop.getSelectedItem(col);
				// 点第一个col，如果是全部，当列第二栏的类型
				if(col == 0 && position == 0){
					setCurPro(null);
					pop.dismiss();
				}else{
					if(col == 0){
						MFTProductTypeBean b = (MFTProductTypeBean) selB;
						// 有子类？
						if(b.typeBeans != null)
							pop.addOrUpdateList(1, b.typeBeans, getPro, true);
						// 否则，产品？
						else if(b.listProducts != null)
							pop.addOrUpdateList(1, b.listProducts, getPro, true);
						// 都没，直接关闭
						else{
							setCurPro(b);
							pop.dismiss();
						}
					}
					// 点击第二栏
					if(col == 1){
						if(position==0){
							setCurPro(pop.getSelectedItem(col-1));
							pop.dismiss();
							return;
						}
						if(selB instanceof MFTProductTypeBean){
							MFTProductTypeBean bSubType = (MFTProductTypeBean) selB;
							if(bSubType.listProducts != null)
								pop.addOrUpdateList(2, bSubType.listProducts, getPro, true);
							else{
								setCurPro(selB);
								pop.dismiss();
							}
						}else if(selB instanceof MFTProductBean){
							setCurPro(selB);
							pop.dismiss();
						}
					}
					if(col == 2){
						if(position==0){
							setCurPro(pop.getSelectedItem(col-1));
							pop.dismiss();
						}else{
							setCurPro(selB);
							pop.dismiss();
						}
					}
				}
			}
		});
		
		pop.setColParams(200,3);
		pop.setHeightByRows(5);
		
		pop.addList(list, getPro, true);
		pop.showAsDropDown(anchor);
	}
	
	/**
	 * Supplies the label of each row in both pickers and returns an empty string for any other
	 * object, including non-bean rows.
	 */
	private MFTPopGetProject.GetDisplayedString getPro = new MFTPopGetProject.GetDisplayedString() {
		@Override
		public String getDisplayedString(Object obj) {
			if(obj instanceof MFTProductTypeBean)
				return ((MFTProductTypeBean)obj).ClassName;
			else if(obj instanceof MFTProductBean)
				return ((MFTProductBean)obj).product_name;
			else if(obj instanceof MFTPriceBean)
				return ((MFTPriceBean)obj).getClassName();
			return "";
		}
	};
	
	/**
	 * Opens a two-column picker: top-level price beans, then their sub-beans. A top-level bean
	 * without sub-beans is selected at once; in column 1 the Sel_All sentinel (compared by
	 * identity) selects the parent from column 0 instead.
	 */
	private void changeProjectDetail(final View anchor){
		final MFTPopGetProject pop = new MFTPopGetProject(this);
		final List<MFTPriceBean> list = new ArrayList<MFTPriceBean>();
		MFTDBManager.getThis().getPrices_structed(list);
		pop.setOnInnerClick_MultiList(new MFTPopGetProject.OnInnerClick_MultiList() {
			@Override
			public void onClick(int col, int position) {
				// 点第一个col，如果是全部，当列第二栏的类型
				if(col == 0 && position==0){
					setCurPro(null);
					pop.dismiss();
				}else{
					if(col == 0){
						MFTPriceBean b = (MFTPriceBean) pop.getSelectedItem(0);
						List<MFTPriceBean> subList = b.getPriceBeans();
						if(subList != null && subList.size()>0)
							pop.addOrUpdateList(1, subList, getPro, true);
						else{
							setCurPro((MFTPriceBean) pop.getSelectedItem(0));
							pop.dismiss();
						}
					}else{
						Object sel = pop.getSelectedItem(1);
						if(sel == MFTPopGetProject.Sel_All){
							setCurPro((MFTPriceBean) pop.getSelectedItem(0));
						}else{
							setCurPro((MFTPriceBean) pop.getSelectedItem(1));
						}
						pop.dismiss();
					}
					System.out.println("nimei>>cao:"+col+",pos:"+position);
				}
			}
		});
		pop.setColParams(200,2);
		
		pop.setHeightByRows(5);
		
		pop.addList(list, getPro, true);
		pop.showAsDropDown(anchor);
	}
	
	// 0是全部类型，1是项目，2是产品
	private int bigType = 0;
	private Object curPro;
	/**
	 * curPro is cleared directly rather than through setCurPro so the change triggers only one
	 * refresh, and so an entry chosen for one category is never applied to the other.
	 */
	private void setBigType(int bigType){
		this.bigType = bigType;
		
		tvProjectOrProduct.setText(listBigTypes.get(bigType));
		tvProDetail.setEnabled(bigType != 0);
		tvProDetail.setText("全部");
		curPro = null;
		
		refreshOrders();
	}
	/**
	 * Updates the label from the chosen object's type, with "全部" for null, then reloads. An object
	 * of an unknown type keeps the old label.
	 */
	private void setCurPro(Object cur){
		curPro = cur;
		if(curPro==null){
			tvProDetail.setText("全部");
		}else{
			if(curPro instanceof MFTPriceBean)
				tvProDetail.setText(((MFTPriceBean)curPro).getClassName());
			else if(curPro instanceof MFTProductTypeBean)
				tvProDetail.setText(((MFTProductTypeBean)curPro).ClassName);
			else if(curPro instanceof MFTProductBean)
				tvProDetail.setText(((MFTProductBean)curPro).product_name);
		}
		
		refreshOrders();
	}
	/**
	 * Opens a date picker on cal's current date. The choice is first normalized to the day's start
	 * or end, then checked against the other bound; if rejected, cal is left unchanged.
	 */
	private void changeDate(final Calendar cal){
		//注意，月份是0开始的。结果select就用（month+1）..
		DatePickerDialog dlgDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar tmpCal = Calendar.getInstance(Locale.CHINA);
				// set() changes only the date, so the time of day is still the current one until
				// toEdgeOfDay clears it.
				tmpCal.set(year, monthOfYear, dayOfMonth);
				toEdgeOfDay(tmpCal, cal == calEnd);
				
				if(
					(cal == calEnd && tmpCal.before(calStart))
					||
					(cal == calStart && tmpCal.after(calEnd))
				){
					MFTUIHelper.showToast("亲,\"结束时间\"不能小于\"开始时间\"哦!");
					return;
				}
				
				// The time is copied into the existing object rather than replacing it, so the
				// identity checks against calStart and calEnd keep working.
				cal.setTimeInMillis(tmpCal.getTimeInMillis());
				updateDateTvs();
				
				System.out.println("nimei>>cal-edge:"+formatDateWithTime(cal)+",int:"+cal.getTimeInMillis()+",int/1k:"+MFTUtil.getServerTime(cal));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		dlgDate.show();
	}
	
	/**
	 * Start bounds become 00:00:00.000. End bounds go to 00:00 of the next day and then back one
	 * second, giving 23:59:59.000 of the chosen day.
	 */
	private void toEdgeOfDay(Calendar cal,boolean toEnd){
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// 结束时间
		if(toEnd){
			cal.add(Calendar.DATE, 1);
			cal.add(Calendar.SECOND, -1);
		}
	}
	
	private RadioGroup.OnCheckedChangeListener onChecked_radGrpTime = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Both bounds are reset to today before the switch; a checked id that no case matches
			// leaves the range as today only.
			calEnd.setTime(new Date());
			toEdgeOfDay(calEnd, true);
			
			calStart.setTime(new Date());
			toEdgeOfDay(calStart, false);
			switch(checkedId){
			case R.id.tabAll://2013.10.1开始的全部
				// set() changes only year, month and day, so the 00:00:00 time from toEdgeOfDay is
				// kept.
				calStart.set(2013, 9, 1);
				break;
			case R.id.tabWeek:
				// Going back 6 days gives 7 calendar days including today; the month tab's 29
				// similarly gives 30 days.
				calStart.add(Calendar.DAY_OF_YEAR, -6);
				break;
			case R.id.tabMonth:
				calStart.add(Calendar.DAY_OF_YEAR, -29);
				break;
			}
			updateDateTvs();
		}
	};
	
	private String formatDate(Calendar cal){
		return new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA).format(cal.getTime());
	}
	private String formatDateWithTime(Calendar cal){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(cal.getTime());
	}
	/**
	 * Updates both labels and reloads; every path that changes a date bound goes through here.
	 */
	private void updateDateTvs(){
		tvTimeStart.setText(formatDate(calStart));
		tvTimeEnd.setText(formatDate(calEnd));
		refreshOrders();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent in = new Intent(MFTConsumeTongJiMain.this, MFTConsumeTongJiItem.class);
		// The position matches listOrders because that list is only replaced together with
		// notifyDataSetChanged.
		MFTConsumeTongJiItem.initParams(in, position, listOrders);
		StartActivity(in);
	}

	private class AdpBills extends BaseAdapter {

		private class ViewHolder {
			public LinearLayout ll;
			public TextView tv1, tvProjects, tv3, tv4, tv5,tvPaid;
		}
		private Context context;

		public AdpBills(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return listOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view without a tag, such as the plain View returned for a null order, is
			// inflated again rather than reused.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ir_concumertongjimain,
						null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_ir_concumertongji);

				holder.tv1 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_1);
				holder.tvProjects = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_2);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_3);
				holder.tv4 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_4);
				holder.tv5 = (TextView) convertView
						.findViewById(R.id.tv_ir_concumertongji_5);
				holder.tvPaid = (TextView) convertView
						.findViewById(R.id.tvPaid);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MFTOrderBean workBean = listOrders.get(position);
			if(workBean == null){
				// A null order is shown as an empty View; the holder just inflated for this call
				// is discarded.
				convertView = new View(context);
			}else{
				holder.tv1.setText(""+workBean.OrderNum);
				holder.tvProjects.setText(getProjects(workBean));
				holder.tv3.setText(TextUtils.isEmpty(workBean.CustmerName)?"散客":workBean.CustmerName);
				holder.tv4.setText(workBean.TotalPrice);
				// Joins the first three parts returned by MFTUtil.parseTime with "-".
				holder.tv5.setText(MFTUtil.parseTime(workBean.CreateTime)[0]+"-"+MFTUtil.parseTime(workBean.CreateTime)[1]+"-"+MFTUtil.parseTime(workBean.CreateTime)[2]);
				holder.tvPaid.setText(workBean.paid);
			}
			
			return convertView;
		}

		/**
		 * Puts one line per item and prefixes ProName and "-" when isServer is "1". Items A/B with
		 * isServer "1" and a plain item C give "A-B\nC"; a null item list gives "".
		 */
		private String getProjects(MFTOrderBean b) {
			String ret = "";
			if(b.listItems == null){
				
			}else{
				int len = b.listItems.size();
				for(int i=0;i<len;i++){
					MFTOrderItemBean tmpB = b.listItems.get(i);
					if(i > 0)
						ret+="\n";
					if("1".equals(tmpB.isServer))
						ret+=tmpB.ProName+"-";
					ret+=tmpB.ProductName;
				}
			}
			
			return ret;
		}
	}
}
