/*
 * Loads the list of hair design model entries from a JSON asset and keeps it behind a lazily
 * created singleton. The list is held only through a weak reference. Once the garbage collector
 * clears it, the next getModels() call parses the asset again.
 */
package com.mirodor.aimeishow.views.hairdesign.util;

import android.content.res.AssetManager;

import com.mirodor.aimeishow.bean.MFTHairdesignModel;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTHDModelManager {

	private static MFTHDModelManager instance;
	private WeakReference<List<MFTHairdesignModel>> listModels;

	public static MFTHDModelManager getThis() {

		if (instance == null) {
			instance = new MFTHDModelManager();
		}
		return instance;
	}

	public  List<MFTHairdesignModel> getModels() {
		// A null reference means the list was never loaded, and a cleared one means it was
		// collected; both cases reload it.
		List<MFTHairdesignModel> list = listModels == null ? null : listModels.get();
		if (list == null) {
			list = getModels("hairdesign/model_params");
			// The strong reference returned to callers keeps the list alive while they hold it.
			listModels = new WeakReference<List<MFTHairdesignModel>>(list);
		}
		return list;
	}

	/**
	 * Each array element must have path, dis2eyes, distop and disleft. Any read or parse error
	 * stops the loop and returns the entries added so far, possibly none, and that list is cached
	 * just like a complete one.
	 */
	private List<MFTHairdesignModel> getModels(String pathAsset) {
		List<MFTHairdesignModel> list = new ArrayList<MFTHairdesignModel>();
		try {
			InputStream is = MFTMyApplication.getThis().getAssets()
					.open(pathAsset, AssetManager.ACCESS_STREAMING);
			String str = MFTUtil.read(is).toString();
			JSONArray ja = new JSONArray(str);
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = ja.getJSONObject(i);
				MFTHairdesignModel hairdesignModel = new MFTHairdesignModel();
				hairdesignModel.path = jo.getString("path");
				hairdesignModel.dis2eyes = jo.getInt("dis2eyes");
				hairdesignModel.distop = jo.getInt("distop");
				hairdesignModel.disleft = jo.getInt("disleft");
				list.add(hairdesignModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
