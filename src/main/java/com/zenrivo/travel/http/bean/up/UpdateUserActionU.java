/*
 * Wrapper that nests an UpdateUserActionUser, carrying the user fields, under user.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdateUserActionU {
	private UpdateUserActionUser user;
	public UpdateUserActionUser getUser() {
		return user;
	}
	public void setUser(UpdateUserActionUser user) {
		this.user = user;
	}
}
