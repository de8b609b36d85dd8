/*
 * Response envelope whose data array is bound as a list of GetFriendActionData, reusing the friend
 * entry shape.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class ContactMobileActionD extends BaseBean {
	private List<GetFriendActionData> data;

	public List<GetFriendActionData> getData() {
		return data;
	}

	public void setData(List<GetFriendActionData> data) {
		this.data = data;
	}
}
