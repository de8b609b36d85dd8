/*
 * One member in a reply: uid, avatar path and nickname, the fields needed to draw a member.
 */
package com.zenrivo.travel.http.bean.down;

public class TravelMemberData {
	private int uid;
	private String avator;
	private String nickname;
	public int getUid() {
		return uid;
	}
	public String getAvator() {
		return avator;
	}
	public String getNickname() {
		return nickname;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
