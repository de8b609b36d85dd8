/*
 * Login request passed to the API sender: the nested user carries mobile and password, and
 * device_token sits beside it at top level.
 */
package com.zenrivo.travel.http.bean.up;

public class LoginActionU {
	private LoginActionUser user;
	private String device_token;
	public LoginActionUser getUser() {
		return user;
	}
	public String getDevice_token() {
		return device_token;
	}
	public void setUser(LoginActionUser user) {
		this.user = user;
	}
	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}
}
