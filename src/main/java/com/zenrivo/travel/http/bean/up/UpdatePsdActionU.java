/*
 * Wrapper that nests an UpdatePsdActionUser, carrying the old and new passwords, under user.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdatePsdActionU {
	private UpdatePsdActionUser user;
	public UpdatePsdActionUser getUser() {
		return user;
	}
	public void setUser(UpdatePsdActionUser user) {
		this.user = user;
	}
}
