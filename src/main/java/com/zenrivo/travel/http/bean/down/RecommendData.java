/*
 * One recommended entry in a reply: ids mid and uid; int counts days, meters and views; path
 * strings pic and avator; and title, nickname and created_at as text.
 */
package com.zenrivo.travel.http.bean.down;

public class RecommendData {
	private int mid;
	private int uid;
	private int days;
	/**
	 * Kept as an int, so only whole meters are stored; a value of 1500 stays 1500 until display
	 * code scales it.
	 */
	private int meters;
	private int views;
	private String pic;
	private String avator;
	private String title;
	private String nickname;
	private String created_at;
	public int getMid() {
		return mid;
	}
	public int getUid() {
		return uid;
	}
	public int getDays() {
		return days;
	}
	public int getMeters() {
		return meters;
	}
	public int getViews() {
		return views;
	}
	public String getPic() {
		return pic;
	}
	public String getAvator() {
		return avator;
	}
	public String getTitle() {
		return title;
	}
	public String getNickname() {
		return nickname;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public void setMeters(int meters) {
		this.meters = meters;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
