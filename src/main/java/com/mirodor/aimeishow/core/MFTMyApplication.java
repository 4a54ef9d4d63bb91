/*
 * Application object that stores a static instance and sets up debug logging on every process
 * start. It runs full startup only in the main process. Full startup marks the app as opened,
 * loads show data on a background thread, and initializes the database, UI helper and statistics.
 * It then runs first-open handling, installs a crash handler when MFTAppConfig.isDebug is set,
 * checks user info and schedules reminder alarms. The startup time is printed and, when isDebug is
 * set, written to a file on external storage.
 */
package com.mirodor.aimeishow.core;

import android.app.Application;
import android.os.Environment;

import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.mirodor.aimeishow.debug.MFTMyUncaughtExceptionHandler;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTShowData;
import com.mirodor.aimeishow.utils.MFTUIHelper;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.dalbeto.baidustat.BaiduStat;
import com.dalbeto.baidustat.bean.BaiduStatMarketData;
import com.dalbeto.debug.JKDebug;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class MFTMyApplication extends Application {
    private static MFTMyApplication instance;

    public static MFTMyApplication getThis() {
        //使用MFTMyApplication.getThis()前判空
        return instance;
    }
    @Override
    public void onCreate() {
        long start = System.currentTimeMillis();
        super.onCreate();
        // ContentProvider.onCreate runs before Application.onCreate, so getThis can return null to
        // a provider until this line has run.
        instance = this;
        JKDebug.Init(MFTAppConfig.isDebug?1:0, getApplicationContext(), "");
        // Other processes of the app skip init, so the database, stats and alarms are set up in
        // the main process only.
        if(MFTUtil.isInMainProcess(this)){
            this.init();
        }
        System.out.println("启动用时：" + (System.currentTimeMillis() - start));
        if (MFTAppConfig.isDebug)
            save("启动用时："+(System.currentTimeMillis()-start));

    }

    private void save(String text){
        boolean isExist=android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断是否挂载
        if (isExist){
            // The file is at a fixed path under external storage and is overwritten on each start.
            // If the MftHD folder is missing, FileOutputStream throws FileNotFoundException, which
            // is printed, and nothing is written.
            String filePath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/MftHD/init.txt";

            OutputStreamWriter outs = null;
            try {
                outs = new OutputStreamWriter(new FileOutputStream(filePath), "UTF8");
                BufferedWriter bfWrite=new BufferedWriter(outs);
                bfWrite.write(text);
                bfWrite.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch (Exception e){}
        }
    }

    private void init() {
        MFTStoredData.getThis().markOpenApp();
        // initData runs concurrently with the rest of init; nothing here waits for it to finish.
        new Thread(){
            @Override
            public void run() {
                MFTShowData.initData();
            }
        }.start();
        MFTDBManager.getThis().init();
        MFTUIHelper.init(this);
        BaiduStat.GetInstance().InitMarket(BaiduStatMarketData.CreaterMarketData("offical"));
        if (MFTStoredData.getThis().isFirstOpen()) {
            onFirstOpen();
        }
        if (MFTAppConfig.isDebug && MFTUtil.isInMainProcess(this))
            MFTMyUncaughtExceptionHandler.getInstance().init(getApplicationContext());
       MFTStoredData.getThis().checkUserInfo();
       //设置闹钟
        MFTStoredData.getThis().setAlarms(this, MFTStoredData.getThis().getRemindSettings());

    }

    private void onFirstOpen() {

    }

}
