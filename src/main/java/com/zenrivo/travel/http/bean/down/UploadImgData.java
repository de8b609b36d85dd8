/*
 * Data from an upload reply: an id plus two path strings, pic and avatro.
 */
package com.zenrivo.travel.http.bean.down;

public class UploadImgData {
	private String avatro;
	private String pic;
	private int id;
	public String getAvatro() {
		return avatro;
	}
	public String getPic() {
		return pic;
	}
	public int getId() {
		return id;
	}
	public void setAvatro(String avatro) {
		this.avatro = avatro;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setId(int id) {
		this.id = id;
	}
}
