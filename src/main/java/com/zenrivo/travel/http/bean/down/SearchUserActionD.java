/*
 * Reply whose data is a list of user profiles, each a GetFriendActionData.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class SearchUserActionD extends BaseBean {
	private List<GetFriendActionData> data;
	public List<GetFriendActionData> getData() {
		return data;
	}
	public void setData(List<GetFriendActionData> data) {
		this.data = data;
	}
}
