/*
 * A province is an area plus a list of cities, and CityBean adds nothing to the area fields.
 */
package com.mirodor.aimeishow.bean;

import java.util.List;

/**
 * 省份(含下属城市), 由city.txt读入
 */
public class MFTProvinceBean extends MFTAreaBean {

	private List<CityBean> cities;

	public void setCities(List<CityBean> cities) {
		this.cities = cities;
	}

	/**
	 * 城市
	 */
	public static class CityBean extends MFTAreaBean {
	}
}
