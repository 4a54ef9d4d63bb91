/*
 * Re-arms all reminders when its broadcast arrives: first the daily birthday and visit alarms from
 * the stored settings, then one alarm per customer remind loaded from the database. In debug
 * builds it also writes a count and an id/title summary of those reminders to a text file on
 * external storage.
 */
package com.mirodor.aimeishow.views.customerremind.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.utils.MFTAppConfig;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class MFTBootReceiver extends BroadcastReceiver {
	private final String filename = "db_info.txt";
	@Override
	public void onReceive(Context context, Intent intent) {
		// set birthday and daodian alarm
		MFTStoredData.getThis().setAlarms(context, MFTStoredData.getThis().getRemindSettings());
		
		// set customer remind alarm;
		List<MFTCustomerRemindBean> lists = new ArrayList<>();
		MFTDBManager.getInstance(context).getCustomerReminds(lists, 0, 0L);
		int len = lists.size();
		String content = "长度--"+len + ", info:";
		for (int i = 0; i < len; i++) {
			MFTCustomerRemindBean bean = lists.get(i);
			// Unlike setAlarms, no future-time filter is applied here. AlarmManager delivers an
			// RTC alarm whose time has already passed right away, so overdue reminders fire at
			// once.
			MFTAlarmUtil.getThis().setAlarm(context, (int)bean.sid, bean.remind_time * 1000L);
			content += "{ id = " + bean.sid + ",title = " + bean.title + "}";
		}
		// The summary file is written only in debug builds.
		if (MFTAppConfig.isDebug) {
			save(content);
		}
	}
	
	
	/**
	 * 用于测试使用
	 * @param text
	 */
	private void save(String text){
		// Writes only when external storage is mounted, and each call overwrites the file.
		boolean isExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isExist) {
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/MftHD/" + filename;
			try {
				OutputStreamWriter write = new OutputStreamWriter(
						new FileOutputStream(filePath), "UTF8");
				BufferedWriter bfWriter = new BufferedWriter(write);
				bfWriter.write(text);
				bfWriter.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {

			}
		}
	}
}
