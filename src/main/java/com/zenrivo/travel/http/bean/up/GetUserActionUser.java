/*
 * Plain holder for a single int id, which is 0 until set.
 */
package com.zenrivo.travel.http.bean.up;

public class GetUserActionUser {
	private int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
