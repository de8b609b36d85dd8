/*
 * Flat holder of a single String mobile, null until set.
 */
package com.zenrivo.travel.http.bean.up;

public class SmsInviteActionU {
	private String mobile;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
