/*
 * Supplies static display data: asset paths for home and intro images, a province and city list
 * parsed from a bundled JSON asset, hair-dye model images and colour ints, a bitmap cache keyed by
 * asset path, and price-type labels. All state sits in static fields shared across the process.
 * initData needs the application instance, because the parser opens assets through
 * MFTMyApplication.getThis(). releaseColorBitmaps ends the life of every bitmap that getColorBatch
 * has returned.
 */
package com.mirodor.aimeishow.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.mirodor.aimeishow.bean.MFTProvinceBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.mfthd.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTShowData {

	/**
	 * Filled by initProvinceAndCity and never cleared there, so calling initData twice appends
	 * every province again.
	 */
	public static List<MFTProvinceBean> listProvinces = new ArrayList<MFTProvinceBean>();
	
	private static LinkedHashMap<Integer, String> priceType;
	
	/**
	 * Appends to the caller's list rather than returning one; adds 1.jpg through 12.jpg in order.
	 */
	public static void getHomeList_mft(List<String> listhomeimage){
		for (int i = 0; i < 12; i++) {
			listhomeimage.add("imgs/index/"+(i+1)+".jpg");
		}
	}
	
	public static List<String> getIntros() {
		List<String> listIntros = new ArrayList<String>();
		
		for (int i = 0; i < 4; i++) {
			listIntros.add("imgs/intro/intro_"+i+".jpg");
		}
		
		return listIntros;
	}
	
	
	public static void initData() {
		initProvinceAndCity();
	}
	
	/**
	 * The asset is a JSON object with three keys. "province" is read only for its length n. "all"
	 * maps id strings to region objects. "city" maps each province id "1" to "n" to an array of
	 * city ids, which are looked up again in "all". Any missing key or parse error is swallowed,
	 * keeping the provinces added before the failure.
	 */
	private static void initProvinceAndCity() {
		try {
			AssetManager asm = MFTMyApplication.getThis().getAssets();
			InputStream inputStream = asm.open("city.txt",AssetManager.ACCESS_BUFFER);
			StringBuffer str = MFTUtil.read(inputStream);
			String strmm = str.toString();
			JSONObject jsonObj = new JSONObject(strmm);
			int len_pro = jsonObj.getJSONArray("province").length();
			JSONObject proto_cities = jsonObj.getJSONObject("city");
			JSONObject all = jsonObj.getJSONObject("all");
			
			for (int i = 0; i < len_pro; i++) {
				String sproid = String.valueOf(i+1);
				MFTProvinceBean proto = new MFTProvinceBean();
				JSONObject ppro = all.getJSONObject(sproid);
				proto.setId(ppro.getString("id"));
				proto.setParent_id(ppro.getString("parent_id"));
				proto.setName(ppro.getString("name"));
				proto.setSort(ppro.getInt("sort"));
				
				List<MFTProvinceBean.CityBean> listcb = new ArrayList<MFTProvinceBean.CityBean>();
				JSONArray ptoid_cityid = proto_cities.getJSONArray(sproid);  
				for (int j = 0; j < ptoid_cityid.length(); j++) {
					String cityid = ptoid_cityid.getString(j);
					MFTProvinceBean.CityBean cb = new MFTProvinceBean.CityBean();
					JSONObject pcity = all.getJSONObject(cityid);
					cb.setId(pcity.getString("id"));
					cb.setParent_id(pcity.getString("parent_id"));
					cb.setSort(pcity.getInt("sort"));
					cb.setName(pcity.getString("name"));
					listcb.add(cb);
					
				}
				
				proto.setCities(listcb);
				listProvinces.add(proto);
			}
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Looks up drawables m1 to m8 by reflection on R.drawable; a missing field stores 0 under
	 * "img" rather than being skipped, so the list always has eight maps.
	 */
	public static List<Map<String, Object>> getModels_HairDye1(){
		ArrayList<Map<String, Object>> listm = new ArrayList<Map<String,Object>>();
		for (int i = 1; i < 9; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			int res = 0;
			try {
				res = R.drawable.class.getField("m"+i).getInt(null);
			} catch (Exception e) {
			}
			map.put("img", res);
			
			listm.add(map);
			
		}
		return listm;
	}
	
	/**
	 * Decodes thumbnails m0 to m43 again on each call, passing a 300 by 600 PointF to the decoder.
	 */
	public static List<Bitmap> getModels_HairDye(){
		ArrayList<Bitmap> listBitmap = new ArrayList<Bitmap>();
		PointF modelSize = new PointF(300, 600);
		for (int i = 0; i < 44; i++) {
			listBitmap.add(MFTUtil.parseBmpFromAssets("imgs/hairdyehd/m"+i+"_thumb.png", modelSize));
			
		}
		return listBitmap;
	}
	
	public static int[] hairDye_colors = {
			13262867, 12828969, 12333606, 12331608,
			6359301, 13682081, 15509817, 5058824,
			3806980, 2037761, 4921346, 7614729,
			7360815, 2950146, 7420710, 263439,
			1712648, 5971205, 4458247, 5308699,
			2491186, 593723, 3080706, 2689546,
			2603111, 3422378, 3761332, 3779518,
			6931504, 7218510, 9319594, 11154038,
			11488813, 13270036, 4653827 };
	
	public static HashMap<String,Bitmap> mapColors = new HashMap<String, Bitmap>();
	/**
	 * A second request for the same path returns the same Bitmap object; a null decode result is
	 * cached too and returned on later calls.
	 */
	public static Bitmap getColorBatch(String colorImg){
		Bitmap bmpFore = null;
		if (mapColors.containsKey(colorImg)) {
			Log.v("ShowData", "reuse is working!"+colorImg);
			bmpFore = mapColors.get(colorImg);
		}else {
			bmpFore = MFTUtil.parseBmpFromAssets(colorImg);
			mapColors.put(colorImg, bmpFore);
		}
		return bmpFore;
	}
	
	/**
	 * Bitmaps obtained from getColorBatch must not be drawn after this call.
	 */
	public static void releaseColorBitmaps(){
		Iterator<Map.Entry<String, Bitmap>> itr = mapColors.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, Bitmap> entry = itr.next();
			Bitmap bm = entry.getValue();
			if (bm != null) {
				bm.recycle();
			}
		}
		mapColors.clear();
	}
	
	/**
	 * Built on the first call, then the same mutable map is returned; insertion order keeps codes
	 * 2 to 8 in ascending order.
	 */
	public static LinkedHashMap<Integer, String> getPriceTypes(){
	
		if (priceType != null) {
			return priceType;
		}
		priceType = new LinkedHashMap<Integer, String>();
		priceType.put(2, "洗吹");
		priceType.put(3, "洗剪吹");
		priceType.put(4, "烫发");
		priceType.put(5, "染发");
		priceType.put(6, "护理");
		priceType.put(7, "美容");
		priceType.put(8, "其他");
		return priceType;
	}
	
	/**
	 * Uses the same codes as getPriceTypes plus 0 for the unselected prompt; any other code, such
	 * as 1 or 9, gets the label of code 8.
	 */
	public static String getTypeName(int _type){
		String typeName = "其他";
		switch (_type) {
		case 0:
			typeName = "请选择";
			break;
		case 2:
			typeName = "洗吹";
			break;
		case 3:
			typeName = "洗剪吹";
			break;
		case 4:
			typeName = "烫发";
			break;
		case 5:
			typeName = "染发";
			break;
		case 6:
			typeName = "护理";
			break;
		case 7:
			typeName = "美容";
			break;
		case 8:
			typeName = "其他";
			break;
		default:
			typeName = "其他";
			break;
		}
		return typeName;
	}
}
