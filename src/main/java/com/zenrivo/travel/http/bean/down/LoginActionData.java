/*
 * Login payload: handleLogin copies uid and mobile into a UserInfo, mapping safe 0 to isPsd true
 * and any other value to false.
 */
package com.zenrivo.travel.http.bean.down;

public class LoginActionData {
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
