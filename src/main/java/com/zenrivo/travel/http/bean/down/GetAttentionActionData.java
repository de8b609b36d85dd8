/*
 * List payload in which item holds GetFriendActionData entries and total is a separate integer
 * sent by the server; nothing here ties total to the size of item.
 */
package com.zenrivo.travel.http.bean.down;

import java.util.List;

public class GetAttentionActionData {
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
