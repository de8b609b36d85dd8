/*
 * Carries the mobile and password of a login as plain strings; both stay null until their setters
 * run.
 */
package com.zenrivo.travel.http.bean.up;

public class LoginActionUser {
	private String mobile;
	private String password;
	public String getMobile() {
		return mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
