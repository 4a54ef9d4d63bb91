package com.mirodor.aimeishow.bean;

import java.util.List;

/**
 * 省份(含下属城市), 由city.txt读入
 */
public class MFTProvinceBean {

	private String id;
	private String parent_id;
	private String name;
	private int sort;
	private List<CityBean> cities;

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

	public void setCities(List<CityBean> cities) {
		this.cities = cities;
	}

	/**
	 * 城市
	 */
	public static class CityBean {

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
}
