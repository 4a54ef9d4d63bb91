/*
 * Receives push broadcasts, parses the JSON in their "data" extra into an MFTPushBean, and acts on
 * the bean's type. Update types start MFTSyncService tasks, and account types reset sync flags and
 * stored data through MFTNetSync. Order updates raise a system notification. When
 * MFTAppConfig.isDebug is set, each push first posts a bare notification.
 */
package com.mirodor.aimeishow.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirodor.aimeishow.bean.MFTPushBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.service.MFTSyncService;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.views.hairbill.MFTBillService;
import com.mirodor.mfthd.R;

import org.json.JSONObject;

public class MFTZReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Only an action equal to the package name plus ".message" is handled; for example,
		// package p gives p.message. Any other action is ignored.
		String pkgName = MFTMyApplication.getThis().getPackageName() + ".message";
		if (pkgName.equals(intent.getAction()))
		{

			Bundle b = intent.getExtras();
			if (b != null)
			{
				String data = b.getString("data");
				processPush(data);
			}

		}

	}

	private void processPush(String data)
	{

		MFTPushBean b = new MFTPushBean();
		// parsePush catches parse errors, so processing goes on with whatever the bean holds. A
		// missing or unknown type then matches no branch.
		parsePush(data, b);

		if (MFTAppConfig.isDebug)
			notifyMsg(b, data);

		String type = b.type;

		System.out.println("process type--->>" + b.type);

		if ("update_data".equals(type))
		{
			// arg is cast to String and used as the sync task's table name.
			MFTSyncService.getThis().startTask((String) b.arg);
		} else if ("bind_change".equals(type))
		{
			processBindChang(b);
		} else if ("login_else".equals(type))
		{
			// login_else and user_loginout share this path, and user_loginout_withoutExit ends in
			// the same MFTNetSync.LoginOut call.
			processLoginElse(b);
		} else if ("user_loginout".equals(type))
		{
			processLoginElse(b);
		} else if ("user_loginout_withoutExit".equals(type))
		{
			ProcessLoginElseWithoutExit(b);
		} else if ("user_order_changed".equals(type))
		{// 订单信息
			if (MFTBillService.isShowNow)
			{
				return;
			}
			Application app = MFTMyApplication.getThis();
			// 生成notification对象
			Notification notify = new Notification();
			notify.flags |= Notification.FLAG_SHOW_LIGHTS;
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
			notify.icon = R.drawable.app_logo;
			notify.when = System.currentTimeMillis();
			notify.tickerText = "您有一条水单状态更新啦！";
			Intent notifyIntent = new Intent(app, MFTBillService.class);
			// NEW_TASK lets the activity start from a notification outside any activity context.
			// CLEAR_TOP removes activities stacked above an existing instance.
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(app, 0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notify.contentIntent = contentIntent;
			NotificationManager nm = (NotificationManager) MFTMyApplication.getThis().getSystemService(
					Context.NOTIFICATION_SERVICE);
			// The id is fixed, so a newer order update replaces the previous notification instead
			// of adding another. AUTO_CANCEL dismisses it once tapped.
			nm.notify(1000000, notify);
		} else if ("user_shopinfo_changed".equals(type))
		{
			MFTSyncService.getThis().startTask("saloninfo");
		}
	}

	/**
	 * 处理账号其他地方登陆
	 */
	private void processLoginElse(MFTPushBean b)
	{
		MFTNetSync.LoginOut();
	}

	private void ProcessLoginElseWithoutExit(MFTPushBean b)
	{
		MFTNetSync.LoginOut();
	}

	/**
	 * 处理绑定时变化
	 */
	private void processBindChang(MFTPushBean b)
	{

		// Sync flags and database state are reset before the in-memory login info is cleared.
		MFTNetSync.BindChange();
		// 清除内存中的登录信息
		MFTStoredData.getThis().clearLoginInfo_inRam();

	}

	private void parsePush(String data, MFTPushBean b)
	{
		// Null or empty data is skipped, which leaves the bean as it was constructed.
		if (!TextUtils.isEmpty(data))
		{
			JSONObject joData = null;
			try
			{
				joData = new JSONObject(data);
				b.initValue(joData);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts an icon-only notification with no text or tap action under id 0, so each debug push
	 * replaces the last one.
	 */
	private synchronized void notifyMsg(MFTPushBean gtBean, String data)
	{
		Application app = MFTMyApplication.getThis();

		// 生成notification对象
		Notification notify = new Notification();
		notify.flags |= Notification.FLAG_SHOW_LIGHTS;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		notify.icon = R.drawable.app_logo;
		notify.when = System.currentTimeMillis();

		NotificationManager nm = (NotificationManager) MFTMyApplication.getThis().getSystemService(
				Context.NOTIFICATION_SERVICE);
		nm.notify(0, notify);

	}

}
