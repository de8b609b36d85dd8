/*
 * String holder for mobile, password, code and zone, adding code and zone to the mobile and
 * password that LoginActionUser carries. All four stay null until set, and the class checks none
 * of them.
 */
package com.zenrivo.travel.http.bean.up;

public class RegisterActionUser {
	private String mobile;
	private String password;
	private String code;
	private String zone;
	public String getMobile() {
		return mobile;
	}
	public String getPassword() {
		return password;
	}
	public String getCode() {
		return code;
	}
	public String getZone() {
		return zone;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
}
