/*
 * Response envelope that ApiCallback parses in both handleLogin and handleUpdatePsd.
 */
package com.zenrivo.travel.http.bean.down;

public class LoginActionD extends BaseBean {
	private LoginActionData data;

	public LoginActionData getData() {
		return data;
	}

	public void setData(LoginActionData data) {
		this.data = data;
	}
	

}
