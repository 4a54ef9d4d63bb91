/*
 * Holds app-wide static settings and builds the app's folders on external storage. getHomeDir
 * resolves to the external storage root plus appType and creates the folder when it is missing.
 * The gallery, tmp, update, log and other sub-folder getters all build on it. Home, tmp and
 * gallery are cached in static fields, while update and getSubDir build a new File on each call.
 * Every getter checks existence on each call, so a folder deleted at runtime is created again.
 */
package com.mirodor.aimeishow.utils;

import android.graphics.PointF;
import android.os.Environment;

import java.io.File;

public class MFTAppConfig {
    public static final boolean toShowIntro_whenUpdate = false;
    public static boolean isDebug = false;
    /**
     * Copies isDebug once at class initialisation; since isDebug is not final, later assignments
     * to it do not change this value.
     */
    public static final boolean isDebug_useIncSync = isDebug;

    public static String appType = "MftHD";
    public static String tencentStatKey = "YOUR_TENCENT_STAT_KEY";
    public static String osType = "android";
    public static final int AVATAR_SIDE = 500;

    public static final int IMGLOADER_CHACHE = 1;
    public static final int IMGLOADER_SAVED = 2;

    public static final String APPTYPE_SJMFT = "MftHD";
    /**
     * Both login paths are fixed when the class loads, using whatever MFTUtil.getSDPath returns at
     * that moment.
     */
    public static final String LOGININFO_PATH = MFTUtil.getSDPath()
            + "/mirodor/login/loginInfo";
    public static final String LOGININFOAVATAR_PATH = MFTUtil.getSDPath()
            + "/mirodor/login/avatar.JPEG";
    public static String disName = "艾秀美发通";
    public static String DIR_NAME_GALLERY = "gallery";

    private static File galleryDir;
    private static File homeDir;
    private static File tmpDir;


    public static String path_quesImgs = "ques/imgs/";

    // 发型设计模块特供
    public static String path_HairDesign = "hairdesign/";
    /**
     * Built from APPTYPE_SJMFT rather than appType, so changing appType does not move it; with the
     * current values it is the external storage root plus "/MftHD/hairdesign/".
     */
    public static String localPath_HairDesign = Environment.getExternalStorageDirectory() + "/" + APPTYPE_SJMFT + "/" + path_HairDesign;

    // 列表隔行背景色
    public static int[] lv_inter_colors = new int[]{0xffe0e0e0, 0xffefefef};

    /**
     * Default width and height limit of 700 by 900 that MFTHairDesignInfo passes to
     * MFTUtil.loadBm_limitSize for album photos.
     */
    public static PointF loadBm_limitSize_def = new PointF(700, 900);

    /**
     * The File is cached, but existence is checked on every call; the result of mkdirs is not
     * inspected.
     */
    public static File getHomeDir() {
        if (null == homeDir) {
            homeDir = new File(Environment.getExternalStorageDirectory(),
                    "/" + appType);
        }
        if (!homeDir.exists()) {
            homeDir.mkdirs();
        }
        return homeDir;
    }

    public static File getTmpDir() {
        if (null == tmpDir) {
            tmpDir = new File(getHomeDir(), "tmp");
        }
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
            // The .nomedia marker goes into the home folder, not tmp, and is only attempted when
            // the tmp folder had to be created.
            File fNoMedia = new File(getHomeDir(), ".nomedia");
            try {
                fNoMedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpDir;
    }


    public static File getLogDir() {
        return getSubDir("log");
    }

    public static File getGalleryDir() {
        if (null == galleryDir) {
            galleryDir = new File(getHomeDir(), "gallery");
        }
        if (!galleryDir.exists()) {
            galleryDir.mkdirs();
        }
        return galleryDir;
    }


    public static File getUpdateDir() {
        File updateDir = new File(getHomeDir(), "update");
        if (!updateDir.exists()) {
            updateDir.mkdirs();
        }
        return updateDir;
    }

    /**
     * For example, getSubDir("log") yields the home folder plus "/log" and creates it if absent;
     * createFile alone only builds the File and creates nothing.
     */
    public static File getSubDir(String subDir) {
        File file = createFile(subDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File createFile(String subDir) {
        return new File(getHomeDir(), subDir);
    }
}
