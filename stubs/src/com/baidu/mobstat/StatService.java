// Stand-in for Baidu Mobile Stats' StatService (mtj-sdk has no onResume/onPause(support Fragment)): only what BaiduStat and BaiduStatConfig call; it sends nothing anywhere.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;

/**
 * Local statistics: page visits with their duration and events are written to the log when debug
 * is on; the send settings are noted the same way. Nothing leaves the device.
 */
public class StatService {
    private static final String TAG = "StatService";
    private static boolean debugOn = false;
    private static final HashMap<String, Long> pageStart = new HashMap<String, Long>();

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        record("channel " + channel + (saveChannel ? " (saved)" : ""));
    }

    public static void onResume(Activity activity) {
        pageStart(activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        pageEnd(activity.getClass().getName());
    }

    public static void onResume(Fragment fragment) {
        pageStart(fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        pageEnd(fragment.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void setLogSenderDelayed(int seconds) {
        record("send delay " + seconds + " s");
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int hours, boolean onlyWifi) {
        record("send strategy " + strategy + " every " + hours + " h" + (onlyWifi ? " on wifi only" : ""));
    }

    public static void setSessionTimeOut(int seconds) {
        record("session timeout " + seconds + " s");
    }

    public static void setForTv(Context context, boolean forTv) {
        record("tv app " + forTv);
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    private static void pageStart(String page) {
        synchronized (pageStart) {
            pageStart.put(page, System.currentTimeMillis());
        }
        record("page start " + page);
    }

    private static void pageEnd(String page) {
        Long start;
        synchronized (pageStart) {
            start = pageStart.remove(page);
        }
        record("page end " + page + (start == null ? "" : " after " + (System.currentTimeMillis() - start) + " ms"));
    }

    private static void record(String text) {
        if (debugOn) {
            Log.d(TAG, text);
        }
    }
}
