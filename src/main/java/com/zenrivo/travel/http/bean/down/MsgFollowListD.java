/*
 * Response envelope whose data array is bound as a list of MsgFollowListData entries, null when
 * absent.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class MsgFollowListD extends BaseBean {
	private List<MsgFollowListData> data;

	public List<MsgFollowListData> getData() {
		return data;
	}

	public void setData(List<MsgFollowListData> data) {
		this.data = data;
	}
	

}
