/*
 * One user's shared location in a reply: uid, latitude and longitude as doubles, and the nickname
 * and avatar path used to show that user.
 */
package com.zenrivo.travel.http.bean.down;

public class SharePositionData {
	private int uid;
	private double latitude;
	private double longitude;
	private String nickname;
	private String avator;
	public int getUid() {
		return uid;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvator() {
		return avator;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
}
