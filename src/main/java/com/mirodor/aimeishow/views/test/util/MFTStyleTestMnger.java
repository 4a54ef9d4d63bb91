/*
 * Scores a style questionnaire and finds the matching result entry. getRst(int[]) turns option
 * indexes into -1/0/1 scores. getStyleNum sums those scores on two axes and picks one of eleven
 * entries from the results asset, then getSuitStyle places the totals on the MFTStyleSuit grid to
 * fill that entry's suitStyle and tryStyle. The question and result lists are parsed from assets
 * when needed and held only through WeakReferences, so they are parsed again after being
 * collected. The Result objects handed out are the cached entries themselves, so a later call
 * overwrites style fields on objects already returned.
 */
package com.mirodor.aimeishow.views.test.util;

import android.content.res.AssetManager;

import com.mirodor.aimeishow.bean.MFTQuesBean;
import com.mirodor.aimeishow.bean.MFTTestRstsBean;
import com.mirodor.aimeishow.core.MFTMyApplication;
import com.mirodor.aimeishow.utils.MFTUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 风格测试
 */
public class MFTStyleTestMnger implements MFTITestManager<Object> {

	/**
	 * Each String field comes from the JSON key read in getRsts. suitStyle and tryStyle are set
	 * later by getSuitStyle or by getRst(String, String, String).
	 */
	public static class Result {
		public String des;
		public String face;
		public String body;
		public String allfeature;
		public String keyWords;
		public String clothes_work;
		public String clothes_xiuxian;
		public String ziDi;
		public String picture;
		public String shoes;
		public String huaZhuang;
		public String seCai;
		public String huiBi1;
		public String designYaoSu;
		public String designFit;
		public String huiBi2;
		public String color_style;
		public String color_hair;
		public String color_cloth;
		public String[] colors;
		public List<String> imgs;
		public String type;
		public String suitStyle;

		public String tryStyle;

	}

	private static MFTStyleTestMnger instance;
	private WeakReference<List<MFTQuesBean>> listQueses;

	public static MFTStyleTestMnger getThis() {
		if (instance == null)
			instance = new MFTStyleTestMnger();

		return instance;
	}

	@Override
	public List<MFTQuesBean> getQueses() {
		// If the weakly held list has been collected, the asset is parsed again and a new
		// reference is stored.
		List<MFTQuesBean> queses = listQueses == null ? null : listQueses.get();
		if (queses == null) {
			queses = MFTTestUtil.getQueses("ques/styletest_qus");
			listQueses = new WeakReference<List<MFTQuesBean>>(queses);
		}
		return queses;
	}

	@Override
	public Result getRst(int answers[]) {
		int[] returnAnswers = new int[answers.length];
		for (int i = 0, len = answers.length; i < len; i++) {

			// With 17 answers, indexes 0 and 16 are two-option questions scored -1 or 1, and the
			// rest score -1, 0 or 1. An index outside a case leaves the score at 0. getStyleNum
			// reads indexes 0 through 16, so at least 17 answers are needed.
			if (i == 0 || i == len - 1) {
				// 首尾两题只有两个选项：-1 或 1
				switch (answers[i]) {
				case 0:
					returnAnswers[i] = -1;
					break;
				case 1:
					returnAnswers[i] = 1;
					break;
				}
			} else {
				// 其余题目三个选项：-1、0、1
				switch (answers[i]) {
				case 0:
					returnAnswers[i] = -1;
					break;
				case 1:
					returnAnswers[i] = 0;
					break;
				case 2:
					returnAnswers[i] = 1;
					break;
				}
			}

		}
		return getStyleNum(returnAnswers);
	}

	/***
	 * 获取风格测试结果
	 * 
	 * @param style
	 * @param associateMatchStyle
	 * @param associateTry
	 */
	public Result getRst(String style, String associateMatchStyle, String associateTry) {
		List<Result> listIn = listRsts == null ? null : listRsts.get();
		if (listIn == null) {
			listIn = getRsts();
			listRsts = new WeakReference<List<Result>>(listIn);
		}
		Result result;
		for (int i = 0, len = listIn.size(); i < len; i++) {
			result = listIn.get(i);
			// The first cached entry whose type equals style gets its style fields overwritten and
			// is returned; null comes back when nothing matches.
			if (result.type.equals(style)) {
				result.suitStyle = associateMatchStyle;
				result.tryStyle = associateTry;
				return result;
			}
		}

		return null;
	}

	/**
	 * 获取风格测试结果
	 * 
	 * @param answers
	 * @param rst
	 */
	public void getRst_toDb(int answers[], MFTTestRstsBean rst) {
		int returnAnswers[] = answers;
		// getRst converts into its own array, so answers here stay as raw option indexes for the
		// label mapping below.
		Result ret = getRst(returnAnswers);
		String rArr[] = new String[17];
		switch (returnAnswers[0]) {
		case 0:
			rArr[0] = "冷肤";
			break;
		case 1:
			rArr[0] = "暖肤";
			break;
		}

		switch (returnAnswers[1]) {
		case 0:
			rArr[1] = "偏低";
			break;
		case 1:
			rArr[1] = "适中";
			break;
		case 2:
			rArr[1] = "偏高";
			break;
		}

		for (int i = 2; i <= 8; i++) {
			switch (returnAnswers[i]) {
			case 0:
				rArr[i] = "偏直";
				break;
			case 1:
				rArr[i] = "适中";
				break;
			case 2:
				rArr[i] = "偏曲";
				break;
			}

			// rst.line is reset at index 2 and every later label is appended after a "||"
			// separator, ending with seven labels for answers 2 to 8. rst.size is built the same
			// way for answers 9 to 15.
			if (i == 2) {
				rst.line = rArr[i];
			} else
				rst.line += "||" + rArr[i];
		}

		for (int i = 9; i <= 15; i++) {
			switch (returnAnswers[i]) {
			case 0:
				rArr[i] = "偏大";
				break;
			case 1:
				rArr[i] = "适中";
				break;
			case 2:
				rArr[i] = "偏小";
				break;
			}

			if (i == 9)
				rst.size = rArr[i];
			else
				rst.size += "||" + rArr[i];
		}

		switch (returnAnswers[16]) {
		case 0:
			rArr[16] = "偏动";
			break;
		case 1:
			rArr[16] = "偏静";
			break;
		}
		rst.style = rArr[0] + "||" + rArr[1] + "||" + rArr[16] + "||"
				+ ret.type;

		rst.fitstyle = ret.suitStyle;
		rst.trystyle = ret.tryStyle;
	}

	private WeakReference<List<Result>> listRsts;

	private Result getStyleNum(int answers[]) {
		int answersX = 0;
		int answersY = 0;
		int stylleNum;
		List<Result> rsts = listRsts == null ? null : listRsts.get();
		if (rsts == null) {
			rsts = getRsts();
			listRsts = new WeakReference<List<Result>>(rsts);
		}
		// The sums are ints, so "< lowLimit" means -3 or less and "> highLimit" means 3 or more.
		final double lowLimit = -2.9000000000000004;
		final double highLimit = 2.0999999999999996;

		// answersX totals answers 2 to 8 plus answer 0, and answersY totals 9 to 15 plus answer 1,
		// so each lies between -8 and 8.
		for (int i = 2; i < 9; i++)
			answersX += answers[i];

		for (int i = 9; i < 16; i++)
			answersY += answers[i];

		answersX += answers[0];
		answersY += answers[1];

		// Each total is low, middle or high. A low Y gives results 1 to 3 and a high Y gives 9 to
		// 11, chosen by the X band. A middle Y also splits the outer X bands on answer 16.
		// Example: choosing option 0 everywhere scores every answer -1, so both totals are -8 and
		// result 1 is picked.
		if (answersY < lowLimit) {
			if (answersX < lowLimit) {
				stylleNum = 1;
			} else if (answersX > highLimit) {
				stylleNum = 3;
			} else {
				stylleNum = 2;
			}
		} else if (answersY > highLimit) {
			if (answersX < lowLimit) {
				stylleNum = 9;
			} else if (answersX > highLimit) {
				stylleNum = 11;
			} else {
				stylleNum = 10;
			}
		} else {

			if (answersX < lowLimit) {
				if (answers[16] == -1)
					stylleNum = 4;
				else
					stylleNum = 7;
			} else if (answersX > highLimit) {
				if (answers[16] == 1)
					stylleNum = 6;
				else
					stylleNum = 8;
			} else {
				stylleNum = 5;
			}
		}

		// stylleNum starts at 1, so the results asset must hold at least 11 entries; an empty list
		// from a failed parse makes this get throw.
		Result rst =  rsts.get(stylleNum - 1);
		getSuitStyle(-answersX,-answersY,-answers[16],rst);

		return  rst;
	}

	private void getSuitStyle(int pointx,int pointy,int isQueit,Result rst){
		MFTStyleSuit stylesuit = new MFTStyleSuit();
		String suitStyle="",tryStyle="";
		// A total t arrives negated and maps to 240 + 30t, so -8..8 spans 0..480 with 0 at the
		// grid centre. In the all-option-0 example, both totals of -8 give the point (0,0), which
		// hits only the top-left cell at either radius.
		int x = 240-pointx*30;
		int y = 240-pointy*30;

		ArrayList<String> arrSuit = stylesuit.getSuitStyle(x,y, 78);
		for(int i=0,len=arrSuit.size();i<len;i++){
			if(suitStyle!="") suitStyle+=",";
			suitStyle+=arrSuit.get(i);
		}

		// The wider radius of 120 builds tryStyle, which keeps only names missing from suitStyle.
		// Both lists are joined with commas in grid order.
		ArrayList<String> arrTry = stylesuit.getSuitStyle(x,y, 120);
		for(int i=0,len=arrTry.size();i<len;i++){

			if(arrSuit.indexOf(arrTry.get(i)) == -1){
				if(tryStyle!="") tryStyle+=",";
				tryStyle+=arrTry.get(i);
			}
		}

		String needRepc1,needRepc2;
		// isQueit is the negated answer 16. The chosen pair of substrings is removed from both
		// lists, so with isQueit 1 the name 优雅浪漫 becomes 优雅 and 前卫知性 becomes 知性.
		if(isQueit == 1){
			needRepc1="前卫";needRepc2="浪漫";
		}else{
			needRepc1="优雅";needRepc2="知性";
		}
		suitStyle = suitStyle.replace(needRepc1, "").replace(needRepc2, "");
		tryStyle = tryStyle.replace(needRepc1, "").replace(needRepc2, "");
		rst.suitStyle = suitStyle;
		rst.tryStyle = tryStyle;
	}

	private List<Result> getRsts() {
		List<Result> list = new ArrayList<MFTStyleTestMnger.Result>();
		// Any I/O or JSON error, including a missing key, is printed, and whatever entries were
		// parsed before it are returned, possibly none.
		try {
			InputStream is = MFTMyApplication.getThis().getAssets()
					.open("ques/styletest_rst", AssetManager.ACCESS_BUFFER);
			String json = MFTUtil.read(is).toString();
			JSONArray ja = new JSONArray(json);
			JSONObject jo;
			Result rst;
			for (int i = 0, len = ja.length(); i < len; i++) {
				rst = new Result();
				jo = ja.getJSONObject(i);
				rst.type = jo.getString("type");
				rst.des = jo.getString("des");

				rst.face = jo.getString("face");
				rst.body = jo.getString("body");
				rst.allfeature = jo.getString("allfeature");

				rst.keyWords = jo.getString("keyWords");
				rst.clothes_work = jo.getString("clothes_work");

				rst.clothes_xiuxian = jo.getString("clothes_xiuxian");

				rst.ziDi = jo.getString("ziDi");
				rst.picture = jo.getString("picture");
				rst.shoes = jo.getString("shoes");
				rst.huaZhuang = jo.getString("huaZhuang");
				rst.seCai = jo.getString("seCai");
				rst.huiBi1 = jo.getString("huiBi1");
				rst.designYaoSu = jo.getString("designyaoSu");
				rst.designFit = jo.getString("designfit");
				rst.huiBi2 = jo.getString("huiBi2");

				rst.color_style = jo.getString("color_style");
				rst.color_hair = jo.getString("color_hair");
				rst.color_cloth = jo.getString("color_cloth");
				JSONArray jaColors = jo.getJSONArray("colors");
				int colorCount = jaColors.length();
				rst.colors = new String[colorCount];
				for (int j = 0; j < colorCount; j++) {
					rst.colors[j] = jaColors.getString(j);
				}

				List<String> listImgs = new ArrayList<String>();
				JSONArray jaImgs = jo.getJSONArray("imgs");
				for (int j = 0, lenImgs = jaImgs.length(); j < lenImgs; j++)
					listImgs.add(jaImgs.getString(j));

				rst.imgs = listImgs;
				list.add(rst);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public Object getRst(int rstIndex) {
		// This parses the asset again on every call instead of using listRsts, so the entry
		// returned is a new object whose suitStyle and tryStyle are null.
		return getRsts().get(rstIndex);
	}

}
