/*
 * Reply data holding only the auth_key string the server returns.
 */
package com.zenrivo.travel.http.bean.down;

public class ForgetPsdActionData {
	private String auth_key;
	public String getAuth_key() {
		return auth_key;
	}
	public void setAuth_key(String auth_key) {
		this.auth_key = auth_key;
	}
}
