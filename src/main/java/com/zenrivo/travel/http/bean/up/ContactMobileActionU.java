/*
 * Request body carrying a list of mobile number strings.
 */
package com.zenrivo.travel.http.bean.up;

import java.util.List;

public class ContactMobileActionU {
	private List<String> mobile;
	public List<String> getMobile() {
		return mobile;
	}
	public void setMobile(List<String> mobile) {
		this.mobile = mobile;
	}
}
