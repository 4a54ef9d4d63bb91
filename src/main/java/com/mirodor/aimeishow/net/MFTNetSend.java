/*
 * Turns app actions into asynchronous HTTP requests. Most methods create an MFTHttpSocket, aim it
 * with a POST at the MFT API address and fill a JSON body with an action name plus the user id
 * from MFTStoredData. They hand the body over with SetCustomParameter, start SendAsync and return
 * the socket at once, while the reply goes to the caller's JKSocketLinstener. The Sync methods
 * also read a table's stored ids and dateline from MFTDBManager and send them with the request.
 * SyncProducts, SyncWorks and the list form of AddProductType chain a second request inside their
 * callbacks and parse replies through MFTNetResult before the caller hears back. Uploads, image
 * downloads, Login, the trend list and RequestKutu use other transports, addresses or parameter
 * setters.
 */
package com.mirodor.aimeishow.net;

import com.mirodor.aimeishow.bean.MFTColorBatchBean;
import com.mirodor.aimeishow.bean.MFTCouponBean;
import com.mirodor.aimeishow.bean.MFTCustomerBean;
import com.mirodor.aimeishow.bean.MFTCustomerRemindBean;
import com.mirodor.aimeishow.bean.MFTHairSoftBean;
import com.mirodor.aimeishow.bean.MFTHairerBean;
import com.mirodor.aimeishow.bean.MFTMyWorkBean;
import com.mirodor.aimeishow.bean.MFTOrderBean;
import com.mirodor.aimeishow.bean.MFTPriceBean;
import com.mirodor.aimeishow.bean.MFTProductBean;
import com.mirodor.aimeishow.bean.MFTProductTypeBean;
import com.mirodor.aimeishow.bean.MFTSalonBean;
import com.mirodor.aimeishow.bean.MFTTwoDCodesBean;
import com.mirodor.aimeishow.bean.MFTVIPCardBean;
import com.mirodor.aimeishow.database.MFTDBManager;
import com.mirodor.aimeishow.database.MFTStoredData;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.callback.JKDownloadLinstener;
import com.dalbeto.callback.JKSocketLinstener;
import com.dalbeto.callback.JKUploadLinstener;
import com.dalbeto.serialization.JKJson;
import com.dalbeto.socket.JKHttpDownload;
import com.dalbeto.socket.JKHttpSocket;
import com.dalbeto.socket.JKHttpUpload;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//MFT发送逻辑
public class MFTNetSend {
	
	/**
	 * Base address that DownloadHairDesign puts in front of a MFTHairSoftBean's url and thumb
	 * paths. It is public, so other classes can read it too.
	 */
	public static final String NET_IMAGEPATH="http://pic.salon-app.example/"; 
	
	/**
	 * Only Login uses this address. The other request builders use GetMFTHost or fixed addresses
	 * of their own.
	 */
	public static String GetHost() {
		return "http://nai.salon-app.example/api/api.php?"; 
	}
	
	/**
	 * Returns a string literal, so each call gives the same value. Almost every POST builder below
	 * targets it.
	 */
	public static String GetMFTHost() {
		return "http://nai.salon-app.example/api/api.mft.php?"; 
	}
	
	//修改密码 
	public static JKHttpSocket ChangePwd(JKSocketLinstener m_Linstener,String tOldPassword,String tNewPassword,String tNewPassword2) {
		// The method does not compare tNewPassword with tNewPassword2; both go out exactly as
		// given, next to the old password.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","mft_password_set");
		// JKJson builders send the uid as text via JKConvert.toString, while the JSONObject
		// builders further down put the value unconverted.
		jkjRequest.CreateNode("s_uid",JKConvert.toString(MFTStoredData.getUid_fast()));
		jkjRequest.CreateNode("password_old",tOldPassword);
		jkjRequest.CreateNode("password",tNewPassword);
		jkjRequest.CreateNode("password_second",tNewPassword2);
		slsHttp.SetCustomParameter(jkjRequest.GetString());
		// SendAsync returns before any reply. The listener later gets ReciveOK with headers, body
		// text and raw bytes, or ReciveFaild with a code.
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;	
	}
	
	//上传作品 
	public static JKHttpUpload UploadHairDesign(JKUploadLinstener m_Linstener,String tImagePath) {
		// Uploads use JKHttpUpload and a fixed address of their own rather than the API hosts. The
		// file at tImagePath is sent under the name image, and results go to the upload listener.
		JKHttpUpload jkhpHttp=new JKHttpUpload();
		jkhpHttp.InitType("http://app.salon-app.example/face.class.php?type=0");
		jkhpHttp.UpLoadAsync(m_Linstener, "image", tImagePath);
		return jkhpHttp;
	}

	
	//化发师 
	public static JKHttpSocket SyncHairers(JKSocketLinstener m_Linstener) {
		// Typical sync request: the table name keys both MFTDBManager lookups, so it has to match
		// the name the rows are stored under locally. Reply parsing is left to the listener.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_HairstylistNew";
		// The dateline is read once, here. If the table changes after this point, the request
		// still carries the value read now.
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		// JSONObject.put declares JSONException. On failure the trace is printed and the object is
		// still sent, holding only the keys put before the failure.
		try {
		    json.put("action","mft_hairstylist_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			// Local ids for the table go out as a JSON array under ids, next to the stored
			// dateline under time_stamp.
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//报价 
	public static JKHttpSocket SyncPrices(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for the price class table and its action.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		// Both the id list and the dateline come from this one table name.
		String tableName="Fx_PriceListClassNew";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_price_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//VIP 
	public static JKHttpSocket SyncVIPCards(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for VIP card rows.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_VipCard";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_vipcard_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//优惠券 
	public static JKHttpSocket SyncCoupons(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for coupon rows; the table name and action differ.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_Preferential";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_preferential_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//产品分类 
	public static JKHttpSocket SyncProducts(JKSocketLinstener m_Linstener) {
		// Unlike the plain Sync methods, the caller's listener is not passed to SendAsync
		// directly. It is wrapped so that the class reply is parsed first and the product list
		// request follows.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_ProductClassify";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_product_class_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		// The two requests run strictly one after the other. SyncProductsAll starts only after the
		// class reply has arrived and been parsed.
		slsHttp.SendAsync(new JKSocketLinstener(){
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				// MFTNetResult.SyncProducts parses the class reply and returns a message. The code
				// below treats an empty message as success for the whole chain.
				String tMsg=MFTNetResult.SyncProducts(tBody);
				MFTNetSend.SyncProductsAll(new JKSocketLinstener(){
					@Override
					public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
							byte[] a_byBody) {
						// tMsg is captured from the outer callback, and the inner anonymous class
						// can read it because it is never reassigned.
						String tMsg2=MFTNetResult.SyncProductsAll(tBody);
						// An empty class-step message wipes out the product-step message, so in
						// that case the product step cannot turn the result into a failure.
						if (tMsg.equals("")) {
							tMsg2="";
						}
						// The caller gets "1" or "0" instead of the reply body, with the headers
						// and bytes of the second reply. Traces: tMsg "" and tMsg2 "x" give "1";
						// tMsg "x" and tMsg2 "" give "1"; both non-empty give "0".
						m_Linstener.ReciveOK(h_tHeaders, tMsg2.equals("")?"1":"0", a_byBody);
					}
					@Override
					public void ReciveFaild(int nCode) {
						// If the second request fails, its code reaches the caller and no "1" or
						// "0" body is sent.
						m_Linstener.ReciveFaild(nCode);
					}});
			}
			@Override
			public void ReciveFaild(int nCode) {
				// If the class request fails, the product list request is never started.
				m_Linstener.ReciveFaild(nCode);
			}});
		// Only the class request's socket is returned. The follow-up socket created by
		// SyncProductsAll is not kept anywhere here.
		return slsHttp;
	}
	
	//产品列表 
	public static JKHttpSocket SyncProductsAll(JKSocketLinstener m_Linstener) {
		// SyncProducts calls this after its class step, and it can also be called on its own. In
		// that case the caller's listener receives the raw reply body.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_ProductInfo";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_product_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//二维码 
	public static JKHttpSocket SyncQRCodes(JKSocketLinstener m_Linstener) {
		// Builds the same table name, action and keys as SyncTwoCodes, so the two produce
		// identical requests.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="fanwe_fx_qr";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_qr_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//沙龙信息 
	public static JKHttpSocket SyncSalonInfo(JKSocketLinstener m_Linstener) {
		// Sends no ids or time_stamp, only the action and the stored uid.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_salon_info_hd_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//私人作品 
	public static JKHttpSocket SyncWorks(JKSocketLinstener m_Linstener) {
		// Chains the salon works request after the personal works request, the same way
		// SyncProducts chains its two steps.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Pe_Photo_My";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_user_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
			// add_hair is fixed at 1. SyncSalonWorks does not send this key.
			json.put("add_hair",1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		// The caller's listener is wrapped, so parsing through MFTNetResult happens before the
		// caller is told anything.
		slsHttp.SendAsync(new JKSocketLinstener(){
			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				String tMsg=MFTNetResult.SyncWorks(tBody);
				MFTNetSend.SyncSalonWorks(new JKSocketLinstener(){
						@Override
						public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
								byte[] a_byBody) {
							// The results combine as in SyncProducts: "0" only when both parse
							// messages are non-empty, otherwise "1".
							String tMsg2=MFTNetResult.SyncSalonWorks(tBody);
							
							if (tMsg.equals("")) {
								tMsg2="";
							}
							
							// This flag is set only on the path where both replies arrived. A
							// failure in either request leaves MFTNetSync.bWorks as it was.
							MFTNetSync.bWorks=true;
							
							m_Linstener.ReciveOK(h_tHeaders, tMsg2.equals("")?"1":"0", a_byBody);
						}
						@Override
						public void ReciveFaild(int nCode) {
							m_Linstener.ReciveFaild(nCode);
						}
					});
			}
			@Override
			public void ReciveFaild(int nCode) {
				m_Linstener.ReciveFaild(nCode);
			}});
		
		// The returned handle belongs to the personal works request only.
		return slsHttp;
	}
	
	//沙龙作品 
	public static JKHttpSocket SyncSalonWorks(JKSocketLinstener m_Linstener) {
		// Used as the second step of SyncWorks, and it can also be called directly, with the raw
		// reply going to the caller.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Pe_Photo_Salon";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_st_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//同步爆点资料 
	public static JKHttpSocket SyncBaodians(JKSocketLinstener m_Linstener) {
		// The only sync request in this class that sends no user id at all, just the action, ids
		// and time_stamp.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="fx_baodian";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_baodian_list_get");
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
 //色批
	public static JKHttpSocket SyncColor(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for dye colour rows.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_DyeColorNew";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_color_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	 	//同步订单 
	public static JKHttpSocket SyncOrders(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for order rows.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_Order";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_order_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
		//同步客户 
	public static JKHttpSocket SyncCustomers(JKSocketLinstener m_Linstener) {
		// Customer rows use the same id and dateline pattern as the other syncs, but the user key
		// differs.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="Fx_CustomersNew";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_customer_list_get");
			// The uid goes under h_uid rather than s_uid, the same key AddCustom uses.
			json.put("h_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
		//同步提醒 
	public static JKHttpSocket SyncReminds(JKSocketLinstener m_Linstener) {
		// Same shape as SyncHairers, for reminder rows.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="fanwe_fx_remind";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_remind_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//绑定沙龙 
	public static JKHttpSocket BindSalon(JKSocketLinstener m_Linstener,String tSalonName,String tSalonPassword) {
		//bind=1 是绑定数据
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		// Binding and unbinding share the user_bind_set action; only the bind value, the
		// credentials and s_uid differ between them.
		slsHttp.InitType("post", GetMFTHost());
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","user_bind_set");
		jkjRequest.CreateNode("h_uid",JKConvert.toString(MFTStoredData.getUid_fast()));
		jkjRequest.CreateNode("user_name",tSalonName);
		jkjRequest.CreateNode("password",tSalonPassword);
		jkjRequest.CreateNode("bind","1");
		// BindSalon sends s_uid as the number 0, while UnbindSalon sends the stored salon uid as
		// text.
		jkjRequest.CreateNode("s_uid",0);
		slsHttp.SetCustomParameter(jkjRequest.GetString());
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;	

	}

	//解绑沙龙 
	public static JKHttpSocket UnbindSalon(JKSocketLinstener m_Linstener) {
		// Sends bind "2" with empty user_name and password, plus the salon uid from getSUid_Fast,
		// through the same action BindSalon uses.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","user_bind_set");
		jkjRequest.CreateNode("h_uid",JKConvert.toString(MFTStoredData.getUid_fast()));
		jkjRequest.CreateNode("user_name","");
		jkjRequest.CreateNode("password","");
		jkjRequest.CreateNode("bind","2");
		// This uid comes from getSUid_Fast, not from getUid_fast, which is the source of h_uid on
		// the line above.
		jkjRequest.CreateNode("s_uid",JKConvert.toString(MFTStoredData.getSUid_Fast()));
		slsHttp.SetCustomParameter(jkjRequest.GetString());
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;	

	}
	
	//请求灵感 
	public static JKHttpSocket GetChinaHairs(JKSocketLinstener m_Linstener,int nPage,ArrayList<String> a_tKeywords,int nSort,boolean bOnlyDesign) {
		// nSort chooses between two actions. page, keyword and has_design are added on both paths.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
			// -1 selects the stars action with s_uid and no sort_type or page_count. Any other
			// value selects the list action; for example nSort 2 sends sort_type 2 and page_count
			// 30 and no s_uid.
			if (nSort==-1) {
				json.put("action","mft_photo_cn_stars_get");
				json.put("s_uid",MFTStoredData.getUid_fast());
			}
			else {
				json.put("action","mft_photo_cn_list_get");
				json.put("sort_type",nSort);
				json.put("page_count",30);
			}
			json.put("page",nPage);
			// The keyword list is turned into a JSON array in list order, so an empty list goes
			// out as an empty array.
			json.put("keyword",new JSONArray(a_tKeywords));
			// The boolean goes out as 1 or 0.
			json.put("has_design",bOnlyDesign?1:0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	
	//校验验证码 
	public static JKHttpSocket CheckValidate(JKSocketLinstener m_Linstener,String tMobile,String tSMSCode) {
		// Sends the mobile number and code as given, with no format check here.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_customer_smscode_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("mobile",tMobile);
			json.put("sms_code",tSMSCode);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加化发师 
	public static JKHttpSocket AddHairer(JKSocketLinstener m_Linstener,MFTHairerBean mfhbTmp) {
		// The bean supplies the body fields. action and s_uid are put afterwards, so they replace
		// any keys of the same name that toJsonObject produced.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfhbTmp.toJsonObject();
			json.put("action","mft_hairstylist_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	//修改沙龙信息 
	public static JKHttpSocket ChangeSalonInfo(JKSocketLinstener m_Linstener,MFTSalonBean mfsbSalon) {
		// Same bean-plus-action pattern as AddHairer, using the salon info set action.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfsbSalon.toJsonObject();
			json.put("action","mft_salon_info_hd_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	
	//使用后台图片上传 
	public static JKHttpUpload UploadImage(JKUploadLinstener m_Linstener,String tImagePath,String tUrlParam) {
		// tStat becomes the text that is URL-encoded and appended to NET_URLPATH. A null tUrlParam
		// throws NullPointerException at the equals call.
		String tStat;
		
		// An empty tUrlParam falls back to the default body {"action":"image_save_set"}; anything
		// else is used as it stands.
		if (tUrlParam.equals("")) {
			JSONObject json=new JSONObject();
			try {
			    json.put("action","image_save_set");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			tStat=json.toString();
		}
		else {
			tStat=tUrlParam;
		}
		JKHttpUpload jkhpHttp=new JKHttpUpload();
		// Method bodies can use static fields declared further down, such as NET_URLPATH.
		// JKConvert.toURL turns the JSON text into the query value after vars=.
		jkhpHttp.InitType(NET_URLPATH+JKConvert.toURL(tStat));
		jkhpHttp.UpLoadAsync(m_Linstener, "image", tImagePath);
		return jkhpHttp;
	}
	
	//添加订单 
	public static JKHttpSocket AddOrder(JKSocketLinstener m_Linstener,MFTOrderBean mfobBean) {
		// Same bean-plus-action pattern as AddHairer, for orders.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfobBean.toJsonObject();
			json.put("action","mft_order_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加客户 
	public static JKHttpSocket AddCustom(JKSocketLinstener m_Linstener,MFTCustomerBean mfcbBean) {
		// Customer creation uses h_uid, the same key SyncCustomers sends.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		// This empty object is replaced by the bean's. It survives only if toJsonObject throws,
		// and then "{}" is sent.
		JSONObject json=new JSONObject();
		try {
			json=mfcbBean.toJsonObject();
			json.put("action","mft_customer_set");
			json.put("h_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}	
	
	//添加产品 
	public static JKHttpSocket AddProduct(JKSocketLinstener m_Linstener,MFTProductBean mfpbBean) {
		// Same bean-plus-action pattern as AddHairer, for products.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfpbBean.toJsonObject();
			json.put("action","mft_product_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}	

	
	//添加VIP卡 
	public static JKHttpSocket AddVipCard(JKSocketLinstener m_Linstener,MFTVIPCardBean mfvcbBean) {
		// Same bean-plus-action pattern as AddHairer, for VIP cards.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfvcbBean.toJsonObject();
			json.put("action","mft_vipcard_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}	
	
	//添加色批 
	public static JKHttpSocket AddColorBatch(JKSocketLinstener m_Linstener,MFTColorBatchBean mfcbbBean) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		// As in AddCustom, this object remains only if toJsonObject throws. The order of the two
		// puts below makes no difference to the body.
		JSONObject jo=new JSONObject();
		try {
			jo=mfcbbBean.toJsonObject();
			jo.put("s_uid", MFTStoredData.getUid_fast());
			jo.put("action", "mft_color_set");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=jo.toString();
		
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		
		return slsHttp;
	}
	
	//添加报价 
	public static JKHttpSocket AddPrice(JKSocketLinstener m_Linstener,MFTPriceBean mfpbBean) {
		// Single price entry. AddMutiPrice sends several under one request.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfpbBean.toJsonObject();
			json.put("action","mft_price_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加作品 
	public static JKHttpSocket AddWorks(JKSocketLinstener m_Linstener,
			long lSid,
			String tPhotoName,
			boolean bOriginal,		//是否为原创
            String tThumb,			//缩略图url
            String tUrls,			//作品大图
            String tInspiration,	//灵感
            String tDesc,			//描述
            String tKeywords,		//关键词         
            boolean bAddToStore,	//是否添加到商城
            boolean bAddToXXF,		//是否添加到秀秀发
            boolean bAddToCnHair,
            int nFirstIndex			//首页轮播序号
            ) {
		// Builds the body field by field from the arguments instead of from a bean.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
			json.put("action","mft_photo_user_set");
			json.put("s_uid", MFTStoredData.getUid_fast());
			json.put("sid", lSid);
			json.put("photo_name", tPhotoName);
			// bOriginal true gives copyfrom 1, false gives 0.
			json.put("copyfrom", bOriginal?1:0);

			json.put("photo_thumb", tThumb);
			json.put("photo_url", tUrls);
			
			json.put("perm_tips", tInspiration);
			json.put("photo_intro", tDesc);
			// String.replace is applied three times in a row and swaps every occurrence of each
			// listed term before sending. A null tKeywords throws here, and the catch only prints
			// it, leaving later keys unset.
			json.put("keyword", tKeywords.replace("瓜子","基础").replace("鹅蛋", "蛋形").replace("洋梨", "三角"));
			
			// Booleans are mapped to 1 or 0; first_index goes through unchanged.
			json.put("add_store", bAddToStore?1:0);
			json.put("first_index", nFirstIndex);
			json.put("add_xxf", bAddToXXF?1:0);
			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加一级分类 
	public static JKHttpSocket AddProductType(JKSocketLinstener m_Linstener,MFTProductTypeBean mfptbBean) {
		// One-class form: the bean supplies the fields and the listener gets the raw reply. The
		// overload below handles a list.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfptbBean.toJsonObject();
			json.put("action","mft_product_class_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加二级分类 
	public static JKHttpSocket AddProductType(JKSocketLinstener m_Linstener,final ArrayList<MFTProductTypeBean> a_mfptbBean) {
		// The list form sends every class under child in one request, then refreshes the class
		// table before answering the caller.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		
		JSONObject json=new JSONObject();
		try {
			JSONArray array=new JSONArray();
			
			// Beans are converted in list order. An empty list sends an empty child array.
			int count= a_mfptbBean.size();
			for (int i1=0;i1<count;i1++) {
				array.put(a_mfptbBean.get(i1).toJsonObject());
			}
			
			json.put("child", array);
			
			json.put("action","mft_product_class_multi_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		// The wrapper decides whether a product resync runs, based on how MFTNetResult reads the
		// reply.
		slsHttp.SendAsync(new JKSocketLinstener() {


			@Override
			public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
					byte[] a_byBody) {
				
				// The parser also receives the original bean list, which is why that parameter is
				// final: the anonymous class captures it.
				String tMsg = MFTNetResult.AddProductType(tBody,
						a_mfptbBean);
				
				// An empty message starts SyncProducts. The caller then gets an empty body,
				// whatever "1" or "0" SyncProducts produced.
				if (tMsg.equals("")) {
					MFTNetSend.SyncProducts(new JKSocketLinstener(){
						@Override
						public void ReciveOK(Map<String, String> h_tHeaders, String tBody,
								byte[] a_byBody) {
							m_Linstener.ReciveOK(h_tHeaders, "", a_byBody);
						}
						@Override
						public void ReciveFaild(int nCode) {
							m_Linstener.ReciveFaild(nCode);
						}});
				}
				else {
					// A non-empty message skips the resync and reaches the caller as the body
					// text.
					m_Linstener.ReciveOK(h_tHeaders, tMsg, a_byBody);
				}
				
			}

			@Override
			public void ReciveFaild(int nCode) {
				// If the add request itself fails, no resync is attempted.
				m_Linstener.ReciveFaild(nCode);
			}});
		return slsHttp;
	}
		
	//删除分类分类 
	public static JKHttpSocket DelProductType(JKSocketLinstener m_Linstener,long lSid) {
		// Delete by sid only. This method does not touch MFTDBManager, so local rows change only
		// through a later sync or other caller code.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_product_class_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除产品 
	public static JKHttpSocket DelProduct(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern as DelProductType: action, uid and sid.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_product_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除订单 
	public static JKHttpSocket DelOrder(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern, for orders.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_order_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//同步二维码 
	public static JKHttpSocket SyncTwoCodes(JKSocketLinstener m_Linstener) {
		// Identical request to SyncQRCodes: same table, action and keys.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		String tableName="fanwe_fx_qr";
		String dateline_old=MFTDBManager.getThis().getDateline(tableName);
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_qr_list_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("ids",new JSONArray(MFTDBManager.getThis().getIDs(tableName)));
			json.put("time_stamp",dateline_old);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加提醒 
	public static JKHttpSocket AddRemind(JKSocketLinstener m_Linstener,MFTCustomerRemindBean mfcrbBean) {
		// Same bean-plus-action pattern as AddHairer, for reminders.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfcrbBean.toJsonObject();
			json.put("action","mft_remind_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除提醒 
	public static JKHttpSocket DelRemind(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern, for reminders.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_remind_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//检查用户是否存在 
	public static JKHttpSocket CheckCustomerPhone(JKSocketLinstener m_Linstener,String tMobile) {
		// Sends only the mobile number and uid. How the reply is read is up to the listener.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_customer_bind_check_get");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("mobile",tMobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除二维码 
	public static JKHttpSocket DelTwoCodes(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern, for QR code entries.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_qr_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	//添加二维码 
	public static JKHttpSocket AddTwoCodes(JKSocketLinstener m_Linstener,MFTTwoDCodesBean mftcbBean) {
		// Same bean-plus-action pattern as AddHairer, for QR code entries.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mftcbBean.toJsonObject();
			json.put("action","mft_qr_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除化发师 
	public static JKHttpSocket DelHairer(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern, for hairer entries.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_hairstylist_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除vip卡 
	public static JKHttpSocket DelVipCards(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern, for VIP cards.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_vipcard_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//作品评论 
	public static JKHttpSocket GetWorkComments(JKSocketLinstener m_Linstener,long lSid,int nPage) {
		// Sends no user id: comments are requested by work sid and page number only.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_user_comment_list_get");
			json.put("sid",lSid);
			
			json.put("page", nPage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//添加作品评论 
	public static JKHttpSocket AddWorkComments(JKSocketLinstener m_Linstener,long lSid,long lParentId,String tContent) {
		// parent_id is forwarded as given to link the new comment to an earlier one.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_user_comment_set");
			json.put("sid",lSid);
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("parent_id",lParentId);
			json.put("content", tContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除作品评论 
	public static JKHttpSocket DelWorkComments(JKSocketLinstener m_Linstener,long lCommentId,long lSid) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_user_comment_del");
			json.put("comment_id",lCommentId);
			// The s_uid key carries the lSid argument here, not the value read from MFTStoredData
			// as in the other builders.
			json.put("s_uid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Sends several photo ids in one request as a JSON array under photoids, kept in list order.
	 */
	public static JKHttpSocket CollectChinaHairs(JKSocketLinstener m_Linstener, ArrayList<Long> a_lPhotoIds) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_cn_to_user_set");
			json.put("s_uid", MFTStoredData.getUid_fast());
			json.put("photoids",new JSONArray(a_lPhotoIds));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Two downloads run in a chain: the design image is saved as hair.jpg under tImagePath, then
	 * its thumbnail as pro.png in the same folder.
	 */
	public static JKHttpDownload DownloadHairDesign(final JKDownloadLinstener m_Linstener,final MFTHairSoftBean mfhsbBean,final String tImagePath) {
		JKHttpDownload jkhpHttp=new JKHttpDownload();
		jkhpHttp.InitType(NET_IMAGEPATH+mfhsbBean.url);
		jkhpHttp.DownLoad(new JKDownloadLinstener(){
			@Override
			public void ReciveStatus(int nCode) {
				// Status 1 from the first download starts the thumbnail download, which reports
				// straight to the caller's listener. Status 0 is dropped, and any other code ends
				// the chain and goes to the caller.
				if (nCode==1) {
					JKHttpDownload jkhpHttp=new JKHttpDownload();
					jkhpHttp.InitType(NET_IMAGEPATH+mfhsbBean.thumb);
					jkhpHttp.DownLoad(m_Linstener, tImagePath+"/pro.png", false);
				}
				else {
					if (nCode!=0) {
						m_Linstener.ReciveStatus(nCode);
					}
				}
			}

			// Progress of the first download is ignored, so the caller only sees progress for the
			// thumbnail.
			@Override
			public void ReciveProgress(int nCurrentSize, int nTotalSize) {
				
			}
		}, tImagePath+"/hair.jpg", false);
		// Only the first download's handle is returned. The thumbnail downloader is local to the
		// callback.
		return jkhpHttp;
	}
	
	
	/**
	 * Reports a video click with the video id and the stored uid.
	 */
	public static JKHttpSocket ReportVideoClicks(JKSocketLinstener m_Linstener,int nVideoID) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_video_hit_set");
			json.put("video_id",nVideoID);
			json.put("s_uid", MFTStoredData.getUid_fast());
		} catch (Exception e) {}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	
	
	//作品删除 
	public static JKHttpSocket DelWorks(JKSocketLinstener m_Linstener,MFTMyWorkBean mfmwbBean) {
		// The sid comes from the bean's getSid rather than a plain argument. No other bean field
		// is sent.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_photo_user_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",mfmwbBean.getSid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Sends only the action, with no uid or paging.
	 */
	public static JKHttpSocket GetVideoList(JKSocketLinstener m_Linstener) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_video_first_list_get");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Sends only the action, like GetVideoList.
	 */
	public static JKHttpSocket GetVideoMenus(JKSocketLinstener m_Linstener) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_video_class_list_get");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	
	
	
	/**
	 * Same bean-plus-action pattern as AddHairer, for coupons.
	 */
	public static JKHttpSocket AddCoupon(JKSocketLinstener m_Linstener,MFTCouponBean mfcbBean) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=null;
		try {
			json=mfcbBean.toJsonObject();
			json.put("action","mft_preferential_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Same delete pattern, for coupons.
	 */
	public static JKHttpSocket DelCoupon(JKSocketLinstener m_Linstener,long lSid) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_preferential_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * action and s_uid are put before child here, the reverse of the list form of AddProductType.
	 * The keys end up in the same object either way.
	 */
	public static JKHttpSocket AddMutiPrice(JKSocketLinstener m_Linstener, ArrayList<MFTPriceBean> a_mfpbBean) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
			json.put("action","mft_price_multi_set");
			json.put("s_uid",MFTStoredData.getUid_fast());
			JSONArray jarray=new JSONArray();
			int size=a_mfpbBean.size();
			// Each price bean becomes one element of child, in list order. An empty list sends an
			// empty array.
			for (int i1=0;i1<size;i1++) {
				JSONObject jo=a_mfpbBean.get(i1).toJsonObject();
				jarray.put(jo);
			}
			json.put("child", jarray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Same delete pattern, for single prices.
	 */
	public static JKHttpSocket DelPrice(JKSocketLinstener m_Linstener,long lSid) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_price_del");
			json.put("s_uid",MFTStoredData.getUid_fast());
			json.put("sid",lSid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	//删除色批 
	public static JKHttpSocket DelColorBatch(JKSocketLinstener m_Linstener,long lSid) {
		// Same delete pattern with the puts in a different order, which does not change the body.
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject job=new JSONObject();
		
		try {
			job.put("s_uid", MFTStoredData.getUid_fast());
			job.put("sid", lSid);
			job.put("action", "mft_color_del");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=job.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	
	
	/**
	 * page, pagesize and order are passed through without range checks, so paging is up to the
	 * caller.
	 */
	public static JKHttpSocket GetVideos(JKSocketLinstener m_Linstener,long lId,int nPage,int nPagesize,String tOrder) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JSONObject json=new JSONObject();
		try {
		    json.put("action","mft_video_list_get");
		    json.put("id",lId);
		    json.put("page",nPage);
		    json.put("pagesize",nPagesize);
		    json.put("order",tOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tStat=json.toString();
		slsHttp.SetCustomParameter(tStat);
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	public static JKHttpSocket Login(JKSocketLinstener m_Linstener,String tAccount,String tPassword) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		// Login is the only builder that targets GetHost instead of GetMFTHost.
		slsHttp.InitType("post", GetHost());
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","user_login_get");
		jkjRequest.CreateNode("username",tAccount);
		jkjRequest.CreateNode("password",tPassword);
		// account_type is a fixed string value sent with every login.
		jkjRequest.CreateNode("account_type","2001");
		// SetNormalParameter is used here, where the other MFT builders use SetCustomParameter.
		slsHttp.SetNormalParameter(jkjRequest.GetString());
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}
	
	/**
	 * Separate endpoint used only by GetTrendAdList.
	 */
	private static final String NET_MAINPATH="http://ai.salon-app.example/api/api.trend.php";
	/**
	 * page and pagesize are taken as strings and put into the JKJson body unchanged.
	 */
	public static JKHttpSocket GetTrendAdList(JKSocketLinstener m_Linstener,String tPage,String tPagesize) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", NET_MAINPATH);
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","trend_ad_list_get");
		jkjRequest.CreateNode("page",tPage);
		jkjRequest.CreateNode("pagesize",tPagesize);
		slsHttp.SetCustomParameter(jkjRequest.GetString());
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;
	}

	/**
	 * Upload base address for UploadImage. The encoded JSON text is appended directly after vars=.
	 */
	private static final String NET_URLPATH="http://alli.salon-app.example/api/api.mft.php?vars=";
	
	
	/**
	 * Requests the user's work info list with only the action and the uid as text.
	 */
	public static JKHttpSocket RequestMain(JKSocketLinstener m_Linstener) {
		MFTHttpSocket slsHttp=new MFTHttpSocket();
		slsHttp.InitType("post", GetMFTHost());
		JKJson jkjRequest=new JKJson();
		jkjRequest.CreateNode("action","mft_photo_user_info_list_get");
		jkjRequest.CreateNode("s_uid",JKConvert.toString(MFTStoredData.getUid_fast()));
		slsHttp.SetCustomParameter(jkjRequest.GetString());
		slsHttp.SendAsync(m_Linstener);
		return slsHttp;	
	}
	
	/**
	 * Uses a plain JKHttpSocket with a GET request instead of MFTHttpSocket, so no JSON body is
	 * set.
	 */
	public static JKHttpSocket RequestKutu(JKSocketLinstener m_Linstener,int nType){		
		JKHttpSocket jkhsSocket=new JKHttpSocket();
		// Only nType 0, 1 and 2 choose an address. For other values InitType is not called before
		// SendAsync.
		if (nType==0) 
			jkhsSocket.InitType("Get","http://hsoft.beauty-portal.example/index.php?m=ios&a=baodian&type=shishangmeijia");
		else if (nType==1) 
			jkhsSocket.InitType("Get","http://hsoft.beauty-portal.example/index.php?m=ios&a=baodian&type=youyacaizhuang");
		else if (nType==2) 
			jkhsSocket.InitType("Get","http://hsoft.beauty-portal.example/index.php?m=ios&a=baodian&type=qianyanranfa");
		jkhsSocket.SendAsync(m_Linstener);
		return jkhsSocket;
	}
	
}
