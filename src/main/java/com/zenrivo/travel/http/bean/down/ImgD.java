/*
 * One picture in a reply, with its id and pic path; TextImgInfoD lists these.
 */
package com.zenrivo.travel.http.bean.down;

public class ImgD {
	private int id;
	private String pic;
	public int getId() {
		return id;
	}
	public String getPic() {
		return pic;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
