/*
 * Request wrapper nesting ForgetPsdActionUser under a user field.
 */
package com.zenrivo.travel.http.bean.up;

public class ForgetPsdActionU {
	private ForgetPsdActionUser user;
	public ForgetPsdActionUser getUser() {
		return user;
	}
	public void setUser(ForgetPsdActionUser user) {
		this.user = user;
	}
}
