/*
 * Two int settings, follow and team, kept as plain ints with no range enforced by this class.
 */
package com.zenrivo.travel.http.bean.up;

public class PushSetActionUser {
	private int follow;
	private int team;
	public int getFollow() {
		return follow;
	}
	public int getTeam() {
		return team;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public void setTeam(int team) {
		this.team = team;
	}
}
