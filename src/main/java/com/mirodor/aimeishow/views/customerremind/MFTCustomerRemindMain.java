/*
 * Shows a customer's reminders in two lists: an expandable list that buckets reminds by the days
 * left until they are due, and a flat list of daodian reminds, with a fragment container beside
 * them for details. onCreate builds four fixed day groups and wires the views. It then starts two
 * independent loads: getAllRemindData fills remindBeans (birthday reminds first, then the custom
 * and daodian reminds after an optional server sync), and getDaodianReminds fills
 * daodianRemindBeans through a Handler. getRemindGroups splits remindBeans into the groups,
 * filtered by the type chosen in the spinner. Both adapters read these shared lists and the
 * selection indexes, and clicking a row opens its detail fragment in place of whatever the
 * container held.
 */
package com.mirodor.aimeishow.views.customerremind;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTRemindSettingBean;
import com.mirodor.aimeishow.core.MFTBaseActivity;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetResult;
import com.mirodor.aimeishow.net.MFTNetSend;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.mfthd.R;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.thread.JKThread;
import com.dalbeto.thread.JKThread.JKThreadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MFTCustomerRemindMain extends MFTBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {

	/**
	 * Sync result text, written on the worker thread by MFTNetResult.SyncReminds and read in the
	 * matching OnMain callback; an empty string or "无需同步" counts as success.
	 */
	private String tMsg = null;

	private static final int INDEX_WHOLE = 0;
	/**
	 * Positions in groups, matching the order in which initData adds the four groups;
	 * getRemindGroups and the load paths reach the groups through these.
	 */
	private static final int INDEX_TODAY = 0;
	private static final int INDEX_TOMORROW = 1;
	private static final int INDEX_7DAY = 2;
	private static final int INDEX_MONTH = 3;
	/**
	 * Holds the four fixed day groups; on each regroup their child lists are emptied and refilled,
	 * but the groups themselves are never replaced.
	 */
	private List<RemindGroup> groups = new ArrayList<MFTCustomerRemindMain.RemindGroup>();
	/**
	 * Copy of today's group handed to the default fragment, kept apart from the group's own list,
	 * which clearRemindList empties on every regroup.
	 */
	private List<MFTCustomerRemindBean> todayRemindBeans = new ArrayList<MFTCustomerRemindBean>();
	/**
	 * Backs the flat list shown for spinner position 2; the handler only ever appends to it.
	 */
	private List<MFTCustomerRemindBean> daodianRemindBeans = new ArrayList<MFTCustomerRemindBean>();
	/**
	 * All reminds gathered by getAllRemindData and the success or fail path; getRemindGroups sorts
	 * this list and splits it into the groups.
	 */
	private List<MFTCustomerRemindBean> remindBeans = new ArrayList<MFTCustomerRemindBean>();
	private ExpandableListView elvReminds;
	private MFTRemindSettingBean settingBean;
	/**
	 * Selected row in the expandable list; both indexes are -1 when nothing is selected and are
	 * reset on each regroup because positions change.
	 */
	private int curGroupSelectIndex = -1;
	private int curChildSelectIndex = -1;
	/**
	 * Selected row in the flat list, -1 when none.
	 */
	private int curSelectIndex = -1;
	/**
	 * Last spinner position chosen other than 2; 0 keeps all types, and any other value is
	 * compared directly with a bean's type.
	 */
	private int curRemindType = 0;
	private ListView lvReminds;
	/**
	 * Set once the first full load has grouped the data and shown the default fragment; until then
	 * spinner changes only store curRemindType.
	 */
	private boolean hasShowAllReminds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_customerremindmain, 0);
		setTitleString("我的顾客提醒");
		showRightButton(RIGHT_BTN_DEF_BG, "设置", this);
		initData();
		initView();
		// Both loads run in the background and can finish in either order; each touches only its
		// own list and adapter.
		getAllRemindData();
		getDaodianReminds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapters read settingBean when they draw rows, so it is reloaded on every return to
		// this screen, for example from the settings screen opened by the right button.
		settingBean = MFTStoredData.getThis().getRemindSettings();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Only the titles are set here; the child lists stay empty until getRemindGroups runs.
		RemindGroup group1 = new RemindGroup();
		group1.dateTitle = "今天" + "  " + MFTUtil.getCurStringDataNoYear();
		RemindGroup group2 = new RemindGroup();
		group2.dateTitle = "明天";
		RemindGroup group3 = new RemindGroup();
		group3.dateTitle = "7天内";
		RemindGroup group4 = new RemindGroup();
		group4.dateTitle = "1个月内";

		groups.add(group1);
		groups.add(group2);
		groups.add(group3);
		groups.add(group4);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		elvReminds = (ExpandableListView) findViewById(R.id.elvReminds);
		Spinner spType = (Spinner) findViewById(R.id.spType);
		lvReminds = (ListView) findViewById(R.id.lvReminds);

		findViewById(R.id.btnAddRemind).setOnClickListener(this);
		elvReminds.setOnGroupClickListener(groupClickListener);
		elvReminds.setOnChildClickListener(childClickListener);
		spType.setOnItemSelectedListener(this);
		lvReminds.setAdapter(adpLvReminds);
		lvReminds.setOnItemClickListener(this);
		// The entry positions drive onItemSelected: position 2 swaps in the flat list, and the
		// other positions set the type filter.
		spType.setAdapter(new ArrayAdapter(this, R.layout.ir_addbill_spinner,
				new String[] { "全部提醒", "生日提醒", "到店提醒", "自定义提醒" }));
		// A transparent selector, so the only highlight is the background colour the adapter sets
		// from the selection indexes.
		elvReminds.setSelector(new ColorDrawable(0));
		elvReminds.setAdapter(adpElvReminds);
		// With every group collapsed, getCount equals the group count (4), so each group is
		// expanded once here; the groups then stay open because groupClickListener consumes group
		// clicks.
		expandGroup(elvReminds);
	}

	/**
	 * 获取顾库中的数据
	 */
	private void getAllRemindData() {
		// Clearing first stops a reload from stacking duplicates, since the queries that follow
		// only add to the list.
		remindBeans.clear();
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				// Birthday reminds are read on the worker thread; the network step waits until
				// OnMain.
				MFTDBManager.getThis().getCustomersForBirthdayRemind(
						remindBeans);
			}

			@Override
			public void OnMain() {
				// The server sync runs only when MFTNetSync.bReminds is false; otherwise the local
				// data is loaded straight away.
				if (!MFTNetSync.bReminds)
					MFTNetSend.SyncReminds(new JKSocketLinstener() {

						@Override
						public void ReciveOK(Map<String, String> h_tHeaders,
								final String tBody, byte[] a_byBody) {
							// The sync body is parsed on a second worker thread, and its result
							// picks the path back on the main thread.
							new JKThread().Start(new JKThreadListener() {

								@Override
								public void OnThread() {
									tMsg = MFTNetResult.SyncReminds(tBody);
								}

								@Override
								public void OnMain() {
									if (tMsg.equals("") || tMsg.equals("无需同步"))
										UpdateSuccessData();
									else
										FailData();
								}
							});
						}

						@Override
						public void ReciveFaild(int nCode) {
							FailData();
						}
					});
				else {
					UpdateSuccessData();
				}
			}
		});
	}

	/**
	 * Adds the custom reminds (arguments 30 and 0) and the daodian reminds (flag true) to
	 * remindBeans after the birthday ones, then regroups and redraws. On the first completed load
	 * it also shows today's reminds in the fragment container.
	 */
	private void UpdateSuccessData() {
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getCustomerReminds(remindBeans, 30, 0);
				MFTDBManager.getThis().getCustomersForDaodianRemind(
						remindBeans, true);
			}

			@Override
			public void OnMain() {
				getRemindGroups();
				adpElvReminds.notifyDataSetChanged();
				if (!hasShowAllReminds) {
					MFTCustomerRemindFgmentDef frg = new MFTCustomerRemindFgmentDef();
					// Today's group is copied into a separate list before the fragment gets it, so
					// later regroups cannot empty the list the fragment was given.
					todayRemindBeans.addAll(groups.get(INDEX_TODAY).remindChildBeans);
					frg.initParams(todayRemindBeans);
					luanch(frg, true);
					hasShowAllReminds = true;
				}
			}
		});
	}

	/**
	 * Performs the same steps as UpdateSuccessData, so the lists are still built from the local
	 * database when the sync fails or returns a message.
	 */
	private void FailData() {
		new JKThread().Start(new JKThreadListener() {

			@Override
			public void OnThread() {
				MFTDBManager.getThis().getCustomerReminds(remindBeans, 30, 0);
				MFTDBManager.getThis().getCustomersForDaodianRemind(
						remindBeans, true);
			}

			@Override
			public void OnMain() {
				getRemindGroups();
				adpElvReminds.notifyDataSetChanged();
				if (!hasShowAllReminds) {
					MFTCustomerRemindFgmentDef frg = new MFTCustomerRemindFgmentDef();
					todayRemindBeans.addAll(groups.get(INDEX_TODAY).remindChildBeans);
					frg.initParams(todayRemindBeans);
					luanch(frg, true);
					hasShowAllReminds = true;
				}
			}
		});
	}

	/**
	 * Loads the daodian reminds with the flag false into a fresh list on a plain thread and passes
	 * that list to handler, so daodianRemindBeans itself changes only on the main thread.
	 */
	private void getDaodianReminds() {
		new Thread() {
			@Override
			public void run() {
				List<MFTCustomerRemindBean> list = new ArrayList<MFTCustomerRemindBean>();
				MFTDBManager.getThis().getCustomersForDaodianRemind(
						list, false);
				handler.obtainMessage(WHAT_DAODIANREMINDS_DATA_OK, list).sendToTarget();
			}
		}.start();
	}

	private static final int WHAT_DAODIANREMINDS_DATA_OK = 0x2;
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on that thread and may update the adapter.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DAODIANREMINDS_DATA_OK:
				// Appends rather than replaces; getDaodianReminds runs once per onCreate, so the
				// list is filled once per activity instance.
				daodianRemindBeans.addAll((List<MFTCustomerRemindBean>) msg.obj);
				adpLvReminds.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's right button is handled here, and it opens the remind settings
		// screen.
		case R.id.btnRight:
			StartActivity(new Intent(this, MFTCustomerRemindSetting.class));
			break;
		}

	}

	/**
	 * Replaces the container's fragment with frg. With isTop true the back stack is cleared and
	 * this change is not added to it, so no earlier fragment can be returned to; with false the
	 * change is pushed under frg.toString().
	 */
	private void luanch(Fragment frg, boolean isTop) {
		FragmentManager fragmanager = getFragmentManager();
		FragmentTransaction tran = fragmanager.beginTransaction();
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		tran.replace(R.id.flFragmentContainer, frg);
		if (!isTop) {
			tran.addToBackStack(frg.toString());
		} else {
			clearBackStack();
		}
		// commitAllowingStateLoss lets the commit go through even when a background load finishes
		// after the activity state was saved, though that change may then be lost on restore.
		tran.commitAllowingStateLoss();
	}

	private void clearBackStack() {
		// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the stack.
		if (getFragmentManager().getBackStackEntryCount() > 0)
			getFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click, so groups can never be collapsed.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// A click on the row that is already selected does nothing; any other row opens its
			// detail fragment and becomes the highlighted row. Example: after group 0 child 2 is
			// opened, clicking it again is ignored, while clicking group 1 child 2 opens that row.
			if (curChildSelectIndex != childPosition
					|| curGroupSelectIndex != groupPosition) {
				toRemindDetialAc((groups.get(groupPosition).remindChildBeans
						.get(childPosition)));
				curGroupSelectIndex = groupPosition;
				curChildSelectIndex = childPosition;
				adpElvReminds.notifyDataSetChanged();
			}
			return false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same rule as the expandable list: clicking the selected row again is ignored.
		if (curSelectIndex != position) {
			toRemindDetialAc((daodianRemindBeans.get(position)));
			curSelectIndex = position;
			adpLvReminds.notifyDataSetChanged();
		}

	}

	private void toRemindDetialAc(MFTCustomerRemindBean crb) {
		MFTCustomerRemindFgmentItem fgmentItem = new MFTCustomerRemindFgmentItem();
		fgmentItem.initParams(crb);
		luanch(fgmentItem, true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 2 only swaps in the flat list; curRemindType and the groups stay as they were.
		if (position == 2) {
			lvReminds.setVisibility(View.VISIBLE);
			elvReminds.setVisibility(View.GONE);
		} else {
			lvReminds.setVisibility(View.GONE);
			elvReminds.setVisibility(View.VISIBLE);
			curRemindType = position;
			// Before the first load ends remindBeans is incomplete, so only the filter is stored;
			// that load's own getRemindGroups call applies it.
			if (hasShowAllReminds) {
				getRemindGroups();
				adpElvReminds.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private BaseExpandableListAdapter adpElvReminds = new BaseExpandableListAdapter() {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).remindChildBeans
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, and hasStableIds reports them as stable across refreshes.
			return childPosition;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_customerremind_main_elv_child, null);
				holder = new ViewHolderChild();
				holder.tvCustomerName = (TextView) convertView
						.findViewById(R.id.tvCustomerName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvTypeRemind = (TextView) convertView
						.findViewById(R.id.tvTypeRemind);
				holder.ivMark = (ImageView) convertView
						.findViewById(R.id.ivMark);
				holder.ivType = (ImageView) convertView
						.findViewById(R.id.ivType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			MFTCustomerRemindBean crb = groups.get(groupPosition).remindChildBeans
					.get(childPosition);
			holder.tvCustomerName.setText(crb.customerName);
			// Icons and time text depend on the remind type: birthday and daodian rows show the
			// time set in settingBean, and custom rows show their own time.
			switch (crb.type) {
			case MFTCustomerRemindBean.REMIND_BIRTHDAY:
				holder.ivMark
						.setBackgroundResource(R.drawable.customerremind_birthday_circle);
				holder.ivType
						.setBackgroundResource(R.drawable.customerremind_birthday_cion);
				holder.tvTime.setText(settingBean.birthdayRemindTime);
				holder.tvTypeRemind.setText(" 的生日");
				break;
			case MFTCustomerRemindBean.REMIND_DAODIAN:
				holder.ivMark
						.setBackgroundResource(R.drawable.customerremind_daodian_circle);
				holder.ivType
						.setBackgroundResource(R.drawable.customerremind_daodian_cion);
				holder.tvTime.setText(settingBean.daodianRemindTime);
				holder.tvTypeRemind.setText(" " + crb.differDays + "天未到店了");
				break;
			case MFTCustomerRemindBean.REMIND_ZIDINGYI:
				holder.ivMark
						.setBackgroundResource(R.drawable.customerremind_zidinyi_circle);
				holder.ivType
						.setBackgroundResource(R.drawable.customerremind_zidinyi_cion);
				// remind_time is multiplied by 1000L to get milliseconds before it is formatted as
				// hours and minutes.
				holder.tvTime.setText(MFTUtil.getDateStr(
						crb.remind_time * 1000L, "HH:mm"));
				holder.tvTypeRemind.setText(" " + crb.title);
				break;
			}

			// Both branches set a colour because rows are recycled; without the else branch a
			// reused view would keep the highlight of the row it last showed.
			if (curChildSelectIndex == childPosition
					&& curGroupSelectIndex == groupPosition)
				convertView.setBackgroundColor(getResources().getColor(
						R.color.customerremind_bg_color));
			else
				convertView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).remindChildBeans.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_customerremind_main_elv_group, null);
				holder = new ViewHolderGroup();
				holder.tvNowDay = (TextView) convertView
						.findViewById(R.id.tvNowDay);
				holder.tvRemindNum = (TextView) convertView
						.findViewById(R.id.tvRemindNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}
			RemindGroup remindGroup = groups.get(groupPosition);
			holder.tvNowDay.setText(remindGroup.dateTitle);
			// The count follows the current filter, since a group holds only the beans that passed
			// addCustomerRemind.
			holder.tvRemindNum.setText(remindGroup.remindChildBeans.size()
					+ "条提醒");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	};

	private BaseAdapter adpLvReminds = new BaseAdapter() {

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderChild holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.ir_customerremind_main_elv_child, null);
				holder = new ViewHolderChild();
				holder.tvCustomerName = (TextView) convertView
						.findViewById(R.id.tvCustomerName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvTypeRemind = (TextView) convertView
						.findViewById(R.id.tvTypeRemind);
				holder.ivMark = (ImageView) convertView
						.findViewById(R.id.ivMark);
				holder.ivType = (ImageView) convertView
						.findViewById(R.id.ivType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			// Every row in this list is drawn with the daodian icons and text.
			MFTCustomerRemindBean crb = daodianRemindBeans.get(position);
			holder.tvCustomerName.setText(crb.customerName);
			holder.ivMark
					.setBackgroundResource(R.drawable.customerremind_daodian_circle);
			holder.ivType
					.setBackgroundResource(R.drawable.customerremind_daodian_cion);
			holder.tvTime.setText(settingBean.daodianRemindTime);
			holder.tvTypeRemind.setText(" " + crb.differDays + "天未到店了");

			if (curSelectIndex == position)
				convertView.setBackgroundColor(getResources().getColor(
						R.color.customerremind_bg_color));
			else
				convertView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return daodianRemindBeans.get(position);
		}

		@Override
		public int getCount() {
			return daodianRemindBeans.size();
		}
	};

	private void expandGroup(ExpandableListView elv) {
		int count = elv.getCount();
		for (int i = 0; i < count; i++)
			elv.expandGroup(i);
	}

	private void getRemindGroups() {
		// Every call rebuilds all groups from remindBeans, on each data load and each spinner
		// change after the first load. Without this clear, reminds would be listed twice.
		clearRemindList();
		curGroupSelectIndex = -1;
		curChildSelectIndex = -1;
		// Sorting ascending by differRemindDays puts the nearest reminds first within each group.
		Comparator<MFTCustomerRemindBean> cpComparator = new Comparator<MFTCustomerRemindBean>() {

			@Override
			public int compare(MFTCustomerRemindBean s1,
					MFTCustomerRemindBean s2) {
				return s1.differRemindDays - s2.differRemindDays;
			}
		};
		Collections.sort(remindBeans, cpComparator);
		int count = remindBeans.size();
		for (int i = 0; i < count; i++) {
			MFTCustomerRemindBean crb = remindBeans.get(i);
			// Buckets by days until due: 0 goes to today, 1 to tomorrow, anything up to 7 (any
			// negative value included) to the 7-day group, and up to 30 to the month group; later
			// reminds are dropped. Example: values 9, 0, 3, 31 sort to 0, 3, 9, 31 and land in
			// today, 7-day, month and no group.
			if (crb.differRemindDays == 0) {
				addCustomerRemind(groups.get(INDEX_TODAY), crb);
			} else if (crb.differRemindDays == 1) {
				addCustomerRemind(groups.get(INDEX_TOMORROW), crb);
			} else if (crb.differRemindDays <= 7) {
				addCustomerRemind(groups.get(INDEX_7DAY), crb);
			} else if (crb.differRemindDays <= 30) {
				addCustomerRemind(groups.get(INDEX_MONTH), crb);
			}
		}
	}

	/**
	 * 根据选择的类别添加到不同的列表项
	 * 
	 * @param group
	 * @param crb
	 */
	private void addCustomerRemind(RemindGroup group,
			MFTCustomerRemindBean crb) {
		// The spinner position serves as the type code: 0 keeps every bean, and any other position
		// keeps only the beans whose type equals it.
		if (curRemindType == 0) {
			group.remindChildBeans.add(crb);
		} else {
			if (crb.type == curRemindType) {
				group.remindChildBeans.add(crb);
			}
		}
	}

	/**
	 * 清空列表
	 */
	private void clearRemindList() {
		// Only the child lists are cleared; the titles and the groups list itself are kept.
		int c = groups.size();
		for (int i = 0; i < c; i++) {
			groups.get(i).remindChildBeans.clear();
		}
	}

	private class ViewHolderGroup {
		TextView tvNowDay;
		TextView tvRemindNum;
	}

	/**
	 * Shared by both adapters, which inflate the same child row layout.
	 */
	private class ViewHolderChild {
		TextView tvCustomerName;
		TextView tvTime;
		TextView tvTypeRemind;
		ImageView ivMark;
		ImageView ivType;
	}

	/**
	 * 日期分组信息
	 */
	private class RemindGroup {
		public String dateTitle;
		public List<MFTCustomerRemindBean> remindChildBeans = new ArrayList<MFTCustomerRemindBean>();
	}
}
