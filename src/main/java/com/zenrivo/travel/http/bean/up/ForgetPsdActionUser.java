/*
 * Password-reset request fields: mobile, code and zone, all kept as strings so that any leading
 * zeros are kept.
 */
package com.zenrivo.travel.http.bean.up;

public class ForgetPsdActionUser {
	private String mobile;
	private String code;
	private String zone;
	public String getMobile() {
		return mobile;
	}
	public String getCode() {
		return code;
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
	public void setZone(String zone) {
		this.zone = zone;
	}
}
