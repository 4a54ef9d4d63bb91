/*
 * Serializable record for one photo. The id, path and uri are set in the constructor, and only the
 * selected flag changes later. The Integer id is unboxed, so a null id throws.
 */
package com.mirodor.aimeishow.bean;

import java.io.Serializable;

/**
 * 相册中的一张照片: id, 文件路径, 显示用uri, 是否选中
 */
public class MFTPhotoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int photoID;
	private String path;
	public String uri;
	private boolean select;

	public MFTPhotoItem(Integer photoID, String path, String uri) {
		this.photoID = photoID;
		this.path = path;
		this.uri = uri;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
