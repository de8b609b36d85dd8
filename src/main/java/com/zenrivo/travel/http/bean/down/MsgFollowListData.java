/*
 * One follow message in a reply: record id, the from_Uid user's id, avatar path and nickname, and
 * updated_at kept as a string.
 */
package com.zenrivo.travel.http.bean.down;

public class MsgFollowListData {
	private int id;
	private int from_Uid;
	private String avator;
	private String nickname;
	private String updated_at;
	public int getId() {
		return id;
	}
	public int getFrom_Uid() {
		return from_Uid;
	}
	public String getAvator() {
		return avator;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setFrom_Uid(int from_Uid) {
		this.from_Uid = from_Uid;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
