/*
 * Builds SQL condition fragments that test one column against keywords with LIKE '%…%' patterns.
 * The string version splits on an or-separator or an and-separator, and the list version always
 * joins with and. hasCondition turns a fragment into a where clause, or into an empty string when
 * the fragment is empty.
 */
package com.mirodor.aimeishow.database;

import com.mirodor.aimeishow.utils.MFTUtil;

import java.util.List;

public class MFTDBUtil {
	public static String getMulSearchSql(String fieldSearched,String keywords,String sepAnd,String sepOr){
		String[] arr;
		// String.split takes a regular expression, and the or-separator is tried first. For
		// example, "red,blue" with sepOr "," gives "(name like '%red%' or name like '%blue%')".
		arr = keywords.split(sepOr);
		if(arr.length > 1){
			return composeMulSearchSql(fieldSearched, arr, "or");
		}else{
			arr = keywords.split(sepAnd);
			return composeMulSearchSql(fieldSearched, arr, "and");
		}
	}
	private static String composeMulSearchSql(String fieldSearched,String[] arrKeywords,String seperator){
		int len = arrKeywords.length;
		// 关键字中的单引号需转义，避免破坏 SQL 语句
		String rst = "";
		for(int i = 0;i < len;i ++){
			if(arrKeywords[i].isEmpty()) continue;
			if(!rst.isEmpty()) rst += (" " + seperator + " ");
			rst += (fieldSearched + " like '%" + arrKeywords[i].replace("'", "''") + "%'");
		}
		// If every keyword is empty, the pattern '%%' is used, which matches every non-null value.
		if(rst.isEmpty()) rst = (fieldSearched + " like '%%'");
		return "(" + rst +")";
	}
	public static String getMulSearchSql(String fieldSearched,List<String> keywords){
		String rst = "";
		if(keywords != null){
			int length = keywords.size();
			for(int i = 0;i < length;i ++){
				// Returns "" for a null or empty list, with no surrounding parentheses.
				if(i > 0) rst += " and ";
				rst += (fieldSearched + " like '%" + MFTUtil.getSqlKeyword(keywords.get(i)) + "%'");
			}
		}
		return rst;
	}
	public static String hasCondition(String sql){
		return MFTUtil.isStringEmply(sql)?"":(" where " + sql);
	}
}
