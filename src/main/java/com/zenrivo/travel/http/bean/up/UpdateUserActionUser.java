/*
 * Holds seven strings (mobile, code, zone, sign, nickname, province, city) and an int gender, each
 * with a plain getter and setter. The mobile, code and zone fields match those of
 * RegisterActionUser.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdateUserActionUser {
	private String mobile;
	private String code;
	private String zone;
	private String sign;
	private String nickname;
	private String province;
	private String city;
	/**
	 * A primitive int always carries a value, 0 if never set, whereas an unset String field here
	 * stays null.
	 */
	private int gender;
	public String getMobile() {
		return mobile;
	}
	public String getCode() {
		return code;
	}
	public String getZone() {
		return zone;
	}
	public String getSign() {
		return sign;
	}
	public String getNickname() {
		return nickname;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public int getGender() {
		return gender;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
