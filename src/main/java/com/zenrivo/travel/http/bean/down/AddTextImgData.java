/*
 * Holds only the id that a reply's data returns.
 */
package com.zenrivo.travel.http.bean.down;

public class AddTextImgData {
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
