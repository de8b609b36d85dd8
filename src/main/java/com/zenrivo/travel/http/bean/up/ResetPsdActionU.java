/*
 * Wrapper that nests a ResetPsdActionUser, carrying the new passwords and auth_key, under user.
 */
package com.zenrivo.travel.http.bean.up;

public class ResetPsdActionU {
	private ResetPsdActionUser user;
	public ResetPsdActionUser getUser() {
		return user;
	}
	public void setUser(ResetPsdActionUser user) {
		this.user = user;
	}
}
