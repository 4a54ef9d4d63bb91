/*
 * Handles the alarm broadcasts, decides whether each one should be shown, and lists the matching
 * customer reminders in one system-level dialog. onReceive screens three fixed daily IDs by their
 * switch and their saved minute, and treats every other ID as a one-shot customer remind, which it
 * cancels and then shows. showDialog calls queryData to fill a static list from the database, then
 * either builds and shows the shared static dialog or refreshes the one already open. The static
 * list and dialog are shared by every receiver instance and guarded by a lock on the class.
 */
package com.mirodor.aimeishow.views.customerremind.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTAlarmRemindBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerremind.MFTCustomerRemindMain;
import com.mirodor.mfthd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MFTAlarmReceiver extends BroadcastReceiver {
	/**
	 * Shared by all receiver instances and read by every adapter. This class clears it only when
	 * the confirm button is pressed, so queryData runs against whatever rows are already in it.
	 */
	private static List<MFTAlarmRemindBean> beans = new ArrayList<>();
	/**
	 * A single dialog reused for all alarms. It is created once and kept after dismissal, so later
	 * alarms show the same window again.
	 */
	private static AlertDialog alert;
	private Context ctx;
	
	private ListView ls;
	private Button btn;
	private TextView tv;
	/**
	 * When the list has more rows than this, setListheight caps its height.
	 */
	private final int Max_Line = 5;
	
	/**
	 * Reads the static list, so the adapters of different receiver instances report the same rows.
	 */
	private BaseAdapter adp = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.ir_alarm_item, null);
				// Rows are 64dp high, so 5 rows take 320dp, which stays under the 355dp cap.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MFTUtil.getPixelFromDp(64)));
				holder = new ViewHolder();
				holder.tv = (TextView)convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			final MFTAlarmRemindBean bean = beans.get(position);
			String message = "您的会员 " + bean.customer_name + " ";
			switch (bean.type) {
				case MFTAlarmRemindBean.Model_Order: // 预约
					Calendar c = Calendar.getInstance();
					// start_time is in seconds, hence the ×1000. Calendar months start at 0, hence
					// the +1 below.
					c.setTimeInMillis(bean.start_time*1000L);
					String time = String.format("%d年%02d月%02d日%02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
					message += "预约" + bean.remind_title + ". \r\n时间：" + time + ", 联系电话" + bean.phone;
					break;
				case MFTAlarmRemindBean.Model_Birthday: // 生日
					// Drops everything up to the first '-': "1990-03-15" gives "03-15", then
					// "03月15", and then "日" is added.
					String bir = bean.birthday.substring(bean.birthday.indexOf("-")+1, bean.birthday.length()).replace("-", "月") + "日";
					message += "生日到啦. \r\n 时间：" + bir + "，联系电话：" + bean.phone;
					break;
				case MFTAlarmRemindBean.Model_Daodian: // 到店
					message += bean.differ + "天未到店了，赶紧联系下吧！~\r\n联系电话" + bean.phone;
					break;
				default:break;
			}
			holder.tv.setText(message);
			
			return convertView;
		}
		
		private class ViewHolder{
			TextView tv;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}
		
		@Override
		public int getCount() {
			return beans.size();
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		if (intent.getAction().equals(MFTAlarmUtil.ACTION_ALARM)) {
			// A missing extra gives 0, which matches no fixed ID, so it falls through to the last
			// branch.
			int alarmID = intent.getIntExtra("alarmID", 0);
			// The fixed IDs repeat daily. Each is shown only when its switch is on and the current
			// minute equals the saved time.
			if (alarmID == MFTAlarmUtil.BirthdayRemindId && MFTStoredData.getThis().getRemindSettings().hasBirthdayRemind) {
				if (checkTimeRight(alarmID)) {
					showDialog(context, alarmID);
				}
			}else if (alarmID == MFTAlarmUtil.DaodianRemindId && MFTStoredData.getThis().getRemindSettings().hasDaodianRemind) {
				if (checkTimeRight(alarmID)) {
					showDialog(context, alarmID);
				}
			}else if (alarmID == MFTAlarmUtil.BirthdayAndDaodianRemindId && MFTStoredData.getThis().getRemindSettings().hasTakeOut){
				if (checkTimeRight(alarmID)) {
					showDialog(context, alarmID);
				}
			}else {
				// Reached by customer reminds, which are keyed by sid, and also by a fixed ID
				// whose switch is off. Both are cancelled; only customer reminds are shown.
				MFTAlarmUtil.getThis().cancelAlarm(context, alarmID);
				if (alarmID != MFTAlarmUtil.BirthdayRemindId && alarmID != MFTAlarmUtil.DaodianRemindId
						&& alarmID != MFTAlarmUtil.BirthdayAndDaodianRemindId) {
					showDialog(context, alarmID);
				}
			}
		}
	}
	
	/**
	 * Returns true only when the clock's hour and minute equal the stored "H:MM". For example,
	 * "9:05" splits into 9 and 5 and matches from 9:05:00 to 9:05:59, so a delivery in any other
	 * minute is ignored. The combined ID is checked against the birthday time, and any other ID
	 * returns false.
	 */
	private boolean checkTimeRight(int alarmID){
		boolean matched = false;
		Calendar calendar = Calendar.getInstance();
		switch (alarmID) {
			case MFTAlarmUtil.BirthdayAndDaodianRemindId:
			case MFTAlarmUtil.BirthdayRemindId:
				String[] birTime = MFTStoredData.getThis().getRemindSettings().birthdayRemindTime.split(":");
				if (calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(birTime[0]) && 
						calendar.get(Calendar.MINUTE) == Integer.parseInt(birTime[1])) {
					matched = true;
				}else {
					matched = false;
				}
				break;
			case MFTAlarmUtil.DaodianRemindId:
				String[] daodianTime = MFTStoredData.getThis().getRemindSettings().daodianRemindTime.split(":");
				if (calendar.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(daodianTime[0]) && 
						calendar.get(Calendar.MINUTE) == Integer.parseInt(daodianTime[1])) {
					matched = true;
				}else {
					matched = false;
				}
				break;
			default:break;
		}
		return matched;
	}
	
	private void showDialog(Context ctx, int alarmID) {
        // 显示对话框
		synchronized (MFTAlarmReceiver.class) {
			if (alert == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		        alert = builder.create();
		        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		        alert.requestWindowFeature(1); 
		        // The system alert window type lets the dialog appear from a receiver Context,
		        // which has no Activity window.
		        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); 
		        alert.setCanceledOnTouchOutside(true);
			}
			
			
			// Rows are loaded before the show-or-refresh choice, so both paths display them.
			queryData(alarmID);
			if (!alert.isShowing()) {
				alert.show();
				// Set after show() so the custom layout replaces the content AlertDialog builds
				// when it is first created. The views are then looked up through the decor view.
				alert.setContentView(R.layout.lo_alarm_dialog);
				View root = alert.getWindow().getDecorView();
				
				btn = (Button)root.findViewById(R.id.btn_confirm);
				ls = (ListView)root.findViewById(R.id.lv);
				tv = (TextView)root.findViewById(R.id.tv_time);
				Calendar c = Calendar.getInstance();
				tv.setText(String.format("今天是%d年%02d月%02d日", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
				
				setListheight();
			    ls.setAdapter(adp);
			    
			    btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Empties the shared list so the next alarm starts with only its own rows.
						beans.clear();
						ls = null;
						btn = null;
						alert.dismiss();
					}
				});
			    
			    ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent intent = new Intent(ctx, MFTCustomerRemindMain.class);
						// ctx here is the method parameter, not an Activity, so starting an
						// activity from it needs FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
						alert.dismiss();
					}
				});
			}else {
				// The dialog is already open, and this instance's ls may be null, so the list is
				// found again in the window. The adapter attached by the instance that first
				// showed the dialog is then refreshed.
				ls = (ListView)alert.getWindow().getDecorView().findViewById(R.id.lv);
				setListheight();
				((BaseAdapter)ls.getAdapter()).notifyDataSetChanged();
			}
		}
    }
	
	/**
	 * 设置列表高度
	 */
	private void setListheight(){
		LinearLayout.LayoutParams lp;
	    // With 6 rows at 64dp (384dp), the list is fixed at 355dp and scrolls. With 5 or fewer it
	    // wraps its content. Both cases keep 20dp side margins and a 12dp top margin.
	    if (ls != null && adp.getCount() > Max_Line) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MFTUtil.getPixelFromDp(355));
		    	lp.setMargins(MFTUtil.getPixelFromDp(20), MFTUtil.getPixelFromDp(12), MFTUtil.getPixelFromDp(20), 0);
		    	ls.setLayoutParams(lp);
			}else if (ls != null) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(MFTUtil.getPixelFromDp(20), MFTUtil.getPixelFromDp(12), MFTUtil.getPixelFromDp(20), 0);
				ls.setLayoutParams(lp);
			}
	}
	
	/**
	 * Fills the static list for the given ID. Visit reminders arrive as customer remind beans and
	 * are converted. Any ID that is not a fixed one is passed to the database as a customer remind
	 * ID.
	 */
	private void queryData(int alarmID){
		switch (alarmID) {
			case MFTAlarmUtil.BirthdayRemindId:
				MFTDBManager.getInstance(ctx).getBirthdayRemindToday(beans);
				break;
			case MFTAlarmUtil.DaodianRemindId:
				List<MFTCustomerRemindBean> rBeans = new ArrayList<>();
				MFTDBManager.getInstance(ctx).getCustomersForDaodianRemind(rBeans, true);
				MFTAlarmRemindBean.invertToAlarmBean(beans, rBeans);
				break;
			case MFTAlarmUtil.BirthdayAndDaodianRemindId:
				
				break;
			default:
				MFTDBManager.getInstance(ctx).getCustomerRemind(beans, alarmID);
				break;
		}
	}
}
