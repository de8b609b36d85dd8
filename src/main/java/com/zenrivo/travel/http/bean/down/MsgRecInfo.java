/*
 * Holds a single type string and nothing else.
 */
package com.zenrivo.travel.http.bean.down;

public class MsgRecInfo {
	private String type;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
