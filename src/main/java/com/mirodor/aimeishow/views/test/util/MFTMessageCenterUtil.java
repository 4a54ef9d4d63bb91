/*
 * Static helpers for a message center. They hold broadcast action names and a client ID read from
 * shared preferences when the class loads. The JSON lookups return an empty string or null instead
 * of throwing. Other helpers read a stream into a string, URL-encode the file name of a path,
 * launch another app by package, and open the installer for a downloaded APK only after it parses
 * as a package.
 */
package com.mirodor.aimeishow.views.test.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mirodor.aimeishow.core.MFTMyApplication;
import com.dalbeto.control.JKToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MFTMessageCenterUtil {
    private static final String  TAG = "Util";
    public static boolean isDebug = true;
    /**
     * 绑定
     */
    public static final String BROADCAST_BIND = "com.mirodor.message.center.bind";
    
    public static final String BROADCAST_BIND_SUCCESS = "com.mirodor.aimeishow.launcher.bindSuccess";
    
    /**
     * Public and mutable. The static block sets it from the "messageCenter" preference "clientID",
     * or to an empty string when that key is absent.
     */
    public static String bindClientID = "";
    
    /**
     * 消息中心
     */
    public static final String BROADCAST_MANGEMENT = "com.mirodor.aimeishow.message.center.message";

    /**
     * 检测升级
     */
    public static final String BROADCAST_CHECK_UPDATE = "com.mirodor.aimeishow.message.center.check.update";

    /**
     * 安装静默
     */
    public static final String BROADCAST_INSTALL = "com.mirodor.silence.packageinstaller.install";
    public static final String BROADCAST_UNINSTALL = "com.mirodor.silence.packageinstaller.uninstall";
    
    static {
    	// Runs on first use of the class, so MFTMyApplication.getThis() must already return the
    	// application by then. Mode 0 is MODE_PRIVATE.
    	SharedPreferences sp = MFTMyApplication.getThis().getSharedPreferences("messageCenter", 0);
    	bindClientID = sp.getString("clientID", "");
    	Log.i(TAG, "read sp clientID is" + bindClientID);
    }

    /**
     * 发送广播
     *
     * @param activity
     * @param action
     * @param json
     */
    public static void sendBroadcast(Context activity, String action, String json) {
        // Builds an implicit broadcast that carries only the action, with the JSON payload under
        // the "data" extra.
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putString("data",json);
        intent.putExtras(bundle);
        activity.sendBroadcast(intent);
    }
    /**
     * 解析json字符串
     * @param json
     * @param str
     * @return
     */
    public static String getJsonString (String json, String str) {
		// Returns an empty string if the JSON fails to parse. optString also gives an empty string
		// for a missing key and the text form of a non-string value, so a number 5 becomes "5".
		String s = "";
		try {
			JSONObject jsonObj = new JSONObject(json);
			s = jsonObj.optString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
    /**
     * 解析jsonObject
     * @param json
     * @param str
     * @return
     */
    public static String getJsonObject (String json, String str) {
		// getJSONObject throws when the key is missing or is not an object, so both cases return
		// an empty string, the same as invalid JSON.
		String s = "";
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject temp = jsonObj.getJSONObject(str);
			s = temp.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
    /**
     * jsonArray
     * @param json
     * @param str
     * @return
     */
    public static JSONArray getJsonArray (String json, String str) {
		// Returns null when the JSON fails to parse, the key is missing, or the value is not an
		// array.
		JSONArray array = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			array = jsonObj.optJSONArray(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}


    /**
     * Copies the stream in 1024-byte chunks until read returns -1. The bytes are decoded with the
     * platform default charset and the whole text is logged. The stream is left open for the
     * caller to close.
     */
    public static String read(InputStream instream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = instream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        String ret = new String(bos.toByteArray());
        Log.i("Util", "---stat>>"+ret);
        return ret;
    }

    /**
     * 拼接编码后的url
     * @param url
     * @return Encodeurl
     */
    public static String getEncodeUrl(String url){
        // Encodes only the text after the last '/'. For example, "dir/a b.png" becomes
        // "dir/a+b.png", because URLEncoder turns spaces into '+'. With no '/' at all, the whole
        // string is encoded with an empty prefix.
        String encodeUrl="";
        String filename = url.substring(url.lastIndexOf('/') + 1);
        try {
            String names = URLEncoder.encode(filename,"UTF-8");
            encodeUrl = url.substring(0,url.lastIndexOf("/")+1)+ names;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encodeUrl = url.substring(0,url.lastIndexOf("/")+1)+filename;
        }
        return encodeUrl;
    }
    
    /**
     *
     * @param context
     * @param packageName
     * @return 启动应用
     */
    public static boolean startAnotherApp(Context context, String packageName){
        try {
            // Any exception while finding or starting the launch intent makes the method return
            // false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件是完整的apk时安装，否则提示并删除
     *
     * @param file
     *            文件
     */
    public static void installFile(File file) {
        // The APK is checked before the installer is opened. FLAG_ACTIVITY_NEW_TASK is needed
        // because the intent is started from the application context, not from an activity.
        if (getUninatllApkInfo(file.toString())) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            MFTMyApplication.getThis().startActivity(intent);
        }

        else {
            JKToast.Show("文件损坏，请重新下载", Toast.LENGTH_LONG);
            if (file != null && file.exists()) {
                file.delete();
            }

        }
    }

    /**
     * 检测该文件是否可用
     *
     */
    public static boolean getUninatllApkInfo(String filePath) {

        // Returns true only when getPackageArchiveInfo returns a non-null PackageInfo; a null
        // result or any exception gives false.
        boolean result = false;
        try {
            PackageInfo info = MFTMyApplication.getThis().getPackageManager()
                    .getPackageArchiveInfo(filePath,
                            PackageManager.GET_ACTIVITIES);
            Log.i(TAG, "1");
            if (info != null) {
                result = true;
                Log.i(TAG, "完整");
            } else {
                result = false;
                Log.i(TAG, "不完整");
            }
        } catch (Exception e) {
            result = false;
            Log.i(TAG, "不完整");
        }
        return result;
    }
}
