/*
 * Holds old_password, new_password and rep_password as strings. The class only stores them: it
 * does not check that new_password and rep_password match, or that either differs from
 * old_password.
 */
package com.zenrivo.travel.http.bean.up;

public class UpdatePsdActionUser {
	private String old_password;
	private String new_password;
	private String rep_password;
	public String getOld_password() {
		return old_password;
	}
	public String getNew_password() {
		return new_password;
	}
	public String getRep_password() {
		return rep_password;
	}
	public void setOld_password(String old_password) {
		this.old_password = old_password;
	}
	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}
	public void setRep_password(String rep_password) {
		this.rep_password = rep_password;
	}
}
