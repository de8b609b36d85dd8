/*
 * Wrapper that nests a GetUserActionUser, carrying only an id, under user.
 */
package com.zenrivo.travel.http.bean.up;

public class GetUserActionU {
	private GetUserActionUser user;
	public GetUserActionUser getUser() {
		return user;
	}
	public void setUser(GetUserActionUser user) {
		this.user = user;
	}
}
