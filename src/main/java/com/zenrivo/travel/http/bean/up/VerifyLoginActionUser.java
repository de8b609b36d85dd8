package com.zenrivo.travel.http.bean.up;

/**
 * fast is an int stored as given. mobile, code and zone are strings, so leading zeros are kept.
 */
public class VerifyLoginActionUser {
	private String mobile;
	private String code;
	private int fast;
	private String zone;
	public String getMobile() {
		return mobile;
	}
	public String getCode() {
		return code;
	}
	public int getFast() {
		return fast;
	}
	public String getZone() {
		return zone;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setFast(int fast) {
		this.fast = fast;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
}
