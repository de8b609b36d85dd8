/*
 * Response envelope; ApiCallback.handleForgetPsd reads its data's auth_key only when the status
 * code is 0.
 */
package com.zenrivo.travel.http.bean.down;

public class ForgetPsdActionD extends BaseBean {
	private ForgetPsdActionData data;

	public ForgetPsdActionData getData() {
		return data;
	}

	public void setData(ForgetPsdActionData data) {
		this.data = data;
	}
	

}
