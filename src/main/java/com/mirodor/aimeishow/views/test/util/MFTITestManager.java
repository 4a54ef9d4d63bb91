package com.mirodor.aimeishow.views.test.util;

import com.mirodor.aimeishow.bean.MFTQuesBean;

import java.util.List;

/**
 * Data source for a test, where TRst is its result type. An implementation returns null from the
 * methods its test does not use.
 */
public interface MFTITestManager<TRst> {
	/**
	 * 获得问题列表
	 * @return
	 */
	public List<MFTQuesBean> getQueses();
	/**
	 * 根据用户选项，返回相应结果
	 * @param answers
	 * @return
	 */
	public TRst getRst(int[] answers);
	/**
	 * 获得结果
	 * @return
	 */
	public TRst getRst(int selectIndex);
}
