/*
 * Lazily created singleton that keeps app state across launches: the logged-in user's profile,
 * reminder settings and launch mode, mostly in a private SharedPreferences file named "share". The
 * profile is also kept as a DES-encrypted file on external storage. getLoginInfo loads that file
 * into a static cache, setUserinfo writes both the file and the cache, and loginOut clears both.
 * The static *_fast helpers read ids from that cache and return 0 when nobody is logged in. A
 * separate in-memory order list tracks a current position, and the add and delete methods shift it
 * so it keeps pointing at the same order.
 */
package com.mirodor.aimeishow.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTOrderItemBean;
import com.mirodor.aimeishow.bean.MFTRemindSettingBean;
import com.mirodor.aimeishow.bean.MFTUserInfoBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.net.MFTNetSync;
import com.mirodor.aimeishow.utils.MFTDESEncrypt;
import com.mirodor.aimeishow.utils.MFTJsonUtil;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.mirodor.aimeishow.views.customerremind.util.MFTAlarmUtil;
import com.dalbeto.algorithm.JKFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MFTStoredData {
    /**
     * The same location that getLoginInfo reads and loginOut deletes, which build the path on
     * their own.
     */
    public static final String LOGININFO_PATH = MFTUtil.getSDPath() + "/mirodor/login/loginInfo";
    private static MFTStoredData instance;
    private boolean isOpenMarked = false;
    public static final int LMODE_NEW_INSTALL = 1;
    public static final int LMODE_UPDATE = 2;
    public static final int LMODE_AGAIN = 3;
    /**
     * Stays LMODE_AGAIN until markOpenApp runs.
     */
    private int launchMode = LMODE_AGAIN;
    private SharedPreferences share;
 
    
    private static MFTUserInfoBean loginInfo;
    private MFTStoredData() {

        share =  MFTMyApplication.getThis().getSharedPreferences("share", 0);
    }
    
    public static MFTStoredData getThis() {
        if (instance == null) {
            instance = new MFTStoredData();
        }
        return instance;
    }
    
    /**
     * Does nothing when no user is logged in. A user-id change takes priority over a salon-id
     * change, so only one of the two sync calls fires. The ids are then stored so the same change
     * is not reported again.
     */
    public void checkUserInfo(){
    	
		if (getLoginInfo() != null) {
			long last_userId = share.getLong("last_userId", 0);
			long last_salonId = share.getLong("last_salonId", 0);
    		long cur_userId = getUid_fast();
			long cur_salonId = getSUid_Fast();
    		if(last_userId != cur_userId) MFTNetSync.LoginOut(); //用户的用户id变了，那么可以理解为上一个用户loginout了
    		else if(last_salonId != cur_salonId) MFTNetSync.BindChange(); //用户的沙龙id变了，那么可以理解为上一个用户的绑定解除了
    		share.edit().putLong("last_userId",cur_userId).commit();
    		share.edit().putLong("last_salonId",cur_salonId).commit();
    	}
    }
    /**
     * Clears only the cache, so the next getLoginInfo reads the file again.
     */
    public void clearLoginInfo_inRam(){
    	loginInfo = null;
    }
    /**
     * The file is read, decrypted and parsed once, then cached in
     * loginInfo. An empty result or a parse failure logs out, which deletes the file, and returns
     * null.
     */
    public MFTUserInfoBean getLoginInfo() {
            if (loginInfo == null) {
                String strInfo = null;
                try {
                    FileInputStream fileInput = new FileInputStream(
                            new File(MFTUtil.getSDPath(),
                                    "/mirodor/login/loginInfo"));

                    strInfo = MFTUtil.read(fileInput);
                    strInfo = MFTDESEncrypt.decrypt(strInfo);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // A read or decrypt failure leaves strInfo null, so it takes this logout path.
                if (TextUtils.isEmpty(strInfo)) {
                    loginOut();
                    return null;
                }
                try {
                	if(loginInfo == null) loginInfo = new MFTUserInfoBean();
                    MFTJsonUtil.parseUserInfo(new JSONObject(strInfo), loginInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Drops a partly filled bean so callers never receive it.
                    loginInfo = null;
                    loginOut();
                }
            }
            return loginInfo;
    }

    public void setUserinfo(JSONObject joMyInfo){
        // The file is written first, so a later reload after clearLoginInfo_inRam sees the same
        // data.
        MFTUtil.saveFile(MFTDESEncrypt.encrypt(joMyInfo.toString()), LOGININFO_PATH);
        if(loginInfo == null) loginInfo = new MFTUserInfoBean();
        MFTJsonUtil.parseUserInfo(joMyInfo, loginInfo);
        // Recording the ids here keeps checkUserInfo from treating this login as a user or salon
        // change.
        share.edit().putLong("last_userId", loginInfo.getUid()).commit();
        share.edit().putLong("last_salonId", loginInfo.getS_uid()).commit();
    }

    public void loginOut() {
        loginInfo = null;
        // isLogin() checks the cache and file, not this preference flag.
        share.edit().putBoolean("isLogin", false).commit();
        JKFile.DeleteFile(MFTUtil.getSDPath() + "/mirodor/login/loginInfo");
        
    }
    /**
     * 判断是否是登录用户
     * */
    public boolean isLogin(){
        return getLoginInfo() != null;
    }
    /**
     * The first call may load the file, and the second getLoginInfo call then hits the cache.
     */
    public static long getUid_fast(){
    	return getThis().getLoginInfo() == null?0:getThis().getLoginInfo().getUid();
    }
    public static long getSUid_Fast(){
    	return getThis().getLoginInfo() == null?0:getThis().getLoginInfo().getS_uid();
    }
    public static long getSUidOrUid_fast(){
    	return getThis().getLoginInfo() == null?0:getThis().getLoginInfo().getSUidOrUid();
    }
    /**
     * Bound means the salon id is non-zero.
     */
    public static boolean isBinded_fast(){
    	return getSUid_Fast() != 0;
    }
    
    /**
     * Runs once per process because of isOpenMarked. For example, if the stored version is "1.0"
     * and the current one is "1.1", the result is LMODE_UPDATE and "1.1" is stored, so the next
     * launch gives LMODE_AGAIN.
     */
    public void markOpenApp() {
        if (!isOpenMarked) {
            isOpenMarked = true;
            String lastVersion = share.getString("lastVersion", "");
            String thisVersion = MFTUtil.getAppVersion();
            if (TextUtils.isEmpty(lastVersion)) {
                launchMode = LMODE_NEW_INSTALL;
                share.edit().putString("lastVersion", thisVersion).commit();
            } else if (!thisVersion.equals(lastVersion)) {
                launchMode = LMODE_UPDATE;
                share.edit().putString("lastVersion", thisVersion).commit();
            } else {
                launchMode = LMODE_AGAIN;
            }
        }

    }
    
    public int getLaunchMode() {
        return launchMode;
    }
    
    /**
     * True for both a new install and an update.
     */
    public boolean isFirstOpen() {
        return launchMode != LMODE_AGAIN;
    }
    public boolean toShowIntro() {
        return launchMode == LMODE_NEW_INSTALL;
    }
    
    
    
    
    //自动登录 
    public static final int AL_NO_AUTOLOGIN= 0;
    public static final int AL_TYPE_WEIBO=1;
    public static final int AL_TYPE_USERNAME=3;

    
    //保存提醒设置
    public void saveRemindSettings(MFTRemindSettingBean settingBean){
    	// All fields are committed together before the alarms are set.
    	SharedPreferences.Editor editor = share.edit();
    	editor.putBoolean("hasBirthdayRemind", settingBean.hasBirthdayRemind);
    	editor.putBoolean("hasDaodianRemind", settingBean.hasDaodianRemind);
    	editor.putBoolean("hasTakeOut", settingBean.hasTakeOut);
    	
    	editor.putInt("birthdayAdvance", settingBean.birthdayAdvance);
    	editor.putString("birthdayRemindTime", settingBean.birthdayRemindTime);
    	editor.putInt("daodianRemindDays", settingBean.daodianRemindDays);
    	editor.putString("daodianRemindTime", settingBean.daodianRemindTime);
    	editor.putInt("repeatDays",settingBean.repeatDays);
    	
    	editor.commit();    	
    	//设置提醒
    	setAlarms(MFTMyApplication.getThis(),settingBean);
    }
    
    
    public void setAlarms(Context ctx,MFTRemindSettingBean settingBean){
    	 
    	 // The Calendar starts at the current moment, and only the hour and minute are replaced.
    	 // Times are "H:mm" strings such as "9:00". A value without ":" throws
    	 // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
    	 Calendar c = Calendar.getInstance();
    	 String birthdayRemindTime=settingBean.birthdayRemindTime;
    	 String daodianRemindTime=settingBean.daodianRemindTime;
    	 String[] birs=birthdayRemindTime.split(":");
		 String[] daodian=daodianRemindTime.split(":");
		 
		 
		// 生日提醒时间
		 c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(birs[0]));
		 c.set(Calendar.MINUTE,  Integer.parseInt(birs[1]));
    	 
         MFTAlarmUtil.getThis().setAlarm(MFTMyApplication.getThis(), 900000000, c);
    	
       
                 
    	 // 到店提醒时间
         c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(daodian[0]));
		 c.set(Calendar.MINUTE,  Integer.parseInt(daodian[1]));
        MFTAlarmUtil.getThis().setAlarm(ctx, 900000001, c);
    
    }
    
    //提醒设置信息
    public MFTRemindSettingBean getRemindSettings(){
    	// The defaults when nothing is saved are advance 0, both times "9:00", 30 days, every
    	// switch on, and repeat 15.
    	MFTRemindSettingBean settingBean = new MFTRemindSettingBean();
    	settingBean.birthdayAdvance = share.getInt("birthdayAdvance", 0);
    	settingBean.birthdayRemindTime = share.getString("birthdayRemindTime", "9:00");
    	settingBean.daodianRemindDays = share.getInt("daodianRemindDays", 30);
    	settingBean.daodianRemindTime = share.getString("daodianRemindTime", "9:00");
    	settingBean.hasBirthdayRemind = share.getBoolean("hasBirthdayRemind", true);
    	settingBean.hasDaodianRemind = share.getBoolean("hasDaodianRemind", true);
    	settingBean.hasTakeOut = share.getBoolean("hasTakeOut", true);
    	settingBean.repeatDays = share.getInt("repeatDays", 15);
    	return settingBean;
    }
    /**
     * These defaults must match the ones in getRemindSettings.
     */
    public int getBirthdayRemindAdvanceFast(){
    	return share.getInt("birthdayAdvance", 0);
    }
    public int getDaodianRemindDaysFast(){
    	return share.getInt("daodianRemindDays", 30);
    }
    public int getRepeatDaysFast(){
    	return share.getInt("repeatDays", 15);
    }
    
    /*********记录会员的订单***************/
	private List<MFTOrderBean> orderBeans = new ArrayList<MFTOrderBean>();
	public List<MFTOrderBean> getOrderBeans(){ return orderBeans;}
	/**
	 * -1 means no order is selected.
	 */
	private int currentPosition = -1;
	public int getCurrentPosi(){
		if(currentPosition == -1){
			if(orderBeans.size() > 0) currentPosition = 0;
		}
		return currentPosition;
	}
	/**
	 * Reads the field directly, so it stays false while orders exist until getCurrentPosi or
	 * setCurrentPosi selects one.
	 */
	public boolean hasOrder(){
		return !(currentPosition == -1);
	}
	public void setCurrentPosi(int posi){ currentPosition = posi;}
	public boolean addOrderbean(MFTOrderBean ob){
		// Duplicates are rejected only for positive cid values, and orders with cid 0 or less are
		// always added.
		if(ob.cid > 0){
			int size = orderBeans.size();
			for(int i = 0;i < size;i ++){
				if(ob.cid == orderBeans.get(i).cid) return false;
			}
		}
		ob.getListItems();
		orderBeans.add(0,ob);
		// Inserting at index 0 shifts every index by one. For example, current 2 becomes 3 and
		// still refers to the same order.
		if(currentPosition != -1) currentPosition ++;
		return true;
	}
	
	
	/**
	 * Appends at the end with no duplicate check, so currentPosition needs no change. ob.listItems
	 * must be non-null.
	 */
	public boolean replyOrderbean(MFTOrderBean ob){
		
		int c = ob.listItems.size();
		for(int i = 0;i < c;i ++){
			ob.listItems.get(i).sid = 0;   
		}
		orderBeans.add(ob);
		
		ob.sid = 0;
	
		return true;
	}
	
	/**
	 * An item with the same isServer, server_id and product_id is merged: Distcout is overwritten
	 * and the string quantities are added, so "2" plus "3" gives "5". Otherwise the item is
	 * appended.
	 */
	public void addOrderItem(int position,MFTOrderItemBean itemBean){
		MFTOrderBean orderBean = orderBeans.get(position);
		if(orderBean.listItems == null){
			orderBean.listItems = new ArrayList<MFTOrderItemBean>();
		}
		int size = orderBean.getListItems().size();
		for(int i = 0;i < size;i ++){
			MFTOrderItemBean bean = orderBean.getListItems().get(i);
			if(bean.isServer == itemBean.isServer &&
			bean.server_id == itemBean.server_id &&
			bean.product_id == itemBean.product_id){
				bean.Distcout = itemBean.Distcout;
				bean.setProductNum((MFTUtil.stringToInt(bean.ProductNum) + MFTUtil.stringToInt(itemBean.ProductNum)) + "");
				return;
			}
		}
		orderBean.listItems.add(itemBean);
	}
	public void delOrder(int position){
		orderBeans.remove(position);
		// Deleting the current order selects the first remaining order, or -1 if none are left.
		// Deleting an earlier order shifts the current index down; for example, removing 1 when
		// current is 3 gives 2.
		if(position == currentPosition){
			currentPosition = -1;
			if(orderBeans.size() > 0) currentPosition = 0;
		} else if(position < currentPosition){
			currentPosition --;
		}
	}
	public void delOrderItem(int orderPosition,int itemPosition){
		// Item positions are not tracked, so nothing else is adjusted here.
		orderBeans.get(orderPosition).getListItems().remove(itemPosition);
	}
}
