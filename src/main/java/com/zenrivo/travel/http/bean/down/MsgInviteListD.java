/*
 * Response envelope whose data array is bound as a list of MsgInviteListData entries.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class MsgInviteListD extends BaseBean{
	private List<MsgInviteListData> data;

	public List<MsgInviteListData> getData() {
		return data;
	}

	public void setData(List<MsgInviteListData> data) {
		this.data = data;
	}
	

}
