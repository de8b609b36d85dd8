/*
 * Flat holder of two strings, id and type; unlike MsgDelU, its id is a String.
 */
package com.zenrivo.travel.http.bean.up;

public class MsgCallbackU {
	private String id;
	private String type;
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
}
