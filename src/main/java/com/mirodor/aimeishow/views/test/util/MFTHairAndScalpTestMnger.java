/*
 * Provides hair and scalp test results parsed from one asset JSON object. The "hairRsts" entries
 * come first and the "toupiRsts" entries follow in the same list. getRst(int) returns the entry at
 * a plain index into that combined list. The list is cached behind a WeakReference and reparsed
 * once it has been cleared.
 */
package com.mirodor.aimeishow.views.test.util;

import android.content.res.AssetManager;

import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTHairAndScalpTestMnger implements MFTITestManager<Object>{
	
	private static MFTHairAndScalpTestMnger instance;
	public static MFTHairAndScalpTestMnger getThis(){
		if(instance==null){
			instance=new MFTHairAndScalpTestMnger();
		}
		return instance;
	}
	@Override
	public List<MFTQuesBean> getQueses() {
		return null;
	}

	private WeakReference<List<Result>> listRsts;
	@Override
	public Object getRst(int[] answers){
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Result getRst(int selectIndex) {
		// Reloads from the asset when the weak cache is empty or has been collected.
		List<Result> rsts=listRsts==null?null:listRsts.get();
		if(rsts==null){
			rsts=getRsts();
			listRsts=new WeakReference<List<Result>>(rsts);
		}
		// The index counts across both groups. With 3 hair entries, for example, index 3 is the
		// first "toupiRsts" entry. An index past the end throws IndexOutOfBoundsException.
		return rsts.get(selectIndex);
	}
	
	private List<Result> getRsts(){
		List<Result> list=new ArrayList<>();
		try {
			InputStream is=MFTMyApplication.getThis().getAssets().open("ques/hairandscalptest_rst", AssetManager.ACCESS_BUFFER);
			String str=MFTUtil.read(is).toString();
			JSONObject jo=new JSONObject(str);
			JSONArray jaHair=jo.getJSONArray("hairRsts");
			parseRstList(jaHair,list);
			JSONArray jaTouPi=jo.getJSONArray("toupiRsts");
			parseRstList(jaTouPi,list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Appends to the shared list in order. A missing key throws, and getRsts catches it, keeping
	 * the entries already added. If "hairRsts" fails, "toupiRsts" is never read.
	 */
	private void parseRstList(JSONArray ja,List<Result> list)throws Exception{
		for (int i = 0,len=ja.length(); i < len; i++) {
			Result rst=new Result();
			JSONObject joRst=ja.getJSONObject(i);
			rst.type=joRst.getString("type");
			rst.solution=joRst.getString("solution");
			rst.product_type=joRst.getInt("product_type");
			rst.symptom=joRst.getString("symptom");
			list.add(rst);
		}
	}
	
	public static class Result{
		public int product_type;
		public String type;
		public String solution;
		public String symptom;
	}	
}
