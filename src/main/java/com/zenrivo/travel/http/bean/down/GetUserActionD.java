/*
 * Response envelope parsed by ApiCallback.handleGetUser, which accepts status code 0 or 3 as
 * success.
 */
package com.zenrivo.travel.http.bean.down;

public class GetUserActionD extends BaseBean {
	private GetUserActionData data;

	public GetUserActionData getData() {
		return data;
	}

	public void setData(GetUserActionData data) {
		this.data = data;
	}

}
