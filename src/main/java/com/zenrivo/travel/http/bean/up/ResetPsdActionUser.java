/*
 * Holds newPassword, rePassword and auth_key as strings. The class does not compare newPassword
 * with rePassword; it only stores what its setters receive.
 */
package com.zenrivo.travel.http.bean.up;

public class ResetPsdActionUser {
	private String newPassword;
	private String rePassword;
	private String auth_key;
	public String getNewPassword() {
		return newPassword;
	}
	public String getRePassword() {
		return rePassword;
	}
	public String getAuth_key() {
		return auth_key;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	public void setRePassword(String rePassword) {
		this.rePassword = rePassword;
	}
	public void setAuth_key(String auth_key) {
		this.auth_key = auth_key;
	}
}
