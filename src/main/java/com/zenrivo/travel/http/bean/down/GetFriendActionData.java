/*
 * Reply data for one user's profile: uid, avatar path, province and city names, mobile, nickname
 * and sign, plus two int codes, gender and status. SearchUserActionD returns a list of these.
 */
package com.zenrivo.travel.http.bean.down;

public class GetFriendActionData {
	private int uid;
	private String avator;
	private String city;
	private String mobile;
	private String nickname;
	private String province;
	private String sign;
	private int gender;
	private int status;
	public int getUid() {
		return uid;
	}
	public String getAvator() {
		return avator;
	}
	public String getCity() {
		return city;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public String getProvince() {
		return province;
	}
	public String getSign() {
		return sign;
	}
	public int getGender() {
		return gender;
	}
	public int getStatus() {
		return status;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
