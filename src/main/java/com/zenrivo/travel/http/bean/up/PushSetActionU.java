/*
 * Wrapper that nests a PushSetActionUser, holding follow and team, under user.
 */
package com.zenrivo.travel.http.bean.up;

public class PushSetActionU {
	private PushSetActionUser user;
	public PushSetActionUser getUser() {
		return user;
	}
	public void setUser(PushSetActionUser user) {
		this.user = user;
	}
}
