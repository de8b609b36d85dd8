package com.zenrivo.travel.http.bean.up;

/**
 * type is an int here, unlike the string type in MsgDelU.
 */
public class UploadCoverUTrip {
	private int id;
	private int type;
	public int getId() {
		return id;
	}
	public int getType() {
		return type;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
}
