/*
 * Reply data for one user: uid, nickname, avatar path and sign, plus an int status whose codes the
 * server sets.
 */
package com.zenrivo.travel.http.bean.down;

public class CheckRelationData {
	private int uid;
	private String nickname;
	private String avator;
	private int status;
	private String sign;
	public int getUid() {
		return uid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvator() {
		return avator;
	}
	public int getStatus() {
		return status;
	}
	public String getSign() {
		return sign;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}
