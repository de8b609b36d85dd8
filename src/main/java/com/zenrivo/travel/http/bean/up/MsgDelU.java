/*
 * Flat holder of an int id and a String type, with plain getters and setters.
 */
package com.zenrivo.travel.http.bean.up;

public class MsgDelU {
	private int id;
	private String type;
	public int getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
}
