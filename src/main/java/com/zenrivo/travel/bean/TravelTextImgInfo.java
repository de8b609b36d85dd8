/*
 * A plain Serializable entry in a travel record, with no table annotation, holding text, images,
 * time, position, a lat/lng string, a title and a show flag. copy and duplicate both copy the nine
 * fields shallowly, so the img list is shared between the objects involved.
 */
package com.zenrivo.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @TODO 文字图片地图组件对象
 */
public class TravelTextImgInfo implements Serializable {

	/**
	 * Values for show; a new item is shown by default.
	 */
	public static final int SHOW_YES = 1;
	public static final int SHOW_NO = 0;

	private int id;

	private int tid;

	private String text;

	/**
	 * Not created on demand, so it is null until setImg is called.
	 */
	private List<ImgCacheInfo> img;

	private String time;

	private String position;

	/**
	 * Kept as one string; the accessors are named getLatLng and setLatLng.
	 */
	private String latlng;

	private String title;

	private int show = SHOW_YES;

	/**
	 * id
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 游记ID
	 * @return
	 */
	public int getTid() {
		return tid;
	}

	/**
	 * 内容
	 * @return
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 图片
	 * @return
	 */
	public List<ImgCacheInfo> getImg() {
		return img;
	}

	/**
	 * 图片对象
	 * @param img
	 */
	public void setImg(List<ImgCacheInfo> img) {
		this.img = img;
	}

	/**
	 * 时间
	 * @return
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * position
	 * @return
	 */
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * 标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getLatLng() {
		return latlng;
	}

	public void setLatLng(String latlng) {
		this.latlng = latlng;
	}

	/**
	 * 拷贝对象属性
	 * 
	 * @param item
	 */
	public void copy(TravelTextImgInfo item) {
		// Overwrites all nine fields; img becomes the same list as item's, so adding an image
		// through one object affects the other.
		this.id = item.id;
		this.tid = item.tid;
		this.text = item.text;
		this.img = item.img;
		this.time = item.time;
		this.position = item.position;
		this.title = item.title;
		this.show = item.show;
		this.latlng = item.latlng;
	}

	/**
	 * Returns a new object with the same nine values; its img list is still the original's list.
	 */
	public TravelTextImgInfo duplicate() {
		TravelTextImgInfo item = new TravelTextImgInfo();
		item.id = this.id;
		item.tid = this.tid;
		item.text = this.text;
		item.img = this.img;
		item.time = this.time;
		item.position = this.position;
		item.title = this.title;
		item.show = this.show;
		item.latlng = this.latlng;
		return item;
	}
}
