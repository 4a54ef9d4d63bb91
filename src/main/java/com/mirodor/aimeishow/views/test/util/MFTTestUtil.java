/*
 * Static helpers for the questionnaires: finding the most often chosen option, parsing a question
 * list from a JSON asset, loading question images with an optional cache, and splitting text into
 * one character per line.
 */
package com.mirodor.aimeishow.views.test.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.bean.MFTQuesBean.QuesOption;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTAppConfig;
import com.mirodor.aimeishow.utils.MFTUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFTTestUtil {

	/***
	 * 获取问卷答题时，最多的选项
	 * 
	 * @param maxOptCnt
	 *            选项个数
	 * @param answsers
	 *            答案记录
	 */
	public static int getOpt_withMaxSel(int maxOptCnt, int answsers[]) {
		int optRates[] = new int[maxOptCnt];
		int callbackIndex = 0;

		for (int i = 0, lenAnsw = answsers.length; i < lenAnsw; i++) {
			// Every answer must be an index below maxOptCnt, or this increment throws. An empty
			// answers array returns 0.
			optRates[answsers[i]]++;
		}

		int opt_maxCnts = 0;
		// Ties go to the lower index. For example, {0,0,2} counts [2,0,1] and returns 0.
		for (int i = 0, lenOpts = optRates.length; i < lenOpts; i++) {
			if (optRates[i] > opt_maxCnts) {
				callbackIndex = i;
				opt_maxCnts = optRates[i];
			}
		}

		return callbackIndex;
	}

	public static List<MFTQuesBean> getQueses(String pathAsset) {
		List<MFTQuesBean> list = new ArrayList<MFTQuesBean>();
		try {
			// The asset must be a JSON array of objects, each with a title and an options array of
			// img/desc pairs. Any error is printed, and the questions parsed before it are
			// returned.
			InputStream is = MFTMyApplication.getThis().getAssets()
					.open(pathAsset, AssetManager.ACCESS_BUFFER);
			String json = MFTUtil.read(is).toString();
			JSONArray ja = new JSONArray(json);
			JSONObject jo;
			JSONObject joOpt;
			for (int i = 0, len = ja.length(); i < len; i++) {
				jo = ja.getJSONObject(i);
				MFTQuesBean ques = new MFTQuesBean();
				ques.setTitle(jo.getString("title"));

				JSONArray jaOpts = jo.getJSONArray("options");
				List<QuesOption> opts = new ArrayList<MFTQuesBean.QuesOption>();
				QuesOption opt;
				for (int j = 0, lenOpts = jaOpts.length(); j < lenOpts; j++) {
					joOpt = jaOpts.getJSONObject(j);
					opt = new QuesOption(joOpt.getString("img"),
							joOpt.getString("desc"));
					opts.add(opt);
				}

				// 写进去
				ques.setListOptions(opts);
				list.add(ques);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static Bitmap getBitMapFromAsset(WeakMemoryCache cache,
			String imgPath) {
		// The cache is keyed by the full prefixed path. With no cache, the bitmap is decoded from
		// assets on every call.
		String path = MFTAppConfig.path_quesImgs + imgPath;
		Bitmap bm;
		if (cache == null) {
			bm = MFTUtil.parseBmpFromAssets(path);
		} else {
			bm = cache.get(path);
			if (bm == null) {
				bm = MFTUtil.parseBmpFromAssets(path);
				cache.put(path, bm);
			}
		}
		return bm;
	}

	/***
	 * 获取在特定窗口测试中插入的字符串
	 * 
	 * @param text
	 * @return
	 */
	public static String getInsertStr(String text) {
		// A newline goes between each pair of characters, so "abc" comes back as a, b and c on
		// three lines. A one-character string is returned unchanged, and an empty string gives an
		// empty result.
		if (text.length() != 1) {
			String temp = "";
			for (int j = 0; j < text.length(); j++) {
				if (j != text.length() - 1) {
					temp += (text.charAt(j)) + "\n";
				} else
					temp += (text.charAt(j));

			}
			return temp;
		}
		return text;
	}
}
