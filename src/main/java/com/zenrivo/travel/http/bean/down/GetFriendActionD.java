/*
 * Response envelope whose data is one GetFriendActionData object, the same entry type that several
 * list responses reuse.
 */
package com.zenrivo.travel.http.bean.down;

public class GetFriendActionD  extends BaseBean{
	private GetFriendActionData data;

	public GetFriendActionData getData() {
		return data;
	}

	public void setData(GetFriendActionData data) {
		this.data = data;
	}

	
}
