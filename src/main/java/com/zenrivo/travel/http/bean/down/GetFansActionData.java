/*
 * Same shape as GetAttentionActionData: item lists GetFriendActionData entries, and total is a
 * server integer that stays 0 when the key is absent.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class GetFansActionData {
	private List<GetFriendActionData> item;
	private int total;
	public List<GetFriendActionData> getItem() {
		return item;
	}
	public int getTotal() {
		return total;
	}
	public void setItem(List<GetFriendActionData> item) {
		this.item = item;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	

}
