/*
 * Day arithmetic for reminds: birthday days minus the advance (or the raw days if negative), and
 * visit days left or the overshoot modulo the repeat days, e.g. 30 and 40 give 10%15 = 10.
 */
package com.mirodor.aimeishow.views.customerremind.util;

import com.mirodor.aimeishow.database.MFTStoredData;

public class MFTRemindUtil {
	
	public static int getDifferRemindBirthdays(int differDays){
		int days = differDays - MFTStoredData.getThis().getBirthdayRemindAdvanceFast();
		if (days < 0) {
			days = differDays;
		}
		return days;
	}
	
	public static int getDifferRemindDaodiandays(int differDays){
		int  days = MFTStoredData.getThis().getDaodianRemindDaysFast() - differDays;
		if (days < 0) {
			days = (-days)%MFTStoredData.getThis().getRepeatDaysFast();
		}
		return days;
	}
}
