/*
 * Registration reply data: the mobile number, the account's uid and an int safe value whose
 * meaning the server sets.
 */
package com.zenrivo.travel.http.bean.down;

public class RegisterActionData {
	private String mobile;
	private int safe;
	private int uid;
	public String getMobile() {
		return mobile;
	}
	public int getSafe() {
		return safe;
	}
	public int getUid() {
		return uid;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setSafe(int safe) {
		this.safe = safe;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
