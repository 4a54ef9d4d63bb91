package com.mirodor.aimeishow.bean;

import java.util.List;

/**
 * Category tree node. child_class nests subcategories of this same type.
 */
public class MFTVideoMenuBean {
	public long id;// 分类id
	public String typename;// 分类名称
	public long reid;// 上级分类id
	public int sortrank;// 次序
	public List<MFTVideoMenuBean> child_class;// 子分类
}
