/*
 * Response envelope whose data, one GetFansActionData, is reachable both as a public field and
 * through its accessors.
 */
package com.zenrivo.travel.http.bean.down;

public class GetFansActionD extends BaseBean {
	public GetFansActionData data;
	public GetFansActionData getData() {
		return data;
	}

	public void setData(GetFansActionData data) {
		this.data = data;
	}
	
}
