/*
 * Static helpers shared across the app: display metrics for dp-to-pixel conversion, calendar-day
 * date arithmetic, string-to-number parsing that falls back to zero, mapping between UI labels and
 * stored keywords, UTF-8 stream and file I/O, size-bounded bitmap decoding, temporary and gallery
 * image files, system crop and share intents, button dialogs, and process control. Image loading
 * decodes in two passes: a bounds-only pass, a decode at the power-of-two sample size from
 * getSampleSize, then fitSize scales the result the rest of the way and recycles the intermediate
 * bitmap. Day differences truncate both instants to local midnight through startOfDay before
 * comparing. The only mutable shared state is the last accepted click time and the transliterator
 * built on first use, both held in static fields.
 */
package com.mirodor.aimeishow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirodor.aimeishow.bean.MFTPushBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.mfthd.R;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用通用工具：屏幕与dp、日期、字符串与数字、图片读写裁剪、对话框、分享、进程
 */
public final class MFTUtil {
    private static final String TAG = "MFTUtil";
    /**
     * Milliseconds in a 24-hour day; getDifferTowDate divides midnight-to-midnight spans by it and
     * rounds, so a 23- or 25-hour day at a daylight-saving switch still counts as one day.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Time of the last click that isFastDoubleClick let through; it starts at 0, so the first call
     * passes for any interval shorter than the current epoch time.
     */
    private static long lastClickTime;
    /**
     * Built on the first getPingYin call on Android 10 or later and reused afterwards; it stays
     * null on older systems.
     */
    private static Transliterator hanToLatin;

    private MFTUtil() {
    }

    // ---------------- 屏幕与dp ----------------

    private static DisplayMetrics getMetrics() {
        Context context = MFTMyApplication.getThis();
        // When the application context is null the system resources' display metrics are used
        // instead.
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenW() {
        return getMetrics().widthPixels;
    }

    public static int getScreenH() {
        return getMetrics().heightPixels;
    }

    /** 手机竖屏时的宽度，即屏幕较短的一边 */
    public static int getPhoneW() {
        // Example: a landscape 1920x1080 screen gives 1080.
        return Math.min(getScreenW(), getScreenH());
    }

    /** 屏幕密度，1dp对应的像素数 */
    public static float getDpiScale() {
        // density is 1.0 at 160 dpi, so a 480-dpi screen gives 3.0.
        return getMetrics().density;
    }

    /** dp转像素 */
    public static int getDpiScale(int dp) {
        // Same name as the float getter but takes dp and returns whole pixels by delegating to
        // getPixelFromDp.
        return getPixelFromDp(dp);
    }

    public static int getPixelFromDp(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 15dp at
        // density 1.5 is 22.5 and becomes 23.
        return (int) (dp * getDpiScale() + 0.5f);
    }

    public static float getPx_byDp(float dp) {
        // Unrounded counterpart of getPixelFromDp for code that works in float pixels.
        return dp * getDpiScale();
    }

    // ---------------- 日期 ----------------

    public static String formatData(Calendar cal, String pattern) {
        // A new formatter on each call keeps callers on different threads from sharing one
        // SimpleDateFormat, which is not thread-safe; Locale.CHINA fixes the month and weekday
        // names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(cal.getTime());
    }

    public static String getDateStr(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 按格式解析日期，解析失败返回0 */
    public static long getDateMilliSeconds(String date, String pattern) {
        try {
            // parse throws on text it cannot read, and the catch turns that, or any other
            // exception, into 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCurStringData() {
        return getDateStr(System.currentTimeMillis(), "yyyy年MM月dd日");
    }

    public static String getCurStringDataNoYear() {
        return getDateStr(System.currentTimeMillis(), "MM月dd日");
    }

    /** 服务器时间戳(秒) */
    public static long getServerTime(Calendar cal) {
        // Integer division drops the milliseconds: 1700000000999 ms becomes 1700000000 s.
        return cal.getTimeInMillis() / 1000;
    }

    private static long startOfDay(long millis) {
        // Local midnight of the given instant in the default time zone; clearing the time fields
        // leaves the calendar date unchanged.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** 两个时刻相差的天数(按日历日)，time1晚于time2时为正 */
    public static int getDifferTowDate(long time1, long time2) {
        // Both instants are moved to local midnight first, so time of day is ignored: 23:59 on one
        // day and 00:01 the next give 1. Dividing as double and rounding absorbs a 23- or 25-hour
        // day.
        return (int) Math.round((startOfDay(time1) - startOfDay(time2)) / (double) DAY_MS);
    }

    /** 距下一个生日的天数，今天生日为0，日期无法解析时为-1 */
    public static int getBirthdayDiffDays(String date, String pattern) {
        Date birthday;
        try {
            // An unparsable date returns -1 before any calendar work is done.
            birthday = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (Exception e) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        long today = startOfDay(System.currentTimeMillis());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(today);
        // Keeps the current year but takes month and day from the birthday, so the year of birth
        // does not matter; the time stays at today's midnight.
        next.set(next.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        // A date earlier this year moves to next year: a birthday two days ago gives roughly a
        // year ahead, one today stays at today and gives 0, one tomorrow gives 1.
        if (next.getTimeInMillis() < today) {
            next.add(Calendar.YEAR, 1);
        }
        // Both values sit at local midnight, so the difference is a whole number of days.
        return getDifferTowDate(next.getTimeInMillis(), today);
    }

    /** "HH:mm" -> {时, 分} */
    public static int[] getDateOfHourAndMin(String time) {
        // Both slots start at 0 and keep it when their part is missing or not a number: "8" alone
        // gives {8, 0}, because reading arr[1] throws after the hour was already set.
        int[] rst = new int[2];
        try {
            String[] arr = time.split(":");
            rst[0] = Integer.parseInt(arr[0].trim());
            rst[1] = Integer.parseInt(arr[1].trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /** "yyyy-MM-dd HH:mm:ss" -> {年, 月, 日, 时, 分, 秒} */
    public static String[] parseTime(String time) {
        // Splits at each hyphen, space or colon, so the full pattern gives six strings; a date
        // without a time gives three, and doubled separators produce empty entries.
        return time.split("[- :]");
    }

    /** 起止日期(yyyy-M-d)是否有效：都能解析且开始不晚于结束 */
    public static boolean compareData(EditText etStart, EditText etEnd) {
        // The single-letter M and d fields also accept two-digit month and day when parsing.
        long start = getDateMilliSeconds(etStart.getText().toString(), "yyyy-M-d");
        long end = getDateMilliSeconds(etEnd.getText().toString(), "yyyy-M-d");
        // 0 is getDateMilliSeconds' failure value, so either field being unparsable makes the
        // range invalid; equal dates count as valid.
        return start != 0 && end != 0 && start <= end;
    }

    // ---------------- 字符串与数字 ----------------

    public static boolean isStringEmply(String str) {
        // trim makes whitespace-only text count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNumber(String str) {
        // Accepts an optional leading minus, digits, and an optional dot followed by digits: -12
        // and 3.5 pass; +1, .5, 1. and 1e3 do not.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static boolean isEnglishChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static String CheckValidFloat(String str) {
        // Valid text comes back unchanged, so 3.50 stays 3.50.
        return isNumber(str) ? str : "0";
    }

    public static String CheckValidInt(String str) {
        // Goes through double and the int cast drops the fraction toward zero: -3.9 gives -3.
        return isNumber(str) ? String.valueOf((int) Double.parseDouble(str)) : "0";
    }

    public static float StringToFloat(String str) {
        try {
            // Float.parseFloat accepts more than isNumber does, such as +1, 1e3 or NaN; null or
            // unparsable text gives 0 through the catch.
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int stringToInt(String str) {
        try {
            // Parses as double and then truncates, so 7.8 gives 7; values beyond int range clamp
            // to Integer.MAX_VALUE or MIN_VALUE under Java's cast rules.
            return (int) Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long strToLong(String str) {
        try {
            // Unlike stringToInt, a fraction such as 7.8 throws here and gives 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatNum(double num, int decimals) {
        // Locale.US forces a dot as the decimal separator; decimals 2 turns 3.14159 into 3.14,
        // with half-up rounding.
        return String.format(Locale.US, "%." + decimals + "f", num);
    }

    /** 界面上的标签 -> 数据库/服务器里的关键字(与MFTNetSend.AddWorks一致) */
    public static String getSqlKeyword(String keyword) {
        if (keyword == null) {
            return "";
        }
        // Each replace runs over the whole string in turn, mapping three UI labels to their stored
        // keywords; getForegroundKeyword applies the same pairs in reverse.
        return keyword.replace("瓜子", "基础").replace("鹅蛋", "蛋形").replace("洋梨", "三角");
    }

    /** 数据库/服务器里的关键字 -> 界面上的标签 */
    public static String getForegroundKeyword(String keyword) {
        // Reverses getSqlKeyword's pairs so that stored text reads with the UI labels again.
        return keyword.replace("基础", "瓜子").replace("蛋形", "鹅蛋").replace("三角", "洋梨");
    }

    /** 关键字以空格连接，MFTDBUtil.getMulSearchSql按空格做"与"查询 */
    public static String listToStr_keywords(ArrayList<String> keywords) {
        // a group left unpicked gives a null entry: it filters nothing
        ArrayList<String> words = new ArrayList<>();
        if (keywords != null) {
            for (String k : keywords) {
                if (!isStringEmply(k)) {
                    words.add(k);
                }
            }
        }
        // A null or empty list yields an empty string; {"a", null, " ", "b"} gives "a b".
        return TextUtils.join(" ", words);
    }

    /** 原图地址 -> 小图地址：在扩展名前插入"_s" */
    public static String getInsert_SImgStr(String url) {
        // Null or blank input comes back unchanged.
        if (isStringEmply(url)) {
            return url;
        }
        int dot = url.lastIndexOf('.');
        // A dot only starts the extension if it lies after the last slash: .../img.d/photo becomes
        // .../img.d/photo_s, while .../a.jpg becomes .../a_s.jpg. Without any dot, lastIndexOf
        // gives -1 and the suffix is appended.
        if (dot <= url.lastIndexOf('/')) {
            return url + "_s";
        }
        return url.substring(0, dot) + "_s" + url.substring(dot);
    }

    /** 汉字转拼音(Android 10起用系统ICU，更早的系统原样返回) */
    public static String getPingYin(String str) {
        if (str == null) {
            return "";
        }
        // The android.icu Transliterator exists from Android 10 on, so on older systems the text
        // comes back as it is, Han characters included.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return str;
        }
        if (hanToLatin == null) {
            // Han-Latin produces pinyin with tone marks, and Latin-ASCII then reduces it to plain
            // ASCII letters.
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each Han character is transliterated on its own, so syllables are joined without
            // spaces; all other characters, digits and Latin letters included, are copied
            // unchanged.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                sb.append(hanToLatin.transliterate(String.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 拼音首字母(大写)，非字母为"#" */
    public static String getAlpha(String str) {
        // Only the first non-blank character is checked, and it must already be a Latin letter;
        // Chinese text gives # unless it was converted first, for example by getPingYin.
        if (isStringEmply(str) || !isEnglishChar(str.trim().charAt(0))) {
            return "#";
        }
        // Example: "  zhang" gives "Z"; Locale.US keeps upper-casing independent of the device
        // locale.
        return String.valueOf(str.trim().charAt(0)).toUpperCase(Locale.US);
    }

    /** 解析推送数据 */
    public static void parsePush(String data, MFTPushBean bean) {
        // Null or empty data leaves the bean untouched; a JSON error, or one thrown by initValue,
        // is only printed.
        if (!TextUtils.isEmpty(data)) {
            try {
                bean.initValue(new JSONObject(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showMyLog(String msg) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    /** 防止连续点击：距上次有效点击不足interval毫秒时返回true */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // With interval 500 and accepted clicks at 0, 300 and 600 ms: the click at 300 is rejected
        // and does not move lastClickTime, so the one at 600 passes. A single static timestamp is
        // shared by every caller, so a click on one button can block another button within the
        // interval.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---------------- 文件 ----------------

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 读出整个流(UTF-8)，读完关闭 */
    public static StringBuffer read(InputStream in) {
        // The buffer is returned even after an error and then holds whatever was read before it.
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            char[] buf = new char[4096];
            int len;
            // Reads up to 4096 chars at a time until read returns -1 at the end of the stream.
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, so callers must not use it afterwards.
            closeQuietly(in);
        }
        return sb;
    }

    public static String read(FileInputStream in) {
        // The cast selects the InputStream overload; without it this method would call itself.
        return read((InputStream) in).toString();
    }

    /** 把文本(UTF-8)写到path，目录不存在则创建 */
    public static void saveFile(String content, String path) {
        File file = new File(path);
        // Missing parent directories are created first; the file is overwritten, not appended to.
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            // A write error is only printed, so callers get no signal that saving failed.
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /** 关闭流，null时什么都不做，关闭出错只打印 */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 临时目录下一个新的文件名(文件尚未创建) */
    public static File getTmpFile(String ext) {
        // The name is the current time in ms plus the extension, e.g. 1700000000000.jpg; two calls
        // in the same millisecond give the same name.
        return new File(MFTAppConfig.getTmpDir(), System.currentTimeMillis() + "." + ext);
    }

    private static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // true only once the whole source has been copied; on failure dest may already exist
            // with part of the content.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally whether or not the copy succeeded.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    // ---------------- 图片 ----------------

    public static void recycleBm(Bitmap bm) {
        // A null or already recycled bitmap is skipped, so calling this again does nothing.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /** 按最大尺寸算出解码的采样率(2的幂) */
    private static int getSampleSize(int w, int h, PointF maxSize) {
        int sample = 1;
        // Doubles the sample while the next halving still keeps both sides at or above the limit.
        // Example: 4000x3000 with max 1000x1000 gives 2 (4000/4 is still 1000, but 3000/4 = 750 is
        // below 1000), so about 2000x1500 is decoded and fitSize scales that to 1000x750.
        while (w / (sample * 2) >= maxSize.x && h / (sample * 2) >= maxSize.y) {
            sample *= 2;
        }
        return sample;
    }

    /** 等比缩小到maxSize以内，原图被替换时回收原图 */
    private static Bitmap fitSize(Bitmap bm, PointF maxSize) {
        if (bm == null) {
            return null;
        }
        // Scaling by the tighter side keeps the aspect ratio; a scale of 1 or more means the
        // bitmap already fits, and it is returned as it is, never enlarged.
        float scale = Math.min(maxSize.x / bm.getWidth(), maxSize.y / bm.getHeight());
        if (scale >= 1) {
            return bm;
        }
        // Math.max(1, ...) keeps a very thin image from scaling to a zero side, which
        // createScaledBitmap rejects.
        Bitmap rst = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
                Math.max(1, (int) (bm.getHeight() * scale)), true);
        // createScaledBitmap can return the same bitmap, which must not be recycled; otherwise the
        // source is freed, so callers must not use bm after this call.
        if (rst != bm) {
            bm.recycle();
        }
        return rst;
    }

    public static Bitmap loadBm_limitSize(String path) {
        return loadBm_limitSize(path, MFTAppConfig.loadBm_limitSize_def);
    }

    /** 读取图片文件并限制在maxSize以内，失败返回null */
    public static Bitmap loadBm_limitSize(String path, PointF maxSize) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // This first pass reads only the header into outWidth and outHeight without allocating
        // pixels; a missing or undecodable file leaves them at 0 or below and returns null.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        if (op.outWidth <= 0 || op.outHeight <= 0) {
            return null;
        }
        op.inSampleSize = getSampleSize(op.outWidth, op.outHeight, maxSize);
        // The second pass decodes for real at the reduced sample size, and fitSize then brings the
        // result within maxSize.
        op.inJustDecodeBounds = false;
        return fitSize(BitmapFactory.decodeFile(path, op), maxSize);
    }

    /** 读取assets里的图片，不存在返回null */
    public static Bitmap parseBmpFromAssets(String path) {
        InputStream is = null;
        try {
            is = MFTMyApplication.getThis().getAssets().open(path);
            // Decoded at full size with no limit; the stream is closed in finally after decoding.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            // A missing asset, an I/O error or a null application instance all end up here as
            // null.
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /** 读取assets里的图片并限制在maxSize以内，不存在返回null */
    public static Bitmap parseBmpFromAssets(String path, PointF maxSize) {
        InputStream is = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            is = MFTMyApplication.getThis().getAssets().open(path);
            BitmapFactory.decodeStream(is, null, op);
            // The bounds pass consumes the asset stream, so it is closed and the asset reopened
            // for the real decode; finally closes whichever stream is current.
            is.close();
            // If the bounds pass found no size, outWidth and outHeight are -1, the sample stays 1,
            // and the null decode result passes through fitSize as null.
            op.inSampleSize = getSampleSize(op.outWidth, op.outHeight, maxSize);
            op.inJustDecodeBounds = false;
            is = MFTMyApplication.getThis().getAssets().open(path);
            return fitSize(BitmapFactory.decodeStream(is, null, op), maxSize);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    public static File saveTmpImage(Bitmap bm) {
        return saveTmpImage(bm, MFTAppConfig.getTmpDir());
    }

    /** 把图片存为dir下的新jpg文件，失败返回null */
    public static File saveTmpImage(Bitmap bm, File dir) {
        FileOutputStream fos = null;
        try {
            dir.mkdirs();
            // createTempFile puts a unique part between prefix and suffix and creates the empty
            // file, so names do not collide within dir.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            fos = new FileOutputStream(file);
            // JPEG at quality 100; JPEG keeps no alpha channel.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
    }

    /** 把图片居中裁成size的比例并缩放到size大小，存为新的临时文件；读不出图片时返回原文件 */
    public static File cropImage(File src, PointF size) {
        // Decodes at most twice the target size, enough for the crop while limiting memory.
        Bitmap bm = loadBm_limitSize(src.getAbsolutePath(), new PointF(size.x * 2, size.y * 2));
        if (bm == null) {
            return src;
        }
        // The larger scale makes the target cover the bitmap, so only the overflowing side is
        // trimmed. Example: bitmap 800x600 and size 400x400 give scale = max(0.5, 0.667) = 0.667,
        // w = min(800, 600) = 600, h = min(600, 600) = 600, so a centred 600x600 square is cut
        // from x = 100 and scaled to 400x400.
        float scale = Math.max(size.x / bm.getWidth(), size.y / bm.getHeight());
        // min keeps rounding from making the crop one pixel wider or taller than the bitmap.
        int w = Math.min(bm.getWidth(), Math.round(size.x / scale));
        int h = Math.min(bm.getHeight(), Math.round(size.y / scale));
        Bitmap cut = Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
        Bitmap rst = Bitmap.createScaledBitmap(cut, (int) size.x, (int) size.y, true);
        File file = saveTmpImage(rst);
        // All three bitmaps are recycled after saving; when createBitmap or createScaledBitmap
        // returned the same object, recycleBm sees it as already recycled and skips it.
        recycleBm(bm);
        recycleBm(cut);
        recycleBm(rst);
        // A failed save falls back to the source file, so callers always receive a file.
        return file == null ? src : file;
    }

    private static Intent getCropIntent(Uri src, Uri out, int outX, int outY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is the output size itself, so 300x200 asks for a 3:2 crop delivered at
        // 300x200 pixels.
        intent.putExtra("aspectX", outX);
        intent.putExtra("aspectY", outY);
        intent.putExtra("outputX", outX);
        intent.putExtra("outputY", outY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is expected at the out URI given through
        // EXTRA_OUTPUT rather than inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /** 调用系统裁剪，结果写入out，回到fragment的onActivityResult(requestCode) */
    public static void cropImageByUri_a(Fragment fragment, Uri src, Uri out, int outX, int outY, int requestCode) {
        fragment.startActivityForResult(getCropIntent(src, out, outX, outY), requestCode);
    }

    /** 调用系统裁剪，结果写入out，回到activity的onActivityResult(requestCode) */
    public static void cropImageByUri_a(Activity activity, Uri src, Uri out, int outX, int outY, int requestCode) {
        activity.startActivityForResult(getCropIntent(src, out, outX, outY), requestCode);
    }

    /** 复制到相册目录并加入系统相册，返回相册里的文件，失败返回null */
    public static File saveImg_toGalleryNoToast(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // Keeps the source file name, so a file of that name already in the gallery directory is
        // overwritten.
        File dest = new File(MFTAppConfig.getGalleryDir(), file.getName());
        if (!copyFile(file, dest)) {
            return null;
        }
        try {
            // Registering with the media store is best effort: an exception is printed and the
            // copied file is still returned.
            MediaStore.Images.Media.insertImage(MFTMyApplication.getThis().getContentResolver(),
                    dest.getAbsolutePath(), dest.getName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    public static void saveImg_toGallery(File file) {
        if (saveImg_toGalleryNoToast(file) != null) {
            MFTUIHelper.showToast("图片已保存至相册");
        } else {
            MFTUIHelper.showToast("保存失败，请稍后再试！");
        }
    }

    // ---------------- 分享 ----------------

    public static void doShare(Activity activity, String text) {
        doShare(activity, text, null);
    }

    /** 系统分享，img为null时只分享文字 */
    public static void doShare(Activity activity, String text, Uri img) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (img == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, img);
        }
        // createChooser always shows the picker with the given title instead of opening a default
        // app.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    // ---------------- 对话框 ----------------

    /** 点击按钮时关闭对话框，再执行listener(可为null) */
    private static void bindButton(final Dialog dialog, View button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed and may open another dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /** 确认对话框：确定/取消 */
    public static void showDialog(Activity activity, String msg, View.OnClickListener yes,
                                  View.OnClickListener no, boolean cancelable) {
        // Buttons get null listeners here and the real ones after show, since
        // AlertDialog.getButton returns null until the dialog has been shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        // Setting the button's own click listener replaces AlertDialog's automatic dismiss, which
        // bindButton restores by dismissing itself.
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), yes);
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), no);
    }

    /** 带图标的单按钮对话框，返回对话框以便之后判断/关闭 */
    public static Dialog showOkDialog(Activity activity, String msg, int iconRes,
                                      View.OnClickListener ok, boolean cancelable) {
        // 20dp of padding around the content, with half of it between the icon and the text.
        int pad = getPixelFromDp(20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        ImageView ivIcon = new ImageView(activity);
        ivIcon.setImageResource(iconRes);
        content.addView(ivIcon);
        TextView tvMsg = new TextView(activity);
        tvMsg.setText(msg);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(0, pad / 2, 0, 0);
        content.addView(tvMsg);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("确定", null)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), ok);
        return dialog;
    }

    /**
     * 用指定布局的对话框：布局里R.id.btnOk / R.id.btnCancel为确定/取消，msg非空时显示在R.id.tv_content
     */
    public static void showSpecificDialog(Activity activity, int layoutId, String msg,
                                          View.OnClickListener yes, View.OnClickListener no, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, which is why the title is removed
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_content);
        // The layout's own text stays when msg is blank or the layout has no R.id.tv_content.
        if (tvMsg != null && !isStringEmply(msg)) {
            tvMsg.setText(msg);
        }
        // The layout must contain both R.id.btnOk and R.id.btnCancel, since bindButton sets a
        // listener on each view found.
        bindButton(dialog, view.findViewById(R.id.btnOk), yes);
        bindButton(dialog, view.findViewById(R.id.btnCancel), no);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    // ---------------- 应用与进程 ----------------

    private static PackageInfo getPackageInfo() {
        Context context = MFTMyApplication.getThis();
        try {
            // Flag 0 asks only for basic package info; a lookup failure is printed and gives null,
            // which the two getters turn into empty text or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and therefore false; a network that exists but is not yet
        // connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 当前进程名是否等于包名(主进程) */
    public static boolean isInMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null. The current process is found by pid; only a name exactly equal to
        // the package counts, so a process named package:suffix gives false, as does a pid missing
        // from the list.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    /** 结束该包名的其他进程，最后结束本进程 */
    public static void killApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        int pid = Process.myPid();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // The prefix match also covers secondary processes named package:suffix; the own
                // pid is skipped here so it can be killed last.
                if (info.pid != pid && info.processName.startsWith(packageName)) {
                    Process.killProcess(info.pid);
                }
            }
        }
        // The own process is killed last because nothing after this call runs once it dies.
        Process.killProcess(pid);
    }
}
