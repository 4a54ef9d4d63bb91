/*
 * Supplies the color-test questions and result entries from bundled asset files. Each list is
 * cached behind a WeakReference and parsed again whenever the garbage collector has cleared it.
 * getRst(int[]) asks MFTTestUtil for an option index derived from the answers and returns the
 * result entry at that index. getThis creates one instance on its first call and returns that same
 * instance afterwards.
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

public class MFTColorTestMnger  implements MFTITestManager<Object>{
	
	private static MFTColorTestMnger instance;
	public static MFTColorTestMnger getThis(){
		if(instance==null){
			instance=new MFTColorTestMnger();
		}
		return instance;
	}
	/**
	 * Held weakly, so the list can be reclaimed under memory pressure; getQueses then reloads it
	 * from "ques/colortest_qus".
	 */
	private WeakReference<List<MFTQuesBean>> listQueses;
	@Override
	public List<MFTQuesBean> getQueses() {
		List<MFTQuesBean> queses=listQueses==null?null:listQueses.get();
		if(queses==null){
			queses=MFTTestUtil.getQueses("ques/colortest_qus");
			listQueses=new WeakReference<List<MFTQuesBean>>(queses);
		}
		return queses;
	}
	
	private WeakReference<List<Result>> listRsts;
	@SuppressWarnings("unchecked")
	@Override
	public Object getRst(int[] answers){
		List<Result> rsts=listRsts==null?null:listRsts.get();
		if(rsts==null){
			rsts=getRsts();
			listRsts=new WeakReference<List<Result>>(rsts);
		}
		// The returned index selects the entry directly, so the asset must have an entry at every
		// index the helper can return, or get throws IndexOutOfBoundsException.
		int rst=MFTTestUtil.getOpt_withMaxSel(4, answers);
		return rsts.get(rst);
	}
	
	/**
	 * Parses a JSON array of result objects. Each object needs every string key read below plus
	 * the "imgs" and "colors" arrays. Any failure stops the loop and returns the entries read so
	 * far, which can be an empty list.
	 */
	private List<Result> getRsts(){
		List<Result> list=new ArrayList<>();
		try {
			// ACCESS_BUFFER asks AssetManager to open the asset for reading it whole.
			InputStream is=MFTMyApplication.getThis().getAssets().open("ques/colortest_rst", AssetManager.ACCESS_BUFFER);
			String str=MFTUtil.read(is).toString();
			JSONArray ja=new JSONArray(str);
			Result rst;
			JSONObject jo;
			for (int i = 0,len=ja.length(); i < len; i++) {
				rst=new Result();
				jo=ja.getJSONObject(i);
				rst.type=jo.getString("type");
				rst.recom_haircolor=jo.getString("recom_haircolor");
				rst.allfeature=jo.getString("allfeature");
				rst.caizhuang=jo.getString("caizhuang");
				rst.dapei=jo.getString("dapei");
				rst.eye=jo.getString("eye");
				rst.haircolor=jo.getString("haircolor");
				rst.skincolor=jo.getString("skincolor");
				rst.hairstyle=jo.getString("hairstyle");
				List<String> listImgs=new ArrayList<>();
				JSONArray jaImgs=jo.getJSONArray("imgs");
				for (int j = 0,lenImgs=jaImgs.length(); j <lenImgs; j++) {
					listImgs.add(jaImgs.getString(j));
				}
				rst.imgs=listImgs;
				List<String> listColors=new ArrayList<>();
				JSONArray jaColors=jo.getJSONArray("colors");
				for (int j = 0,lenColors=jaColors.length(); j <lenColors; j++) {
					listColors.add(jaColors.getString(j));
				}
				rst.listColors=listColors;
				list.add(rst);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static class Result{
		public String type;
		public String recom_haircolor;
		public List<String> listColors;
		public String allfeature;
		public String caizhuang;
		public String dapei;
		public String eye;
		public String haircolor;
		public String skincolor;
		public String hairstyle;
		public List<String> imgs;
	}

	@Override
	public Object getRst(int selectIndex) {
		return null;
	}
	
	
}
