package com.dalbeto.algorithm;

import java.util.ArrayList;
import java.util.Arrays;

/** 字符串分析类 */
public final class JKAnalysis
{
	private JKAnalysis()
	{
	}

	/**
	 * 按正则表达式拆分字符串
	 * @param tText 要拆分的字符串，null或空字符串返回空列表
	 * @param tRegex 分隔符(正则表达式)，如"\\|\\|"
	 * @return 拆分结果
	 */
	public static ArrayList<String> Split(String tText, String tRegex)
	{
		if (tText == null || tText.equals(""))
		{
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(tText.split(tRegex)));
	}
}
