/*
 * Flat holder of two int ids, id and tid; same shape as MsgInviteAgreeU.
 */
package com.zenrivo.travel.http.bean.up;

public class MsgInviteIgnoreU {
	private int id;
	private int tid;
	public int getId() {
		return id;
	}
	public int getTid() {
		return tid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
}
