/*
 * Sorts tag strings into fixed label groups. Length, sex and curl each keep the index of the
 * matching label, the face, style and popular arrays get 1 at a matching label's index, and tags
 * matching no label go to extarTags. One constructor parses a "|" and comma separated string, the
 * other takes a ready list, and reSetInfo clears everything before parsing a new list.
 */
package com.mirodor.aimeishow.views.hairs;

import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.ArrayList;
import java.util.List;

public class MFTHairTagVars {
	/**
	 * Single-choice groups: -1 means none, and a later matching tag overwrites an earlier one.
	 */
	public int indexLength = -1;
	public int indexSex = -1;
	public int indexJuandu = -1;
	
	/**
	 * Multi-choice flags lined up with the label arrays by index: -1 means unset, 1 means
	 * selected.
	 */
	public int[] indexsFace = {-1, -1, -1, -1, -1, -1, -1};
	public int[] indexsStyle = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	public int[] indexsPopular = {-1, -1, -1, -1};

	public String extraTag[];
	public List<String> extarTags = new ArrayList<String>();
	
	public String[] labelsLength = {"长发", "中发", "短发", "盘发"};
	public String[] labelsSex = {"女" ,"男"};
	public String[] labelsJuanDu = {"大卷", "中卷", "小卷", "直发"};
	public String[] labelsPopular = {"小清新", "bobo头", "公主头", "齐刘海"};
	public String[] labelsFace = {"鹅蛋", "圆形", "瓜子", "菱形", "洋梨", "方形", "长形"};
	public String[] labelStyle = {"纯真", "少年", "前卫", "经典", "可爱", "知性", "华丽", "睿智", "戏剧", "浪漫", "优雅"};
	
	public MFTHairTagVars(String keywords){
		List<String> keyArray = splitKeyword(keywords);
		getCheckInfo(keyArray);
	}

	public MFTHairTagVars(List<String> keyArray){
		getCheckInfo(keyArray);
	}

	public void reSetInfo(List<String> keyArray){
		indexLength = -1;
		indexSex = -1;
		indexJuandu = -1;
		extarTags.clear();
		int i = 0;
		for (i = 0; i < indexsFace.length; ++i) {
			indexsFace[i] = -1;
		}
		for (i = 0; i < indexsStyle.length; ++i) {
			indexsStyle[i] = -1;
		}
		for (i = 0; i < indexsPopular.length; ++i) {
			indexsPopular[i] = -1;
		}
		getCheckInfo(keyArray);
	}

	/**
	 * "|a|b,c|" gives [a, b, c] with empty pieces dropped; empty input returns null, which
	 * getCheckInfo treats as no tags.
	 */
	private List<String> splitKeyword(String keywords){
		List<String> keyArray = null;
		if(!MFTUtil.isStringEmply(keywords)){
			keyArray = new ArrayList<String>();
			String[] keyArr = keywords.split("\\|");
			int len = keyArr.length;
			for(int i = 0; i < len; ++i){
				String tmp = keyArr[i];
				if(!MFTUtil.isStringEmply(tmp)){
					if(-1 == tmp.indexOf(",")){
						keyArray.add(tmp);
					}else{
						String[] tmpArray = tmp.split(",");
						int length = tmpArray.length;
						for(int j = 0; j < length; ++j){
							if(!MFTUtil.isStringEmply(tmpArray[j])){
								keyArray.add(tmpArray[j]);
							}
						}
					}
				}
			}
		}
		return keyArray;
	}

	//判断是否为需要特殊处理的tag
	public boolean isDefaultTag(String str){
		// True when the string equals a label in any fixed group, i.e. it is not an extra tag.
		return isContainerStr(labelsLength, str) || isContainerStr(labelsSex, str) || isContainerStr(labelStyle, str) ||
				isContainerStr(labelsFace, str) || isContainerStr(labelsJuanDu, str) || isContainerStr(labelsPopular, str);
	}
	
	private boolean isContainerStr(String labels[], String str){
		if(str != null){
			for (int j = 0, length = labels.length; j < length; ++j) {
				if (str.equals(labels[j])) {
					return true;
				}
			}
		}
		return false;
	}
	
	//判断需要特殊处理的tag
	private void getCheckInfo(List<String> keyArray){
		// Groups are tried in a fixed order and the first match ends the search for that tag.
		if (keyArray == null) {
			return;
		}
		int len = keyArray.size();
		for (int i = 0; i < len; ++i) {
			String tmp = keyArray.get(i);
			int j = 0;
			int length;
			for (length = labelsLength.length; j < length; ++j) {
				if (tmp.equals(labelsLength[j])) {
					indexLength = j;
					break;
				}
			}			
			// j equal to the group's length means no label matched, so the next group is tried.
			if (j != labelsLength.length) {
				continue;
			}
			
			for (j = 0, length = labelsSex.length; j < length; ++j) {
				if (tmp.equals(labelsSex[j])) {
					indexSex = j;
					break;
				}
			}
			if (j != labelsSex.length) {
				continue;
			}

			for (j = 0, length = labelsJuanDu.length; j < length; ++j) {
				if (tmp.equals(labelsJuanDu[j])) {
					indexJuandu = j;
					break;
				}
			}
			if (j != labelsJuanDu.length) {
				continue;
			}
			
			for (j = 0, length = labelStyle.length; j < length; ++j) {
				if (tmp.equals(labelStyle[j])) {
					indexsStyle[j] = 1;
					break;
				}
			}
			if (j != labelStyle.length) {
				continue;
			}
			
			for (j = 0, length = labelsFace.length; j < length; ++j) {
				if (tmp.equals(labelsFace[j])) {
					indexsFace[j] = 1;
					break;
				}
			}
			if (j != labelsFace.length) {
				continue;
			}

			for (j = 0, length = labelsPopular.length; j < length; ++j) {
				if (tmp.equals(labelsPopular[j])) {
					indexsPopular[j] = 1;
					break;
				}
			}
			if (j != labelsPopular.length) {
				continue;
			}

			// Only tags that matched no group reach this line.
			extarTags.add(tmp);
		}
	}
}
