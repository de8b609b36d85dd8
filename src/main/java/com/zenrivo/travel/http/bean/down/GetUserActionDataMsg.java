/*
 * Nested counters: handleGetUser copies teams into setMsgInviteCount and follows into
 * setMsgFollowCount on UserInfo.
 */
package com.zenrivo.travel.http.bean.down;

public class GetUserActionDataMsg {
	private int follows;
	private int teams;
	
	public int getFollows() {
		return follows;
	}
	public int getTeams() {
		return teams;
	}
	public void setFollows(int follows) {
		this.follows = follows;
	}
	public void setTeams(int teams) {
		this.teams = teams;
	}
	
}
