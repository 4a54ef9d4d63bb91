/*
 * Schedules and cancels the broadcasts that MFTAlarmReceiver handles, with one PendingIntent per
 * alarm ID. The three fixed IDs repeat daily, and any other ID is a one-shot customer remind keyed
 * by its sid cast to int. setAlarms applies a table change: it cancels deleted sids unless they
 * were changed again, then schedules every changed remind whose time is still ahead.
 */
package com.mirodor.aimeishow.views.customerremind.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTTableChangeBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MFTAlarmUtil {
	public static final String ACTION_ALARM = "com.mirodor.aimeishow.ALARMRES";
	
	/**
	 * Customer remind alarms use their sid as the ID, so a sid equal to one of these values would
	 * be handled as a daily remind.
	 */
	public static final int BirthdayRemindId = 900000000;
	public static final int DaodianRemindId = 900000001;
	public static final int BirthdayAndDaodianRemindId = 900000002;
	
	private static MFTAlarmUtil instance;
	/**
	 * Created lazily on first call and reused afterwards.
	 */
	public static MFTAlarmUtil getThis(){
		if (instance == null) {
			instance = new MFTAlarmUtil();
		}
		return instance;
	}
	
	/**
	 * 设置闹钟
	 * @param ctx
	 * @param alarmID
	 * @param calendar
	 */
	public void setAlarm(Context ctx, int alarmID, Calendar calendar){
		setAlarm(ctx, alarmID, calendar.getTimeInMillis());
	}
	
	/**
	 * 设置闹钟
	 * @param ctx
	 * @param alarmID
	 * @param timeInMillis     timeInMillis the millis since Jan 1, 1970 UTC to set the alarm for
	 */
	public void setAlarm(Context ctx, int alarmID, long timeInMillis){
		AlarmManager am = (AlarmManager)ctx
		.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_ALARM);
		intent.putExtra("alarmID", alarmID);
		// The request code alarmID gives each ID its own PendingIntent. FLAG_UPDATE_CURRENT
		// refreshes the extra of an existing one, so setting an ID again replaces its alarm rather
		// than adding a second.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MFTMyApplication.getThis(),
				alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (alarmID == MFTAlarmUtil.BirthdayAndDaodianRemindId || alarmID == MFTAlarmUtil.BirthdayRemindId ||
				alarmID == MFTAlarmUtil.DaodianRemindId) {
			// 24*60*60*1000 = 86,400,000 ms, so the alarm repeats once a day.
			am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, 24*60*60*1000L, pendingIntent);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		}
		MFTUtil.showMyLog("闹钟开启:" + alarmID);
	}
	
	/**
	 * 取消闹钟
	 * @param ctx
	 * @param alarmID
	 */
	public void cancelAlarm(Context ctx, int alarmID){
		AlarmManager am = (AlarmManager)ctx
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_ALARM);
		// PendingIntent matching ignores extras, so the same action and request code find the
		// PendingIntent that setAlarm created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MFTMyApplication.getThis(), alarmID, intent, 0);
		am.cancel(pendingIntent);
		MFTUtil.showMyLog("闹钟取消:" + alarmID);
	}
	
	/**
	 * 根据变更设置提醒闹钟, 并取消已删除提醒的闹钟
	 * @param ctx
	 * @param changes
	 */
	public void setAlarms(Context ctx, MFTTableChangeBean changes){
		List<MFTCustomerRemindBean> beans = new ArrayList<>();
		// Every entry of jaChangedList is cast to MFTCustomerRemindBean.
		for (int i = 0, length = changes.jaChangedList.size(); i < length; i++) {
			beans.add((MFTCustomerRemindBean) changes.jaChangedList.get(i));
		}
		
		// delete
		for (int i = 0, del_len = changes.ja_delete_sids.length(); i < del_len; i++) {
			try {
				long sid = changes.ja_delete_sids.getLong(i);
				// A sid that also appears among the changed rows keeps its alarm, because the loop
				// below sets it again.
				if(!checkExsit(sid, beans)){
					// delete alarm
					cancelAlarm(ctx, (int)sid);
				}
			} catch (Exception e) {}
		}
		
		// add
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		for (int i = 0, length = beans.size(); i < length; i++) {
			// Only reminds still ahead are scheduled; remind_time is in seconds, so it is
			// multiplied by 1000 before the comparison.
			if (now <= beans.get(i).remind_time * 1000L) {
				setAlarm(ctx, (int)beans.get(i).sid, beans.get(i).remind_time * 1000L);
			}
		}
	}
	
	/**
	 * Linear scan that returns true on the first bean with the same sid.
	 */
	private boolean checkExsit(long sid, List<MFTCustomerRemindBean> beans){
		boolean exsit = false;
		for (int i = 0, len = beans.size(); i < len; i++) {
			if (sid == beans.get(i).sid) {
				return true;
			}
		}
		return exsit;
	}
}
