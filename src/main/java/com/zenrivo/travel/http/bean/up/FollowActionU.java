/*
 * Request body carrying the uid to follow.
 */
package com.zenrivo.travel.http.bean.up;

public class FollowActionU {
	private int uid;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
