/*
 * One diary entry in a reply, the read form of the fields AddTextImgUTrip sends: id, desc,
 * publish_at, title, address, location and show, plus its pictures as a list of ImgD. publish_at
 * and location are strings, so their format is whatever the server sends.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class TextImgInfoD {
	private int id;
	private String desc;
	private String publish_at;
	private String title;
	private String address;
	private String location;
	private int show;
	private List<ImgD> pic;
	public int getId() {
		return id;
	}
	public String getDesc() {
		return desc;
	}
	public String getPublish_at() {
		return publish_at;
	}
	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public String getLocation() {
		return location;
	}
	public int getShow() {
		return show;
	}
	public List<ImgD> getPic() {
		return pic;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setPublish_at(String publish_at) {
		this.publish_at = publish_at;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setShow(int show) {
		this.show = show;
	}
	public void setPic(List<ImgD> pic) {
		this.pic = pic;
	}
}
