/*
 * Holds one trend list entry: an ad's title, link and photo, plus the linked product's id, name,
 * media, category, time, logos, address and phone. Only title and photo_url can be read back; the
 * other fields have setters only.
 */
package com.mirodor.aimeishow.bean;

/**
 * 劲爆动态(趋势发布)列表项: 广告及其关联产品
 */
public class MFTTrendAdBean {

	private String title;
	private String link;
	private String photo_url;
	private int pid;
	private String product_name;
	private String videoUrl;
	/**
	 * The setters store the array reference, so later changes the caller makes to the array show
	 * through here.
	 */
	private String[] photoUrls;
	private int cid;
	private String legend;
	private String category_name;
	private String time;
	private String[] logo;
	private int category;
	private String address;
	private String tel;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setPhotoUrls(String[] photoUrls) {
		this.photoUrls = photoUrls;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLogo(String[] logo) {
		this.logo = logo;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
