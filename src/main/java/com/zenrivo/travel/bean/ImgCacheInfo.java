/*
 * Maps one t_cache row describing a cached image, keyed by a string id that the caller must set
 * before saving because @NoAutoIncrement is used. It is Serializable, and TravelTextImgInfo holds
 * lists of it.
 */
package com.zenrivo.travel.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 图片缓存对象
 */
@Table(name = "t_cache")
public class ImgCacheInfo implements Serializable {

	@Id
	@NoAutoIncrement
	private String id;

	/**
	 * pid and infoId stay -1 until a caller sets them.
	 */
	@Column(column = "pid")
	private int pid = -1;

	@Column(column = "img")
	private String img;

	@Column(column = "info_id")
	private int infoId = -1;

	/**
	 * Defaults to false; the getter is getIsWifi, not isWifi.
	 */
	@Column(column = "is_wifi")
	private boolean isWifi = false;

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public String getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public int getInfoId() {
		return infoId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public boolean getIsWifi() {
		return isWifi;
	}

	public void setIsWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}

}
