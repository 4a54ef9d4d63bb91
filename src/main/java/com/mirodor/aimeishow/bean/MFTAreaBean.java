/*
 * Holds one area record: id, parent id, name and sort order, filled through setters. The province
 * and city beans extend it.
 */
package com.mirodor.aimeishow.bean;

/**
 * 地区(省份或城市), 由city.txt读入
 */
public class MFTAreaBean {

	private String id;
	private String parent_id;
	private String name;
	private int sort;

	public void setId(String id) {
		this.id = id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
